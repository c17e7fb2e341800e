package com.garretra.db.Entity;

/** A row of the episodes table. */
public class EpisodeEntity {
    private int episodeId;
    /**
     * The season this episode belongs to.
     */
    private int seasonId;
    /**
     * The number shown to the user; episodeId is the row's identity.
     */
    private int episodeNumber;
    private String episodeName;

    public int getEpisodeId() { return episodeId; }
    public void setEpisodeId(int episodeId) { this.episodeId = episodeId; }
    public int getSeasonId() { return seasonId; }
    public void setSeasonId(int seasonId) { this.seasonId = seasonId; }
    public int getEpisodeNumber() { return episodeNumber; }
    public void setEpisodeNumber(int episodeNumber) { this.episodeNumber = episodeNumber; }
    public String getEpisodeName() { return episodeName; }
    public void setEpisodeName(String episodeName) { this.episodeName = episodeName; }
}
