package com.garretra.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills fields from JSON keys, and a key missing from the answer leaves false or 0.
 */
public class DownloadLimitResponse {
    @SerializedName("allowed")
    private boolean allowed;
    @SerializedName("limit")
    private int limit;
    @SerializedName("current_usage")
    private int currentUsage;
    @SerializedName("message")
    private String message;

    public boolean isAllowed() { return allowed; }
    public int getLimit() { return limit; }
    public int getCurrentUsage() { return currentUsage; }
    public String getMessage() { return message; }
}
