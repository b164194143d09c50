package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

/**
 * Stand-in for LevelPlay's interstitial ad (a service, not rebuilt): a load always fills it and
 * makes it ready; showing it reports displayed, an impression to the impression listeners, then
 * closed, and uses it up. Load and show are logged under the tag "LevelPlay". The network,
 * instance and revenue of the fill come from a test's own call fillNextLoad(...); without one
 * they are empty.
 */
public class LevelPlayInterstitialAd {
    private static final String TAG = "LevelPlay";
    private static final String AD_FORMAT = "interstitial";
    private static ImpressionData nextFill;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private ImpressionData fill;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the network, instance and revenue that the next load is filled with. */
    public static synchronized void fillNextLoad(String adNetwork, String instanceName, double revenue) {
        nextFill = new ImpressionData(AD_FORMAT, adNetwork, instanceName, revenue);
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        synchronized (LevelPlayInterstitialAd.class) {
            fill = nextFill != null ? nextFill : new ImpressionData(AD_FORMAT, null, null, 0);
            nextFill = null;
        }
        LevelPlayAdInfo adInfo = adInfo();
        mainHandler.post(() -> listener.onAdLoaded(adInfo));
    }

    public boolean isAdReady() {
        return fill != null;
    }

    public void showAd(Activity activity, String placementName) {
        Log.i(TAG, "showAd " + adUnitId + " placement=" + placementName);
        if (fill == null) {
            mainHandler.post(() -> listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, "no ad ready"), null));
            return;
        }
        ImpressionData impression = fill;
        LevelPlayAdInfo adInfo = adInfo();
        fill = null;
        mainHandler.post(() -> {
            listener.onAdDisplayed(adInfo);
            IronSource.reportImpression(impression);
            listener.onAdClosed(adInfo);
        });
    }

    private LevelPlayAdInfo adInfo() {
        return new LevelPlayAdInfo(adUnitId, fill.getAdNetwork());
    }
}
