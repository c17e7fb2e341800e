package com.garretra.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.models.Episode;
import com.garretra.testing.Backend;
import com.garretra.ui.auth.LoginActivity;
import com.garretra.ui.details.Episodes.SingleEpisodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HolderActivityTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Returns only after the progress bar is gone, so the title, description and empty state can
     * be read without waiting.
     */
    private HolderActivity open(int contentId) {
        Intent intent = new Intent(backend.context, HolderActivity.class).putExtra("content_id", contentId);
        HolderActivity page = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        Backend.waitUntil(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return page;
    }

    private static String text(HolderActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Opens the episodes sheet and waits for the first season's rows. */
    private static RecyclerView episodeList(HolderActivity page) {
        page.findViewById(R.id.button_download).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.episodes_list);
        // Waits for a bound holder at position 1 as well as the count, because the adapter can
        // report three items before the rows the tests click have been laid out.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        return list;
    }

    /**
     * The list comes back as a Serializable extra, so its element type cannot be checked at
     * runtime.
     */
    @SuppressWarnings("unchecked")
    private static List<Episode> episodes(Intent started) {
        return (List<Episode>) started.getSerializableExtra("episodes_list");
    }

    @Test
    public void showsTheTitleAndDescriptionOfTheContentId() {
        HolderActivity page = open(1);
        assertEquals("Desert Knights", text(page, R.id.text_title));
        assertEquals("Three riders guard the last well of a desert kingdom.", text(page, R.id.text_description));
    }

    @Test
    public void seriesListsItsSeasonsEpisodesAndTheSecondOpensTheEpisodeScreen() {
        HolderActivity page = open(1);
        RecyclerView list = episodeList(page);
        // Position 1 is the second of the season's three episodes; the intent must carry that
        // index together with the whole season list.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_button).performClick();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SingleEpisodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("initial_position", -1));
        List<Episode> episodes = episodes(started);
        assertEquals(3, episodes.size());
        assertEquals(112, episodes.get(1).getId());
        assertEquals(1, started.getIntExtra("series_id", 0));
    }

    @Test
    public void anEpisodeMarkedSeenIsStillMarkedWhenTheListOpensAgain() {
        HolderActivity page = open(1);
        episodeList(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eyeno_icon).performClick();
        // The sheet is opened again so the row is bound from the stored state, not kept from the
        // click.
        ImageView eye = episodeList(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eyeno_icon);
        Backend.waitUntil(() -> shadowOf(eye.getDrawable()).getCreatedFromResId() == R.drawable.eye);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUnwatchedEpisodesEyeIsNotLeftTinted() {
        HolderActivity page = open(1);
        episodeList(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eyeno_icon).performClick();
        RecyclerView list = episodeList(page);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ImageView eye = row.itemView.findViewById(R.id.eyeno_icon);
        Backend.waitUntil(() -> shadowOf(eye.getDrawable()).getCreatedFromResId() == R.drawable.eye);
        eye.performClick(); // marked unwatched again
        // Unmarking must not leave a tint on the icon.
        assertNull(eye.getColorFilter());
        // Marked seen again, so the rebind below starts from a view that shows the seen state.
        eye.performClick();
        list.getAdapter().bindViewHolder(row, 1); // the row reused for an unwatched episode
        Backend.waitUntil(() -> shadowOf(eye.getDrawable()).getCreatedFromResId() == R.drawable.eyeno);
        assertNull(eye.getColorFilter());
    }

    @Test
    public void movieOpensTheEpisodeScreenWithItsOneEntry() {
        // Content 4 is a movie: the same button opens the episode screen directly, with no sheet,
        // and a single entry.
        HolderActivity page = open(4);
        page.findViewById(R.id.button_download).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("movie", started.getStringExtra("video_type"));
        List<Episode> episodes = episodes(started);
        assertEquals(1, episodes.size());
        // The entry's first server address must be built on this test backend's base URL.
        assertTrue(episodes.get(0).getServers().get(0).getUrl().startsWith(backend.server.baseUrl()));
    }

    @Test
    public void addToLibraryListsItInTheLibraryTabAndTogglingAgainRemovesIt() {
        backend.signIn("sara@example.com", "sara-pass-1");
        HolderActivity page = open(4);
        ImageView icon = page.findViewById(R.id.addicon);
        page.findViewById(R.id.button_library).performClick();
        // The toggle goes through the backend, so the icon's drawable is polled rather than read
        // at once.
        Backend.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_library_added);

        Intent tab = new Intent(backend.context, MainActivity.class).putExtra("open_fragment", "library");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        RecyclerView library = main.findViewById(R.id.library_list);
        // A separate screen opened on the library tab must list the item, so the addition has to
        // reach the server.
        Backend.waitUntil(() -> library.getAdapter().getItemCount() == 1);

        page.findViewById(R.id.button_library).performClick();
        Backend.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_library_add);
        // The second toggle must empty the library on the server, not only swap the icon.
        assertTrue(backend.server.store.userByEmail("sara@example.com").library.isEmpty());
    }

    @Test
    public void guestTappingAddToLibraryGetsTheLoginScreen() {
        // No sign-in here, so the tap leads to the login screen instead of toggling.
        HolderActivity page = open(4);
        page.findViewById(R.id.button_library).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownContentIdShowsTheEmptyState() {
        // The backend has no content with id 999.
        HolderActivity page = open(999);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_state).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.content_scroll).getVisibility());
    }
}
