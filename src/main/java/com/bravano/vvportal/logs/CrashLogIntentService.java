package com.bravano.vvportal.logs;

import android.app.IntentService;
import android.content.Intent;

import com.bravano.vvportal.storage.NotePaths;

import java.io.File;

/**
 * Started when the network is up. Moves the crash files into the statistic folder, whose plain
 * files StatisticIntentService uploads with its next batch.
 */
public class CrashLogIntentService extends IntentService {

    public CrashLogIntentService() {
        super("crash_log_intent_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File crashDir = LogFileManager.getCrashDir();
        File[] crashes = crashDir == null ? null : crashDir.listFiles();
        if (crashes == null || crashes.length == 0) {
            return;
        }
        File outputDir = NotePaths.getStatisticDir();
        outputDir.mkdirs();
        for (File crash : crashes) {
            crash.renameTo(new File(outputDir, crash.getName()));
        }
    }
}
