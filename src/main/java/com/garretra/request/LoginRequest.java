package com.garretra.request;

import com.google.gson.annotations.SerializedName;

/**
 * Email and password sign-in body, serialized by Gson as given.
 */
public class LoginRequest {
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
