package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.ApiException;

/**
 * Stand-in for Google Sign-In (a service, not rebuilt): the sign-in screen is an activity started
 * for a result. Its answer comes back through onActivityResult: the extras "account_id",
 * "display_name" and "server_auth_code" on a sign-in, "status_code" on an error, and no account
 * (or no Intent, as after RESULT_CANCELED) when the screen was cancelled (12501). The account last
 * signed in is kept in the app's shared preferences.
 */
public final class GoogleSignIn {
    static final String EXTRA_ACCOUNT_ID = "account_id";
    static final String EXTRA_DISPLAY_NAME = "display_name";
    static final String EXTRA_SERVER_AUTH_CODE = "server_auth_code";
    static final String EXTRA_STATUS_CODE = "status_code";
    static final int SIGN_IN_REQUIRED = 4;
    static final int SIGN_IN_CANCELLED = 12501;
    private static final String STORE = "com.google.android.gms.signin";

    // The application whose store keeps the signed-in account; the screen's answer has no context.
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(appContext, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = store(context);
        String id = store.getString(EXTRA_ACCOUNT_ID, null);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, store.getString(EXTRA_DISPLAY_NAME, null),
                store.getString(EXTRA_SERVER_AUTH_CODE, null));
    }

    /** Reads the sign-in screen's answer; a signed-in account becomes the last signed-in one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (data != null && data.getStringExtra(EXTRA_ACCOUNT_ID) != null) {
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID),
                    data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
            store(appContext).edit()
                    .putString(EXTRA_ACCOUNT_ID, account.getId())
                    .putString(EXTRA_DISPLAY_NAME, account.getDisplayName())
                    .putString(EXTRA_SERVER_AUTH_CODE, account.getServerAuthCode())
                    .apply();
            source.setResult(account);
        } else {
            int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED);
            source.setException(new ApiException(status));
        }
        return source.getTask();
    }

    static void signOut(Context context) {
        store(context).edit().clear().apply();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
