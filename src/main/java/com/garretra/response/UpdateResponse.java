package com.garretra.response;

import com.garretra.models.User;
import com.google.gson.annotations.SerializedName;

public class UpdateResponse {
    /**
     * Null when the answer carries no "user".
     */
    @SerializedName("user")
    private User user;

    public User getUser() { return user; }
}
