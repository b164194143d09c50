package com.ironsource.mediationsdk.impressionData;

/**
 * Stand-in for ironSource's impression listener (a service, not rebuilt): told of each ad
 * impression.
 */
public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
