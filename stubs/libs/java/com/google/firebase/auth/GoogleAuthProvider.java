// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service that no registry
// serves: written from the app's calls. Wraps a Google ID token (a JWT) as a credential; the
// stand-in reads the token's claims without checking its signature.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is dropped here; the library keeps it in the credential.
        return new AuthCredential("google.com", idToken);
    }
}
