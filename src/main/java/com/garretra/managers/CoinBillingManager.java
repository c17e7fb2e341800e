/*
 * Drives a coin purchase in two phases and reports progress and outcome to the screen through
 * BillingCallback. buyCoins asks the One2Auth backend to create a purchase and opens the returned
 * approval URL in a Custom Tab. The flow resumes only when the caller later passes the transaction
 * and package ids to verifyAndSync. That method asks One2Auth to verify the payment and then,
 * whatever the outcome, forwards the transaction to the Garretra server. Only that server's
 * response chooses between onSuccess and onError. Both tokens are read from SecureSettingsManager
 * on every call, never cached.
 */
package com.garretra.managers;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.request.CoinPurchaseRequest;
import com.garretra.response.CoinPurchaseResponse;
import com.garretra.response.CoinVerifyResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoinBillingManager {
    private final Activity activity;
    private final BillingCallback callback;

    public interface BillingCallback {
        void onLoading(String message);
        void onSuccess(String message);
        void onError(String message);
    }

    public CoinBillingManager(Activity activity, BillingCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * When no token is stored, the default value is appended, so the request is still sent and any
     * rejection comes from the server.
     */
    private String getOne2AuthToken() {
        SecureSettingsManager sec = SecureSettingsManager.getInstance(activity);
        return "Bearer " + sec.getString("ONE2AUTH_TOKEN", "");
    }

    private String getGarretraToken() {
        SecureSettingsManager sec = SecureSettingsManager.getInstance(activity);
        return "Bearer " + sec.getString("server_token", "");
    }

    public void buyCoins(double amount, int coins, int bonus) {
        callback.onLoading("جاري الاتصال ببوابة الدفع...");
        
        CoinPurchaseRequest req = new CoinPurchaseRequest(amount, coins, bonus, "garretra://coins");
        ApiClient.getOne2AuthRetrofit().purchaseCoins(getOne2AuthToken(), req).enqueue(new Callback<CoinPurchaseResponse>() {
            @Override
            public void onResponse(Call<CoinPurchaseResponse> call, Response<CoinPurchaseResponse> response) {
                // A non-2xx status or an empty body ends the flow with onError, and no Custom Tab
                // opens.
                if (response.isSuccessful() && response.body() != null) {
                    // No callback fires on this path: the screen stays in its loading state while
                    // the user pays in the browser.
                    openPayPalTab(response.body().getApprovalUrl());
                } else {
                    callback.onError("فشل بدء عملية الشراء. تأكد من تسجيل دخولك.");
                }
            }
            @Override
            public void onFailure(Call<CoinPurchaseResponse> call, Throwable t) {
                callback.onError("خطأ في الشبكة: " + t.getMessage());
            }
        });
    }

    public void verifyAndSync(String txId, int pkgId) {
        callback.onLoading("جاري توثيق الدفعة وتحديث محفظتك...");
        
        String o2Token = getOne2AuthToken();
        String stToken = getGarretraToken();
        // The unprefixed token is read separately because the Garretra sync takes it without the
        // Bearer prefix, while the verify call takes the prefixed form.
        String rawO2Token = SecureSettingsManager.getInstance(activity).getString("ONE2AUTH_TOKEN", "");
        
        // All three tokens are captured before the request, so the sync uses the values stored
        // when verifyAndSync was called.
        ApiClient.getOne2AuthRetrofit().verifyCoinPayment(o2Token, txId).enqueue(new Callback<CoinVerifyResponse>() {
            @Override
            public void onResponse(Call<CoinVerifyResponse> call, Response<CoinVerifyResponse> response) {
                // Background sync to Garretra
                performGarretraSync(stToken, txId, pkgId, rawO2Token);
            }
            @Override
            public void onFailure(Call<CoinVerifyResponse> call, Throwable t) {
                // Try sync even if the verify call fails
                performGarretraSync(stToken, txId, pkgId, rawO2Token);
            }
        });
    }

    private void performGarretraSync(String stToken, String txId, int pkgId, String o2Token) {
        ApiClient.getRetrofit(activity).create(ApiService.class)
                .syncCoinsWithGarretra(stToken, txId, pkgId, o2Token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only this branch reports success. A rejected sync still goes through
                        // onError, with a message saying the payment went through.
                        if (response.isSuccessful()) {
                            callback.onSuccess("تم شحن العملات بنجاح! 💰");
                        } else {
                            callback.onError("تم الدفع، جاري معالجة العملات في الخلفية.");
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callback.onError("خطأ في مزامنة الرصيد، سيتم التحديث تلقائياً.");
                    }
                });
    }

    private void openPayPalTab(String url) {
        // Returns without any callback, so after buyCoins the last thing the screen heard is its
        // onLoading message.
        if (url == null || url.isEmpty()) return;
        CustomTabsIntent intent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build();
        intent.launchUrl(activity, Uri.parse(url));
    }
}
