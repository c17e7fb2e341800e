package com.garretra.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.adapters.GridAdapter;
import com.garretra.models.video;
import com.garretra.testing.Backend;
import com.garretra.ui.details.HolderActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The discover tab of MainActivity searching the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * The grid's default newest-first order; the name sort and the retry test both compare against
     * this list.
     */
    private static final List<String> NEWEST = Arrays.asList("Winter Falcon", "Ocean Academy",
            "The Lost Lantern", "Desert Knights", "Star Garden", "Robot Chef");

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;

    private RecyclerView grid() {
        return main.findViewById(R.id.search_recycler_view);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // Reads the adapter's submitted list, not the laid-out children, so titles scrolled off
        // screen still count.
        for (video v : ((GridAdapter) grid().getAdapter()).getCurrentList()) out.add(v.getVideoName());
        return out;
    }

    private boolean shown(int id) {
        View view = main.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void launchMain(Intent intent) {
        // setClass keeps the caller's extras, such as open_fragment, while aiming the intent at
        // MainActivity.
        main = Robolectric.buildActivity(MainActivity.class, intent.setClass(backend.context, MainActivity.class)).setup().get();
    }

    private void openSearchTab(int results) {
        launchMain(new Intent());
        ((BottomNavigationView) main.findViewById(R.id.navi)).setSelectedItemId(R.id.discover);
        // The grid is null until the tab's fragment has a view, so that check must come first. The
        // size check is "at least" because paging can append more later.
        Backend.waitUntil(() -> grid() != null && titles().size() >= results);
    }

    private void search(String text) {
        EditText bar = main.findViewById(R.id.search_bar);
        bar.setText(text);
        // The query goes through the keyboard's search action, the same path a user takes, not
        // only through setting the text.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void queryShowsOnlyMatchingTitles() {
        openSearchTab(6);
        search("lan");
        Backend.waitUntil(() -> titles().equals(List.of("The Lost Lantern")));
    }

    @Test
    public void mediaFilterNarrowsTheGrid() {
        openSearchTab(6);
        main.findViewById(R.id.filter_button).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.chip_media_movies).performClick();
        filter.findViewById(R.id.apply_filters_button).performClick();
        Backend.waitUntil(() -> titles().equals(List.of("Winter Falcon", "The Lost Lantern", "Robot Chef")));
    }

    @Test
    public void sortByNameReordersTheGrid() {
        openSearchTab(6);
        assertEquals(NEWEST, titles());
        main.findViewById(R.id.sort_button).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the sort dialog is the by-name choice. Reordering the dialog's items changes
        // what this test checks.
        sort.getListView().performItemClick(null, 2, 2);
        Backend.waitUntil(() -> titles().equals(List.of("Desert Knights", "Ocean Academy", "Robot Chef",
                "Star Garden", "The Lost Lantern", "Winter Falcon")));
    }

    /** Adds ten older titles, "Extra 1" to "Extra 10", so the search has a second page. */
    private void addTenVideos() {
        JsonArray videos = backend.server.store.array("videos");
        for (int i = 1; i <= 10; i++) {
            // Each extra copies entry 4 so it carries every field the screen needs. Only id (101
            // to 110), title and created_at differ.
            JsonObject extra = videos.get(4).getAsJsonObject().deepCopy();
            extra.addProperty("id", 100 + i);
            extra.addProperty("title", "Extra " + i);
            // Later days for higher i, so newest first the extras run from Extra 10 down to Extra
            // 1.
            extra.addProperty("created_at", "2022-01-" + (10 + i));
            videos.add(extra);
        }
    }

    /** The poster on a card, or null while it shows none. */
    private static Bitmap poster(RecyclerView.ViewHolder card) {
        Drawable image = ((ImageView) card.itemView.findViewById(R.id.imagePoster)).getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        addTenVideos();
        openSearchTab(12);
        // A page holds 12 titles: the six seeded ones, then Extra 10 to Extra 5. That puts Extra 5
        // at position 11.
        assertEquals("Extra 5", titles().get(11));
        // Reaching the last item loads the next page, which holds the remaining 4 (16 = 6 + 10).
        grid().scrollToPosition(11);
        Backend.waitUntil(() -> titles().size() == 16);
        assertEquals(List.of("Extra 5", "Extra 4", "Extra 3", "Extra 2", "Extra 1"), titles().subList(11, 16));
    }

    @Test
    public void returningToTheTabAfterPagingShowsTheFirstPageAgain() {
        addTenVideos();
        openSearchTab(12);
        List<String> firstPage = titles();
        grid().scrollToPosition(11);
        Backend.waitUntil(() -> titles().size() == 16);
        ((BottomNavigationView) main.findViewById(R.id.navi)).setSelectedItemId(R.id.foru);
        // Wait until the search view is gone, so popping back builds a fresh grid rather than
        // reusing the paged one.
        Backend.waitUntil(() -> grid() == null);
        Navigation.findNavController(main, R.id.nav_host_fragment_activity_main).popBackStack();
        // Coming back must show the first 12 titles again, not the 16 that were paged in.
        Backend.waitUntil(() -> grid() != null && titles().equals(firstPage));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCardReboundWhileItsPosterLoadsShowsOnlyTheNewPoster() {
        addTenVideos();
        openSearchTab(12);
        RecyclerView.ViewHolder first = grid().findViewHolderForAdapterPosition(0);
        Backend.waitUntil(() -> poster(first) != null);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid().getAdapter();
        // Two holders made outside the grid, so binding them leaves the visible cards alone.
        RecyclerView.ViewHolder card = adapter.createViewHolder(grid(), 0), other = adapter.createViewHolder(grid(), 0);
        // Rebinding card to position 0 before the position 11 poster arrives means a late result
        // for 11 must not land on it.
        adapter.bindViewHolder(card, 11); // off screen: its poster is still to load
        adapter.bindViewHolder(card, 0);
        // Binding other to 11 loads that poster. Once it has arrived, any stale delivery to card
        // would also have happened.
        adapter.bindViewHolder(other, 11);
        Backend.waitUntil(() -> poster(other) != null);
        assertSame(poster(first), poster(card));
    }

    @Test
    public void queryWithNoMatchShowsTheEmptyLayout() {
        launchMain(new Intent());
        main.openSearchFragmentWithQuery("no such title");
        Backend.waitUntil(() -> shown(R.id.empty_layout));
        // The empty layout takes the grid's place; it does not sit on top of it.
        assertEquals(View.GONE, grid().getVisibility());
    }

    @Test
    public void serverErrorShowsTheErrorLayoutAndRetryReloads() {
        JsonArray videos = backend.server.store.array("videos");
        JsonObject broken = new JsonObject();
        // The store is also read by the server thread, so it is changed only while holding its
        // lock.
        synchronized (backend.server.store) {
            // An entry with no fields makes the catalogue request fail.
            videos.add(broken);
        }
        // This extra opens the search tab directly instead of selecting it in the bottom bar.
        launchMain(new Intent().putExtra("open_fragment", "search"));
        Backend.waitUntil(() -> shown(R.id.error_layout));
        synchronized (backend.server.store) {
            // Removed before the retry so that the second load succeeds.
            videos.remove(broken);
        }
        main.findViewById(R.id.btn_retry).performClick();
        Backend.waitUntil(() -> titles().equals(NEWEST));
        assertTrue(!shown(R.id.error_layout) && shown(R.id.search_recycler_view));
    }

    @Test
    public void tappingAResultOpensItsContentPage() {
        openSearchTab(6);
        // Position 1 must be laid out before it can be clicked. Newest first, it is Ocean Academy,
        // content id 2.
        Backend.waitUntil(() -> grid().findViewHolderForAdapterPosition(1) != null);
        grid().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("content_id", 0));
    }
}
