package com.kwai.opensdk.allin.internal.server;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work on the main thread through a Handler bound to the main looper, or in the background on
 * a lazily created cached thread pool held by the static util instance. If the pool cannot be
 * created, background work falls back to a new Thread per task, and the submit methods return null
 * instead of a Future.
 */
public class ThreadUtil {
    public static final ThreadUtil util = new ThreadUtil();

    private ExecutorService executors;

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs inline when already on the main thread, so the runnable may finish before this returns;
     * otherwise it is queued.
     */
    public static void executeUI(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (handler.getLooper() == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(runnable);
        }

    }

    /**
     * Always queued, even from the main thread, and runs no earlier than mill milliseconds later.
     */
    public static void executeUIDelay(Runnable runnable, long mill) {
        if (handler.getLooper() == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, mill);
    }

    public static void execute(Runnable runnable) {
        ExecutorService executorService = util.getExecutorService();
        if (executorService != null) {

            executorService.execute(runnable);
        } else {
            new Thread(runnable).start();
        }
    }

    /**
     * Callers must allow a null return, which means the task went to a plain thread and cannot be
     * waited on or cancelled.
     */
    public static Future<?> submit(Runnable runnable) {
        ExecutorService executorService = util.getExecutorService();
        if (executorService != null) {
            return executorService.submit(runnable);
        } else {
            new Thread(runnable).start();
            return null;
        }
    }

    public static Future<?> submit(final Callable callable) {
        ExecutorService executorService = util.getExecutorService();
        if (executorService != null) {
            return executorService.submit(callable);
        } else {
            // In this fallback the callable's result is discarded and any exception is only
            // printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return null;
        }
    }


    /**
     * Synchronized so that concurrent first calls create only one pool. A failed creation leaves
     * executors null, and creation is tried again on the next call.
     */
    private synchronized ExecutorService getExecutorService() {
        if (executors == null) {
            try {
                executors = Executors.newCachedThreadPool();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return executors;
    }
}
