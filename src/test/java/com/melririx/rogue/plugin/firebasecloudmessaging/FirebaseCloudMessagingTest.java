/*
 * Exercises the FirebaseCloudMessaging plugin through a started GameHost, calling plugin methods
 * by name and reading the signals the host records as text of the form "name [args]". The tests
 * cover the push token and its refresh, the notification posted for an incoming message, message
 * data arriving through launch and new intents, and the notification permission request. Each test
 * gets a fresh host from setUp, and tearDown closes it, so no signals carry over between tests.
 */
package com.melririx.rogue.plugin.firebasecloudmessaging;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.godot.game.GodotApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melririx.rogue.GameHost;
import com.melririx.rogue.R;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseCloudMessagingTest {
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

    /**
     * Returns the plugin method's boxed result, so the tests compare it with Strings and Booleans.
     */
    private Object call(String method) throws Exception {
        return host.call("FirebaseCloudMessaging", method);
    }

    private List<String> received() {
        // Only received_ signals are kept, so the exact list comparisons ignore any other signal
        // the host has recorded.
        return host.signals.stream().filter(s -> s.startsWith("received_")).collect(Collectors.toList());
    }

    @Test
    public void token() throws Exception {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The contact reported to the game must be the token the messaging library hands out, with
        // "fcm" as its type.
        assertEquals(List.of(token, "fcm"), List.of(call("getContact"), call("getContactType")));
        // Creating the service through Robolectric and calling onNewToken acts as a token refresh;
        // the new token must reach the game as a received_contact signal with the type beside it.
        Robolectric.buildService(FirebaseCloudMessagingService.class).create().get().onNewToken("T9");
        assertEquals(List.of("received_contact [\"T9\", \"fcm\"]"), received());
    }

    @Test
    public void messageShowsNotification() throws Exception {
        host.message("Gift", "A gem for you", Map.of("gift", "gem"));
        Context context = host.app().getApplicationContext();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Handling the message creates channel "1", named "Default", and posts on it.
        assertEquals("Default", manager.getNotificationChannel("1").getName());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        // Channel, title, text, small icon, accent colour and auto-cancel are compared in one
        // list, so a failure shows every field at once.
        assertEquals(List.of("1", "Gift", "A gem for you", R.drawable.notification_icon, context.getColor(R.color.icon_color), true),
                List.of(n.getChannelId(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                        n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), n.getSmallIcon().getResId(), n.color,
                        (n.flags & Notification.FLAG_AUTO_CANCEL) != 0));
        // Tapping the notification opens GodotApp with the message data as intent extras, which is
        // what the launch test below feeds back in.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(List.of(GodotApp.class.getName(), "gem"), List.of(open.getComponent().getClassName(), open.getStringExtra("gift")));
    }

    @Test
    public void launchIntentWithExtras() throws Exception {
        // Marking the game tree ready first makes this test cover an intent that arrives while the
        // game runs, unlike the launch case below.
        call("onGameTreeReady");
        host.intent(new Intent().putExtra("gift", "gem").putExtra("action_uri", "https://example.org/g"));
        // An action_uri extra makes the plugin start an activity viewing that URI.
        assertEquals("https://example.org/g", shadowOf(host.app()).getNextStartedActivity().getDataString());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(host.app());
        instrumentation.callActivityOnResume(host.app());
        // After the pause and resume, exactly one received_message is present, carrying both
        // extras and the "fcm" type.
        assertEquals(List.of("received_message [{\"action_uri\": \"https://example.org/g\", \"gift\": \"gem\"}, \"fcm\"]"), received());
    }

    @Test
    public void launchedFromNotificationSendsOnGameTreeReady() throws Exception {
        // Starting with extras acts like a launch from a tapped notification. Clearing the signals
        // afterwards shows that the message comes from onGameTreeReady and not from startup.
        host.start(new Intent().putExtra("gift", "gem"));
        host.signals.clear();
        call("onGameTreeReady");
        assertEquals(List.of("received_message [{\"gift\": \"gem\"}, \"fcm\"]"), received());
    }

    @Test
    public void permission() throws Exception {
        // POST_NOTIFICATIONS has not been granted yet, so the plugin reports that it must ask.
        assertEquals(true, call("needToAskPermission"));
        call("askPermission");
        ShadowActivity.PermissionsRequest request = shadowOf(host.app()).getLastRequestedPermission();
        assertEquals(772986, request.requestCode);
        assertArrayEquals(new String[] {POST_NOTIFICATIONS}, request.requestedPermissions);
        // The result is fed back with the same request code, as the activity would receive it.
        // This produces the "permission granted" log line but leaves Robolectric's permission
        // state as it was.
        host.app().onRequestPermissionsResult(772986, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowLog.getLogsForTag("FirebaseCloudMessaging").stream().anyMatch(l -> l.msg.endsWith("permission granted")));
        // needToAskPermission turns false only once the permission is granted on the application
        // shadow here.
        shadowOf(host.app().getApplication()).grantPermissions(POST_NOTIFICATIONS);
        assertEquals(false, call("needToAskPermission"));
    }
}
