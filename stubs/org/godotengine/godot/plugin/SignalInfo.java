package org.godotengine.godot.plugin;

import java.util.Objects;

/**
 * Stand-in for the engine's signal declaration: a name and its argument types.
 */
public final class SignalInfo {
    private final String name;
    private final Class<?>[] paramTypes;

    public SignalInfo(String name, Class<?>... paramTypes) {
        // Godot throws on an empty signal name; this stub accepts any.
        this.name = name;
        this.paramTypes = paramTypes;
    }

    public String getName() {
        return name;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SignalInfo && ((SignalInfo) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}
