/*
 * Sets the shared voice engine's client role from an ActionScript string and returns the engine's
 * int code. The result is null when no engine exists or one of the caught FRE exceptions is
 * thrown.
 */
package com.selrivik.agoraapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.selrivik.agoraapp.ane.util.AppConstants;

public class SwitchClientRoleFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            // One string arg: the client role. A null or empty role stays 1. Non-numeric text throws
            // NumberFormatException out of call(), since no catch here handles it.
            String clientRoleStr = args[0].getAsString();
            int clientRole = 1;
            if (clientRoleStr != null && !"".equals(clientRoleStr)) {
                // The engine takes only 1 or 2: "2" gives role 2 and code 0, while "3" parses but
                // comes back as ERR_INVALID_ARGUMENT, -2.
                clientRole = Integer.parseInt(clientRoleStr);
            }

            if (AppConstants.RTC_ENGINE != null) {
                int code = AppConstants.RTC_ENGINE.setClientRole(clientRole);
                result = FREObject.newObject(code);
            }
        } catch (IllegalStateException e) {
            // A failed string read ends here: the trace is printed and null is returned instead of
            // a code.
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
