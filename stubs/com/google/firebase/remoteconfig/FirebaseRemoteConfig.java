package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for Firebase Remote Config (a service, not rebuilt): the service holds only the values
 * that a test's own call set with setRemoteValues (none at first); fetchAndActivate() fetches
 * and activates them, getKeysByPrefix(prefix) and getString(key) read the active ones.
 */
public final class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;
    private static Map<String, String> remoteValues = new HashMap<>();

    private Map<String, String> activeValues = new TreeMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** A test's own call: the values that the service holds; null makes every fetch fail. */
    public static synchronized void setRemoteValues(Map<String, String> values) {
        remoteValues = values == null ? null : new HashMap<>(values);
    }

    /** Fetches and activates; the result tells whether the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        synchronized (FirebaseRemoteConfig.class) {
            if (remoteValues == null) {
                Log.d(TAG, "fetch failed");
                source.setException(new IOException("The remote config service cannot be reached"));
            } else {
                Map<String, String> fetched = new TreeMap<>(remoteValues);
                boolean changed = !fetched.equals(activeValues);
                activeValues = fetched;
                source.setResult(changed);
            }
        }
        return source.getTask();
    }

    /** The active keys that start with the prefix (all of them for null). */
    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : activeValues.keySet()) {
            if (prefix == null || key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** The active value of the key as a string, "" when there is none. */
    public synchronized String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
