package com.garretra.ui.watchparty;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garretra.R;
import com.garretra.managers.WatchPartyManager;
import com.garretra.response.WatchPartyResponses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A watch-party room: joins room ROOM_CODE (for video VIDEO_ID) and shows it, its video and its
 * members; the user can leave it. Playback itself is the player app's.
 */
public class WatchPartyActivity extends AppCompatActivity {
    private TextView status;
    private WatchPartyResponses.CreateResponse.RoomData room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_party);
        String roomCode = getIntent().getStringExtra("ROOM_CODE");
        ((TextView) findViewById(R.id.room_code)).setText(getString(R.string.room_label, roomCode));
        status = findViewById(R.id.room_status);
        status.setText(R.string.room_joining);
        findViewById(R.id.btn_leave_room).setOnClickListener(v -> leave());
        join(roomCode);
    }

    private void join(String roomCode) {
        WatchPartyManager.getInstance(this).joinRoom(roomCode, new Callback<WatchPartyResponses.JoinResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<WatchPartyResponses.JoinResponse> call,
                                           @NonNull Response<WatchPartyResponses.JoinResponse> response) {
                        if (isFinishing()) return;
                        if (response.isSuccessful() && response.body() != null) {
                            status.setText(response.body().message);
                            if (response.body().data != null) showRoom(response.body().data);
                        } else {
                            status.setText(WatchPartyManager.errorMessage(response));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<WatchPartyResponses.JoinResponse> call, @NonNull Throwable t) {
                        if (!isFinishing()) status.setText(t.getMessage());
                    }
                });
    }

    private void showRoom(WatchPartyResponses.CreateResponse.RoomData data) {
        room = data;
        ((TextView) findViewById(R.id.room_video)).setText(data.videoTitle);
        ((TextView) findViewById(R.id.room_host)).setText(getString(R.string.room_host, data.hostName));
        LinearLayout members = findViewById(R.id.room_members);
        members.removeAllViews();
        if (data.members != null) {
            for (WatchPartyResponses.UserItem m : data.members) {
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_room_member, members, false);
                row.setText(m.name);
                members.addView(row);
            }
        }
        findViewById(R.id.room_details).setVisibility(View.VISIBLE);
    }

    private void leave() {
        if (room == null) return;
        WatchPartyManager.getInstance(this).leaveRoom(room.id, new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) finish();
                else status.setText(WatchPartyManager.errorMessage(response));
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                status.setText(t.getMessage());
            }
        });
    }
}
