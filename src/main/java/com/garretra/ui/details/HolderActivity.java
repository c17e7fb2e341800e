package com.garretra.ui.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.adapters.CommentAdapter;
import com.garretra.adapters.CommentPreviewAdapter;
import com.garretra.adapters.ContentRatingAdapter;
import com.garretra.adapters.EpisodeAdapter;
import com.garretra.adapters.ReviewAdapter;
import com.garretra.adapters.VideoAdapter;
import com.garretra.databinding.ActivityDetailsFragmentBinding;
import com.garretra.databinding.FragmentDetailsBinding;
import com.garretra.databinding.ViewRatingStatRowBinding;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.Comment;
import com.garretra.models.Episode;
import com.garretra.models.Review;
import com.garretra.models.ReviewStats;
import com.garretra.models.video;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.request.CommentRequest;
import com.garretra.request.ReportRequest;
import com.garretra.request.ReviewRequest;
import com.garretra.request.WriteReviewRequest;
import com.garretra.response.CommentResponse;
import com.garretra.response.EpisodeResponse;
import com.garretra.response.ReviewListResponse;
import com.garretra.response.ToggleResponse;
import com.garretra.response.UserLibraryCheckResponse;
import com.garretra.response.VideoDetailResponse;
import com.garretra.response.recommendationsResponse;
import com.garretra.ui.auth.LoginActivity;
import com.garretra.ui.details.Episodes.SingleEpisodeActivity;
import com.garretra.ui.details.comment.CommentViewModel;
import com.garretra.ui.tools.IOSDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The content page of one title (extra "content_id"): details of /api/video/{id} on
 * fragment_details, seasons and episodes, library and recommendation toggles, similar titles,
 * share, and the community part: comments, reviews and ratings.
 */
public class HolderActivity extends AppCompatActivity {
    /** The library list the page's button keeps a title in. */
    private static final String LIBRARY_TYPE = "favorite";
    /**
     * The number of lines the description shows while collapsed. Read more appears only for longer
     * text.
     */
    private static final int COLLAPSED_LINES = 4;

    private FragmentDetailsBinding binding;
    private ApiService api;
    private int contentId;
    private VideoDetailResponse details;
    /**
     * The toggle states and the expansion are reset for every title shown.
     */
    private boolean inLibrary, recommended, descriptionExpanded;
    private final List<video> similar = new ArrayList<>();

    private CommentViewModel commentViewModel;
    private final List<Comment> previewComments = new ArrayList<>();
    /** The list of the open comments sheet (null adapter when none is open). */
    private final List<Comment> sheetComments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private View commentsSheet;
    /**
     * The comment being replied to. While null, a comment is sent as top-level.
     */
    private Comment replyTo;
    private ContentRatingAdapter contentRatingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityDetailsFragmentBinding holder = ActivityDetailsFragmentBinding.inflate(getLayoutInflater());
        setContentView(holder.getRoot());
        // Inflated into the holder's main container and attached at once.
        binding = FragmentDetailsBinding.inflate(getLayoutInflater(), holder.main, true);
        api = ApiClient.getRetrofit(this).create(ApiService.class);
        setupViews();
        // A missing extra gives id 0, which is still requested; an unsuccessful answer shows the
        // empty state.
        contentId = getIntent().getIntExtra("content_id", 0);
        loadDetails();
    }

    /** openContentPage starts this page single-top: a similar title opens in the same page. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the title now shown.
        setIntent(intent);
        contentId = intent.getIntExtra("content_id", 0);
        // The page is reused for the new title, so it starts again at the top.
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
        // Null for a guest.
        return token != null ? "Bearer " + token : null;
    }

    /** False (and the login screen started) for a guest. */
    private boolean requireLogin() {
        // Only the presence of a stored token is checked here.
        if (token() != null) return true;
        startActivity(new Intent(this, LoginActivity.class));
        return false;
    }

    private void setupViews() {
        binding.buttonClose.setOnClickListener(v -> finish());
        binding.buttonClose2.setOnClickListener(v -> finish());
        // The compact top header appears only once the scroll passes the top container's height.
        binding.contentScroll.setOnScrollChangeListener((View.OnScrollChangeListener) (v, x, y, oldX, oldY) ->
                binding.topheader.setVisibility(y > binding.topContainer.getHeight() ? View.VISIBLE : View.GONE));
        binding.readMore.setOnClickListener(v -> {
            descriptionExpanded = !descriptionExpanded;
            // Integer.MAX_VALUE lifts the line limit.
            binding.textDescription.setMaxLines(descriptionExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            binding.readMore.setText(descriptionExpanded ? R.string.details_read_less : R.string.details_read_more);
        });
        binding.categoriesRecyclerView.setLayoutManager(horizontal());
        binding.tagsRecyclerView.setLayoutManager(horizontal());
        binding.similarContentRv.setLayoutManager(horizontal());
        // The adapter keeps this list. showDetails refills it in place and notifies, so the
        // adapter is never replaced.
        binding.similarContentRv.setAdapter(new VideoAdapter(this, similar,
                item -> MainActivity.openContentPage(item.getVideoId(), this)));

        binding.buttonDownload.setOnClickListener(v -> openEpisodes());
        binding.buttonLibrary.setOnClickListener(v -> toggleLibrary());
        binding.buttontawsia.setOnClickListener(v -> toggleRecommendation());
        binding.sharwbtn.setOnClickListener(v -> share());

        commentViewModel = new ViewModelProvider(this).get(CommentViewModel.class);
        // Every new comment list refreshes the preview, and also the sheet while one is open.
        commentViewModel.getComments().observe(this, this::showComments);
        binding.rvCommentsPreview.setLayoutManager(horizontal());
        binding.rvCommentsPreview.setAdapter(new CommentPreviewAdapter(this, previewComments, this::openComments));
        binding.btnViewAllComments.setOnClickListener(v -> openComments());
        binding.buttonCom.setOnClickListener(v -> openComments());
        binding.cardCommunityRating.setOnClickListener(v -> openReviews());
        binding.btnRateNow.setOnClickListener(v -> showRateDialog());
        contentRatingAdapter = new ContentRatingAdapter(this, item -> showRateDialog());
        binding.rvContentRatings.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContentRatings.setAdapter(contentRatingAdapter);
        binding.rowStory.statLabel.setText(R.string.rating_story);
        binding.rowArt.statLabel.setText(R.string.rating_art);
        binding.rowChars.statLabel.setText(R.string.rating_chars);
        binding.rowSound.statLabel.setText(R.string.rating_sound);
    }

    private LinearLayoutManager horizontal() {
        return new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    private void loadDetails() {
        // Cleared while loading, so every action that needs details ignores taps until the answer
        // arrives. onResume also skips the user-state check.
        details = null;
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.emptyState.setVisibility(View.GONE);
        binding.contentScroll.setVisibility(View.GONE);
        binding.bottomotlls.setVisibility(View.GONE);
        // This is the id asked for. An answer is dropped when onNewIntent has since switched to
        // another title, so a late answer cannot fill the page of a different title.
        final int requested = contentId;
        api.getVideoDetails(requested, auth()).enqueue(new Callback<VideoDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoDetailResponse> call, @NonNull Response<VideoDetailResponse> response) {
                // A closing page, or an answer for a title no longer asked for, leaves the views
                // untouched.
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
        // Only "ongoing" and "completed", in any case, are translated. Any other status is shown
        // as received.
        binding.textStatus.setText("ongoing".equalsIgnoreCase(d.getStatus())
                ? getString(R.string.details_status_ongoing)
                : "completed".equalsIgnoreCase(d.getStatus()) ? getString(R.string.details_status_completed) : d.getStatus());
        // Locale.US keeps a dot as the decimal separator whatever the device language. For
        // example, 8.46 shows as "8.5".
        binding.textTmdbRate.setText(String.format(Locale.US, "%.1f", d.getRating()));
        binding.textVoteCount.setText(getString(R.string.details_vote_count, d.getVoteCount()));

        // Each title starts collapsed, even if the previous one was expanded.
        descriptionExpanded = false;
        binding.textDescription.setMaxLines(COLLAPSED_LINES);
        binding.textDescription.setText(d.getDescription());
        binding.readMore.setText(R.string.details_read_more);
        // Posted so the line count is read after layout; before layout the text reports no lines
        // and the button would always hide. Read more shows only when the text needs more than
        // COLLAPSED_LINES.
        binding.textDescription.post(() -> binding.readMore.setVisibility(
                binding.textDescription.getLineCount() > COLLAPSED_LINES ? View.VISIBLE : View.GONE));

        Glide.with(this).load(d.getPosterUrl()).placeholder(R.drawable.placeholder_thumbnail).into(binding.imageContentPoster);
        Glide.with(this).load(d.getPosterUrl()).placeholder(R.drawable.placeholder_thumbnail).into(binding.imageContentPoster2);
        Glide.with(this).load(d.getPosterUrl()).into(binding.imageContentThumbnail);

        // A new adapter is made for each title.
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

        // Both toggles show off until the user's own state arrives. A guest, or a failed check,
        // keeps them off.
        inLibrary = false;
        recommended = false;
        updateToggles();
        checkUserState();
        // A newly shown title always starts with the latest comments, whatever sort the sheet used
        // before.
        commentViewModel.loadComments(token(), d.getId(), "latest");
        loadRatingStats();
    }

    private boolean isMovie() {
        return details != null && "movie".equalsIgnoreCase(details.getType());
    }

    // ---- Library and recommendation ----

    private void checkUserState() {
        String auth = auth();
        if (auth == null) return;
        // These checks belong to this details object. Answers are compared by identity, so after
        // any reload, even of the same id, older answers change nothing.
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
        // LIBRARY_TYPE picks the list the title is toggled in.
        api.toggleLibrary(auth(), LIBRARY_TYPE, String.valueOf(details.getId()))
                .enqueue(toggleCallback(details, state -> inLibrary = state));
    }

    private void toggleRecommendation() {
        if (details == null || !requireLogin()) return;
        api.toggleRecommendation(auth(), String.valueOf(details.getId()))
                .enqueue(toggleCallback(details, state -> recommended = state));
    }

    private interface StateSetter {
        void set(boolean state);
    }

    private Callback<ToggleResponse> toggleCallback(VideoDetailResponse shown, StateSetter setter) {
        return new Callback<ToggleResponse>() {
            @Override
            public void onResponse(@NonNull Call<ToggleResponse> call, @NonNull Response<ToggleResponse> response) {
                // A toggle answered after another title was loaded changes nothing and shows no
                // message. Failures are still toasted.
                if (shown != details) return;
                ToggleResponse body = response.body();
                if (response.isSuccessful() && body != null) {
                    // The state is taken from the server's answer rather than flipped locally, so
                    // the icon follows the last answer.
                    setter.set(body.isStatus());
                    updateToggles();
                }
                // The server's message is shown even for an unsuccessful answer, as long as it has
                // a body.
                if (body != null) toast(body.getMessage());
            }

            @Override
            public void onFailure(@NonNull Call<ToggleResponse> call, @NonNull Throwable t) {
                toast(t.getMessage());
            }
        };
    }

    // ---- Seasons and episodes ----

    /** A movie opens the episode screen with its one entry; a series shows its seasons first. */
    private void openEpisodes() {
        if (details == null) return;
        if (isMovie()) {
            // A movie becomes a single entry carrying the title's own id and servers.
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
        // The listener must be in place before the tabs are added. TabLayout selects the first tab
        // added, and that selection is what loads the first season's episodes.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are added in the order of the seasons list, so a tab's position indexes the
                // same list.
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
        // This empty message covers a title with no seasons; for each season, loadEpisodes sets
        // it.
        view.findViewById(R.id.episodes_empty).setVisibility(seasons.isEmpty() ? View.VISIBLE : View.GONE);
        sheet.show();
    }

    private void loadEpisodes(View sheet, EpisodeAdapter adapter, TabLayout tabs, int index,
                              VideoDetailResponse.Season season) {
        View progress = sheet.findViewById(R.id.episodes_progress);
        View empty = sheet.findViewById(R.id.episodes_empty);
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        // Empties the list while the season loads, so the previous season's episodes do not show
        // under the new tab.
        adapter.setData(null);
        // Asks for page 1 with 100 per page; episodes past that page are not listed.
        api.getEpisodesForSeason(season.getId(), 1, 100, null).enqueue(new Callback<EpisodeResponse>() {
            @Override
            public void onResponse(@NonNull Call<EpisodeResponse> call, @NonNull Response<EpisodeResponse> response) {
                // An answer for a tab that is no longer selected is dropped. Selecting that tab
                // again starts a new request.
                if (tabs.getSelectedTabPosition() != index) return;
                progress.setVisibility(View.GONE);
                List<Episode> episodes = response.body() != null && response.body().getData() != null
                        ? response.body().getData() : new ArrayList<>();
                empty.setVisibility(episodes.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setData(episodes);
                // A click starts the episode screen with this answer's list, at the clicked
                // episode's index in it.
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

    /** Starts the episode screen at the given episode of the list, with its EXTRA_* keys. */
    private void startEpisode(ArrayList<Episode> episodes, int position) {
        Intent intent = new Intent(this, SingleEpisodeActivity.class);
        intent.putExtra(SingleEpisodeActivity.EXTRA_EPISODES_LIST, episodes);
        intent.putExtra(SingleEpisodeActivity.EXTRA_INITIAL_POSITION, position);
        intent.putExtra(SingleEpisodeActivity.EXTRA_SERIES_ID, details.getId());
        intent.putExtra(SingleEpisodeActivity.EXTRA_SERIES_TITLE, details.getTitle());
        // A title recognised as a movie in any case is always sent as lowercase "movie". Other
        // types go as received.
        intent.putExtra(SingleEpisodeActivity.EXTRA_VIDEO_TYPE, isMovie() ? "movie" : details.getType());
        intent.putExtra(SingleEpisodeActivity.EXTRA_VIDEO_DETAIL_RESPOND, details);
        startActivity(intent);
    }

    // ---- Comments ----

    private void showComments(List<Comment> comments) {
        previewComments.clear();
        // The preview holds at most the first five comments. For example, 12 comments give 5 rows
        // and 3 give 3.
        previewComments.addAll(comments.subList(0, Math.min(5, comments.size())));
        binding.rvCommentsPreview.getAdapter().notifyDataSetChanged();
        binding.containerCommentsPreview.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
        // The sheet part runs only while a comments sheet is open.
        if (commentAdapter == null) return;
        sheetComments.clear();
        sheetComments.addAll(comments);
        commentAdapter.notifyDataSetChanged();
        commentsSheet.findViewById(R.id.comments_empty).setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void reloadComments() {
        if (details != null) commentViewModel.loadComments(token(), details.getId(), commentViewModel.getSort());
    }

    private void openComments() {
        if (details == null) return;
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_comments, null);
        sheet.setContentView(view);
        // Kept after dismissal. startReply and sendComment use the views of the latest sheet.
        commentsSheet = view;
        RecyclerView list = view.findViewById(R.id.comments_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares sheetComments, which showComments refills in place.
        commentAdapter = new CommentAdapter(this, sheetComments, commentViewModel, this::likeComment);
        commentAdapter.setOnReplyClickListener(this::startReply);
        commentAdapter.setOnEditDeleteListener(new CommentAdapter.OnCommentEditDeleteListener() {
            @Override
            public void onEdit(Comment comment, int position) {
                editComment(comment);
            }

            @Override
            public void onDelete(Comment comment, int position) {
                commentViewModel.deleteComment(token(), comment.getId(), reloadOnSuccess());
            }
        });
        list.setAdapter(commentAdapter);
        // Fills the new sheet from the comments already loaded instead of waiting for the next
        // load.
        showComments(commentViewModel.getComments().getValue() != null
                ? commentViewModel.getComments().getValue() : new ArrayList<>());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Reaching the end while scrolling down asks for the next page.
                if (dy > 0 && !rv.canScrollVertically(1)) commentViewModel.loadNextPage(token());
            }
        });
        // A long press on a comment offers to report it.
        GestureDetector press = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                View row = list.findChildViewUnder(e.getX(), e.getY());
                int position = row != null ? list.getChildAdapterPosition(row) : RecyclerView.NO_POSITION;
                // List positions match sheetComments, the list the adapter shows.
                if (position != RecyclerView.NO_POSITION) reportComment(sheetComments.get(position));
            }
        });
        list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                press.onTouchEvent(e);
                // Returning false lets taps, scrolls and the rows' own clicks go on as usual; the
                // detector only watches.
                return false;
            }
        });

        TextView sort = view.findViewById(R.id.comments_sort);
        sort.setText("popular".equals(commentViewModel.getSort()) ? R.string.comments_sort_popular : R.string.comments_sort_latest);
        sort.setOnClickListener(v -> {
            // Any sort other than "popular" switches to popular.
            boolean popular = !"popular".equals(commentViewModel.getSort());
            sort.setText(popular ? R.string.comments_sort_popular : R.string.comments_sort_latest);
            commentViewModel.loadComments(token(), details.getId(), popular ? "popular" : "latest");
        });
        view.findViewById(R.id.comment_send).setOnClickListener(v -> sendComment());
        view.findViewById(R.id.reply_cancel).setOnClickListener(v -> startReply(null));
        // Clearing the adapter stops showComments and sendComment from touching the closed sheet.
        // A reply target does not carry over to the next sheet.
        sheet.setOnDismissListener(d -> {
            commentAdapter = null;
            replyTo = null;
        });
        sheet.show();
    }

    /** Shows (or, for null, hides) the "replying to" bar of the open sheet. */
    private void startReply(Comment comment) {
        // Only starting a reply needs a signed-in user; cancelling one never does.
        if (comment != null && !requireLogin()) return;
        replyTo = comment;
        commentsSheet.findViewById(R.id.reply_bar).setVisibility(comment != null ? View.VISIBLE : View.GONE);
        if (comment != null) {
            ((TextView) commentsSheet.findViewById(R.id.reply_to_text))
                    .setText(getString(R.string.comments_replying_to, comment.getUser().getName()));
            commentsSheet.findViewById(R.id.comment_input).requestFocus();
        }
    }

    private void sendComment() {
        EditText input = commentsSheet.findViewById(R.id.comment_input);
        String text = input.getText().toString().trim();
        // Blank text sends nothing. It is checked before login, so a guest tapping send on an
        // empty field is not taken to the login screen.
        if (text.isEmpty() || !requireLogin()) return;
        // The parent id is set only while replying.
        CommentRequest request = new CommentRequest(details.getId(), text, replyTo != null ? replyTo.getId() : null);
        commentViewModel.addComment(token(), request, new Callback<CommentResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommentResponse> call, @NonNull Response<CommentResponse> response) {
                if (!response.isSuccessful()) {
                    toast(errorMessage(response));
                    return;
                }
                // The input and reply bar are reset only if the sheet is still open; the comments
                // reload either way.
                if (commentAdapter != null) {
                    input.setText("");
                    startReply(null);
                }
                reloadComments();
            }

            @Override
            public void onFailure(@NonNull Call<CommentResponse> call, @NonNull Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    private void likeComment(Comment comment, int position) {
        if (!requireLogin()) return;
        commentViewModel.toggleLikeComment(token(), comment.getId(), new Callback<ToggleResponse>() {
            @Override
            public void onResponse(@NonNull Call<ToggleResponse> call, @NonNull Response<ToggleResponse> response) {
                if (!response.isSuccessful() || response.body() == null) return;
                boolean liked = response.body().isStatus();
                // The count changes only when the answered state differs from the shown one, so a
                // repeated answer does not count twice. The count never goes below 0.
                if (liked != comment.isIs_liked_by_auth()) {
                    comment.setIs_liked_by_auth(liked);
                    comment.setLikes_count(Math.max(0, comment.getLikes_count() + (liked ? 1 : -1)));
                }
                // position is the one captured at click time.
                if (commentAdapter != null) commentAdapter.notifyItemChanged(position);
                // Preview rows hold the same Comment objects, so they show the new like state too.
                binding.rvCommentsPreview.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ToggleResponse> call, @NonNull Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    private void editComment(Comment comment) {
        EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setText(comment.getBody());
        new AlertDialog.Builder(this)
                .setTitle(R.string.comments_edit)
                .setView(input)
                .setPositiveButton(R.string.details_save, (d, w) -> {
                    String text = input.getText().toString().trim();
                    if (!text.isEmpty()) {
                        // Blank text changes nothing; an edit sends only the new text.
                        commentViewModel.updateComment(token(), comment.getId(), new CommentRequest(null, text, null), reloadOnSuccess());
                    }
                })
                .setNegativeButton(R.string.details_cancel, null)
                .show();
    }

    private void reportComment(Comment comment) {
        if (!requireLogin()) return;
        new IOSDialog.Builder(this)
                .setTitle(getString(R.string.details_report))
                .setMessage(getString(R.string.comments_report))
                .setPositiveButton(getString(R.string.details_report), (d, w) -> commentViewModel.reportComment(token(),
                        comment.getId(), new ReportRequest(getString(R.string.comments_report_reason)),
                        new Callback<ToggleResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<ToggleResponse> call, @NonNull Response<ToggleResponse> response) {
                                toast(response.body() != null ? response.body().getMessage() : errorMessage(response));
                            }

                            @Override
                            public void onFailure(@NonNull Call<ToggleResponse> call, @NonNull Throwable t) {
                                toast(t.getMessage());
                            }
                        }))
                .setNegativeButton(getString(R.string.details_cancel), null)
                .show();
    }

    /** Reloads the comments once the call succeeded; shows the server's message otherwise. */
    private <T> Callback<T> reloadOnSuccess() {
        return new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                if (response.isSuccessful()) reloadComments();
                else toast(errorMessage(response));
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                toast(t.getMessage());
            }
        };
    }

    private void toast(String text) {
        if (text != null) Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** The "message" of an error answer. */
    private static String errorMessage(Response<?> response) {
        // Closes the error body after reading it. A missing body, non-JSON text or no "message"
        // key falls back to the HTTP status message. For example, {"message":"Too long"} gives
        // "Too long".
        try (ResponseBody error = response.errorBody()) {
            return new org.json.JSONObject(error.string()).optString("message", response.message());
        } catch (Exception e) {
            return response.message();
        }
    }

    // ---- Ratings ----

    private void loadRatingStats() {
        final VideoDetailResponse shown = details;
        api.getVideoRatingStats(shown.getId()).enqueue(new Callback<ReviewStats>() {
            @Override
            public void onResponse(@NonNull Call<ReviewStats> call, @NonNull Response<ReviewStats> response) {
                ReviewStats stats = response.body();
                // Dropped when another title is shown now or the answer has no body.
                if (shown != details || stats == null) return;
                binding.textFinalAvg.setText(String.format(Locale.US, "%.1f", stats.getFinalAvg()));
                binding.textTotalVoters.setText(getString(R.string.rating_total_voters, stats.getTotalVoters()));
                showStatRow(binding.rowStory, stats.getStory());
                showStatRow(binding.rowArt, stats.getArt());
                showStatRow(binding.rowChars, stats.getCharacters());
                showStatRow(binding.rowSound, stats.getSound());
                contentRatingAdapter.submitList(stats.getContentRatings() != null
                        ? stats.getContentRatings() : new ArrayList<>());
            }

            @Override
            public void onFailure(@NonNull Call<ReviewStats> call, @NonNull Throwable t) {
            }
        });
    }

    /** An average mark (out of 10) as bar and number. */
    private static void showStatRow(ViewRatingStatRowBinding row, double value) {
        // Scales a mark out of 10 to the bar. For example, 7.46 gives progress 75 and the text
        // "7.5".
        row.statProgress.setProgress((int) Math.round(value * 10));
        row.statValue.setText(String.format(Locale.US, "%.1f", value));
    }

    /** A mark from 1 to 10 of a dialog's bar. */
    private static int mark(View dialog, int id) {
        // Bar position 0 is mark 1, so position 6 sends 7.
        return ((SeekBar) dialog.findViewById(id)).getProgress() + 1;
    }

    private void showRateDialog() {
        if (details == null || !requireLogin()) return;
        View view = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_title)
                .setView(view)
                .setPositiveButton(R.string.rate_submit, (d, w) -> {
                    ReviewRequest request = new ReviewRequest(details.getId(), mark(view, R.id.rate_story),
                            mark(view, R.id.rate_art), mark(view, R.id.rate_chars), mark(view, R.id.rate_sound));
                    api.submitReview(auth(), request).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                            // A successful rating refreshes only the rating stats.
                            if (response.isSuccessful()) loadRatingStats();
                            else toast(errorMessage(response));
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            toast(t.getMessage());
                        }
                    });
                })
                .setNegativeButton(R.string.details_cancel, null)
                .show();
    }

    // ---- Reviews ----

    private void openReviews() {
        if (details == null) return;
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_reviews, null);
        sheet.setContentView(view);
        RecyclerView list = view.findViewById(R.id.reviews_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A one-element holder lets the listener reach the adapter it is passed to, which does not
        // yet exist when the listener is built.
        final ReviewAdapter[] adapter = new ReviewAdapter[1];
        adapter[0] = new ReviewAdapter(new ReviewAdapter.OnReviewActionListener() {
            @Override
            public void onDeleteClick(Review review, int position) {
                new IOSDialog.Builder(HolderActivity.this)
                        .setMessage(getString(R.string.reviews_delete))
                        .setPositiveButton(getString(R.string.details_delete), (d, w) -> api.deleteReview(auth(), review.id)
                                .enqueue(reloadReviews(view, adapter[0])))
                        .setNegativeButton(getString(R.string.details_cancel), null)
                        .show();
            }

            @Override
            public void onLikeClick(Review review, int position) {
                if (!requireLogin()) return;
                api.likeReview(auth(), review.id).enqueue(new Callback<ToggleResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ToggleResponse> call, @NonNull Response<ToggleResponse> response) {
                        if (!response.isSuccessful() || response.body() == null) return;
                        boolean liked = response.body().isStatus();
                        // The count moves only when the server's state differs from the shown one.
                        if (liked != review.isLikedByAuth) review.likesCount += liked ? 1 : -1;
                        review.isLikedByAuth = liked;
                        adapter[0].notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ToggleResponse> call, @NonNull Throwable t) {
                        toast(t.getMessage());
                    }
                });
            }
        });
        list.setAdapter(adapter[0]);
        view.findViewById(R.id.reviews_write).setOnClickListener(v -> writeReview(view, adapter[0]));
        loadReviews(view, adapter[0]);
        sheet.show();
    }

    /** A callback that, once its call succeeded, loads the reviews into the sheet again. */
    private <T> Callback<T> reloadReviews(View sheet, ReviewAdapter adapter) {
        return new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                if (response.isSuccessful()) loadReviews(sheet, adapter);
                else toast(errorMessage(response));
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                toast(t.getMessage());
            }
        };
    }

    private void loadReviews(View sheet, ReviewAdapter adapter) {
        // Loads only the first page, with the "latest" sort.
        api.getReviews(auth(), details.getId(), 1, "latest").enqueue(new Callback<ReviewListResponse>() {
            @Override
            public void onResponse(@NonNull Call<ReviewListResponse> call, @NonNull Response<ReviewListResponse> response) {
                List<Review> reviews = response.body() != null && response.body().getData() != null
                        ? response.body().getData() : new ArrayList<>();
                adapter.submitList(reviews);
                sheet.findViewById(R.id.reviews_empty).setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<ReviewListResponse> call, @NonNull Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    private void writeReview(View sheet, ReviewAdapter adapter) {
        if (!requireLogin()) return;
        View view = getLayoutInflater().inflate(R.layout.dialog_write_review, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.reviews_write)
                .setView(view)
                .setPositiveButton(R.string.rate_submit, (d, w) -> {
                    String title = ((EditText) view.findViewById(R.id.review_title)).getText().toString().trim();
                    String body = ((EditText) view.findViewById(R.id.review_body)).getText().toString().trim();
                    // A review needs a body; the title may be empty. The dialog closes either way.
                    if (body.isEmpty()) return;
                    api.addReview(auth(), new WriteReviewRequest(details.getId(), title, body,
                                    mark(view, R.id.review_rating), ((CheckBox) view.findViewById(R.id.review_spoiler)).isChecked()))
                            .enqueue(reloadReviews(sheet, adapter));
                })
                .setNegativeButton(R.string.details_cancel, null)
                .show();
    }

    // ---- Share ----

    private void share() {
        if (details == null) return;
        // Lower-cases with Locale.ROOT so the slug does not depend on the device language. Each
        // run of characters that are not letters or digits becomes one dash, and dashes at the
        // ends are trimmed. For example, "Attack on Titan: Final" becomes "attack-on-titan-final".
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
            // A null list shows no chips.
            this.items = items != null ? items : new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View chip = android.view.LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_detail_chip, parent, false);
            // An empty subclass, since RecyclerView.ViewHolder is abstract.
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
