package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Stand-in for the Play Install Referrer client (the Play Store's service, not rebuilt). The store
 * answers FEATURE_NOT_SUPPORTED unless a test's own call set a referrer with setReferrer, then OK.
 */
public class InstallReferrerClient {
    private static volatile String referrer;

    public static void setReferrer(String value) {
        referrer = value;
    }

    /**
     * The context is ignored in this stub, while the Install Referrer library uses it to bind to
     * the Play Store's service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public @interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    public static class ReferrerDetails {
        private final String installReferrer;

        ReferrerDetails(String installReferrer) {
            this.installReferrer = installReferrer;
        }

        public String getInstallReferrer() {
            return installReferrer;
        }
    }

    private String answered;

    public void startConnection(InstallReferrerStateListener listener) {
        answered = referrer;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(
                answered == null ? InstallReferrerResponse.FEATURE_NOT_SUPPORTED : InstallReferrerResponse.OK));
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        return new ReferrerDetails(answered);
    }
}
