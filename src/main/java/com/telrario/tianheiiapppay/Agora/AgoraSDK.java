/*
 * Wraps one process-wide voice engine, held in a static field, behind calls that take JSON config
 * strings: each call reads its keys and then acts on the engine only when it exists. initAgoraSDK
 * must run before any other call does anything, and disposeAgoraSdk tears the engine down on a
 * background thread that init waits for. Accompaniment playback pairs engine mixing with a timer
 * that reports the play position to the launcher once a second. Start, pause, resume and stop keep
 * that timer and isPause in step, and stop runs on its own thread, which start and resume join.
 */
package com.telrario.tianheiiapppay.Agora;

import android.util.Log;

import com.telrario.tianheiiapppay.AppConst;

import io.agora.rtc.RtcEngine;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AgoraSDK {
    /**
     * Shared by all instances and threads. It is null until initAgoraSDK succeeds and again once
     * the dispose thread finishes, and every method checks it before use.
     */
    public static RtcEngine RTC_ENGINE = null;
    /**
     * Passed as the app id to RtcEngine.create.
     */
    public static String PRIVATE_APP_ID = "YOUR_AGORA_APP_ID";
    public static String CHANNEL_NAME_MAIN = "100";

    /**
     * Mixing volume in the range 0 to 100. startAudioMixing applies it to every new track, and
     * only adjustAudioMixingVolume changes it, and only with an in-range value.
     */
    int volume = 50;
    /**
     * Fixed arguments to startAudioMixing; nothing in this class changes them.
     */
    int loopCount = 1;
    boolean shouldLoop = false;
    boolean replaceMic = false;
    /**
     * initTimer replaces the timer and its task together, and destroyTimer clears both. A
     * cancelled Timer can't be scheduled again, so start and resume build new ones.
     */
    Timer mTimer = null;
    TimerTask mTimerTask = null;
    /**
     * True while mixing is paused. It stops pause from cancelling twice and lets resume restart
     * the timer only after a pause.
     */
    boolean isPause = false;
    /**
     * The last stopAudioMixing's thread. Start and resume wait for it, so that it stops neither the
     * new track nor its timer.
     */
    Thread mStopThread = null;
    /**
     * The last disposeAgoraSdk's thread. Init waits for it, so that it does not destroy the new
     * engine.
     */
    Thread mDisposeThread = null;

    /**
     * 初始化agoraSdk
     */
    public void initAgoraSDK() {
        Log.i("AgoraSDK", "*******************initAgoraSDK aaa");
        // Joins first, since a pending dispose thread would otherwise destroy the new engine and
        // null the field.
        waitFor(mDisposeThread);
        // A second call with an engine already in place does nothing, so the settings below are
        // applied once per engine.
        if (RTC_ENGINE == null){
            try {
                // If create throws, the exception is only logged and RTC_ENGINE stays null, which
                // turns every later call into a no-op.
                RTC_ENGINE = RtcEngine.create(AppConst.MAIN_ACTIVITY, PRIVATE_APP_ID, AgoraEngineEventHandler.mRtcEventHandler);

                RTC_ENGINE.setChannelProfile(1);

                // The role set here is only a default; joinVoiceChannel and setUserRole overwrite
                // it.
                RTC_ENGINE.setClientRole(2);

                RTC_ENGINE.setDefaultAudioRoutetoSpeakerphone(true);
                // enableAudioVolumeIndication reuses the same first two arguments and changes only
                // the final flag.
                RTC_ENGINE.enableAudioVolumeIndication(100, 3, false);
                RTC_ENGINE.setAudioProfile(2, 3);
                Log.i("AgoraSDK", "*******************initAgoraSDK bbb");
            } catch (Exception e) {
                Log.e("InitAgoraSdkFunction", "error:" + e);
                e.printStackTrace();
            }

        }

    }

    /**
     * 加入频道
     */
    public void joinVoiceChannel(String configJson) {
        Log.i("joinVoiceChannel", "*******************joinVoiceChannel aaa");
        try {
            // Reads channelName, token, uidStr, cRoleStr and roomType. getString throws
            // JSONException for any missing key, so then nothing is joined and roomType is not
            // saved.
            JSONObject jsonObject = new JSONObject(configJson);
            int uid = 0;
            int cRole = 1;
            Log.i("joinVoiceChannel", "*******************joinVoiceChannel bbb");
            String channelName = jsonObject.getString("channelName");
            String token = jsonObject.getString("token");
            String uidStr = jsonObject.getString("uidStr");
            String cRoleStr = jsonObject.getString("cRoleStr");
            String roomType = jsonObject.getString("roomType");

            // Saved before the engine check, so it is stored even when no engine exists.
            AppConst.roomType = roomType; //保存房间类型信息

            Log.i("joinVoiceChannel", "*******************joinVoiceChannel ccc");

            // An empty uidStr leaves uid at 0, and an empty cRoleStr leaves the role at 1. A
            // non-numeric value throws NumberFormatException, which the JSONException handler
            // doesn't catch, so it reaches the caller.
            if (uidStr != null && !"".equals(uidStr)) {
                uid = Integer.parseInt(uidStr);
            }
            if (cRoleStr != null && !"".equals(cRoleStr)) {
                cRole = Integer.parseInt(cRoleStr);
            }

            Log.i("joinVoiceChannel", "*******************joinVoiceChannel ddd");
            if (null != RTC_ENGINE) {
                Log.i("joinVoiceChannel", "*******************joinVoiceChannel eee");
                RTC_ENGINE.setClientRole(cRole);
                Log.i("joinVoiceChannel", "*******************joinVoiceChannel fff");
                // The third argument is fixed extra info sent with every join.
                RTC_ENGINE.joinChannel(token, channelName, "OpenVCall", uid);
                Log.i("joinVoiceChannel", "*******************joinVoiceChannel ggg");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 离开频道
     */
    public void leaveVoiceChannel() {
        try {
            if (null != RTC_ENGINE) {
                // Set before leaving so that disposeAgoraSdk later skips stopAudioMixing. Nothing
                // in this class sets it back to false.
                AppConst.mCallEnd = true;
                RTC_ENGINE.leaveChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁用/启用接收所有远端用户的音频流
     */
    public void muteAudio(String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            String muteFlagStr = jsonObject.getString("muteFlag"); //是否关闭远端音频流，1:表示关闭，其他:表示不关闭
            Boolean muteFlag = false;
            // Only the exact string "1" mutes, while "0", "true" or any other value unmutes. A
            // missing key throws before the engine is touched.
            if ("1".equals(muteFlagStr)) {
                muteFlag = true;
            }

            if (null != RTC_ENGINE) {
                RTC_ENGINE.muteAllRemoteAudioStreams(muteFlag);
                Log.i("AgoraSDK", "*******************RTC_ENGINE aaa");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 静麦请求处理：开麦和闭麦都使用这个接口
     */
    public void muteMicphone(String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            String muteFlagStr = jsonObject.getString("muteFlag"); //是否关闭本地音频流，1:表示关闭，其他:表示不关闭
            Boolean muteFlag = false;
            // Follows the same rule as muteAudio but for the local stream: "1" stops sending and
            // any other value resumes it.
            if ("1".equals(muteFlagStr)) {
                muteFlag = true;
            }

            if (null != RTC_ENGINE) {
                RTC_ENGINE.muteLocalAudioStream(muteFlag);
                Log.i("AgoraSDK", "*******************RTC_ENGINE bbb");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置本地麦克风录音音量大小
     */
    public void setMicphoneState(String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);

            String openFlag = jsonObject.getString("openFlag"); //1:打开(音量100)，其他:关闭(音量0)
            if (null != RTC_ENGINE) {
                Log.i("AgoraSDK", "*******************RTC_ENGINE ccc");
                // Gain is all or nothing: "1" gives 100 and any other value gives 0. This is
                // separate from the mute state that muteMicphone sets.
                if ("1".equals(openFlag)) {
                    RTC_ENGINE.adjustRecordingSignalVolume(100);
                } else {
                    RTC_ENGINE.adjustRecordingSignalVolume(0);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新token
     */
    public void renewToken(String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            String newToken = jsonObject.getString("newToken"); //新token
            if (null != RTC_ENGINE) {
                Log.i("AgoraSDK", "*******************RTC_ENGINE ddd");
                // The token is not checked, so an empty string is forwarded as it is.
                RTC_ENGINE.renewToken(newToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户角色
     */
    public void setUserRole(String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            int cRole = 1;
            String cRoleStr = jsonObject.getString("role"); //要设置的角色
            // Uses the same defaults as joinVoiceChannel: an empty role gives 1, and a non-numeric
            // one throws NumberFormatException out of this method.
            if (cRoleStr != null && !"".equals(cRoleStr)) {
                cRole = Integer.parseInt(cRoleStr);
            }
            if (null != RTC_ENGINE) {
                Log.i("AgoraSDK", "*******************RTC_ENGINE eee");
                RTC_ENGINE.setClientRole(cRole);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否打开扬声器
     */
    public void setSpeakerState(String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            String state = jsonObject.getString("state");//1:打开扬声器，其他:关闭扬声器
            if (null != RTC_ENGINE) {
                Log.i("AgoraSDK", "*******************RTC_ENGINE fff");
                // "1" turns the speakerphone on and any other value turns it off, overriding the
                // default set at init.
                if ("1".equals(state)) {
                    RTC_ENGINE.setEnableSpeakerphone(true);
                } else {
                    RTC_ENGINE.setEnableSpeakerphone(false);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户根据返回的音量提示信息，判断是否显示说话者的音量波动
     */
    public void enableAudioVolumeIndication(String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            String enableStr = jsonObject.getString("enableFlag");//是否作用，1:启用该功能，其他:禁用该功能
            Boolean enableFlag = false;
            if ("1".equals(enableStr)) {
                enableFlag = true;
            }

            if (null != RTC_ENGINE) {
                Log.i("AgoraSDK", "*******************RTC_ENGINE ggg");
                // Only the last flag depends on the input; the interval and smoothing match those
                // in initAgoraSDK.
                RTC_ENGINE.enableAudioVolumeIndication(100, 3, enableFlag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 混音和播放在线音频文件
     */
    public void startAudioMixing(String filePath) {
        // Waits for any pending stop thread, which could otherwise stop the new track or cancel
        // the timer built below.
        waitFor(mStopThread);
        // With no engine, nothing plays, the timer is not rebuilt and isPause keeps its value.
        if (null != RTC_ENGINE) {
            Log.i("AgoraSDK", "*******************RTC_ENGINE hhh");
            RTC_ENGINE.startAudioMixing(filePath, shouldLoop, replaceMic, loopCount);
            // Applies the stored volume again, so a level set earlier carries over to each new
            // track.
            RTC_ENGINE.adjustAudioMixingVolume(volume);

            // Destroys before it inits, because the old Timer may already be cancelled and
            // scheduling on a cancelled Timer throws IllegalStateException.
            destroyTimer();
            initTimer();
            if (mTimer != null) {
                // The first report fires with no delay, then one follows every 1000 ms.
                mTimer.schedule(mTimerTask, 0, 1000);
            }
            isPause = false;
        }
    }

    /**
     * 停止播放音频混合文件
     */
    public void stopAudioMixing() {
        // Runs on its own thread. It cancels the timer but leaves the fields set; start and resume
        // wait for it, then replace them.
        (mStopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the engine on the stop thread. If dispose has already nulled it, nothing
                // is stopped and isPause is left as it is.
                if (null != RTC_ENGINE) {
                    RTC_ENGINE.stopAudioMixing();
                    isPause = false;
                    if (mTimer != null) {
                        // Cancelling a Timer again later, as pause or destroyTimer may do, has no
                        // further effect.
                        mTimer.cancel();
                    }
                }
            }
        })).start();
    }

    /**
     * Blocks the caller until the thread ends; null means nothing is pending. An interrupt is
     * logged, and the caller then goes on without waiting further.
     */
    private void waitFor(Thread thread) {
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放伴奏
     */
    public void pauseAudioMixing() {
        if (null != RTC_ENGINE) {
            Log.i("AgoraSDK", "*******************RTC_ENGINE iii");
            // The engine is paused on every call, but the flag and timer change only on the first
            // pause, so repeated pauses leave isPause true.
            RTC_ENGINE.pauseAudioMixing();
            if (!isPause) {
                isPause = true;

                if (mTimer != null) {
                    // Cancels the timer but doesn't clear it, so resume has to build a new Timer.
                    mTimer.cancel();
                }
            }
        }
    }

    /**
     * 继续播放伴奏
     */
    public void resumeAudioMixing() {
        waitFor(mStopThread);
        if (null != RTC_ENGINE) {
            Log.i("AgoraSDK", "*******************RTC_ENGINE jjj");
            RTC_ENGINE.resumeAudioMixing();
            // Without a prior pause, for example straight after start, the running timer is kept
            // and only the engine is told to resume.
            if (isPause) {

                destroyTimer();
                initTimer();
                if (mTimer != null) {
                    mTimer.schedule(mTimerTask, 0, 1000);
                }
                isPause = false;
            }
        }
    }

    /**
     * 调整音频混音的音量
     */
    public void adjustAudioMixingVolume(int volume) {
        if (null != RTC_ENGINE) {
            Log.i("AgoraSDK", "*******************RTC_ENGINE kkk");
            // Out-of-range values such as 120 or -1 are ignored, leaving both the stored and the
            // engine volume unchanged. With no engine, even a valid value is not stored.
            if (volume <= 100 && volume >= 0) {
                this.volume = volume;
                RTC_ENGINE.adjustAudioMixingVolume(volume);
            }

        }
    }

    public void initTimer() {
        // Builds a fresh task and Timer but doesn't schedule them; callers run destroyTimer first,
        // then schedule mTimerTask on mTimer.
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // 每秒将当前播放位置(秒)回传给外部接口
                // Read once: disposeAgoraSdk may clear the field on its own thread meanwhile.
                RtcEngine engine = RTC_ENGINE;
                if (null != engine) {
                    Log.i("AgoraSDK", "*******************RTC_ENGINE lll");

                    // The position arrives in milliseconds and integer division truncates it, so
                    // 65432 ms is reported as "65".
                    String totalTime = "" + (engine.getAudioMixingCurrentPosition() / 1000);
                    // Runs on the Timer's own background thread, not on the caller's thread.
                    AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface("currentTime", totalTime);

                }
            }
        };

        // Each Timer starts its own background thread, which runs until the Timer is cancelled.
        mTimer = new Timer();
    }

    /**
     * Cancels and nulls both the timer and its task, and does nothing when neither is set. The
     * dispose thread also calls it, as well as start and resume.
     */
    public void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer = null;
        mTimerTask = null;
    }

    /**
     * Returns the engine's result code, or -1 when no engine exists. The mode value is passed
     * through without being checked.
     */
    public int setLocalVoiceChanger(int voiceChangerMode) {

        int ret = -1;
        if (null != RTC_ENGINE) {
            Log.i("AgoraSDK", "*******************RTC_ENGINE mmm");
            ret = RTC_ENGINE.setLocalVoiceChanger(voiceChangerMode);
        }
        return ret;
    }

    /**
     * Follows the same pattern as setLocalVoiceChanger and returns -1 when no engine exists.
     */
    public int setLocalVoiceReverbPreset(int voiceReverbMode) {

        int ret = -1;
        if (null != RTC_ENGINE) {
            Log.i("AgoraSDK", "*******************RTC_ENGINE nnn");
            ret = RTC_ENGINE.setLocalVoiceReverbPreset(voiceReverbMode);
        }
        return ret;
    }

    /**
     * 销毁sdk
     */
    public void disposeAgoraSdk() {
        try {
            // Teardown runs on a new thread, so this returns before the engine is destroyed.
            // Afterwards RTC_ENGINE is null, which lets initAgoraSDK, once it has waited for this
            // thread, create it again.
            (mDisposeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the engine is already null, for example after a second dispose, the
                    // thread does nothing.
                    if (null != RTC_ENGINE) {
                        Log.i("AgoraSDK", "*******************RTC_ENGINE ooo");
                        // When leaveVoiceChannel already ran, mixing is not stopped here. The timer
                        // is destroyed either way.
                        if (!AppConst.mCallEnd) {
                            RTC_ENGINE.stopAudioMixing();
                        }
                        // Stops the position reports before the engine is left and destroyed.
                        destroyTimer();
                        RTC_ENGINE.leaveChannel();
                        RTC_ENGINE.removeHandler(AgoraEngineEventHandler.mRtcEventHandler);
                        // RtcEngine.destroy is static, so it releases the single engine instance
                        // rather than a particular reference.
                        RtcEngine.destroy();
                        RTC_ENGINE = null;
                    }
                }
            })).start();
        } catch (Exception e) {
            // Only creating or starting the thread can fail here; exceptions thrown inside run are
            // not caught by this block.
            e.printStackTrace();
        }
    }

}
