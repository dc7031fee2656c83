/*
 * Answers platform questions for the library from one stored application context: whether the
 * screen is large, and which channel the manifest names. DataTJManager.init calls setContext;
 * until something does, sContext is null and both queries throw.
 */
package com.google.extra.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

/** Platform helper of the library. It is given the app's context once, at the start (DataTJManager.init). */
public class Utils {

    private static Context sContext;

    public static void setContext(Context context) {
        // Keeps the application context rather than the activity, so the static field does not
        // hold on to one activity.
        sContext = context.getApplicationContext();
    }

    /** True on a large screen (a pad). */
    public static boolean isPad() {
        // Only the size bits of screenLayout are compared, so large and xlarge screens both count
        // as a pad because both are at or above LARGE.
        int size = sContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The channel the app ships on: the manifest meta-data "CHANNEL", or "" when it has none. */
    public static String getChannel() {
        try {
            Bundle metaData = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String channel = metaData == null ? null : metaData.getString("CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
