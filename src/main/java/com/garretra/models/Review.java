package com.garretra.models;

import com.google.gson.annotations.SerializedName;

/**
 * Public Gson fields. Absent booleans read as false and absent numbers as 0.
 */
public class Review {
    @SerializedName("id")
    public int id;
    @SerializedName("user")
    public ReviewUser user;
    @SerializedName("date")
    public String date;
    @SerializedName("title")
    public String title;
    @SerializedName("body")
    public String body;
    @SerializedName("rating")
    public int rating;
    @SerializedName("likes_count")
    public int likesCount;
    @SerializedName("is_spoiler")
    public boolean isSpoiler;
    @SerializedName("is_liked_by_auth")
    public boolean isLikedByAuth;
    @SerializedName("can_delete")
    public boolean canDelete;

    /**
     * The reviewer as embedded in a review, with only id, name and avatar.
     */
    public static class ReviewUser {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
    }
}
