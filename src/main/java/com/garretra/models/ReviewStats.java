package com.garretra.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** /api/video/{id}/rating-stats: the community's average marks of a title and its voters. */
public class ReviewStats {
    @SerializedName("story")
    private double story;
    @SerializedName("art")
    private double art;
    @SerializedName("characters")
    private double characters;
    @SerializedName("sound")
    private double sound;
    /**
     * final_avg is taken as sent and is not recomputed here from the four marks.
     */
    @SerializedName("final_avg")
    private double finalAvg;
    @SerializedName("total_voters")
    private int totalVoters;
    /**
     * Null when the key is absent.
     */
    @SerializedName("content_ratings")
    private List<ContentRatingItem> contentRatings;

    public double getStory() { return story; }
    public double getArt() { return art; }
    public double getCharacters() { return characters; }
    public double getSound() { return sound; }
    public double getFinalAvg() { return finalAvg; }
    public int getTotalVoters() { return totalVoters; }
    public List<ContentRatingItem> getContentRatings() { return contentRatings; }
}
