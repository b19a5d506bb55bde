/*
 * Joins a channel on the shared engine. The channel name, token, account and client role all
 * arrive as strings in args. The role is applied first, then the join runs, and call returns the
 * engine's result code, or null when there is no engine.
 */
package com.selrivik.agoraapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.selrivik.agoraapp.ane.util.AppConstants;

public class JoinChannelFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            String channelName = args[0].getAsString();
            String token = args[1].getAsString();
            String accountStr = args[2].getAsString();
            String clientRoleStr = args[3].getAsString();

            // A null or empty account string leaves 0, and a null or empty role string leaves 1:
            // args ("room", token, "", "") join as account 0 with role 1, while "42" and "2" give
            // 42 and 2.
            int account = 0;
            int clientRole = 1;
            if (accountStr != null && !"".equals(accountStr)) {
                // A non-numeric string makes parseInt throw NumberFormatException, which is not
                // among the caught types below.
                account = Integer.parseInt(accountStr);
            }

            if (clientRoleStr != null && !"".equals(clientRoleStr)) {
                clientRole = Integer.parseInt(clientRoleStr);
            }

            if (AppConstants.RTC_ENGINE != null) {
                AppConstants.RTC_ENGINE.setClientRole(clientRole);
                // The third argument is always the fixed string "OpenVCall".
                int code = AppConstants.RTC_ENGINE.joinChannel(token, channelName, "OpenVCall", account);
                result = FREObject.newObject(code);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return result;
    }

}
