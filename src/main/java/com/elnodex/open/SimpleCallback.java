package com.elnodex.open;

/**
 * One-method callback carrying a single value.
 */
public interface SimpleCallback<T> {

    void callback(T result);
}
