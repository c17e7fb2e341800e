package com.garretra.response;

import com.google.gson.annotations.SerializedName;

/** api/library/check: whether the title is in the user's library. */
public class UserLibraryCheckResponse {
    /**
     * False both when the title is absent and when the key is missing.
     */
    @SerializedName("in_library")
    private boolean inLibrary;

    public boolean isInLibrary() { return inLibrary; }
}
