/*
 * Starts the SDK query for the login authentication state. The answer arrives later as
 * login_user_authenticate_state_event, and exceptions thrown right away are only logged.
 */
package com.selrivik.bdgameapp.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.utils.BDSDKHelper;

/**
 * 离线用户查询接口
 *
 */
public class QueryLoginUserAuthenticateStateFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			BDSDKHelper.queryLoginUserAuthenticateState();
		}catch (Exception e) {
			Log.d("ane",e.getMessage());
		}
		
		return null;
	}
	
}
