package com.garretra.response;

import com.google.gson.annotations.SerializedName;

/** api/library/recommendations/check: whether the user recommends the title. */
public class recommendationsResponse {
    /**
     * False when the key is absent, the same as not recommended.
     */
    @SerializedName("is_recommended")
    private boolean isRecommended;

    public boolean isRecommended() { return isRecommended; }
}
