package com.garretra.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garretra.R;
import com.garretra.ui.more.AuthViewModel;

/** The sign-in screen: email and password through AuthViewModel; RESULT_OK once signed in. */
public class LoginActivity extends AppCompatActivity {
    private AuthViewModel authViewModel;
    private EditText email, password;
    private TextView message;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        email = findViewById(R.id.login_email);
        password = findViewById(R.id.login_password);
        message = findViewById(R.id.login_message);
        progress = findViewById(R.id.login_progress);
        findViewById(R.id.login_button).setOnClickListener(v -> login());
        authViewModel.getAuthResult().observe(this, result -> {
            progress.setVisibility(View.GONE);
            if (result.isSuccess()) {
                setResult(RESULT_OK);
                finish();
            } else {
                message.setText(result.getMessage());
            }
        });
    }

    private void login() {
        String mail = email.getText().toString().trim();
        String pass = password.getText().toString();
        if (mail.isEmpty() || pass.isEmpty()) {
            message.setText(R.string.login_fields_required);
            return;
        }
        message.setText(null);
        progress.setVisibility(View.VISIBLE);
        authViewModel.loginUser(mail, pass);
    }
}
