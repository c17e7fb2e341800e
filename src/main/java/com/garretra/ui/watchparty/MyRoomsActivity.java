package com.garretra.ui.watchparty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.databinding.ActivityMyroomsBinding;
import com.garretra.managers.WatchPartyManager;
import com.garretra.response.WatchPartyResponses;
import com.garretra.response.WatchPartyResponses.CreateResponse.RoomData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's watch-party rooms (hosted, joined or invited to): open, leave, or destroy as host. */
public class MyRoomsActivity extends AppCompatActivity {
    private ActivityMyroomsBinding binding;
    private final List<RoomData> rooms = new ArrayList<>();
    private final RoomsAdapter adapter = new RoomsAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMyroomsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnBack.setOnClickListener(v -> finish());
        binding.rvRooms.setLayoutManager(new LinearLayoutManager(this));
        binding.rvRooms.setAdapter(adapter);
        // The small title fades in as the large header scrolls away.
        binding.stickyTitle.setAlpha(0f);
        binding.contentScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) ->
                binding.stickyTitle.setAlpha(Math.min(1f, y / (float) Math.max(1, binding.largeHeaderContainer.getHeight()))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRooms();
    }

    private void loadRooms() {
        binding.loadingRooms.setVisibility(View.VISIBLE);
        binding.emptyState.setVisibility(View.GONE);
        WatchPartyManager.getInstance(this).getMyRooms(new Callback<WatchPartyResponses.RoomsListResponse>() {
            @Override
            public void onResponse(@NonNull Call<WatchPartyResponses.RoomsListResponse> call,
                                   @NonNull Response<WatchPartyResponses.RoomsListResponse> response) {
                if (isFinishing()) return;
                rooms.clear();
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    rooms.addAll(response.body().data);
                } else if (!response.isSuccessful()) {
                    toast(WatchPartyManager.errorMessage(response));
                }
                showRooms();
            }

            @Override
            public void onFailure(@NonNull Call<WatchPartyResponses.RoomsListResponse> call, @NonNull Throwable t) {
                if (isFinishing()) return;
                rooms.clear();
                showRooms();
                toast(t.getMessage());
            }
        });
    }

    private void showRooms() {
        binding.loadingRooms.setVisibility(View.GONE);
        binding.emptyState.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
        binding.tvActiveCount.setText(getResources().getQuantityString(R.plurals.rooms_active_count, rooms.size(), rooms.size()));
        adapter.notifyDataSetChanged();
    }

    private void open(RoomData room) {
        startActivity(new Intent(this, WatchPartyActivity.class)
                .putExtra("ROOM_CODE", room.roomCode)
                .putExtra("VIDEO_ID", String.valueOf(room.videoId)));
    }

    /** Leaves the room, or destroys it when the user is its host; the list reloads after. */
    private void leaveOrDestroy(RoomData room) {
        Callback<Void> done = new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) toast(WatchPartyManager.errorMessage(response));
                if (!isFinishing()) loadRooms();
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                toast(t.getMessage());
            }
        };
        if (room.isHost) WatchPartyManager.getInstance(this).destroyRoom(room.id, done);
        else WatchPartyManager.getInstance(this).leaveRoom(room.id, done);
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private class RoomsAdapter extends RecyclerView.Adapter<RoomsAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView code, video, info, open, remove;

            Holder(View v) {
                super(v);
                code = v.findViewById(R.id.tv_room_code);
                video = v.findViewById(R.id.tv_room_video);
                info = v.findViewById(R.id.tv_room_info);
                open = v.findViewById(R.id.btn_open_room);
                remove = v.findViewById(R.id.btn_remove_room);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_room, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int position) {
            RoomData room = rooms.get(position);
            h.code.setText(room.roomCode);
            h.video.setText(room.videoTitle);
            h.info.setText(getString(R.string.room_info, room.hostName, room.activeCount));
            h.remove.setText(room.isHost ? R.string.room_destroy : R.string.room_leave);
            h.itemView.setOnClickListener(v -> open(room));
            h.open.setOnClickListener(v -> open(room));
            h.remove.setOnClickListener(v -> leaveOrDestroy(room));
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }
}
