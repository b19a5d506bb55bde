/*
 * Holds process-wide mutable static state: the RTC engine instance, app id, default channel name,
 * mute flags, the extra keys RecordAudioReceiver reads from intents, and one shared receiver
 * reference.
 */
package com.selrivik.agoraapp.ane.util;

import com.selrivik.agoraapp.ane.receiver.RecordAudioReceiver;

import io.agora.rtc.RtcEngine;

public class AppConstants {
	public static io.agora.rtc.RtcEngine RTC_ENGINE = null;
	
	public static String PRIVATE_APP_ID = "YOUR_AGORA_APP_ID";
	public static String CHANNEL_NAME_MAIN = "100";
	
	/**
	 * flag of local audio mute
	 */
	public static boolean LOCAL_AUDIO_MUTE = false;
	
	/**
	 * flag of local microphone 
	 */
	public static boolean LOCAL_MICPHONE_MUTE = false;
	
	public static final String RECEIVER_NAME = "receiverName";

	public static final String RECEIVER_DATA = "data";
	
	public static RecordAudioReceiver receiver = null;
	
}
