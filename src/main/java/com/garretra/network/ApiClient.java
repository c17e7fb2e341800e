package com.garretra.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.garretra.MyApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the app's API and of the One2Auth server. Both addresses are
 * settings in the "app_prefs" SharedPreferences ("server_url", which SettingsViewModel saves, and
 * "one2auth_url"), defaulting to the addresses the code names.
 */
public class ApiClient {
    public static final String PREFS_NAME = "app_prefs";
    public static final String KEY_SERVER_URL = "server_url";
    public static final String KEY_ONE2AUTH_URL = "one2auth_url";
    public static final String DEFAULT_SERVER_URL = "https://api.example/";
    public static final String DEFAULT_ONE2AUTH_URL = "https://v2.one2auth.com/";

    private static Retrofit retrofit;
    private static Retrofit one2AuthRetrofit;

    public static synchronized Retrofit getRetrofit(Context context) {
        // The application context is what the cached interceptor keeps, so no Activity stays
        // referenced.
        Context app = context.getApplicationContext();
        String baseUrl = getServerUrl(app);
        // Rebuilt whenever the saved server URL differs from the cached base, so a changed setting
        // applies without a restart.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new BaseUrlInterceptor(app))
                    .addInterceptor(new NetworkInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = build(baseUrl, client);
        }
        return retrofit;
    }

    public static synchronized ApiService getOne2AuthRetrofit() {
        // Same rebuild rule for the second server. Its URL is read through the application
        // instance, and this client has no BaseUrlInterceptor.
        String baseUrl = withSlash(prefs(MyApp.getInstance()).getString(KEY_ONE2AUTH_URL, DEFAULT_ONE2AUTH_URL));
        if (one2AuthRetrofit == null || !one2AuthRetrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new NetworkInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            one2AuthRetrofit = build(baseUrl, client);
        }
        // A new service from the cached Retrofit on each call.
        return one2AuthRetrofit.create(ApiService.class);
    }

    /** The API's base address, always ending with a slash. */
    public static String getServerUrl(Context context) {
        return withSlash(prefs(context).getString(KEY_SERVER_URL, DEFAULT_SERVER_URL));
    }

    private static Retrofit build(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // answers reach the callers on the main thread, as on a device
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
