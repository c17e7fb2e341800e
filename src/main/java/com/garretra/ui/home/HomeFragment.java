package com.garretra.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.adapters.SliderAdapter;
import com.garretra.adapters.VideoAdapter;
import com.garretra.models.Tab;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.HomeResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The home tab: the feed of /api/tabs, a featured slider on top and a row per tab below. */
public class HomeFragment extends Fragment {
    private ViewPager2 slider;
    private LinearLayout rows;
    private View progress, error;
    private TextView errorText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        slider = view.findViewById(R.id.home_slider);
        rows = view.findViewById(R.id.home_rows);
        progress = view.findViewById(R.id.home_progress);
        error = view.findViewById(R.id.home_error);
        errorText = view.findViewById(R.id.home_error_text);
        view.findViewById(R.id.home_retry).setOnClickListener(v -> loadFeed());
        loadFeed();
        return view;
    }

    private void loadFeed() {
        progress.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        ApiClient.getRetrofit(requireContext()).create(ApiService.class).getTabs(true).enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(@NonNull Call<HomeResponse> call, @NonNull Response<HomeResponse> response) {
                // The fragment may have left the screen before the reply arrives. getString and
                // the views are only used while it is still added.
                if (!isAdded()) return;
                progress.setVisibility(View.GONE);
                // A successful reply with no data counts as an empty feed and shows the retry
                // panel.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    showFeed(response.body());
                } else {
                    showError(getString(R.string.home_empty));
                }
            }

            @Override
            public void onFailure(@NonNull Call<HomeResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                progress.setVisibility(View.GONE);
                showError(t.getMessage());
            }
        });
    }

    private void showError(String message) {
        error.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    private void showFeed(HomeResponse feed) {
        // Old rows are removed first, so a retry or reload does not stack a second copy of the
        // feed.
        rows.removeAllViews();
        boolean sliderShown = false;
        for (Tab tab : feed.getData()) {
            // Tabs without videos get neither a row nor the slider.
            if (tab.getVideos() == null || tab.getVideos().isEmpty()) continue;
            // Only the first non-empty "slider" tab fills the pager. A later one falls through and
            // is shown as an ordinary row.
            if (!sliderShown && "slider".equals(tab.getType())) {
                SliderAdapter adapter = new SliderAdapter();
                slider.setAdapter(adapter);
                adapter.submitList(tab.getVideos(), () -> {
                    // With 5 videos, MAX_VALUE / 2 is 1073741823, and its remainder by 5 is 3. The
                    // start position is 1073741820, a multiple of 5, so it maps to item 0. A
                    // single video gets no jump.
                    int count = tab.getVideos().size();
                    // start in the middle of the endless pager, on its first item
                    if (count > 1) slider.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % count, false);
                });
                slider.setVisibility(View.VISIBLE);
                sliderShown = true;
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.item_home_row, rows, false);
            ((TextView) row.findViewById(R.id.row_title)).setText(tab.getTitle());
            RecyclerView list = row.findViewById(R.id.row_list);
            list.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(new VideoAdapter(requireContext(), tab.getVideos(),
                    video -> MainActivity.openContentPage(video.getVideoId(), requireContext())));
            rows.addView(row);
        }
    }
}
