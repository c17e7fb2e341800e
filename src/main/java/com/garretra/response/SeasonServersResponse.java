package com.garretra.response;

import com.garretra.models.Episode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** /api/seasons/{id}/servers: every episode of a season with its servers. */
public class SeasonServersResponse {
    /**
     * Under "episodes", not "data"; null when absent, and ContentViewModel passes that null on as
     * is.
     */
    @SerializedName("episodes")
    private List<Episode> episodes;

    public List<Episode> getEpisodes() { return episodes; }
}
