package com.garretra.ui.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.garretra.R;

/**
 * Announces a newer version (extras message, update_url, latest_version, is_forced). The update
 * button opens update_url; a forced update can be neither postponed nor left with back.
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Intent in = getIntent();
        // A missing extra means the update is not forced.
        boolean forced = in.getBooleanExtra("is_forced", false);
        String url = in.getStringExtra("update_url");
        ((TextView) findViewById(R.id.tv_update_version)).setText(getString(R.string.update_version, in.getStringExtra("latest_version")));
        ((TextView) findViewById(R.id.tv_update_message)).setText(in.getStringExtra("message"));
        findViewById(R.id.btn_update_now).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        View later = findViewById(R.id.btn_update_later);
        // A forced update hides "later", so only the update button remains.
        later.setVisibility(forced ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> finish());
        // Enabled only when forced: the empty handler then swallows back. Otherwise back works as
        // usual.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(forced) {
            @Override
            public void handleOnBackPressed() {
            }
        });
    }
}
