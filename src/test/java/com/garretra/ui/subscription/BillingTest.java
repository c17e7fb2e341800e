package com.garretra.ui.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.SplashScreen;
import com.garretra.managers.FirebaseAuthManager;
import com.garretra.managers.SubscriptionManager;
import com.garretra.standin.BillingRoutes;
import com.garretra.standin.Store;
import com.garretra.testing.Backend;
import com.garretra.ui.auth.AuthListener;
import com.garretra.ui.more.BuyCoinActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric tests that drive the subscription, payment and coin screens against the Backend
 * rule's server and check what its store records.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Rule
    public Backend backend = new Backend();

    /** One2Auth sign-in as the app's redirect brings it back: a code exchanged for both tokens. */
    private Store.User signInWithOne2Auth(String email) {
        // The user is looked up before signing in, and tests later read fields such as coins and
        // subCancelled from this object. Those reads only reflect server changes because the store
        // hands back its live record.
        Store.User user = backend.server.store.userByEmail(email);
        AtomicBoolean done = new AtomicBoolean();
        // onFailure throws so that an exchange error carries the server's message instead of
        // passing silently.
        new FirebaseAuthManager(backend.context).exchangeCodeForToken(backend.server.store.issueAuthCode(user), new AuthListener() {
            @Override public void onSuccess() { done.set(true); }
            @Override public void onFailure(String errorMessage) { throw new AssertionError(errorMessage); }
        });
        Backend.waitUntil(done::get);
        return user;
    }

    /** Waits for the browser to be opened and answers the id the checkout URL names. */
    private String checkoutId(Activity activity) {
        // Peek leaves the intent queued while waiting, so the getNextStartedActivity below still
        // finds it.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL is the failure message, so a wrong host or path shows up in the report.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(backend.server.baseUrl() + "checkout/"));
        // The id is the last path segment: baseUrl + "checkout/abc" gives "abc".
        return browser.getData().getLastPathSegment();
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * A RecyclerView creates its rows only on layout, so getChildAt returns null until measure and
     * layout have run. The index must be a row that fits in 1000x2000.
     */
    private static String planAt(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(i).findViewById(R.id.plan_name)).getText().toString();
    }

    /**
     * There is one plan per duration. The lifetime tab has none, so the list empties instead of
     * keeping the last tab's plans.
     */
    @Test
    public void plansLoadAndTheDurationTabsFilterThem() {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_plans);
        // The adapter is set only once the plans have loaded.
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Monthly", planAt(list, 0));
        screen.findViewById(R.id.btn_yearly).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Yearly", planAt(list, 0));
        screen.findViewById(R.id.btn_lifetime).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void paidSubscriptionMakesASubscriberOnlyOnceTheGatewaySaysPaid() {
        Store.User sara = signInWithOne2Auth("sara@example.com");
        SubscriptionActivity plans = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.recycler_plans);
        Backend.waitUntil(() -> list.getAdapter() != null);
        // Called only for its layout, so that child 0 exists to be clicked.
        planAt(list, 0);
        list.getChildAt(0).performClick();
        plans.findViewById(R.id.btn_continue).performClick();
        Intent toPayment = shadowOf(plans).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), toPayment.getComponent().getClassName());

        // The started intent is passed on unchanged, so PaymentActivity gets the plan chosen here.
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, toPayment).setup();
        payment.get().findViewById(R.id.btn_open_kofi).performClick();
        String subId = checkoutId(payment.get());
        // The same success link is sent twice. The billing=success in it does not subscribe the
        // user; the server's status does.
        Intent back = link("garretra://subscription?billing=success&subscription_id=" + subId);

        // Before markPaid the screen only shows a toast. The user is not subscribed and the screen
        // stays open.
        payment.newIntent(back);
        Backend.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("لم يتم تأكيد الدفع بعد"));
        assertFalse(SplashScreen.isUserSubscribed(backend.context));
        assertFalse(payment.get().isFinishing());

        // Once marked paid, the identical link finishes the screen, sets the subscribed flag and
        // starts MainActivity.
        BillingRoutes.markPaid(backend.server, subId);
        payment.newIntent(back);
        Backend.waitUntil(() -> payment.get().isFinishing());
        assertTrue(SplashScreen.isUserSubscribed(backend.context));
        assertEquals(MainActivity.class.getName(), shadowOf(payment.get()).getNextStartedActivity().getComponent().getClassName());

        ManageSubscriptionActivity manage = Robolectric.buildActivity(ManageSubscriptionActivity.class).setup().get();
        TextView title = manage.findViewById(R.id.txt_plan_title);
        Backend.waitUntil(() -> title.getText().length() > 0);
        assertEquals("Monthly", title.getText().toString());
        // A Monthly plan runs 30 days from today. Started today, it ends at
        // LocalDate.now().plusDays(30).
        assertEquals(LocalDate.now().toString(), ((TextView) manage.findViewById(R.id.txt_start_date)).getText().toString());
        assertEquals(LocalDate.now().plusDays(30).toString(), ((TextView) manage.findViewById(R.id.txt_end_date)).getText().toString());

        // Cancelling needs the dialog's confirmation. The first click alone leaves subCancelled
        // false.
        manage.findViewById(R.id.btn_cancel_request).performClick();
        assertFalse(sara.subCancelled);
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();
        Backend.waitUntil(() -> sara.subCancelled);
    }

    @Test
    public void cancelledCheckoutShowsTheCancelledMessage() {
        signInWithOne2Auth("omar@example.com");
        Intent start = new Intent(backend.context, SubscriptionActivity.class);
        SubscriptionActivity plans = Robolectric.buildActivity(SubscriptionActivity.class, start).setup().get();
        RecyclerView list = plans.findViewById(R.id.recycler_plans);
        Backend.waitUntil(() -> list.getAdapter() != null);
        planAt(list, 0);
        list.getChildAt(0).performClick();
        plans.findViewById(R.id.btn_continue).performClick();
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(plans).getNextStartedActivity()).setup();
        // The assertion comes straight after newIntent, with no wait, so the cancel result is
        // shown without a server round trip.
        payment.newIntent(link("garretra://subscription?billing=cancel"));
        assertEquals("تم إلغاء عملية الدفع.", ShadowToast.getTextOfLatestToast());
        assertFalse(SplashScreen.isUserSubscribed(backend.context));
    }

    @Test
    public void coinsAreAddedOnlyForAPaidOrder() {
        Store.User sara = signInWithOne2Auth("sara@example.com");
        ActivityController<BuyCoinActivity> controller = Robolectric.buildActivity(BuyCoinActivity.class).setup();
        BuyCoinActivity screen = controller.get();
        RecyclerView packages = screen.findViewById(R.id.rv_packages);
        Backend.waitUntil(() -> packages.getAdapter().getItemCount() == 3);
        packages.measure(0, 0);
        packages.layout(0, 0, 1000, 3000);
        packages.getChildAt(1).findViewById(R.id.btn_buy_price).performClick(); // 500 + 50 bonus
        String orderId = checkoutId(screen);
        Intent back = link("garretra://coins?billing=success&token=" + orderId);

        controller.newIntent(back);
        // An unpaid order shows the processing toast and leaves the balance at 500.
        Backend.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("جاري معالجة العملات"));
        assertEquals(500, sara.coins);

        BillingRoutes.markPaid(backend.server, orderId);
        controller.newIntent(back);
        // The dialog appears only after the coins are credited.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1050, sara.coins);
        // Buying coins must not mark the user as subscribed.
        assertFalse(SplashScreen.isUserSubscribed(backend.context));
    }

    @Test
    public void aFreeUserGetsTheDailyDownloadQuotaThenIsDenied() {
        backend.signIn("lina@example.com", "lina-pass-1");
        SubscriptionManager manager = new SubscriptionManager(backend.context);
        List<String> answers = new ArrayList<>();
        // Each request waits for its answer before the next one is sent, so the order of the
        // answers is fixed.
        for (int i = 1; i <= 4; i++) {
            manager.checkAndLogDownload(i, 1, new SubscriptionManager.OnDownloadCheckListener() {
                @Override public void onAllowed(int remaining) { answers.add("allowed " + remaining); }
                @Override public void onDenied(String message) { answers.add("denied"); }
                @Override public void onError(String error) { answers.add(error); }
                @Override public void onTokenExpired() { answers.add("expired"); }
            });
            // The loop counter is copied so the lambda can capture an effectively final value.
            int expected = i;
            Backend.waitUntil(() -> answers.size() == expected);
        }
        assertEquals("[allowed 2, allowed 1, allowed 0, denied]", answers.toString());
    }
}
