package com.garretra.request;

import com.google.gson.annotations.SerializedName;

/**
 * Unset fields stay null, and Gson by default leaves them out, so only the fields set are sent.
 */
public class UpdateRequest {
    @SerializedName("name")
    private String name;
    @SerializedName("username")
    private String username;
    @SerializedName("bio")
    private String bio;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("cover_photo")
    private String cover_photo;
    /**
     * Sent as the caller set them. Nothing here checks that password and confirmation match.
     */
    @SerializedName("password")
    private String password;
    @SerializedName("password_confirmation")
    private String password_confirmation;

    public void setName(String name) { this.name = name; }
    public void setUsername(String username) { this.username = username; }
    public void setBio(String bio) { this.bio = bio; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setCover_photo(String cover_photo) { this.cover_photo = cover_photo; }
    public void setPassword(String password) { this.password = password; }
    public void setPassword_confirmation(String password_confirmation) { this.password_confirmation = password_confirmation; }
}
