/*
 * Maps an orientation int, read through PreferenceHelper under the ORIENTATION key, to the SDK
 * orientation enum. It reads 0 when the key is unset. Only 1 yields portrait; 0, an unset key and
 * unknown values all yield landscape.
 */
package com.selrivik.bdgameapp.utils;

import android.content.Context;

import com.baidu.gamesdk.BDGameSDKSetting;

/**
 * 公用类
 *
 */
public class Utils {


    /**
     * 获取CP缓存的SDK游戏横屏竖屏的方向
     *
     * @return 1为竖屏，其他为横屏
     */
    public static BDGameSDKSetting.Orientation getOrientation(Context mContext) {
        int type = PreferenceHelper.getIntValue(mContext, "ORIENTATION", 0);
        BDGameSDKSetting.Orientation mOrientation = BDGameSDKSetting.Orientation.LANDSCAPE;
        // A stored 2, for example, matches no case and keeps the landscape value set above.
        switch (type) {
            case 0:
                mOrientation = BDGameSDKSetting.Orientation.LANDSCAPE;
                break;
            case 1:
                mOrientation = BDGameSDKSetting.Orientation.PORTRAIT;
                break;
        }
        return mOrientation;
    }

}
