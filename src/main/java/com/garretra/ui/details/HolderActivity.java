package com.garretra.ui.details;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.garretra.R;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.VideoDetailResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The content page of one title (extra "content_id"): loads /api/video/{id} and shows it. */
public class HolderActivity extends AppCompatActivity {
    private TextView title, description, status;
    private ImageView poster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_fragment);
        title = findViewById(R.id.holder_title);
        description = findViewById(R.id.holder_description);
        status = findViewById(R.id.holder_status);
        poster = findViewById(R.id.holder_poster);
        loadDetails(getIntent().getIntExtra("content_id", 0));
    }

    private void loadDetails(int contentId) {
        String token = SecureSettingsManager.getInstance(this).getString("server_token", null);
        ApiClient.getRetrofit(this).create(ApiService.class)
                .getVideoDetails(contentId, token != null ? "Bearer " + token : null)
                .enqueue(new Callback<VideoDetailResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<VideoDetailResponse> call, @NonNull Response<VideoDetailResponse> response) {
                        if (isFinishing()) return;
                        VideoDetailResponse details = response.body();
                        if (!response.isSuccessful() || details == null) {
                            status.setText(R.string.content_not_found);
                            return;
                        }
                        status.setVisibility(View.GONE);
                        title.setText(details.getTitle());
                        description.setText(details.getDescription());
                        Glide.with(HolderActivity.this).load(details.getPosterUrl())
                                .placeholder(R.drawable.placeholder_thumbnail).into(poster);
                    }

                    @Override
                    public void onFailure(@NonNull Call<VideoDetailResponse> call, @NonNull Throwable t) {
                        if (!isFinishing()) status.setText(t.getMessage());
                    }
                });
    }
}
