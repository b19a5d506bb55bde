/*
 * Turns each Agora RTC engine callback into a small JSON string and forwards it through
 * AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface under a MUSIC_ event name.
 * AppConst.MAIN_ACTIVITY must be set before the engine delivers any callback, because every
 * handler dereferences it. Join and rejoin also clear the shared AppConst.mCallEnd flag. Every
 * handler catches and ignores JSONException, so a payload is forwarded even if it was only partly
 * built. The audio-mixing callback works differently: it sends a bare number string under a
 * literal name rather than a JSON object.
 */
package com.telrario.tianheiiapppay.Agora;

import android.util.Log;

import com.telrario.tianheiiapppay.AppConst;

import io.agora.rtc.IRtcEngineEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agora回调事件
 */

public class AgoraEngineEventHandler {

    /**
     * A single static instance serves the whole process. Any engine created with it reports to the
     * same MUSIC_ events, whichever room is in use.
     */
    public static final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        /***
         * 其他用户离开事件
         * @param uid
         * @param reason
         */
        @Override
        public void onUserOffline(final int uid, int reason) {
            Log.i("AgoraEngineEventHandler","*******************onUserOffline aaa");
            JSONObject jsonObject = new JSONObject();
            try {
                // A put failure is swallowed, and the object built so far is still sent below.
                jsonObject.put("uid", uid);
                jsonObject.put("reason", reason);
            } catch (JSONException e) {

            }
            // Example payload: uid 42 with reason 1 is sent as {"uid":42,"reason":1}.
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_USER_OFFLINE_EVENT, jsonObject.toString());
        }

        /**
         * 其他用户加入事件
         * @param uid
         * @param elapsed
         */
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            Log.i("AgoraEngineEventHandler","*******************onUserJoined aaa");
            super.onUserJoined(uid, elapsed);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("elapsed", elapsed);
            } catch (JSONException e) {

            }
            // The elapsed value is forwarded as the raw int the SDK supplies, with no conversion.
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_USER_JOINED_EVENT, jsonObject.toString());
        }

        /**
         * 远端语音状态改变事件
         * @param uid
         * @param state
         * @param reason
         * @param elapsed
         */
        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            Log.i("AgoraEngineEventHandler","*******************onRemoteAudioStateChanged aaa");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("state", state);
                jsonObject.put("reason", reason);
                // All four ints pass through unmapped; the receiver must interpret the SDK's state
                // and reason codes itself.
                jsonObject.put("elapsed", elapsed);
            } catch (JSONException e) {

            }
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_REMOTE_AUDIO_STATE_CHANGED_EVENT, jsonObject.toString());

        }

        /**
         * 加入频道成功事件
         * @param channel
         * @param uid
         * @param elapsed
         */
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.i("AgoraEngineEventHandler","*******************onJoinChannelSuccess aaa");
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // Clears the hang-up flag, which starts as true in AppConst, so code that reads it
            // sees a call in progress. onRejoinChannelSuccess does the same.
            AppConst.mCallEnd = false;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("channel", channel);
                jsonObject.put("uid", uid);
                jsonObject.put("elapsed", elapsed);
            } catch (JSONException e) {

            }
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_JOIN_CHANNEL_SUCCESS_EVENT, jsonObject.toString());
        }

        /**
         * 离开频道
         * @param stats
         */
        @Override
        public void onLeaveChannel(RtcStats stats) {
            Log.i("AgoraEngineEventHandler","*******************onLeaveChannel aaa");
            super.onLeaveChannel(stats);
            JSONObject jsonObject = new JSONObject();
            try {
                // The payload's only key, "stats", holds the RtcStats object itself rather than
                // its individual fields.
                jsonObject.put("stats", stats);
            } catch (JSONException e) {

            }
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_LEAVE_CHANNEL_SUCCESS_EVENT, jsonObject.toString());
        }

        /**
         * 本地用户音量
         * @param speakers
         * @param totalVolume
         */
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            JSONObject jsonObject = new JSONObject();
            try {
                // uid 0 marks the local user in this callback. When it comes first, both fields
                // are filled, for example {"speakers":0,"totalVolume":120}. Otherwise "{}" is
                // still sent, as it is for an empty array. The "speakers" key holds a uid, not a list.
                if(speakers.length>0&&speakers[0].uid==0){
                    jsonObject.put("speakers", speakers[0].uid);
                    jsonObject.put("totalVolume", totalVolume);
                }
            } catch (JSONException e) {

            }
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_AUDIO_VOLUME_INDICATION_EVENT, jsonObject.toString());

        }

        /**
         * token 过期事件
         * @param token
         */
        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            Log.i("AgoraEngineEventHandler","*******************onTokenPrivilegeWillExpire aaa");
            JSONObject jsonObject = new JSONObject();
            try{
                // The expiring token is sent back as given, so the receiver knows which token
                // needs renewing.
                jsonObject.put("token", token);
            }catch (JSONException e){

            }
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_TOKEN_PRIVILEGE_WILL_EXPIRE_EVENT,jsonObject.toString());
        }

        /**
         * 重新加入频道事件
         * @param channel
         * @param uid
         * @param elapsed
         */
        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.i("AgoraEngineEventHandler","*******************onRejoinChannelSuccess aaa");
            // A rejoin also marks the call as active again, just as a first join does.
            AppConst.mCallEnd = false;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("channel", channel);
                jsonObject.put("uid", uid);
                jsonObject.put("elapsed", elapsed);
            } catch (JSONException e) {

            }
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_REJOIN_CHANNEL_SUCCESS_EVENT, jsonObject.toString());
        }

        /**
         * 网络链接状态事件
         * @param state
         * @param reason
         */
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            Log.i("AgoraEngineEventHandler","*******************onConnectionStateChanged aaa");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state", state);
                // State and reason are sent as raw SDK codes, e.g. {"state":3,"reason":1}.
                jsonObject.put("reason", reason);
            } catch (JSONException e) {

            }
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_CONNECTION_STATE_CHANGED_EVENT, jsonObject.toString());

        }

        /**
         * 响应OnOccurError事件
         * @param error
         */
        @Override
        public void onError(final int error) {
            Log.i("AgoraEngineEventHandler","*******************onError aaa");
            JSONObject jsonObject = new JSONObject();
            try {
                // The raw SDK error code is the only field. It is also logged below before it is
                // forwarded.
                jsonObject.put("error", error);
            } catch (JSONException e) {

            }
            Log.i("AgoraEngineEventHandler","*******************onError ："+error);
            AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface(AgoraDefinitionEventName.MUSIC_AGORA_ERROR_EVENT, jsonObject.toString());
        }

        /**
         * 响应播放事件
         * @param state
         * @param errorCode
         */
        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            Log.i("AgoraEngineEventHandler","*******************onAudioMixingStateChanged aaa");
            // Any non-zero errorCode takes precedence, and the state is not sent. Example:
            // errorCode 7 sends "7" under "playSongError"; errorCode 0 with state 2 sends "2"
            // under "playSongState".
            if(errorCode!=0){
                AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface("playSongError",errorCode+"");
            }else{
                AppConst.MAIN_ACTIVITY.getLauncher().callExternalInterface("playSongState",state+"");
            }
        }
    };
}
