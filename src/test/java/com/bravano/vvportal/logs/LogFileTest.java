/*
 * Checks the file logging. ErrorLogger output goes into app.log next to start-up information, and
 * an uncaught exception on a thread produces a crash file. CrashLogIntentService moves that file
 * into the statistic folder, keeping its name. A second test checks that LogFileManager.init moves
 * an app.log over one megabyte aside as app.log.1 and starts a fresh one.
 */
package com.bravano.vvportal.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.storage.NotePaths;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Start-up logs and errors go to app.log; a crash gets its own file, handed to the statistic folder for upload. */
    @Test
    public void logsAndCrashesAreWrittenAndCrashesHandedOn() throws Exception {
        // Besides this exception, the log is expected to already hold the "density->" line written
        // at start-up.
        ErrorLogger.log(new IllegalStateException("bad state"));
        String log = read(LogFileManager.getLogFile());
        assertTrue(log.contains("density->"));
        assertTrue(log.contains("IllegalStateException: bad state"));

        // The exception escapes the thread, so the app's default uncaught-exception handler writes
        // the crash file. It runs on the dying thread before it ends, so join waits for it.
        Thread thread = new Thread(() -> {
            throw new RuntimeException("boom");
        });
        thread.start();
        thread.join();
        File[] crashes = LogFileManager.getCrashDir().listFiles();
        assertTrue(crashes.length > 0);
        assertTrue(read(crashes[0]).contains("RuntimeException: boom"));

        // Calling onHandleIntent directly runs the move on the test thread, so the crash directory
        // can be checked right after.
        Robolectric.buildIntentService(CrashLogIntentService.class).create().get().onHandleIntent(null);
        assertEquals(0, LogFileManager.getCrashDir().listFiles().length);
        assertTrue(read(new File(NotePaths.getStatisticDir(), crashes[0].getName())).contains("boom"));
    }

    @Test
    public void aLogOverOneMegabyteIsMovedAsideAtTheNextStart() throws Exception {
        // Lets the start-up work finish first, so its writes come before app.log is resized here.
        AppStart.awaitStartWork();
        File logDir = new File(BaseApplication.instance.getFilesDir(), "logs");
        try (RandomAccessFile big = new RandomAccessFile(new File(logDir, "app.log"), "rw")) {
            // setLength makes the file 2 MB long without writing content, twice the one-megabyte
            // limit.
            big.setLength(2 * 1024 * 1024);
        }
        LogFileManager.init();
        assertEquals(2 * 1024 * 1024, new File(logDir, "app.log.1").length());
        ErrorLogger.log("after");
        // The fresh app.log holds only the "after" entry, so it stays under 100 bytes.
        assertTrue(new File(logDir, "app.log").length() < 100);
    }
}
