/*
 * Keeps java.net cookies across app restarts by mirroring the default cookie store into a JSON
 * array held in private SharedPreferences. The constructor queues a load that rebuilds each stored
 * object as an HttpCookie, and saveCookies, called directly or through onMainPause, queues a write
 * of the whole store. Both run on one single-thread executor, so a save requested after
 * construction runs after the load finishes and the two never overlap.
 */
package com.melririx.rogue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PersistentCookieManager extends CookieManager {

    private static final String TAG = "PersistentCookieManager";

    private static final String PREF_NAME = "cookies_prefs";
    private static final String COOKIES_KEY = "cookies";

    /**
     * One worker thread, so load and save tasks run in the order they were submitted.
     */
    private final Executor executor;
    private final Context context; // Store the application context

    public PersistentCookieManager(Context context) {
        super();
        // The application context is kept instead of the caller's, so an activity passed in is not
        // retained by this manager.
        this.context = context.getApplicationContext();
        this.executor = Executors.newSingleThreadExecutor();
        // Asynchronous: the store may still be empty when the constructor returns.
        loadCookies();
    }

    private void loadCookies() {
        executor.execute(() -> {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // With nothing saved yet, "[]" parses as an empty array and nothing is added.
            String cookiesJson = prefs.getString(COOKIES_KEY, "[]");
            try {
                JsonReader reader = new JsonReader(new StringReader(cookiesJson));
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginObject();
                    String name = "";
                    String value = "";
                    String domain = null;
                    String path = null;
                    // Defaults for absent keys: -1 keeps the cookie until the session ends, and
                    // version 0 matches the save, which omits the version when it is 0.
                    long maxAge = -1;
                    boolean secure = false;
                    int version = 0;
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "name":
                                name = reader.nextString();
                                break;
                            case "value":
                                value = reader.nextString();
                                break;
                            case "domain":
                                domain = reader.nextString();
                                break;
                            case "path":
                                path = reader.nextString();
                                break;
                            case "secure":
                                secure = reader.nextBoolean();
                                break;
                            case "maxAge":
                                maxAge = reader.nextLong();
                                break;
                            case "version":
                                version = reader.nextInt();
                                break;
                            default:
                                reader.skipValue();
                                break;
                        }
                    }
                    reader.endObject();
                    // An absent or empty name leaves name as "", which makes this constructor
                    // throw and ends the load in the catch below, dropping the remaining entries.
                    HttpCookie cookie = new HttpCookie(name, value);
                    cookie.setSecure(secure);
                    cookie.setMaxAge(maxAge);
                    cookie.setVersion(version);
                    if (domain != null) {
                        cookie.setDomain(domain);
                    }
                    cookie.setPath(path);
                    // Cookies already past their max-age are not restored.
                    if (!cookie.hasExpired()) {
                        getCookieStore().add(null, cookie);
                    }
                }
                reader.endArray();
                reader.close();
            } catch (Exception e) {
                Log.e(TAG, "loadCookies Exception:", e);
            }
        });
    }

    /**
     * Only delegates; the write is queued, not finished, when this returns.
     */
    public void onMainPause() {
        saveCookies();
    }

    public void saveCookies() {
        executor.execute(() -> {
            try {
                StringWriter out = new StringWriter();
                JsonWriter writer = new JsonWriter(out);
                writer.setIndent("  ");
                writer.beginArray();
                // getCookies leaves out cookies that have expired, so they are not written.
                for (HttpCookie cookie : getCookieStore().getCookies()) {
                    writer.beginObject();
                    writer.name("name").value(cookie.getName());
                    writer.name("value").value(cookie.getValue());
                    writer.name("secure").value(cookie.getSecure());
                    writer.name("maxAge").value(cookie.getMaxAge());
                    // Domain, path and version are written only when set, matching the null and 0
                    // defaults the loader uses for absent keys.
                    if (cookie.getDomain() != null) {
                        writer.name("domain").value(cookie.getDomain());
                    }
                    if (cookie.getPath() != null) {
                        writer.name("path").value(cookie.getPath());
                    }
                    if (cookie.getVersion() != 0) {
                        writer.name("version").value(cookie.getVersion());
                    }
                    writer.endObject();
                }
                writer.endArray();
                writer.close();
                String json = out.toString();
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                // The new array replaces the previous one under the same key; apply writes it to
                // disk in the background.
                prefs.edit().putString(COOKIES_KEY, json).apply();
            } catch (Exception e) {
                Log.e(TAG, "saveCookies Exception:", e);
            }
        });
    }

}
