package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's ConsumeResponseListener (a service, not rebuilt): told the result of
 * a consumption and the purchase token.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
