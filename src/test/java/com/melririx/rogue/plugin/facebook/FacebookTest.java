package com.melririx.rogue.plugin.facebook;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.melririx.rogue.GameHost;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private static final String FAILED = "connect_failed_facebook [\"facebook\", ";
    private GameHost host;

    @Before
    public void setUp() {
        host = new GameHost();
        host.start();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void call(String method, Object... args) throws Exception {
        host.call("Facebook", method, args);
    }

    private void connect(String permissions) throws Exception {
        call("BeginAuthServiceConnect", "", permissions, false);
    }

    private Intent screen() {
        return shadowOf(host.app()).peekNextStartedActivityForResult().intent;
    }

    private static Intent token(String token) {
        return new Intent().putExtra("access_token", token).putExtra("user_id", "U1");
    }

    private List<String> signals() {
        return host.signals.stream().filter(s -> s.contains("_facebook ")).collect(Collectors.toList());
    }

    @Test
    public void login() throws Exception {
        connect("email, public_profile,,user_friends");
        assertArrayEquals(new String[] {"email", "public_profile", "user_friends"}, screen().getStringArrayExtra("permissions"));
        host.result(RESULT_OK, token("T1"));
        assertEquals(List.of("connect_success_facebook [\"facebook\", \"T1\", \"U1\", \"\", \"\"]"), signals());
    }

    @Test
    public void loginCancelledOrFailed() throws Exception {
        call("OpenAuthServiceSession", "T0", "U0");
        connect("email");
        host.result(RESULT_CANCELED, null);
        connect("email");
        host.result(RESULT_OK, new Intent().putExtra("error", "No network"));
        assertNotNull(AccessToken.getCurrentAccessToken());
        connect("email");
        host.result(RESULT_OK, new Intent().putExtra("error", "Expired").putExtra("authorization_error", true));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(List.of(FAILED + "\"Login cancelled.\"]", FAILED + "\"No network\"]", FAILED + "\"Expired\"]"), signals());
    }

    @Test
    public void tvUsesDeviceAuth() throws Exception {
        shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEVISION, true);
        connect("email");
        assertEquals("DEVICE_AUTH", screen().getStringExtra("login_behavior"));
    }

    @Test
    public void requestPermissions() throws Exception {
        call("AuthServiceRequestPermissions", "user_friends");
        assertArrayEquals(new String[] {"user_friends"}, screen().getStringArrayExtra("permissions"));
        host.result(RESULT_OK, token("T2"));
        assertEquals(List.of("session_updated_facebook [\"facebook\"]"), signals());
    }

    @Test
    public void share() throws Exception {
        call("AuthServiceShare", "{\"link\":\"https://example.org/r\"}", "feed", "Lobby");
        assertEquals("https://example.org/r FEED", screen().getStringExtra("link") + " " + screen().getStringExtra("mode"));
        host.result(RESULT_OK, new Intent().putExtra("post_id", "P1"));
        assertTrue(ShadowLog.getLogsForTag("Facebook").stream().anyMatch(l -> l.msg.endsWith("post_id: P1")));
        call("AuthServiceShare", "{", "feed", "Lobby");
        call("AuthServiceShare", "{}", "feed", "Lobby");
        assertNull(shadowOf(host.app()).getNextStartedActivityForResult());
        assertEquals(List.of(), signals());
    }

    @Test
    public void openSession() throws Exception {
        call("OpenAuthServiceSession", "T3", "U3");
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertEquals(List.of("T3", "U3", "rogue-facebook-app"), List.of(token.getToken(), token.getUserId(), token.getApplicationId()));
    }

    @Test
    public void logoutOnlyAfterInit() throws Exception {
        call("OpenAuthServiceSession", "T4", "U4");
        host.restart();
        call("AuthServiceLogout", "");
        assertNotNull(AccessToken.getCurrentAccessToken());
        call("OpenAuthServiceSession", "T4", "U4");
        call("AuthServiceLogout", "");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void resultBeforeInitIsDropped() throws Exception {
        connect("email");
        int code = shadowOf(host.app()).getNextStartedActivityForResult().requestCode;
        host.restart();
        shadowOf(host.app()).callOnActivityResult(code, RESULT_OK, token("T5"));
        assertEquals(List.of(), signals());
    }
}
