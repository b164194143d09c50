/*
 * Exposes Sentry error reporting to a Godot game through a plugin named Sentry. The constructor
 * reads the Sentry DSN from the app's manifest meta-data and starts the Sentry Android SDK. It
 * also registers a callback that attaches the game's log and settings files from the app's files
 * directory to each outgoing event. Godot can then call the three methods listed by
 * getPluginMethods, which record a breadcrumb, send a message or send a test exception through the
 * static Sentry API, so they rely on the constructor having initialised it.
 */
package com.melririx.rogue.plugin.sentry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import androidx.collection.ArraySet;

import io.sentry.Attachment;
import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class SentryPlugin extends GodotPlugin {

    private static final String TAG = SentryPlugin.class.getSimpleName();

    public SentryPlugin(Godot godot) {
        super(godot);

        Log.d(TAG, "SentryPlugin");
        // Resolved once and captured by the beforeSend lambda, so every attachment path is built
        // against the same internal files directory.
        String absolutePath = godot.getActivity().getFilesDir().getAbsolutePath();
        try {
            final Context activity = godot.getActivity();
            final ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA
            );

            final Bundle bundle = ai.metaData;
            final String dsn = bundle.getString("io.sentry.dsn");

            // Initialises with the application context, which outlives the activity.
            SentryAndroid.init(activity.getApplicationContext(), options -> {
                options.setDsn(dsn);
                options.setAttachAnrThreadDump(true);
                // Attach the game's log and settings files to every event sent.
                options.setBeforeSend((event, hint) -> {
                    // The attachment list is rebuilt inside the callback, so each event refers to
                    // the files at the moment it is sent.
                    hint.addAttachment(new Attachment(absolutePath + "/logs/godot.log"));
                    hint.addAttachment(new Attachment(absolutePath + "/logfile.txt"));
                    hint.addAttachment(new Attachment(absolutePath + "/SysLog.txt"));
                    hint.addAttachment(new Attachment(absolutePath + "/settings.cfg"));
                    hint.addAttachment(new Attachment(absolutePath + "/GlobalOptions.dna"));
                    hint.addAttachment(new Attachment(absolutePath + "/GameLogs/Lobby.txt"));
                    hint.addAttachment(new Attachment(absolutePath + "/GameLogs/SinglePlayer.txt"));
                    hint.addAttachment(new Attachment(absolutePath + "/GameLogs/SinglePlayer_Master.txt"));
                    hint.addAttachment(new Attachment(absolutePath + "/GameLogs/SinglePlayer_1.txt"));
                    hint.addAttachment(new Attachment(absolutePath + "/GameLogs/SinglePlayer_2.txt"));
                    // Returning the event unchanged lets it be sent; returning null would drop it.
                    return event;
                });
            });
        } catch (PackageManager.NameNotFoundException e) {
            // On this path Sentry is never initialised, but the plugin object is still
            // constructed.
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
    }

    @NonNull
    @Override
    public String getPluginName() {
        return "Sentry";
    }

    /**
     * A list of all the methods from this plugin available in Godot.
     */
    @NonNull
    @Override
    public List<String> getPluginMethods() {
        // Each name must match a public method below exactly, since these strings are what the
        // Godot side calls.
        return Arrays.asList("breadcrumb", "capture_error", "test_exception");
    }

    /**
     * A list of all the signals from this plugin available in Godot.
     */
    @NonNull
    @Override
    public Set<SignalInfo> getPluginSignals() {
        // Empty: this plugin declares no signals.
        Set<SignalInfo> signals = new ArraySet<>();
        return signals;
    }

    /**
     * Adds the text as a breadcrumb, which Sentry keeps and includes with later events rather than
     * sending on its own.
     */
    public void breadcrumb(String messsage) {
        Log.d(TAG, "[breadcrumb] messsage: " + messsage);
        final Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setMessage(messsage);
        Sentry.addBreadcrumb(breadcrumb);
    }

    public void capture_error(String error) {
        Log.d(TAG, "[capture_error] error: " + error);
        // Sends the string as a message event; the beforeSend callback still adds the file
        // attachments.
        Sentry.captureMessage(error);
    }

    public void test_exception() {
        Log.d(TAG, "[test_exception]");

        // Throws and catches a real exception so the captured event carries a stack trace from
        // this method.
        try {
            throw new Exception("This is a test.");
        } catch (Exception e) {
            Sentry.captureException(e);
        }
    }
}
