package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for Facebook Audience Network's AdSettings (a service, not rebuilt): records the data
 * processing options that the app sets, in the log.
 */
public final class AdSettings {
    private static final String TAG = "AdSettings";

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] dataProcessingOptions, int country, int state) {
        Log.i(TAG, "setDataProcessingOptions " + Arrays.toString(dataProcessingOptions)
                + " country=" + country + " state=" + state);
    }
}
