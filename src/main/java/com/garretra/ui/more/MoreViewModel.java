/*
 * Publishes the current Firebase user's profile as AuthState LiveData. A Firebase auth listener is
 * registered in the constructor, feeds every sign-in or sign-out into updateAuthState, and is
 * removed in onCleared. The constructor also pushes the current user right away, so observers get
 * a value without waiting for the listener.
 */
package com.garretra.ui.more;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.garretra.managers.FirebaseAuthManager;
import com.garretra.managers.SecureSettingsManager;

public class MoreViewModel extends AndroidViewModel {

    private final FirebaseAuthManager authManager;
    private final MutableLiveData<AuthState> authState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> logoutEvent = new MutableLiveData<>();
    private final FirebaseAuth.AuthStateListener authStateListener;

    public MoreViewModel(Application application) {
        super(application);
        authManager = new FirebaseAuthManager(application);
        // Sign-in and sign-out events go through the same path as refreshUserData, so both produce
        // identical AuthState values.
        authStateListener = firebaseAuth -> {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            updateAuthState(user);
        };
        authManager.addAuthStateListener(authStateListener);
        refreshUserData();
    }

    public LiveData<Boolean> getLogoutEvent() {
        return logoutEvent;
    }

    public void refreshUserData() {
        FirebaseUser user = authManager.getCurrentUser();
        updateAuthState(user);
    }

    private void updateAuthState(@Nullable FirebaseUser user) {
        if (user != null) {
            // The Firebase photo URL is preferred; otherwise the cached "user_avatar" is used,
            // which is "" when nothing has been stored, so a signed-in state's avatar is never
            // null.
            String profileUrl = (user.getPhotoUrl() != null) ? user.getPhotoUrl().toString() : getUserAvatar(getApplication());
            AuthState state = new AuthState(true, user.getDisplayName(), user.getEmail(), profileUrl);
            // postValue allows the listener to publish from any thread; several quick posts may
            // merge, and observers then see only the latest state.
            authState.postValue(state);
        } else {
            AuthState state = new AuthState(false, null, null, null);
            authState.postValue(state);
        }
    }

    public LiveData<AuthState> getAuthState() {
        return authState;
    }

    private String getUserAvatar(Context context) {
        return SecureSettingsManager.getInstance(context).getString("user_avatar", "");
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Removing the listener drops the auth manager's reference to this ViewModel once it is
        // cleared.
        authManager.removeAuthStateListener(authStateListener);
    }

    /**
     * Holds an immutable snapshot of the user; in the signed-out state all three strings are null.
     */
    public static class AuthState {
        public final boolean isAuthenticated;
        public final String displayName;
        public final String email;
        public final String avatar;

        public AuthState(boolean isAuthenticated, String displayName, String email, String avatar) {
            this.isAuthenticated = isAuthenticated;
            this.displayName = displayName;
            this.email = email;
            this.avatar = avatar;
        }
    }
}
