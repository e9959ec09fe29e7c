package com.elnodex.parser;

/**
 * Result of parsing a response: the converted data, or the error code and message.
 */
public interface ParseCallback<T> {

    void onSuccess(T result);

    void onError(int errorCode, String errorMessage);
}
