package com.garretra.db.Entity;

/** A row of the seasons table. */
public class SeasonEntity {
    private int seasonId;
    /**
     * The series this season belongs to; seasonNumber is its number within that series.
     */
    private int seriesId;
    private int seasonNumber;

    public int getSeasonId() { return seasonId; }
    public void setSeasonId(int seasonId) { this.seasonId = seasonId; }
    public int getSeriesId() { return seriesId; }
    public void setSeriesId(int seriesId) { this.seriesId = seriesId; }
    public int getSeasonNumber() { return seasonNumber; }
    public void setSeasonNumber(int seasonNumber) { this.seasonNumber = seasonNumber; }
}
