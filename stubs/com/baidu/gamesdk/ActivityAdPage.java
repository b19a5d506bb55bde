// Stand-in for Baidu's game SDK (a sign-in and billing service that can't be had here): the ad page
// shows nothing.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
    public interface Listener {
        void onClose();
    }

    public ActivityAdPage(Activity activity, Listener listener) {
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
