package com.garretra.response;

import com.garretra.models.User;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {
    /**
     * Uses the same keys as LoginResponse, "token" and "user".
     */
    @SerializedName("token")
    private String token;
    @SerializedName("user")
    private User user;

    public String getToken() { return token; }
    public User getUser() { return user; }
}
