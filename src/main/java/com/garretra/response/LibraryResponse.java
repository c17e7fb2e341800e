package com.garretra.response;

import com.garretra.models.video;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** /api/library: one page of the user's library. */
public class LibraryResponse {
    /**
     * A missing "data" key leaves this null rather than empty.
     */
    @SerializedName("data")
    private List<video> data;

    public List<video> getData() { return data; }
}
