package com.garretra.managers;

import android.content.Context;
import android.util.Log;

import com.garretra.MyApp;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.request.TraceRequest;
import com.garretra.response.TraceResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports the screens a user opens (with the title and episode shown) to /api/trace/activity,
 * with the signed-in user's token or as a guest. Fire and forget: failures are only logged.
 */
public class TraceManager {
    private static TraceManager instance;

    /**
     * Created on first use. Synchronized so concurrent callers get one instance.
     */
    public static synchronized TraceManager getInstance() {
        if (instance == null) instance = new TraceManager();
        return instance;
    }

    /**
     * The token is read on every call, so a sign-in or sign-out applies to the next report.
     * Without a token, null is passed as the Authorization value.
     */
    public void trackPage(String screen, int videoId, int episodeId) {
        Context context = MyApp.getInstance();
        String token = SecureSettingsManager.getInstance(context).getString("server_token", null);
        ApiClient.getRetrofit(context).create(ApiService.class)
                .trackActivity(token == null ? null : "Bearer " + token, new TraceRequest(screen, videoId, episodeId))
                .enqueue(new Callback<TraceResponse>() {
                    // The answer is ignored, including HTTP error statuses.
                    @Override
                    public void onResponse(Call<TraceResponse> call, Response<TraceResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<TraceResponse> call, Throwable t) {
                        // Only transport-level failures arrive here. Nothing is retried.
                        Log.w("TraceManager", "Trace not sent: " + t.getMessage());
                    }
                });
    }
}
