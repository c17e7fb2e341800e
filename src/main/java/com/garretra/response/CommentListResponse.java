package com.garretra.response;

import com.garretra.models.Comment;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** api/comments/video/{id}: one page of a title's comments, each with its replies. */
public class CommentListResponse {
    @SerializedName("data")
    private List<Comment> data;
    @SerializedName("last_page")
    private int lastPage;

    /**
     * Null when the JSON has no data key.
     */
    public List<Comment> getData() { return data; }
    /**
     * Stays 0 when the JSON lacks last_page.
     */
    public int getLastPage() { return lastPage; }
}
