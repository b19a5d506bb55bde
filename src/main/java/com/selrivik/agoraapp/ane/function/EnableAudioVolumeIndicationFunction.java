/*
 * Bridges an ActionScript call to the shared voice engine's volume indication. It reads a string
 * flag, calls the engine with a fixed interval and smoothing, and hands the engine's int code back
 * wrapped in an FREObject.
 */
package com.selrivik.agoraapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.selrivik.agoraapp.ane.util.AppConstants;

public class EnableAudioVolumeIndicationFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            // One string arg: the enable flag. Only "1" enables the indication; any other value,
            // null included, disables it. Interval and smoothing stay at 100 and 3.
            boolean enableFlag = "1".equals(args[0].getAsString());

            // With no engine yet, nothing is called and the result stays null, so the caller gets
            // null rather than a code.
            if (AppConstants.RTC_ENGINE != null) {
                int code = AppConstants.RTC_ENGINE.enableAudioVolumeIndication(100, 3, enableFlag);
                result = FREObject.newObject(code);
            }
        } catch (IllegalStateException e) {
            // Each caught failure is printed and null is returned, as when no engine exists.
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
