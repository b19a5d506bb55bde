/*
 * Forwards Android broadcasts into the AIR runtime: onReceive reads a receiver name and a data
 * string from the intent extras and dispatches them as a status event on the FREContext given to
 * the constructor.
 */
package com.selrivik.agoraapp.ane.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.selrivik.agoraapp.ane.util.AppConstants;

public class RecordAudioReceiver extends BroadcastReceiver {
	public static final String RECEIVER_ACTION = "com.selrivik.agoraapp.ane.receiver.receiver";
	
	private FREContext context;
	
	public RecordAudioReceiver(FREContext context) {
		this.context = context;
	}
	
	@Override
	public void onReceive(Context androidContext, Intent intent) {
		Bundle bundle = intent.getExtras();
		String receiverName = bundle.getString(AppConstants.RECEIVER_NAME);
		String data = bundle.getString(AppConstants.RECEIVER_DATA);
		// Missing data is sent as an empty string instead of null.
		if(data==null)
			data = "";
		context.dispatchStatusEventAsync(receiverName, data);
	}

}
