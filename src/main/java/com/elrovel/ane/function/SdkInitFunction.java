/*
 * Checks for a screen notch vendor by vendor in a fixed order (vivo, OPPO, Huawei, then a system
 * notch_height dimension) and reports the first match as a status event. Events go through the
 * static SdkExtension.freContext, so createContext must run first. The Huawei and notch_height
 * events carry JSON with notchInScreenH, vivo and OPPO send "1", and no match sends an empty
 * string. Exceptions are printed, and null is always returned.
 */
package com.elrovel.ane.function;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elrovel.ane.context.SdkContext;
import com.elrovel.ane.extension.SdkExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取屏幕相关属性
 */
public class SdkInitFunction implements FREFunction {

    /**
     * 是否检测到刘海屏
     */
    private Boolean hasNotchInScreenH = false;

    @SuppressLint("NewApi")
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            Activity  activity = freContext.getActivity();
            JSONObject jo = new JSONObject();
            try {
                //检测VIVO刘海屏
                hasNotchInScreenH = SdkContext.hasNotchInVivo(activity.getApplicationContext());
                // hasVivoNotchFlg is stored whether it is true or false, but the vivo branch sends
                // "1" rather than this JSON.
                jo.put("hasVivoNotchFlg", hasNotchInScreenH);

                if(hasNotchInScreenH) {
                    SdkExtension.freContext.dispatchStatusEventAsync("hasnotch_vivo_event", "1");
                }else{
                    //检测OPPO刘海屏
                    hasNotchInScreenH = freContext.getActivity().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    if(hasNotchInScreenH) {
                        jo.put("hasOppoNotchFlg", hasNotchInScreenH);
                        SdkExtension.freContext.dispatchStatusEventAsync("hasnotch_oppo_event", "1");
                    }else{
                        //检测华为刘海屏
                        hasNotchInScreenH = SdkContext.hasNotchInHuaWei(activity.getApplicationContext());

                        if(hasNotchInScreenH) {
                            SdkContext.setFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
                            // The window is switched to cutout layout before reporting, and the
                            // second element of the Huawei size array is sent as the height.
                            jo.put("notchInScreenH", SdkContext.getNotchHuaWeiSize(activity.getApplicationContext()) [1]);
                            SdkExtension.freContext.dispatchStatusEventAsync("hasnotch_huawei_event", jo.toString());
                        }else{
                            //检测小米刘海屏
                            int resourceId = freContext.getActivity().getResources().getIdentifier("notch_height", "dimen", "android");
                            // getIdentifier returns 0 when the resource does not exist, so only a
                            // positive id means the system defines a notch height.
                            if (resourceId > 0) {
                                int result = freContext.getActivity().getResources().getDimensionPixelSize(resourceId);
                                jo.put("notchInScreenH", result);
                                SdkExtension.freContext.dispatchStatusEventAsync("hasnotch_xiaomi_event", jo.toString());
                            }else{
                                //无刘海屏
                                SdkExtension.freContext.dispatchStatusEventAsync("null_notchInScreenH_event", "");
                            }
                        }
                    }
                }
            } catch (JSONException e) {

            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
