package com.elnodex.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SDK 网络请求线程. A single daemon thread, so requests run one at a time in the order they are
 * sent.
 */
public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "elnodex-api");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPool() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
