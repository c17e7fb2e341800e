package com.garretra.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garretra.R;
import com.garretra.ui.more.AuthViewModel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.io.InputStream;

/**
 * The sign-in screen: email and password sign-in or registration, One2Auth (its authorize page
 * calls back on garretra://auth?code=...) and Google, all through AuthViewModel; RESULT_OK once
 * signed in.
 */
public class LoginActivity extends AppCompatActivity {
    private AuthViewModel authViewModel;
    private EditText email, password, username;
    private TextView message, title, submit, switchMode;
    private View progress, registerFields;
    private RadioGroup sex;
    private ImageView avatarView;
    private Bitmap avatar;
    private boolean registering;

    /**
     * Both launchers are fields so they are registered before the activity starts.
     */
    private final ActivityResultLauncher<String> pickAvatar =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                Bitmap picked = readImage(this, uri);
                if (picked != null) {
                    avatar = picked;
                    avatarView.setImageBitmap(picked);
                }
            });

    private final ActivityResultLauncher<Intent> googleSignIn =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled or failed Google sign-in comes back as an unsuccessful task.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                if (task.isSuccessful()) {
                    showProgress();
                    // Only the ID token is sent on. The requestIdToken option below is what makes
                    // it present.
                    authViewModel.loginWithGoogle(task.getResult().getIdToken());
                } else {
                    message.setText(task.getException().getMessage());
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        title = findViewById(R.id.login_title);
        email = findViewById(R.id.login_email);
        password = findViewById(R.id.login_password);
        username = findViewById(R.id.register_username);
        sex = findViewById(R.id.register_sex);
        avatarView = findViewById(R.id.register_avatar);
        registerFields = findViewById(R.id.register_fields);
        message = findViewById(R.id.login_message);
        progress = findViewById(R.id.login_progress);
        submit = findViewById(R.id.login_button);
        switchMode = findViewById(R.id.login_switch_mode);
        submit.setOnClickListener(v -> submit());
        switchMode.setOnClickListener(v -> setRegistering(!registering));
        avatarView.setOnClickListener(v -> pickAvatar.launch("image/*"));
        findViewById(R.id.login_one2auth).setOnClickListener(v -> authViewModel.startOne2AuthLogin(this));
        findViewById(R.id.login_google).setOnClickListener(v -> {
            // Without requestIdToken and the web client id, the account carries no ID token for
            // loginWithGoogle.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            googleSignIn.launch(GoogleSignIn.getClient(this, options).getSignInIntent());
        });
        authViewModel.getAuthResult().observe(this, result -> {
            progress.setVisibility(View.GONE);
            if (result.isSuccess()) {
                setResult(RESULT_OK);
                finish();
            } else {
                message.setText(result.getMessage());
            }
        });
        handleRedirect(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes a later getIntent return the redirect, not the intent that first launched the
        // screen.
        setIntent(intent);
        handleRedirect(intent);
    }

    /** One2Auth's authorize page sends the user back on garretra://auth?code=... */
    private void handleRedirect(Intent intent) {
        Uri data = intent.getData();
        // Any other launch or scheme is a normal open of the screen, not a redirect.
        if (data == null || !"garretra".equals(data.getScheme())) return;
        String code = data.getQueryParameter("code");
        // A redirect without a code is shown as a failed One2Auth sign-in, and the screen stays
        // open for another try.
        if (code == null) {
            message.setText(R.string.auth_one2auth_failed);
            return;
        }
        showProgress();
        authViewModel.handleOne2AuthCode(code);
    }

    private void setRegistering(boolean on) {
        registering = on;
        registerFields.setVisibility(on ? View.VISIBLE : View.GONE);
        title.setText(on ? R.string.auth_register_title : R.string.login_title);
        submit.setText(on ? R.string.auth_register_button : R.string.login_button);
        switchMode.setText(on ? R.string.auth_to_login : R.string.auth_to_register);
        // Clears a message left over from the other mode.
        message.setText(null);
    }

    private void submit() {
        String mail = email.getText().toString().trim();
        // Not trimmed: spaces in a password are kept.
        String pass = password.getText().toString();
        // Checked before progress shows, so nothing is sent unless both fields are filled.
        if (mail.isEmpty() || pass.isEmpty()) {
            message.setText(R.string.login_fields_required);
            return;
        }
        showProgress();
        if (registering) {
            // Anything but the female button, including no choice at all, is sent as male.
            String gender = sex.getCheckedRadioButtonId() == R.id.register_female ? "female" : "male";
            // avatar is still null when no image was picked.
            authViewModel.registerUser(mail, pass, username.getText().toString().trim(), gender, avatar);
        } else {
            authViewModel.loginUser(mail, pass);
        }
    }

    private void showProgress() {
        message.setText(null);
        progress.setVisibility(View.VISIBLE);
    }

    /** The picked image, or null when none was picked or it cannot be read. */
    static Bitmap readImage(Context context, Uri uri) {
        // A cancelled picker delivers a null uri.
        if (uri == null) return null;
        // Any failure yields null instead of throwing, and decodeStream also returns null for data
        // that is not an image. The stream is closed either way.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
