package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's AccountIdentifiers (a service, not rebuilt): the obfuscated account
 * id that a purchase's JSON carries.
 */
public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    /** The obfuscated account id, or null. */
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
