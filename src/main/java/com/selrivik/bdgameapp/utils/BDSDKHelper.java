/*
 * Drives the Baidu game SDK for the AIR functions and turns each asynchronous SDK result into a
 * broadcast. Every public method reads the activity from BDGameAppExtension.freContext, so calls
 * must fall between InitFunction setting it and DestroyFunction clearing it. Callbacks encode a
 * resultCode, and sometimes a uid, token or order id, as JSON. They wrap it with an event name in
 * a RECEIVER_ACTION intent, and sendToApp delivers it within this package to BDAppReceiver. Static
 * fields keep the ad page and analytics objects across OnActived, OnDeactived and Destroy, plus
 * the uid from login that later pay orders use.
 */
package com.selrivik.bdgameapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.selrivik.bdgameapp.ane.extension.BDGameAppExtension;
import com.selrivik.bdgameapp.ane.receiver.BDAppReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BD游戏管理类
 *
 */
public class BDSDKHelper {

    /**
     * Created on the first OnActived and reused after that; Destroy nulls it, so the next
     * activation builds one for the activity current at that time.
     */
    private static ActivityAdPage mActivityAdPage;

    /**
     * Shares the lifecycle of mActivityAdPage: it is created lazily in OnActived and nulled in
     * Destroy.
     */
    private static ActivityAnalytics mActivityAnalytics;

    /**
     * Reported as orderid in every pay result. It starts empty, and Destroy sets it to null; after
     * that, JSONObject.put removes the orderid key instead of writing it.
     */
    private static String uuid = "";
    /**
     * Uid from the latest successful login or account switch, used as the CP uid of pay orders; it
     * stays empty until the first success.
     */
    private static String baiduUid = "";

    /**
     * 初始化BD游戏SDK
     */
    public static void initBDGameSDK() {
        Log.d("ane", "initSdkBegin");
        // 获取游戏当前Activity
        Activity activity = BDGameAppExtension.freContext.getActivity();
        Log.d("ane", "beginInitBD");
        // The settings come from AppConstants, so InitFunction must fill them before calling here,
        // as it does.
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppID(AppConstants.BD_APP_ID); // 设置百度游戏appId（必须参数）
        mBDGameSDKSetting.setAppKey(AppConstants.BD_APP_KEY); // 设置APPKEY（必须参数）
        // Only 0 selects the debug domain; the default 1 and any other value choose release, e.g.
        // an init argument of 2 still means release.
        if (AppConstants.APPDOMAIN == 0) {
            mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);
        } else {
            mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        }
        // Orientation is fixed to portrait here; the cached value that Utils.getOrientation reads
        // is not consulted.
        mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);

        // SDK初始化接口
        BDGameSDK.init(activity, mBDGameSDKSetting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Starts as cancel, but the switch below always overwrites it, so init reports
                // only success "1" or failure "2".
                String resCode = AppConstants.RESULT_CODE_CANCEL;
                String msg = "";
                Log.d("ane", "endInitBD");
                // Any nonzero code counts as failure, e.g. -1 yields {"resultCode":"2"} under
                // init_complete_event.
                switch (resultCode) {
                    case 0:    //TYPE:NORMAL:RETURN:0:初始化成功
                        msg = "初始化成功";
                        resCode = AppConstants.RESULT_CODE_SUCCESS;
                        break;
                    default:
                        msg = "初始化失败";
                        resCode = AppConstants.RESULT_CODE_FAIL;
                        break;
                }
                Log.d("ane", msg);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("resultCode", resCode);
                } catch (JSONException e) {
                }
                // The eventName and data keys equal the DefinitionKeyName values that
                // BDAppReceiver reads to dispatch the status event.
                Intent intent = new Intent(BDAppReceiver.RECEIVER_ACTION);
                intent.putExtra("eventName", DefinitionEventName.INIT_COMPLETE_EVENT);
                intent.putExtra("data", jsonObj.toString());
                // 调出广播回调
                sendToApp(intent);
                Log.d("ane", "initSdkEnd");
            }
        });

    }

    /**
     * 公告
     */
    public static void getAnnouncementInfo() {
        // Fire-and-forget: nothing is broadcast back from this call.
        BDGameSDK.getAnnouncementInfo(BDGameAppExtension.freContext.getActivity());
    }

    /**
     * 登录
     */
    public static void login() {
        // 登录（弹出百度平台SDK登录界面接口）
        BDGameSDK.login(BDGameAppExtension.freContext.getActivity(), new IResponse<Void>() {
            // Callback for the login dialog; every branch ends in exactly one login_complete_event
            // broadcast.
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                String resCode = AppConstants.RESULT_CODE_CANCEL;
                String msg = "";
                String bduid = "";
                String accessToken = "";
                // 0 means success, -20 cancel and any other code failure; only success fills in
                // the uid and token.
                switch (resultCode) {
                    case 0:    //RETURN:0:登陆成功
                        msg = "登录成功";
                        resCode = AppConstants.RESULT_CODE_SUCCESS;
                        bduid = BDGameSDK.getLoginUid();
                        // Stored for later pay orders, apart from the local bduid that goes into
                        // this event.
                        baiduUid = BDGameSDK.getLoginUid();
                        accessToken = BDGameSDK.getLoginAccessToken();
                        // Both listeners are attached only after a successful login, so
                        // account-switch and session-invalid events can arrive only from then on;
                        // each further successful login attaches them again.
                        setSuspendWindowChangeAccountListener(); //开启 切换账号 监听
                        setSessionInvalidListener(); //开启登录失效监听
                        // The float view stays shown until Destroy closes it.
                        BDGameSDK.showFloatView(BDGameAppExtension.freContext.getActivity());
                        break;
                    case -20:   //RETURN ：-20:登陆取消
                        msg = "取消登录";
                        resCode = AppConstants.RESULT_CODE_CANCEL;
                        break;
                    default:    //登陆失败
                        msg = "登录失败";
                        resCode = AppConstants.RESULT_CODE_FAIL;
                        break;
                }
                Log.d("ane", msg);

                // On cancel or failure the uid and token stay empty, e.g. -20 gives
                // {"resultCode":"0","bduid":"","accessToken":""}.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("resultCode", resCode);
                    jsonObj.put("bduid", bduid);
                    jsonObj.put("accessToken", accessToken);
                } catch (JSONException e) {
                }
                Intent intent = new Intent(BDAppReceiver.RECEIVER_ACTION);
                intent.putExtra("eventName", DefinitionEventName.LOGIN_COMPLETE_EVENT);
                intent.putExtra("data", jsonObj.toString());
                // 调出广播回调
                sendToApp(intent);
            }
        });
    }

    /**
     * 开启 切换账号 监听
     */
    private static void setSuspendWindowChangeAccountListener() {
        // Reports account switches made through the SDK's float window as
        // change_account_complete_event.
        BDGameSDK.setSuspendWindowChangeAccountListener(BDGameAppExtension.freContext.getActivity(), new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d("ane", "changeAccountBegin");
                String bduid = "";
                String accessToken = "";
                String msg = "";
                // A code other than 0, -20 or -21 matches no case and is reported with this cancel
                // default and an empty log message.
                String resCode = AppConstants.RESULT_CODE_CANCEL;
                switch (resultCode) {
                    case 0:    //RETURN:0:切换登录成功
                        msg = "切换账号成功";
                        resCode = AppConstants.RESULT_CODE_SUCCESS;
                        bduid = BDGameSDK.getLoginUid();
                        // Updating the stored uid makes later pay orders carry the new account.
                        baiduUid = BDGameSDK.getLoginUid();
                        accessToken = BDGameSDK.getLoginAccessToken();
                        break;
                    case -20:
                        msg = "取消切换";
                        resCode = AppConstants.RESULT_CODE_CANCEL;
                        break;
                    case -21:
                        msg = "切换登录失败";
                        resCode = AppConstants.RESULT_CODE_FAIL;
                        break;
                }
                Log.d("ane", msg);
                // Same JSON shape as the login event, so ActionScript can parse both the same way.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("resultCode", resCode);
                    jsonObj.put("bduid", bduid);
                    jsonObj.put("accessToken", accessToken);
                } catch (JSONException e) {
                }
                Intent intent = new Intent(BDAppReceiver.RECEIVER_ACTION);
                intent.putExtra("eventName", DefinitionEventName.CHANGE_ACCOUONT_COMPLETE_EVENT);
                intent.putExtra("data", jsonObj.toString());
                // 调出广播回调
                sendToApp(intent);
            }
        });
    }

    /**
     * 登录失效监听
     */
    private static void setSessionInvalidListener() {
        // Only code 0 is forwarded; other codes are dropped without any broadcast.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case 0:    //TYPE:NORMAL:RETURN:0:登录状态无效
                        Log.d("ane", "SessionInvalidListener");
                        // No data extra is set, so BDAppReceiver passes an empty string in its
                        // place.
                        Intent intent = new Intent(BDAppReceiver.RECEIVER_ACTION);
                        intent.putExtra("eventName", DefinitionEventName.SESSION_INVALID_EVENT);
                        // 调出广播回调
                        sendToApp(intent);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 支付
     *
     * @param productName
     * @param totalPriceByCent
     * @param cooperatorOrderSerial
     * @param extInfo
     */
    public static void pay(String productName, long totalPriceByCent, String cooperatorOrderSerial, String extInfo) {
        //生成订单信息
        PayOrderInfo order_info = new PayOrderInfo();
        order_info.setProductName(productName);
        order_info.setCooperatorOrderSerial(cooperatorOrderSerial);
        order_info.setTotalPriceCent(totalPriceByCent); //单位分
        order_info.setExtInfo(extInfo);
        // Empty when pay runs before any successful login or account switch.
        order_info.setCpUid(baiduUid);

        //发起支付请求
        BDGameSDK.pay(BDGameAppExtension.freContext.getActivity(), order_info, AppConstants.DEBUG_CALLBACK_URL, new IResponse<PayOrderInfo>() {
            // The result returns through the same broadcast path; the callback URL passed to the
            // SDK is always AppConstants.DEBUG_CALLBACK_URL from init.
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                String resCode = AppConstants.RESULT_CODE_PAY_CANCEL;
                // Mapping: 0 to "1", -30 to "0", -31 to "2" with the SDK description logged, and
                // -32 to "3"; any other code keeps the cancel default "0".
                switch (resultCode) {
                    case -31:    //RETURN:-31:支付失败
                        resCode = AppConstants.RESULT_CODE_PAY_FAIL;
                        Log.d("ane", "payfailed:" + resultDesc);

                        break;
                    case 0:
                        resCode = AppConstants.RESULT_CODE_PAY_SUCCESSS;
                        break;
                    case -30:
                        resCode = AppConstants.RESULT_CODE_PAY_CANCEL;
                        break;
                    case -32:
                        resCode = AppConstants.RESULT_CODE_PAU_ALREADY_SUBMIT;
                        break;
                    default:
                        break;
                }
                Log.d("ane", "PayCompleted:" + resCode);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("resultCode", resCode);
                    // orderid comes from the uuid field, not from the cooperatorOrderSerial
                    // argument.
                    jsonObj.put("orderid", uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(BDAppReceiver.RECEIVER_ACTION);
                intent.putExtra("eventName", DefinitionEventName.RECHARGE_COMPLETE_EVENT);
                intent.putExtra("data", jsonObj.toString());
                // 调出广播回调
                sendToApp(intent);
            }
        });
    }


    /**
     * 实现初始化百度移动应用平台activity统计
     */
    public static void OnActived() {
        Log.d("ane", "activedBegin");
        // 广告调用
        if (mActivityAdPage == null) {
            mActivityAdPage = new ActivityAdPage(BDGameAppExtension.freContext.getActivity(), new ActivityAdPage.Listener() {
                @Override
                public void onClose() {
                }
            });
        }

        // Resumed on every activation, whether it was just created or reused.
        mActivityAdPage.onResume();
        if (mActivityAnalytics == null) {
            // 用于百度移动应用平台activity统计
            mActivityAnalytics = new ActivityAnalytics(BDGameAppExtension.freContext.getActivity());
        }
        mActivityAnalytics.onResume();
        // The SDK's own resume runs last, with the activity current at this call.
        BDGameSDK.onResume(BDGameAppExtension.freContext.getActivity());
        Log.d("ane", "activedEnd");

    }

    public static void OnDeactived() {
        Log.d("ane", "deactivedBegin");
        // Precondition: OnActived must have run since the last Destroy, because both objects are
        // used here without a null check.
        mActivityAdPage.onStop();
        mActivityAnalytics.onPause();
        BDGameSDK.onPause(BDGameAppExtension.freContext.getActivity());
        Log.d("ane", "deactivedEnd");
    }

    public static void Destroy() {
        // Runs while freContext is still set; DestroyFunction clears the context only after this
        // returns.
        BDGameSDK.closeFloatView(BDGameAppExtension.freContext.getActivity());
        // Nulling these makes the next OnActived create new objects.
        mActivityAdPage = null;
        mActivityAnalytics = null;
        uuid = null;
    }

    /**
     * 向本应用发送广播回调
     */
    private static void sendToApp(Intent intent) {
        Activity activity = BDGameAppExtension.freContext.getActivity();
        // Setting the package makes the broadcast explicit to this app, so only receivers in this
        // package get it, such as the one InitFunction registers.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }


    /**
     * 离线登录自动查询接口
     */
    public static void queryLoginUserAuthenticateState() {
        // With no activity the query is skipped and no event is sent.
        Activity activity = BDGameAppExtension.freContext.getActivity();
        if (activity != null) {
            BDGameSDK.queryLoginUserAuthenticateState(
                    activity, new IResponse<Integer>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                            // Stays "-1" unless resultCode is 0 and the state is 0, 1 or 2, which
                            // map to the same digit as a string; e.g. code 0 with state 5 still
                            // gives "-1".
                            String resValue = "-1";
                            if (resultCode == 0) {
                                switch (extraData) {
                                    case 0:
                                        resValue = "0";
                                        break;

                                    case 1:
                                        resValue = "1";
                                        break;

                                    case 2:
                                        resValue = "2";
                                        break;

                                }
                            }

                            JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("resultCode", resValue);
                            } catch (JSONException e) {
                            }
                            Intent intent = new Intent(BDAppReceiver.RECEIVER_ACTION);
                            intent.putExtra("eventName", DefinitionEventName.LOGIN_USER_AUTHENTICATE_STATE_EVENT);
                            intent.putExtra("data", jsonObj.toString());
                            // 调出广播回调
                            sendToApp(intent);
                        }
                    }
            );
        }
    }


    /**
     * 退出游戏
     */
    public static void gameExit() {
        // With no activity nothing happens; otherwise the SDK runs its exit flow.
        Activity activity = BDGameAppExtension.freContext.getActivity();
        if (activity != null) {
            BDGameSDK.gameExit(activity, new OnGameExitListener() {
                @Override
                public void onGameExit() {
                    // The SDK calls this through onGameExit; the broadcast carries no data extra,
                    // so ActionScript receives an empty string.
                    Intent intent = new Intent(BDAppReceiver.RECEIVER_ACTION);
                    intent.putExtra("eventName", DefinitionEventName.GAME_EXIT_EVENT);
                    // 调出广播回调
                    sendToApp(intent);
                }
            });
        }
    }
}
