/*
 * Tests the CourseCardDatabase on a fresh store for each test. One test checks that saving a
 * lesson's stars replaces an earlier row and that star rows and request times are read back per
 * user and book. The other drops Room's identity table from the file on disk and reopens it, to
 * check that the saved rows can still be read.
 */
package com.bravano.vvportal.database;

import static com.bravano.vvportal.database.DbTestSupport.io;
import static com.bravano.vvportal.database.DbTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.course.datasource.local.CourseAPITime;
import com.bravano.vvportal.course.datasource.local.CourseApiTimeDao;
import com.bravano.vvportal.course.datasource.local.LessonStar;
import com.bravano.vvportal.course.datasource.local.LessonStarDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseCardDatabaseTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();

    @Rule public StorageReset reset = new StorageReset(CourseCardDatabase.class);

    /** Stars saved by the exam page are listed per book and user; a second save of a lesson replaces it. */
    @Test
    public void lessonStarsAndRequestTimeAreCachedPerUser() throws Exception {
        CourseCardDatabase db = CourseCardDatabase.getInstance(RuntimeEnvironment.getApplication());
        LessonStarDao stars = db.getLessonStarDao();
        CourseApiTimeDao times = db.getPptItemDao();
        run(() -> {
            // Lessons 101 and 102 are saved under the same first two values that queryItems(7, 3)
            // uses below.
            stars.insert(new LessonStar(7, 3, 11, 21, 101, 1));
            stars.insert(new LessonStar(7, 3, 11, 21, 102, 2));
            // This row's second value is 4, so queryItems(7, 3) does not return it.
            stars.insert(new LessonStar(7, 4, 11, 21, 101, 3));
            // Saving lesson 101 again with 3 stars replaces its row with 1 star, which leaves two
            // rows.
            stars.insert(new LessonStar(7, 3, 11, 21, 101, 3));
            // The request time is stored for key 2; a lookup with key 1 below finds nothing.
            times.insert(new CourseAPITime(2, 123456L, 3, 7));
        });

        List<LessonStar> mine = io(() -> stars.queryItems(7, 3));
        assertEquals(2, mine.size());
        for (LessonStar star : mine) {
            assertEquals(star.lessonId == 101 ? 3 : 2, star.starCount);
        }
        assertEquals(123456L, io(() -> times.queryRecord(7, 3, 2)).updateTime);
        assertNull(io(() -> times.queryRecord(7, 3, 1)));
    }

    /** A file whose identity row is gone is checked column by column against the schema on open. */
    @Test
    public void fileWithoutIdentityPassesSchemaCheck() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A row is written first, so the file exists and holds data before it is changed by hand.
        run(() -> CourseCardDatabase.getInstance(context).getLessonStarDao().insert(new LessonStar(7, 3, 11, 21, 101, 2)));
        // The database is reset before the raw edit, so the next getInstance opens the changed
        // file.
        reset.resetNow();
        try (SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("course_card.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // room_master_table holds the identity hash that Room compares on open; without it,
            // Room checks the tables against the schema itself.
            raw.execSQL("DROP TABLE room_master_table");
        }

        List<LessonStar> stars = io(() -> CourseCardDatabase.getInstance(context).getLessonStarDao().queryItems(7, 3));
        // The row written before the edit is still readable after the file is reopened.
        assertEquals(2, stars.get(0).starCount);
    }
}
