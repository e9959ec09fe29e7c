package com.elnodex.open;

/**
 * Result of an SDK call: exactly one of the two methods is called.
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onFail(int code, String msg);
}
