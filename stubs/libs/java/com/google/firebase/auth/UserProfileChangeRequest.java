// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service that no registry
// serves: written from the app's calls. The profile fields to change on a FirebaseUser.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    final String displayName;
    final Uri photoUri;

    private UserProfileChangeRequest(String displayName, Uri photoUri) {
        this.displayName = displayName;
        this.photoUri = photoUri;
    }

    public static class Builder {
        private String displayName;
        private Uri photoUri;

        public Builder setDisplayName(String displayName) { this.displayName = displayName; return this; }
        public Builder setPhotoUri(Uri photoUri) { this.photoUri = photoUri; return this; }

        public UserProfileChangeRequest build() { return new UserProfileChangeRequest(displayName, photoUri); }
    }
}
