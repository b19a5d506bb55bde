/*
 * Forwards deactivation to the helper, which pauses its ad page, analytics and SDK; an earlier
 * activation is required.
 */
package com.selrivik.bdgameapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.utils.BDSDKHelper;

public class OnDeactivedFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		BDSDKHelper.OnDeactived();
		return null;
	}

}
