package com.selrivik.agoraapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.selrivik.agoraapp.ane.util.AppConstants;

public class MuteAudioFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            // One string arg: the mute flag. Only "1" mutes; anything else, null included, unmutes.
            boolean muteFlag = "1".equals(args[0].getAsString());

            // Without an engine, null is returned and the flag is left as it was. Otherwise the
            // flag follows the request, and the engine's return code is passed back unchanged.
            if (AppConstants.RTC_ENGINE != null) {
                int code = AppConstants.RTC_ENGINE.muteAllRemoteAudioStreams(muteFlag);
                AppConstants.LOCAL_AUDIO_MUTE = muteFlag;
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
