package com.facebook;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

/**
 * Stand-in for the Facebook SDK's CallbackManager (a service, not rebuilt): hands an activity
 * result to whatever registered for its request code (the login manager, the share dialog).
 */
public final class CallbackManager {
    private static final String TAG = "CallbackManager";

    /** A receiver of the results for one request code. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** Returns whether a callback took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            Log.d(TAG, "No callback for request code " + requestCode);
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
