package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Arrays;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (a service, not rebuilt):
 * logInWithReadPermissions(activity, permissions) starts the login screen (FacebookActivity) for
 * a result; its answer becomes the current access token and goes to the callback registered with
 * the CallbackManager. logOut() logs out.
 */
public final class LoginManager {
    private static final String TAG = "LoginManager";
    private static final int REQUEST_CODE = 0xface;
    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /** Starts the login screen asking for the read permissions. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Any permissions are passed on to the screen here, unlike the Facebook SDK, which throws
        // FacebookException when a publish or manage permission is asked for as read.
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_PERMISSIONS, permissions.toArray(new String[0]));
        intent.putExtra(FacebookActivity.EXTRA_LOGIN_BEHAVIOR, loginBehavior.name());
        Log.d(TAG, "login " + permissions + " " + loginBehavior);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Logs out: the current access token is cleared. */
    public void logOut() {
        Log.d(TAG, "logout");
        // Only the access token is cleared in this stub; the SDK's logOut also clears the current
        // profile and authentication token.
        AccessToken.setCurrentAccessToken(null);
    }

    private void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        if (error != null) {
            callback.onError(data.getBooleanExtra(FacebookActivity.EXTRA_AUTHORIZATION_ERROR, false)
                    ? new FacebookAuthorizationException(error) : new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN) == null) {
            callback.onError(new FacebookException("The login screen returned no access token"));
        } else {
            String[] permissions = data.getStringArrayExtra(FacebookActivity.EXTRA_PERMISSIONS);
            AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN),
                    FacebookSdk.getApplicationId(), data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                    permissions == null ? null : Arrays.asList(permissions),
                    null, null, null, null, null, null);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
