/*
 * Checks the GooglePlayGames plugin's sign-in, logout and rate-app handling through a started
 * GameHost. An interactive connect starts a sign-in screen for result, which the tests answer
 * through host.result. A silent connect must succeed or fail without starting a screen. Outcomes
 * are read from connect_success and connect_failed signals, with the startup signals cleared in
 * setUp.
 */
package com.melririx.rogue.plugin.googleplaygames;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.google.android.play.core.review.ReviewManager;
import com.melririx.rogue.GameHost;
import com.melririx.rogue.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {
    /**
     * The expected success signal carries the account id and server auth code from the sign-in
     * result in its third and fourth places; the display name does not appear in it.
     */
    private static final String SUCCESS = "connect_success [\"google_play_games\", \"\", \"p-1\", \"code-1\", \"\"]";
    private static final String STORE = "market://details?id=com.melririx.rogue";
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

    private void connect(boolean silent) throws Exception {
        // The arguments are passed as the game passes them: "app", an empty string and the silent
        // flag.
        host.call("GooglePlayGames", "BeginAuthServiceConnect", "app", "", silent);
    }

    private static String failed(String status) {
        return "connect_failed [\"google_play_games\", \"" + status + "\"]";
    }

    private IntentForResult screen() {
        // Peeks without removing, so a test can read the same started screen twice; null means no
        // screen was started.
        return shadowOf(host.app()).peekNextStartedActivityForResult();
    }

    private void signIn() throws Exception {
        connect(false);
        // Answers the screen that connect just started with RESULT_OK and the account extras.
        host.result(RESULT_OK, new Intent().putExtra("account_id", "p-1")
                .putExtra("display_name", "Rook").putExtra("server_auth_code", "code-1"));
    }

    @Test
    public void signInThroughScreen() throws Exception {
        connect(false);
        // The sign-in screen is started for result with request code 9001 and carries the server
        // client id from resources.
        assertEquals(9001, screen().requestCode);
        assertEquals(host.app().getString(R.string.server_client_id), screen().intent.getStringExtra("server_client_id"));
        signIn();
        assertEquals(List.of(SUCCESS), host.signals);
    }

    @Test
    public void cancelledOrFailedScreen() throws Exception {
        connect(false);
        // A cancelled screen maps to SIGN_IN_CANCELLED, and an OK result holding status_code 7
        // maps to NETWORK_ERROR.
        host.result(RESULT_CANCELED, null);
        connect(false);
        host.result(RESULT_OK, new Intent().putExtra("status_code", 7));
        assertEquals(List.of(failed("SIGN_IN_CANCELLED"), failed("NETWORK_ERROR")), host.signals);
    }

    @Test
    public void silentSucceedsOnlyOnceSignedIn() throws Exception {
        connect(true);
        // Before any sign-in, a silent connect fails with SIGN_IN_REQUIRED and starts no screen;
        // after signIn it succeeds, still without a screen.
        assertNull(screen());
        signIn();
        connect(true);
        assertNull(screen());
        assertEquals(List.of(failed("SIGN_IN_REQUIRED"), SUCCESS, SUCCESS), host.signals);
    }

    @Test
    public void playerRequestTimesOut() throws Exception {
        // Holding the player request lets the test advance time before that request completes.
        Runnable release = Games.holdNextPlayerRequest();
        signIn();
        // After the interactive sign-in, a 6 s hold still ends in success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        release.run();
        host.settle();
        release = Games.holdNextPlayerRequest();
        connect(true);
        // After a silent connect, a 5 s hold ends in TIMEOUT, even though the request is released
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        release.run();
        host.settle();
        assertEquals(List.of(SUCCESS, failed("TIMEOUT")), host.signals);
    }

    @Test
    public void logoutSignsOut() throws Exception {
        signIn();
        // After logout, a silent connect fails with SIGN_IN_REQUIRED again.
        host.call("GooglePlayGames", "AuthServiceLogout", "");
        connect(true);
        assertEquals(List.of(SUCCESS, failed("SIGN_IN_REQUIRED")), host.signals);
    }

    @Test
    public void rateAppOpensStoreOrReview() throws Exception {
        // RateApp(true) opens the store page directly. RateApp(false) runs the in-app review flow,
        // which starts no activity and logs its success.
        host.call("GooglePlayGames", "RateApp", true);
        assertEquals(STORE, shadowOf(host.app()).getNextStartedActivity().getDataString());
        host.call("GooglePlayGames", "RateApp", false);
        assertNull(shadowOf(host.app()).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("GooglePlayGames").stream()
                .anyMatch(item -> item.msg.endsWith("isSuccessful = true")));
    }

    @Test
    public void failedReviewRequestOpensStore() throws Exception {
        // When the review request fails, the plugin falls back to the store page.
        ReviewManager.failNextRequest(new Exception("no review"));
        host.call("GooglePlayGames", "RateApp", false);
        assertEquals(STORE, shadowOf(host.app()).getNextStartedActivity().getDataString());
    }
}
