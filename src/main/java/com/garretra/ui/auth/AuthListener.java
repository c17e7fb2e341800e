package com.garretra.ui.auth;

/** Outcome of a sign-in, registration, profile update or sign-out call. */
public interface AuthListener {
    /**
     * Takes no arguments: a success hands nothing back to the listener.
     */
    void onSuccess();

    void onFailure(String errorMessage);
}
