/*
 * Shows the plan handed over by the plan list and passes payment to SubscriptionBillingManager,
 * acting as its BillingCallback so billing progress drives a loading overlay. The plan arrives as
 * a Serializable extra, and without it the screen closes before anything else is set up. Any URI
 * in the launching intent, or in one delivered later through onNewIntent, goes to handleDeepLink
 * with the plan id and the open button. On success the cached user data is refreshed, premium
 * status is set, and the user returns to MainActivity.
 */
package com.garretra.ui.subscription;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.managers.FirebaseAuthManager;
import com.garretra.managers.SubscriptionBillingManager;
import com.garretra.models.Plan;
import com.garretra.ui.BaseActivity;
import com.garretra.ui.more.AuthViewModel;

public class PaymentActivity extends BaseActivity implements SubscriptionBillingManager.BillingCallback {

    private Plan selectedPlan;
    private View loadingOverlay;
    private TextView txtLoadingMsg;
    private SubscriptionBillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_payment);

        // The "PLAN_DATA" key must match the one SubscriptionActivity uses in putExtra.
        selectedPlan = (Plan) getIntent().getSerializableExtra("PLAN_DATA");
        // Returning here keeps initViews and the billing calls from dereferencing a null plan.
        if (selectedPlan == null) { finish(); return; }

        billingManager = new SubscriptionBillingManager(this, this);

        // Both setup calls look up views, so they must run after setContentView.
        setupSafeArea();
        initViews();

        // معالجة الرابط العميق إن وُجد في النية التي فتحت الشاشة
        Uri data = getIntent().getData();
        // getData() may be null when the screen was opened normally rather than through a link.
        billingManager.handleDeepLink(data, selectedPlan.getId(), findViewById(R.id.btn_open_kofi));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls see this newest intent instead
        // of the launching one.
        setIntent(intent);
        // التحقق عند العودة للتطبيق
        billingManager.handleDeepLink(intent.getData(), selectedPlan.getId(), findViewById(R.id.btn_open_kofi));
    }

    private void initViews() {
        loadingOverlay = findViewById(R.id.loading_overlay);
        txtLoadingMsg = findViewById(R.id.txt_loading_msg);
        TextView txtPlanInfo = findViewById(R.id.txt_selected_plan_info);
        TextView txtPrice = findViewById(R.id.txt_price_tag);

        txtPlanInfo.setText(selectedPlan.getName());
        // The price is shown with a dollar sign appended, so a price of 4.99 displays as "4.99$".
        txtPrice.setText(selectedPlan.getPrice() + "$");

        findViewById(R.id.btn_back_payment).setOnClickListener(v -> finish());
        findViewById(R.id.btn_open_kofi).setOnClickListener(v -> {
            billingManager.startSubscription(selectedPlan);
        });
    }

    @Override
    public void onLoading(String message) {
        // The overlay stays visible until onSuccess or onError hides it.
        txtLoadingMsg.setText(message);
        loadingOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String message) {
        loadingOverlay.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        // Refresh cached user data so the UI reflects the new subscription
        ViewModelProvider vmProvider =
                new ViewModelProvider(this);
        AuthViewModel authVM = vmProvider
                .get(AuthViewModel.class);
        // Refreshing through the ViewModel makes screens that read the cached user data show the
        // new subscription.
        authVM.forceRefreshAll();

        new FirebaseAuthManager(this).updateUserPremiumStatus(true);
        Intent i = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are removed.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onError(String error) {
        loadingOverlay.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    private void setupSafeArea() {
        Window window = getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.parseColor("#09090b"));

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.payment_root), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Bottom padding is left at 0, so content may extend under the navigation bar.
            v.setPadding(bars.left, bars.top, bars.right, 0);
            // Returning CONSUMED stops child views from receiving these insets again.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
