package com.garretra.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Responses of /api/watch-parties/*. */
public class WatchPartyResponses {

    /**
     * Shared success flag and message. CreateResponse extends this; JoinResponse does not.
     */
    public static class BaseResponse {
        @SerializedName("success")
        public boolean success;
        @SerializedName("message")
        public String message;
    }

    public static class CreateResponse extends BaseResponse {
        @SerializedName("data")
        public RoomData data;

        public static class RoomData {
            @SerializedName("id")
            public int id;
            @SerializedName("room_code")
            public String roomCode;
            @SerializedName("video_id")
            public int videoId;
            @SerializedName("video_title")
            public String videoTitle;
            @SerializedName("host_name")
            public String hostName;
            @SerializedName("is_host")
            public boolean isHost;
            @SerializedName("active_count")
            public int activeCount;
            /**
             * Null when the answer omits "members".
             */
            @SerializedName("members")
            public List<UserItem> members;
        }
    }

    /** A user as search results and room members list them. */
    public static class UserItem {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("username")
        public String username;
        @SerializedName("avatar")
        public String avatar;
    }

    /**
     * Not a BaseResponse: it carries no success flag, so only message and data are read.
     */
    public static class JoinResponse {
        @SerializedName("message")
        public String message;
        /**
         * Same room shape as CreateResponse.
         */
        @SerializedName("data")
        public CreateResponse.RoomData data;
    }

    public static class UserSearchResponse {
        @SerializedName("data")
        public List<UserItem> data;
    }

    public static class RoomsListResponse {
        /**
         * Each room has the same shape as a created one.
         */
        @SerializedName("data")
        public List<CreateResponse.RoomData> data;
    }
}
