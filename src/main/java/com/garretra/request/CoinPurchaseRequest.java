package com.garretra.request;

import com.google.gson.annotations.SerializedName;

/**
 * Coin purchase body. amount is a double so fractional prices pass; coins and bonus are whole
 * counts.
 */
public class CoinPurchaseRequest {
    @SerializedName("amount")
    private double amount;
    @SerializedName("coins")
    private int coins;
    @SerializedName("bonus")
    private int bonus;
    /** Deep link the payment page returns to. */
    @SerializedName("mobile_redirect")
    private String mobileRedirect;

    public CoinPurchaseRequest(double amount, int coins, int bonus, String mobileRedirect) {
        this.amount = amount;
        this.coins = coins;
        this.bonus = bonus;
        this.mobileRedirect = mobileRedirect;
    }
}
