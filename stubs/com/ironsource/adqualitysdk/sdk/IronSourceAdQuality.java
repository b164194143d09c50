package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ironSource Ad Quality (a service, not rebuilt): initialize only logs its app key
 * and test mode under the tag "LevelPlay".
 */
public class IronSourceAdQuality {
    private static final IronSourceAdQuality instance = new IronSourceAdQuality();

    private IronSourceAdQuality() {
    }

    public static IronSourceAdQuality getInstance() {
        return instance;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        Log.i("LevelPlay", "adQuality initialize " + appKey + " testMode=" + config.testMode);
    }
}
