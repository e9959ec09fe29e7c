package com.elnodex.open;

/**
 * Handed to Callback.onSuccess when init succeeds. Carries no data.
 */
public class InitResult {
}
