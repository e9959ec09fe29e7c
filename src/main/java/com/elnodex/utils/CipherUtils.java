/*
 * Encrypts and decrypts strings for request bodies, and the two methods are inverses when given
 * the same key string. encrypt draws a fresh IV on every call, so the same input gives different
 * text each time, while decrypt reads that IV back from the front of the data. Both derive the
 * cipher key through secretKey.
 */
package com.elnodex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求体加解密: AES/CBC/PKCS5Padding. The AES-128 key is the first 16 bytes of the SHA-256 of the
 * key string. The text is Base64 (NO_WRAP) of a random 16-byte IV followed by the ciphertext.
 */
public class CipherUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CipherUtils() {
    }

    public static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            // A null plain text is encrypted as empty text; padding still adds one full block, so
            // the output is 16 IV bytes plus 16 cipher bytes, 32 in all, or 44 Base64 characters.
            byte[] body = cipher.doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Failures here come from cipher setup rather than from the input, so they are thrown
            // unchecked.
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64, too short, or not made with
     * this key.
     */
    public static String decrypt(String cipherText, String key) {
        if (cipherText == null) {
            throw new IllegalArgumentException("cipher text is null");
        }
        // Android's Base64.decode throws IllegalArgumentException itself on text it cannot decode.
        byte[] data = Base64.decode(cipherText.trim(), Base64.NO_WRAP);
        // CBC with padding always yields at least one 16-byte block, so data of 16 bytes or fewer
        // holds no ciphertext at all.
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
                    new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // A wrong key usually surfaces here as a padding failure.
            throw new IllegalArgumentException("decrypt failed", e);
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        // Keeping 16 of the 32 digest bytes selects AES-128; a null key is hashed as empty text.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
