package com.elnodex.utils;

/**
 * 线程工具
 */
public class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Sleeps on the calling thread. An interrupt ends the sleep early and keeps the thread's
     * interrupted flag.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
