package com.melririx.rogue;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.godotengine.godot.Dictionary;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The start: `mvn -q test -Dtest=GameScript -Dscript=FILE` starts GodotApp and runs each line of
 * FILE as the engine would, printing every signal that a plugin emits as `signal NAME [args]`.
 * Lines: `Plugin.method [json args]`, `result OK|CANCELED {json extras}`, `intent [URI] {json
 * extras}`, `message {"title", "body", "data"}`, `restart`, `fetch URL [FILE]`; lines starting with
 * # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScript {
    private GameHost host;
    private int printed;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        assertNotNull("Give the script with -Dscript=FILE", script);
        try (GameHost gameHost = new GameHost()) {
            host = gameHost;
            host.start();
            printSignals();
            for (String line : Files.readAllLines(Paths.get(script))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                runLine(line);
                printSignals();
            }
        }
    }

    private void runLine(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "result":
                String[] answer = rest.split("\\s+", 2);
                host.result("OK".equals(answer[0]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        extras(new Intent(), answer.length > 1 ? answer[1] : ""));
                break;
            case "intent":
                Intent intent = new Intent(Intent.ACTION_MAIN);
                if (!rest.isEmpty() && !rest.startsWith("{")) {
                    String[] uri = rest.split("\\s+", 2);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri[0]));
                    rest = uri.length > 1 ? uri[1] : "";
                }
                host.intent(extras(intent, rest));
                break;
            case "message":
                JSONObject message = new JSONObject(rest);
                JSONObject data = message.optJSONObject("data");
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> keys = data == null ? Collections.emptyIterator() : data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, data.getString(key));
                }
                host.message(message.optString("title", null), message.optString("body", null), values);
                break;
            case "restart":
                host.restart();
                break;
            case "fetch":
                fetch(rest.split("\\s+"));
                break;
            default:
                String[] name = parts[0].split("\\.", 2);
                JSONArray json = rest.isEmpty() ? new JSONArray() : new JSONArray(rest);
                Object[] args = new Object[json.length()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = value(json.get(i));
                }
                Object value = host.call(name[0], name[1], args);
                System.out.println(parts[0] + " -> " + GameHost.json(value));
        }
    }

    private static Object value(Object json) throws Exception {
        if (json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            Dictionary dictionary = new Dictionary();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                dictionary.put(key, value(object.get(key)));
            }
            return dictionary;
        }
        return json;
    }

    private static Intent extras(Intent intent, String text) throws Exception {
        if (text.isEmpty()) {
            return intent;
        }
        JSONObject object = (JSONObject) new JSONTokener(text).nextValue();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof JSONArray) {
                String[] items = new String[((JSONArray) value).length()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = ((JSONArray) value).getString(i);
                }
                intent.putExtra(key, items);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        return intent;
    }

    /** What the game's native code does: one client, Perform, poll m_nStatus, read the m_ fields. */
    private void fetch(String[] args) throws Exception {
        String file = args.length > 1 ? args[1] : "";
        RogueHttpClient client = new RogueHttpClient(args[0]);
        client.Perform(args[0], "GET", file, "", file.isEmpty(), null, "", "RogueScript");
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            int status = (int) field(client, "m_nStatus");
            if (status == RogueHttpClient.STATUS_ERROR || status == RogueHttpClient.STATUS_SUCCESSFUL) {
                break;
            }
            host.settle();
        }
        System.out.println("fetch -> m_nStatus " + field(client, "m_nStatus") + ", m_nHttpStatus " + field(client, "m_nHttpStatus")
                + ", m_nError " + field(client, "m_nError") + ", m_strError " + GameHost.json(field(client, "m_strError"))
                + ", m_strHeaders " + GameHost.json(field(client, "m_strHeaders")) + ", m_nDataLen " + field(client, "m_nDataLen"));
        client.Shutdown();
    }

    static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private void printSignals() {
        synchronized (host.signals) {
            for (; printed < host.signals.size(); printed++) {
                System.out.println("signal " + host.signals.get(printed));
            }
        }
    }
}
