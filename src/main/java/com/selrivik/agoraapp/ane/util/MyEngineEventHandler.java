/*
 * Turns Agora RTC engine callbacks into AIR status events: one shared IRtcEngineEventHandler packs
 * each callback's arguments into a JSONObject and dispatches its string form through
 * AgoraAppExtension.freContext with a code from DefinitionEventName. freContext is read at each
 * callback, so it must be set before the engine reports any event. A JSONException from put is
 * swallowed, so the event still goes out with whatever fields were added before the failure.
 */
package com.selrivik.agoraapp.ane.util;

import com.selrivik.agoraapp.ane.extension.AgoraAppExtension;

import io.agora.rtc.IRtcEngineEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEngineEventHandler {
	
	/**
	 * Static and final, so one stateless handler instance serves every engine it is registered
	 * with.
	 */
	public static final  IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
		
		@Override
		public void onUserOffline(int uid, final int reason) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("uid", uid);
				obj.put("reason", reason);
			} catch (JSONException e) {
			}
			// The level string is JSON such as {"uid":123,"reason":1}; JSONObject does not
			// guarantee key order in that text.
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.USER_OFFLINE_EVENT, obj.toString());
		}
		
		@Override
		public void onUserJoined(final int uid, final int elapsed) {
			super.onUserJoined(uid, elapsed);
			JSONObject obj = new JSONObject();
			try {
				obj.put("uid", uid);
				obj.put("elapsed", elapsed);
			} catch (JSONException e) {
			}
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.USER_JOINED_EVENT, obj.toString());
		}
		
		@Override
		public void onRemoteAudioStateChanged(final int uid,final int state, final int reason, final int elapsed) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("uid", uid);
				obj.put("state", state);
				obj.put("reason", reason);
				obj.put("elapsed", elapsed);
			} catch (JSONException e) {
			}
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.REMOTE_AUDIO_STATE_CHANGED_EVENT, obj.toString());
		}
		
		@Override
		public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
			super.onJoinChannelSuccess(channel, uid, elapsed);
			JSONObject obj = new JSONObject();
			try {
				// A null channel makes put drop the key, so the JSON then carries only uid and
				// elapsed.
				obj.put("channel", channel);
				obj.put("uid", uid);
				obj.put("elapsed", elapsed);
			} catch (JSONException e) {
			}
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.JOIN_CHANNEL_SUCCESS_EVENT, obj.toString());
		}
		
		@Override
		public void onLeaveChannel(final RtcStats stats) {
			super.onLeaveChannel(stats);
			JSONObject obj = new JSONObject();
			// With null stats the event is still dispatched, carrying the empty object {}.
			if(stats!=null){
				try {
					obj.put("totalDuration", stats.totalDuration);
					obj.put("txBytes",stats.txBytes);
					obj.put("rxBytes",stats.rxBytes);
					obj.put("txAudioBytes",stats.txAudioBytes);
					obj.put("txVideoBytes",stats.txVideoBytes);
					obj.put("rxAudioBytes",stats.rxAudioBytes);
					obj.put("rxVideoBytes",stats.rxVideoBytes);
					obj.put("txKBitRate",stats.txKBitRate);
					obj.put("rxKBitRate",stats.rxKBitRate);
					obj.put("txAudioKBitRate",stats.txAudioKBitRate);
					obj.put("rxAudioKBitRate",stats.rxAudioKBitRate);
					obj.put("txVideoKBitRate",stats.txVideoKBitRate);
					obj.put("rxVideoKBitRate",stats.rxVideoKBitRate);
					obj.put("users",stats.users);
					obj.put("lastmileDelay",stats.lastmileDelay);
					obj.put("txPacketLossRate",stats.txPacketLossRate);
					obj.put("rxPacketLossRate",stats.rxPacketLossRate);
					obj.put("cpuTotalUsage",stats.cpuTotalUsage);
					obj.put("cpuAppUsage",stats.cpuAppUsage);
					obj.put("gatewayRtt",stats.gatewayRtt);
					obj.put("memoryAppUsageRatio",stats.memoryAppUsageRatio);
					obj.put("memoryTotalUsageRatio",stats.memoryTotalUsageRatio);
					obj.put("memoryAppUsageInKbytes",stats.memoryAppUsageInKbytes);
				} catch (JSONException e) {
				}
			}
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.LEAVE_CHANNEL_SUCCESS_EVENT, obj.toString());
		}
		
		@Override
		public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
			super.onAudioVolumeIndication(speakers, totalVolume);
			JSONObject obj = new JSONObject();
			try {
				// Each speaker gets its own key, speaker0, speaker1 and so on, whose value joins
				// uid, volume, channelId and vad with semicolons; uid 7, volume 120, channel
				// "100", vad 1 gives "7;120;100;1", so a listener reads them back by splitting on
				// ";".
				if(speakers!=null&&speakers.length>0){
					for (int i = 0; i < speakers.length; i++) {
						AudioVolumeInfo speaker = speakers[i];
						// A null channelId is concatenated as the text null.
						obj.put("speaker"+i, speaker.uid+";"+speaker.volume+";"+speaker.channelId+";"+speaker.vad);
					}
				}
				// totalVolume is added even when speakers is null or empty, so a silent update
				// gives {"totalVolume":0}.
				obj.put("totalVolume", totalVolume);
			} catch (JSONException e) {
			}
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.AUDIO_VOLUME_INDICATION_EVENT, obj.toString());
		}
		
		@Override
		public void onTokenPrivilegeWillExpire(final String token) {
			JSONObject obj = new JSONObject();
			try {
				// A null token makes put drop the key, so the event carries {}.
				obj.put("token", token);
			} catch (JSONException e) {
			}
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.TOKEN_PRIVILEGE_WILL_EXPIRE_EVENT, obj.toString());
		}
		
		@Override
		public void onRejoinChannelSuccess(final String channel, final int uid, final int elapsed) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("channel", channel);
				obj.put("uid", uid);
				obj.put("elapsed", elapsed);
			} catch (JSONException e) {
			}
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.REJOIN_CHANNEL_SUCCESS_EVENT, obj.toString());
		}
		
		@Override
		public void onConnectionStateChanged(final int state, final int reason) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("state", state);
				obj.put("reason", reason);
			} catch (JSONException e) {
			}
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.CONNECTION_STATE_CHANGED_EVENT, obj.toString());
		}
		
		
		@Override
		public void onError(final int error) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("error", error);
			} catch (JSONException e) {
			}
			// Only the raw integer error code is sent; no message text is attached.
			AgoraAppExtension.freContext.dispatchStatusEventAsync(DefinitionEventName.AGORA_ERROR_EVENT, obj.toString());
		}
		
	};
}
