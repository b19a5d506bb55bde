/*
 * Passes the intent array and options bundle unchanged to Context.startActivities to launch those
 * activities together.
 */
package android.th.support.v4.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ThContextCompatJellybean {
    public static void startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }
}
