/*
 * Gives the AIR runtime a single function, "sdkInit", and offers static notch helpers that need
 * only a Context or Window, not an instance. Each helper loads a vendor class at run time and
 * calls it by reflection. Every failure is caught inside the helper and never reaches its caller.
 */
package com.elrovel.ane.context;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elrovel.ane.function.SdkInitFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Context handed to the AIR runtime. The notch checks go through each vendor's published notch
 * API by reflection, and answer false (or {0, 0}) on a device that lacks it.
 */
public class SdkContext extends FREContext {

	/**
	 * The name the runtime looks the function up by; SdkExtensionTest calls it by this same
	 * string.
	 */
	private static final String KEY_FUNC_SDK_INIT = "sdkInit";

	//vivo: android.util.FtFeature 中表示刘海屏的特性
	private static final int VIVO_NOTCH = 0x00000020;

	//华为: LayoutParamsEx 中允许使用刘海区域的标志
	private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

	/**
	 * Holds no state, so there is nothing to release.
	 */
	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map is built on every call, holding the one entry.
		Map<String, FREFunction> fMap = new HashMap<String, FREFunction>();
		fMap.put(KEY_FUNC_SDK_INIT, new SdkInitFunction());
		return fMap;
	}

	public static boolean hasNotchInVivo(Context context) {
		try {
			Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
			// The class itself is passed as receiver, which works for a static method. A missing
			// class or method, a wrong return type, or a null result that fails to unbox all land
			// in the catch and give false.
			return (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, VIVO_NOTCH);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasNotchInHuaWei(Context context) {
		try {
			Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
			return (Boolean) notchSizeUtil.getMethod("hasNotchInScreen").invoke(notchSizeUtil);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 华为刘海尺寸: {宽, 高}
	 */
	public static int[] getNotchHuaWeiSize(Context context) {
		try {
			Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
			// The API's array is returned as it comes; only a failure gives {0, 0}.
			return (int[]) notchSizeUtil.getMethod("getNotchSize").invoke(notchSizeUtil);
		} catch (Exception e) {
			return new int[]{0, 0};
		}
	}

	/**
	 * 华为: 让窗口内容延伸到刘海区域
	 */
	public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		try {
			Class<?> layoutParamsEx = Class.forName("com.huawei.android.view.LayoutParamsEx");
			// The vendor wrapper is built around the window's current attributes, and addHwFlags
			// sets the flag through it. The decor view's layout is then pushed back through the
			// window manager. Any failure only prints a stack trace.
			Object ex = layoutParamsEx.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
			layoutParamsEx.getMethod("addHwFlags", int.class).invoke(ex, FLAG_NOTCH_SUPPORT);
			window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
