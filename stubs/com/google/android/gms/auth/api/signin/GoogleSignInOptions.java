package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's options (a service, not rebuilt): DEFAULT_GAMES_SIGN_IN is the default games
 * sign-in; Builder.requestServerAuthCode(serverClientId) asks for a server auth code for that server, which the sign-in screen
 * is told through its Intent's "server_client_id" extra.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
