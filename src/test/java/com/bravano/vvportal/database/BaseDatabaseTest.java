/*
 * Tests the Room BaseDatabase against a fresh store for each test, using the StorageReset rule.
 * The org DAO is exercised by inserting rows for two members, then querying and deleting them per
 * member. A version 1 file written by hand with raw SQLite is then opened, to check that the
 * upgrade to version 2 keeps the old rows and adds the training table. DAO work runs through
 * DbTestSupport.io or its results are awaited through it, since Room by default rejects queries
 * made on the main thread.
 */
package com.bravano.vvportal.database;

import static com.bravano.vvportal.database.DbTestSupport.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.training.datasource.TrainingBean;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BaseDatabase apart from the other Room databases: its beans wait on BaseApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDatabaseTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule
    public StorageReset reset = new StorageReset(BaseDatabase.class);

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void orgListIsReplacedPerMember() throws Exception {
        // io returns the value of its block, so the block returns null after the assertions have
        // run inside it.
        io(() -> {
            orgList();
            return null;
        });
    }

    private void orgList() {
        OrgDao dao = BaseDatabase.getInstance(context).orgDao();
        // Three orgs are inserted: two for member 7 and one for member 8.
        dao.insertAll(Arrays.asList(org(1, "一中", 7, 1), org(2, "二中", 7, 0), org(3, "三中", 8, 0)));
        List<OrgBean> orgs = dao.findByUserId(7);
        assertEquals(2, orgs.size());
        assertEquals("一中", orgs.get(0).getOrgName());
        // The stored department string comes back split into "a" and "b".
        assertEquals(Arrays.asList("a", "b"), orgs.get(0).getDepartments());
        // A default flag of 1 makes isDefault true; org 2's flag of 0 does not.
        assertTrue(orgs.get(0).isDefault());
        // The delete takes only member 7's rows, and member 8's row stays.
        dao.deleteByUserId(7);
        assertEquals(0, dao.findByUserId(7).size());
        assertEquals(1, dao.findByUserId(8).size());
    }

    /**
     * A version 1 file (OrgBean without enterpriseId, no TrainingBean) opens at version 2 with its
     * rows kept and the new table usable.
     */
    @Test
    public void baseDatabaseVersionOneFileIsMigrated() throws Exception {
        // The file name must match the one BaseDatabase opens, or Room would create a new database
        // instead of upgrading this one.
        File file = context.getDatabasePath("vvp_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This is the version 1 OrgBean table, which has no enterpriseId column.
        old.execSQL("CREATE TABLE IF NOT EXISTS `OrgBean` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orgId` INTEGER NOT NULL, `orgIdf` TEXT, `orgName` TEXT, `pageId` INTEGER NOT NULL, `tabName` TEXT, `tabImage` TEXT, `tabSelectedImage` TEXT, `departmentStr` TEXT, `memberId` INTEGER NOT NULL, `enable` INTEGER NOT NULL)");
        old.execSQL("CREATE INDEX IF NOT EXISTS `index_OrgBean_memberId` ON `OrgBean` (`memberId`)");
        old.execSQL("CREATE TABLE IF NOT EXISTS `ApiTime` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("INSERT INTO OrgBean(orgId,orgIdf,orgName,pageId,memberId,enable) VALUES(5,'o5','五中',1,7,1)");
        // Marking the file as version 1 makes Room run its upgrade when it opens the file.
        old.setVersion(1);
        old.close();

        BaseDatabase db = BaseDatabase.getInstance(context);
        List<OrgBean> orgs = io(() -> db.orgDao().findByUserId(7));
        assertEquals(1, orgs.size());
        assertEquals("五中", orgs.get(0).getOrgName());
        // A row carried over from version 1 gets an enterpriseId of -1.
        assertEquals(-1, orgs.get(0).getEnterpriseId());
        int trainings = io(() -> {
            // There is no training table in version 1, so a working insert and read show the
            // upgrade created it.
            db.trainingDao().insert(new TrainingBean(7, 3, 11, "t11", "培训", 1L, 2L, 3L, "组", 1, "c1", 21, "b21", "", 1));
            return db.trainingDao().findAll(7, 3).size();
        });
        assertEquals(1, trainings);
    }

    private static OrgBean org(int orgId, String name, int memberId, int defaultFlag) {
        // The department names are joined by the separator that getDepartments splits on.
        return new OrgBean(orgId, "o" + orgId, name, 0, 1, "tab", "i.png", "s.png", "a&qiuheti&b", memberId, defaultFlag);
    }
}
