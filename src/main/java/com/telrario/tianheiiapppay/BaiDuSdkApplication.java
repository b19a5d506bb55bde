/*
 * Initializes BDGameSDK once per process in Application.onCreate, after super.onCreate and before
 * any activity or service starts.
 */
package com.telrario.tianheiiapppay;

import android.app.Application;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;

/**
 * SDK需要在application中初始化
 */
public class BaiDuSdkApplication extends Application {
    
    private static final String TAG = "BaiDuSdkApplication ";
   
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("msg","**************************************进入initApplication");
        BDGameSDK.initApplication(this);
        Log.i("msg","**************************************完成initApplication");
    }

}
