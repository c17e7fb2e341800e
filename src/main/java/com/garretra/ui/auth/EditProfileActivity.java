package com.garretra.ui.auth;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.garretra.R;
import com.garretra.ui.more.AuthViewModel;

/** Edits the signed-in user's name, username, bio, password, avatar and cover (AuthViewModel.updateUser). */
public class EditProfileActivity extends AppCompatActivity {
    private AuthViewModel authViewModel;
    private EditText name, username, bio, password;
    private ImageView avatarView, coverView;
    private TextView message;
    private View progress;
    /**
     * Null until an image is picked. Null goes to updateUser when nothing new was chosen.
     */
    private Bitmap avatar, cover;
    /**
     * Set by the first authenticated state, so later profile updates never overwrite what the user
     * typed.
     */
    private boolean filled;

    /**
     * Registered as a field initializer, before the activity starts, as registerForActivityResult
     * requires.
     */
    private final ActivityResultLauncher<String> pickAvatar =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                Bitmap picked = LoginActivity.readImage(this, uri);
                // Null when the picker was cancelled or the image could not be read; the previous
                // choice is kept.
                if (picked != null) {
                    avatar = picked;
                    avatarView.setImageBitmap(picked);
                }
            });

    private final ActivityResultLauncher<String> pickCover =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                Bitmap picked = LoginActivity.readImage(this, uri);
                if (picked != null) {
                    cover = picked;
                    coverView.setImageBitmap(picked);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        name = findViewById(R.id.edit_name);
        username = findViewById(R.id.edit_username);
        bio = findViewById(R.id.edit_bio);
        password = findViewById(R.id.edit_password);
        avatarView = findViewById(R.id.edit_avatar);
        coverView = findViewById(R.id.edit_cover);
        message = findViewById(R.id.edit_message);
        progress = findViewById(R.id.edit_progress);
        avatarView.setOnClickListener(v -> pickAvatar.launch("image/*"));
        coverView.setOnClickListener(v -> pickCover.launch("image/*"));
        findViewById(R.id.edit_save).setOnClickListener(v -> save());

        // the form starts from the stored profile, once
        authViewModel.getAuthState().observe(this, state -> {
            // An unauthenticated state returns without setting filled, so a later signed-in state
            // still fills the form.
            if (filled || !state.isAuthenticated) return;
            filled = true;
            name.setText(state.displayName);
            username.setText(state.username);
            bio.setText(state.bio);
            Glide.with(this).load(state.avatar).placeholder(R.drawable.profile).into(avatarView);
            Glide.with(this).load(state.cover).placeholder(R.color.shimmer_background).into(coverView);
        });
        authViewModel.getUpdateResult().observe(this, result -> {
            progress.setVisibility(View.GONE);
            if (result.isSuccess()) {
                Toast.makeText(this, R.string.profile_saved, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                message.setText(result.getMessage());
            }
        });
    }

    private void save() {
        // Clears the previous error before a new attempt; the result observer hides progress
        // either way.
        message.setText(null);
        progress.setVisibility(View.VISIBLE);
        // The password is not trimmed, so spaces in it are kept; the other fields are trimmed.
        authViewModel.updateUser(name.getText().toString().trim(), username.getText().toString().trim(),
                bio.getText().toString().trim(), password.getText().toString(), avatar, cover);
    }
}
