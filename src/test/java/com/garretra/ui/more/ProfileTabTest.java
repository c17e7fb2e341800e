package com.garretra.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.managers.FirebaseAuthManager;
import com.garretra.managers.GamificationManager;
import com.garretra.managers.QuestManager;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.managers.WatchPartyManager;
import com.garretra.models.QuestItem;
import com.garretra.request.WatchPartyCreateRequest;
import com.garretra.response.UserStatsResponse;
import com.garretra.standin.Store;
import com.garretra.testing.Backend;
import com.garretra.ui.auth.EditProfileActivity;
import com.garretra.ui.auth.LoginActivity;
import com.garretra.ui.dashboard.UpdateActivity;
import com.garretra.ui.subscription.SubscriptionActivity;
import com.garretra.ui.watchparty.MyRoomsActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Collects the text of shown TextViews depth-first, in layout order, so lists compare what is
     * on screen.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Store.User user(String email) {
        return backend.server.store.userByEmail(email);
    }

    /** The profile tab of MainActivity, with the stand-in's stats drawn when signed in. */
    private MainActivity openTab(boolean signedIn) {
        return tab(signedIn).get();
    }

    private ActivityController<MainActivity> tab(boolean signedIn) {
        Intent intent = new Intent(backend.context, MainActivity.class).putExtra("open_fragment", "more");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // When signed in, returns only after jointxt is filled in.
        if (signedIn) Backend.waitUntil(() -> !text(controller.get(), R.id.jointxt).isEmpty());
        return controller;
    }

    /** Refreshes the stats through the manager; returns the error reported, or "updated". */
    private String refreshStats() {
        AtomicReference<String> result = new AtomicReference<>();
        // Uses the token stored by the sign-in.
        GamificationManager.getInstance(backend.context).refreshStats(FirebaseAuthManager.getUserToken(backend.context),
                new GamificationManager.StatsCallback() {
                    public void onStatsUpdated(UserStatsResponse stats) { result.set("updated"); }
                    public void onError(String msg) { result.set(msg); }
                });
        Backend.waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** Dismisses the reward dialogs a gain since the last visit shows; returns their titles. */
    private static List<String> dismissDialogs() {
        List<String> titles = new ArrayList<>();
        // Robolectric keeps dismissed dialogs in its shown list, so only those still showing are
        // read.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            titles.add(((TextView) d.findViewById(R.id.ios_dialog_title)).getText().toString());
            d.dismiss();
        }
        return titles;
    }

    @Test
    public void signedInTabShowsCoinsLevelBadgesAndTheGainDialogs() {
        // One comment, read back below as a count of 1.
        user("sara@example.com").comments.add(new JsonObject());
        backend.signIn("sara@example.com", "sara-pass-1");
        MainActivity main = openTab(true);
        // Non-breaking spaces are turned into plain ones before the leading-space value is
        // compared.
        assertEquals(" 500", text(main, R.id.tv_coins_val).replace('\u00a0', ' '));
        assertEquals("LVL 2", text(main, R.id.tv_user_level));
        assertEquals("200 / 1000 XP", text(main, R.id.tv_xp_val));
        assertEquals("1", text(main, R.id.count_comments));
        assertEquals("1", text(main, R.id.tv_streak_val));
        List<String> badges = texts(main.findViewById(R.id.rv_badges), new ArrayList<>());
        assertEquals(List.of("Critic", "Rising star"), badges);
        List<String> dialogs = dismissDialogs();
        // containsAll, since more dialogs than these may be shown.
        assertTrue(dialogs.toString(), dialogs.containsAll(List.of("Coins earned", "Badge unlocked: Rising star", "Streak!")));

        // the handle copies on tap
        main.findViewById(R.id.username_handle_text).performClick();
        android.content.ClipboardManager clip = main.getSystemService(android.content.ClipboardManager.class);
        assertEquals("@sara", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // a second visit with nothing gained shows no dialog
        openTab(true);
        // Nothing was gained since the first visit, so no dialog may appear.
        assertTrue(dismissDialogs().isEmpty());
    }

    @Test
    public void bioAddedAfterAnUpdateWithoutOneIsShown() {
        backend.signIn("lina@example.com", "lina-pass-1");
        // Cleared after sign-in and before the tab loads.
        user("lina@example.com").bio = null;
        ActivityController<MainActivity> controller = tab(true);
        MainActivity main = controller.get();
        assertEquals(View.GONE, main.findViewById(R.id.tv_bio).getVisibility());
        user("lina@example.com").bio = "Film lover";
        // Pausing and resuming must reload the profile and show the bio that was added.
        controller.pause().resume();
        Backend.waitUntil(() -> text(main, R.id.tv_bio).equals("Film lover"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_bio).getVisibility());
    }

    @Test
    public void rewardAfterTheProfileScreenIsGoneShowsNoDialog() {
        backend.signIn("sara@example.com", "sara-pass-1");
        ActivityController<MainActivity> controller = tab(true);
        dismissDialogs();
        // The screen is gone before the coins are added on the server.
        controller.pause().stop().destroy();
        user("sara@example.com").coins += 30;
        // The refresh itself still succeeds; only the dialog must not appear.
        assertEquals("updated", refreshStats());
        assertTrue(dismissDialogs().isEmpty());
    }

    @Test
    public void statsRefusedByTheServerAreReportedAsAnError() {
        backend.signIn("omar@example.com", "omar-pass-1");
        // Dropping the token on the server makes it refuse the stats request.
        backend.server.store.tokens.remove(FirebaseAuthManager.getUserToken(backend.context));
        assertEquals("Failed to load stats", refreshStats());
    }

    @Test
    public void signedOutTabShowsTheSignInCardAndHidesTheStats() {
        MainActivity main = openTab(false);
        // Idles so the signed-out layout is applied before visibilities are read.
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginshow).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gamistat).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.stats_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.logout_button).getVisibility());
        main.findViewById(R.id.loginshow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsTheTabToTheSignedOutState() {
        backend.signIn("omar@example.com", "omar-pass-1");
        MainActivity main = openTab(true);
        dismissDialogs();
        main.findViewById(R.id.logout_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();
        Backend.waitUntil(() -> main.findViewById(R.id.loginshow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.gamistat).getVisibility());
        // Logout must also clear the stored token.
        assertNull(FirebaseAuthManager.getUserToken(main));
    }

    @Test
    public void rowsOpenTheirScreensAndLinks() {
        backend.signIn("lina@example.com", "lina-pass-1");
        MainActivity main = openTab(true);
        dismissDialogs();
        // Each row maps to an activity class name or, for link rows, the address opened.
        Object[][] rows = {
                {R.id.btn_edit_profile, EditProfileActivity.class.getName()},
                {R.id.btn_open_buycoin, BuyCoinActivity.class.getName()},
                {R.id.btn_open_quests, QuestsActivity.class.getName()},
                {R.id.btn_open_shop, ShopActivity.class.getName()},
                // the subscription state is read under hidden keys: every user is shown as free
                {R.id.accountsub, SubscriptionActivity.class.getName()},
                {R.id.service_telegram, "https://app-social.example/social/telegram.php"},
                // the update info is stored under a hidden key: app info opens the default address
                {R.id.service_app_info, "https://app-home.example"},
        };
        for (Object[] row : rows) {
            main.findViewById((int) row[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // Explicit intents are compared by class name, link intents by data string.
            String target = started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
            assertEquals(row[1], target);
        }
    }

    @Test
    public void subscriberSeesTheirRoomsCount() {
        backend.signIn("sara@example.com", "sara-pass-1");
        // Premium is set locally before the room is created.
        new FirebaseAuthManager(backend.context).updateUserPremiumStatus(true);
        AtomicReference<Object> created = new AtomicReference<>();
        WatchPartyManager.getInstance(backend.context).createRoom(
                new WatchPartyCreateRequest(4, 7, "http://video", "Winter Falcon", List.of()),
                new retrofit2.Callback<>() {
                    public void onResponse(retrofit2.Call c, retrofit2.Response r) { created.set(r); }
                    public void onFailure(retrofit2.Call c, Throwable t) { created.set(t); }
                });
        // Either a response or a failure is recorded; either way, the tab is opened afterwards.
        Backend.waitUntil(() -> created.get() != null);
        MainActivity main = openTab(true);
        Backend.waitUntil(() -> text(main, R.id.tv_rooms_count).equals("1"));
        main.findViewById(R.id.btn_my_rooms).performClick();
        assertEquals(MyRoomsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void claimingAFinishedQuestRaisesTheCoinsAndASecondClaimIsRefused() {
        user("sara@example.com").comments.add(new JsonObject());
        backend.signIn("sara@example.com", "sara-pass-1");
        QuestsActivity quests = Robolectric.buildActivity(QuestsActivity.class).setup().get();
        RecyclerView list = quests.findViewById(R.id.rv_quests);
        // Three quests are expected.
        Backend.waitUntil(() -> list.getChildCount() == 3);
        View first = list.getChildAt(0);
        // Tapping the row opens a dialog titled with the quest name.
        first.performClick();
        assertEquals("Write a comment", dismissDialogs().get(0));
        // The second quest is unfinished, so it shows no claim button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_claim).getVisibility());
        first.findViewById(R.id.btn_claim).performClick();
        Backend.waitUntil(() -> list.getChildAt(0).findViewById(R.id.img_completed).getVisibility() == View.VISIBLE);
        // 500 + 20 = 520 after the claim.
        assertEquals(520, user("sara@example.com").coins);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_claim).getVisibility());

        QuestItem claimed = new QuestItem();
        // Points at the progress that has just been claimed, so the server must refuse it.
        claimed.progressId = 1;
        AtomicReference<String> error = new AtomicReference<>();
        // The token is read from secure settings under "server_token".
        String token = SecureSettingsManager.getInstance(quests).getString("server_token", null);
        QuestManager.getInstance(quests).claimReward(token, claimed, new QuestManager.QuestCallback() {
            public void onQuestsLoaded(List<QuestItem> q) {}
            public void onRewardClaimed(int id, int coins) { error.set("claimed"); }
            public void onError(String msg) { error.set(msg); }
        });
        Backend.waitUntil(() -> error.get() != null);
        assertEquals("Already claimed or invalid", error.get());
        // The refused claim leaves the coins at 520.
        assertEquals(520, user("sara@example.com").coins);

        MainActivity main = openTab(true);
        assertEquals(" 520", text(main, R.id.tv_coins_val).replace('\u00a0', ' '));
    }

    @Test
    public void forcedUpdateScreenOpensTheUpdateAddressAndCannotBePostponed() {
        Intent intent = new Intent(backend.context, UpdateActivity.class).putExtra("message", "Fixes")
                .putExtra("update_url", "https://app-home.example/get").putExtra("latest_version", "2.0.0").putExtra("is_forced", true);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals(View.GONE, update.findViewById(R.id.btn_update_later).getVisibility());
        // A back press must not close a forced update.
        update.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(update.isFinishing());
        update.findViewById(R.id.btn_update_now).performClick();
        assertEquals("https://app-home.example/get", shadowOf(update).getNextStartedActivity().getDataString());
    }

    private ShopActivity redeemFirstOption(String email, String password) {
        backend.signIn(email, password);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        RecyclerView options = shop.findViewById(R.id.rv_redeem_options);
        // Two redeem options are expected.
        Backend.waitUntil(() -> options.getChildCount() == 2);
        options.getChildAt(0).findViewById(R.id.btn_exchange).performClick();
        // Redeeming asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();
        // The loading overlay hides once the server has answered.
        Backend.waitUntil(() -> shop.findViewById(R.id.loading_overlay).getVisibility() == View.GONE);
        return shop;
    }

    @Test
    public void redeemingVipDaysWithEnoughCoinsMakesTheUserPremium() {
        ShopActivity shop = redeemFirstOption("sara@example.com", "sara-pass-1");
        Store.User sara = user("sara@example.com");
        // 500 down to 200, so the first option costs 300 coins.
        assertEquals(200, sara.coins);
        assertEquals("7 days VIP", sara.subPlan);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void redeemingWithTooFewCoinsIsRefusedAndChangesNothing() {
        ShopActivity shop = redeemFirstOption("omar@example.com", "omar-pass-1");
        Store.User omar = user("omar@example.com");
        // 50 coins are too few, so the balance and plan stay unchanged.
        assertEquals(50, omar.coins);
        assertNull(omar.subPlan);
        assertFalse(shop.isFinishing());
        assertEquals("Not enough coins.", ShadowToast.getTextOfLatestToast());
    }
}
