package com.garretra.request;

import com.google.gson.annotations.SerializedName;

/**
 * One2Auth sign-in body. Gson by default drops any field that is null, such as a missing avatar.
 */
public class One2AuthLoginRequest {
    @SerializedName("one2auth_id")
    private String one2authId;
    @SerializedName("email")
    private String email;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;

    public One2AuthLoginRequest(String one2authId, String email, String name, String avatar) {
        this.one2authId = one2authId;
        this.email = email;
        this.name = name;
        this.avatar = avatar;
    }
}
