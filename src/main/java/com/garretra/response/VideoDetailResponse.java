package com.garretra.response;

import com.garretra.models.Server;
import com.garretra.models.video;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** /api/video/{id}: one title; handed on to the episode screens as an extra. */
public class VideoDetailResponse implements Serializable {
    /**
     * This object is serialized whole when handed on as an extra, so every field type must be
     * Serializable too.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("poster_url")
    private String posterUrl;
    @SerializedName("parent")
    private String parent;
    @SerializedName("type")
    private String type;
    @SerializedName("year")
    private String year;
    @SerializedName("status")
    private String status;
    @SerializedName("rating")
    private double rating;
    @SerializedName("vote_count")
    private int voteCount;
    @SerializedName("categories")
    private List<String> categories;
    @SerializedName("tags")
    private List<String> tags;
    /**
     * Null when the key is absent, so callers must check before iterating.
     */
    @SerializedName("seasons")
    private List<Season> seasons;
    /** A movie's servers (a series has them per episode). */
    @SerializedName("servers")
    private List<Server> servers;
    /**
     * The items of this list are serialized along with the title.
     */
    @SerializedName("similar")
    private List<video> similar;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPosterUrl() { return posterUrl; }
    public String getParent() { return parent; }
    public String getType() { return type; }
    public String getYear() { return year; }
    public String getStatus() { return status; }
    public double getRating() { return rating; }
    public int getVoteCount() { return voteCount; }
    public List<String> getCategories() { return categories; }
    public List<String> getTags() { return tags; }
    public List<Season> getSeasons() { return seasons; }
    public List<Server> getServers() { return servers; }
    public List<video> getSimilar() { return similar; }

    /**
     * Serializable for the same reason as the outer class; a non-serializable nested type fails
     * when the extra is written.
     */
    public static class Season implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("season_number")
        private int seasonNumber;

        public int getId() { return id; }
        public int getSeasonNumber() { return seasonNumber; }
    }
}
