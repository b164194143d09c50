/*
 * Checks the IronSource plugin's LevelPlay setup and interstitial flow by comparing the LevelPlay,
 * AdSettings and FA log lines and the host's signals. The tests initialise the provider with an
 * app key and an ad quality key, then preload and show the "LevelEndInterstitial" placement on
 * "ad-unit-1". They also cover a retry after an init that failed offline, and the test-suite path.
 */
package com.melririx.rogue.plugin.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.melririx.rogue.GameHost;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class IronSourceTest {
    /**
     * Each show in these tests ends with this signal, whether or not an ad was displayed.
     */
    private static final String CLOSED = "ad_closed [\"IronSource\"]";
    private GameHost host;

    @Before
    public void setUp() {
        host = new GameHost();
        host.start();
        host.signals.clear();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private void init(boolean testMode) throws Exception {
        // The two empty strings are passed as they stand; the last argument switches test mode.
        host.call("IronSource", "initAdProvider", "app-key", "quality-key", "", "", testMode);
    }

    private void show() throws Exception {
        host.call("IronSource", "showInterstitialAd", "LevelEndInterstitial", "ad-unit-1");
    }

    @Test
    public void initAdProviderSetsLdu() throws Exception {
        init(false);
        // Initialising sets the data processing options to LDU, with country and state 0.
        assertEquals(List.of("setDataProcessingOptions [LDU] country=0 state=0"), log("AdSettings"));
    }

    @Test
    public void preloadAndShowInterstitial() throws Exception {
        init(false);
        // The next load fills from network "unity" with revenue 0.02, which reappears in the
        // ad_impression event.
        LevelPlayInterstitialAd.fillNextLoad("unity", "Unity Interstitial", 0.02);
        host.call("IronSource", "preloadAd", "LevelEndInterstitial", "ad-unit-1", "", false);
        show();
        // The shown placement is the name without its "Interstitial" suffix:
        // "LevelEndInterstitial" shows as placement=LevelEnd.
        assertEquals(List.of("adQuality initialize quality-key testMode=false", "init app-key",
                "loadAd ad-unit-1", "showAd ad-unit-1 placement=LevelEnd"), log("LevelPlay"));
        String adInfo = "{\"adUnitName\":\"ad-unit-1\",\"adNetwork\":\"unity\"}";
        assertEquals(List.of("ad_displayed [\"IronSource\", " + GameHost.json(adInfo) + "]", CLOSED), host.signals);
        // The impression goes to analytics with the ad source, ad name and revenue in USD.
        assertTrue(log("FA").contains("logEvent ad_impression {ad_format=interstitial, ad_platform=ironSource,"
                + " ad_source=unity, ad_unit_name=Unity Interstitial, currency=USD, value=0.02}"));
    }

    @Test
    public void failedInitIsRetried() throws Exception {
        init(false);
        ConnectivityManager connectivity = host.app().getSystemService(ConnectivityManager.class);
        // With the default network inactive, the preload logs an init but no load. Once the
        // network is back, the next preload inits again before loading.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        host.call("IronSource", "preloadAd", "LevelEndInterstitial", "ad-unit-1", "", false);
        shadowOf(connectivity).setDefaultNetworkActive(true);
        host.call("IronSource", "preloadAd", "LevelEndInterstitial", "ad-unit-1", "", false);
        // Only init and loadAd lines are kept, as the other LevelPlay lines do not bear on the
        // retry.
        assertEquals(List.of("init app-key", "init app-key", "loadAd ad-unit-1"),
                log("LevelPlay").stream().filter(l -> l.startsWith("init") || l.startsWith("loadAd")).collect(Collectors.toList()));
    }

    @Test
    public void showWithoutReadyAdOnlyCloses() throws Exception {
        // Showing before init, or again after the preloaded ad has been used, only sends
        // ad_closed.
        show();
        assertEquals(List.of(CLOSED), host.signals);
        init(false);
        host.call("IronSource", "preloadAd", "LevelEndInterstitial", "ad-unit-1", "", false);
        show();
        // The first show uses the preloaded ad; its signals are cleared so that only the second
        // show is checked.
        host.signals.clear();
        show();
        assertEquals(List.of(CLOSED), host.signals);
    }

    @Test
    public void showDebuggerInitsFirstInTestMode() throws Exception {
        init(true);
        host.call("IronSource", "showDebugger");
        host.call("IronSource", "showDebugger");
        // In test mode, the first showDebugger sets the test-suite metadata, validates the
        // integration and inits before launching; the second call only launches again.
        assertEquals(List.of("setMetaData is_test_suite=enable", "validateIntegration",
                "adQuality initialize quality-key testMode=true", "init app-key", "launchTestSuite",
                "launchTestSuite"), log("LevelPlay"));
    }
}
