package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for ironSource's integration helper (a service, not rebuilt): validating the
 * integration is only logged under the tag "LevelPlay".
 */
public class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        Log.i("LevelPlay", "validateIntegration");
    }
}
