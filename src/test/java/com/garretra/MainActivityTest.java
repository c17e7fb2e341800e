package com.garretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garretra.testing.Backend;
import com.garretra.ui.details.HolderActivity;
import com.garretra.ui.watchparty.WatchPartyActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public Backend backend = new Backend();

    private MainActivity launchMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void splashLoadsAppInfoThenShowsTheHomeFeedInFiveTabs() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Backend.waitUntil(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        assertTrue(splash.isFinishing());
        assertEquals("Action", SplashScreen.getSavedCategories(splash).get(0).getName());

        MainActivity main = launchMain(new Intent(backend.context, MainActivity.class));
        BottomNavigationView nav = main.findViewById(R.id.navi);
        assertEquals(5, nav.getMenu().size());
        assertEquals(R.id.foru, nav.getSelectedItemId());
        View root = main.findViewById(R.id.container);
        Backend.waitUntil(() -> texts(root, new ArrayList<>()).contains("Movies"));
        List<String> shown = texts(root, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Latest Series") && shown.contains("Winter Falcon"));
    }

    /** The image on a slide, or null while it shows none. */
    private static Bitmap image(RecyclerView.ViewHolder slide) {
        Drawable image = ((ImageView) slide.itemView.findViewById(R.id.image_thumbnail)).getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSlideReboundWhileItsImageLoadsShowsOnlyTheNewImage() {
        MainActivity main = launchMain(new Intent(backend.context, MainActivity.class));
        ViewPager2 slider = main.findViewById(R.id.home_slider);
        Backend.waitUntil(() -> slider.getAdapter() != null && slider.getCurrentItem() > 0);
        RecyclerView pages = (RecyclerView) slider.getChildAt(0);
        int current = slider.getCurrentItem();
        Backend.waitUntil(() -> pages.findViewHolderForAdapterPosition(current) != null
                && image(pages.findViewHolderForAdapterPosition(current)) != null);
        RecyclerView.ViewHolder shown = pages.findViewHolderForAdapterPosition(current);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = slider.getAdapter();
        RecyclerView.ViewHolder slide = adapter.createViewHolder(pages, 0), other = adapter.createViewHolder(pages, 0);
        adapter.bindViewHolder(slide, current - 1); // the last slide, not shown: its image is still to load
        adapter.bindViewHolder(slide, current);
        adapter.bindViewHolder(other, current - 1);
        Backend.waitUntil(() -> image(other) != null);
        assertSame(image(shown), image(slide));
    }

    @Test
    public void signedInLibraryTabListsTheUsersTitles() {
        backend.server.store.userByEmail("sara@example.com").library.put(5, "favorite");
        backend.signIn("sara@example.com", "sara-pass-1");
        Intent intent = new Intent(backend.context, MainActivity.class).putExtra("open_fragment", "library");
        MainActivity main = launchMain(intent);
        BottomNavigationView nav = main.findViewById(R.id.navi);
        assertEquals(R.id.reviews, nav.getSelectedItemId());
        Backend.waitUntil(() -> texts(main.findViewById(R.id.container), new ArrayList<>()).contains("Robot Chef"));
    }

    @Test
    public void watchPartyInviteJoinsTheRoom() {
        Intent intent = new Intent(backend.context, MainActivity.class)
                .putExtra("OPEN_WATCH_PARTY", true).putExtra("ROOM_CODE", "ABC123").putExtra("VIDEO_ID", "4");
        MainActivity main = launchMain(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_join_party).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchPartyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ABC123", started.getStringExtra("ROOM_CODE"));
    }

    @Test
    public void deepLinkOpensTheContentPageOfItsId() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/watch/42/some-title"));
        link.setClass(backend.context, MainActivity.class);
        MainActivity main = launchMain(link);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42, started.getIntExtra("content_id", 0));
    }

    @Test
    public void backFromAnotherTabReturnsToTheTabBefore() {
        MainActivity main = launchMain(new Intent(backend.context, MainActivity.class));
        BottomNavigationView nav = main.findViewById(R.id.navi);
        nav.setSelectedItemId(R.id.discover);
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(R.id.foru, nav.getSelectedItemId());
    }

    @Test
    public void videoNotificationOpensTheContentPageOnlyOnceAcrossRotation() {
        Intent intent = new Intent(backend.context, MainActivity.class)
                .putExtra("OPEN_VIDEO", true).putExtra("VIDEO_ID", "4");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(4, shadowOf(controller.get()).getNextStartedActivity().getIntExtra("content_id", 0));
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void vipPromoShowsOnEveryThirdLaunchOfANonSubscriber() {
        launchMain(new Intent(backend.context, MainActivity.class));
        launchMain(new Intent(backend.context, MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
        launchMain(new Intent(backend.context, MainActivity.class));
        Dialog promo = ShadowDialog.getLatestDialog();
        assertNotNull(promo);
        assertNotNull(promo.findViewById(R.id.btn_subscribe_promo));
    }
}
