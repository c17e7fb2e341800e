/*
 * Saves a server URL under "server_url" in the private "app_prefs" preferences and republishes it
 * through LiveData. Nothing here reads the preference back, so getServerUrl holds no value until
 * saveServerUrl has been called.
 */
package com.garretra.ui.more;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {

    private final MutableLiveData<String> serverUrl = new MutableLiveData<>();

    public void saveServerUrl(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // apply() writes to disk in the background, and postValue lets this be called from any
        // thread.
        prefs.edit().putString("server_url", url).apply();
        serverUrl.postValue(url);
    }

    public LiveData<String> getServerUrl() {
        return serverUrl;
    }
}
