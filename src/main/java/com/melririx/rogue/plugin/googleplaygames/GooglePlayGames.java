/*
 * Signs the player in to Google Play Games for a Godot game, reports the outcome to script through
 * signals, and offers an app-rating flow. BeginAuthServiceConnect calls SignIn, which checks the
 * cached account on a worker thread. If that account is missing or lacks a server auth code,
 * SignIn starts a silent sign in, which can fall back to the sign-in activity; that result comes
 * back through onMainActivityResult. Each successful path reaches OnSignedIn, which requests the
 * current player and arms a timeout on the Handler. The player fields, the request counter, the
 * timed-out ID set and the completed flag are shared across these callbacks.
 */
package com.melririx.rogue.plugin.googleplaygames;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.collection.ArraySet;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

// GooglePlayGames Plugin
//
// Godot plugin that adds support for Google Play Games features
//
// Plugin methods exposed to Godot:
//
// BeginAuthServiceConnect   (String appId, String permissions, bool bSilent)
// AuthServiceLogout         (String token)
// RateApp                   (bool openStore)
//

public class GooglePlayGames extends GodotPlugin {

    /**
     * Sent as the first argument of both connect_success and connect_failed, so script can tell
     * which service answered.
     */
    public final static String                   m_strService        = "google_play_games";
    private static final String                  TAG                 = "GooglePlayGames";
    /**
     * Request code handed to startActivityForResult; onMainActivityResult routes only results
     * carrying this code to OnSignInResult.
     */
    private static final int                     RC_SIGN_IN          = 9001;
    /**
     * Built once in the constructor and shared by signOut, silentSignIn and getSignInIntent, so
     * all three use the same sign-in options.
     */
    GoogleSignInClient                      m_pGoogleSignInClient;
    String                       m_sPlayerID;
    String                       m_sPlayerDisplayName;
    /**
     * Overwritten on every OnSignedIn and stays null when the account carries no code; logout sets
     * all three fields to empty strings rather than null.
     */
    String                       m_sServerAuthCode;
    // timeouts for the SDK's Get Current Player request: silent sign in,
    // sign in with UI, and sign in with UI once an earlier request has
    // completed.
    public final static long m_nGetCurrentPlayerSilentTimeoutms                 = 5000;
    public final static long m_nGetCurrentPlayerTimeoutms                       = 10000;
    public final static long m_nGetCurrentPlayerTimeoutmsWhenTasksAreCompleting = 60000;
    /**
     * Set by the first getCurrentPlayer completion and never cleared; from then on a UI sign in
     * waits 60000 ms instead of 10000 ms.
     */
    boolean m_bGetPlayersClientTaskCompleted = false;
    /**
     * Created with the no-argument constructor, so timeout runnables run on the looper of the
     * thread that built the plugin.
     */
    private Handler m_pHandler = null;
    /**
     * A single worker thread, so queued SignIn calls run one after another off the calling thread.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    // in case GetCurrentPlayer takes longer than its timeout
    int m_nRequestID = 0;
    /**
     * Holds boxed Integer IDs whose timeout fired while the player task was still pending; each
     * entry is removed when that task finally completes.
     */
    Set m_pTimedOutRequestIDs = null;

    static String getTag() {
        return TAG;
    }

    /**
     * Reads server_client_id before building the client; a non-empty value adds a server auth code
     * request to the default games options. A missing resource throws from getResourceString and
     * aborts construction.
     */
    public GooglePlayGames(Godot godot) {
        super(godot);
        m_pHandler = new Handler();
        m_pTimedOutRequestIDs = new HashSet();


        GoogleSignInOptions options = null;
        String serverClientID = this.getResourceString("server_client_id");
        if(serverClientID != null && !serverClientID.isEmpty()) {
            Log.d(getTag(), "[GooglePlayGames] Server Id: " + serverClientID);
            options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestServerAuthCode(serverClientID)
                    .build();
        }
        else {
            Log.d(getTag(), "[GooglePlayGames] No Server Id");
            options = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        }

        m_pGoogleSignInClient = GoogleSignIn
                .getClient(getGodot().getActivity().getApplicationContext(), options);
    }

    private String getResourceString(String name) {
        Context context = this.getGodot().getActivity().getApplicationContext();
        // The lookup is by name at runtime; getIdentifier returns 0 when no string resource of
        // that name exists.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException(String.format("The 'R.string.%s' value it's not defined in your project's resources file.", name));
        }

        return context.getString(id);
    }

    /**
     * The int is autoboxed to Integer before it is stored in the raw set.
     */
    void AddTimedOutRequestID(int nRequestID) {
        m_pTimedOutRequestIDs.add(nRequestID);
    }

    // Exposed to the Godot Script
    public void AuthServiceLogout(String sJSONData) {
        // The token only decides what is logged; sign out acts on the shared client whatever the
        // argument is.
        Log.d(getTag(), String.format("[AuthServiceLogout] Token: %s\n", sJSONData == null ? null : "[hidden]"));

        // onComplete runs for both success and failure, so the cached player data is cleared even
        // if sign out failed.
        OnCompleteListener<Void> pOnCompleteListener = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.d(getTag(), String.format("[AuthServiceLogout] onComplete\n"));
                m_sPlayerID          = "";
                m_sPlayerDisplayName = "";
                m_sServerAuthCode    = "";
            }
        };

        Task<Void> pSignOutTask = m_pGoogleSignInClient.signOut();
        // Registered against the activity, so the listener runs on the main thread and is dropped
        // if the activity stops first.
        pSignOutTask.addOnCompleteListener(getGodot().getActivity(), pOnCompleteListener);
    }

    // Exposed to the Godot Script
    public void BeginAuthServiceConnect(String strAppID, String scopes, boolean bSilent) {
        Log.d(getTag(), String.format("[BeginAuthServiceConnect] AppId: %s  Permissions: %s\n",
            strAppID, scopes));

        // SignIn() first makes a silent attempt with the SDK and, unless
        // bSilent, falls back to the sign in UI when sign in is required.
        //
        // SignIn calls back into our OnSignedIn() and OnSignInResult() in
        // response to the SDK's signIn asynchronous call.
        //
        SignIn(bSilent);
    }

    /**
     * Emits connect_success with five strings: service, empty, player ID, server auth code
     * (possibly null) and empty.
     */
    void OnPlayerSignedIn(Player pPlayer) {
        m_sPlayerID          = pPlayer.getPlayerId();
        m_sPlayerDisplayName = pPlayer.getDisplayName();
        Log.d(getTag(), "[RogueGooglePlayGames.OnPlayerSignedIn]");
        Log.d(getTag(), "    Id          : " + m_sPlayerID);
        Log.d(getTag(), "    Display Name: " + m_sPlayerDisplayName);
        Log.d(getTag(), "    Auth Code: " + (m_sServerAuthCode == null ? null : "[hidden]"));
        emitSignal("connect_success", m_strService, "", m_sPlayerID, m_sServerAuthCode, "");
    }

    void OnSignInFailed(int nStatusCode, String sError, boolean bLaunchUI) {
        // Script receives only the status name, not the number; bLaunchUI and sError appear in the
        // log only.
        String sStatusCode = GoogleSignInStatusCodes.getStatusCodeString(nStatusCode);
        Log.d(getTag(), "[RogueGooglePlayGames.OnSignInFailed] Launch UI: " + bLaunchUI +
                              ", Status: " + nStatusCode + " - " + sStatusCode + ", sError: " + sError);
        emitSignal("connect_failed", m_strService, sStatusCode);
    }

    // handles the explicit sign in that requires UI result
    void OnSignInResult(int requestCode, int resultCode, Intent data) {
        Log.d(getTag(), "[RogueGooglePlayGames.OnSignInResult]");
        try {
            GoogleSignInAccount pAccount = GoogleSignIn
                    .getSignedInAccountFromIntent(data)
                    .getResult(ApiException.class);
            // Passes true, so the player request after a UI sign in waits the longer UI timeout.
            OnSignedIn(pAccount, true);
        } catch (ApiException pError) {
            int    nStatusCode = pError.getStatusCode();
            Log.e(getTag(), "[RogueGooglePlayGames.OnSignInResult] FAILED, Status: " + nStatusCode, pError);
            OnSignInFailed(nStatusCode, pError.getMessage(), false);
        }
    }

    void OnSignedIn(GoogleSignInAccount pGoogleSignInAccount, final boolean bLaunchUI) {
        // The ID is captured by both the completion listener and the timeout runnable, so they can
        // agree on which of them reported first.
        final int nRequestID = GetNextRequestID();
        Log.d(getTag(), "[RogueGooglePlayGames.OnSignedIn] Launch UI: " + bLaunchUI);
        m_sServerAuthCode = pGoogleSignInAccount.getServerAuthCode();
        if (m_sServerAuthCode == null) {
            Log.d(getTag(), "    ServerAuthCode: MISSING");
        }

        Log.d(getTag(), "    ServerAuthCode: " + (m_sServerAuthCode == null ? null : "[hidden]"));

        OnCompleteListener<Player> pOnCompleteListener = new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> pTask) {
                Log.d(getTag(), "[RogueGooglePlayGames.OnSignedIn.onComplete] " +
                        "Successful: " + pTask.isSuccessful());

                // Set before the timeout check, so even a late completion switches later UI sign
                // ins to the longer timeout.
                m_bGetPlayersClientTaskCompleted = true;

                // The timeout already emitted connect_failed, so the late result is dropped to
                // avoid a second signal, and its ID is removed to keep the set small.
                if (IsRequestIDTimedOut(nRequestID)) {
                    Log.d(getTag(), "[RogueGooglePlayGames.OnSignedIn.onComplete] " +
                            "TIMED OUT - ignoring result\n");
                    RemoveTimedOutRequestID(nRequestID);
                    return;
                }
                if (pTask.isSuccessful()) {
                    Player pPlayer = pTask.getResult();
                    OnPlayerSignedIn(pPlayer);
                    return;
                }
                // Exceptions that are not ApiException leave the status at 0.
                int nStatusCode = 0;
                Exception exAPIException = pTask.getException();
                if (exAPIException instanceof ApiException) {
                    nStatusCode = ((ApiException) exAPIException).getStatusCode();
                }
                Log.e(getTag(), "[RogueGooglePlayGames.OnSignedIn.onComplete] FAILED, Status: " + nStatusCode, exAPIException);
                // Failed
                OnSignInFailed(nStatusCode, exAPIException.getMessage(), bLaunchUI);
            }
        };

        Log.d(getTag(), "[RogueGooglePlayGames.OnSignedIn] Requesting Player");

        // The players client is tied to this account, so the player returned belongs to the
        // account just signed in.
        final Task<Player> pTask = Games
            .getPlayersClient(getGodot().getActivity().getApplicationContext(), pGoogleSignInAccount)
            .getCurrentPlayer();
        pTask.addOnCompleteListener(getGodot().getActivity(), pOnCompleteListener);
        // Example: a UI sign in with no earlier completion waits 10000 ms, and one after a
        // completion waits 60000 ms; any sign in with bLaunchUI false waits 5000 ms.
        long nTimeoutDelayMS = m_bGetPlayersClientTaskCompleted ? m_nGetCurrentPlayerTimeoutmsWhenTasksAreCompleting : m_nGetCurrentPlayerTimeoutms;
        if (!bLaunchUI) {
            nTimeoutDelayMS = m_nGetCurrentPlayerSilentTimeoutms;
        }
        // Fires a failure only if the task is still pending, and marks the ID first so the
        // eventual onComplete is ignored. TIMEOUT is passed as the status code.
        m_pHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A task that finished before the delay has already been reported by its listener,
                // so the runnable does nothing.
                if (!pTask.isComplete()) {
                    Log.d(getTag(), "[RogueGooglePlayGames.OnSignedIn] getCurrentPlayer TIMEOUT");
                    AddTimedOutRequestID(nRequestID);
                    OnSignInFailed(CommonStatusCodes.TIMEOUT, "TIMEOUT",bLaunchUI);
                }
            }
        }, nTimeoutDelayMS);
    }

    void OnResume() {
    }

    int GetNextRequestID() {
        m_nRequestID++;
        return m_nRequestID;
    }

    /**
     * A linear scan that unboxes each entry and compares it with the ID; it answers the same
     * question as contains.
     */
    boolean IsRequestIDTimedOut(int nRequestID) {
        for (Object nItemRequestID : m_pTimedOutRequestIDs) {
            int nRequestID_i = (int) nItemRequestID;
            if (nRequestID_i == nRequestID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the store listing for this app's own package and returns true when openURI reports 0.
     */
    public boolean launchAppStore() {
        String packageName = getGodot().getActivity().getApplicationContext().getPackageName();
        return getGodot().getIo().openURI("market://details?id=" + packageName) == 0;
    }

    // Exposed to the Godot Script
    public boolean RateApp(boolean openStore) {
        Log.d(getTag(), "[RogueGooglePlayGames.RateApp]");
        if (openStore) {
            this.launchAppStore();
        } else {
            final ReviewManager pManager = ReviewManagerFactory
                    .create(getGodot().getActivity());
            pManager.requestReviewFlow().addOnCompleteListener(task1 -> {
                try {
                    if (task1.isSuccessful()) {
                        ReviewInfo pReviewInfo = task1.getResult();
                        Task<Void> flowPromise = pManager
                                .launchReviewFlow(getGodot().getActivity(), pReviewInfo);
                        // This listener logs the same message whatever the outcome of the review
                        // flow.
                        flowPromise.addOnCompleteListener(task2 -> {
                            Log.d(getTag(), "[RogueGooglePlayGames.RateApp] isSuccessful = true");
                        });

                    } else {
                        Log.d(getTag(), "[RogueGooglePlayGames.RateApp] isSuccessful = false");
                        launchAppStore();
                    }
                } catch (Exception ex) {
                    Log.d(getTag(), "[RogueGooglePlayGames.RateApp] Exception from openReview()", ex);
                    launchAppStore();
                }
            });
        }

        return true;
    }

    void RemoveTimedOutRequestID(int nRequestID) {
        m_pTimedOutRequestIDs.remove(nRequestID);
    }

    /**
     * The work runs on the executor, so SignIn returns at once. Example: bSilent false with no
     * cached account calls BeginSilentSignIn(true), which allows the UI fallback.
     */
    public void SignIn(boolean bSilent) {
        Log.d(getTag(), "[RogueGooglePlayGames.SignIn] bSlient=" + bSilent);

        executorService.execute(()->{
            GoogleSignInAccount pAccount = GoogleSignIn.getLastSignedInAccount(getGodot().getActivity().getApplicationContext());

            // A cached account without a server auth code goes through sign in again instead of
            // being reused.
            if(pAccount == null || pAccount.getServerAuthCode() == null) {
                BeginSilentSignIn(!bSilent);
            } else {
                Log.d(getTag(), "[RogueGooglePlayGames.SignIn] Already Signed In");
                // Passes false, so reuse of a cached account waits only the 5000 ms silent
                // timeout.
                OnSignedIn(pAccount, false);
            }
        });
    }

    /**
     * Starts the sign-in activity; its result arrives through onMainActivityResult and then
     * OnSignInResult.
     */
    void BeginSignInUI() {
        Log.d(getTag(), "[RogueGooglePlayGames.BeginSignInUI] Starting SignIn Intent");

        Intent signInIntent = m_pGoogleSignInClient.getSignInIntent();
        getGodot().getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored here.
        if(requestCode == RC_SIGN_IN) {
            OnSignInResult(requestCode, resultCode, data);
        }
    }

    /**
     * On success this goes to OnSignedIn with the same bLaunchUI. On failure, the status decides
     * whether the sign-in UI is shown or connect_failed is emitted.
     */
    void BeginSilentSignIn(final boolean bLaunchUI) {
        Log.d(getTag(), "[RogueGooglePlayGames.BeginSilentSignIn] bLaunchUI=" + bLaunchUI);
        OnCompleteListener<GoogleSignInAccount> pOnCompleteListener =
            new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> pTask) {
                    if (pTask.isSuccessful()) {
                        GoogleSignInAccount pAccount = pTask.getResult();
                        OnSignedIn(pAccount, bLaunchUI);
                    } else {
                        Exception exError     = pTask.getException();
                        int               nStatusCode = 0;
                        if (exError instanceof ApiException) {
                            nStatusCode = ((ApiException)exError).getStatusCode();
                        }
                        Log.e(getTag(), "[RogueGooglePlayGames.BeginSilentSignIn.onComplete] FAILED, Status: " + nStatusCode, exError);
                        // Example: SIGN_IN_REQUIRED with bLaunchUI true opens the UI, while the
                        // same status with bLaunchUI false emits connect_failed. Any other status
                        // always emits connect_failed.
                        if ((nStatusCode == CommonStatusCodes.SIGN_IN_REQUIRED || nStatusCode == CommonStatusCodes.INTERNAL_ERROR) && bLaunchUI) {
                            Log.e(getTag(), "[RogueGooglePlayGames.BeginSilentSignIn.onComplete] Launching UI for SIGN_IN_REQUIRED", exError);
                            BeginSignInUI();
                        } else {
                            OnSignInFailed(nStatusCode, exError.getMessage(), bLaunchUI);
                        }
                    }
                }
            };

        Task<GoogleSignInAccount> pAccountTask = m_pGoogleSignInClient.silentSignIn();
        pAccountTask.addOnCompleteListener(getGodot().getActivity(), pOnCompleteListener);
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        // The argument types must match the emitSignal calls: connect_success carries five strings
        // and connect_failed carries two.
        Set list = new ArraySet();
        list.add(new SignalInfo("connect_success", String.class, String.class, String.class, String.class, String.class));
        list.add(new SignalInfo("connect_failed", String.class, String.class));
        list.add(new SignalInfo("session_updated", String.class));
        return list;
    }

    @Override
    public List<String> getPluginMethods() {
        // These names must match the public method names exactly, because Godot looks the methods
        // up by name.
        return Arrays.asList("BeginAuthServiceConnect", "AuthServiceLogout", "RateApp");
    }

    @Override
    public String getPluginName() {
        // Name under which the plugin is registered and reached from script.
        return "GooglePlayGames";
    }
}
