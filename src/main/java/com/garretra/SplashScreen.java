package com.garretra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garretra.managers.FirebaseAuthManager;
import com.garretra.models.category;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.ui.tools.PremiumSplashHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: shows the splash, loads the app-info settings from the backend, stores them, then
 * opens MainActivity. Its static getters read those stored settings for the rest of the app.
 */
public class SplashScreen extends AppCompatActivity {
    private static final String TAG = "SplashScreen";
    /** Sent with the app's own API calls to identify this client. */
    public static final String API_KEY = "garretra-android";
    /** The app-info address is a setting in "app_prefs"; by default the API's api/app/info. */
    public static final String KEY_APP_INFO_URL = "app_info_url";
    /**
     * Kept apart from "app_prefs": this file holds only the last app-info JSON.
     */
    private static final String INFO_PREFS = "app_info";
    private static final String KEY_INFO_JSON = "info_json";

    /**
     * Set by the first openMain, so MainActivity is started at most once.
     */
    private boolean opened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView logo = findViewById(R.id.splash_logo);
        TextView text = findViewById(R.id.splash_text);
        new PremiumSplashHelper(this, findViewById(R.id.splash_root), logo, text, 1500);
        loadAppInfo();
    }

    private void loadAppInfo() {
        // A URL stored under KEY_APP_INFO_URL wins. Otherwise api/app/info is appended directly to
        // the server URL, so that URL must end with '/'.
        String url = getSharedPreferences(ApiClient.PREFS_NAME, MODE_PRIVATE)
                .getString(KEY_APP_INFO_URL, ApiClient.getServerUrl(this) + "api/app/info");
        ApiClient.getRetrofit(this).create(ApiService.class).fetchServerInfo(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx reply or an empty body keeps the previously stored settings, and
                    // the app still opens.
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject json = new JSONObject(response.body().string());
                        // The settings may come wrapped in "data" or as the bare top-level object;
                        // either way that inner object is stored.
                        JSONObject data = json.optJSONObject("data");
                        infoPrefs(SplashScreen.this).edit()
                                .putString(KEY_INFO_JSON, (data != null ? data : json).toString()).apply();
                    }
                } catch (Exception e) {
                    // Bad JSON or a read error is only logged; the stored settings stay as they
                    // were.
                    Log.e(TAG, "Bad app info", e);
                }
                // Both callbacks end in openMain, so the splash always moves on once the call
                // completes.
                openMain();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.w(TAG, "App info not loaded, going on with the stored settings: " + t.getMessage());
                openMain();
            }
        });
    }

    private void openMain() {
        // The activity may already be finishing when the reply arrives; then nothing is started.
        if (opened || isFinishing()) return;
        opened = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private static SharedPreferences infoPrefs(Context context) {
        return context.getSharedPreferences(INFO_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Missing or unparsable stored JSON reads as an empty object, so every getter below returns
     * its default: false, "" or an empty list.
     */
    private static JSONObject info(Context context) {
        try {
            return new JSONObject(infoPrefs(context).getString(KEY_INFO_JSON, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The stored subscription state of the signed-in user (set when a payment is verified). */
    public static boolean isUserSubscribed(Context context) {
        return FirebaseAuthManager.isUserPremiumLocal(context);
    }

    public static String getUserStatusSubscribed(Context context) {
        return isUserSubscribed(context) ? "active" : "free";
    }

    public static boolean isOpenDirectWatch(Context context) {
        return info(context).optBoolean("open_direct_watch", false);
    }

    public static String getEmbedBaseUrl(Context context) {
        return info(context).optString("embed_base_url", "");
    }

    public static List<String> getProvidersList(Context context) {
        List<String> providers = new ArrayList<>();
        JSONArray array = info(context).optJSONArray("providers");
        // A missing "providers" array gives an empty list. Entries are read with optString, so a
        // number comes back as its text.
        for (int i = 0; array != null && i < array.length(); i++) providers.add(array.optString(i));
        return providers;
    }

    public static String getPlayerCurrentVersion(Context context) {
        return info(context).optString("player_version", "");
    }

    public static boolean isPlayerStoreButtonHidden(Context context) {
        return info(context).optBoolean("hide_player_store_button", false);
    }

    public static List<category> getSavedCategories(Context context) {
        JSONArray array = info(context).optJSONArray("categories");
        // A fresh empty list when "categories" is absent; otherwise Gson maps each element onto
        // category.
        if (array == null) return new ArrayList<>();
        return new Gson().fromJson(array.toString(), new TypeToken<List<category>>() {}.getType());
    }

    /** Reads the signing certificate the app was installed with. */
    public static class EnvironmentGuardian {
        /**
         * Colon-separated upper-case hex SHA-256 of the first signer, e.g. bytes 0x0A, 0xFF give
         * "0A:FF". Returns "" when no signer is found or any lookup fails.
         */
        public static String getCertificateSHA256Fingerprint(Context context) {
            try {
                PackageManager pm = context.getPackageManager();
                Signature[] signatures;
                // From Android P, signers come through signingInfo; older versions only offer the
                // signatures field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
                            .signingInfo.getApkContentsSigners();
                } else {
                    signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                }
                if (signatures == null || signatures.length == 0) return "";
                // Only the first signer is hashed; any further signers are ignored.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    if (i > 0) hex.append(':');
                    hex.append(String.format("%02X", digest[i]));
                }
                return hex.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
