/*
 * init resolves the folder, creates crash under it, rolls app.log over if it is large, and only
 * then sets logDir, which the getters and writers check, so before init they return null or skip
 * writing. append and writeCrash are synchronized and share write, which prefixes a timestamp,
 * adds a newline and logs an IOException instead of throwing it.
 */
package com.bravano.vvportal.logs;

import android.util.Log;

import com.bravano.vvportal.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log files under files/logs: app.log, which is moved to app.log.1 at start once it
 * passes 1 MB, and one file per crash under crash/ until CrashLogIntentService hands them on.
 * Nothing is written before init.
 */
public class LogFileManager {

    /**
     * 1024 * 1024 is 1,048,576 bytes; a file of exactly that length stays, and one byte more is
     * rolled over.
     */
    private static final long MAX_SIZE = 1024 * 1024;
    /**
     * Shared SimpleDateFormat, which is not thread-safe; it is reached only through write, which
     * is called from the two synchronized methods.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static File logDir;

    public static void init() {
        File dir = new File(BaseApplication.instance.getFilesDir(), "logs");
        new File(dir, "crash").mkdirs();
        File log = new File(dir, "app.log");
        if (log.length() > MAX_SIZE) {
            log.renameTo(new File(dir, "app.log.1"));
        }
        logDir = dir;
    }

    public static File getLogFile() {
        return logDir == null ? null : new File(logDir, "app.log");
    }

    public static File getCrashDir() {
        return logDir == null ? null : new File(logDir, "crash");
    }

    public static synchronized void append(String text) {
        if (logDir != null) {
            write(getLogFile(), text, true);
        }
    }

    public static synchronized void writeCrash(Throwable e) {
        if (logDir != null) {
            write(new File(getCrashDir(), "crash_" + System.currentTimeMillis() + ".log"), Log.getStackTraceString(e), false);
        }
    }

    private static void write(File file, String text, boolean append) {
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(TIME.format(new Date()) + " " + text + "\n");
        } catch (IOException e) {
            Log.w("LogFileManager", e);
        }
    }
}
