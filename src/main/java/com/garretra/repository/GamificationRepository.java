package com.garretra.repository;

import android.content.Context;

import com.garretra.models.RedeemOptionsResponse;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.RedeemResponse;
import com.garretra.response.UserStatsResponse;

import retrofit2.Call;

/** The user's gamification calls: stats, redeem options and redeeming coins. */
public class GamificationRepository {
    private final ApiService api;

    public GamificationRepository(Context context) {
        // Each method returns an unexecuted Retrofit Call; the caller decides whether to enqueue
        // or execute it.
        this.api = ApiClient.getRetrofit(context).create(ApiService.class);
    }

    /** Callers pass either the raw token or "Bearer …"; the header always carries one prefix. */
    static String bearer(String token) {
        // The match is case-sensitive and needs the space. A null token becomes "Bearer null".
        return token != null && token.startsWith("Bearer ") ? token : "Bearer " + token;
    }

    public Call<UserStatsResponse> getUserStats(String token) {
        return api.getUserStats(bearer(token));
    }

    public Call<RedeemOptionsResponse> getRedeemOptions(String token) {
        return api.getRedeemOptions(bearer(token));
    }

    public Call<RedeemResponse> redeemCoins(String token, String option) {
        return api.redeemCoins(bearer(token), option);
    }
}
