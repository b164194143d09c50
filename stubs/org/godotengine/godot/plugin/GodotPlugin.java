package org.godotengine.godot.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import org.godotengine.godot.Godot;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the engine's plugin base class: the engine loads a plugin with its Godot, forwards
 * the activity's life cycle to it and receives the signals that it declares.
 */
public abstract class GodotPlugin {
    private static final String TAG = "GodotPlugin";

    private final Godot godot;

    public GodotPlugin(Godot godot) {
        this.godot = godot;
    }

    protected Godot getGodot() {
        return godot;
    }

    protected Activity getActivity() {
        return godot.getActivity();
    }

    protected void runOnUiThread(Runnable action) {
        godot.getActivity().runOnUiThread(action);
    }

    public abstract String getPluginName();

    public List<String> getPluginMethods() {
        return Collections.emptyList();
    }

    public Set<SignalInfo> getPluginSignals() {
        return Collections.emptySet();
    }

    public View onMainCreate(Activity activity) {
        return null;
    }

    public void onMainResume() {
    }

    public void onMainPause() {
    }

    public void onMainDestroy() {
    }

    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onMainRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Hands the signal to the engine; refuses one that getPluginSignals() does not declare or whose
     * arguments differ in count or type from the declaration (null passes any type).
     */
    protected void emitSignal(String signalName, Object... signalArgs) {
        for (SignalInfo info : getPluginSignals()) {
            if (!info.getName().equals(signalName)) {
                continue;
            }
            Class<?>[] types = info.getParamTypes();
            if (types.length != signalArgs.length) {
                Log.w(TAG, "Signal " + signalName + " takes " + types.length + " arguments, got " + signalArgs.length);
                return;
            }
            for (int i = 0; i < types.length; i++) {
                if (signalArgs[i] != null && !types[i].isInstance(signalArgs[i])) {
                    Log.w(TAG, "Signal " + signalName + " argument " + i + " is not a " + types[i].getName());
                    return;
                }
            }
            godot.receiveSignal(getPluginName(), signalName, signalArgs);
            return;
        }
        Log.w(TAG, "Signal " + signalName + " is not registered by " + getPluginName());
    }
}
