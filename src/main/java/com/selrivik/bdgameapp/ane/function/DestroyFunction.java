/*
 * Shuts down the SDK helper, then clears the shared extension context. The order matters, because
 * Destroy still reads the activity through that context.
 */
package com.selrivik.bdgameapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.ane.extension.BDGameAppExtension;
import com.selrivik.bdgameapp.utils.BDSDKHelper;

/**
 * 关闭
 * 
 */
public class DestroyFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		BDSDKHelper.Destroy();
		BDGameAppExtension.freContext = null;
		return null;
	}

}
