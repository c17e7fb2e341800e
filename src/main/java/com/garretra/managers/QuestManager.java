/*
 * Loads the daily quest list and claims quest rewards through QuestRepository, reporting results
 * to a QuestCallback. A successful claim reports the server's new coin total, then triggers a
 * GamificationManager refresh with no callback. That refresh detects the coin gain against the
 * saved snapshot and raises it as a gamification event. Both operations are asynchronous, and
 * every callback argument may be null.
 */
package com.garretra.managers;

import android.content.Context;

import com.garretra.models.QuestItem;
import com.garretra.repository.QuestRepository;
import com.garretra.response.ClaimRewardResponse;
import com.garretra.response.QuestListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestManager {
    private static QuestManager instance;
    private final QuestRepository repository;
    private final Context context;

    private QuestManager(Context context) {
        this.context = context.getApplicationContext();
        this.repository = new QuestRepository(context);
    }

    public static synchronized QuestManager getInstance(Context context) {
        if (instance == null) instance = new QuestManager(context);
        return instance;
    }

    public interface QuestCallback {
        void onQuestsLoaded(List<QuestItem> quests);
        void onRewardClaimed(int progressId, int newTotalCoins);
        void onError(String msg);
    }

    public void loadQuests(String token, QuestCallback callback) {
        repository.getDailyQuests(token).enqueue(new Callback<QuestListResponse>() {
            @Override
            public void onResponse(Call<QuestListResponse> call, Response<QuestListResponse> response) {
                // Any non-2xx status or empty body gets a fixed message rather than the server's
                // text.
                if (response.isSuccessful() && response.body() != null) {
                    if (callback != null) callback.onQuestsLoaded(response.body().quests);
                } else {
                    if (callback != null) callback.onError("Failed to load quests");
                }
            }
            @Override
            public void onFailure(Call<QuestListResponse> call, Throwable t) {
                if (callback != null) callback.onError(t.getMessage());
            }
        });
    }

    /**
     * quest must be non-null because its progressId is read at once. The same id is passed back in
     * onRewardClaimed so the caller can find the claimed item.
     */
    public void claimReward(String token, QuestItem quest, QuestCallback callback) {
        repository.claimReward(token, quest.progressId).enqueue(new Callback<ClaimRewardResponse>() {
            @Override
            public void onResponse(Call<ClaimRewardResponse> call, Response<ClaimRewardResponse> response) {
                // A 2xx body whose success flag is false is handled like a rejected claim and gets
                // the same message.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    ClaimRewardResponse res = response.body();
                    if (callback != null) callback.onRewardClaimed(quest.progressId, res.newCoins);
                    // The caller is notified first, and the refresh is asynchronous. The UI
                    // therefore updates from newCoins before the coin-earned event arrives on the
                    // main thread.
                    GamificationManager.getInstance(context).refreshStats(token, null);
                } else {
                    if (callback != null) callback.onError("Already claimed or invalid");
                }
            }
            @Override
            public void onFailure(Call<ClaimRewardResponse> call, Throwable t) {
                if (callback != null) callback.onError(t.getMessage());
            }
        });
    }
}
