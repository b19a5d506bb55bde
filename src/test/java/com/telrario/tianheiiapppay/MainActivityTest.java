/*
 * Runs the game app's startup flow under Robolectric. MainActivity hands off to UploadActivity,
 * which asks for consent, checks a local update server and unpacks resources before launching the
 * game. Each test sets its preconditions through shared preferences and files (installed,
 * consented) and starts an UpdateServer with a version and a message. It then calls launch and
 * polls with await until the launcher reports the game's path, URL and update flag. Controllers
 * are kept in running so quit and the After hook destroy them; the server is stopped after each
 * test.
 */
package com.telrario.tianheiiapppay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrenor.baidu.R;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The URL the launcher is expected to receive, served by UpdateServer on the loopback
     * interface.
     */
    private static final String GAME_URL = "http://127.0.0.1:18080/killGameH5Native/index.html";
    /**
     * Newest controller first, so destruction runs in reverse start order.
     */
    private final List<ActivityController<?>> running = new ArrayList<>();
    private UpdateServer server;

    @After
    public void stop() {
        quit();
        if (server != null) {
            server.stop();
        }
    }

    private void quit() {
        for (ActivityController<?> controller : running) {
            controller.destroy();
        }
        running.clear();
    }

    /**
     * The tests show: version 1 leaves nothing to update and version 2 triggers a download, while
     * a non-empty message starts the game without updating.
     */
    private void serve(int version, String message) throws Exception {
        server = new UpdateServer(version, message);
        server.start();
    }

    /** Launches MainActivity, opens the UploadActivity it starts and lets the splash pass. */
    private UploadActivity launch() {
        // MainActivity only starts UploadActivity, which has to be built separately from the
        // captured intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UploadActivity> upload = Robolectric.buildActivity(UploadActivity.class, intent).setup();
        running.add(0, main);
        running.add(0, upload);
        // The consent buttons are absent until the splash has passed.
        assertNull(upload.get().findViewById(R.id.ty));
        // 1 s fade-in, then 1 s delay
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return upload.get();
    }

    /**
     * Destroys the running activities first, so the second start sees only the preferences and
     * files the first one left.
     */
    private UploadActivity relaunch() {
        quit();
        return launch();
    }

    /** Marks the packaged resources as installed, so the start keeps what is already unpacked. */
    private static File installed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("gameVersion", Activity.MODE_PRIVATE)
                .edit().putInt("old_install_Code", 1).commit();
        // The directory mirrors the game URL under the unpacked files, so tests can place files
        // where an update would write.
        File dir = new File(UploadActivity.getFilePath(RuntimeEnvironment.getApplication(), "KillGameMobile")
                + "/http/127.0.0.1#0A18080/killGameH5Native/");
        dir.mkdirs();
        return dir;
    }

    private static void consented() {
        // Storing "1" under the agreement key makes the start skip the consent screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("CheckXieYiFile", Activity.MODE_PRIVATE)
                .edit().putString("checkXieYi", "1").commit();
    }

    /** Idles the main looper until result gives non-null, for at most 10 s. */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit; idling each round delivers results posted from
        // background work.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static String[] awaitGame() throws InterruptedException {
        // getGame stays null until the game has been started, then returns path, URL and update
        // flag.
        return await(() -> AppConst.MAIN_ACTIVITY.getLauncher().getGame());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** AppConst.exit() ends with System.exit; it is turned into a SecurityException here. */
    private static void assertExits(Runnable action) {
        // checkPermission is overridden empty so that installing the manager and running the
        // action are allowed; only exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, action::run);
        } finally {
            // Removing the manager in finally keeps a failed assertion from blocking exit in later
            // tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void startAsksConsentOnceThenStartsTheGame() throws Exception {
        serve(1, "");
        UploadActivity upload = launch();
        assertTrue(text(upload, R.id.info).contains("《隐私政策》"));
        assertTrue(text(upload, R.id.info1).contains("《用户协议》"));
        // Clicking agree shows the progress text and goes on to the update check.
        upload.findViewById(R.id.ty).performClick();
        assertNotNull(upload.findViewById(R.id.launchMessageText));
        // nothing newer than the packaged resources
        assertArrayEquals(new String[]{UploadActivity.getFilePath(upload, "KillGameMobile") + "/", GAME_URL, "0"}, awaitGame());
        assertTrue(upload.isFinishing());

        // Consent is now stored, so the second launch goes straight to the progress screen.
        upload = relaunch();
        assertNull(upload.findViewById(R.id.ty));
        assertNotNull(upload.findViewById(R.id.launchMessageText));
        awaitGame();
    }

    @Test
    public void consentLinksOpenThePagesAndTheArrowReturns() {
        UploadActivity upload = launch();
        int[] links = {R.id.info, R.id.info1};
        String[] pages = {"隐私政策", "用户协议"};
        for (int i = 0; i < links.length; i++) {
            TextView info = (TextView) upload.findViewById(links[i]);
            Spanned text = (Spanned) info.getText();
            // Clicks the first clickable span of each consent text. That opens the page in the
            // WebView under a titled header, and the back arrow then returns to the consent
            // buttons.
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(info);
            assertEquals("天黑请闭眼·" + pages[i], text(upload, R.id.tablename));
            assertNotNull(shadowOf((WebView) upload.findViewById(R.id.webview1)).getLastLoadedUrl());
            upload.findViewById(R.id.fanhui).performClick();
            assertNotNull(upload.findViewById(R.id.ty));
        }
    }

    @Test
    public void disagreeingExits() {
        UploadActivity upload = launch();
        // Disagreeing ends in AppConst.exit, which throws under the blocking manager; the activity
        // is still marked finishing.
        assertExits(() -> upload.findViewById(R.id.bty).performClick());
        assertTrue(upload.isFinishing());
    }

    @Test
    public void newerGroupsAreDownloadedThenTheGameStarts() throws Exception {
        consented();
        serve(2, "");
        UploadActivity upload = launch();
        String preloadPath = UploadActivity.getFilePath(upload, "KillGameMobile") + "/";
        // Server version 2 gives update flag 1, and the progress text shows both groups done.
        assertArrayEquals(new String[]{preloadPath, GAME_URL, "1"}, awaitGame());
        assertEquals("2/2 100%", text(upload, R.id.launchMessageText2));
        File dir = new File(preloadPath + "http/127.0.0.1#0A18080/killGameH5Native/");
        // The downloaded game group is unpacked and its zip removed. gameInfo.json records 2 for
        // game and default.res.json and keeps 1 for loader.res.json, which is not written.
        assertTrue(new File(dir, "default.res.json").exists());
        assertTrue(new File(dir, "game").exists());
        assertFalse(new File(dir, "loader.res.json").exists());
        assertFalse(new File(dir, "game.zip").exists());
        JSONObject gameInfo = upload.getJsonFromFile(new File(dir, "gameInfo.json"));
        assertEquals(2, gameInfo.getInt("game"));
        assertEquals(2, gameInfo.getInt("default.res.json"));
        assertEquals(1, gameInfo.getInt("loader.res.json"));

        // On relaunch the flag still reads 1, but nothing is downloaded, so the progress text
        // stays empty.
        UploadActivity again = relaunch();
        assertEquals("1", awaitGame()[2]);
        assertEquals("", text(again, R.id.launchMessageText2));
    }

    @Test
    public void anEmptyVersionFileIsWrittenAgain() throws Exception {
        consented();
        // An empty gameInfo.json must not stop the start; with server version 1 the game starts
        // with flag 0.
        new File(installed(), "gameInfo.json").createNewFile();
        serve(1, "");
        launch();
        assertEquals("0", awaitGame()[2]);
    }

    @Test
    public void aGroupThatCannotBeUnpackedShowsTips() throws Exception {
        consented();
        // A directory inside game gets in the way of unpacking the new group. UploadActivity then
        // starts VersionTipsActivity with errorFlg GetZipError.
        new File(installed(), "game/in-the-way").mkdirs();
        serve(2, "");
        UploadActivity upload = launch();
        Intent intent = await(() -> shadowOf(upload).getNextStartedActivity());
        assertEquals(VersionTipsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("GetZipError", intent.getStringExtra("errorFlg"));
    }

    @Test
    public void aServerMessageStartsTheGameWithoutUpdating() throws Exception {
        consented();
        // Even with version 2 available, a server message starts the game with flag 0 and no
        // progress.
        serve(2, "维护中");
        UploadActivity upload = launch();
        assertEquals("0", awaitGame()[2]);
        assertEquals("", text(upload, R.id.launchMessageText2));
    }

    @Test
    public void unreachableServerShowsTipsAndReconnectRetries() throws Exception {
        consented();
        // No server runs yet, so the version check fails and the tips activity shows the network
        // error dialog.
        UploadActivity upload = launch();
        Intent intent = await(() -> shadowOf(upload).getNextStartedActivity());
        ActivityController<VersionTipsActivity> tips = Robolectric.buildActivity(VersionTipsActivity.class, intent).setup();
        running.add(0, tips);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请检查您的网络连接", shadowOf(dialog).getMessage().toString());

        // The server starts only now, so the positive button's retry reaches it and the tips
        // activity finishes.
        serve(1, "");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0", awaitGame()[2]);
        assertTrue(tips.get().isFinishing());
    }

    @Test
    public void backOnTheUpdateScreenExits() throws Exception {
        consented();
        serve(1, "");
        UploadActivity upload = launch();
        // Back on the update screen exits the same way as disagreeing does.
        assertExits(() -> upload.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(upload.isFinishing());
        // the update goes on in the background; let it end within this test
        awaitGame();
    }
}
