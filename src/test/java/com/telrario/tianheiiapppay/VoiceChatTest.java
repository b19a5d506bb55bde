/*
 * Drives the game-facing voice chat bridge through GameLauncher.callFromGame and reads back, with
 * getReceived, what it sends to the game. Calls go by name with a string argument, mostly JSON.
 * Init comes before join and the controls, and results are checked in the engine's toString and in
 * named messages. Most message names carry the room type from the join as a prefix. The static
 * engine in AgoraSDK is cleared before each test and the activity destroyed after it. A separate
 * test builds LocalService to check its notification and background playback.
 */
package com.telrario.tianheiiapppay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;

import com.telrario.tianheiiapppay.Agora.AgoraEngineEventHandler;
import com.telrario.tianheiiapppay.Agora.AgoraSDK;

import engine.GameLauncher;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {
    /**
     * A join message holding every key; its roomType music shows up as the prefix of later event
     * names.
     */
    private static final String JOIN = "{\"channelName\":\"room\",\"token\":\"t\",\"uidStr\":\"7\",\"cRoleStr\":\"1\",\"roomType\":\"music\"}";
    private ActivityController<MainActivity> main;
    private GameLauncher game;

    @Before
    public void start() {
        // the engine is one a process: start each test without it
        RtcEngine.destroy();
        AgoraSDK.RTC_ENGINE = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        game = main.get().getLauncher();
    }

    @After
    public void stop() {
        main.destroy();
    }

    /**
     * Searches from the newest message backwards and returns the payload of the latest one with
     * that name, or null when none was sent.
     */
    private String last(String name) {
        List<String[]> received = game.getReceived();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i)[0].equals(name)) {
                return received.get(i)[1];
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException when no engine exists.
     */
    private static String engine() {
        return AgoraSDK.RTC_ENGINE.toString();
    }

    private void join() {
        game.callFromGame("initAgoraSDK", "");
        game.callFromGame("joinVoiceChannel", JOIN);
    }

    @Test
    public void joinKeepsTheRoomTypeAndAMessageMissingAKeyJoinsNothing() {
        game.callFromGame("initAgoraSDK", "");
        // Without roomType nothing is joined: no success event is sent, and the engine's channel
        // stays null.
        game.callFromGame("joinVoiceChannel", "{\"channelName\":\"room\",\"token\":\"t\",\"uidStr\":\"7\",\"cRoleStr\":\"1\"}");
        assertNull(last("music_join_channel_success_event"));
        assertTrue(engine().contains("channel=null"));

        game.callFromGame("joinVoiceChannel", JOIN);
        // The payload shows uid 7 parsed from the uidStr string.
        assertEquals("{\"channel\":\"room\",\"uid\":7,\"elapsed\":0}", last("music_join_channel_success_event"));
        assertEquals("music", AppConst.roomType);
        assertTrue(engine().contains("role=1"));
    }

    @Test
    public void controlsReachTheEngine() {
        join();
        // Flags arrive as strings: "1" turns each mute on, and setMicphoneState "0" sets the
        // recording volume to 0.
        game.callFromGame("muteAudio", "{\"muteFlag\":\"1\"}");
        game.callFromGame("muteMicphone", "{\"muteFlag\":\"1\"}");
        game.callFromGame("setMicphoneState", "{\"openFlag\":\"0\"}");
        game.callFromGame("setUserRole", "{\"role\":\"2\"}");
        game.callFromGame("setSpeakerState", "{\"state\":\"0\"}");
        game.callFromGame("enableAudioVolumeIndication", "{\"enableFlag\":\"1\"}");
        game.callFromGame("renewToken", "{\"newToken\":\"t2\"}");
        String state = engine();
        for (String expected : new String[]{"remoteMuted=true", "localMuted=true", "recordingVolume=0", "role=2",
                "speakerphone=false", "volumeIndication=100/3/true"}) {
            assertTrue(state, state.contains(expected));
        }
        // Only "1" counts as on, so "true" unmutes remote audio.
        game.callFromGame("muteAudio", "{\"muteFlag\":\"true\"}");
        assertTrue(engine().contains("remoteMuted=false"));
    }

    @Test
    public void leaveThenDispose() throws Exception {
        join();
        game.callFromGame("leaveVoiceChannel", "");
        // The leave payload wraps the channel stats under a stats key.
        assertTrue(last("music_leave_channel_success_event").startsWith("{\"stats\":"));
        game.callFromGame("disposeAgoraSdk", "");
        // Dispose's teardown ends later, so the test polls up to 100 times at 20 ms.
        for (int i = 0; i < 100 && AgoraSDK.RTC_ENGINE != null; i++) {
            Thread.sleep(20);
        }
        assertNull(AgoraSDK.RTC_ENGINE);

        // an init right after a dispose keeps its new engine
        game.callFromGame("initAgoraSDK", "");
        // The teardown of this second dispose must not destroy the engine made by the init after
        // it; the 200 ms sleep lets that teardown run first.
        game.callFromGame("disposeAgoraSdk", "");
        game.callFromGame("initAgoraSDK", "");
        Thread.sleep(200);
        assertFalse(engine().contains("destroyed"));
    }

    @Test
    public void music() throws Exception {
        join();
        game.callFromGame("startAudioMixing", "song.mp3");
        // Start, pause and stop each report a playSongState value, checked here as 710, 711 and
        // 713.
        assertEquals("710", last("playSongState"));
        // Advancing the looper by 3 s makes the reported position 3; the value can arrive late, so
        // the loop waits up to 60 times 50 ms.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        for (int i = 0; i < 60 && !"3".equals(last("currentTime")); i++) {
            Thread.sleep(50);
        }
        assertEquals("3", last("currentTime"));
        game.callFromGame("pauseAudioMixing", "");
        assertEquals("711", last("playSongState"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Time passed while paused leaves the mixing position at 3000 ms.
        assertTrue(engine().contains("at 3000ms"));
        game.callFromGame("resumeAudioMixing", "");
        game.callFromGame("adjustAudioMixingVolume", "150");
        // A requested volume of 150 shows as 50 in the engine, while 30 passes through unchanged.
        assertTrue(engine().contains("volume 50"));
        game.callFromGame("adjustAudioMixingVolume", "30");
        assertTrue(engine().contains("volume 30"));
        game.callFromGame("setLocalVoiceChanger", "3");
        game.callFromGame("setLocalVoiceReverbPreset", "5");
        assertTrue(engine().contains("voiceChanger=3, reverbPreset=5"));
        game.callFromGame("stopAudioMixing", "");
        for (int i = 0; i < 100 && !"713".equals(last("playSongState")); i++) {
            Thread.sleep(20);
        }
        assertEquals("713", last("playSongState"));
        assertTrue(engine().contains("mixing=null"));
        // A mixing state change with 711 and 701 reports the second value to the game as
        // playSongError.
        AgoraEngineEventHandler.mRtcEventHandler.onAudioMixingStateChanged(711, 701);
        assertEquals("701", last("playSongError"));

        // a start right after a stop keeps the new track
        game.callFromGame("stopAudioMixing", "");
        // As with dispose, a stop's delayed cleanup must not clear a track started right after it.
        game.callFromGame("startAudioMixing", "song.mp3");
        Thread.sleep(200);
        assertFalse(engine().contains("mixing=null"));
    }

    @Test
    public void engineEventsReachTheGame() {
        // Events are fired straight on the static handler, without init or join.
        IRtcEngineEventHandler handler = AgoraEngineEventHandler.mRtcEventHandler;
        IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
        handler.onUserJoined(8, 10);
        handler.onUserOffline(8, 1);
        handler.onRemoteAudioStateChanged(8, 2, 6, 10);
        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, 120);
        handler.onTokenPrivilegeWillExpire("t");
        handler.onRejoinChannelSuccess("room", 7, 10);
        handler.onConnectionStateChanged(3, 1);
        handler.onError(17);
        assertEquals("{\"uid\":8,\"elapsed\":10}", last("music_user_joined_event"));
        assertEquals("{\"uid\":8,\"reason\":1}", last("music_user_offline_event"));
        assertEquals("{\"uid\":8,\"state\":2,\"reason\":6,\"elapsed\":10}", last("music_remote_audio_state_changed_event"));
        // One default AudioVolumeInfo gives speakers 0 plus the total volume, and an empty array
        // sends an empty object.
        assertEquals("{\"speakers\":0,\"totalVolume\":120}", last("music_audio_volume_indication_event"));
        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 0);
        assertEquals("{}", last("music_audio_volume_indication_event"));
        assertEquals("{\"token\":\"t\"}", last("music_token_privilege_will_expire_event"));
        assertEquals("{\"channel\":\"room\",\"uid\":7,\"elapsed\":10}", last("music_rejoin_channel_success_event"));
        assertEquals("{\"state\":3,\"reason\":1}", last("music_connection_state_changed_event"));
        assertEquals("{\"error\":17}", last("music_agora_error_event"));
    }

    @Test
    public void localServiceRunsInTheForegroundAndPlaysInTheBackground() {
        // The activity from start is destroyed, so a new one starts only after the service is
        // bound.
        main.destroy();
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a 1000 ms length, and each created player is collected for
        // inspection.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
        // Binding to LocalService returns this service's binder, so the activity talks to the
        // service built here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocalService.class), service.get().onBind(null));

        main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        // The activity starts the service; running its start command puts up the foreground
        // notification.
        service.withIntent(started).startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("正在运行", shadowOf(notification).getContentText());

        // Playback runs only while the activity is paused and stops on resume, and destroying the
        // service ends the player.
        main.pause();
        assertTrue(players.get(0).isPlaying());
        main.resume();
        assertFalse(players.get(0).isPlaying());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
