/*
 * A Godot Android plugin that connects scripts to Facebook login, permission requests, link
 * sharing and logout, and reports login results back as signals. Every entry point except
 * AuthServiceLogout first runs init, which sets up the SDK once. init also creates one
 * CallbackManager that both the login and share callbacks are registered on. The SDK's results
 * only reach those callbacks because onMainActivityResult forwards the activity results to that
 * manager. The m_bFacebookRequestedPermissions flag links AuthServiceRequestPermissions to the
 * login callback, which uses it to choose between session_updated and connect_success.
 */
package com.melririx.rogue.plugin.facebook;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook extends GodotPlugin {
    private static final String TAG = "Facebook";

    /**
     * Appended to every signal name and passed as the first signal argument, so "connect_success_"
     * + "facebook" gives the signal connect_success_facebook.
     */
    public static final String m_strService = "facebook";
    private String m_sShareType = "";
    private String m_sShareTarget = "";

    FacebookAccessTokenTracker m_FacebookAccessTokenTracker;
    CallbackManager m_FacebookCallbackManager;
    ShareDialog m_FacebookShareDialog;
    /**
     * Guards init against repeat setup and makes AuthServiceLogout do nothing before init has run.
     */
    boolean m_bFacebookInitialized;
    /**
     * Set by AuthServiceRequestPermissions and cleared by every login outcome; onSuccess reads it
     * to decide which signal to emit.
     */
    boolean m_bFacebookRequestedPermissions;

    public Facebook(Godot godot) {
        super(godot);
        Log.d(TAG, "Facebook");

        m_bFacebookInitialized = false;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Only logs token changes; it is created in init and stopped in onMainDestroy.
     */
    private class FacebookAccessTokenTracker extends AccessTokenTracker {
        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
        {
            Log.d(Facebook.getTag(), "[FacebookAccessTokenTracker.onCurrentAccessTokenChanged]");
        }
    };

    /**
     * Each outcome clears the permission-request flag first, so a later plain login is not
     * mistaken for a permission update.
     */
    private class FacebookLoginCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onCancel() {
            m_bFacebookRequestedPermissions = false;

            Log.d(Facebook.getTag(), "[FacebookLoginCallback.onCancel]");

            emitSignal("connect_failed_"+ m_strService, m_strService, "Login cancelled.");
        }

        @Override
        public void onError(FacebookException exception) {
            m_bFacebookRequestedPermissions = false;

            // For this exception type, when a current access token exists, LoginManager.logOut()
            // runs before the failure is reported.
            if (exception instanceof FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            }

            // Kept as the message when the exception or its message is null, so connect_failed
            // always carries a non-null string.
            String strErrorMessage = "Login failed.";
            if (exception != null && exception.getMessage() != null) {
                strErrorMessage = exception.getMessage();
            }
            Log.d(Facebook.getTag(), "[FacebookLoginCallback.onError] Error: " + strErrorMessage);

            emitSignal("connect_failed_"+ m_strService, m_strService, strErrorMessage);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // The flag is copied before it is cleared so that the reset does not change which
            // signal is chosen below.
            boolean bPermissionUpdated = m_bFacebookRequestedPermissions;
            if (m_bFacebookRequestedPermissions) {
                m_bFacebookRequestedPermissions = false;
            }
            String access_token = loginResult.getAccessToken().getToken();
            String user_id = loginResult.getAccessToken().getUserId();
            loginResult.getAccessToken().getPermissions().toString();

            if (bPermissionUpdated) {
                emitSignal("session_updated_"+ m_strService, m_strService);
            }
            else {
                // The two empty strings fill the last two of the five String parameters declared
                // for this signal in getPluginSignals.
                emitSignal("connect_success_"+ m_strService, m_strService, access_token, user_id, "", "");
            }
        }
    }

    /**
     * Share results are only logged; no signal reports a share's outcome to scripts.
     */
    private class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
        @Override
        public void onCancel() {
            Log.d(Facebook.getTag(), "[FacebookShareCallback.onCancel]");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(Facebook.getTag(), "[FacebookShareCallback.onError] " + exception.getMessage());
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(Facebook.getTag(), "[FacebookShareCallback.onSuccess] share post_id: " + result.getPostId());
        }
    }

    // Initializes the Facebook SDK, the login and share callbacks and the token tracker once.
    public void init() {
        // Repeat calls return here, so BeginAuthServiceConnect, OpenAuthServiceSession and
        // AuthServiceShare can each call init safely.
        if (m_bFacebookInitialized) {
            return;
        }
        FacebookSdk.sdkInitialize(getGodot().getActivity().getApplicationContext());

        // One manager serves both login and share, and onMainActivityResult feeds it the activity
        // results that trigger these callbacks.
        m_FacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_FacebookCallbackManager, new FacebookLoginCallback());

        m_FacebookAccessTokenTracker = new FacebookAccessTokenTracker();

        m_FacebookShareDialog = new ShareDialog(getGodot().getActivity());
        m_FacebookShareDialog.registerCallback(m_FacebookCallbackManager, new FacebookShareCallback());
        // Set only after every object is built, so a throw above leaves init to be retried on the
        // next call.
        m_bFacebookInitialized = true;
    }

    public void AuthServiceLogout(String sParams) {
        Log.d(TAG, "[AuthServiceLogout]");
        if (m_bFacebookInitialized) {
            LoginManager.getInstance().logOut();
        }
    }

    public void AuthServiceRequestPermissions(String sPermissions) {
        // Set before connecting so the resulting onSuccess emits session_updated instead of
        // connect_success; no application ID is passed.
        m_bFacebookRequestedPermissions = true;
        BeginAuthServiceConnect("", sPermissions, false);
    }

    public void AuthServiceShare(String sJsonParams, String sShareType, String sBaseScreen) {
        Log.d(TAG, "[AuthServiceShare] sJsonParams: " + sJsonParams);
        init();

        // When link content cannot be shown, the call returns without storing the share type or
        // target and without opening a dialog.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            m_sShareType = sShareType;
            m_sShareTarget = sBaseScreen;
            try {
                // sJsonParams must be a JSON object with a string "link" key; malformed JSON or a
                // missing key throws JSONException, which is logged, and no dialog opens.
                JSONObject object =  new JSONObject(sJsonParams);
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(object.getString("link")))
                        .build();
                m_FacebookShareDialog.show(linkContent, ShareDialog.Mode.FEED);
            }
            catch(JSONException e) {
                Log.e(TAG, "[AuthServiceShare] Exception parsing JSONObject", e);
            }
        }
    }

    public void BeginAuthServiceConnect(String sApplicationID, String sPermissions, boolean doNotPublish) {
        Log.d(TAG, "[BeginAuthServiceConnect] AppId: " + sApplicationID + "  Permissions: " + sPermissions);
        init();

        // Splits on commas with any whitespace around them, so "email , public_profile" becomes
        // ["email", "public_profile"]. Empty pieces are dropped, so "" or ",email" gives an empty
        // list or ["email"].
        String [] arrayPermissions = sPermissions.split("\\s*,\\s*");
        List<String> listPermissions = new ArrayList<String>();
        for (String strPermission: arrayPermissions) {
            if (strPermission.length() > 0) {
                listPermissions.add(strPermission);
            }
        }

        // On devices reporting the television feature, DEVICE_AUTH is set before login; on other
        // devices LoginManager keeps its current login behavior.
        if (isTv()) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.DEVICE_AUTH);
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), listPermissions);
        }
        else {
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), listPermissions);
        }
    }

    public boolean isTv() {
        return getGodot().getActivity().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION);
    }

    public void OpenAuthServiceSession(String token, String sUserId)
    {
        Log.d(TAG, "[OpenAuthServiceSession] UserId: " + sUserId);

        init();

        // Builds a token from the caller's token string and user ID plus the SDK's application ID,
        // with every other field null. It then makes this the current token and starts an
        // asynchronous refresh of it.
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(), sUserId, null, null, null, null, null, null, null));
        AccessToken.refreshCurrentAccessTokenAsync();
    }

    @Override
    public String getPluginName() {
        return "Facebook";
    }

    @Override
    public List<String> getPluginMethods() {
        // These names are the methods Godot exposes to scripts, so init and isTv can only be
        // called from Java.
        return Arrays.asList(
                "BeginAuthServiceConnect",
                "AuthServiceRequestPermissions",
                "AuthServiceShare",
                "AuthServiceLogout",
                "OpenAuthServiceSession"
        );
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        Set<SignalInfo> signals = new androidx.collection.ArraySet<>();
        // The parameter types must match emitSignal's arguments: five strings for success, two for
        // failure and one for session update.
        signals.add(new SignalInfo("connect_success_"+ m_strService, String.class, String.class, String.class, String.class, String.class));
        signals.add(new SignalInfo("connect_failed_"+ m_strService, String.class, String.class));
        signals.add(new SignalInfo("session_updated_"+ m_strService, String.class));
        return signals;
    }

    @Override
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager is null until init runs, so activity results that arrive before then are
        // ignored.
        if (m_FacebookCallbackManager != null) {
            m_FacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMainDestroy() {
        Log.d(TAG, "[onMainDestroy]");
        // The tracker exists only after init, so this check covers a plugin that was never
        // initialized.
        if (m_FacebookAccessTokenTracker != null) {
            m_FacebookAccessTokenTracker.stopTracking();
        }
    }
}
