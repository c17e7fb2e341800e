package com.garretra.repository;

import android.content.Context;

import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.ClaimRewardResponse;
import com.garretra.response.QuestListResponse;

import retrofit2.Call;

/** The user's daily quests and the claim of a finished quest's reward. */
public class QuestRepository {
    private final ApiService api;

    public QuestRepository(Context context) {
        this.api = ApiClient.getRetrofit(context).create(ApiService.class);
    }

    public Call<QuestListResponse> getDailyQuests(String token) {
        // Uses the same header rule as GamificationRepository, so the token carries exactly one
        // "Bearer " prefix.
        return api.getDailyQuests(GamificationRepository.bearer(token));
    }

    public Call<ClaimRewardResponse> claimReward(String token, int progressId) {
        return api.claimQuestReward(GamificationRepository.bearer(token), progressId);
    }
}
