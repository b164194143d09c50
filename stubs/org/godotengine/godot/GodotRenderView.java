package org.godotengine.godot;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the engine's render view: a plain view that fills the activity, where the engine
 * would draw.
 */
public class GodotRenderView {
    private final View view;

    public GodotRenderView(Context context) {
        view = new View(context);
    }

    public View getView() {
        return view;
    }
}
