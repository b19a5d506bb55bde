package com.selrivik.bdgameapp.ane.function;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.ane.context.BDGameAppContext;
import com.selrivik.bdgameapp.ane.extension.BDGameAppExtension;
import com.selrivik.bdgameapp.ane.receiver.BDAppReceiver;
import com.selrivik.bdgameapp.utils.AppConstants;
import com.selrivik.bdgameapp.utils.BDSDKHelper;

/**
 * 初始化
 *
 */
public class InitFunction implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		// 注册广播接收
		Activity context=freContext.getActivity();
		// BDSDKHelper reads the context from here, which DestroyFunction clears.
		BDGameAppContext appContext = (BDGameAppContext) freContext;
		BDGameAppExtension.freContext = appContext;
		try {
			// Expects the app id as a numeric string, then the app key, domain and callback URL.
			// If one fails, that field and the later ones keep their values.
			AppConstants.BD_APP_ID = Integer.parseInt(args[0].getAsString());
			AppConstants.BD_APP_KEY = args[1].getAsString();	
			AppConstants.APPDOMAIN = args[2].getAsInt();
			AppConstants.DEBUG_CALLBACK_URL = args[3].getAsString();
		}catch (Exception e) {
			Log.d("ane", e.getMessage());
		}	
		
		// A later init replaces the context's receiver, so each event reaches the game once.
		if (appContext.receiver != null) {
			context.getApplicationContext().unregisterReceiver(appContext.receiver);
		}
		BDAppReceiver receiver = new BDAppReceiver(freContext);
		appContext.receiver = receiver;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BDAppReceiver.RECEIVER_ACTION);
		// The receiver is not exported, because sendToApp addresses every broadcast to this
		// package only. Below Android 13 a registered receiver is always exported, so only senders
		// holding this app's signature permission reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.getApplicationContext().registerReceiver(receiver, filter, context.getPackageName() + ".permission.BD_APP_RECEIVER", null);
		}
		
		// The receiver is registered first so the init result broadcast has a listener.
		BDSDKHelper.initBDGameSDK();
		Toast.makeText(BDGameAppExtension.freContext.getActivity(), "温馨提示:为了正常游戏,请您授权游戏的所有权限", Toast.LENGTH_SHORT).show();       
		
		return null;
	}
}
