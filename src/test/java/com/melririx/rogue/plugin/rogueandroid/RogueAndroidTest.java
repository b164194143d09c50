/*
 * Checks the RogueAndroid plugin: device and memory info, TV detection, deep links from launch
 * intents and the install referrer, keyboard height from layout, share intents, splash removal and
 * the HTTP cache. setUp builds the host without starting it, so a test can set memory info or a
 * referrer first. tearDown clears the static referrer so it does not reach later tests.
 */
package com.melririx.rogue.plugin.rogueandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.view.View;

import com.android.installreferrer.api.InstallReferrerClient;
import com.melririx.rogue.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RogueAndroidTest {
    /**
     * The Robolectric application, used to set system service state and to find the app's
     * directories.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private GameHost host;

    @Before
    public void setUp() {
        host = new GameHost();
    }

    @After
    public void tearDown() {
        host.close();
        InstallReferrerClient.setReferrer(null);
    }

    private Object call(String method, Object... args) throws Exception {
        return host.call("RogueAndroid", method, args);
    }

    @Test
    public void deviceInfo() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2147483648 is 2^31 bytes and 4294967296 is 2^32; the plugin returns them as decimal
        // strings.
        memory.availMem = 2147483648L;
        memory.totalMem = 4294967296L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        host.start();
        // getModel holds more than the model, so only its "Model: ..." part is checked.
        assertTrue(((String) call("getModel")).contains("Model: " + Build.MODEL + "  "));
        assertEquals("Android " + Build.VERSION.RELEASE + " api: 35", call("getOsName"));
        assertEquals(app.getApplicationInfo().dataDir, call("getAppDataDir"));
        assertEquals("2147483648", call("getAvailableMemory"));
        assertEquals("4294967296", call("getTotalMemory"));
    }

    @Test
    public void deviceKind() throws Exception {
        host.start();
        // With Robolectric's default features the device is fullscreen, is not a TV and has a web
        // browser. Turning on leanback flips both the TV and the browser answer.
        assertEquals(true, call("isFullscreen"));
        assertEquals(false, call("isTV"));
        assertEquals(true, call("haveExternalWebBrowser"));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertEquals(true, call("isTV"));
        assertEquals(false, call("haveExternalWebBrowser"));
    }

    @Test
    public void deepLinkFromLaunchIntentIsSentOnce() throws Exception {
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("rogue://invite?code=7")));
        // A VIEW launch intent yields one deep_link signal with its URI and false, and getDeepLink
        // returns the same URI.
        assertEquals(List.of("deep_link [\"rogue://invite?code=7\", false]"), host.signals("deep_link"));
        assertEquals("rogue://invite?code=7", call("getDeepLink"));
        // A later MAIN intent carries no URI and adds no second deep_link.
        host.intent(new Intent(Intent.ACTION_MAIN));
        assertEquals(1, host.signals("deep_link").size());
    }

    @Test
    public void deepLinkFromInstallReferrerOnFirstRunOnly() {
        InstallReferrerClient.setReferrer("utm_source=invite&deep_link=rogue%3A%2F%2Fitem%2F7");
        host.start();
        assertEquals(List.of("deep_link [\"rogue://item/7\", false]"), host.signals("deep_link"));
        // A restart is not a first run, so it adds no second deep_link.
        host.restart();
        assertEquals(1, host.signals("deep_link").size());
    }

    @Test
    public void installReferrerNotSupportedSendsNothing() {
        // No referrer has been set, so startup sends no deep_link.
        host.start();
        assertTrue(host.signals("deep_link").isEmpty());
    }

    /** Robolectric draws no soft keyboard: this shadow takes its height off the visible frame. */
    @Implements(View.class)
    public static class KeyboardViewShadow extends ShadowView {
        /**
         * Static so that the test can set it on the shadow class; the keyboard test leaves it at
         * 0.
         */
        static int keyboardHeight;

        @Implementation
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            // Takes the real visible frame first, then raises its bottom edge by the keyboard
            // height, as a shown keyboard would.
            super.getWindowVisibleDisplayFrame(outRect);
            outRect.bottom -= keyboardHeight;
        }
    }

    @Test
    @Config(shadows = KeyboardViewShadow.class)
    public void keyboardHeightFromLayout() throws Exception {
        host.start();
        // Startup signals are cleared, so the lists below hold only keyboard events.
        host.signals.clear();
        View view = host.godot().getRenderView().getView();
        KeyboardViewShadow.keyboardHeight = 300;
        // A layout pass with 300 px taken off the frame makes the plugin report keyboard_shown and
        // a height of 300; with 0 taken off it reports keyboard_hidden.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(List.of("keyboard_shown []"), host.signals);
        assertEquals(300, call("getVirtualKeyboardHeight"));
        KeyboardViewShadow.keyboardHeight = 0;
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(List.of("keyboard_shown []", "keyboard_hidden []"), host.signals);
    }

    private Intent share(String shareType, String text, String filePath) throws Exception {
        // The arguments are subject, body, chooser title, recipient, share type, text and file
        // path; shareMessage returns true here.
        assertEquals(true, call("shareMessage", "Subject", "Body", "Share with", "a@example.org", shareType, text, filePath));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, which is returned for each case's own checks.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"a@example.org"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return send;
    }

    @Test
    public void shareMessage() throws Exception {
        host.start();
        File file = new File(app.getFilesDir(), "shots/run.png");
        file.getParentFile().mkdirs();
        // A single byte is enough; the file only has to exist.
        Files.write(file.toPath(), new byte[]{1});
        Intent email = share("EMail", "Text", file.getPath());
        assertEquals("Text", email.getStringExtra(Intent.EXTRA_TEXT));
        // A file under the files dir is shared through the app's file provider with its relative
        // path, typed image/png.
        assertEquals(Uri.parse("content://com.melririx.rogue.fileprovider/files/shots/run.png"), email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", email.getType());
        // The Link type with empty text sends the body as plain text.
        Intent plain = share("Link", "", file.getPath());
        assertEquals("Body", plain.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", plain.getType());
        Intent missing = share("EMail", "Text", new File(app.getFilesDir(), "none.txt").getPath());
        // A missing file gives the e-mail type and no stream.
        assertEquals("message/rfc822", missing.getType());
        assertNull(missing.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteSplash() throws Exception {
        host.start();
        call("deleteSplash");
        // The plugin instance is found among Godot's plugins by type, since mHideSplash is a field
        // on it.
        RogueAndroid plugin = (RogueAndroid) host.godot().getPlugins().stream()
                .filter(p -> p instanceof RogueAndroid).findFirst().get();
        assertTrue(plugin.mHideSplash);
    }

    @Test
    public void httpCacheInstalledUnderCacheDir() {
        host.start();
        // Starting the host installs an HTTP response cache backed by an http-cache directory
        // under the cache dir.
        assertNotNull(HttpResponseCache.getInstalled());
        assertTrue(new File(app.getCacheDir(), "http-cache").isDirectory());
    }
}
