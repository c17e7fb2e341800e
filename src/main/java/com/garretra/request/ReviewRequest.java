package com.garretra.request;

import com.google.gson.annotations.SerializedName;

/** /api/video/rate: the user's marks (1-10) of a title's story, art, characters and sound. */
public class ReviewRequest {
    /**
     * No range check here. Values go out as given, so callers must keep each mark within 1-10.
     */
    @SerializedName("video_id")
    private int videoId;
    @SerializedName("story")
    private int story;
    @SerializedName("art")
    private int art;
    @SerializedName("characters")
    private int characters;
    @SerializedName("sound")
    private int sound;

    public ReviewRequest(int videoId, int story, int art, int characters, int sound) {
        this.videoId = videoId;
        this.story = story;
        this.art = art;
        this.characters = characters;
        this.sound = sound;
    }
}
