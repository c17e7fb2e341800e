package com.garretra.managers;

import android.content.Context;

import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.request.WatchPartyCreateRequest;
import com.garretra.request.WatchPartyInviteRequest;
import com.garretra.response.WatchPartyResponses;

import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide entry to the watch-party endpoints; each call carries the signed-in user's
 * "server_token" as read at the time of the call.
 */
public class WatchPartyManager {
    private static WatchPartyManager instance;
    private final Context context;

    private WatchPartyManager(Context context) {
        // Keeps the application context, so the singleton never holds an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized WatchPartyManager getInstance(Context context) {
        // Only the first caller's context is used. Later arguments are ignored.
        if (instance == null) instance = new WatchPartyManager(context);
        return instance;
    }

    /**
     * A service from the current Retrofit on each call, so a changed server URL applies to the
     * next request.
     */
    private ApiService api() {
        return ApiClient.getRetrofit(context).create(ApiService.class);
    }

    private String auth() {
        // Read on each call, so the token current at that moment is sent.
        return "Bearer " + SecureSettingsManager.getInstance(context).getString("server_token", null);
    }

    public void createRoom(WatchPartyCreateRequest request, Callback<WatchPartyResponses.CreateResponse> callback) {
        api().createWatchParty(auth(), request).enqueue(callback);
    }

    public void inviteMore(WatchPartyInviteRequest request, Callback<WatchPartyResponses.BaseResponse> callback) {
        api().inviteMoreUsers(auth(), request).enqueue(callback);
    }

    public void searchUsers(String query, Callback<WatchPartyResponses.UserSearchResponse> callback) {
        api().searchUsersToInvite(auth(), query).enqueue(callback);
    }

    public void joinRoom(String code, Callback<WatchPartyResponses.JoinResponse> callback) {
        api().joinWatchParty(auth(), code).enqueue(callback);
    }

    public void leaveRoom(int roomId, Callback<Void> callback) {
        // Callback<Void>: the success or error status is the whole answer.
        api().leaveWatchParty(auth(), roomId).enqueue(callback);
    }

    public void destroyRoom(int roomId, Callback<Void> callback) {
        api().destroyWatchParty(auth(), roomId).enqueue(callback);
    }

    public void getMyRooms(Callback<WatchPartyResponses.RoomsListResponse> callback) {
        api().getMyRooms(auth()).enqueue(callback);
    }

    /** The "message" of an error answer, else "Error <status>". */
    public static String errorMessage(Response<?> response) {
        try {
            // The error body can be read only once. A missing, unreadable or non-JSON body falls
            // back to "Error <status>", as does a JSON answer without "message", for example
            // "Error 403".
            return new JSONObject(response.errorBody().string()).optString("message", "Error " + response.code());
        } catch (Exception e) {
            return "Error " + response.code();
        }
    }
}
