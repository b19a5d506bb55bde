// Stand-in for Baidu's game SDK (a sign-in and billing service that can't be had here): analytics
// record nothing.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
    public ActivityAnalytics(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
