package com.garretra.request;

/**
 * Has no fields, so Gson serializes it as an empty JSON object {}.
 */
public class ReadNotificationRequest {
}
