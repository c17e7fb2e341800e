/*
 * Shows search results in a three-column grid, driven by a query field, a sort dialog and a filter
 * dialog whose choices are kept in this fragment's fields. Each change to the query, sort or
 * filters goes through resetAndSearch, which returns to page 1 and calls fetchResults to pass the
 * whole filter state to SearchViewModel. Results and errors come back through two LiveData
 * observers, which use currentPage to decide between replacing and appending, and which clear
 * isLoading. A scroll listener asks for the next page when the list end is near, but only while
 * isLoading is false and hasMoreResults is true. During a new search a full-screen overlay cycles
 * waiting phrases every 1.5 seconds through a main-thread Handler until hideLoading stops it.
 */
package com.garretra.ui.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.SplashScreen;
import com.garretra.adapters.GridAdapter;
import com.garretra.models.category;
import com.garretra.models.video;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends Fragment {

    private static final String TAG = "SearchFragment";
    /**
     * Page size sent with every request, and also the end-of-results test: a page returning fewer
     * than 12 items sets hasMoreResults to false.
     */
    private static final int PAGE_SIZE = 12;

    private EditText searchBar;
    private ImageButton filterButton, clearButton, sort_button;
    private RecyclerView recyclerView;
    private GridAdapter adapter;
    private ProgressBar progressTop;
    private LinearProgressIndicator progressBottom;

    private SearchViewModel viewModel;

    // عناصر حالة التحميل والخطأ
    private View loadingLayout, errorLayout, btnRetry;
    private TextView loadingTextView, errorTextView;

    /**
     * One-based page counter; the videos observer reads it to choose between replacing the list
     * (page 1) and appending to it (later pages).
     */
    private int currentPage = 1;
    /**
     * Set by fetchResults and cleared by whichever observer fires, so the pagination listener
     * cannot request a second page while one is pending.
     */
    private boolean isLoading = false;
    private boolean hasMoreResults = true;

    // Filter state
    private String currentQuery = "";
    /**
     * Holds either just "all" or the chosen category slugs, because getSelectedCategories never
     * returns the two mixed.
     */
    private List<String> currentCategories = new ArrayList<>(Collections.singletonList("all"));
    private String currentLanguage = "all";
    private String currentMedia = "all";
    private String currentStatus = "all";
    private String currentPremium = "all";
    /**
     * Must be one of the values array in showSortDialog; any other value makes that dialog
     * preselect its first option.
     */
    private String currentSort = "newest";   // الافتراضي: الأحدث أولاً
    private String currentYear = "all";

    // Waiting Phrases
    private Handler loadingHandler;
    /**
     * Reposts itself every 1.5 seconds while the loading layout is visible; kept in a field so it
     * can be removed from the handler.
     */
    private Runnable loadingRunnable;
    /**
     * Position in waitingPhrases; it wraps back to 0 after the last phrase.
     */
    private int loadingPhraseIndex = 0;
    private final String[] waitingPhrases = {
            "جاري الاتصال بقاعدة بيانات ستارديمة...",
            "جاري البحث عن الفيديوهات والحلقات المتوافقة...",
            "ثوانٍ من فضلك، جاري فك تشفير وتصفية المخرجات...",
            "جاري تحضير مصفوفة العرض بدقة ميكروثانية...",
            "جاري التحقق من تحديثات الأفلام الحصرية..."
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The type check comes first so requireActivity is only cast when the host really is
        // MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) requireActivity()).showStatusBar();
        }

        // Views must be found and the adapter created before the observers and listeners below use
        // them.
        initializeViews(view);
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        setupRecyclerView();
        setupObservers(view);
        setupSearchListener();
        setupPagination();

        filterButton.setOnClickListener(v -> showFilterDialog());
        sort_button.setOnClickListener(v -> showSortDialog());
        btnRetry.setOnClickListener(v -> resetAndSearch());

        // Default results are loaded only when the adapter has nothing to show. A view recreated
        // for this same fragment starts again from page 1.
        if (adapter.getCurrentList().isEmpty()) {
            resetAndSearch();
        }

        // استقبال نص البحث الممرر عبر الوسائط
        Bundle bundle = getArguments();
        // A query passed in the arguments replaces the current query and triggers its own search.
        if (bundle != null && bundle.containsKey("search_query")) {
            currentQuery = bundle.getString("search_query");
            // getString can return null when the key is present but mapped to null, so it falls
            // back to an empty query.
            if (currentQuery == null) currentQuery = "";
            searchBar.setText(currentQuery);
            // تنفيذ البحث فوراً عند فتح الصفحة
            resetAndSearch();
        }
    }

    private void initializeViews(View view) {
        searchBar = view.findViewById(R.id.search_bar);
        filterButton = view.findViewById(R.id.filter_button);
        sort_button = view.findViewById(R.id.sort_button);
        clearButton = view.findViewById(R.id.clear_button);
        recyclerView = view.findViewById(R.id.search_recycler_view);

        progressTop = view.findViewById(R.id.progress_top);
        progressBottom = view.findViewById(R.id.progress_bottom_linear);

        // ربط شاشات التحميل والخطأ
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingTextView = view.findViewById(R.id.loading_text);
        errorLayout = view.findViewById(R.id.error_layout);
        errorTextView = view.findViewById(R.id.error_text);
        btnRetry = view.findViewById(R.id.btn_retry);
    }

    private void setupRecyclerView() {
        // Only the details action does anything; it opens the content page for the tapped video's
        // id.
        adapter = new GridAdapter(requireContext(), new GridAdapter.OnEpisodeActionListener() {
            @Override public void onShowDetails(video videoItem) { MainActivity.openContentPage(videoItem.getVideoId(), requireContext());
            }
            @Override public void onWatchEpisode(video episode) { }
            @Override public void onDownloadEpisode(video episode) { }
        });

        // The span count of 3 must match the one given to GridSpacingItemDecoration, or the column
        // insets would not line up.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        float density = getResources().getDisplayMetrics().density;
        // Five density-independent pixels converted to pixels; for example a density of 3.0 gives
        // 15 px.
        int spacingInPixels = (int) (5 * density);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, false));

        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    // A 15-pixel threshold on each direction ignores small scroll steps, so a dy
                    // of 10 leaves the bottom navigation as it is.
                    if (dy > 15) { activity.hideBottomNav(); }
                    else if (dy < -15) { activity.showBottomNav(); }
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void setupObservers(View view) {
        // Bound to the view lifecycle, so updates stop once the view is destroyed and resume with
        // a recreated view.
        viewModel.getVideos().observe(getViewLifecycleOwner(), newVideos -> {
            if (newVideos == null) return;
            hideLoading();
            errorLayout.setVisibility(View.GONE);

            // Only an empty first page shows the empty layout; an empty later page goes to the
            // else branch, appends nothing and sets hasMoreResults to false because 0 is less than
            // 12.
            if (currentPage == 1 && newVideos.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                view.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                if (currentPage == 1) {
                    // Page 1 replaces the grid's contents with a new list built from the results.
                    adapter.submitList(new ArrayList<>(newVideos));
                } else {
                    appendResults(newVideos);
                }
                // For example 12 results keep pagination going, while 7 results mark the end.
                hasMoreResults = newVideos.size() >= PAGE_SIZE;
            }
            // Cleared only after the list is updated, so the scroll listener cannot fire a new
            // request in between.
            isLoading = false;
        });

        viewModel.getError().observe(getViewLifecycleOwner(), error -> {
            hideLoading();
            recyclerView.setVisibility(View.GONE);
            view.findViewById(R.id.empty_layout).setVisibility(View.GONE);
            // A null error message falls back to a generic connection-error text.
            errorTextView.setText(error == null ? "حدث خطأ غير متوقع أثناء الاتصال بالخادم." : error);
            errorLayout.setVisibility(View.VISIBLE);
            isLoading = false;
        });
    }

    private void setupSearchListener() {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the keyboard's search action and a hardware Enter key; the event is
            // null for plain IME actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String text = searchBar.getText().toString().trim();
                // Submitting an unchanged query skips the fetch but still hides the keyboard.
                if (!text.equals(currentQuery)) {
                    currentQuery = text;
                    resetAndSearch();
                }
                hideKeyboard();
                // Returning true consumes the action so the default editor handling does not run.
                return true;
            }
            return false;
        });

        // Clearing always refetches, even if the query was already empty.
        clearButton.setOnClickListener(v -> {
            searchBar.setText("");
            currentQuery = "";
            resetAndSearch();
            hideKeyboard();
        });
    }

    private void showSortDialog() {
        // The two arrays are parallel: the label at index which maps to the value at the same
        // index.
        String[] options    = {"تاريخ الاضافة الاحدث", "تاريخ الاضافة الاقدم", "الاسم", "السنة تصاعدي", "السنة تنازلي"};
        String[] values     = {"newest", "oldest", "name", "year_asc", "year_desc"};
        int      checkedIdx = 0;
        // Preselects the current sort, for example "year_asc" gives index 3.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(currentSort)) { checkedIdx = i; break; }
        }

        new AlertDialog.Builder(requireContext())
                .setTitle("ترتيب النتائج حسب")
                .setSingleChoiceItems(options, checkedIdx, (dialog, which) -> {
                    // The choice applies immediately on tap; there is no confirm button.
                    currentSort = values[which];
                    resetAndSearch();
                    dialog.dismiss();
                })
                .setNegativeButton("إلغاء", null)
                .show();
    }

    /**
     * Common entry point for every new search; it resets paging before fetching.
     */
    private void resetAndSearch() {
        currentPage = 1;
        hasMoreResults = true;
        // Scrolls to the top so the first page is not shown from an old scroll position.
        recyclerView.scrollToPosition(0);
        fetchResults(true);
    }

    /**
     * Adds a second scroll listener, separate from the one that toggles the bottom navigation.
     */
    private void setupPagination() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Skips the check while a page is loading or after a short page has shown there
                // are no more results.
                if (isLoading || !hasMoreResults) return;
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                if (manager != null) {
                    // getItemCount is the total number of items the manager holds, not only those
                    // on screen.
                    int visibleItemCount = manager.getItemCount();
                    int lastItem = 0;
                    if (manager instanceof LinearLayoutManager) {
                        lastItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    } else if (manager instanceof GridLayoutManager) {
                        lastItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                    }
                    // Fires when the last visible position is within five of the end; for example
                    // with 24 items and position 19 visible, 24 <= 24, so page 3 is requested.
                    if (visibleItemCount <= lastItem + 5) {
                        // Incremented before fetching, so when the results arrive the observer
                        // sees a page above 1 and appends.
                        currentPage++;
                        Log.d(TAG, "Pagination triggered. Loading page: " + currentPage);
                        fetchResults(false);
                    }
                }
            }
        });
    }

    private void appendResults(List<video> newVideos) {
        // Builds a new list from the current contents plus the new page and submits that, rather
        // than adding to the adapter's own list.
        List<video> updated = new ArrayList<>(adapter.getCurrentList());
        updated.addAll(newVideos);
        adapter.submitList(updated);
    }

    private void fetchResults(boolean isNewSearch) {
        // Set before the request so the scroll listener stops triggering more pages right away.
        isLoading = true;
        errorLayout.setVisibility(View.GONE);

        // A new search hides the grid behind the full loading layout; a next-page load only shows
        // the bottom indicator and keeps the grid visible.
        if (isNewSearch) {
            progressTop.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // getView can be null here, so the empty layout is only hidden when the view exists.
            if (getView() != null) {
                getView().findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
            startLoadingTextAnimation();
        } else {
            progressBottom.setVisibility(View.VISIBLE);
        }

        // Works on a copy so currentCategories is not changed; "all" is dropped when real slugs
        // are also present, for example ["all", "drama"] becomes ["drama"].
        List<String> categoriesToSend = new ArrayList<>(currentCategories);
        if (categoriesToSend.contains("all") && categoriesToSend.size() > 1) {
            categoriesToSend.remove("all");
        }

        viewModel.fetchSearchResults(
                categoriesToSend, currentQuery,
                currentLanguage, currentMedia, currentStatus,
                currentPremium,
                PAGE_SIZE, currentPage,
                "all",
                currentSort,
                currentYear
        );
    }

    private void startLoadingTextAnimation() {
        // Created lazily; onDestroyView sets it to null, so a recreated view gets a new handler
        // here.
        if (loadingHandler == null) {
            loadingHandler = new Handler(Looper.getMainLooper());
        }
        // Removes any earlier runnable first so two phrase cycles never run together.
        stopLoadingTextAnimation();
        loadingPhraseIndex = 0;
        loadingTextView.setText(waitingPhrases[0]);

        loadingRunnable = new Runnable() {
            @Override
            public void run() {
                // The cycle stops by itself once hideLoading hides the layout; from the fifth
                // phrase, index 4, it wraps to index 0.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingPhraseIndex = (loadingPhraseIndex + 1) % waitingPhrases.length;
                    loadingTextView.setText(waitingPhrases[loadingPhraseIndex]);
                    loadingHandler.postDelayed(this, 1500);
                }
            }
        };
        // The first phrase stays for 1.5 seconds before the first change.
        loadingHandler.postDelayed(loadingRunnable, 1500);
    }

    private void stopLoadingTextAnimation() {
        // Both checks are needed because hideLoading can run before any animation has started.
        if (loadingHandler != null && loadingRunnable != null) {
            loadingHandler.removeCallbacks(loadingRunnable);
        }
    }

    private void showFilterDialog() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.layout_bottom_filter);

        // A transparent window background and full width let the layout's own background show.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ChipGroup langGroup       = dialog.findViewById(R.id.filter_language_chips);
        ChipGroup mediaGroup      = dialog.findViewById(R.id.filter_media_chips);
        ChipGroup statusGroup     = dialog.findViewById(R.id.filter_status_chips);
        ChipGroup categoriesGroup = dialog.findViewById(R.id.filter_categories_chips);
        ChipGroup yearGroup       = dialog.findViewById(R.id.filter_year_chips);

        // بناء قائمة التصنيفات
        categoriesGroup.removeAllViews();
        // The categories group is rebuilt each time the dialog opens, with the "all" chip first
        // and tagged "all".
        addSelectableChip(categoriesGroup, "الكل", "all", currentCategories.contains("all"));
        // Category chips come from the list stored by SplashScreen; each chip is tagged with its
        // slug.
        List<category> savedCategories = SplashScreen.getSavedCategories(requireContext());
        for (category cat : savedCategories) {
            boolean isChecked = currentCategories.contains(cat.getSlug());
            addSelectableChip(categoriesGroup, cat.getName(), cat.getSlug(), isChecked);
        }
        // Whenever "all" is checked together with any other category, "all" is unchecked, so
        // picking a category clears it.
        categoriesGroup.setOnCheckedStateChangeListener((group, checkedIds) -> {
            Chip allChip = group.findViewWithTag("all");
            if (allChip != null && checkedIds.contains(allChip.getId()) && checkedIds.size() > 1) {
                allChip.setChecked(false);
            }
        });

        // بناء قائمة السنوات (1917 → العام الحالي + 2)
        setupYearChips(yearGroup);

        // استعادة حالة الفلاتر الحالية
        restoreChipFilterState(dialog);

        // Reads every group at once; sort and the premium value are not part of this dialog and
        // stay as they are.
        dialog.findViewById(R.id.apply_filters_button).setOnClickListener(v -> {
            currentLanguage   = getApiValueFromChip(langGroup.getCheckedChipId());
            currentMedia      = getApiValueFromChip(mediaGroup.getCheckedChipId());
            currentStatus     = getApiValueFromChip(statusGroup.getCheckedChipId());
            currentCategories = getSelectedCategories(categoriesGroup);
            currentYear       = getSelectedYear(yearGroup);
            resetAndSearch();
            dialog.dismiss();
        });

        // Cancelling only closes the dialog and leaves the filter state unchanged.
        dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    // ─── توليد شرائح السنوات من العام الحالي + 2 إلى 1917 ───────────────────
    private void setupYearChips(ChipGroup yearGroup) {
        yearGroup.removeAllViews();
        // Single selection means at most one year chip can be checked at a time.
        yearGroup.setSingleSelection(true);

        // The range runs from two years past the current system year down to 1917; for a current
        // year Y that is Y + 2 - 1917 + 1 year chips after "all".
        int currentSystemYear = Calendar.getInstance().get(Calendar.YEAR);
        int maxYear = currentSystemYear + 2; // سنتان إضافيتان كهامش
        int minYear = 1917;       // أقدم سنة في القائمة

        // إضافة خيار "الكل" أولاً
        addSelectableChip(yearGroup, "الكل", "all", currentYear.equals("all"));

        // توليد السنوات تنازلياً
        for (int y = maxYear; y >= minYear; y--) {
            String yearStr = String.valueOf(y);
            addSelectableChip(yearGroup, yearStr, yearStr, currentYear.equals(yearStr));
        }
    }

    // ─── استقبال القيمة المختارة من مجموعة السنوات ───────────────────────────
    private String getSelectedYear(ChipGroup yearGroup) {
        // Returns the checked chip's tag; no checked chip, or a chip without a tag, gives "all".
        int checkedId = yearGroup.getCheckedChipId();
        if (checkedId != View.NO_ID) {
            Chip chip = yearGroup.findViewById(checkedId);
            if (chip != null && chip.getTag() != null) return chip.getTag().toString();
        }
        return "all";
    }

    // ─── مساعدات الشرائح ─────────────────────────────────────────────────────

    private void addSelectableChip(ChipGroup group, String text, String tag, boolean isChecked) {
        // The tag carries the value the search uses, while the text is only the label.
        Chip chip = new Chip(requireContext());
        chip.setText(text);
        chip.setTag(tag);
        // Each chip gets its own generated id so the ChipGroup can track which ones are checked.
        chip.setId(View.generateViewId());
        chip.setCheckable(true);
        chip.setClickable(true);
        chip.setChecked(isChecked);
        chip.setChipBackgroundColorResource(R.color.chip_background_selector);
        chip.setTextColor(Color.WHITE);
        group.addView(chip);
    }

    private List<String> getSelectedCategories(ChipGroup group) {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child is cast to Chip, so the group must contain only chips.
            Chip chip = (Chip) group.getChildAt(i);
            if (chip.isChecked()) {
                selected.add(chip.getTag().toString());
            }
        }
        // Nothing checked, or only "all", gives ["all"]; otherwise "all" is removed, so ["all",
        // "drama"] gives ["drama"].
        if (selected.isEmpty() || (selected.contains("all") && selected.size() == 1)) {
            return new ArrayList<>(Collections.singletonList("all"));
        } else {
            selected.remove("all");
            return selected;
        }
    }

    private void restoreChipFilterState(Dialog dialog) {
        checkChipForValue(dialog.findViewById(R.id.filter_language_chips), currentLanguage);
        checkChipForValue(dialog.findViewById(R.id.filter_media_chips),    currentMedia);
        checkChipForValue(dialog.findViewById(R.id.filter_status_chips),   currentStatus);
        checkChipForValue(dialog.findViewById(R.id.filter_year_chips),     currentYear);

        ChipGroup categoriesGroup = dialog.findViewById(R.id.filter_categories_chips);
        // Only sets matching chips to checked; it never unchecks the others.
        for (int i = 0; i < categoriesGroup.getChildCount(); i++) {
            Chip chip = (Chip) categoriesGroup.getChildAt(i);
            String tag = chip.getTag().toString();
            if (currentCategories.contains(tag)) chip.setChecked(true);
        }
    }

    private void checkChipForValue(ChipGroup group, String value) {
        // "all" selects the first child, so the group must hold at least one child and the first
        // must be its "all" option.
        if ("all".equals(value)) { group.check(group.getChildAt(0).getId()); return; }
        for (int i = 0; i < group.getChildCount(); i++) {
            Chip chip = (Chip) group.getChildAt(i);
            // Matches by turning each chip's id back into a value with getApiValueFromChip and
            // checks the first chip that matches.
            if (value.equals(getApiValueFromChip(chip.getId()))) { chip.setChecked(true); break; }
        }
    }

    /**
     * Maps fixed chip ids from the filter layout to the values sent to the search; any other id,
     * including View.NO_ID, gives "all".
     */
    private String getApiValueFromChip(int chipId) {
        if (chipId == R.id.chip_lang_sub)             return "sub";
        if (chipId == R.id.chip_lang_dub)             return "dub";
        if (chipId == R.id.chip_media_series)         return "series";
        if (chipId == R.id.chip_media_movies)         return "movies";
        if (chipId == R.id.chip_status_complete)      return "complete";
        if (chipId == R.id.chip_status_incomplete)    return "incomplete";
        if (chipId == R.id.chip_status_continu)       return "continu";
        if (chipId == R.id.chip_status_coming_soon)   return "coming_soon";
        return "all";
    }

    /**
     * Hides both progress indicators and the overlay, then stops the phrase cycle so it is not
     * reposted.
     */
    private void hideLoading() {
        progressTop.setVisibility(View.GONE);
        progressBottom.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        stopLoadingTextAnimation();
    }

    private void hideKeyboard() {
        // Uses the search field's window token, so the field's view must still be attached.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending runnable so it does not reach views of a destroyed layout, then
        // drops both references.
        stopLoadingTextAnimation();
        loadingHandler = null;
        loadingRunnable = null;
    }

    /**
     * Adds even gaps between grid cells; includeEdge decides whether the outer edges of the grid
     * get a gap too.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount  = spanCount;
            this.spacing    = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The column comes from the adapter position modulo the span count, for example
            // position 7 in 3 columns is column 1.
            int column   = position % spanCount;

            if (includeEdge) {
                // With edges and spacing 15 across 3 columns, left/right are 15/5, 10/10 and 5/15;
                // the first row also gets a top gap, and every row gets a bottom gap.
                outRect.left   = spacing - column * spacing / spanCount;
                outRect.right  = (column + 1) * spacing / spanCount;
                if (position < spanCount) outRect.top = spacing;
                outRect.bottom = spacing;
            } else {
                // Without edges and with spacing 15 across 3 columns, the left/right insets are
                // 0/10, 5/5 and 10/0. Every column ends up with equal total padding. Only rows
                // after the first get a top gap.
                outRect.left   = column * spacing / spanCount;
                outRect.right  = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) outRect.top = spacing;
            }
        }
    }
}
