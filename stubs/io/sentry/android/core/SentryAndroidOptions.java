package io.sentry.android.core;

import io.sentry.SentryOptions;

/**
 * Stand-in for the Sentry Android SDK's options (not rebuilt): the real SentryOptions plus the
 * Android setting that the app sets. The stand-in watches for no ANRs, so the setting is only
 * kept.
 */
public class SentryAndroidOptions extends SentryOptions {
    private boolean attachAnrThreadDump;

    public SentryAndroidOptions() {
    }

    public void setAttachAnrThreadDump(boolean attachAnrThreadDump) {
        this.attachAnrThreadDump = attachAnrThreadDump;
    }
}
