package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.ApiException;

/**
 * Stand-in for Google Sign-In's client (a service, not rebuilt): the sign-in screen's Intent,
 * a silent sign-in that succeeds only for the account last signed in (else status 4,
 * SIGN_IN_REQUIRED), and sign out.
 */
public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
        if (options.serverClientId != null) {
            intent.putExtra("server_client_id", options.serverClientId);
        }
        return intent;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            source.setResult(account);
        } else {
            source.setException(new ApiException(GoogleSignIn.SIGN_IN_REQUIRED));
        }
        return source.getTask();
    }

    public Task<Void> signOut() {
        // The stored account is cleared at once and an already finished task is returned, while
        // Google's signOut finishes later through Play services.
        GoogleSignIn.signOut(context);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
