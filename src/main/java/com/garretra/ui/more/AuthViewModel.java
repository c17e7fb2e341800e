package com.garretra.ui.more;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.onesignal.OneSignal;
import com.garretra.SplashScreen;
import com.garretra.managers.FirebaseAuthManager;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.ui.auth.AuthListener;
import com.garretra.ui.auth.AuthResult;
import com.garretra.ui.tools.CryptoManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AuthViewModel extends AndroidViewModel {

    // Shared, class-level HTTP client — created once and reused across all ViewModel
    // instances, so a new connection pool is not built for every instance.
    private static OkHttpClient sharedClient;

    private final FirebaseAuthManager firebaseAuthManager;
    // Reference to the shared client
    private final OkHttpClient client;

    private final MutableLiveData<AuthResult> authResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<AuthResult> updateResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<FirebaseUser> currentUserLiveData = new MutableLiveData<>();
    private final MutableLiveData<AuthviewState> authState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isSubscribedLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> SubscribeStatusLiveData = new MutableLiveData<>();

    // Stored as a field so it can be removed in onCleared() — prevents memory leak
    private final FirebaseAuth.AuthStateListener authStateListener;

    public AuthViewModel(@NonNull Application application) {
        super(application);
        this.firebaseAuthManager = new FirebaseAuthManager(application);

        // Use the shared OkHttpClient — avoids creating a new connection pool
        // every time a ViewModel instance is created.
        this.client = getSharedClient();

        // Store listener reference for proper cleanup in onCleared()
        this.authStateListener = auth -> refreshUserData();
        firebaseAuthManager.addAuthStateListener(authStateListener);

        // Initial data fetch
        refreshUserData();
    }

    /**
     * Returns the application-wide shared OkHttpClient instance.
     * The method is synchronized so only one instance is created
     * regardless of how many ViewModels are instantiated concurrently.
     */
    private static synchronized OkHttpClient getSharedClient() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return sharedClient;
    }

    /**
     * Called by the Android framework when this ViewModel is permanently destroyed
     * (i.e., when its ViewModelStoreOwner — Activity or Fragment — is finished).
     * Remove the Firebase auth listener here to prevent a memory leak.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        firebaseAuthManager.removeAuthStateListener(authStateListener);
    }

    public void fetchCurrentUser() {
        currentUserLiveData.postValue(firebaseAuthManager.getCurrentUser());
        refreshUserData();
    }

    public void clearSession() {
        clearSubscriptionData();
        firebaseAuthManager.logoutUser(null);
        authState.postValue(new AuthviewState(false, null, null,null, null, null, null, null));
    }

    public void refreshUserData() {
        boolean hasSubscribed = SplashScreen.isUserSubscribed(getApplication());
        String SubscribedStatus = SplashScreen.getUserStatusSubscribed(getApplication());
        isSubscribedLiveData.postValue(hasSubscribed);
        SubscribeStatusLiveData.postValue(SubscribedStatus);
        FirebaseUser user = firebaseAuthManager.getCurrentUser();
        currentUserLiveData.postValue(user);
        SecureSettingsManager settings = SecureSettingsManager.getInstance(getApplication());
        String serverToken = settings.getString("server_token", null);
        int userId = settings.getInt("user_id", 0);
        if (serverToken != null) {
            updateAuthStateFromSecureSettings(settings);
            if (userId > 0) {
                OneSignal.setExternalUserId(String.valueOf(userId));
            }
        } else {
            clearSubscriptionData();
            OneSignal.removeExternalUserId();
            authState.postValue(new AuthviewState(false, null,null, null, null, null, null, null));
        }
    }

    private void updateAuthStateFromSecureSettings(SecureSettingsManager settings) {
        fetchSubscriptionStatus();
        String name = settings.getString("user_name", "User");
        String email = settings.getString("user_email", "");
        String profileUrl = settings.getString("user_avatar", null);
        String username = settings.getString("user_username", "");
        String cover = settings.getString("user_cover", "");
        String bio = settings.getString("user_bio", "");
        authState.postValue(new AuthviewState(true, name,username,email, profileUrl, "custom", cover, bio));
    }

    public void fetchSubscriptionStatus() {
        fetchSubscriptionStatus(null);
    }

    public void fetchSubscriptionStatus(Runnable onComplete) {
        Context context = getApplication().getApplicationContext();
        String signature = SplashScreen.EnvironmentGuardian.getCertificateSHA256Fingerprint(context);

        SecureSettingsManager settings = SecureSettingsManager.getInstance(context);
        String baseUrl = settings.getString(CryptoManager.decrypt(""), null);
        String token = settings.getString("server_token", null);

        if (baseUrl != null && token != null) {
            long lastCheckTime = settings.getLong("last_sub_check_time", 0);
            long currentTime = System.currentTimeMillis();
            boolean hasActiveSub = settings.getBoolean(CryptoManager.decrypt(""), false);

            if (hasActiveSub && (currentTime - lastCheckTime < 86400000)) { // 24 hours
                Log.d("AuthViewModel", "Skipping network check. Preserving active VIP subscription from secure cache.");
                isSubscribedLiveData.postValue(true);
                SubscribeStatusLiveData.postValue(settings.getString(CryptoManager.decrypt(""), "active"));
                if (onComplete != null) onComplete.run();
                return;
            }

            String teamSubUrl = baseUrl + CryptoManager.decrypt("");
            Request request = new Request.Builder()
                    .url(teamSubUrl)
                    .addHeader("X-App-Signature", signature)
                    .addHeader(CryptoManager.decrypt(""), SplashScreen.API_KEY)
                    .addHeader(CryptoManager.decrypt(""), "Bearer " + token)
                    .addHeader(CryptoManager.decrypt(""), CryptoManager.decrypt(""))
                    .get()
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w("AuthViewModel", "Subscription check API failure. Keeping cached VIP status active.");

                    SecureSettingsManager currentSettings = SecureSettingsManager.getInstance(getApplication());
                    boolean hasActiveSub = currentSettings.getBoolean(CryptoManager.decrypt(""), false);
                    String status = currentSettings.getString(CryptoManager.decrypt(""), "free");

                    isSubscribedLiveData.postValue(hasActiveSub);
                    SubscribeStatusLiveData.postValue(status);

                    if (onComplete != null) {
                        onComplete.run();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (response) {
                        if (response.isSuccessful() && response.body() != null) {
                            String responseData = response.body().string();
                            JSONObject json = new JSONObject(responseData);

                            boolean isSubscribed = json.optBoolean("is_subscribed", false);
                            String endsAt = json.optString("ends_at", null);
                            String status = json.optString("status", null);

                            saveSubscriptionStatus(isSubscribed, endsAt, status);
                            settings.putLong("last_sub_check_time", System.currentTimeMillis());

                        } else if (response.code() == 401) {
                            saveSubscriptionStatus(false, null, "free");
                        }
                    } catch (Exception e) {
                        Log.e("AuthViewModel", "JSON Error", e);
                    } finally {
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                }
            });
        } else {
            saveSubscriptionStatus(false, null, "free");

            // Execute callback if user is not logged in
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    private void clearSubscriptionData() {
        SecureSettingsManager settings = SecureSettingsManager.getInstance(getApplication());
        settings.remove(CryptoManager.decrypt(""));
        settings.remove(CryptoManager.decrypt(""));
        settings.remove(CryptoManager.decrypt(""));
        settings.remove("last_sub_check_time");
        isSubscribedLiveData.postValue(false);
        SubscribeStatusLiveData.postValue("free");
    }

    private void saveSubscriptionStatus(boolean isSubscribed, String endsAt, String status) {
        SecureSettingsManager settings = SecureSettingsManager.getInstance(getApplication());
        settings.putBoolean(CryptoManager.decrypt(""), isSubscribed);
        settings.putString(CryptoManager.decrypt(""), endsAt);
        settings.putString(CryptoManager.decrypt(""), status);
        isSubscribedLiveData.postValue(isSubscribed);
        SubscribeStatusLiveData.postValue(status);
    }

    // ==========================================
    // LIVE DATA GETTERS
    // ==========================================
    public LiveData<AuthResult> getAuthResult() { return authResultLiveData; }
    public LiveData<AuthResult> getUpdateResult() { return updateResultLiveData; }
    public LiveData<FirebaseUser> getCurrentUser() { return currentUserLiveData; }
    public LiveData<AuthviewState> getAuthState() { return authState; }

    public LiveData<Boolean> getIsSubscribed() { return isSubscribedLiveData; }
    public LiveData<String> getStatusSubscribed() { return SubscribeStatusLiveData; }

    public void startOne2AuthLogin(Context context) {
        firebaseAuthManager.startOne2AuthLogin(context);
    }

    public void handleOne2AuthCode(String code) {
        firebaseAuthManager.exchangeCodeForToken(code, new AuthListener() {
            @Override
            public void onSuccess() {
                authResultLiveData.postValue(new AuthResult(true, "Login Success"));
                refreshUserData();
            }
            @Override
            public void onFailure(String errorMessage) {
                authResultLiveData.postValue(new AuthResult(false, errorMessage));
            }
        });
    }

    public void forceRefreshAll() {
        refreshUserData();
        fetchSubscriptionStatus();
    }

    public void logout() {
        clearSubscriptionData();
        firebaseAuthManager.logoutUser(new AuthListener() {
            @Override
            public void onSuccess() {
                authResultLiveData.postValue(new AuthResult(true, "Logged out"));
                refreshUserData();
            }

            @Override
            public void onFailure(String errorMessage) {
                authResultLiveData.postValue(new AuthResult(true, "Logged out locally"));
                refreshUserData();
            }
        });
    }

    public void updateUser(String name, String username, String bio, String password, Bitmap selectedImageBitmap, Bitmap selectedCoverBitmap) {
        firebaseAuthManager.updateUserFull(getApplication().getApplicationContext(), name, username, bio, password, selectedImageBitmap, selectedCoverBitmap, new AuthListener() {
            @Override
            public void onSuccess() {
                updateResultLiveData.postValue(new AuthResult(true, null));
                refreshUserData();
            }

            @Override
            public void onFailure(String errorMessage) {
                updateResultLiveData.postValue(new AuthResult(false, errorMessage));
            }
        });
    }

    public void loginWithGoogle(String idToken) {
        firebaseAuthManager.signInWithGoogle(idToken, "male", new AuthListener() {
            @Override
            public void onSuccess() {
                authResultLiveData.postValue(new AuthResult(true, null));
                refreshUserData();
            }

            @Override
            public void onFailure(String errorMessage) {
                authResultLiveData.postValue(new AuthResult(false, errorMessage));
            }
        });
    }

    public void registerUser(String email, String password, String username, String sex, Bitmap img) {
        firebaseAuthManager.registerUser(username, email, password, sex, img, new AuthListener() {
            @Override
            public void onSuccess() {
                authResultLiveData.postValue(new AuthResult(true, null));
                refreshUserData();
            }

            @Override
            public void onFailure(String errorMessage) {
                authResultLiveData.postValue(new AuthResult(false, errorMessage));
            }
        });
    }

    public void loginUser(String email, String password) {
        firebaseAuthManager.loginUser(email, password, new AuthListener() {
            @Override
            public void onSuccess() {
                authResultLiveData.postValue(new AuthResult(true, null));
                refreshUserData();
            }

            @Override
            public void onFailure(String errorMessage) {
                authResultLiveData.postValue(new AuthResult(false, errorMessage));
            }
        });
    }

    public void loginOrRegisterWithGoogle(FirebaseUser firebaseUser, String sex) {
        if (firebaseUser == null) return;
        firebaseAuthManager.registerOrLoginGoogleUser(firebaseUser, sex, new AuthListener() {
            @Override
            public void onSuccess() {
                authResultLiveData.postValue(new AuthResult(true, null));
                refreshUserData();
            }

            @Override
            public void onFailure(String errorMessage) {
                authResultLiveData.postValue(new AuthResult(false, errorMessage));
            }
        });
    }

    public static class AuthviewState {
        public final boolean isAuthenticated;
        public final String displayName;
        public final String username;
        public final String email;
        public final String avatar;
        public final String provider;
        public final String cover;
        public final String bio;

        public AuthviewState(boolean isAuthenticated, String displayName,String username, String email, String avatar, String provider, String cover, String bio) {
            this.isAuthenticated = isAuthenticated;
            this.displayName = displayName;
            this.username = username;
            this.email = email;
            this.avatar = avatar;
            this.provider = provider;
            this.cover = cover;
            this.bio = bio;
        }
    }
}
