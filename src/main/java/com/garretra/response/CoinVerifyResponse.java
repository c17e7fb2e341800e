package com.garretra.response;

/**
 * No fields, so Gson accepts any body and keeps nothing from it.
 */
public class CoinVerifyResponse {
}
