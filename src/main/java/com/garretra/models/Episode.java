package com.garretra.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every field type must be too; models.Server implements it.
 */
public class Episode implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("episode_number")
    private int episodeNumber;
    @SerializedName("season_id")
    private int seasonId;
    /**
     * The season number arrives as a string, unlike the int episode_number.
     */
    @SerializedName("season_number")
    private String season_number;
    @SerializedName("servers")
    private List<Server> servers;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getEpisodeNumber() { return episodeNumber; }
    public int getSeasonId() { return seasonId; }
    public String getSeason_number() { return season_number; }
    public List<Server> getServers() { return servers; }
    public void setServers(List<Server> servers) { this.servers = servers; }
}
