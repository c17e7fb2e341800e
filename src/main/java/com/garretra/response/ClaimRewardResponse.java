package com.garretra.response;

import com.google.gson.annotations.SerializedName;

public class ClaimRewardResponse {
    @SerializedName("success")
    public boolean success;
    /**
     * Coin balance after the claim. Stays 0 when the JSON omits it.
     */
    @SerializedName("new_coins")
    public int newCoins;
}
