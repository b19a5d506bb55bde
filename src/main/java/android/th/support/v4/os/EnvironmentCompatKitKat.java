/*
 * Returns the storage state string for the volume holding the given path, via
 * Environment.getStorageState.
 */
package android.th.support.v4.os;

import android.os.Environment;

import java.io.File;

class EnvironmentCompatKitKat {
    public static String getStorageState(File path) {
        return Environment.getStorageState(path);
    }
}
