/*
 * Tests usage statistics from recording to upload. The app only queues StatisticIntentService
 * starts. runStatistics drains that queue and runs each statistics intent through onHandleIntent
 * on a worker, returning the KEY_FLAG values in order. Results are read from three places: the
 * backend server's request records (uploads), the row count of the statistics database (stored),
 * and the zip files left in NotePaths.getStatisticDir(). When the server is down a batch stays
 * there as an encrypted zip, and the tests check that it is sent with the next batch.
 */
package com.bravano.vvportal.statistic;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.bravano.server.BackendServer;
import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.DbTestSupport;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.storage.NotePaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Usage records: stored by the statistics service, zipped and uploaded to the server in batches. */
@RunWith(RobolectricTestRunner.class)
public class StatisticUploadTest extends AppTestBase {

    /** Runs the statistics service on what the app handed it; the flags it ran, in order. */
    static List<Integer> runStatistics() throws Exception {
        List<Integer> flags = new ArrayList<>();
        // Each returned intent is removed from the queue, and the loop polls again after handling,
        // so services started while one is handled are drained in the same call.
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Other services are consumed and skipped, so a later call will not see them.
            if (!StatisticIntentService.class.getName().equals(intent.getComponent().getClassName())) continue;
            // -1 marks an intent without a KEY_FLAG extra.
            flags.add(intent.getIntExtra("KEY_FLAG", -1));
            StatisticIntentService service = Robolectric.buildIntentService(StatisticIntentService.class, intent).create().get();
            // The loop variable is reassigned, so the lambda needs this effectively final copy.
            Intent work = intent;
            // as on the device: off the main thread
            DbTestSupport.run(() -> service.onHandleIntent(work));
        }
        return flags;
    }

    static List<String> uploads(BackendServer server) {
        List<String> uploads = new ArrayList<>();
        // Only records starting with "upload zip " count; the first test checks that they are a
        // zip file name followed by a number.
        for (String record : server.records()) if (record.startsWith("upload zip ")) uploads.add(record);
        return uploads;
    }

    static int stored() throws Exception {
        return DbTestSupport.io(() -> StatisticDatabase.getInstance(RuntimeEnvironment.getApplication()).wakeSleepAppDao().getAll().size());
    }

    @Test
    public void theAppsStartIsRecordedAndUploaded() throws Exception {
        startApp();
        List<Integer> flags = runStatistics();
        // The flag list is the failure message, so a miss shows which flags did run.
        assertTrue(flags.toString(), flags.contains(10));
        List<String> uploads = uploads(serverRule.server);
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0), uploads.get(0).matches("upload zip [^ ]+\\.zip \\d+"));
        // An accepted batch leaves no zip behind.
        assertEquals(0, NotePaths.getStatisticDir().list().length);
    }

    /** A main screen turned on its side is made anew and stays in use: no sleep and no wake is recorded. */
    @Test
    public void turningTheScreenRecordsNoSleep() throws Exception {
        startApp();
        runStatistics();
        RuntimeEnvironment.setQualifiers("+land");
        // The qualifier change and configurationChange recreate the main screen in landscape.
        AppStart.screen.configurationChange();
        assertFalse(runStatistics().contains(9));
    }

    @Test
    public void recordsWaitForTheFifthHitOfTheDay() throws Exception {
        startApp();
        runStatistics();
        // Baseline that includes the upload made for the app's start.
        int before = uploads(serverRule.server).size();
        for (int i = 1; i <= 4; i++) {
            CourseStatistics.onAppForeground();
            runStatistics();
            // Each of the first four records is stored and kept, and the upload count does not
            // change.
            assertEquals(i, stored());
        }
        assertEquals(before, uploads(serverRule.server).size());
        // The fifth record, here from going to the background, sends the batch: the table empties
        // and exactly one more upload is recorded.
        CourseStatistics.onAppBackground();
        runStatistics();
        assertEquals(0, stored());
        assertEquals(before + 1, uploads(serverRule.server).size());
    }

    @Test
    public void aBatchTheServerMissedGoesWithTheNext() throws Exception {
        startApp();
        // The port is kept so the restarted server is at the address the app already uses.
        int port = serverRule.server.port();
        serverRule.server.stop();
        runStatistics();
        String[] left = NotePaths.getStatisticDir().list();
        assertEquals(1, left.length);
        assertTrue(left[0].endsWith(".zip"));

        serverRule.server = BackendServer.start(port);
        // Five records reach the batch size; the upload sends the zip left from before and the new
        // one, hence two.
        for (int i = 0; i < 5; i++) CourseStatistics.onAppForeground();
        runStatistics();
        assertEquals(2, uploads(serverRule.server).size());
        assertEquals(0, NotePaths.getStatisticDir().list().length);
    }

    @Test
    public void readingSessionsStillOpenAreClosedWhenTheAppExits() throws Exception {
        startApp();
        runStatistics();
        CourseInfo book = new CourseInfo();
        book.id = 104;
        book.bookType = 1;
        // Two reading sessions, 17 and 18, are opened; only 17 is closed explicitly, so
        // stopStatistic must close 18.
        StatisticService.startReadStatistic(RuntimeEnvironment.getApplication(), book, null, "17");
        StatisticService.startReadStatistic(RuntimeEnvironment.getApplication(), book, null, "18");
        StatisticService.stopReadStatistic(RuntimeEnvironment.getApplication(), book, null, "17", null);
        StatisticService.stopStatistic(RuntimeEnvironment.getApplication());
        List<String> sent = new ArrayList<>();
        // The queued intents are only described here, not run; flag 6 entries carry open or close
        // and their serial.
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            sent.add(intent.getIntExtra("KEY_FLAG", -1) + (intent.getIntExtra("KEY_FLAG", -1) == 6
                    ? (intent.getBooleanExtra("KEY_IS_OPEN", false) ? " open " : " close ") + intent.getLongExtra("KEY_BOOK_VIEW_SERIAL", 0) : ""));
        }
        assertEquals(Arrays.asList("6 open 17", "6 open 18", "6 close 17", "6 close 18", "10"), sent);
    }

    /** A batch the server has not taken yet is on the device: encrypted with its own key, one JSON file a kind of record. */
    @Test
    public void aBatchHoldsItsRecordsEncryptedWithItsKey() throws Exception {
        startApp();
        // Clearing the start's intents keeps them out of the batch, so the zip holds only the
        // reading record.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // With the server down the zip stays on disk to be inspected.
        serverRule.server.stop();
        CourseInfo book = new CourseInfo();
        book.id = 104;
        book.bookType = 1;
        StatisticService.startReadStatistic(RuntimeEnvironment.getApplication(), book, null, "17");
        runStatistics();
        File zip = NotePaths.getStatisticDir().listFiles()[0];
        // Each zip's key is stored in the zip_keys preferences under the file name without ".zip".
        String key = RuntimeEnvironment.getApplication().getSharedPreferences("zip_keys", Context.MODE_PRIVATE)
                .getString(zip.getName().replace(".zip", ""), null);
        // The file is a 16-byte IV followed by AES-CBC ciphertext; the key is the SHA-256 of the
        // zip key plus a fixed salt, which gives 32 bytes.
        byte[] bytes = Files.readAllBytes(zip.toPath());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest((key + "<ZIP_PASSWORD_SALT>").getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(bytes, 0, 16));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(cipher.doFinal(bytes, 16, bytes.length - 16)))) {
            ZipEntry entry = in.getNextEntry();
            assertTrue(entry.getName(), entry.getName().matches("openCloseBook_and\\d+\\.sta"));
            JSONObject record = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
            // BI is the book id, BV the serial passed in, OO 1 for an opened session, and UI the
            // signed-in user.
            assertEquals(104, record.getInt("BI"));
            assertEquals(17, record.getLong("BV"));
            assertEquals(1, record.getInt("OO"));
            assertEquals(BaseApplication.instance.getCurrentUser().id, record.getInt("UI"));
            // A second entry would break the rule of one file for each kind of record.
            assertNull(in.getNextEntry());
        }
    }
}
