package com.garretra.request;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;
    @SerializedName("password_confirmation")
    private String password_confirmation;
    @SerializedName("sexe")
    private String sexe;
    /** data: URL of the chosen picture, or null. */
    @SerializedName("avatar")
    private String avatar;

    public RegisterRequest(String name, String email, String password, String password_confirmation,
                           String sexe, String avatar) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.password_confirmation = password_confirmation;
        this.sexe = sexe;
        this.avatar = avatar;
    }
}
