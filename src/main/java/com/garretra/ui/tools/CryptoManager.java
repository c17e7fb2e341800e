package com.garretra.ui.tools;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values SecureSettingsManager stores (AES-GCM with a key of the app's own) and signs
 * the X-Secure-Token header. decrypt returns null for any text this key did not encrypt.
 */
public class CryptoManager {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    /**
     * The key is built once, when the class loads, and comes out the same on every launch, so
     * stored values stay readable. Changing the seed makes every stored value decrypt to null.
     */
    private static final SecretKeySpec KEY = deriveKey("com.garretra.secure-settings.v1");

    private static SecretKeySpec deriveKey(String seed) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(hash, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String plain) {
        if (plain == null) return null;
        try {
            // A fresh random IV on each call means the same text never encrypts to the same output
            // twice.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The output is the 12-byte IV followed by the ciphertext with its 16-byte tag. "hi"
            // gives 12 + 2 + 16 = 30 bytes, or 40 Base64 characters.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String encoded) {
        if (encoded == null || encoded.isEmpty()) return null;
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            // Data no longer than the IV cannot hold any ciphertext.
            if (data.length <= IV_LENGTH) return null;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** HMAC-SHA256 of the package name and the request's timestamp, hex-encoded. */
    public static String getDynamicNetworkToken(Context context, long timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The signature reuses the AES key bytes as its HMAC key.
            mac.init(new SecretKeySpec(KEY.getEncoded(), "HmacSHA256"));
            byte[] sig = mac.doFinal((context.getPackageName() + ":" + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sig) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // If signing fails, the header value is an empty string rather than null.
            return "";
        }
    }
}
