// Stand-in for the Google sign-in client (com.google.android.gms:play-services-auth). The served
// library builds its sign-in intent here, but an account can only come back from Google Play
// services, which neither this machine nor Robolectric has (every sign-in ends in error 8). Written
// from LoginActivity's calls, not from the library: the sign-in intent names the account chooser
// (nothing here answers it), and the chooser's answer is an Intent whose "id_token" extra holds the
// chosen account's Google ID token (a JWT; the Firebase Auth stand-in reads its claims).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String EXTRA_ID_TOKEN = "id_token";

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account the chooser answered with, or a failed task when it gave none (cancelled). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        // The library fails with ApiException carrying the status; this stub,
        // IllegalStateException.
        if (idToken == null) return Tasks.forException(new IllegalStateException("12501: Google sign-in was cancelled."));
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
