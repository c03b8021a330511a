package com.solravo.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadPoolUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main looper.
     */
    public static void executeInMain(Runnable runnable) {
        // Returns at once. The task runs later, even when called from the main thread.
        MAIN_HANDLER.post(runnable);
    }
}
