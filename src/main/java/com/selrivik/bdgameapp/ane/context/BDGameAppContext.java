/*
 * Native extension context that exposes Baidu game SDK calls to AIR: getFunctions maps each name
 * the AIR side calls to its own FREFunction object, and the public receiver field holds the
 * broadcast receiver tied to this context.
 */
package com.selrivik.bdgameapp.ane.context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.selrivik.bdgameapp.ane.function.DestroyFunction;
import com.selrivik.bdgameapp.ane.function.GameExitFunction;
import com.selrivik.bdgameapp.ane.function.GetAnnouncementInfoFunction;
import com.selrivik.bdgameapp.ane.function.InitFunction;
import com.selrivik.bdgameapp.ane.function.LoginFunction;
import com.selrivik.bdgameapp.ane.function.OnActivedFunction;
import com.selrivik.bdgameapp.ane.function.OnDeactivedFunction;
import com.selrivik.bdgameapp.ane.function.QueryLoginUserAuthenticateStateFunction;
import com.selrivik.bdgameapp.ane.function.RechargeFunction;
import com.selrivik.bdgameapp.ane.function.TestFunction;
import com.selrivik.bdgameapp.ane.receiver.BDAppReceiver;

import java.util.HashMap;
import java.util.Map;

public class BDGameAppContext extends FREContext {

	/**
	 * The receiver that InitFunction registered for this context.
	 */
	public BDAppReceiver receiver;

	@Override
	public void dispose() {
		
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map with new function objects is built on each call; the runtime looks functions
		// up by these exact keys, so renaming a key changes the name callers must use.
		Map<String,FREFunction> functionMap = new HashMap<String,FREFunction>();
		functionMap.put("init_function", new InitFunction());
		functionMap.put("getAnnouncementInfo_function", new GetAnnouncementInfoFunction());
		functionMap.put("login_function", new LoginFunction());
		functionMap.put("recharge_function", new RechargeFunction());
		functionMap.put("destroy_function", new DestroyFunction());
		functionMap.put("test_function", new TestFunction());
		functionMap.put("onActived_function", new OnActivedFunction());
		functionMap.put("onDeactived_function", new OnDeactivedFunction());
		functionMap.put("query_login_user_authenticate_state_function", new QueryLoginUserAuthenticateStateFunction());
		functionMap.put("game_exit_function", new GameExitFunction());
		return functionMap;
	}

}
