/*
 * Tears down the RTC engine on a background thread so the caller returns at once: it leaves the
 * channel, removes the shared event handler, destroys the engine and clears
 * AppConstants.RTC_ENGINE, then resets both mute flags. The thread is kept in teardown so that
 * InitAgoraSdkFunction can wait for it.
 */
package com.selrivik.agoraapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.agoraapp.ane.util.AppConstants;
import com.selrivik.agoraapp.ane.util.MyEngineEventHandler;

import io.agora.rtc.RtcEngine;

public class DisposeAgoraSdkFunction implements FREFunction {

    /**
     * The last teardown started. An init waits for it, so that it does not destroy the new engine.
     */
    static Thread teardown;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            (teardown = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (AppConstants.RTC_ENGINE != null) {
                        AppConstants.RTC_ENGINE.leaveChannel();
                        AppConstants.RTC_ENGINE.removeHandler(MyEngineEventHandler.mRtcEventHandler);
                        RtcEngine.destroy();
                        AppConstants.RTC_ENGINE = null;
                    }
                    // The flags are reset even when there was no engine.
                    AppConstants.LOCAL_AUDIO_MUTE = false;
                    AppConstants.LOCAL_MICPHONE_MUTE = false;
                }
            }
            )).start();
        } catch (Exception e) {
            // The try covers only creating and starting the thread; anything thrown inside run
            // stays on that thread.
            e.printStackTrace();
        }
        return null;
    }

}
