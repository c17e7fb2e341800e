package com.garretra.response;

import com.google.gson.annotations.SerializedName;

public class RedeemResponse {
    /**
     * Read directly; null if the answer carries no "message".
     */
    @SerializedName("message")
    public String message;
}
