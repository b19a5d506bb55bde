/*
 * Checks a permission through the context's own checkSelfPermission and returns its result
 * unchanged.
 */
package android.by.support.v4.content;

import android.content.Context;

public class ByContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
