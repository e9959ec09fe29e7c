package com.elnodex.api;

/**
 * Result of an API request: exactly one of the two methods is called.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int code, String msg);
}
