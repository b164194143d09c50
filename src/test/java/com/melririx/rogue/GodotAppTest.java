package com.melririx.rogue;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.godotengine.godot.plugin.GodotPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class GodotAppTest {
    @Test
    public void startsWithEightPluginsAndAnswersCalls() throws Exception {
        try (GameHost host = new GameHost()) {
            host.start();
            Set<String> names = new TreeSet<>();
            for (GodotPlugin plugin : host.godot().getPlugins()) {
                names.add(plugin.getPluginName());
            }
            assertEquals(Set.of("Facebook", "Firebase", "FirebaseCloudMessaging", "GooglePlayBilling",
                    "GooglePlayGames", "IronSource", "RogueAndroid", "Sentry"), names);
            assertEquals("Android " + Build.VERSION.RELEASE + " api: 35", host.call("RogueAndroid", "getOsName"));
        }
    }
}
