/*
 * Lists subscription plans fetched from the server, filters them by billing period with a
 * four-segment toggle, and forwards the chosen plan to PaymentActivity. Plans load once in
 * onCreate, and until the response arrives adapter is null, so toggle taps only restyle the
 * toggle. Tab indices 0 to 3 are shared by the toggle buttons, background layers, text colours and
 * adapter.filterByDuration. The adapter's click callback sets selectedPlan, and resetButton clears
 * it whenever the tab changes. The continue button acts only while selectedPlan is non-null.
 */
package com.garretra.ui.subscription;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.garretra.R;
import com.garretra.adapters.PlansAdapter;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.Plan;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionActivity extends AppCompatActivity {
    private RecyclerView recyclerPlans;
    private ProgressBar loadingBar;
    private PlansAdapter adapter;
    private MaterialButton btnContinue;

    private View bgMonthly, bgQuarterly, bgYearly, bgLifetime;
    private View toggleSelector;
    private TextView btnMonthly, btnQuarterly, btnYearly, btnLifetime;

    /**
     * Null means no plan is chosen, and continue clicks are then ignored.
     */
    private Plan selectedPlan = null;
    /**
     * Starts at 0 to match the filterByDuration(0) applied once plans load.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content draws behind the system bars, which is why the insets listener below pushes the
        // close button and disclaimer clear of them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_subscription);

        setupFullScreen();
        initViews();
        setupToggle();
        fetchPlans(); // جلب الخطط عند فتح الشاشة
    }

    private void setupFullScreen() {
        Window window = getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        View decorView = window.getDecorView();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);

        View root = findViewById(R.id.root_layout);
        View btnClose = findViewById(R.id.btn_close);
        View txtDisclaimer = findViewById(R.id.txt_disclaimer);

        // Margins are adjusted instead of padding, so only these two views move and the root's
        // backgrounds still fill the whole screen.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) btnClose.getLayoutParams();
            // The 20dp base spacing is added on top of the status bar height.
            closeParams.topMargin = systemBars.top + dpToPx(20);
            btnClose.setLayoutParams(closeParams);

            ViewGroup.MarginLayoutParams disclaimerParams = (ViewGroup.MarginLayoutParams) txtDisclaimer.getLayoutParams();
            disclaimerParams.bottomMargin = systemBars.bottom + dpToPx(20);
            txtDisclaimer.setLayoutParams(disclaimerParams);

            // Consuming the insets keeps children from applying them a second time.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private int dpToPx(int dp) {
        // Converts using screen density, for example 20dp at density 2.75 gives Math.round(55.0) =
        // 55 pixels.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void initViews() {
        loadingBar = findViewById(R.id.loading_bar);

        recyclerPlans = findViewById(R.id.recycler_plans);
        btnContinue = findViewById(R.id.btn_continue);

        bgMonthly = findViewById(R.id.bg_layer_monthly);
        bgQuarterly = findViewById(R.id.bg_layer_quarterly);
        bgYearly = findViewById(R.id.bg_layer_yearly);
        bgLifetime = findViewById(R.id.bg_layer_lifetime);
        toggleSelector = findViewById(R.id.toggle_selector);

        btnMonthly = findViewById(R.id.btn_monthly);
        btnQuarterly = findViewById(R.id.btn_quarterly);
        btnYearly = findViewById(R.id.btn_yearly);
        btnLifetime = findViewById(R.id.btn_lifetime);

        recyclerPlans.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        btnContinue.setOnClickListener(v -> {
            // Guards against taps before a plan is picked or after a tab change has cleared the
            // choice.
            if (selectedPlan != null) {
                // التحويل لشاشة الدفع
                Intent intent = new Intent(this, PaymentActivity.class);
                // PaymentActivity reads the plan back with getSerializableExtra under this same
                // key.
                intent.putExtra("PLAN_DATA", selectedPlan);
                startActivity(intent);
            }
        });

        // إضافة إعدادات تحريك الباتيرن هنا ليعمل فوق الخلفية
        ImageView pattern = findViewById(R.id.pattern_layer);
        // The null check lets the screen work with a layout that has no pattern layer.
        if (pattern != null) {
            // Each scale animator runs 1.0 to 1.1 and back over 20 seconds, so the pattern pulses
            // by 10 percent.
            ObjectAnimator anim1X = ObjectAnimator.ofFloat(pattern, "scaleX", 1.0f, 1.1f, 1.0f);
            ObjectAnimator anim1Y = ObjectAnimator.ofFloat(pattern, "scaleY", 1.0f, 1.1f, 1.0f);
            anim1X.setDuration(20000); anim1Y.setDuration(20000);
            anim1X.setRepeatCount(android.animation.ValueAnimator.INFINITE); anim1Y.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            ObjectAnimator transX = ObjectAnimator.ofFloat(pattern, "translationX", 0f, 50f, 0f);
            transX.setDuration(25000); transX.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            // The three animators start separately, and the 25-second drift drifts out of phase
            // with the 20-second pulse.
            anim1X.start(); anim1Y.start(); transX.start();
        }
    }

    private void setupToggle() {
        btnMonthly.setOnClickListener(v -> switchTab(0));
        btnQuarterly.setOnClickListener(v -> switchTab(1));
        btnYearly.setOnClickListener(v -> switchTab(2));
        btnLifetime.setOnClickListener(v -> switchTab(3));
    }

    private void switchTab(int index) {
        // Tapping the current tab does nothing, so the selection is not cleared needlessly.
        if (currentTab == index) return;
        currentTab = index;
        // The toggle's parent width is split into four slots, for example 800px gives 200px per
        // tab.
        float widthPerTab = (float) ((View) toggleSelector.getParent()).getWidth() / 4f;
        // Moves the selector by a negative offset, so tab 2 in an 800px parent shifts it to
        // -400px.
        toggleSelector.animate().translationX(-(index * widthPerTab)).setDuration(300).start();

        animateBackground(index); 

        btnMonthly.setTextColor(index == 0 ? Color.BLACK : Color.WHITE);
        btnQuarterly.setTextColor(index == 1 ? Color.BLACK : Color.WHITE);
        btnYearly.setTextColor(index == 2 ? Color.BLACK : Color.WHITE);
        btnLifetime.setTextColor(index == 3 ? Color.BLACK : Color.WHITE);

        // Before plans load there is no adapter, so nothing is filtered and the selection is not
        // reset.
        if (adapter != null) {
            adapter.filterByDuration(index);
            // The selection is cleared because the filtered list may no longer show the previously
            // chosen plan.
            resetButton();
        }
    }

    private void animateBackground(int index) {
        bgMonthly.animate().alpha(index == 0 ? 1f : 0f).setDuration(600).start();
        bgQuarterly.animate().alpha(index == 1 ? 1f : 0f).setDuration(600).start();
        bgYearly.animate().alpha(index == 2 ? 1f : 0f).setDuration(600).start();
        // Only the lifetime layer is null-checked, so the other three layers must exist in the
        // layout.
        if (bgLifetime != null) {
            bgLifetime.animate().alpha(index == 3 ? 1f : 0f).setDuration(600).start();
        }
    }

    private void resetButton() {
        btnContinue.setEnabled(false);
        btnContinue.setAlpha(0.5f);
        // Restores the default label after a selection had replaced it with the plan name.
        btnContinue.setText("متابعة");
        selectedPlan = null;
    }

    private void fetchPlans() {
        loadingBar.setVisibility(View.VISIBLE);

        // The stored server token is sent with a "Bearer " prefix in the request header.
        String token = "Bearer " + SecureSettingsManager.getInstance(this).getString("server_token", "");

        ApiClient.getRetrofit(this).create(ApiService.class).getPlans(token)
                .enqueue(new Callback<List<Plan>>() {
                    @Override
                    public void onResponse(Call<List<Plan>> call, Response<List<Plan>> response) {
                        loadingBar.setVisibility(View.GONE);
                        // A non-success response or an empty body hides the loading bar with no
                        // message to the user.
                        if (response.isSuccessful() && response.body() != null) {
                            // Each plan click enables the continue button at full opacity and
                            // names the plan in its label.
                            adapter = new PlansAdapter(response.body(), plan -> {
                                selectedPlan = plan;
                                btnContinue.setEnabled(true);
                                btnContinue.setAlpha(1f);
                                btnContinue.setText("اشتراك في " + plan.getName());
                            });
                            recyclerPlans.setAdapter(adapter);
                            // The list starts filtered on index 0, matching the initial
                            // currentTab.
                            adapter.filterByDuration(0);
                        }
                    }
                    @Override public void onFailure(Call<List<Plan>> call, Throwable t) {
                        loadingBar.setVisibility(View.GONE);
                        // Network failures hide the loading bar and show a short error toast.
                        Toast.makeText(SubscriptionActivity.this, "فشل جلب خطط الاشتراك", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
