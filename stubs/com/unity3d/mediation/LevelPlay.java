package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the LevelPlay mediation SDK's entry point (a service, not rebuilt): init logs its
 * app key under the tag "LevelPlay" and succeeds, reporting on the main thread.
 */
public final class LevelPlay {
    private LevelPlay() {
    }

    public static void init(Context context, LevelPlayInitRequest initRequest, LevelPlayInitListener initListener) {
        Log.i("LevelPlay", "init " + initRequest.getAppKey());
        new Handler(Looper.getMainLooper()).post(() -> initListener.onInitSuccess(new LevelPlayConfiguration()));
    }
}
