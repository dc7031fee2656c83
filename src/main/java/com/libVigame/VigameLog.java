/*
 * Passes info and error messages straight to android.util.Log under the caller's tag, so the
 * agents log through one place.
 */
package com.libVigame;

import android.util.Log;

/** Log of the library's agents. */
public class VigameLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
