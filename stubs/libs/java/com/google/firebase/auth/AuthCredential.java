// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service that no registry
// serves: written from the app's calls. A credential from another provider (here Google).
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}
