package com.garretra.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * roomId names the room. userIds is sent as a JSON array of numbers.
 */
public class WatchPartyInviteRequest {
    @SerializedName("room_id")
    public int roomId;
    @SerializedName("user_ids")
    public List<Integer> userIds;

    public WatchPartyInviteRequest(int roomId, List<Integer> userIds) {
        this.roomId = roomId;
        this.userIds = userIds;
    }
}
