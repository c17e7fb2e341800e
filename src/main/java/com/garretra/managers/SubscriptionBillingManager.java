package com.garretra.managers;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import com.garretra.models.Plan;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionBillingManager {
    private final Activity activity;
    private final BillingCallback callback;
    private ApiService one2AuthService;


    public interface BillingCallback {
        void onLoading(String msg);
        void onSuccess(String msg);
        void onError(String error);
    }

    public SubscriptionBillingManager(Activity activity, BillingCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns an empty string rather than null when no token is stored, which is what the isEmpty
     * checks test.
     */
    private String getOne2AuthRawToken() {
        return SecureSettingsManager.getInstance(activity).getString("ONE2AUTH_TOKEN", "");
    }


    /**
     * Prefixes "Bearer " even when no server token is stored, which yields "Bearer " alone; this
     * token is not checked for emptiness.
     */
    private String getGarretraToken() {
        String raw = SecureSettingsManager.getInstance(activity).getString("server_token", "");
        return "Bearer " + raw;
    }

    public void startSubscription(Plan plan) {
        String token = getOne2AuthRawToken();
        // Fails without any network call when no One2Auth token is saved.
        if (token.isEmpty()) {
            callback.onError("جلسة الدفع منتهية. يرجى إعادة تسجيل الدخول.");
            return;
        }

        callback.onLoading("جاري الاتصال بالبوابة الآمنة...");

        try {
            JSONObject payload = new JSONObject();
            payload.put("gateway", "paypal");
            payload.put("paypal_plan_id", plan.getPaypalPlanId());
            payload.put("plan_name", plan.getName());
            payload.put("price", plan.getPrice());
            // This return address must match the scheme and host that handleDeepLink accepts.
            payload.put("mobile_redirect", "garretra://subscription");
            String bearerToken = "Bearer " + token;
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), payload.toString());
            ApiClient.getOne2AuthRetrofit().subscribeToPlan(bearerToken,body)
                    .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // body().string() consumes the stream and can be read only once. A
                            // missing approval_url makes getString throw, and the catch below
                            // reports that as a processing error.
                            JSONObject res = new JSONObject(response.body().string());
                            String checkoutUrl = res.getString("approval_url");
                            openSecureBrowser(checkoutUrl);
                        } else {
                            callback.onError("فشل في بدء عملية الدفع: " + response.code());
                        }
                    } catch (Exception e) {
                        callback.onError("خطأ في معالجة البيانات من بوابة الدفع.");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    callback.onError("خطأ في الاتصال بالشبكة.");
                }
            });
        } catch (Exception e) {
            callback.onError("خطأ داخلي في التطبيق.");
        }
    }

    /**
     * The One2Auth reply is never inspected. Success, an error status and a network failure all
     * continue to verifyPaymentWithGarretra, so the Garretra check decides the outcome.
     */
    private void forceVerifyOnOne2Auth(String subId, int currentPlanId) {
        callback.onLoading("جاري تفعيل VIP...");
        String rawTokenForApi = getOne2AuthRawToken();
        ApiClient.getOne2AuthRetrofit().verifySubscription("Bearer " + rawTokenForApi, subId)
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                verifyPaymentWithGarretra(subId, currentPlanId);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                verifyPaymentWithGarretra(subId, currentPlanId);
            }
        });
    }

    /**
     * Sends the subscription id, plan id and both tokens to the Garretra server. The Garretra
     * token goes as a Bearer value and the One2Auth token goes raw.
     */
    public void verifyPaymentWithGarretra(String subId, int planId) {
        callback.onLoading("جاري فحص حالة الدفع مع باي بال... قد يستغرق ذلك دقيقة.");
        String token = getGarretraToken();
        String rawToken = getOne2AuthRawToken();
        if (rawToken.isEmpty()) {
            callback.onError("انتهت الجلسة. يرجى تسجيل الدخول مجدداً.");
            return;
        }
        ApiClient.getRetrofit(activity).create(ApiService.class)
                .verifyMobilePayment(token, subId, planId, rawToken)
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("resposne",response.toString());
                // Status 202 is excluded from success despite being 2xx; with 400 it means the
                // payment is not yet confirmed. Example: 200 activates VIP, 202 or 400 shows the
                // pending message, and 500 shows the generic server error.
                if (response.isSuccessful() && response.code() != 202) {
                    callback.onSuccess("تم التفعيل! استمتع بميزات VIP 🎉");
                    FirebaseAuthManager authManager = new FirebaseAuthManager(activity);
                    // The premium flag is set only after a confirmed verification, and after the
                    // UI has been told of success.
                    authManager.updateUserPremiumStatus(true);
                } else if (response.code() == 202 || response.code() == 400) {
                    callback.onError("لم يتم تأكيد الدفع بعد. إذا قمت بالدفع فعلاً، سيتم تفعيل حسابك تلقائياً خلال دقائق.");
                } else {
                    callback.onError("حدث خطأ أثناء التواصل مع خادم الدفع.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError("خطأ في الاتصال بالشبكة: " + t.getMessage());
            }
        });
    }

    /**
     * Opens the checkout in a Custom Tab with the page title shown, not inside the app's own
     * views.
     */
    private void openSecureBrowser(String url) {
        CustomTabsIntent intent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build();
        intent.launchUrl(activity, Uri.parse(url));
    }

    private ApiService getOne2AuthService() {
        if (one2AuthService == null) one2AuthService = ApiClient.getOne2AuthRetrofit();
        return one2AuthService;
    }

    /**
     * A null Uri, or a link with another scheme or host, is ignored with no callback. A matching
     * link without billing=success or without subscription_id is reported as cancelled. planId
     * comes from the caller, not from the link.
     */
    public void handleDeepLink(Uri data, int planId, View btnActivate) {
        if (data != null) {
            String scheme = data.getScheme();
            String host = data.getHost();

            if ("garretra".equals(scheme) && "subscription".equals(host)) {
                String status = data.getQueryParameter("billing");
                String subId = data.getQueryParameter("subscription_id");

                if ("success".equals(status) && subId != null) {
                    if (btnActivate != null) {
                        // The button is disabled and dimmed before verification starts and is not
                        // re-enabled here, which blocks a second tap while verification runs.
                        btnActivate.setEnabled(false);
                        btnActivate.setAlpha(0.5f);
                    }
                    forceVerifyOnOne2Auth(subId, planId);
                } else {
                    callback.onError("تم إلغاء عملية الدفع.");
                }
            }
        }
    }
}
