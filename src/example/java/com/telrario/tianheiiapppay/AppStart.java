/*
 * Walks the app's start-up the way a user sees it under Robolectric, then calls the voice-chat
 * interfaces the game's script would use. An update server runs for the whole walk-through.
 * MainActivity is created first and asks for UploadActivity. The test then taps through the
 * consent screen and its linked page, and pumps the main looper until MainActivity's launcher
 * reports a game.
 */
package com.telrario.tianheiiapppay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ralrenor.baidu.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import engine.GameLauncher;
import updateserver.UpdateServer;

/**
 * The app's start as a user sees it, under Robolectric, with the update server stand-in offering
 * newer resources, then plays the script's part for a voice-chat join and leave:
 * mvn -q -B -Pexample test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static String text(UploadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        UpdateServer server = new UpdateServer(2, "");
        server.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity.onCreate asks for UploadActivity, but Robolectric only records that intent,
        // so the test builds the activity from it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<UploadActivity> upload = Robolectric.buildActivity(UploadActivity.class, intent).setup();
        UploadActivity screen = upload.get();
        try {
            System.out.println("screen: splash");
            // Moving the main looper's clock forward 2 seconds runs work posted with a delay up to
            // then, so the consent texts below are already in place.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            System.out.println("screen: consent\n  " + text(screen, R.id.info) + "\n  " + text(screen, R.id.info1)
                    + "\n  [" + text(screen, R.id.bty) + "] [" + text(screen, R.id.ty) + "]");
            TextView info = (TextView) screen.findViewById(R.id.info);
            Spanned links = (Spanned) info.getText();
            // Clicks the first link in the info text; if that text has no ClickableSpan, the [0]
            // index throws and the test fails.
            links.getSpans(0, links.length(), ClickableSpan.class)[0].onClick(info);
            System.out.println("screen: page " + text(screen, R.id.tablename));
            screen.findViewById(R.id.fanhui).performClick();
            System.out.println("screen: consent again; taps " + text(screen, R.id.ty));
            screen.findViewById(R.id.ty).performClick();
            System.out.println("screen: update");
            String shown = "";
            // The loop runs at most 200 rounds of 50 ms, about 10 seconds plus idle time, and ends
            // as soon as getGame() is non-null. The sleep gives background work time to post;
            // idle() then runs what was posted, including EventBus delivery on the main thread. A
            // line is printed only when the two launch messages change.
            for (int i = 0; i < 200 && main.get().getLauncher().getGame() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                String now = text(screen, R.id.launchMessageText) + text(screen, R.id.launchMessageText2);
                if (!now.equals(shown)) {
                    System.out.println("  " + now);
                    shown = now;
                }
                Thread.sleep(50);
            }
            // the game's script joins a voice channel and leaves it
            GameLauncher game = main.get().getLauncher();
            // These names reach the interfaces MainActivity registers in setAgoraInterfaces; the
            // join message is JSON whose fields are all strings.
            game.callFromGame("initAgoraSDK", "");
            game.callFromGame("joinVoiceChannel", "{\"channelName\":\"room\",\"token\":\"\",\"uidStr\":\"7\",\"cRoleStr\":\"1\",\"roomType\":\"music\"}");
            game.callFromGame("leaveVoiceChannel", "");
        } finally {
            // Both activities are destroyed before the server stops. MainActivity's onDestroy
            // unregisters from EventBus and unbinds its service.
            upload.destroy();
            main.destroy();
            server.stop();
        }
    }
}
