/*
 * Hides the soft keyboard by asking the input method service to close it for the window of the
 * focused view in the activity held by BDGameAppExtension.freContext. It does not use the passed
 * context, so InitFunction must have run first. Any exception is printed, and the call returns
 * null.
 */
package com.selrivik.bdgameapp.ane.function;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.bdgameapp.ane.extension.BDGameAppExtension;

/**
 * 关闭键盘操作
 *
 */
public class CloseKeyBoardFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			InputMethodManager imm = (InputMethodManager) BDGameAppExtension.freContext.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the exception that follows
			// lands in the catch below, so the call then does nothing.
			imm.hideSoftInputFromWindow(BDGameAppExtension.freContext.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
