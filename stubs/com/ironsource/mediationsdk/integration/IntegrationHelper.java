/* Stand-in for the IronSource mediation SDK (not served here): no ad network behind it; see IronSource. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    /** The stand-in has no adapters to check: it says so. */
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "validateIntegration: no adapters in the stand-in");
    }
}
