/*
 * Bridges Android broadcasts to ActionScript. The eventName and data extras of each received
 * intent are dispatched again as an asynchronous status event on the FREContext captured at
 * construction. InitFunction registers one such receiver per init, filtered on RECEIVER_ACTION.
 */
package com.selrivik.bdgameapp.ane.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.selrivik.bdgameapp.utils.DefinitionKeyName;

/**
 * 回调广播接收
 *
 */
public class BDAppReceiver extends BroadcastReceiver {

	public static final String RECEIVER_ACTION = "com.selrivik.bdgameapp.ane.receiver.bdappreceiver";

	private FREContext context;

	public BDAppReceiver(FREContext freContext) {

		context = freContext;
	}

	@Override
	public void onReceive(Context androidContext, Intent intent) {
		Bundle bundle = intent.getExtras();
		String eventName = bundle.getString(DefinitionKeyName.RECEIVER_EVENT_NAME);
		String data = bundle.getString(DefinitionKeyName.RECEIVER_DATA);

		// Session-invalid and game-exit broadcasts carry no data extra, so an empty level string
		// is dispatched for them.
		if (data == null) {
			data = "";
		}
		// 通知给外部调用方法
		context.dispatchStatusEventAsync(eventName, data);
		// 写入日志操作
		Log.d("ane", eventName);
	}
}
