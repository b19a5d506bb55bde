/*
 * Forwards to Activity.getReferrer and returns the Uri it reports for the given activity.
 */
package android.th.support.v4.app;

import android.app.Activity;
import android.net.Uri;

class ThActivityCompat22 {
    public static Uri getReferrer(Activity activity) {
        return activity.getReferrer();
    }
}
