package com.garretra.request;

import com.google.gson.annotations.SerializedName;

public class ReportRequest {
    @SerializedName("reason")
    private String reason;

    public ReportRequest(String reason) {
        this.reason = reason;
    }
}
