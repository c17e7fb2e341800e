package com.garretra.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Public fields read directly; missing numeric keys read as 0, missing objects, lists and strings
 * as null.
 */
public class UserStatsResponse {
    @SerializedName("coins")
    public int coins;
    @SerializedName("xp")
    public int xp;
    /**
     * Null when the answer has no "streak" object, so check it before reading count.
     */
    @SerializedName("streak")
    public Streak streak;
    @SerializedName("badges")
    public List<BadgeItem> badges;
    @SerializedName("comments_count")
    public int commentsCount;
    @SerializedName("library_count")
    public int libraryCount;
    @SerializedName("watching_count")
    public int watchingCount;
    @SerializedName("bio")
    public String bio;
    @SerializedName("joined_year")
    public String joinedYear;
    @SerializedName("cover_photo")
    public String coverPhoto;
    @SerializedName("is_verified")
    public boolean isVerified;
    @SerializedName("is_premium")
    public boolean isPremium;

    public static class Streak {
        @SerializedName("count")
        public int count;
    }

    public static class BadgeItem {
        @SerializedName("key")
        public String key;
        @SerializedName("name")
        public String name;
        @SerializedName("description")
        public String description;
    }
}
