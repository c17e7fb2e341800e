package com.garretra.models;

import com.google.gson.annotations.SerializedName;

public class SubscriptionStatus {
    /**
     * The Java name differs from the JSON key; the annotation is what links them.
     */
    @SerializedName("is_subscribed")
    private boolean subscribed;
    @SerializedName("status")
    private String status;
    @SerializedName("plan_name")
    private String planName;
    /**
     * Dates stay the strings the server sends; nothing here parses them.
     */
    @SerializedName("starts_at")
    private String startsAt;
    @SerializedName("ends_at")
    private String endsAt;
    @SerializedName("days_left")
    private int daysLeft;
    @SerializedName("total_days")
    private int totalDays;

    public boolean isSubscribed() { return subscribed; }
    public String getStatus() { return status; }
    public String getPlanName() { return planName; }
    public String getStartsAt() { return startsAt; }
    public String getEndsAt() { return endsAt; }
    public int getDaysLeft() { return daysLeft; }
    public int getTotalDays() { return totalDays; }
}
