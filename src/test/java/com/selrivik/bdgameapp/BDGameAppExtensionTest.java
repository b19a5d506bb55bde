/*
 * Exercises the Baidu game SDK extension through its named functions and the status event each
 * function or SDK callback sends back. call runs a function and drains the main looper, and last
 * checks the newest event's code and parses its JSON payload. Every test calls init first, then
 * drives login, account changes, recharge, exit or lifecycle calls.
 */
package com.selrivik.bdgameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.baidu.gamesdk.BDGameSDK;
import com.selrivik.bdgameapp.ane.extension.BDGameAppExtension;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BDGameAppExtensionTest {
    private FREContext context;

    @Before
    public void loadExtension() {
        // A fresh context is created for each test.
        context = new BDGameAppExtension().createContext("");
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private void call(String name, FREObject... args) {
        context.getFunctions().get(name).call(context, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject last(String code) throws Exception {
        List<String[]> events = context.getStatusEvents();
        String[] event = events.get(events.size() - 1);
        assertEquals(code, event[0]);
        return event[1].isEmpty() ? new JSONObject() : new JSONObject(event[1]);
    }

    /**
     * Passes app id, app key, an integer setting of 1 and a notify URL, in that order.
     */
    private void init(String appId, String appKey) throws Exception {
        call("init_function", FREObject.newObject(appId), FREObject.newObject(appKey), FREObject.newObject(1),
                FREObject.newObject("http://127.0.0.1/notify"));
    }

    @Test
    public void initAnswersFromTheSettings() throws Exception {
        init("1234", "key");
        // A non-empty key gives result code 1, while an empty key gives result code 2.
        assertEquals("1", last("init_complete_event").getString("resultCode"));
        init("1234", "");
        assertEquals("2", last("init_complete_event").getString("resultCode"));
        // each init's result reaches the game once
        assertEquals(2, context.getStatusEvents().size());
    }

    @Test
    public void loginThenAccountChangesAndSessionEnd() throws Exception {
        init("1234", "key");
        call("login_function");
        JSONObject login = last("login_complete_event");
        assertEquals("1", login.getString("resultCode"));
        // The login event carries the SDK's current uid and a non-empty access token.
        assertEquals(BDGameSDK.getLoginUid(), login.getString("bduid"));
        assertFalse(login.getString("accessToken").isEmpty());

        // Account changes are triggered from the SDK side with a code. 0 gives success with the
        // new uid, -20 gives result code 0 and -21 gives an empty bduid.
        BDGameSDK.changeAccount(0);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject changed = last("change_account_complete_event");
        assertEquals("1", changed.getString("resultCode"));
        assertEquals(BDGameSDK.getLoginUid(), changed.getString("bduid"));
        BDGameSDK.changeAccount(-20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", last("change_account_complete_event").getString("resultCode"));
        BDGameSDK.changeAccount(-21);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", last("change_account_complete_event").getString("bduid"));

        // After the session is invalidated the authentication query reports 0, unlike the
        // logged-in case in queryGameExitAndLifecycle, which reports 1.
        BDGameSDK.invalidateSession();
        shadowOf(Looper.getMainLooper()).idle();
        last("session_invalid_event");
        call("query_login_user_authenticate_state_function");
        assertEquals("0", last("login_user_authenticate_state_event").getString("resultCode"));
    }

    @Test
    public void rechargeAnswersUnpaidThenDestroy() throws Exception {
        init("1234", "key");
        // Arguments are product name, amount, order id and extension data; the completion reports
        // result code 2 and includes an orderid key.
        call("recharge_function", FREObject.newObject("60 钻石"), FREObject.newObject("600"),
                FREObject.newObject("order-1"), FREObject.newObject("ext"));
        JSONObject recharge = last("recharge_complete_event");
        assertEquals("2", recharge.getString("resultCode"));
        assertTrue(recharge.has("orderid"));
        call("destroy_function");
        // After destroy the static freContext field is null.
        assertEquals(null, BDGameAppExtension.freContext);
    }

    @Test
    public void queryGameExitAndLifecycle() throws Exception {
        init("1234", "key");
        call("login_function");
        call("query_login_user_authenticate_state_function");
        assertEquals("1", last("login_user_authenticate_state_event").getString("resultCode"));
        // These calls need only run without throwing; only the game exit event is checked
        // afterwards.
        call("getAnnouncementInfo_function");
        call("onActived_function");
        call("onDeactived_function");
        call("test_function");
        call("game_exit_function");
        last("game_exit_event");
    }
}
