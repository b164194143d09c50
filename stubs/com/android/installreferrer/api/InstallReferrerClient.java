package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Stand-in for the Play Install Referrer client (the Play Store's service, not rebuilt), under the
 * short names that RogueAndroid calls: c(context).a() builds it, d(listener) connects, b() gives
 * the details and their a() the referrer. The store answers FEATURE_NOT_SUPPORTED (2) unless a
 * test's own call set a referrer with setReferrer, then OK (0).
 */
public class InstallReferrerClient {
    private static volatile String referrer;

    public static void setReferrer(String value) {
        referrer = value;
    }

    public static Builder c(Context context) {
        return new Builder();
    }

    public static class Builder {
        public InstallReferrerClient a() {
            return new InstallReferrerClient();
        }
    }

    public static class ReferrerDetails {
        private final String installReferrer;

        ReferrerDetails(String installReferrer) {
            this.installReferrer = installReferrer;
        }

        public String a() {
            return installReferrer;
        }
    }

    private String answered;

    public void d(InstallReferrerStateListener listener) {
        answered = referrer;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(answered == null ? 2 : 0));
    }

    public ReferrerDetails b() throws RemoteException {
        return new ReferrerDetails(answered);
    }
}
