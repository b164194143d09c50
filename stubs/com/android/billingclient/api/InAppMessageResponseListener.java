package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's InAppMessageResponseListener (a service, not rebuilt): told the
 * outcome of showing in-app messages.
 */
public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
