// Stand-in for Baidu's game SDK (a sign-in and billing service that can't be had here). Init checks
// its settings, login signs in a uid and token made here, pay answers unpaid (-31) unless a test
// sets another answer, and the change-account and session-invalid listeners are kept for a test to
// fire. Every answer comes back at once, on the caller's thread.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
    private static boolean initialised;
    private static String loginUid = "";
    private static String loginAccessToken = "";
    private static int payAnswer = -31;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;

    public static void initApplication(Application application) {
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        initialised = setting.appId > 0 && setting.appKey != null && !setting.appKey.isEmpty();
        if (initialised) {
            response.onResponse(0, "init success", null);
        } else {
            response.onResponse(-10, "app id or app key missing", null);
        }
    }

    public static void login(Activity activity, IResponse<Void> response) {
        if (!initialised) {
            response.onResponse(-21, "not initialised", null);
            return;
        }
        signIn();
        response.onResponse(0, "login success", null);
    }

    private static void signIn() {
        loginUid = String.valueOf(100000 + (UUID.randomUUID().hashCode() & 0xffffff));
        loginAccessToken = UUID.randomUUID().toString().replace("-", "");
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void showFloatView(Activity activity) {
    }

    public static void closeFloatView(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    /** The user switches account from the float view: 0 success (a new sign-in), -20 cancel, -21 fail. */
    public static void changeAccount(int resultCode) {
        if (resultCode == 0) {
            signIn();
        }
        changeAccountListener.onResponse(resultCode, "change account", null);
    }

    /** The session ends on the server's side. */
    public static void invalidateSession() {
        loginUid = "";
        loginAccessToken = "";
        sessionInvalidListener.onResponse(0, "session invalid", null);
    }

    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        response.onResponse(payAnswer, payAnswer == 0 ? "paid" : "unpaid", order);
    }

    /** Only a test's own call sets another answer than unpaid (-31). */
    public static void setPayAnswer(int resultCode) {
        payAnswer = resultCode;
    }

    /** Answers 0 with 1 when a user is signed in, 0 when none is. */
    public static void queryLoginUserAuthenticateState(Activity activity, IResponse<Integer> response) {
        response.onResponse(0, "state", loginUid.isEmpty() ? 0 : 1);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }
}
