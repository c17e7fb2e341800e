package com.garretra.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Responses of /api/watch-parties/*. */
public class WatchPartyResponses {

    public static class BaseResponse {
    }

    public static class CreateResponse {
        public static class RoomData {
            @SerializedName("id")
            public int id;
            @SerializedName("room_code")
            public String roomCode;
            @SerializedName("video_id")
            public int videoId;
        }
    }

    public static class JoinResponse {
        @SerializedName("message")
        public String message;
        @SerializedName("data")
        public CreateResponse.RoomData data;
    }

    public static class UserSearchResponse {
    }

    public static class RoomsListResponse {
        @SerializedName("data")
        public List<CreateResponse.RoomData> data;
    }
}
