package com.garretra.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Responses of /api/watch-parties/*. */
public class WatchPartyResponses {

    public static class BaseResponse {
    }

    public static class CreateResponse {
        public static class RoomData {
        }
    }

    public static class JoinResponse {
    }

    public static class UserSearchResponse {
    }

    public static class RoomsListResponse {
        @SerializedName("data")
        public List<CreateResponse.RoomData> data;
    }
}
