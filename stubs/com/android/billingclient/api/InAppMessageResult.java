package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's InAppMessageResult (a service, not rebuilt): the response code of
 * showing in-app messages (0: no action needed).
 */
public final class InAppMessageResult {
    public @interface InAppMessageResponseCode {
        int NO_ACTION_NEEDED = 0;
    }

    private final int responseCode;

    InAppMessageResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
