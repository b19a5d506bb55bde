/*
 * Applies an audio profile and scenario to the shared engine. Both arrive as numeric strings in
 * args[0] and args[1] and are passed on unchanged. call returns the engine's result code, or null
 * when no engine exists.
 */
package com.selrivik.agoraapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.selrivik.agoraapp.ane.util.AppConstants;

public class SetAudioProfileFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            String profileStr = args[0].getAsString();
            String scenarioStr = args[1].getAsString();

            // A null or empty string leaves 0: for example ("", "3") calls setAudioProfile(0, 3).
            int profile = 0;
            int scenario = 0;

            if (profileStr != null && !"".equals(profileStr)) {
                // A non-numeric string makes parseInt throw NumberFormatException, which is not
                // among the caught types below.
                profile = Integer.parseInt(profileStr);
            }

            if (scenarioStr != null && !"".equals(scenarioStr)) {
                scenario = Integer.parseInt(scenarioStr);
            }

            if (AppConstants.RTC_ENGINE != null) {
                // Replaces the fixed profile and scenario that InitAgoraSdkFunction sets when it
                // creates the engine.
                int code = AppConstants.RTC_ENGINE.setAudioProfile(profile, scenario);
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
