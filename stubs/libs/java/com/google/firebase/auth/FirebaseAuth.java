// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service that no registry
// serves. Written from the app's calls, not from the library: one in-memory instance keeps the
// accounts (email -> password and user) created through it and the signed-in user. A wrong
// password, an unknown email or a used email fails; a Google credential signs in the account
// named by the ID token's claims. Answers are completed Tasks (play-services-tasks); auth state
// listeners are told on the main thread when a user signs in or out.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() { return currentUser; }

    /**
     * The library also calls a new listener once right after registration with the current state;
     * this stub calls it only on later sign-ins and sign-outs.
     */
    public void addAuthStateListener(AuthStateListener listener) { listeners.add(listener); }

    public void removeAuthStateListener(AuthStateListener listener) { listeners.remove(listener); }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.length() < 6) {
            // The library fails with its own FirebaseAuthException subclasses; this stub uses
            // plain Java exceptions.
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted or the password is shorter than 6 characters."));
        }
        if (passwords.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString(), email, null, null));
        return signIn(users.get(email));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new IllegalStateException("The password is invalid or the user does not have a password."));
        }
        return signIn(users.get(email));
    }

    /** Reads sub, email, name and picture from the Google ID token's payload. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.idToken.split("\\.");
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
            String uid = credential.provider + ":" + claims.getString("sub");
            FirebaseUser user = users.get(uid);
            if (user == null) {
                String picture = claims.optString("picture", null);
                user = new FirebaseUser(uid, claims.optString("email", null), claims.optString("name", null),
                        picture != null ? Uri.parse(picture) : null);
                users.put(uid, user);
            }
            return signIn(user);
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed.", e));
        }
    }

    public void signOut() {
        if (currentUser == null) return;
        currentUser = null;
        notifyListeners();
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        return Tasks.forResult(() -> user);
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener l : listeners) l.onAuthStateChanged(this);
        });
    }
}
