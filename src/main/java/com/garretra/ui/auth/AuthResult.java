package com.garretra.ui.auth;

/** What AuthViewModel publishes after an auth call: whether it worked, and the message if any. */
public class AuthResult {
    /**
     * Both fields are final, so a result never changes once published.
     */
    private final boolean success;
    /**
     * Only the flag decides the outcome; the message is shown as given, even if null.
     */
    private final String message;

    public AuthResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
