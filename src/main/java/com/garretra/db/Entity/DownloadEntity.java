package com.garretra.db.Entity;

/**
 * A row of the downloads table. downloadId is the Fetch download id; episodeId is null for a
 * movie; status is the Fetch status name (e.g. "COMPLETED").
 */
public class DownloadEntity {
    /**
     * Also the id DownloadedEpisodesAdapter passes to DownloadManage to pause, resume or retry.
     */
    private int downloadId;
    private int videoId;
    /**
     * Boxed, so a movie row can hold null.
     */
    private Integer episodeId;
    private String file;
    private String url;
    private int progress;
    /**
     * Stored in Fetch's upper-case form; readers such as DownloadedEpisodesAdapter lower-case it
     * before comparing.
     */
    private String status;
    private long downloadedBytes;
    private long totalBytes;

    public int getDownloadId() { return downloadId; }
    public void setDownloadId(int downloadId) { this.downloadId = downloadId; }
    public int getVideoId() { return videoId; }
    public void setVideoId(int videoId) { this.videoId = videoId; }
    public Integer getEpisodeId() { return episodeId; }
    public void setEpisodeId(Integer episodeId) { this.episodeId = episodeId; }
    public String getFile() { return file; }
    public void setFile(String file) { this.file = file; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public long getDownloadedBytes() { return downloadedBytes; }
    public void setDownloadedBytes(long downloadedBytes) { this.downloadedBytes = downloadedBytes; }
    public long getTotalBytes() { return totalBytes; }
    public void setTotalBytes(long totalBytes) { this.totalBytes = totalBytes; }
}
