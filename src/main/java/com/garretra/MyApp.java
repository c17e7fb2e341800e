package com.garretra;

import android.app.Application;

/** The application: keeps the process-wide instance that code without a Context reaches. */
public class MyApp extends Application {
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
