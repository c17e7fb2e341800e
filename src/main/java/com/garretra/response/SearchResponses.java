package com.garretra.response;

import com.garretra.models.video;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** /api/search: one page of the matching titles. */
public class SearchResponses {
    /**
     * SearchViewModel treats a null list here like a failed request.
     */
    @SerializedName("data")
    private List<video> data;

    public List<video> getData() { return data; }
}
