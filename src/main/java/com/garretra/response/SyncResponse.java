package com.garretra.response;

import com.google.gson.annotations.SerializedName;

public class SyncResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    /**
     * Nested object under "user_stats"; null when that key is absent or null.
     */
    @SerializedName("user_stats")
    private UserStatsResponse userStats;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public UserStatsResponse getUserStats() { return userStats; }
}
