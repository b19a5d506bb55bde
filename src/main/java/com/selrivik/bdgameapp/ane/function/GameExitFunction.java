/*
 * Starts the SDK's exit flow. The result comes back later as a game_exit_event broadcast, and
 * exceptions thrown right away are only logged under the ane tag.
 */
package com.selrivik.bdgameapp.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.utils.BDSDKHelper;

/**
 * 退出游戏
 *
 */
public class GameExitFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			BDSDKHelper.gameExit();
		}catch (Exception e) {
			Log.d("ane",e.getMessage());
		}
		
		return null;
	}

}
