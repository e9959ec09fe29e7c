package com.elnodex.utils;

/**
 * AES 加密入口, 与 CipherUtils 相同.
 */
public class AesUtils {

    private AesUtils() {
    }

    public static String encrypt(String plain, String key) {
        return CipherUtils.encrypt(plain, key);
    }
}
