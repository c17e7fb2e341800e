package com.garretra.response;

import com.google.gson.annotations.SerializedName;

/** The answer of a toggle (library, recommendation, like, report): the state after the call. */
public class ToggleResponse {
    /**
     * The state after the call, not whether the call succeeded; false when the key is absent.
     */
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
}
