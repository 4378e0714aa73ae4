package com.bravano.vvportal.logs;

import android.util.Log;

/**
 * Logs to Android's log and to the app's log file (LogFileManager).
 */
public class ErrorLogger {

    private static final String TAG = "vvportal";

    /**
     * An uncaught exception is written to a crash file before the previous handler ends the
     * process.
     */
    public static void init() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            LogFileManager.writeCrash(e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
        LogFileManager.append(Log.getStackTraceString(e));
    }

    public static void log(String message) {
        Log.i(TAG, message);
        LogFileManager.append(message);
    }
}
