package com.garretra.request;

import com.google.gson.annotations.SerializedName;

/**
 * Google sign-in body. Gson by default omits a null avatar or any other null field.
 */
public class GoogleLoginRequest {
    /** The Firebase uid of the Google account. */
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("display_name")
    private String displayName;
    /** data: URL of the photo, or null. */
    @SerializedName("avatar")
    private String avatar;

    public GoogleLoginRequest(String name, String email, String displayName, String avatar) {
        this.name = name;
        this.email = email;
        this.displayName = displayName;
        this.avatar = avatar;
    }
}
