package io.sentry.android.core;

import android.content.Context;

import io.sentry.OptionsContainer;
import io.sentry.Sentry;

/**
 * Stand-in for the Sentry Android SDK's entry point (not rebuilt): hands the app's configuration
 * on to the real io.sentry Sentry.init, with SentryAndroidOptions as the options, in global hub
 * mode as on Android. It gathers no device data from the context.
 */
public final class SentryAndroid {
    private SentryAndroid() {
    }

    public static void init(Context context, Sentry.OptionsConfiguration<SentryAndroidOptions> configuration) {
        try {
            Sentry.init(OptionsContainer.create(SentryAndroidOptions.class), configuration, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to create the Sentry options", e);
        }
    }
}
