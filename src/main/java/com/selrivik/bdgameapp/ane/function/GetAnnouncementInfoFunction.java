/*
 * Asks the SDK to show its announcement for the stored activity; it ignores its arguments and
 * returns nothing.
 */
package com.selrivik.bdgameapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.utils.BDSDKHelper;

public class GetAnnouncementInfoFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		BDSDKHelper.getAnnouncementInfo();
		return null;
	}

}
