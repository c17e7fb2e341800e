package com.garretra.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Public fields serialized by Gson. The ids are primitive ints and always sent. userIds goes out
 * as a JSON array.
 */
public class WatchPartyCreateRequest {
    @SerializedName("video_id")
    public int videoId;
    @SerializedName("episode_id")
    public int episodeId;
    @SerializedName("server_url")
    public String serverUrl;
    @SerializedName("video_title")
    public String videoTitle;
    @SerializedName("user_ids")
    public List<Integer> userIds;

    public WatchPartyCreateRequest(int videoId, int episodeId, String serverUrl, String videoTitle, List<Integer> userIds) {
        this.videoId = videoId;
        this.episodeId = episodeId;
        this.serverUrl = serverUrl;
        this.videoTitle = videoTitle;
        this.userIds = userIds;
    }
}
