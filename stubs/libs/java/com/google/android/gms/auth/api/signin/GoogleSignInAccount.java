// Stand-in for the Google sign-in client (play-services-auth): see GoogleSignIn. The signed-in
// Google account, as far as the app reads it: its ID token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
