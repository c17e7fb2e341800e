package com.garretra.response;

import com.google.gson.annotations.SerializedName;

public class CoinPurchaseResponse {
    @SerializedName("approval_url")
    private String approvalUrl;

    /**
     * Null when the response has no approval_url.
     */
    public String getApprovalUrl() { return approvalUrl; }
}
