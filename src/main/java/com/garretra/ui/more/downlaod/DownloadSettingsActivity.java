/*
 * Lets the user choose whether downloads are limited to Wi-Fi. The current choice is read from the
 * shared DownloadManage instance when the screen opens and written back when save is pressed,
 * after which the screen closes. Saving also sets the storage location to internal every time,
 * whatever was stored before.
 */
package com.garretra.ui.more.downlaod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.garretra.R;
import com.garretra.managers.DownloadManage;

public class DownloadSettingsActivity extends AppCompatActivity {

    private SwitchCompat wifiOnlySwitch;
    private Button saveButton;
    private DownloadManage downloadManage;

    public static Intent newIntent(Context context) {
        return new Intent(context, DownloadSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet_download_settings);
        // The application context is handed to the shared instance so it does not hold on to this
        // activity.
        downloadManage = DownloadManage.getInstance(getApplicationContext());
        initializeViews();
        // Must follow initializeViews, because the switch field is null until it has been looked
        // up.
        loadCurrentSettings();
        saveButton.setOnClickListener(v -> saveSettings());
    }
    private void initializeViews() {
        wifiOnlySwitch = findViewById(R.id.wifi_only_switch);

        saveButton = findViewById(R.id.save_button);
    }

    private void loadCurrentSettings() {
        wifiOnlySwitch.setChecked(downloadManage.isWifiOnlyMode());

    }


    /**
     * Toggling the switch alone changes nothing stored; leaving without pressing save keeps the
     * previous setting.
     */
    private void saveSettings() {
        // Save Wi-Fi setting
        downloadManage.setWifiOnlyMode(wifiOnlySwitch.isChecked());

        // Save storage setting
        downloadManage.setStorageLocation(DownloadManage.LOCATION_INTERNAL);

        Toast.makeText(this, "تم حفظ الإعدادات!", Toast.LENGTH_SHORT).show();

        finish();
    }
}
