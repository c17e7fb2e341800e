package com.garretra.response;

import com.garretra.models.Review;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** /api/reviews/{videoId}: one page of a title's reviews. */
public class ReviewListResponse {
    /**
     * A missing "data" key leaves this null, not an empty list.
     */
    @SerializedName("data")
    private List<Review> data;

    public List<Review> getData() { return data; }
}
