/*
 * Hosts the game. On creation it builds a GameLauncher and wires the script's voice-chat calls to
 * one shared AgoraSDK. It registers for EventBus, starts and binds LocalService, and opens
 * UploadActivity. When UploadActivity posts a MessageEvent, it closes that screen and starts the
 * game from the event's JSON. The bound service plays while the activity is paused and pauses
 * while it is resumed.
 */
package com.telrario.tianheiiapppay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.telrario.tianheiiapppay.Agora.AgoraSDK;

import engine.GameLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Created in onCreate, so getLauncher() returns null before that.
     */
    private GameLauncher launcher;
    /**
     * The one engine wrapper that every registered interface calls into.
     */
    private final AgoraSDK agoraSDK = new AgoraSDK();
    /**
     * Null until the service connects and again after it disconnects, so onPause and onResume
     * check it first.
     */
    private LocalService.LocalBinder localBinder;
    private final ServiceConnection localConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            localBinder = (LocalService.LocalBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            localBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConst.MAIN_ACTIVITY = this;
        launcher = new GameLauncher();
        // Needs the launcher from the line above, and runs before any game is started.
        setAgoraInterfaces();
        // Registered before UploadActivity is started, so a subscriber already exists when that
        // screen posts its event.
        EventBus.getDefault().register(this);
        Intent localService = new Intent(this, LocalService.class);
        startService(localService);
        // The service is both started and bound, so unbinding in onDestroy does not by itself stop
        // it.
        bindService(localService, localConnection, Context.BIND_AUTO_CREATE);
        startActivity(new Intent(this, UploadActivity.class));
    }

    // The game's script reaches AgoraSDK through one external interface per operation, named as the method.
    private void setAgoraInterfaces() {
        launcher.setExternalInterface("initAgoraSDK", message -> agoraSDK.initAgoraSDK());
        launcher.setExternalInterface("joinVoiceChannel", agoraSDK::joinVoiceChannel);
        launcher.setExternalInterface("leaveVoiceChannel", message -> agoraSDK.leaveVoiceChannel());
        launcher.setExternalInterface("muteAudio", agoraSDK::muteAudio);
        launcher.setExternalInterface("muteMicphone", agoraSDK::muteMicphone);
        launcher.setExternalInterface("setMicphoneState", agoraSDK::setMicphoneState);
        launcher.setExternalInterface("renewToken", agoraSDK::renewToken);
        launcher.setExternalInterface("setUserRole", agoraSDK::setUserRole);
        launcher.setExternalInterface("setSpeakerState", agoraSDK::setSpeakerState);
        launcher.setExternalInterface("enableAudioVolumeIndication", agoraSDK::enableAudioVolumeIndication);
        launcher.setExternalInterface("startAudioMixing", agoraSDK::startAudioMixing);
        launcher.setExternalInterface("stopAudioMixing", message -> agoraSDK.stopAudioMixing());
        launcher.setExternalInterface("pauseAudioMixing", message -> agoraSDK.pauseAudioMixing());
        launcher.setExternalInterface("resumeAudioMixing", message -> agoraSDK.resumeAudioMixing());
        // These three expect decimal integer text; anything else makes parseInt throw
        // NumberFormatException.
        launcher.setExternalInterface("adjustAudioMixingVolume", message -> agoraSDK.adjustAudioMixingVolume(Integer.parseInt(message)));
        launcher.setExternalInterface("setLocalVoiceChanger", message -> agoraSDK.setLocalVoiceChanger(Integer.parseInt(message)));
        launcher.setExternalInterface("setLocalVoiceReverbPreset", message -> agoraSDK.setLocalVoiceReverbPreset(Integer.parseInt(message)));
        launcher.setExternalInterface("disposeAgoraSdk", message -> agoraSDK.disposeAgoraSdk());
    }

    // The silent loop plays while the app is in the background and pauses when it comes back.
    @Override
    protected void onPause() {
        super.onPause();
        if (localBinder != null) {
            localBinder.play();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (localBinder != null) {
            localBinder.pause();
        }
    }

    // UploadActivity posts it from a background thread once the resources are up to date.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        try {
            // Text that is not JSON fails here, before the upload screen is closed. A missing or
            // non-string key fails in getString, after finish() has already run. Either way the
            // JSONException is only printed and no game starts.
            JSONObject gameInfo = new JSONObject(event.message);
            // Needs AppConst.UPLOAD_ACTIVITY to be non-null by the time the event arrives.
            AppConst.UPLOAD_ACTIVITY.finish();
            launcher.startGame(gameInfo.getString("preloadPath"), gameInfo.getString("gameUrl"), gameInfo.getString("updateFlg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GameLauncher getLauncher() {
        return launcher;
    }

    @Override
    protected void onDestroy() {
        // Undoes the register and bind done in onCreate, before the superclass tears down.
        EventBus.getDefault().unregister(this);
        unbindService(localConnection);
        super.onDestroy();
    }
}
