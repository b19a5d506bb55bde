package com.selrivik.bdgameapp.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.utils.BDSDKHelper;

/**
 * 充值
 *
 */
public class RechargeFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// Product name, total price in fen, order serial, ext info. The result arrives later
			// as RECHARGE_COMPLETE_EVENT.
			String productName = args[0].getAsString();
			long totalPriceByCent = Long.parseLong(args[1].getAsString());
			String cooperatorOrderSerial = args[2].getAsString();
			String extInfo = args[3].getAsString();
			BDSDKHelper.pay(productName, totalPriceByCent, cooperatorOrderSerial, extInfo);
		}catch (Exception e) {
			Log.d("ane",e.getMessage());
		}

		return null;
	}

}
