package com.garretra.response;

import com.google.gson.annotations.SerializedName;

/** api/library/check: whether the title is in the user's library, and under which type. */
public class UserLibraryCheckResponse {
    @SerializedName("in_library")
    private boolean inLibrary;
    @SerializedName("type")
    private String type;

    public boolean isInLibrary() { return inLibrary; }
    public String getType() { return type; }
}
