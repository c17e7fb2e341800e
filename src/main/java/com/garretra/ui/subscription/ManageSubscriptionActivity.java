package com.garretra.ui.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garretra.databinding.ActivityManageSubscriptionBinding;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.SubscriptionStatus;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.ui.tools.IOSDialog;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The subscriber's current plan, its dates and days left (from /api/subscriptions/status), with
 * renew (the plans screen) and a cancel request after a confirmation.
 */
public class ManageSubscriptionActivity extends AppCompatActivity {

    private ActivityManageSubscriptionBinding binding;
    private ApiService api;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityManageSubscriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        api = ApiClient.getRetrofit(this).create(ApiService.class);
        // The header value is built once per screen. Requests made later reuse it even if the
        // stored token changes.
        token = "Bearer " + SecureSettingsManager.getInstance(this).getString("server_token", "");

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnRenew.setOnClickListener(v -> startActivity(new Intent(this, SubscriptionActivity.class)));
        binding.btnCancelRequest.setOnClickListener(v -> confirmCancel());
        loadStatus();
    }

    private void loadStatus() {
        api.getSubscriptionStatus(token).enqueue(new Callback<SubscriptionStatus>() {
            @Override
            public void onResponse(Call<SubscriptionStatus> call, Response<SubscriptionStatus> response) {
                // The reply can arrive after the screen is closed. Then nothing is shown.
                if (isDestroyed()) return;
                if (response.isSuccessful() && response.body() != null) {
                    show(response.body());
                } else {
                    Toast.makeText(ManageSubscriptionActivity.this, "تعذر جلب حالة الاشتراك", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SubscriptionStatus> call, Throwable t) {
                if (isDestroyed()) return;
                Toast.makeText(ManageSubscriptionActivity.this, "خطأ في الاتصال بالخادم", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void show(SubscriptionStatus s) {
        // Missing plan name and dates fall back to a fixed title and "-" instead of an empty
        // field.
        binding.txtPlanTitle.setText(s.getPlanName() != null ? s.getPlanName() : "مجاني");
        binding.txtStartDate.setText(s.getStartsAt() != null ? s.getStartsAt() : "-");
        binding.txtEndDate.setText(s.getEndsAt() != null ? s.getEndsAt() : "-");
        // Days left are shown only for an active subscription. Otherwise the line is blank.
        binding.txtDaysLeft.setText(s.isSubscribed() ? "متبقي " + s.getDaysLeft() + " يوم" : "");
        // The bar shows the part of the period already used.
        int total = s.getTotalDays();
        // Multiplying before dividing keeps integer precision. With 30 total days and 12 left,
        // this gives (30 - 12) * 100 / 30 = 60. A total of 0 or less shows an empty bar rather
        // than dividing by zero.
        binding.subProgress.setProgress(total > 0 ? (total - s.getDaysLeft()) * 100 / total : 0);
        // A cancelled subscription runs to its end date; only the cancel request goes away.
        binding.btnCancelRequest.setVisibility(s.isSubscribed() && !"cancelled".equals(s.getStatus()) ? View.VISIBLE : View.GONE);
    }

    private void confirmCancel() {
        // Cancelling only runs after the user confirms in this dialog. Backing out just dismisses
        // it.
        new IOSDialog.Builder(this)
                .setTitle("إلغاء الاشتراك")
                .setMessage("سيبقى اشتراكك فعالاً حتى تاريخ الانتهاء ولن يتم تجديده. هل تريد المتابعة؟")
                .setPositiveButton("نعم، إلغاء", (d, w) -> cancelSubscription())
                .setNegativeButton("تراجع", (d, w) -> d.dismiss())
                .show();
    }

    private void cancelSubscription() {
        api.cancelSubscription(token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isDestroyed()) return;
                if (response.isSuccessful()) {
                    Toast.makeText(ManageSubscriptionActivity.this, "تم إلغاء التجديد التلقائي", Toast.LENGTH_LONG).show();
                    // After a successful cancel, the status is fetched again. The cancel request
                    // then hides, because the status is now "cancelled".
                    loadStatus();
                } else {
                    Toast.makeText(ManageSubscriptionActivity.this, "تعذر إلغاء الاشتراك", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isDestroyed()) return;
                Toast.makeText(ManageSubscriptionActivity.this, "خطأ في الاتصال بالخادم", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
