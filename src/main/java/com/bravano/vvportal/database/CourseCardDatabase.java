/*
 * Lazily builds one Room database, "course_card.db", shared by the whole process, and declares one
 * DAO getter per kind of course-card data; Room supplies the getter bodies.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.course.datasource.local.CourseApiTimeDao;
import com.bravano.vvportal.course.datasource.local.CourseCardCollectDao;
import com.bravano.vvportal.course.datasource.local.CourseCardGroupDao;
import com.bravano.vvportal.course.datasource.local.CourseCardItemDao;
import com.bravano.vvportal.course.datasource.local.CourseCardRecordDao;
import com.bravano.vvportal.course.datasource.local.CourseLessonRecordDao;
import com.bravano.vvportal.course.datasource.local.ExamCollectDao;
import com.bravano.vvportal.course.datasource.local.LessonStarDao;
import com.bravano.vvportal.course.datasource.local.RelCourseItemGroupDao;

/**
 * Process-wide store in "course_card.db" for card courses: card groups and items, collects,
 * lesson and card positions, lesson stars and request times.
 */
public abstract class CourseCardDatabase extends RoomDatabase {
    /**
     * volatile, so a thread that sees a non-null instance outside the lock also sees it fully
     * built.
     */
    private static volatile CourseCardDatabase instance;

    public abstract CourseCardGroupDao getGroupDao();
    public abstract CourseCardItemDao getItemDao();
    public abstract RelCourseItemGroupDao getRelItemGroupDao();
    public abstract CourseCardCollectDao getCollectDao();
    /**
     * getPptItemDao returns a CourseApiTimeDao; callers reach that DAO under this name.
     */
    public abstract CourseApiTimeDao getPptItemDao();
    public abstract CourseLessonRecordDao getLessonRecordDao();
    public abstract CourseCardRecordDao getCardRecordDao();
    public abstract ExamCollectDao getExamCollectDao();
    public abstract LessonStarDao getLessonStarDao();

    /**
     * Only the first caller's context builds the store.
     */
    public static CourseCardDatabase getInstance(Context context) {
        // The outer check skips the lock once the store exists; the inner check stops two first
        // callers from each building a database.
        if (instance == null) {
            synchronized (CourseCardDatabase.class) {
                if (instance == null) {
                    // The application context is kept, so a passed Activity is not held for the
                    // life of the process.
                    instance = Room.databaseBuilder(context.getApplicationContext(), CourseCardDatabase.class, "course_card.db").build();
                }
            }
        }
        return instance;
    }
}
