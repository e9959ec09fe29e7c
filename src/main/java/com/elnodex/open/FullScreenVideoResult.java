/*
 * Immutable result that carries the key of a full-screen video ad, printed by toString under the
 * label codeKey.
 */
package com.elnodex.open;

public class FullScreenVideoResult {
    private String key;

    public FullScreenVideoResult(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "FullScreenVideoResult{" +
                "codeKey='" + key + '\'' +
                '}';
    }
}
