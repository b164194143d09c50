package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingResult (a service, not rebuilt): the response code of an
 * answer, with an empty debug message.
 */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "";
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + getDebugMessage();
    }
}
