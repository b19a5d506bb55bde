package com.telrario.tianheiiapppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import engine.GameLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private GameLauncher launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConst.MAIN_ACTIVITY = this;
        launcher = new GameLauncher();
        EventBus.getDefault().register(this);
        startActivity(new Intent(this, UploadActivity.class));
    }

    // UploadActivity posts it from a background thread once the resources are up to date.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        try {
            JSONObject gameInfo = new JSONObject(event.message);
            AppConst.UPLOAD_ACTIVITY.finish();
            launcher.startGame(gameInfo.getString("preloadPath"), gameInfo.getString("gameUrl"), gameInfo.getString("updateFlg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GameLauncher getLauncher() {
        return launcher;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
