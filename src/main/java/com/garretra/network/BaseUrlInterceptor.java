package com.garretra.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.garretra.managers.SecureSettingsManager;
import com.garretra.ui.tools.CryptoManager;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseUrlInterceptor implements Interceptor {

    private static final String TAG = "BaseUrlInterceptor";
    private final Context context;

    public BaseUrlInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        try {
            // فحص ما إذا كنا نطلب معلومات التطبيق
            boolean isAppInfoRequest = request.url().encodedPath().contains( "app/info");

            // جلب البيانات من المدير المشفر مركزي
            SecureSettingsManager ss = SecureSettingsManager.getInstance(context);
            String savedUrl = ss.getString(CryptoManager.decrypt(""), null);
            String authToken = ss.getString(CryptoManager.decrypt(""), null);

            // معالجة Base URL بشكل ديناميكي
            if (!isAppInfoRequest && savedUrl != null && !savedUrl.isEmpty()) {
                HttpUrl dynamicUrl = HttpUrl.parse(savedUrl);
                if (dynamicUrl != null) {
                    HttpUrl builtUrl = request.url().newBuilder()
                            .scheme(dynamicUrl.scheme())
                            .host(dynamicUrl.host())
                            .port(dynamicUrl.port())
                            .build();
                    requestBuilder.url(builtUrl);
                }
            }

            // إعداد رؤوس الأمان (Security Headers)
            long currentTimestamp = System.currentTimeMillis() / 1000L;
            // توليد التوكن المشفر بناءً على الطابع الزمني
            String dynamicToken = CryptoManager.getDynamicNetworkToken(context, currentTimestamp);

            requestBuilder.addHeader("X-Timestamp",  String.valueOf(currentTimestamp));
            requestBuilder.addHeader("X-Secure-Token", dynamicToken);

            // باقي الهيدرز
            requestBuilder.addHeader("Accept",  "application/json");
            requestBuilder.addHeader("Accept-Language", Locale.getDefault().toLanguageTag());
            requestBuilder.addHeader("Accept-Country", Locale.getDefault().getCountry());
            requestBuilder.addHeader("X-Platform", "Android " + Build.VERSION.RELEASE);
            requestBuilder.addHeader("X-Device", Build.MANUFACTURER + " " + Build.MODEL);
            requestBuilder.addHeader("User-Agent", "jcartoonApp/" + getAppVersion() + " (Android)");
            requestBuilder.addHeader("X-App-Version", getAppVersion());
            requestBuilder.addHeader("X-App-Name", "garretra");

            // إضافة التوكن إذا وجد
            if (authToken !=  null &&  !authToken.isEmpty()) {
                String authKey = CryptoManager.decrypt("");
                requestBuilder.addHeader(authKey,  authToken);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in BaseUrlInterceptor: " + e.getMessage(), e);
        }

        return chain.proceed(requestBuilder.build());
    }

    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return  "1.0";
        }
    }
}
