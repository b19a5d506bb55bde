/*
 * Callable no-op: it ignores its context and arguments and always returns null.
 */
package com.selrivik.bdgameapp.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * 测试用
 *
 */
public class TestFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		return null;
	}

}
