package com.garretra.ui.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.adapters.EpisodeAdapter;
import com.garretra.adapters.VideoAdapter;
import com.garretra.databinding.ActivityDetailsFragmentBinding;
import com.garretra.databinding.FragmentDetailsBinding;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.Episode;
import com.garretra.models.video;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.EpisodeResponse;
import com.garretra.response.ToggleResponse;
import com.garretra.response.UserLibraryCheckResponse;
import com.garretra.response.VideoDetailResponse;
import com.garretra.response.recommendationsResponse;
import com.garretra.ui.auth.LoginActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The content page of one title (extra "content_id"): details of /api/video/{id} on
 * fragment_details, seasons and episodes, library and recommendation toggles, similar titles and
 * share.
 */
public class HolderActivity extends AppCompatActivity {
    /** The library list the page's button keeps a title in. */
    private static final String LIBRARY_TYPE = "favorite";
    private static final int COLLAPSED_LINES = 4;

    private FragmentDetailsBinding binding;
    private ApiService api;
    private int contentId;
    private VideoDetailResponse details;
    private boolean inLibrary, recommended, descriptionExpanded;
    private final List<video> similar = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityDetailsFragmentBinding holder = ActivityDetailsFragmentBinding.inflate(getLayoutInflater());
        setContentView(holder.getRoot());
        binding = FragmentDetailsBinding.inflate(getLayoutInflater(), holder.main, true);
        api = ApiClient.getRetrofit(this).create(ApiService.class);
        setupViews();
        contentId = getIntent().getIntExtra("content_id", 0);
        loadDetails();
    }

    /** openContentPage starts this page single-top: a similar title opens in the same page. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        contentId = intent.getIntExtra("content_id", 0);
        binding.contentScroll.scrollTo(0, 0);
        loadDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the login screen, the toggles show the signed-in user's state.
        if (details != null) checkUserState();
    }

    private String token() {
        return SecureSettingsManager.getInstance(this).getString("server_token", null);
    }

    private String auth() {
        String token = token();
        return token != null ? "Bearer " + token : null;
    }

    /** False (and the login screen started) for a guest. */
    private boolean requireLogin() {
        if (token() != null) return true;
        startActivity(new Intent(this, LoginActivity.class));
        return false;
    }

    private void setupViews() {
        binding.buttonClose.setOnClickListener(v -> finish());
        binding.buttonClose2.setOnClickListener(v -> finish());
        binding.contentScroll.setOnScrollChangeListener((View.OnScrollChangeListener) (v, x, y, oldX, oldY) ->
                binding.topheader.setVisibility(y > binding.topContainer.getHeight() ? View.VISIBLE : View.GONE));
        binding.readMore.setOnClickListener(v -> {
            descriptionExpanded = !descriptionExpanded;
            binding.textDescription.setMaxLines(descriptionExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            binding.readMore.setText(descriptionExpanded ? R.string.details_read_less : R.string.details_read_more);
        });
        binding.categoriesRecyclerView.setLayoutManager(horizontal());
        binding.tagsRecyclerView.setLayoutManager(horizontal());
        binding.similarContentRv.setLayoutManager(horizontal());
        binding.similarContentRv.setAdapter(new VideoAdapter(this, similar,
                item -> MainActivity.openContentPage(item.getVideoId(), this)));

        binding.buttonDownload.setOnClickListener(v -> openEpisodes());
        binding.buttonLibrary.setOnClickListener(v -> toggleLibrary());
        binding.buttontawsia.setOnClickListener(v -> toggleRecommendation());
        binding.sharwbtn.setOnClickListener(v -> share());
    }

    private LinearLayoutManager horizontal() {
        return new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    private void loadDetails() {
        details = null;
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.emptyState.setVisibility(View.GONE);
        binding.contentScroll.setVisibility(View.GONE);
        binding.bottomotlls.setVisibility(View.GONE);
        final int requested = contentId;
        api.getVideoDetails(requested, auth()).enqueue(new Callback<VideoDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoDetailResponse> call, @NonNull Response<VideoDetailResponse> response) {
                if (isFinishing() || requested != contentId) return;
                VideoDetailResponse body = response.body();
                if (response.isSuccessful() && body != null) showDetails(body);
                else showEmpty();
            }

            @Override
            public void onFailure(@NonNull Call<VideoDetailResponse> call, @NonNull Throwable t) {
                if (!isFinishing() && requested == contentId) showEmpty();
            }
        });
    }

    private void showEmpty() {
        binding.progressBar.setVisibility(View.GONE);
        binding.emptyState.setVisibility(View.VISIBLE);
    }

    private void showDetails(VideoDetailResponse d) {
        details = d;
        binding.progressBar.setVisibility(View.GONE);
        binding.contentScroll.setVisibility(View.VISIBLE);
        binding.bottomotlls.setVisibility(View.VISIBLE);

        binding.textTitle.setText(d.getTitle());
        binding.textContentTitle2.setText(d.getTitle());
        boolean hasParent = d.getParent() != null && !d.getParent().isEmpty();
        binding.textParent.setText(d.getParent());
        binding.textParent.setVisibility(hasParent ? View.VISIBLE : View.GONE);
        binding.dotprentvv.setVisibility(hasParent ? View.VISIBLE : View.GONE);
        binding.textType.setText(isMovie() ? R.string.details_movie : R.string.details_series);
        binding.textYear.setText(d.getYear());
        binding.textStatus.setText("ongoing".equalsIgnoreCase(d.getStatus())
                ? getString(R.string.details_status_ongoing)
                : "completed".equalsIgnoreCase(d.getStatus()) ? getString(R.string.details_status_completed) : d.getStatus());
        binding.textTmdbRate.setText(String.format(Locale.US, "%.1f", d.getRating()));
        binding.textVoteCount.setText(getString(R.string.details_vote_count, d.getVoteCount()));

        descriptionExpanded = false;
        binding.textDescription.setMaxLines(COLLAPSED_LINES);
        binding.textDescription.setText(d.getDescription());
        binding.readMore.setText(R.string.details_read_more);
        binding.textDescription.post(() -> binding.readMore.setVisibility(
                binding.textDescription.getLineCount() > COLLAPSED_LINES ? View.VISIBLE : View.GONE));

        Glide.with(this).load(d.getPosterUrl()).placeholder(R.drawable.placeholder_thumbnail).into(binding.imageContentPoster);
        Glide.with(this).load(d.getPosterUrl()).placeholder(R.drawable.placeholder_thumbnail).into(binding.imageContentPoster2);
        Glide.with(this).load(d.getPosterUrl()).into(binding.imageContentThumbnail);

        binding.categoriesRecyclerView.setAdapter(new ChipAdapter(d.getCategories()));
        binding.tagsRecyclerView.setAdapter(new ChipAdapter(d.getTags()));
        boolean hasTags = d.getTags() != null && !d.getTags().isEmpty();
        binding.tagsTitle.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        binding.tagsRecyclerView.setVisibility(hasTags ? View.VISIBLE : View.GONE);

        similar.clear();
        if (d.getSimilar() != null) similar.addAll(d.getSimilar());
        binding.similarContentRv.getAdapter().notifyDataSetChanged();
        binding.similarContentText.setVisibility(similar.isEmpty() ? View.GONE : View.VISIBLE);
        binding.similarContentRv.setVisibility(similar.isEmpty() ? View.GONE : View.VISIBLE);

        inLibrary = false;
        recommended = false;
        updateToggles();
        checkUserState();
    }

    private boolean isMovie() {
        return details != null && "movie".equalsIgnoreCase(details.getType());
    }

    // ---- Library and recommendation ----

    private void checkUserState() {
        String auth = auth();
        if (auth == null) return;
        final VideoDetailResponse shown = details;
        api.checkLibrary(auth, String.valueOf(shown.getId())).enqueue(new Callback<UserLibraryCheckResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserLibraryCheckResponse> call, @NonNull Response<UserLibraryCheckResponse> response) {
                if (shown != details || response.body() == null) return;
                inLibrary = response.body().isInLibrary();
                updateToggles();
            }

            @Override
            public void onFailure(@NonNull Call<UserLibraryCheckResponse> call, @NonNull Throwable t) {
            }
        });
        api.checkRecommendation(auth, String.valueOf(shown.getId())).enqueue(new Callback<recommendationsResponse>() {
            @Override
            public void onResponse(@NonNull Call<recommendationsResponse> call, @NonNull Response<recommendationsResponse> response) {
                if (shown != details || response.body() == null) return;
                recommended = response.body().isRecommended();
                updateToggles();
            }

            @Override
            public void onFailure(@NonNull Call<recommendationsResponse> call, @NonNull Throwable t) {
            }
        });
    }

    private void updateToggles() {
        binding.addicon.setImageResource(inLibrary ? R.drawable.ic_library_added : R.drawable.ic_library_add);
        binding.votedicon.setImageResource(recommended ? R.drawable.ic_recommended : R.drawable.ic_recommend);
        binding.tawsiatext.setText(recommended ? R.string.details_recommended : R.string.details_recommend);
    }

    private void toggleLibrary() {
        if (details == null || !requireLogin()) return;
        api.toggleLibrary(auth(), LIBRARY_TYPE, String.valueOf(details.getId()))
                .enqueue(toggleCallback(details, state -> inLibrary = state));
    }

    private void toggleRecommendation() {
        if (details == null || !requireLogin()) return;
        api.toggletawsia(auth(), String.valueOf(details.getId()))
                .enqueue(toggleCallback(details, state -> recommended = state));
    }

    private interface StateSetter {
        void set(boolean state);
    }

    private Callback<ToggleResponse> toggleCallback(VideoDetailResponse shown, StateSetter setter) {
        return new Callback<ToggleResponse>() {
            @Override
            public void onResponse(@NonNull Call<ToggleResponse> call, @NonNull Response<ToggleResponse> response) {
                if (shown != details) return;
                ToggleResponse body = response.body();
                if (response.isSuccessful() && body != null) {
                    setter.set(body.isStatus());
                    updateToggles();
                }
                if (body != null && body.getMessage() != null) {
                    Toast.makeText(HolderActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ToggleResponse> call, @NonNull Throwable t) {
                Toast.makeText(HolderActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    // ---- Seasons and episodes ----

    /** A movie opens the episode screen with its one entry; a series shows its seasons first. */
    private void openEpisodes() {
        if (details == null) return;
        if (isMovie()) {
            Episode movie = new Episode();
            movie.setId(details.getId());
            movie.setTitle("الفيلم");
            movie.setServers(details.getServers());
            startEpisode(new ArrayList<>(Collections.singletonList(movie)), 0);
            return;
        }
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_episodes, null);
        sheet.setContentView(view);
        ((TextView) view.findViewById(R.id.episodes_sheet_title)).setText(details.getTitle());
        RecyclerView list = view.findViewById(R.id.episodes_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        EpisodeAdapter adapter = new EpisodeAdapter(this);
        adapter.setPoster(details.getPosterUrl());
        list.setAdapter(adapter);

        List<VideoDetailResponse.Season> seasons = details.getSeasons() != null
                ? details.getSeasons() : new ArrayList<>();
        TabLayout tabs = view.findViewById(R.id.seasons_tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadEpisodes(view, adapter, tabs, tab.getPosition(), seasons.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (VideoDetailResponse.Season season : seasons) {
            tabs.addTab(tabs.newTab().setText(getString(R.string.details_season, season.getSeasonNumber())));
        }
        view.findViewById(R.id.episodes_empty).setVisibility(seasons.isEmpty() ? View.VISIBLE : View.GONE);
        sheet.show();
    }

    private void loadEpisodes(View sheet, EpisodeAdapter adapter, TabLayout tabs, int index,
                              VideoDetailResponse.Season season) {
        View progress = sheet.findViewById(R.id.episodes_progress);
        View empty = sheet.findViewById(R.id.episodes_empty);
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        adapter.setData(null);
        api.getEpisodesForSeason(season.getId(), 1, 100, null).enqueue(new Callback<EpisodeResponse>() {
            @Override
            public void onResponse(@NonNull Call<EpisodeResponse> call, @NonNull Response<EpisodeResponse> response) {
                if (tabs.getSelectedTabPosition() != index) return;
                progress.setVisibility(View.GONE);
                List<Episode> episodes = response.body() != null && response.body().getData() != null
                        ? response.body().getData() : new ArrayList<>();
                empty.setVisibility(episodes.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setData(episodes);
                adapter.setOnEpisodeClickListener(episode ->
                        startEpisode(new ArrayList<>(episodes), episodes.indexOf(episode)));
            }

            @Override
            public void onFailure(@NonNull Call<EpisodeResponse> call, @NonNull Throwable t) {
                if (tabs.getSelectedTabPosition() != index) return;
                progress.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Starts ui/details/Episodes/SingleEpisodeActivity by name with its EXTRA_* keys (that screen
     * is outside the build until its own job brings it in).
     */
    private void startEpisode(ArrayList<Episode> episodes, int position) {
        Intent intent = new Intent().setClassName(this, "com.garretra.ui.details.Episodes.SingleEpisodeActivity");
        intent.putExtra("episodes_list", episodes);
        intent.putExtra("initial_position", position);
        intent.putExtra("series_id", details.getId());
        intent.putExtra("series_title", details.getTitle());
        intent.putExtra("video_type", isMovie() ? "movie" : details.getType());
        intent.putExtra("video_detail_response", details);
        startActivity(intent);
    }

    // ---- Share ----

    private void share() {
        if (details == null) return;
        String slug = details.getTitle().toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "-")
                .replaceAll("^-|-$", "");
        String link = "https://app-home.example/watch/" + details.getId() + "/" + slug;
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.details_share_text, details.getTitle(), link));
        startActivity(Intent.createChooser(send, getString(R.string.details_share)));
    }

    /** Categories and tags, one chip each. */
    private static class ChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> items;

        ChipAdapter(List<String> items) {
            this.items = items != null ? items : new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View chip = android.view.LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_detail_chip, parent, false);
            return new RecyclerView.ViewHolder(chip) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
