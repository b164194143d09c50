package org.godotengine.godot;

import java.util.HashMap;

/**
 * Stand-in for the engine's Dictionary: a map from key to value that the engine turns into a
 * script dictionary.
 */
public class Dictionary extends HashMap<String, Object> {
    public String[] get_keys() {
        return keySet().toArray(new String[0]);
    }
}
