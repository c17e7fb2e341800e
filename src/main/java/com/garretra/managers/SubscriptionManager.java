/*
 * Asks the Garretra server whether the user may download a given episode video and maps the answer
 * onto OnDownloadCheckListener. The stored server_token is sent as a Bearer value. A missing token
 * or a 401 both end in onTokenExpired; a refusal in the body or a 403 ends in onDenied, and other
 * failures end in onError. Each checkAndLogDownload call makes at most one request and calls the
 * listener once.
 */
package com.garretra.managers;

import android.content.Context;
import android.util.Log;

import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.DownloadLimitResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionManager {
    private final Context context;
    private final SecureSettingsManager secureSettings;
    private final ApiService apiService;

    public interface OnDownloadCheckListener {
        void onAllowed(int remainingMinutes);
        void onDenied(String message);
        void onError(String error);
        void onTokenExpired();
    }

    public SubscriptionManager(Context context) {
        this.context = context;
        this.secureSettings = SecureSettingsManager.getInstance(context);
        this.apiService = ApiClient.getRetrofit(context).create(ApiService.class);
    }

    /**
     * The listener must be non-null because it is called without checks. Both episodeId and
     * videoid are sent to the server.
     */
    public void checkAndLogDownload(int episodeId, int videoid, OnDownloadCheckListener listener) {
        String token = getUserToken();
        // Null here means the key is absent or its stored value could not be decrypted.
        if (token == null) {
            listener.onTokenExpired();
            return;
        }

        apiService.checkDownloadLimit("Bearer " + token, episodeId,videoid).enqueue(new Callback<DownloadLimitResponse>() {
            @Override
            public void onResponse(Call<DownloadLimitResponse> call, Response<DownloadLimitResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DownloadLimitResponse data = response.body();
                    if (data.isAllowed()) {
                        // Remaining minutes are limit minus current usage: limit 60 and usage 45
                        // give 15. A usage above the limit would give a negative number.
                        listener.onAllowed(data.getLimit() - data.getCurrentUsage());
                    } else {
                        // Falls back to a fixed text when the server sends no message.
                        listener.onDenied(data.getMessage() != null ? data.getMessage() : "Daily limit reached");
                    }
                } else if (response.code() == 401) {
                    Log.e("SubManager", "Token Expired or Invalid (401). Falling back to guest.");
                    listener.onTokenExpired();
                } else {
                    // A 403 is treated as a limit refusal with a local message, and any server
                    // text is not used.
                    if (response.code() == 403) {
                        listener.onDenied("لقد تجاوزت الحد اليومي للتحميل.");
                    } else {
                        Log.e("SubManager", "Server Error: " + response.code());
                        listener.onError("Server Error: " + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<DownloadLimitResponse> call, Throwable t) {
                Log.e("SubManager", "Network Error", t);
                listener.onError("فشل الاتصال بالخادم");
            }
        });
    }

    private String getUserToken() {
        return secureSettings.getString("server_token", null);
    }
}
