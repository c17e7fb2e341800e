package com.garretra.models;

import com.google.gson.annotations.SerializedName;

public class QuestItem {
    @SerializedName("progress_id")
    public int progressId;
    @SerializedName("description")
    public String description;
    @SerializedName("current_count")
    public int currentCount;
    @SerializedName("target_count")
    public int targetCount;
    @SerializedName("reward_coins")
    public int rewardCoins;
    @SerializedName("is_claimed")
    public boolean isClaimed;

    /** Share of the target reached, 0 to 100. */
    public int getProgressPercent() {
        // A zero or negative target gives 0 instead of dividing by zero.
        if (targetCount <= 0) return 0;
        // Integer division rounds down and overshoot is capped: 1 of 3 gives 33, 7 of 3 gives 100.
        return Math.min(100, currentCount * 100 / targetCount);
    }
}
