package com.garretra.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.garretra.models.User;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.request.GoogleLoginRequest;
import com.garretra.request.LoginRequest;
import com.garretra.request.One2AuthLoginRequest;
import com.garretra.request.RegisterRequest;
import com.garretra.request.UpdateRequest;
import com.garretra.response.LoginResponse;
import com.garretra.response.OAuthResponse;
import com.garretra.response.RegisterResponse;
import com.garretra.response.UpdateResponse;
import com.garretra.ui.auth.AuthListener;
import com.garretra.ui.tools.CryptoManager;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps three sign-in states together: the app server's token and profile in
 * SecureSettingsManager, the Firebase Auth session, and the One2Auth OAuth flow. The public key
 * constants are shared with other classes that read these settings.
 */
public class FirebaseAuthManager {
    public static final String PREFS_NAME = "app_prefs";
    public static final String KEY_TOKEN = "server_token";
    public static final String USER_ID = "user_id";
    public static final String USER_AVATAR = "user_avatar";
    public static final String USER_USERNAME = "user_username";
    public static final String USER_COVER = "user_cover";
    public static final String BIO = "user_bio";
    public static final String IS_PREMIUM = "is_premium";
    private final FirebaseAuth mAuth;
    private final Context context;
    /**
     * The values below pass through CryptoManager.decrypt before use; AUTH_URL is used as written.
     */
    private static final String AUTH_URL = "https://v2.one2auth.com/oauth/authorize";
    private static final String CLIENT_ID = "Os23gkHrg47orB+7fEJcz2oeZzK5sOhNq/SRUUsaGmODxb7zZAABJyHfNKlN1kMN";
    private static final String CLIENT_SECRET = "sGG+C39CW89PtLCDnT7fFsz+lpSzbKf9LKU2CjIVqA6aPXenNhna/o37ZS0C5Fqe";
    private static final String REDIRECT_URI = "9yiAYXHmHY3EjCTcS08LVh+BgZaQG8C6Yc6z2eAyjb0=";


    public FirebaseAuthManager(Context context) {
        // Holds only the application context so no Activity is retained. Screens that launch UI
        // pass their own context, as in startOne2AuthLogin.
        this.context = context.getApplicationContext();
        this.mAuth = FirebaseAuth.getInstance();
    }

    public void addAuthStateListener(FirebaseAuth.AuthStateListener listener) {
        mAuth.addAuthStateListener(listener);
    }

    public String getUserID(){
        long userId = SecureSettingsManager.getInstance(context).getInt(FirebaseAuthManager.USER_ID, 0);
        return String.valueOf(userId);
    }

    public String getUserName(){
        // Returns "Guest" when no username is saved.
        return SecureSettingsManager.getInstance(context).getString(FirebaseAuthManager.USER_USERNAME, "Guest");
    }

    public String getUserAvatar(){
        // Returns an empty string when no avatar is saved.
        return SecureSettingsManager.getInstance(context).getString(FirebaseAuthManager.USER_AVATAR, "");
    }

    public void removeAuthStateListener(FirebaseAuth.AuthStateListener listener) {
        mAuth.removeAuthStateListener(listener);
    }

    public void updateUserPremiumStatus(boolean isSubscribed) {
        SecureSettingsManager.getInstance(context).putBoolean(IS_PREMIUM, isSubscribed);
    }

    /**
     * Static so it can be checked without building a manager. It is false until a status has been
     * saved.
     */
    public static boolean isUserPremiumLocal(Context context) {
        return SecureSettingsManager.getInstance(context).getBoolean(IS_PREMIUM, false);
    }

    public void startOne2AuthLogin(Context activityContext) {
        // The authorize URL is stored in plain text; the decrypted value is not used.
        CryptoManager.decrypt(AUTH_URL);
        // the page of the One2Auth server that the "one2auth_url" setting names (AUTH_URL's by default)
        String one2AuthUrl = context.getSharedPreferences(ApiClient.PREFS_NAME, Context.MODE_PRIVATE).getString(ApiClient.KEY_ONE2AUTH_URL, null);
        Uri authUri = Uri.parse(one2AuthUrl == null ? AUTH_URL : one2AuthUrl.replaceFirst("/*$", "/oauth/authorize")).buildUpon()
                .appendQueryParameter("client_id", CryptoManager.decrypt(CLIENT_ID))
                .appendQueryParameter("redirect_uri", CryptoManager.decrypt(REDIRECT_URI))
                .appendQueryParameter("response_type", "code")
                .build();

        // A Custom Tab is tried first. The ACTION_VIEW fallback adds FLAG_ACTIVITY_NEW_TASK so it
        // can also start from a non-Activity context. If both fail, nothing happens and no
        // listener is involved.
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(activityContext, authUri);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, authUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Trades the authorization code for a One2Auth access token, then signs into the app's own
     * backend with the returned profile.
     */
    public void exchangeCodeForToken(String code, final AuthListener listener) {
        ApiClient.getOne2AuthRetrofit().exchangeToken(
                "authorization_code",
                CryptoManager.decrypt(CLIENT_ID),
                CryptoManager.decrypt(CLIENT_SECRET),
                CryptoManager.decrypt(REDIRECT_URI),
                code
        ).enqueue(new Callback<OAuthResponse>() {
            @Override
            public void onResponse(Call<OAuthResponse> call, Response<OAuthResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String token = response.body().getAccessToken();
                    // Stored before the backend login so that logoutUser can revoke it. It stays
                    // stored even if the backend login then fails.
                    SecureSettingsManager.getInstance(context).putString("ONE2AUTH_TOKEN", token);

                    User oProfileData = response.body().getUser();

                    loginToBackendServer(oProfileData, listener);

                } else {
                    handleErrorResponse(response.errorBody(), listener);
                }
            }

            @Override
            public void onFailure(Call<OAuthResponse> call, Throwable t) {
                postFailure(listener, "One2Auth Connection Error: " + t.getMessage());
            }
        });
    }
    /**
     * The One2Auth profile id is sent as a string. Local data is saved only when the backend
     * answers with a body.
     */
    private void loginToBackendServer(User oProfileData, AuthListener listener) {
        ApiService garretraService = ApiClient.getRetrofit(context).create(ApiService.class);

        One2AuthLoginRequest request = new One2AuthLoginRequest(
                String.valueOf(oProfileData.getId()),
                oProfileData.getEmail(),
                oProfileData.getName(),
                oProfileData.getAvatar()
        );

        Call<LoginResponse> backendCall = garretraService.one2authBackendLogin(request);

        backendCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("AuthManager", "Backend Login Success!");
                    saveUserDataLocally(response.body().getToken(), response.body().getUser());

                    postSuccess(listener);
                } else {
                    Log.e("AuthManager", "Backend Sync Failed");
                    handleErrorResponse(response.errorBody(), listener);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                postFailure(listener, "Backend Connection Error: " + t.getMessage());
            }
        });
    }
    /**
     * Logout never reports failure. Success and network error on the server call both end in
     * performLocalLogout. The One2Auth revoke is fire-and-forget and does not delay the local
     * logout.
     */
    public void logoutUser(final AuthListener listener) {
        String token = getUserToken(context);
        // One2Auth revokes the access token it issued at One2Auth sign-in; the server's own token
        // is revoked by the app's API
        String one2AuthToken = SecureSettingsManager.getInstance(context).getString("ONE2AUTH_TOKEN", null);
        if (one2AuthToken != null) {
            ApiClient.getOne2AuthRetrofit().revokeToken("Bearer " + one2AuthToken).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {}
                @Override
                public void onFailure(Call<Void> call, Throwable t) {}
            });
        }

        if (token != null) {
            String bearerToken = "Bearer " + token;
            ApiClient.getRetrofit(context).create(ApiService.class).logout(bearerToken).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.d("AuthManager", "Token revoked on server");
                    performLocalLogout(listener);
                }
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.e("AuthManager", "Revoke failed on network, forcing local logout");
                    performLocalLogout(listener);
                }
            });
        } else {
            performLocalLogout(listener);
        }
    }

    /**
     * Keep this list in step with saveUserDataLocally and updateUserFull. Any key written there
     * and not removed here survives into the next account. Removing a key that is absent is
     * harmless, so this also works when nobody was signed in.
     */
    public void performLocalLogout(AuthListener listener) {
        mAuth.signOut();

        SecureSettingsManager secureSettings = SecureSettingsManager.getInstance(context);
        secureSettings.remove(KEY_TOKEN); // server_token
        secureSettings.remove(USER_ID);
        secureSettings.remove("user_name");
        secureSettings.remove("user_email");
        secureSettings.remove(USER_AVATAR);
        secureSettings.remove(USER_USERNAME);
        secureSettings.remove(USER_COVER);
        secureSettings.remove(BIO);
        secureSettings.remove("user_type");
        secureSettings.remove("coins");
        secureSettings.remove("xp");
        secureSettings.remove("streak_count");
        secureSettings.remove("last_sub_check_time");
        secureSettings.remove(IS_PREMIUM);
        secureSettings.remove("ONE2AUTH_TOKEN");
        secureSettings.remove(CryptoManager.decrypt(""));
        secureSettings.remove(CryptoManager.decrypt(""));
        secureSettings.remove(CryptoManager.decrypt(""));

        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * The listener hears success only after both the server registration and the Firebase account
     * step finish. The outer catch covers errors raised before the call is queued, such as bitmap
     * compression.
     */
    public void registerUser(String name, String email, String password, String sexe, @Nullable Bitmap selectedAvatarBitmap, final AuthListener listener) {
        try {
            ApiService garretraService = ApiClient.getRetrofit(context).create(ApiService.class);

            String finalImageBase64 = null;

            if (selectedAvatarBitmap != null) {
                java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect. The data URI prefix
                // must match the PNG format.
                selectedAvatarBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream);
                byte[] byteArray = outputStream.toByteArray();
                String base64Image = android.util.Base64.encodeToString(byteArray, android.util.Base64.NO_WRAP);
                finalImageBase64 = "data:image/png;base64," + base64Image;
            }

            // The password is passed twice, as the password and as its confirmation.
            Call<RegisterResponse> call = garretraService.registerUser(
                    new RegisterRequest(
                            name, email, password, password, sexe, finalImageBase64
                    )
            );

            call.enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(@NonNull Call<RegisterResponse> call, @NonNull Response<RegisterResponse> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            RegisterResponse serverResponse = response.body();
                            saveUserDataLocally(serverResponse.getToken(), serverResponse.getUser());

                            // The Firebase profile photo uses the avatar URL the server returned,
                            // not the local bitmap.
                            String serverAvatarUrl = serverResponse.getUser().getAvatar();
                            createFirebaseUser(name, email, password, serverAvatarUrl, listener);
                        } else {
                            handleErrorResponse(response.errorBody(), listener);
                        }
                    } catch (Exception e) {
                        postFailure(listener, e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RegisterResponse> call, @NonNull Throwable t) {
                    postFailure(listener, "خطأ: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            postFailure(listener, "Unexpected error: " + e.getLocalizedMessage());
        }
    }

    /**
     * The Google id token becomes a Firebase credential, with a null access token. After a
     * Firebase sign-in the backend account is created or logged in.
     */
    public void signInWithGoogle(String idToken, String sexe, final AuthListener listener) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                FirebaseUser firebaseUser = mAuth.getCurrentUser();
                if (firebaseUser != null) {
                    registerOrLoginGoogleUser(firebaseUser, sexe, listener);
                } else {
                    postFailure(listener, "فشل العثور على المستخدم");
                }
            } else {
                postFailure(listener, "فشل تسجيل دخول جوجل: " + Objects.requireNonNull(task.getException()).getMessage());
            }
        });
    }

    /**
     * This runs on a new thread because the photo download uses a blocking HttpURLConnection,
     * which Android rejects on the main thread. The uid sent to the backend is the Firebase uid.
     */
    public void registerOrLoginGoogleUser(FirebaseUser firebaseUser, String sexe, final AuthListener listener) {
        new Thread(() -> {
            try {
                String uid = firebaseUser.getUid();
                String email = firebaseUser.getEmail();
                String displayName = firebaseUser.getDisplayName();

                String finalImageBase64 = null;
                Uri photoUri = firebaseUser.getPhotoUrl();
                if (photoUri != null) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(photoUri.toString()).openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                        if (bitmap != null) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            String base64Image = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                            finalImageBase64 = "data:image/png;base64," + base64Image;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                GoogleLoginRequest request = new GoogleLoginRequest(uid, email, displayName, finalImageBase64);

                ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);

                apiService.googleLogin(request).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            saveUserDataLocally(response.body().getToken(), response.body().getUser());
                            postSuccess(listener);
                        } else {
                            handleErrorResponse(response.errorBody(), listener);
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) { postFailure(listener, t.getMessage()); }
                });
            } catch (Exception e) {
                postFailure(listener, e.getLocalizedMessage());
            }
        }).start();
    }

    /**
     * The backend login comes first and its data is saved before Firebase is tried. If the
     * Firebase sign-in fails, local data is already written, yet the listener gets a failure.
     */
    public void loginUser(String email, String password, final AuthListener listener) {
        ApiService garretraService = ApiClient.getRetrofit(context).create(ApiService.class);

        Call<LoginResponse> call = garretraService.login(new LoginRequest(email, password));
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    saveUserDataLocally(response.body().getToken(), response.body().getUser());

                    mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            postSuccess(listener);
                        } else {
                            postFailure(listener, Objects.requireNonNull(task.getException()).getLocalizedMessage());
                        }
                    });
                } else {
                    handleErrorResponse(response.errorBody(), listener);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                postFailure(listener, t.getMessage());
            }
        });
    }

    /**
     * The context parameter shadows the field and is used for both the token and the API client.
     * Without a stored server token this fails before any network call.
     */
    public void updateUserFull(Context context,
                               String name,
                               String username,
                               String bio,
                               String pass,
                               Bitmap selectedAvatarBitmap,
                               Bitmap selectedCoverBitmap,
                               final AuthListener listener) {

        try {
            String token = getUserToken(context);
            if (token == null) {
                postFailure(listener, "الرمز المميز غير موجود");
                return;
            }

            String avatarBase64 = null;
            if (selectedAvatarBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The avatar is JPEG at quality 70 and the cover at 50, which keeps the request
                // body smaller than PNG would. The prefix must say image/jpeg to match.
                selectedAvatarBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                String avatarOnlyBase64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                avatarBase64 = "data:image/jpeg;base64," + avatarOnlyBase64;
            }

            String coverBase64 = null;
            if (selectedCoverBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                selectedCoverBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                String coverOnlyBase64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                coverBase64 = "data:image/jpeg;base64," + coverOnlyBase64;
            }

            UpdateRequest request = new UpdateRequest();
            request.setName(name);
            request.setUsername(username);
            request.setBio(bio);
            request.setCover_photo(coverBase64);
            request.setPassword(pass);
            // The password field is always set, possibly null or empty. Its confirmation is sent
            // only for a non-empty password.
            if (pass != null && !pass.isEmpty()) {
                request.setPassword_confirmation(pass);
            }
            request.setAvatar(avatarBase64);

            ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);

            apiService.updateUser("Bearer " + token, request).enqueue(new Callback<UpdateResponse>() {
                @Override
                public void onResponse(@NonNull Call<UpdateResponse> call, @NonNull Response<UpdateResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UpdateResponse apiResponse = response.body();
                        // Only profile fields are rewritten here; token, id, type, coins and xp
                        // keep their saved values.
                        SecureSettingsManager secureSettings = SecureSettingsManager.getInstance(context);
                        secureSettings.putString("user_name", apiResponse.getUser().getName());
                        secureSettings.putString("user_email", apiResponse.getUser().getEmail());
                        secureSettings.putString(USER_AVATAR, apiResponse.getUser().getAvatar());
                        secureSettings.putString(USER_USERNAME, apiResponse.getUser().getUsername());
                        secureSettings.putString(USER_COVER, apiResponse.getUser().getCoverPhoto());
                        secureSettings.putString(BIO, apiResponse.getUser().getBio());
                        postSuccess(listener);
                    } else {
                        handleErrorResponse(response.errorBody(), listener);
                    }
                }
                @Override
                public void onFailure(@NonNull Call<UpdateResponse> call, @NonNull Throwable t) {
                    postFailure(listener, t.getMessage());
                }
            });

        } catch (Exception e) {
            postFailure(listener, e.getMessage());
        }
    }

    /**
     * Everything written here must be removed in performLocalLogout. Coins and xp are stored as
     * long.
     */
    private void saveUserDataLocally(String token, User newUser) {
        SecureSettingsManager secureSettings = SecureSettingsManager.getInstance(context);
        secureSettings.putString(KEY_TOKEN, token);
        secureSettings.putLong(USER_ID, newUser.getId());
        secureSettings.putString("user_name", newUser.getName());
        secureSettings.putString("user_email", newUser.getEmail());
        secureSettings.putString(USER_AVATAR, newUser.getAvatar());
        secureSettings.putString(USER_USERNAME, newUser.getUsername());
        secureSettings.putString(USER_COVER, newUser.getCoverPhoto());
        secureSettings.putString(BIO, newUser.getBio());
        secureSettings.putString("user_type", newUser.getTypeAcc());
        secureSettings.putLong("coins", newUser.getCoins());
        secureSettings.putLong("xp", newUser.getXp());
    }

    /**
     * The error body can be read only once, because string() consumes it. HTML pages get a fixed
     * message, and JSON "message" wins over "error". An empty or unparsable body keeps the default
     * message. Every path ends in exactly one postFailure call.
     */
    private void handleErrorResponse(ResponseBody errorBody, final AuthListener listener) {
        String errorMessage = "عذراً، فشل الاتصال بخادم ستارديما. يرجى المحاولة لاحقاً.";
        if (errorBody != null) {
            try {
                String errorStr = errorBody.string().trim();

                if (!errorStr.isEmpty()) {
                    if (errorStr.startsWith("<!DOCTYPE") || errorStr.startsWith("<html")) {
                        errorMessage = "استجابة غير صالحة من الخادم (HTML). يرجى التحقق من إعدادات النطاق.";
                    } else {
                        JSONObject jsonError = new JSONObject(errorStr);
                        if (jsonError.has("message")) {
                            errorMessage = jsonError.getString("message");
                        } else if (jsonError.has("error")) {
                            errorMessage = jsonError.getString("error");
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("AuthManager", "Suppressed parser error (empty or malformed payload)", e);
            }
        }
        postFailure(listener, errorMessage);
    }

    private void createFirebaseUser(String name, String email, String password, String avatarUrl, final AuthListener listener) {
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                FirebaseUser user = mAuth.getCurrentUser();
                if (user != null) {
                    Uri photoUri = (avatarUrl != null) ? Uri.parse(avatarUrl) : null;
                    // The listener gets success once the profile update completes, whether that
                    // update succeeded or not.
                    user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).setPhotoUri(photoUri).build())
                            .addOnCompleteListener(profileTask -> postSuccess(listener));
                }
            } else {
                // An existing Firebase account is detected by a substring of the exception
                // message. It is then signed into with the same password instead of being treated
                // as an error.
                if (Objects.requireNonNull(task.getException()).getMessage().contains("email address is already in use")) {
                    mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(loginTask -> {
                        if (loginTask.isSuccessful()) postSuccess(listener);
                        else postFailure(listener, "Email used");
                    });
                } else {
                    postFailure(listener, task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Null when no server token is saved; callers use that as the signed-out signal.
     */
    public static String getUserToken(Context context) {
        return SecureSettingsManager.getInstance(context).getString(KEY_TOKEN, null);
    }

    /**
     * The listener is called directly on the current thread; nothing is posted to the main thread.
     * A null listener is ignored.
     */
    private void postSuccess(final AuthListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Like postSuccess, this runs on the caller's thread and ignores a null listener.
     */
    private void postFailure(final AuthListener listener, final String error) {
        if (listener != null) {
            listener.onFailure(error);
        }
    }

    public FirebaseUser getCurrentUser() {
        return mAuth.getCurrentUser();
    }
}
