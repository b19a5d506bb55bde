/*
 * Opens the SDK login flow. The outcome reaches ActionScript later as a login_complete_event, and
 * exceptions thrown right away are only logged.
 */
package com.selrivik.bdgameapp.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.utils.BDSDKHelper;

/**
 * 登录
 *
 */
public class LoginFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			BDSDKHelper.login();
		}catch (Exception e) {
			Log.d("ane",e.getMessage());
		}
		
		return null;
	}

}
