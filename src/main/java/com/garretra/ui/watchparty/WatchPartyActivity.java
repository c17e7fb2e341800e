package com.garretra.ui.watchparty;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garretra.R;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.WatchPartyResponses;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A watch-party room: joins room ROOM_CODE (for video VIDEO_ID) and shows it. */
public class WatchPartyActivity extends AppCompatActivity {
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_party);
        String roomCode = getIntent().getStringExtra("ROOM_CODE");
        ((TextView) findViewById(R.id.room_code)).setText(getString(R.string.room_label, roomCode));
        status = findViewById(R.id.room_status);
        status.setText(R.string.room_joining);
        join(roomCode);
    }

    private void join(String roomCode) {
        String token = SecureSettingsManager.getInstance(this).getString("server_token", null);
        ApiClient.getRetrofit(this).create(ApiService.class).joinWatchParty("Bearer " + token, roomCode)
                .enqueue(new Callback<WatchPartyResponses.JoinResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<WatchPartyResponses.JoinResponse> call,
                                           @NonNull Response<WatchPartyResponses.JoinResponse> response) {
                        if (isFinishing()) return;
                        if (response.isSuccessful() && response.body() != null) {
                            status.setText(response.body().message);
                        } else {
                            status.setText(errorMessage(response));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<WatchPartyResponses.JoinResponse> call, @NonNull Throwable t) {
                        if (!isFinishing()) status.setText(t.getMessage());
                    }
                });
    }

    private static String errorMessage(Response<?> response) {
        try {
            return new JSONObject(response.errorBody().string()).optString("message", "Error " + response.code());
        } catch (Exception e) {
            return "Error " + response.code();
        }
    }
}
