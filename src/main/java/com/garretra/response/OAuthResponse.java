package com.garretra.response;

import com.garretra.models.User;
import com.google.gson.annotations.SerializedName;

public class OAuthResponse {
    /**
     * Read from "access_token", not from "token" as in LoginResponse.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("user")
    private User user;

    public String getAccessToken() { return accessToken; }
    public User getUser() { return user; }
}
