package com.garretra.response;

import com.garretra.models.QuestItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestListResponse {
    /**
     * Public and read directly; null when the answer lacks "quests".
     */
    @SerializedName("quests")
    public List<QuestItem> quests;
}
