package com.bravano.vvportal.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.bravano.vvportal.BaseApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogFileTest {

    private File logDir;

    @Before
    public void attachApp() throws Exception {
        BaseApplication app = new BaseApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        BaseApplication.instance = app;
        logDir = new File(app.getFilesDir(), "logs");
    }

    @Test
    public void loggedMessagesAndErrorsGoToTheLogFile() throws Exception {
        LogFileManager.init();
        ErrorLogger.log("density->2.0");
        ErrorLogger.log(new IllegalStateException("bad state"));
        String text = new String(Files.readAllBytes(new File(logDir, "app.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("density->2.0"));
        assertTrue(text.contains("IllegalStateException: bad state"));
    }

    @Test
    public void bigLogIsMovedAsideAtStart() throws Exception {
        logDir.mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(logDir, "app.log"), "rw")) {
            big.setLength(2 * 1024 * 1024);
        }
        LogFileManager.init();
        assertEquals(2 * 1024 * 1024, new File(logDir, "app.log.1").length());
        ErrorLogger.log("after");
        assertTrue(new File(logDir, "app.log").length() < 100);
    }

    @Test
    public void eachCrashGetsItsOwnFile() throws Exception {
        LogFileManager.init();
        LogFileManager.writeCrash(new RuntimeException("boom"));
        File[] crashes = LogFileManager.getCrashDir().listFiles();
        assertEquals(1, crashes.length);
        String text = new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("RuntimeException: boom"));
    }
}
