package com.garretra.response;

import com.garretra.models.Tab;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** /api/tabs: the home feed, one tab (row) after another. */
public class HomeResponse {
    /**
     * Null, not an empty list, when the answer has no "data" key.
     */
    @SerializedName("data")
    private List<Tab> data;

    public List<Tab> getData() { return data; }
}
