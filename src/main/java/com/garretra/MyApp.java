package com.garretra;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garretra.managers.AdsManager;
import com.garretra.ui.tools.NotificationActionHelper;
import com.onesignal.OneSignal;

/**
 * The application: keeps the process-wide instance that code without a Context reaches, starts
 * push notifications (OneSignal, with NotificationActionHelper for opened notifications) and ads.
 */
public class MyApp extends Application {
    /**
     * Set in onCreate; getInstance() returns null until the application object has been created.
     */
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started below can already reach getInstance().
        instance = this;
        // OneSignal gets its context before the app id and the opened-notification handler are
        // set.
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_app_id));
        OneSignal.setNotificationOpenedHandler(new NotificationActionHelper(this));
        AdsManager.getInstance().init(this);
    }

    /** A toast with an icon beside the text. */
    public void showCustomToast(String text, int iconRes) {
        View view = LayoutInflater.from(this).inflate(R.layout.toast_custom, null);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
