// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service that no registry
// serves: the result of a sign-in task.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
