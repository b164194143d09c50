package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's options (a service, not rebuilt): m is the default games sign-in;
 * Builder.e(serverClientId) asks for a server auth code for that server, which the sign-in screen
 * is told through its Intent's "server_client_id" extra.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions m = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        public Builder e(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
