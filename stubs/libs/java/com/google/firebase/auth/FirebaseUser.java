// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service that no registry
// serves: written from the app's calls. An account of the in-memory FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private volatile String displayName;
    private volatile Uri photoUrl;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() { return uid; }
    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
    public Uri getPhotoUrl() { return photoUrl; }

    /** Sets the fields the request names (null fields stay as they are). */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // A null set here is ignored; the library clears the field.
        if (request.displayName != null) displayName = request.displayName;
        if (request.photoUri != null) photoUrl = request.photoUri;
        return Tasks.forResult(null);
    }
}
