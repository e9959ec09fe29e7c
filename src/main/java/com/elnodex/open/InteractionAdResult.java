/*
 * Immutable result that carries the key of an interaction ad, printed by toString under the label
 * codeKey.
 */
package com.elnodex.open;

public class InteractionAdResult {
    private String key;

    public InteractionAdResult(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "InteractionAdResult{" +
                "codeKey='" + key + '\'' +
                '}';
    }
}
