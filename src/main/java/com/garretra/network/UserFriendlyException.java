package com.garretra.network;

import java.io.IOException;

/** A network failure whose message can be shown to the user as it is. */
public class UserFriendlyException extends IOException {
    /**
     * Extends IOException so callers that already catch IOException for network errors receive it
     * too.
     */
    public UserFriendlyException(String message) {
        super(message);
    }
}
