package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener (a service, not rebuilt): told when the
 * connection to the billing service is set up or lost.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
