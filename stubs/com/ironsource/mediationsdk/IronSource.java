package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ironSource mediation SDK's entry point (a service, not rebuilt): keeps the
 * impression listeners (process-wide, as the SDK does) and hands them each impression; meta data
 * and the test suite are only logged under the tag "LevelPlay".
 */
public class IronSource {
    private static final String TAG = "LevelPlay";
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();

    private IronSource() {
    }

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "setMetaData " + key + "=" + value);
    }

    public static void launchTestSuite(Activity activity) {
        Log.i(TAG, "launchTestSuite");
    }

    public static synchronized void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static synchronized void removeImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    /** Used by the interstitial stand-in: an ad was shown, so its impression is reported. */
    public static void reportImpression(ImpressionData impressionData) {
        List<ImpressionDataListener> listeners;
        synchronized (IronSource.class) {
            listeners = new ArrayList<>(impressionListeners);
        }
        for (ImpressionDataListener listener : listeners) {
            listener.onImpressionSuccess(impressionData);
        }
    }

    /** No ad stays on screen across the life cycle here, so there is nothing to pause. */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
