/*
 * Drives the voice chat AIR extension by function name under Robolectric. It checks the status
 * events the extension sends back and the static engine state it leaves in AppConstants. call
 * wraps string arguments as FREObjects and drains the main looper, so posted work has run before
 * any assert. last then checks the newest event's code and parses its JSON payload. Engine,
 * receiver and mute flags are static, so loadExtension clears them before every test. The tests
 * show init must come first: before it, the setting calls return null.
 */
package com.selrivik.agoraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.selrivik.agoraapp.ane.activity.CheckRecordAudioPermissionActivity;
import com.selrivik.agoraapp.ane.extension.AgoraAppExtension;
import com.selrivik.agoraapp.ane.util.AppConstants;
import com.selrivik.agoraapp.ane.util.MyEngineEventHandler;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AgoraAppExtensionTest {
    /**
     * The extension context under test; its status events and the AppConstants fields are what the
     * tests read.
     */
    private FREContext context;
    private Activity activity;

    @Before
    public void loadExtension() {
        // The engine, the receiver and the mute flags are static: start each test without them.
        RtcEngine.destroy();
        AppConstants.RTC_ENGINE = null;
        AppConstants.receiver = null;
        AppConstants.LOCAL_AUDIO_MUTE = false;
        AppConstants.LOCAL_MICPHONE_MUTE = false;
        // The same context and activity serve every call within one test.
        context = new AgoraAppExtension().createContext("");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.setActivity(activity);
    }

    /**
     * The name is looked up in the function map, so an unknown name fails with a
     * NullPointerException. The looper idle after the call runs anything the function posted, so
     * its events are visible to last.
     */
    private FREObject call(String name, String... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        FREObject result = context.getFunctions().get(name).call(context, objects);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Fails with an index error when no event was sent, and maps an empty payload to an empty JSON
     * object.
     */
    private JSONObject last(String code) throws Exception {
        List<String[]> events = context.getStatusEvents();
        String[] event = events.get(events.size() - 1);
        assertEquals(code, event[0]);
        return event[1].isEmpty() ? new JSONObject() : new JSONObject(event[1]);
    }

    /**
     * The permission call does not answer directly. It starts CheckRecordAudioPermissionActivity,
     * which this helper builds from the captured intent and runs so it can decide.
     */
    private Activity checkPermission() throws Exception {
        call("do_Check_Record_Audio_Permission");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckRecordAudioPermissionActivity.class.getName(), intent.getComponent().getClassName());
        Activity check = Robolectric.buildActivity(CheckRecordAudioPermissionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return check;
    }

    @Test
    public void recordAudioPermissionIsAllowedOrRefused() throws Exception {
        // With the permission already granted, the check activity finishes at once and reports
        // allow without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(checkPermission().isFinishing());
        last("allow_record_audio_permission_event");

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity check = checkPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(check).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // With the permission denied, the activity requests RECORD_AUDIO. Feeding back a denied
        // result must finish it and report refuse.
        check.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());
        last("refuse_record_audio_permission_event");
    }

    @Test
    public void initReturnsTheEngineAndJoinTakesTheDefaults() throws Exception {
        // An empty app id creates no engine and returns null.
        assertNull(call("do_Agora_Init", ""));
        assertNull(AppConstants.RTC_ENGINE);
        String engine = call("do_Agora_Init", "app-1").getAsString();
        assertEquals(AppConstants.RTC_ENGINE.toString(), engine);
        assertTrue(engine.contains("appId=app-1"));
        // A second init while an engine exists returns null instead of a new engine description.
        assertNull(call("do_Agora_Init", "app-1"));

        // Empty uid and role arguments fall back to defaults: a positive uid in the event and
        // role=1 in the engine state.
        assertEquals(0, call("do_Join_Channel", "room", "token", "", "").getAsInt());
        JSONObject joined = last("join_channel_success_event");
        assertEquals("room", joined.getString("channel"));
        assertTrue(joined.getInt("uid") > 0);
        assertTrue(AppConstants.RTC_ENGINE.toString().contains("role=1"));
        // Joining while already joined returns the engine's rejected-join code.
        assertEquals(RtcEngine.ERR_JOIN_CHANNEL_REJECTED, call("do_Join_Channel", "room", "token", "", "").getAsInt());
    }

    @Test
    public void settingsReachTheEngineOrReturnNullWithoutOne() throws Exception {
        // Each row is a function name followed by its arguments; the name doubles as the assertion
        // message, so a failure names the call.
        String[][] calls = {{"do_Set_User_Role", "2"}, {"do_Mute_Audio", "1"}, {"do_Mute_Micphone", "1"},
                {"do_Speaker_State", "0"}, {"do_Renew_Token", "token-2"}, {"do_Enable_Audio_Volume_Indication", "1"},
                {"do_Set_Audio_Profile", "4", "3"}};
        for (String[] c : calls) {
            // Without an engine every setting returns null and neither mute flag changes.
            assertNull(c[0], call(c[0], Arrays.copyOfRange(c, 1, c.length)));
        }
        assertFalse(AppConstants.LOCAL_AUDIO_MUTE || AppConstants.LOCAL_MICPHONE_MUTE);

        call("do_Agora_Init", "app-1");
        for (String[] c : calls) {
            // Once an engine exists each call returns 0, and the state it set is read back from
            // the engine's toString.
            assertEquals(c[0], 0, call(c[0], Arrays.copyOfRange(c, 1, c.length)).getAsInt());
        }
        assertTrue(AppConstants.LOCAL_AUDIO_MUTE && AppConstants.LOCAL_MICPHONE_MUTE);
        String engine = AppConstants.RTC_ENGINE.toString();
        for (String state : new String[]{"role=2", "remoteMuted=true", "localMuted=true", "speakerphone=false",
                "audioProfile=4/3", "volumeIndication=100/3/true"}) {
            assertTrue(engine, engine.contains(state));
        }
        // Role 3 is refused with the invalid-argument code.
        assertEquals(RtcEngine.ERR_INVALID_ARGUMENT, call("do_Set_User_Role", "3").getAsInt());
    }

    @Test
    public void leaveSendsTheStatsAndDisposeEndsTheEngine() throws Exception {
        call("do_Agora_Init", "app-1");
        // An explicit uid 42 and role 2 replace the defaults.
        call("do_Join_Channel", "room", "token", "42", "2");
        assertEquals(42, last("join_channel_success_event").getInt("uid"));
        call("do_Mute_Audio", "1");
        // Advancing the looper clock by 3 s makes the leave stats report totalDuration 3; users is
        // 1, the local user alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, call("do_Leave_Channel").getAsInt());
        JSONObject stats = last("leave_channel_success_event");
        assertEquals(3, stats.getInt("totalDuration"));
        assertEquals(1, stats.getInt("users"));
        // Leaving the channel clears the audio mute flag set just before.
        assertFalse(AppConstants.LOCAL_AUDIO_MUTE);

        call("do_Join_Channel", "room", "token", "42", "2");
        call("do_Mute_Micphone", "1");
        RtcEngine engine = AppConstants.RTC_ENGINE;
        // Dispose returns null at once but its teardown ends later. The loop therefore polls up to
        // 100 times at 50 ms, about 5 s, until the engine and the microphone flag are cleared.
        assertNull(call("do_Agora_Dispose"));
        for (int i = 0; i < 100 && (AppConstants.RTC_ENGINE != null || AppConstants.LOCAL_MICPHONE_MUTE); i++) {
            Thread.sleep(50);
        }
        assertNull(AppConstants.RTC_ENGINE);
        assertFalse(AppConstants.LOCAL_MICPHONE_MUTE);
        // Disposing while joined also sends a leave event, and the engine held before dispose
        // reports itself destroyed.
        last("leave_channel_success_event");
        assertTrue(engine.toString().contains("destroyed"));
        assertNotNull(call("do_Agora_Init", "app-1"));

        // an init right after a dispose keeps its new engine
        assertNull(call("do_Agora_Dispose"));
        // The earlier dispose's delayed teardown must not destroy this new engine; the 200 ms
        // sleep gives that teardown time to run before the check.
        assertNotNull(call("do_Agora_Init", "app-1"));
        Thread.sleep(200);
        assertFalse(AppConstants.RTC_ENGINE.toString().contains("destroyed"));
    }

    @Test
    public void engineEventsReachAir() throws Exception {
        // Events are fired straight on the static handler, without init or join.
        IRtcEngineEventHandler handler = MyEngineEventHandler.mRtcEventHandler;
        handler.onUserJoined(7, 10);
        assertEquals(7, last("user_joined_event").getInt("uid"));
        handler.onUserOffline(7, 1);
        assertEquals(1, last("user_offline_event").getInt("reason"));
        handler.onRemoteAudioStateChanged(7, 2, 6, 30);
        assertEquals(2, last("remote_audio_state_changed_event").getInt("state"));
        IRtcEngineEventHandler.AudioVolumeInfo speaker = new IRtcEngineEventHandler.AudioVolumeInfo();
        speaker.volume = 120;
        speaker.channelId = "room";
        speaker.vad = 1;
        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{speaker}, 120);
        // Each speaker is flattened to uid;volume;channelId;vad under a speakerN key; here uid
        // keeps its default 0.
        assertEquals("0;120;room;1", last("audio_volume_indication_event").getString("speaker0"));
        handler.onAudioVolumeIndication(null, 0);
        // A null speaker array still sends an event, with a single field.
        assertEquals(1, last("audio_volume_indication_event").length());
        handler.onTokenPrivilegeWillExpire("token");
        assertEquals("token", last("token_privilege_will_expire_event").getString("token"));
        handler.onRejoinChannelSuccess("room", 7, 5);
        assertEquals("room", last("rejoin_channel_success_event").getString("channel"));
        handler.onConnectionStateChanged(3, 1);
        assertEquals(3, last("connection_state_changed_event").getInt("state"));
        handler.onError(17);
        assertEquals(17, last("agora_error_event").getInt("error"));
        handler.onLeaveChannel(null);
        // A null stats object gives a leave event with an empty payload.
        assertEquals(0, last("leave_channel_success_event").length());
    }
}
