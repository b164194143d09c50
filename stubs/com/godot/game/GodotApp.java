package com.godot.game;

import org.godotengine.godot.GodotActivity;

/**
 * Stand-in for the engine template's main activity: the app's launcher activity.
 */
public class GodotApp extends GodotActivity {
}
