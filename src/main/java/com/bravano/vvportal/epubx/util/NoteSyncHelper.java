/*
 * Loads and saves a book's reading notes as ChapterNotes lists, converting between a local JSON
 * shape ("userNote" chapter objects carrying every NoteItem field, plus "update_time") and a
 * server shape (an array indexed by chapter number, "" for chapters without notes, each note
 * holding start, end, txt, node, style and time). syncNotes loads: guests read a local file at
 * once, signed-in users go through fetchNotes, which weighs the server's update_time against the
 * cached file and reports later through NotesUpdatedEvent. saveNotes queues the local-shape write;
 * uploadNotes sends the server shape. Loaded notes are appended to the caller's list, the same
 * list the event carries.
 */
package com.bravano.vvportal.epubx.util;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datetime.DateFormats;
import com.bravano.vvportal.util.NoteFileWriter;
import com.bravano.vvportal.epubx.activity.note.ChapterNotes;
import com.bravano.vvportal.epubx.activity.note.NoteItem;
import com.bravano.vvportal.epub.event.NotesUpdatedEvent;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.util.ClassTagUtil;
import com.bravano.vvportal.util.DefaultImageHelper;
import com.bravano.vvportal.storage.NotePaths;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteSyncHelper {
    /**
     * Each save is queued on the shared single-thread executor, so writes run in the order the
     * saves were made.
     */
    public static class NoteUploadThread extends Thread {

        /**
         * The book id and the local-shape JSON from buildNotesJson, fixed at construction and
         * handed to NoteFileWriter.
         */
        int bookId;
        String noteJson;

        private NoteUploadThread(int bookId, String noteJson) {
            this.bookId = bookId;
            this.noteJson = noteJson;
        }

        /**
         * The executor calls run on its own worker; this Thread is used only as a Runnable and is
         * never started, so no extra thread is created.
         */
        @Override
        public void run() {
            NoteFileWriter.writeNotes(bookId, noteJson);
        }
    }

    /**
     * Turns stored date-time text into epoch milliseconds with the DateFormats format; if parsing
     * fails, d keeps its initial new Date(), so the current time is returned.
     */
    private static long parseTime(String strDate) {
        SimpleDateFormat sdf = DateFormats.getDateTimeFormat();
        Date d = new Date();
        try {
            d = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * Builds the local shape that parseUserNotes reads back field for field; an empty list gives
     * "userNote":[]. A JSONException inside one chapter drops only that chapter, since it joins
     * userNote after all its notes are built. The empty string is returned only when the final
     * puts fail, and saveNotes then skips the write.
     */
    private static String buildNotesJson(List<ChapterNotes> notes, String updateTime) {
        String notesJson = "";
        JSONObject jsonBase = new JSONObject();
        JSONArray userNote = new JSONArray();

        for(ChapterNotes chapterNotes : notes) {
            JSONObject note = new JSONObject();
            try {
                note.put("chapterNum", chapterNotes.chapterNum);
                JSONArray chapterNote = new JSONArray();
                for(NoteItem item : chapterNotes.notes) {
                    JSONObject n = new JSONObject();
                    n.put("noteId", item.noteId);
                    n.put("noteAltTag", item.noteAltTag);
                    n.put("noteKind", item.noteKind);
                    n.put("noteAutoValue", item.noteAutoValue);
                    n.put("noteValue", item.noteValue);
                    n.put("noteColor", item.noteColor);
                    n.put("noteTime", item.noteTime);
                    n.put("noteStartPos", item.noteStartPos);
                    n.put("noteEndPos", item.noteEndPos);
                    chapterNote.put(n);
                }
                note.put("chapterNote", chapterNote);
                userNote.put(note);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        try {
            jsonBase.put("userNote", userNote);
            jsonBase.put("update_time", updateTime);
            notesJson = jsonBase.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return notesJson;
    }

    /**
     * Requests the user's notes through the same call postNotes uses, with an empty note payload
     * and "0" as update time. Every failure path falls back to loadNotesFromCache, so cached notes
     * still load when the request or reply fails.
     */
    private static void fetchNotes(int userId, int bookId, List<ChapterNotes> notes) {
        try {
            NetworkUtils.requestUserNote(Integer.toString(userId), Integer.toString(bookId), "", "0", new PayCallback() {
                @Override
                public void onResponse(final String result, final Map<String, String> cookies) {
                    // Parsing runs on the shared single-thread executor, queued behind pending
                    // saveNotes writes, so the cache file read here reflects earlier saves.
                    BaseApplication.instance.singleThreadExecutor.execute(() -> {
                        try {
                            String json = BookInfoParser.parseResponse(result, cookies);
                            JSONObject j = new JSONObject(json);
                            JSONObject body = j.optJSONObject("body");
                            // Only a "note" value equal to the string "[]" skips parsing; a
                            // missing body throws and ends in the catch below, which falls back to
                            // the cache.
                            if (!body.opt("note").equals("[]")) {
                                String serverUpdateTime = body.optString("update_time");
                                long updateTime = 0;
                                // An absent server update_time counts as 0, so a cache holding
                                // notes wins the comparison below.
                                if (!serverUpdateTime.isEmpty()) updateTime = Long.parseLong(serverUpdateTime);
                                String userNoteJson = body.toString();

                                // 先检查本地是否有缓存
                                String jsonStringCache = DefaultImageHelper.readFile(NotePaths.getUserNotePath(bookId, "epubx_note.json"));
                                if (!jsonStringCache.isEmpty()) {
                                    JSONObject userNoteObject = new JSONObject(jsonStringCache);
                                    String stringUpdateTime = userNoteObject.optString("update_time");
                                    long updateTimeCache = 0;
                                    if (!stringUpdateTime.isEmpty()) updateTimeCache = Long.parseLong(stringUpdateTime);
                                    // optString renders the cached array as text, so an empty
                                    // array reads as "[]" and an absent key as "".
                                    String userNote = userNoteObject.optString("userNote");

                                    // Server notes win when newer or when the cache has none;
                                    // equal times keep the cache. For example server 200 against
                                    // cache 150 takes the server copy, 150 against 150 keeps the
                                    // cache.
                                    if ((updateTime > updateTimeCache) || (userNote.isEmpty()) || (userNote.equals("[]"))) {
                                        // 取服务器最新note
                                        parseNotesJson(bookId, userNoteJson, notes);
                                    } else {
                                        // 缓存的note
                                        parseUserNotes(bookId, userNoteObject, notes);
                                    }
                                } else {
                                    // 取服务器最新note
                                    parseNotesJson(bookId, userNoteJson, notes);
                                }
                            }
                            // Listeners are notified only when the list is non-empty, so a "[]"
                            // reply into an empty list posts nothing.
                            if (!notes.isEmpty())
                                EventBus.getDefault().post(new NotesUpdatedEvent(notes));
                        } catch (Exception e) {
                            // A failure anywhere above, in the reply, the JSON or the cache read,
                            // retries from the cached file and posts what that yields.
                            try {
                                loadNotesFromCache(bookId, notes);
                                if (!notes.isEmpty())
                                    EventBus.getDefault().post(new NotesUpdatedEvent(notes));
                            } catch (JSONException | IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        loadNotesFromCache(bookId, notes);
                        if (!notes.isEmpty()) {
                            EventBus.getDefault().post(new NotesUpdatedEvent(notes));
                        }
                    } catch (JSONException | IOException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            try {
                loadNotesFromCache(bookId, notes);
            } catch (IOException | JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sorts the list in place first; the padding below lines chapters up with array indexes only
     * when chapterNum ascends.
     */
    public static void uploadNotes(int userId, int bookId, List<ChapterNotes> notesList, String updateTime) {
        Collections.sort(notesList);

        JSONArray jArray = new JSONArray();
        // Placeholder at index 0 so chapter n sits at index n; parseNotesJson starts at index 1
        // for the same reason.
        jArray.put("");

        int pos = 0;

        // 上传到服务器的格式
        for (ChapterNotes chapterNote : notesList) {
            try {
                JSONArray jChapter = new JSONArray();

                int chapterNum = chapterNote.chapterNum;

                for (NoteItem item : chapterNote.notes) {
                    JSONObject jNote = new JSONObject();
                    jNote.put("start", item.noteStartPos);
                    jNote.put("end", item.noteEndPos);
                    // The assignments also store the tag-stripped text back into the caller's
                    // NoteItem objects.
                    jNote.put("txt", item.noteAutoValue = ClassTagUtil.removeClassTags(item.noteAutoValue));
                    jNote.put("node", item.noteValue = ClassTagUtil.removeClassTags(item.noteValue));
                    jNote.put("style", "blue");
                    // Sent as epoch milliseconds in text, which formatTime reads back as a
                    // 13-character value.
                    jNote.put("time", String.valueOf(parseTime(item.noteTime)));
                    jChapter.put(jNote);
                }
                // 补齐没有笔记的数据
                int t = chapterNum - pos - 1;
                for (int j = 0; j < t; j++)
                    jArray.put("");
                jArray.put(jChapter);
                pos = chapterNum;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String result = jArray.toString();

        postNotes(Integer.toString(userId), Integer.toString(bookId), result, updateTime);
    }

    /**
     * The JSON string is built on the caller's thread, so later changes to the list do not reach
     * this queued write.
     */
    public static void saveNotes(int bookId, List<ChapterNotes> notesList, String updateTime) {
        String notesJson = buildNotesJson(notesList, updateTime);
        if (!notesJson.isEmpty()) {
            BaseApplication.instance.singleThreadExecutor.execute(new NoteUploadThread(bookId, notesJson));
        }
    }

    /**
     * The reply is parsed on the executor only as a JSON check and then discarded; onError is
     * empty, so the caller learns nothing of the outcome.
     */
    private static void postNotes(final String userId, String bookId, String result, String updateTime) {
        try {
            NetworkUtils.requestUserNote(userId, bookId, result, updateTime, new PayCallback() {
                @Override
                public void onResponse(final String result, final Map<String, String> cookies) {
                    if (result != null) {
                        BaseApplication.instance.singleThreadExecutor.execute(() -> {
                            try {
                                String json = BookInfoParser.parseResponse(result, cookies);
                                new JSONObject(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A 13-character value is read as milliseconds, any other length as seconds, e.g. "1500"
     * becomes 1,500,000 ms. The 1000L factor makes the product long, as an int product would
     * overflow past about 2.1 million seconds.
     */
    private static String formatTime(String time) {
        SimpleDateFormat sdf;
        Date d;// 时间戳转日期
        if (time.length() == 13) {
            sdf = DateFormats.getDateTimeFormat();
            d = new Date(Long.parseLong(time));
        } else { // 仅保存精确到秒的时间戳, 转为精确到ms(1s=1000ms)
            sdf = DateFormats.getDateTimeFormat();
            d = new Date(Integer.parseInt(time) * 1000L);
        }
        return sdf.format(d);
    }

    /**
     * Reads the server shape, using each array index as the chapter number and skipping ""
     * padding. Each note gets its position k as id, "#epubx_note_" + k as alt tag, kind 1 and the
     * fixed color, since the server shape carries none of these. A JSONException stops parsing,
     * keeping chapters already added.
     */
    private static void parseNotesJson(int bookId, String json, List<ChapterNotes> notes) {
        try {
            JSONObject j = new JSONObject(json);
            JSONArray jArray = j.getJSONArray("note");
            for (int i = 1; i < jArray.length(); i++) {
                if (jArray.get(i).equals("")) continue;
                JSONArray jChapter = jArray.getJSONArray(i);
                ChapterNotes chapterNotes = null;
                for (int k = 0; k < jChapter.length(); k++) {
                    JSONObject n = jChapter.getJSONObject(k);
                    if (n == null) break;
                    String noteAltTag = "#epubx_note_" + k;
                    int noteStartPos = n.getInt("start");
                    int noteEndPos = n.getInt("end");
                    String noteAutoValue = n.getString("txt");
                    String noteValue = n.getString("node");
                    String noteTime = formatTime(n.getString("time"));
                    NoteItem item = new NoteItem(k, noteAltTag, noteStartPos, noteEndPos,
                            noteAutoValue, noteValue, 1, "#b9d6f6", noteTime);
                    if (chapterNotes == null) {
                        chapterNotes = new ChapterNotes(bookId, i, "", item);
                        notes.add(chapterNotes);
                    } else {
                        chapterNotes.notes.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Guest notes live in a separate guest file, read at once and parsed in the local shape;
     * content that is not a JSON object throws to the caller.
     */
    private static void loadNotesFromStorage(int bookId, List<ChapterNotes> notes) throws IOException, JSONException {
        String json = DefaultImageHelper.readFile(NotePaths.getGuestNotePath(bookId, "epubx_note.json"));
        JSONObject j = new JSONObject(json);
        parseUserNotes(bookId, j, notes);
    }

    /**
     * Rebuilds each chapter's NoteItems from every stored field; a missing field raises
     * JSONException, ending parsing but keeping chapters already added.
     */
    private static void parseUserNotes(int bookId, JSONObject j, List<ChapterNotes> notes) {
        try {
            JSONArray userNote = j.getJSONArray("userNote");
            for (int i = 0; i < userNote.length(); i++) {
                JSONObject chapterNote = userNote.getJSONObject(i);
                if (chapterNote == null) break;
                int chapterNum = chapterNote.getInt("chapterNum");
                JSONArray note = chapterNote.getJSONArray("chapterNote");
                ChapterNotes chapterNotes = null;
                for (int k = 0; k < note.length(); k++) {
                    JSONObject n = note.getJSONObject(k);
                    if (n == null) break;

                    int noteId = n.getInt("noteId");
                    String noteAltTag = n.getString("noteAltTag");
                    int noteStartPos = n.getInt("noteStartPos");
                    int noteEndPos = n.getInt("noteEndPos");
                    String noteAutoValue = n.getString("noteAutoValue");
                    String noteValue = n.getString("noteValue");
                    int noteKind = n.getInt("noteKind");
                    String noteColor = n.getString("noteColor");
                    String noteTime = n.getString("noteTime");
                    NoteItem item = new NoteItem(noteId, noteAltTag, noteStartPos, noteEndPos,
                            noteAutoValue, noteValue, noteKind, noteColor, noteTime);
                    if (chapterNotes == null) {
                        chapterNotes = new ChapterNotes(bookId, chapterNum, "", item);
                        notes.add(chapterNotes);
                    } else {
                        chapterNotes.notes.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the signed-in user's file, the same one fetchNotes compares against the server.
     */
    private static void loadNotesFromCache(int bookId, List<ChapterNotes> notes) throws IOException, JSONException {
        String json = DefaultImageHelper.readFile(NotePaths.getUserNotePath(bookId, "epubx_note.json"));
        JSONObject j = new JSONObject(json);
        parseUserNotes(bookId, j, notes);
    }

    /**
     * Guests get no NotesUpdatedEvent, so the caller reads the list after this returns; for
     * signed-in users the list fills later and arrives through the event. Guest load errors are
     * ignored.
     */
    public static void syncNotes(int bookId, List<ChapterNotes> notes) {
        if (!BaseApplication.instance.getCurrentUser().isGuest()) {
            int userId = BaseApplication.instance.getCurrentUser().id;
            fetchNotes(userId, bookId, notes);
        } else {
            try {
                loadNotesFromStorage(bookId, notes);
            } catch (Exception e) {
            }
        }
    }

}
