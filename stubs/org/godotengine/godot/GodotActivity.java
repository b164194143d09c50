package org.godotengine.godot;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import org.godotengine.godot.plugin.GodotPlugin;

/**
 * Stand-in for the engine's main activity: makes the Godot, shows its render view, loads every
 * plugin that the manifest names in an "org.godotengine.plugin.v2.NAME" meta-data entry and
 * forwards the life cycle to each one.
 */
public class GodotActivity extends Activity {
    private static final String TAG = "GodotActivity";
    private static final String PLUGIN_PREFIX = "org.godotengine.plugin.v2.";

    private Godot godot;

    public Godot getGodot() {
        return godot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        godot = new Godot(this);
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        layout.addView(godot.getRenderView().getView());
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    if (key.startsWith(PLUGIN_PREFIX)) {
                        Class<?> cls = Class.forName(info.metaData.getString(key));
                        godot.registerPlugin((GodotPlugin) cls.getConstructor(Godot.class).newInstance(godot));
                    }
                }
            }
        } catch (Exception e) {
            // Godot logs and skips a plugin that fails to load, while this stub stops the whole
            // activity at the first failure.
            throw new IllegalStateException("Unable to load the plugins", e);
        }
        for (GodotPlugin plugin : godot.getPlugins()) {
            Log.d(TAG, "Loaded plugin " + plugin.getPluginName());
            View view = plugin.onMainCreate(this);
            if (view != null) {
                layout.addView(view);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (GodotPlugin plugin : godot.getPlugins()) {
            plugin.onMainResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (GodotPlugin plugin : godot.getPlugins()) {
            plugin.onMainPause();
        }
    }

    @Override
    protected void onDestroy() {
        for (GodotPlugin plugin : godot.getPlugins()) {
            plugin.onMainDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (GodotPlugin plugin : godot.getPlugins()) {
            plugin.onMainActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (GodotPlugin plugin : godot.getPlugins()) {
            plugin.onMainRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
