/*
 * Shared mutable configuration plus result codes. InitFunction overwrites the first four fields
 * from its arguments before BDSDKHelper builds the SDK settings. The string codes become the
 * resultCode values in event JSON.
 */
package com.selrivik.bdgameapp.utils;

/**
 * 常量值
 *
 */
public class AppConstants {

	public static int BD_APP_ID = 0;
	public static String BD_APP_KEY = "";
	public static String DEBUG_CALLBACK_URL = "";
	/**
	 * The default 1 means release; only 0 selects the debug domain.
	 */
	public static int APPDOMAIN = 1;

	public static String RESULT_CODE_CANCEL = "0";//取消
	public static String RESULT_CODE_SUCCESS = "1";//成功
	public static String RESULT_CODE_FAIL = "2";//失败
	
	public static String RESULT_CODE_PAY_CANCEL = "0";//支付取消
	public static String RESULT_CODE_PAY_SUCCESSS = "1";//支付成功
	public static String RESULT_CODE_PAY_FAIL = "2";//支付失败
	public static String RESULT_CODE_PAU_ALREADY_SUBMIT = "3";//已经提交
}
