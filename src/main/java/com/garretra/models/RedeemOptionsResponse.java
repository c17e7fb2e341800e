package com.garretra.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RedeemOptionsResponse {
    /** Option key (sent back to redeem) to its details. */
    @SerializedName("options")
    public Map<String, OptionDetails> options;

    /**
     * Gson makes one entry per key of the options object. Absent numbers read as 0.
     */
    public static class OptionDetails {
        @SerializedName("label")
        public String label;
        @SerializedName("coins")
        public int coins;
        @SerializedName("days")
        public int days;
    }
}
