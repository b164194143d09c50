package com.melririx.rogue.plugin.firebase;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melririx.rogue.GameHost;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.godotengine.godot.Dictionary;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private static final String LOADED = "remote_config_loaded [{\"motd\": \"hi\", \"xp\": \"2\"}]";
    private GameHost host;

    @Before
    public void setUp() {
        FirebaseRemoteConfig.setRemoteValues(Map.of("motd", "hi", "xp", "2"));
        host = new GameHost();
        host.start();
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.setRemoteValues(Map.of());
        host.close();
    }

    private List<String> loaded() {
        return host.signals.stream().filter(s -> s.startsWith("remote_config_loaded")).collect(Collectors.toList());
    }

    @Test
    public void analytics() throws Exception {
        ShadowLog.clear();
        host.call("Firebase", "AnalyticsSetVar", "vip", "gold");
        Dictionary data = new Dictionary();
        data.put("level", 3);
        data.put("hero", "rogue");
        host.call("Firebase", "AnalyticsTrackEvent", "level_up", data);
        for (String action : new String[] {"share", "invite", "like"}) {
            host.call("Firebase", "AnalyticsTrackSocial", "fb", action, "map", "m7");
        }
        host.call("Firebase", "AnalyticsTrackView", "Lobby", true);
        host.call("Firebase", "AnalyticsTrackPurchase", "Gems", 1.5, 2, "USD", "EUR", "t1", 9, "gems_1");
        assertEquals(List.of("setUserProperty vip=gold", "logEvent level_up {hero=rogue, level=3}",
                "logEvent share {content_type=map, item_id=m7, service=fb}", "logEvent invite {service=fb}"),
                ShadowLog.getLogsForTag("FA").stream().map(l -> l.msg).collect(Collectors.toList()));
    }

    @Test
    public void remoteConfig() throws Exception {
        assertEquals(List.of(LOADED, LOADED), loaded());
        host.call("Firebase", "CheckRemoteConfig");
        assertEquals(List.of(LOADED, LOADED, LOADED), loaded());
    }

    @Test
    public void remoteConfigBeforeFetchAndFailed() throws Exception {
        host.signals.clear();
        host.godot().registerPlugin(new Firebase(host.godot()));
        host.call("Firebase", "CheckRemoteConfig");
        assertEquals(List.of(LOADED, LOADED), loaded());
        FirebaseRemoteConfig.setRemoteValues(null);
        host.signals.clear();
        host.restart();
        assertEquals(List.of(LOADED), loaded());
    }
}
