package com.bravano.vvportal.record;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Process-wide store of playback positions in "record.db".
 */
public abstract class RecordDatabase extends RoomDatabase {
    private static volatile RecordDatabase instance;

    public abstract PlaybackDao getPlaybackDao();

    public static RecordDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), RecordDatabase.class, "record.db").build();
                }
            }
        }
        return instance;
    }

    /**
     * The index playback resumes at, per book, chapter and position in the chapter.
     */
    public interface PlaybackDao {

        /** 0 when nothing was saved for that lesson. */
        int findRecord(int bookId, int chapterId, long position);

        void saveRecord(int bookId, int chapterId, long position, int resumeIndex);
    }
}
