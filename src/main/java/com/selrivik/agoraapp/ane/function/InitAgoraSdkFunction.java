/*
 * Creates the shared RTC engine from the app id in args[0], after any pending teardown from
 * DisposeAgoraSdkFunction has finished, and sets it up with fixed channel profile, speaker
 * routing, volume indication and audio profile values. It returns the engine's toString as a
 * string, or null when an engine already existed or setup failed.
 */
package com.selrivik.agoraapp.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.selrivik.agoraapp.ane.util.AppConstants;
import com.selrivik.agoraapp.ane.util.MyEngineEventHandler;

import io.agora.rtc.RtcEngine;

public class InitAgoraSdkFunction implements FREFunction {

    @Override
    public FREObject call(final FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            String appId = args[0].getAsString();
            // Stored on every call, even when an engine already exists and is kept as it is.
            AppConstants.PRIVATE_APP_ID = appId;
            // A dispose's teardown still running would destroy the engine made here.
            if (DisposeAgoraSdkFunction.teardown != null) {
                // join blocks the calling thread until the teardown ends, and returns at once if
                // it has already ended; teardown is never cleared, so later calls join the same
                // finished thread.
                DisposeAgoraSdkFunction.teardown.join();
            }
            // If an engine is already present, nothing is set up and result stays null.
            if (AppConstants.RTC_ENGINE == null) {
                try {
                    AppConstants.RTC_ENGINE = RtcEngine.create(context.getActivity(), appId, MyEngineEventHandler.mRtcEventHandler);
                    AppConstants.RTC_ENGINE.setChannelProfile(1);
                    AppConstants.RTC_ENGINE.setDefaultAudioRoutetoSpeakerphone(true);

                    AppConstants.RTC_ENGINE.enableAudioVolumeIndication(100, 3, false);
                    //AudioProfile,AudioScenario
                    AppConstants.RTC_ENGINE.setAudioProfile(2, 1);

                    result = FREObject.newObject(AppConstants.RTC_ENGINE.toString());
                } catch (Exception e) {
                    // Any failure in create or setup is only logged, and call returns null.
                    Log.e("InitAgoraSdkFunction", "error:" + e);
                    e.printStackTrace();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

}
