/*
 * Forwards activation to the helper, which builds its ad page and analytics objects once and then
 * resumes them with the SDK.
 */
package com.selrivik.bdgameapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.utils.BDSDKHelper;

public class OnActivedFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		BDSDKHelper.OnActived();
		return null;
	}

}
