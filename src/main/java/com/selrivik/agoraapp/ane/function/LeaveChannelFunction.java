/*
 * Leaves the current channel on the shared engine and returns its result code, or null when there
 * is no engine. Both mute flags in AppConstants are reset to false even without an engine, as
 * DisposeAgoraSdkFunction also does.
 */
package com.selrivik.agoraapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.agoraapp.ane.util.AppConstants;

public class LeaveChannelFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            if (AppConstants.RTC_ENGINE != null) {
                int code = AppConstants.RTC_ENGINE.leaveChannel();
                result = FREObject.newObject(code);
            }

            AppConstants.LOCAL_AUDIO_MUTE = false;
            AppConstants.LOCAL_MICPHONE_MUTE = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
