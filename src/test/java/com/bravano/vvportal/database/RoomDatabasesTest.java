/*
 * Stores rows in three Room databases and reads them back: ads with their skip rules, a user's
 * classroom bindings with period sets and lessons, and playback positions. Each test takes its
 * database from getInstance with the Robolectric application. It puts all its DAO calls in one io
 * block, which runs them on DbTestSupport's single worker thread and hands the results back to the
 * test thread for the asserts. The StorageReset rule closes and drops the three databases'
 * singletons before and after each test, so no rows carry over.
 */
package com.bravano.vvportal.database;

import static com.bravano.vvportal.database.DbTestSupport.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.database.model.BookAD;
import com.bravano.vvportal.database.model.BookADRule;
import com.bravano.vvportal.entity.ClassroomBook;
import com.bravano.vvportal.entity.PeriodSetLesson;
import com.bravano.vvportal.entity.PeriodSetWrapper;
import com.bravano.vvportal.entity.UserClassroom;
import com.bravano.vvportal.record.RecordDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class RoomDatabasesTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    /**
     * Lists every database class this test opens; a class left out would keep its instance from an
     * earlier test.
     */
    @Rule
    public StorageReset reset = new StorageReset(ADDatabase.class, ClassroomDatabase.class, RecordDatabase.class);

    private final Context context = RuntimeEnvironment.getApplication();

    /** Ads by id and their skip rules by book and chapter. */
    @Test
    public void adDatabaseRoundTrip() throws Exception {
        BookAD ad = new BookAD();
        ad.id = 4;
        ad.url = "http://127.0.0.1/ad.mp4";
        ad.duration = 15;
        // The rule is keyed by book 7 and chapter 1; the lookup of chapter 0 for the same book
        // returns null, so both parts of the key must match.
        BookADRule rule = new BookADRule();
        rule.bookId = 7;
        rule.bookCId = 1;
        rule.skipStatus = 1;
        ADDatabase db = ADDatabase.getInstance(context);
        // All three results come back in one List<Object>, in the order asked, which is why the
        // asserts below cast each element.
        List<Object> found = io(() -> {
            db.bookAdDao().insertAll(Arrays.asList(ad));
            db.bookAdRuleDao().insert(rule);
            return Arrays.asList(db.bookAdDao().findById(4), db.bookAdRuleDao().find(7, 1), db.bookAdRuleDao().find(7, 0));
        });
        assertEquals("http://127.0.0.1/ad.mp4", ((BookAD) found.get(0)).url);
        assertEquals(15, ((BookAD) found.get(0)).duration);
        assertEquals(1, ((BookADRule) found.get(1)).skipStatus);
        assertNull(found.get(2));
    }

    /**
     * The lookups BookStoreActivity makes to find a book's classroom: the stored binding, the
     * user's classrooms, their period sets and the books in each set.
     */
    @Test
    public void classroomLookups() throws Exception {
        ClassroomDatabase db = ClassroomDatabase.getInstance(context);
        List<Object> found = io(() -> {
            // Two bindings share user 5, book 100 and company 9 but name classrooms 31 and 32; the
            // find below is expected to return 32, the one stored second.
            db.classroomBookDao().insert(new ClassroomBook(5, 100, 9, 31));
            db.classroomBookDao().insert(new ClassroomBook(5, 100, 9, 32));
            UserClassroom joined = new UserClassroom();
            joined.userId = 5;
            joined.classroomId = 32;
            db.classroomMemberDao().insertAll(Arrays.asList(joined));
            PeriodSetWrapper set = new PeriodSetWrapper();
            set.id = 32;
            // A chargeType of 1 makes isFree return false, as checked below.
            set.chargeType = 1;
            // Set 33 is stored but not asked for, so findByClassroomIds with only 32 must return
            // exactly one set.
            PeriodSetWrapper other = new PeriodSetWrapper();
            other.id = 33;
            db.periodSetWrapperDao().insertAll(Arrays.asList(set, other));
            PeriodSetLesson lesson = new PeriodSetLesson();
            lesson.periodSetId = 32;
            lesson.bookId = 100;
            lesson.companyId = 9;
            db.periodSetDao().insertAll(Arrays.asList(lesson));
            return Arrays.asList(db.classroomBookDao().find(5, 100, 9), db.classroomBookDao().find(5, 100, 8),
                    db.classroomMemberDao().findByUser(5), db.periodSetWrapperDao().findByClassroomIds(Arrays.asList(32)),
                    db.periodSetDao().findLessons(32));
        });
        assertEquals(32, ((ClassroomBook) found.get(0)).classroomId);
        assertNull(found.get(1));
        assertEquals(32, ((List<UserClassroom>) found.get(2)).get(0).classroomId);
        List<PeriodSetWrapper> sets = (List<PeriodSetWrapper>) found.get(3);
        assertEquals(1, sets.size());
        assertTrue(!sets.get(0).isFree());
        assertEquals(100, ((List<PeriodSetLesson>) found.get(4)).get(0).bookId);
    }

    @Test
    public void playbackRecordRoundTrip() throws Exception {
        RecordDatabase.PlaybackDao dao = RecordDatabase.getInstance(context).getPlaybackDao();
        int[] found = io(() -> {
            // Two saves under the same key 1, 2, 3: the later position 41 is the one read back,
            // and key 1, 2, 4, never saved, reads as 0 rather than failing.
            dao.saveRecord(1, 2, 3, 40);
            dao.saveRecord(1, 2, 3, 41);
            return new int[]{dao.findRecord(1, 2, 3), dao.findRecord(1, 2, 4)};
        });
        assertEquals(41, found[0]);
        assertEquals(0, found[1]);
    }

}
