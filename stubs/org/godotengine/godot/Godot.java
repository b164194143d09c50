package org.godotengine.godot;

import android.app.Activity;
import android.util.Log;

import org.godotengine.godot.plugin.GodotPlugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Godot engine host (not rebuilt here). It holds the activity, the render view,
 * the engine's IO and the loaded plugins; the engine side calls a plugin method by name (only
 * the public methods that the plugin lists) and receives the signals that plugins emit.
 */
public class Godot {
    private static final String TAG = "godot";

    /** The engine side's receiver of plugin signals. */
    public interface SignalReceiver {
        void onSignal(String pluginName, String signalName, Object[] args);
    }

    private static final List<SignalReceiver> receivers = new ArrayList<>();

    private final Activity activity;
    private final GodotRenderView renderView;
    private final GodotIO io;
    private final Map<String, GodotPlugin> plugins = new LinkedHashMap<>();

    public Godot(Activity activity) {
        this.activity = activity;
        this.renderView = new GodotRenderView(activity);
        this.io = new GodotIO(activity);
    }

    public static void addSignalReceiver(SignalReceiver receiver) {
        synchronized (receivers) {
            receivers.add(receiver);
        }
    }

    public static void removeSignalReceiver(SignalReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public GodotRenderView getRenderView() {
        return renderView;
    }

    public GodotIO getIo() {
        return io;
    }

    public void registerPlugin(GodotPlugin plugin) {
        plugins.put(plugin.getPluginName(), plugin);
    }

    public List<GodotPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    /** Engine side: a plugin's signal arrives here. */
    public void receiveSignal(String pluginName, String signalName, Object[] args) {
        Log.i(TAG, "signal " + pluginName + "." + signalName + " " + Arrays.toString(args));
        synchronized (receivers) {
            for (SignalReceiver receiver : receivers) {
                receiver.onSignal(pluginName, signalName, args);
            }
        }
    }

    /**
     * Engine side: calls a plugin method by name, as a script does, converting numbers to the
     * parameter types. Refuses a method that the plugin does not list or that is not public.
     */
    public Object callPluginMethod(String pluginName, String methodName, Object... args) throws Exception {
        GodotPlugin plugin = plugins.get(pluginName);
        if (plugin == null) {
            throw new IllegalArgumentException("No plugin " + pluginName);
        }
        if (!plugin.getPluginMethods().contains(methodName)) {
            throw new IllegalArgumentException(pluginName + " does not list " + methodName);
        }
        for (Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length
                    && Modifier.isPublic(method.getModifiers())) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(args[i], types[i]);
                }
                return method.invoke(plugin, values);
            }
        }
        throw new IllegalArgumentException(pluginName + "." + methodName + " is not a public method taking "
                + args.length + " arguments");
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        return value;
    }
}
