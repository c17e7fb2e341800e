/*
 * Shows a coin shop screen: the stored coin balance is drawn at once from secure settings, then
 * redeem options are fetched from the server with the user's token and listed in a RecyclerView.
 * Tapping an option opens a confirmation dialog. Confirming sends the redeem request under a
 * full-screen overlay, and on success asks the view model to refresh and closes the screen. The
 * balance label is read again from local settings each time the view model publishes an auth
 * state. The header's height, padding and wallet offset follow the system-bar inset, and the
 * header fades in as the content scrolls.
 */
package com.garretra.ui.more;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garretra.MyApp;
import com.garretra.R;
import com.garretra.adapters.RedeemAdapter;
import com.garretra.databinding.ActivityShopBinding;
import com.garretra.managers.FirebaseAuthManager;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.RedeemOptionsResponse;
import com.garretra.repository.GamificationRepository;
import com.garretra.response.RedeemResponse;
import com.garretra.ui.BaseActivity;
import com.garretra.ui.tools.IOSDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopActivity extends BaseActivity {

    /**
     * Each network callback tests this for null and skips all view work when it is.
     */
    private ActivityShopBinding binding;
    private AuthViewModel authViewModel;
    private GamificationRepository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        binding = ActivityShopBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        repository = new GamificationRepository(this);

        handleSafeAreas();
        setupScrollAnimation();
        // Runs before the network load so the cached balance shows while options are still
        // loading.
        renderLocalBalance();

        binding.btnBack.setOnClickListener(v -> finish());

        loadRedeemOptions();
        observeBalance();
    }

    private void renderLocalBalance() {
        var prefs = SecureSettingsManager.getInstance(this);
        // Falls back to 0 when no coin value has been stored yet.
        long coins = prefs.getLong("coins", 0);
        binding.txtCurrentCoins.setText(String.valueOf(coins));
    }

    private void observeBalance() {
        // The emitted state is ignored; any emission simply re-reads the local coin value.
        authViewModel.getAuthState().observe(this, state -> renderLocalBalance());
    }

    private void loadRedeemOptions() {
        // The loader stays up and the list stays hidden until a response or failure decides what
        // to show.
        binding.loadingShopContainer.setVisibility(View.VISIBLE);
        binding.rvRedeemOptions.setVisibility(View.GONE);

        String token = FirebaseAuthManager.getUserToken(this);
        // Without a token no request is made; the loader is hidden, the list stays hidden, and no
        // message appears.
        if (token == null) {
            binding.loadingShopContainer.setVisibility(View.GONE);
            return;
        }

        repository.getRedeemOptions(token).enqueue(new Callback<RedeemOptionsResponse>() {
            @Override
            public void onResponse(Call<RedeemOptionsResponse> call, Response<RedeemOptionsResponse> response) {
                if (binding == null)
                    return;
                binding.loadingShopContainer.setVisibility(View.GONE);
                // A successful status with an empty body is treated the same as an error status.
                if (response.isSuccessful() && response.body() != null) {
                    binding.rvRedeemOptions.setVisibility(View.VISIBLE);
                    setupRecycler(response.body());
                } else {
                    Toast.makeText(ShopActivity.this, "فشل جلب خيارات الاستبدال", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RedeemOptionsResponse> call, Throwable t) {
                if (binding == null)
                    return;
                binding.loadingShopContainer.setVisibility(View.GONE);
                Toast.makeText(ShopActivity.this, "خطأ في الاتصال بالخادم", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupRecycler(RedeemOptionsResponse data) {
        // The cost passed by the adapter is used only in the confirmation text; only the option
        // value is sent to the server.
        RedeemAdapter adapter = new RedeemAdapter(data.options, (option, cost) -> {
            new IOSDialog.Builder(this)
                    .setTitle("تأكيد الاستبدال")
                    .setMessage("هل تريد بالتأكيد استبدال " + cost + " عملة لتفعيل هذا الاشتراك؟")
                    .setPositiveButton("نعم، استبدل الآن", (dialog, which) -> {
                        // The dialog is closed before the request starts, so the loading overlay
                        // is not left behind it.
                        dialog.dismiss();
                        executeRedeem(option);
                    })
                    .setNegativeButton("إلغاء", (dialog, which) -> dialog.dismiss())
                    .show();
        });

        binding.rvRedeemOptions.setLayoutManager(new LinearLayoutManager(this));
        binding.rvRedeemOptions.setAdapter(adapter);
    }

    private void executeRedeem(String option) {
        // The overlay covers the screen until the callback hides it on both the response and the
        // failure path.
        binding.txtLoadingMsg.setText("جاري معالجة طلب الاستبدال...");
        binding.loadingOverlay.setVisibility(View.VISIBLE);

        String token = FirebaseAuthManager.getUserToken(this);
        repository.redeemCoins(token, option).enqueue(new Callback<RedeemResponse>() {
            @Override
            public void onResponse(Call<RedeemResponse> call, Response<RedeemResponse> response) {
                if (binding == null)
                    return;
                binding.loadingOverlay.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    // Success! Show Custom Toast
                    MyApp.getInstance().showCustomToast(response.body().message, R.drawable.check);

                    // Called before finish so the refresh is started while this activity still
                    // holds the view model.
                    authViewModel.forceRefreshAll();

                    finish();
                } else {
                    // Error bodies are expected as JSON with a "message" field. A missing field
                    // falls back to a generic text, as does an unreadable or non-JSON body in the
                    // catch.
                    try {
                        // The error body can be read only once, so it is kept in a local string
                        // before parsing.
                        String err = response.errorBody().string();
                        String errMsg = new JSONObject(err).optString("message", "فشلت العملية");
                        Toast.makeText(ShopActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(ShopActivity.this, "فشلت العملية", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<RedeemResponse> call, Throwable t) {
                if (binding == null)
                    return;
                binding.loadingOverlay.setVisibility(View.GONE);
                Toast.makeText(ShopActivity.this, "خطأ في الاتصال بالشبكة", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleSafeAreas() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.topheader, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The header grows by the status-bar inset on top of a fixed 60dp. For example, at
            // density 3 with a 72px inset, the height is 72 + 180 = 252px.
            int fixedHeight = insets.top + dpToPx(60);
            v.getLayoutParams().height = fixedHeight;
            // Top padding equal to the inset keeps the header content below the status bar inside
            // the taller view.
            v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), 0);
            // Moves the wallet header down by the same inset so it lines up with the resized top
            // header.
            binding.walletHeader.setTranslationY(insets.top);
            // Consuming the insets stops them from reaching child views, so no other view pads for
            // the status bar again.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void setupScrollAnimation() {
        binding.contentScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            float threshold = dpToPx(100);
            // Opacity grows linearly with scroll and is capped at 1. For example, at density 3 the
            // threshold is 300px: y = 150 gives 0.5, and any y of 300 or more gives 1.0.
            float alpha = Math.min(1.0f, (float) y / threshold);
            binding.stickyTitle.setAlpha(alpha);
            // The background alpha uses a 0–255 scale, so 0.5 becomes (int) 127.5 = 127.
            binding.topheader.getBackground().setAlpha((int) (alpha * 255));
        });
    }

    private int dpToPx(int dp) {
        // The cast drops the fraction, so a result of 157.5px becomes 157.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
