package com.garretra.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This is the API's episode server entry, separate from the extractor's Server class. It is
 * Serializable because Episode holds a list of it.
 */
public class Server implements Serializable {
    @SerializedName("label")
    private String label;
    @SerializedName("url")
    private String url;
    @SerializedName("type")
    private String type;
    @SerializedName("episode_id")
    private int episodeId;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getEpisodeId() { return episodeId; }
    public void setEpisodeId(int episodeId) { this.episodeId = episodeId; }
}
