package com.unity3d.mediation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the LevelPlay mediation SDK's entry point (a service, not rebuilt): init logs its
 * app key under the tag "LevelPlay" and succeeds, or fails when the device has no active network,
 * reporting on the main thread.
 */
public final class LevelPlay {
    private LevelPlay() {
    }

    public static void init(Context context, LevelPlayInitRequest initRequest, LevelPlayInitListener initListener) {
        Log.i("LevelPlay", "init " + initRequest.getAppKey());
        boolean online = context.getSystemService(ConnectivityManager.class).getActiveNetwork() != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                initListener.onInitSuccess(new LevelPlayConfiguration());
            } else {
                initListener.onInitFailed(new LevelPlayInitError());
            }
        });
    }
}
