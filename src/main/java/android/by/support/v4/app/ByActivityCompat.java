/*
 * Passes permission requests straight to the Activity's own requestPermissions, and declares a
 * callback interface for permission results.
 */
package android.by.support.v4.app;

import android.app.Activity;

public class ByActivityCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
