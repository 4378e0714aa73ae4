/*
 * Keeps one process-wide Room database, built with the application context on the first call to
 * getInstance and returned unchanged after that; the abstract accessors are filled in by the Room
 * implementation of this class.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.database.dao.ClassroomBookDao;
import com.bravano.vvportal.database.dao.ClassroomLogDao;
import com.bravano.vvportal.database.dao.ClassroomMemberDao;
import com.bravano.vvportal.database.dao.ClassroomNoteDao;
import com.bravano.vvportal.database.dao.ClassroomQuizDao;
import com.bravano.vvportal.database.dao.ClassroomSyncDao;
import com.bravano.vvportal.database.dao.ClassroomTaskDao;
import com.bravano.vvportal.database.dao.PeriodSetDao;
import com.bravano.vvportal.database.dao.PeriodSetWrapperDao;

/**
 * Process-wide store in "classroom.db" exposing ten DAOs. No migrations are registered on the
 * builder, so an existing file at an older schema version fails to open unless one is added.
 */
public abstract class ClassroomDatabase extends RoomDatabase {
    /**
     * Volatile so a thread reading it outside the lock in getInstance sees a completely built
     * database.
     */
    private static volatile ClassroomDatabase instance;

    public abstract ClassroomLogDao classroomLogDao();
    public abstract ClassroomNoteDao classroomNoteDao();
    public abstract com.bravano.vvportal.database.dao.ClassroomPageDao classroomPageDao();
    public abstract ClassroomSyncDao classroomSyncDao();
    public abstract ClassroomBookDao classroomBookDao();
    public abstract ClassroomMemberDao classroomMemberDao();
    public abstract ClassroomTaskDao classroomTaskDao();
    public abstract ClassroomQuizDao classroomQuizDao();
    public abstract PeriodSetDao periodSetDao();
    public abstract PeriodSetWrapperDao periodSetWrapperDao();

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from building two databases.
     */
    public static ClassroomDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ClassroomDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context, false);
                }
            }
        }
        return instance;
    }

    private static ClassroomDatabase buildDatabase(Context context, boolean useInMemory) {
        RoomDatabase.Builder<ClassroomDatabase> builder;
        // The application context outlives any Activity, so the singleton does not keep a caller's
        // shorter-lived context alive.
        Context applicationContext = context.getApplicationContext();
        if (useInMemory) {
            builder = Room.inMemoryDatabaseBuilder(applicationContext, ClassroomDatabase.class);
        } else {
            // The in-memory branch has no file name; the file-backed branch stores data in
            // classroom.db under the app's database directory.
            builder = Room.databaseBuilder(applicationContext, ClassroomDatabase.class, "classroom.db");
        }
        return builder.build();
    }
}
