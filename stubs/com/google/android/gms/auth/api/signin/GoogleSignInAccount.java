package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's account (a service, not rebuilt): the ID, display name and server
 * auth code that the sign-in screen answered with.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String displayName, String serverAuthCode) {
        this.id = id;
        this.displayName = displayName;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
