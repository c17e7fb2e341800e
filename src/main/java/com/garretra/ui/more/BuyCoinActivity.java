package com.garretra.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.garretra.MyApp;
import com.garretra.R;
import com.garretra.adapters.CoinPackageAdapter;
import com.garretra.databinding.ActivityBuyCoinBinding;
import com.garretra.managers.CoinBillingManager;
import com.garretra.managers.FirebaseAuthManager;
import com.garretra.managers.GamificationManager;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.CoinPackageResponse;
import com.garretra.response.UserStatsResponse;
import com.garretra.ui.BaseActivity;
import com.garretra.ui.tools.IOSDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyCoinActivity extends BaseActivity implements CoinBillingManager.BillingCallback {

    private ActivityBuyCoinBinding binding;
    private CoinPackageAdapter adapter;
    private CoinBillingManager billingManager;
    private AuthViewModel authViewModel;
    /**
     * -1 means no package has been tapped in this instance; the adapter click sets it and
     * handleDeepLink passes it unchanged to verifyAndSync.
     */
    private int selectedPackageId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityBuyCoinBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        // The activity is passed twice, as the context and as the BillingCallback that receives
        // onLoading, onSuccess and onError.
        billingManager = new CoinBillingManager(this, this);

        // handleSafeAreas, setupScrollAnimation and setupRecycler all use binding, so they must
        // run after setContentView.
        handleSafeAreas();
        setupScrollAnimation();
        setupRecycler();

        binding.btnBack.setOnClickListener(v -> finish());

        // The cached value gives the screen a number before any network reply;
        // refreshCoinsFromServer overwrites both the text and the cache when it returns.
        renderLocalBalance();
        loadPackages();
        refreshCoinsFromServer();
        observeBalance();

        // Covers a cold start caused by the payment deep link; onNewIntent handles links that
        // reach an instance that is already running.
        if (getIntent().getData() != null) {
            handleDeepLink(getIntent().getData());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this link and not the one that
        // first launched the activity.
        setIntent(intent);
        if (intent.getData() != null) {
            handleDeepLink(intent.getData());
        }
    }

    private void renderLocalBalance() {
        // The "coins" key is shared with the write in refreshCoinsFromServer; 0 is shown when
        // nothing has been cached yet.
        long cachedCoins = SecureSettingsManager.getInstance(this).getLong("coins", 0);
        binding.txtCurrentCoins.setText(String.valueOf(cachedCoins));
    }

    private void refreshCoinsFromServer() {
        String token = "Bearer " + FirebaseAuthManager.getUserToken(this);
        // A null user token concatenates to the literal "Bearer null", so that case makes no
        // request and leaves the cached balance on screen.
        if (!token.equals("Bearer null") && !token.isEmpty()) {
            GamificationManager.getInstance(this).refreshStats(token, new GamificationManager.StatsCallback() {
                @Override
                public void onStatsUpdated(UserStatsResponse stats) {
                    if (binding == null) return;
                    // Writing the server value back to the cache means later renderLocalBalance
                    // calls, including those from observeBalance, show the fresh number.
                    SecureSettingsManager.getInstance(BuyCoinActivity.this).putLong("coins", stats.coins);
                    binding.txtCurrentCoins.setText(String.valueOf(stats.coins));
                }

                @Override
                public void onError(String msg) {
                    // Failure is only logged, and the cached balance stays displayed.
                    Log.e("BuyCoinActivity", "Failed to refresh wallet: " + msg);
                }
            });
        }
    }

    private void setupRecycler() {
        adapter = new CoinPackageAdapter(cp -> {
            // The id is stored before buyCoins so that handleDeepLink can send it with the token
            // when the payment flow returns.
            selectedPackageId = cp.getId();
            billingManager.buyCoins(cp.getPrice(), cp.getCoins(), cp.getBonusCoins());
        });
        binding.rvPackages.setLayoutManager(new GridLayoutManager(this, 2));
        binding.rvPackages.setAdapter(adapter);
    }

    private void loadPackages() {
        binding.loadingPackagesContainer.setVisibility(View.VISIBLE);
        // The list stays hidden behind the loading container until a response arrives.
        binding.rvPackages.setVisibility(View.GONE);
        
        String token = "Bearer " + FirebaseAuthManager.getUserToken(this);
        ApiClient.getRetrofit(this).create(ApiService.class)
                .getCoinPackages(token)
                .enqueue(new Callback<CoinPackageResponse>() {
                    @Override
                    public void onResponse(Call<CoinPackageResponse> call, Response<CoinPackageResponse> response) {
                        if (binding == null) return;
                        binding.loadingPackagesContainer.setVisibility(View.GONE);
                        // A success code with an empty body is treated like an error: a toast is
                        // shown and the grid stays hidden.
                        if (response.isSuccessful() && response.body() != null) {
                            binding.rvPackages.setVisibility(View.VISIBLE);
                            // submitList replaces the adapter's current contents with the server
                            // list.
                            adapter.submitList(response.body().getPackages());
                        } else {
                            Toast.makeText(BuyCoinActivity.this, "فشل تحميل الحزم", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CoinPackageResponse> call, Throwable t) {
                        if (binding == null) return;
                        // Packages are loaded only from onCreate, so after a failure the grid
                        // stays hidden until the activity is created again.
                        binding.loadingPackagesContainer.setVisibility(View.GONE);
                        Toast.makeText(BuyCoinActivity.this, "خطأ في الاتصال بالخادم", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void observeBalance() {
        // Both observers ignore the emitted value and only re-read the cached balance, so each
        // change in subscription or auth state redraws the coin count.
        authViewModel.getStatusSubscribed().observe(this, status -> renderLocalBalance());
        authViewModel.getAuthState().observe(this, state -> renderLocalBalance());
    }

    private void handleDeepLink(Uri uri) {
        if (uri == null) return;
        String scheme = uri.getScheme();
        String host   = uri.getHost();

        if ("garretra".equals(scheme) && "coins".equals(host)) {
            String status = uri.getQueryParameter("billing");
            String token = uri.getQueryParameter("token");
            // The "token" query parameter wins; "subscription_id" is read only when "token" is
            // absent.
            if (token == null) {
                token = uri.getQueryParameter("subscription_id"); // Fallback
            }

            if ("success".equals(status) && token != null) {
                // When no package was tapped in this instance, -1 is what gets passed.
                billingManager.verifyAndSync(token, selectedPackageId);
            } else {
                onError("تم إلغاء عملية الدفع.");
            }
        }
    }

    @Override
    public void onLoading(String msg) {
        // The overlay stays visible until onSuccess or onError hides it.
        binding.txtLoadingMsg.setText(msg);
        binding.loadingOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String msg) {
        binding.loadingOverlay.setVisibility(View.GONE);
        MyApp.getInstance().showCustomToast(msg, R.drawable.coin);
        // The balance refresh and forceRefreshAll run before the dialog, so the screen shows
        // updated data behind it.
        refreshCoinsFromServer();
        authViewModel.forceRefreshAll();
        showPostPurchaseRedirectDialog();
    }

    private void showPostPurchaseRedirectDialog() {
        // The billing callback can arrive after the activity has started finishing, and building a
        // dialog on a finishing or destroyed activity would fail.
        if (isFinishing() || isDestroyed()) return;
        new IOSDialog.Builder(this)
                .setTitle("تم الشحن بنجاح! 🎉")
                .setMessage("تمت إضافة العملات بنجاح إلى رصيدك. هل ترغب في استخدامها لتفعيل العضوية الذهبية ومتابعة الحلقات بلا إعلانات الآن؟")
                .setPositiveButton("الذهاب لمتجر الاستبدال", (d, w) -> {
                    d.dismiss();
                    startActivity(new Intent(this, ShopActivity.class));
                    // Finishing here means that pressing back in the shop does not return to this
                    // screen.
                    finish();
                })
                .setNegativeButton("ليس الآن", (d, w) -> d.dismiss())
                .show();
    }

    @Override
    public void onError(String msg) {
        binding.loadingOverlay.setVisibility(View.GONE);
        // The overlay is hidden first so that a failed or cancelled purchase leaves the grid
        // usable.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void handleSafeAreas() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.topheader, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int headerContentHeight = dpToPx(60);
            // Example: 60dp at density 3 is 180px; with a 72px status bar the header becomes 252px
            // tall, with 72px of top padding.
            int totalHeight = headerContentHeight + systemBars.top;
            v.getLayoutParams().height = totalHeight;
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), 0);
            // The wallet header is shifted down by the same inset so it clears the status bar.
            binding.walletHeader.setTranslationY(systemBars.top);
            // Returning CONSUMED stops these insets from being dispatched to the header's
            // children.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void setupScrollAnimation() {
        binding.contentScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    float maxScroll = dpToPx(100);
                    // Offset goes from 0 at the top to 1 after 100dp of scroll; e.g. scrollY 150px
                    // with maxScroll 300px gives 0.5, which sets the background alpha to 127.
                    float offset = Math.min(1f, (float) scrollY / maxScroll);
                    binding.stickyTitle.setAlpha(offset);
                    binding.topheader.getBackground().setAlpha((int) (255 * offset));
                }
        );
    }

    private int dpToPx(int dp) {
        // The cast to int drops any fractional pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the balance and subscription state are re-fetched
        // even when no deep link arrives.
        refreshCoinsFromServer();
        authViewModel.forceRefreshAll();
    }
}
