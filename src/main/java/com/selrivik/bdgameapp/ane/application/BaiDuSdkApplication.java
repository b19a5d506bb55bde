/*
 * Calls BDGameSDK.initApplication with this Application once the base onCreate has finished.
 */
package com.selrivik.bdgameapp.ane.application;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

public class BaiDuSdkApplication extends Application {

	// 百度SDK Application生命周期初始化
	@Override
	public void onCreate() {
		super.onCreate();
		BDGameSDK.initApplication(this);
	}
}
