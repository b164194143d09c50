package org.godotengine.godot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the engine's IO helper: only openURI, which views the URI in another activity.
 */
public class GodotIO {
    private final Activity activity;

    public GodotIO(Activity activity) {
        this.activity = activity;
    }

    /** Returns 0 when the view activity was started, -1 otherwise. */
    public int openURI(String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return 0;
        } catch (ActivityNotFoundException e) {
            Log.e("godot", "Unable to open URI " + uri, e);
            return -1;
        }
    }
}
