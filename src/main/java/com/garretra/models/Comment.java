package com.garretra.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model. Absent numbers read as 0, absent booleans as false, absent strings and lists as
 * null.
 */
public class Comment {
    @SerializedName("id")
    private int id;
    @SerializedName("body")
    private String body;
    @SerializedName("likes_count")
    private int likes_count;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("is_liked_by_auth")
    private boolean is_liked_by_auth;
    @SerializedName("user")
    private User user;
    /**
     * Nested comments of the same type. Null when the key is absent.
     */
    @SerializedName("replies")
    private List<Comment> replies;

    public int getId() { return id; }
    public String getBody() { return body; }
    public int getLikes_count() { return likes_count; }
    /**
     * The like count and the liked flag are the only fields that can be changed after parsing.
     */
    public void setLikes_count(int likes_count) { this.likes_count = likes_count; }
    public String getCreated_at() { return created_at; }
    public boolean isIs_liked_by_auth() { return is_liked_by_auth; }
    public void setIs_liked_by_auth(boolean is_liked_by_auth) { this.is_liked_by_auth = is_liked_by_auth; }
    public User getUser() { return user; }
    public List<Comment> getReplies() { return replies; }
}
