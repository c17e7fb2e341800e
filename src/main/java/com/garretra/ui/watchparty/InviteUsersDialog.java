package com.garretra.ui.watchparty;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garretra.R;
import com.garretra.managers.WatchPartyManager;
import com.garretra.request.WatchPartyCreateRequest;
import com.garretra.request.WatchPartyInviteRequest;
import com.garretra.response.WatchPartyResponses;
import com.garretra.response.WatchPartyResponses.CreateResponse.RoomData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Invites users to watch an episode together: searches users by name, and creates a room with the
 * picked ones (or, once a room exists, invites more into it).
 */
public class InviteUsersDialog extends Dialog {
    private final Activity activity;
    private RoomData room;
    private final int videoId;
    private final int episodeId;
    private final String serverUrl;
    private final String title;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private EditText search;
    private LinearLayout usersList;
    private TextView status;
    private TextView inviteButton;
    private View loading;

    /** room: the room to invite more users into, or null to create one with the first picks. */
    public InviteUsersDialog(Activity activity, RoomData room, int videoId, int episodeId, String serverUrl, String title) {
        super(activity);
        this.activity = activity;
        this.room = room;
        this.videoId = videoId;
        this.episodeId = episodeId;
        this.serverUrl = serverUrl;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite_users);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        search = findViewById(R.id.et_search_users);
        usersList = findViewById(R.id.users_list);
        status = findViewById(R.id.invite_status);
        inviteButton = findViewById(R.id.btn_invite);
        loading = findViewById(R.id.invite_loading);
        ((TextView) findViewById(R.id.invite_video_title)).setText(title);
        inviteButton.setText(room == null ? R.string.invite_create : R.string.invite_more);
        findViewById(R.id.btn_search_users).setOnClickListener(v -> searchUsers());
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            searchUsers();
            return true;
        });
        inviteButton.setOnClickListener(v -> invite());
    }

    private void searchUsers() {
        loading.setVisibility(View.VISIBLE);
        WatchPartyManager.getInstance(activity).searchUsers(search.getText().toString().trim(),
                new Callback<WatchPartyResponses.UserSearchResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<WatchPartyResponses.UserSearchResponse> call,
                                           @NonNull Response<WatchPartyResponses.UserSearchResponse> response) {
                        loading.setVisibility(View.GONE);
                        usersList.removeAllViews();
                        if (!response.isSuccessful() || response.body() == null) {
                            status.setText(WatchPartyManager.errorMessage(response));
                            return;
                        }
                        List<WatchPartyResponses.UserItem> users = response.body().data;
                        boolean none = users == null || users.isEmpty();
                        status.setText(none ? activity.getString(R.string.invite_no_users) : "");
                        if (!none) for (WatchPartyResponses.UserItem u : users) addUserRow(u);
                    }

                    @Override
                    public void onFailure(@NonNull Call<WatchPartyResponses.UserSearchResponse> call, @NonNull Throwable t) {
                        loading.setVisibility(View.GONE);
                        status.setText(t.getMessage());
                    }
                });
    }

    private void addUserRow(WatchPartyResponses.UserItem user) {
        CheckBox row = (CheckBox) getLayoutInflater().inflate(R.layout.item_invite_user, usersList, false);
        row.setText(user.name + "  @" + user.username);
        row.setChecked(selected.contains(user.id));
        row.setOnCheckedChangeListener((b, checked) -> {
            if (checked) selected.add(user.id);
            else selected.remove(user.id);
        });
        usersList.addView(row);
    }

    private void invite() {
        if (selected.isEmpty()) {
            status.setText(R.string.invite_pick_someone);
            return;
        }
        loading.setVisibility(View.VISIBLE);
        inviteButton.setEnabled(false);
        ArrayList<Integer> ids = new ArrayList<>(selected);
        if (room == null) {
            WatchPartyManager.getInstance(activity).createRoom(
                    new WatchPartyCreateRequest(videoId, episodeId, serverUrl, title, ids),
                    new Done<WatchPartyResponses.CreateResponse>() {
                        @Override
                        void onSuccess(WatchPartyResponses.CreateResponse body) {
                            room = body.data;
                            inviteButton.setText(R.string.invite_more);
                            status.setText(activity.getString(R.string.invite_room_created, room.roomCode));
                        }
                    });
        } else {
            WatchPartyManager.getInstance(activity).inviteMore(new WatchPartyInviteRequest(room.id, ids),
                    new Done<WatchPartyResponses.BaseResponse>() {
                        @Override
                        void onSuccess(WatchPartyResponses.BaseResponse body) {
                            status.setText(body.message != null ? body.message : activity.getString(R.string.invite_sent));
                        }
                    });
        }
    }

    /** Ends an invite call: on success the picks are cleared, else the error is shown. */
    private abstract class Done<T> implements Callback<T> {
        abstract void onSuccess(T body);

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            loading.setVisibility(View.GONE);
            inviteButton.setEnabled(true);
            if (!response.isSuccessful() || response.body() == null) {
                status.setText(WatchPartyManager.errorMessage(response));
                return;
            }
            selected.clear();
            for (int i = 0; i < usersList.getChildCount(); i++) ((CheckBox) usersList.getChildAt(i)).setChecked(false);
            onSuccess(response.body());
        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            loading.setVisibility(View.GONE);
            inviteButton.setEnabled(true);
            status.setText(t.getMessage());
        }
    }
}
