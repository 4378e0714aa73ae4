/*
 * Runs record sync jobs on the IntentService worker thread, one intent at a time, so database and
 * network calls stay off the main thread. requestRecord and uploadRecords only build and send
 * intents; onHandleIntent picks pull or upload by action, and any exception is logged and dropped.
 * The last-upload time kept in SPUtils is the shared mark: upload sends records changed after it
 * and then advances it, and hasPendingUpload compares against it.
 */
package com.bravano.vvportal.record;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.core.util.Pair;

import com.blankj.utilcode.util.SPUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.event.RecordPullSuccessEvent;
import com.bravano.vvportal.network.ApiRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Syncs learning records with the server in the background: pulls a course's chapter records
 * into ProgressRecordStore (then posts RecordPullSuccessEvent), and uploads the records changed
 * since the last upload.
 */
public class RecordIntentService extends IntentService {
    private static final String TAG = "RecordIntentService";
    private static final String ACTION_PULL = "record.pull";
    private static final String ACTION_UPLOAD = "record.upload";
    private static final String KEY_BOOK_ID = "bookId";
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_NOTIFY = "notify";
    private static final String KEY_LAST_UPLOAD = "record_last_upload";

    public RecordIntentService() {
        super(TAG);
    }

    public static void requestRecord(int bookId, String identifier, boolean notify) {
        Intent intent = new Intent(BaseApplication.instance, RecordIntentService.class).setAction(ACTION_PULL);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_IDENTIFIER, identifier);
        intent.putExtra(KEY_NOTIFY, notify);
        BaseApplication.instance.startService(intent);
    }

    public static void uploadRecords() {
        BaseApplication.instance.startService(new Intent(BaseApplication.instance, RecordIntentService.class).setAction(ACTION_UPLOAD));
    }

    /**
     * Whether chapter records changed since the last upload.
     */
    public static boolean hasPendingUpload() {
        // Runs a database query on the calling thread.
        return !ProgressRecordStore.getChangedRecords(SPUtils.getInstance().getLong(KEY_LAST_UPLOAD, 0L)).isEmpty();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        try {
            if (ACTION_PULL.equals(intent.getAction())) {
                // A missing book id reads as -1.
                pull(intent.getIntExtra(KEY_BOOK_ID, -1), intent.getStringExtra(KEY_IDENTIFIER), intent.getBooleanExtra(KEY_NOTIFY, false));
            } else if (ACTION_UPLOAD.equals(intent.getAction())) {
                upload();
            }
        } catch (Exception e) {
            Log.w(TAG, "record sync failed", e);
        }
    }

    private void pull(int bookId, String identifier, boolean notify) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        // A null identifier is sent as an empty string.
        params.put("identifier", identifier == null ? "" : identifier);
        Pair<String, Map<String, String>> rsp = new ApiRequest("record/pull", params, null, null).execute();
        // A body without a records array returns early, so no event is posted even when notify is
        // set.
        JSONArray records = new JSONObject(rsp.first).optJSONArray("records");
        if (records == null) return;
        for (int i = 0; i < records.length(); i++) {
            JSONObject o = records.getJSONObject(i);
            int chapterId = o.getInt("chapterId");
            PlayRecord local = ProgressRecordStore.getPlayRecord(bookId, chapterId);
            // The local record wins when it is newer than the server's.
            if (local != null && local.updateTime >= o.optLong("updateTime")) continue;
            PlayRecord r = local != null ? local : new PlayRecord(0, bookId, chapterId);
            // A new record takes the current user's id, 0 for a guest, the same as
            // ProgressRecordStore uses.
            if (local == null) r.userId = BaseApplication.instance.getCurrentUser() != null ? BaseApplication.instance.getCurrentUser().id : 0;
            r.page = o.optLong("page");
            // Fields missing from the server entry become 0.
            r.offset = o.optDouble("offset", 0);
            r.position = o.optLong("position");
            r.total = o.optLong("total");
            r.status = o.optInt("status");
            // save stamps the current time, so a pulled record is newer than an earlier upload
            // mark and goes out again with the next upload.
            ProgressRecordStore.save(r);
        }
        if (notify) EventBus.getDefault().post(new RecordPullSuccessEvent());
    }

    private void upload() throws Exception {
        long since = SPUtils.getInstance().getLong(KEY_LAST_UPLOAD, 0L);
        // The mark is taken before the query, so a record saved while the upload runs has a later
        // time and is picked up again next time.
        long now = System.currentTimeMillis();
        List<PlayRecord> list = ProgressRecordStore.getChangedRecords(since);
        if (list.isEmpty()) return;
        JSONArray array = new JSONArray();
        for (PlayRecord r : list) {
            JSONObject o = new JSONObject();
            o.put("bookId", r.bookId);
            o.put("chapterId", r.chapterId);
            o.put("page", r.page);
            o.put("offset", r.offset);
            o.put("position", r.position);
            o.put("total", r.total);
            o.put("status", r.status);
            o.put("updateTime", r.updateTime);
            array.put(o);
        }
        Map<String, String> params = new HashMap<>();
        params.put("records", array.toString());
        // If execute throws, the mark stays where it was and the same records are sent on the next
        // upload.
        new ApiRequest("record/upload", params, null, null).execute();
        SPUtils.getInstance().put(KEY_LAST_UPLOAD, now);
    }
}
