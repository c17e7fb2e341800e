package com.garretra.response;

import com.garretra.models.Episode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** /api/episodes/{seasonId}: one page of a season's episodes. */
public class EpisodeResponse {
    /**
     * A missing or null "data" key leaves this null, not an empty list.
     */
    @SerializedName("data")
    private List<Episode> data;

    public List<Episode> getData() { return data; }
}
