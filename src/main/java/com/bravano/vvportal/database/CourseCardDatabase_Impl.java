/*
 * Builds and runs the SQLite store behind CourseCardDatabase through the Room library. It creates
 * eleven tables and their indices, checks an existing file's schema against the expected layout,
 * and hands out one shared DAO per data area. Room's open helper decides the order of calls: a new
 * file gets createAllTables and then onCreate, every open runs onOpen, and a migration is wrapped
 * by onPreMigrate, onValidateSchema and onPostMigrate. A destructive rebuild runs dropAllTables
 * before createAllTables. The DAO getters, clearAllTables and the invalidation tracker all work
 * against the same eleven table names and the connection kept by the Room base class.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import com.bravano.vvportal.course.datasource.local.CourseApiTimeDao;
import com.bravano.vvportal.course.datasource.local.CourseApiTimeDaoImpl;
import com.bravano.vvportal.course.datasource.local.CourseCardCollectDao;
import com.bravano.vvportal.course.datasource.local.CourseCardCollectDaoImpl;
import com.bravano.vvportal.course.datasource.local.CourseCardGroupDao;
import com.bravano.vvportal.course.datasource.local.CourseCardGroupDaoImpl;
import com.bravano.vvportal.course.datasource.local.CourseCardItemDao;
import com.bravano.vvportal.course.datasource.local.CourseCardItemDaoImpl;
import com.bravano.vvportal.course.datasource.local.CourseCardRecordDao;
import com.bravano.vvportal.course.datasource.local.CourseCardRecordDaoImpl;
import com.bravano.vvportal.course.datasource.local.CourseLessonRecordDao;
import com.bravano.vvportal.course.datasource.local.CourseLessonRecordDaoImpl;
import com.bravano.vvportal.course.datasource.local.ExamCollectDao;
import com.bravano.vvportal.course.datasource.local.ExamCollectDaoImpl;
import com.bravano.vvportal.course.datasource.local.LessonStarDao;
import com.bravano.vvportal.course.datasource.local.LessonStarDaoImpl;
import com.bravano.vvportal.course.datasource.local.RelCourseItemGroupDao;
import com.bravano.vvportal.course.datasource.local.RelCourseItemGroupDaoImpl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds nine lazily built DAOs in volatile fields. Each DAO is created at most once per instance,
 * under the instance lock, and is then reused for as long as this database object lives.
 */
public final class CourseCardDatabase_Impl extends CourseCardDatabase {
    /**
     * volatile lets the lock-free null check in each getter see a DAO that another thread finished
     * building under the lock. Without it, a thread could get a reference before the object's
     * construction is visible to it.
     */
    private volatile CourseCardGroupDao groupDao;

    private volatile CourseCardItemDao itemDao;

    private volatile RelCourseItemGroupDao relItemGroupDao;

    private volatile CourseCardCollectDao collectDao;

    /**
     * Holds the CourseApiTimeDaoImpl built and returned by getPptItemDao.
     */
    private volatile CourseApiTimeDao pptItemDao;

    private volatile CourseLessonRecordDao lessonRecordDao;

    private volatile CourseCardRecordDao cardRecordDao;

    private volatile ExamCollectDao examCollectDao;

    private volatile LessonStarDao lessonStarDao;

    /**
     * Room calls this once when it sets up the database. It wraps the table-level callbacks below
     * in a RoomOpenHelper and returns the SQLite helper that opens the actual file.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(3) ties this schema to version 3. The two strings after the delegate are the
        // identity hash and the legacy hash. Room compares the value stored in room_master_table
        // with them and refuses to open a file that matches neither, so the first one must stay
        // equal to the value written in createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every statement uses IF NOT EXISTS, so a file that already has some tables keeps
                // them and only gains the missing ones. course_card_group is keyed on the pair
                // (groupId, libraryId): groupId 5 in library 1 and groupId 5 in library 2 are two
                // separate rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_group` (`groupId` INTEGER NOT NULL, `groupIdentify` TEXT, `libraryId` INTEGER NOT NULL, `groupName` TEXT, `groupDesc` TEXT, `groupOnline` INTEGER NOT NULL, `groupDeleted` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `groupFilterType` INTEGER NOT NULL, `groupCoverUrl` TEXT, `groupCoverPadXUrl` TEXT, `groupCoverPadYUrl` TEXT, `companyId` INTEGER NOT NULL, `groupIntro` TEXT, `groupIntro2` TEXT, `signIdf` TEXT, `cardIndexZip` TEXT, `cardDetailZip` TEXT, `headerZip` TEXT, `footerZip` TEXT, `ossPath` TEXT, `encryptType` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `libraryId`))");
                // Plain, non-unique index on updateTime. Its name and column must equal the Index
                // entry built in onValidateSchema, or validation fails.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_course_card_group_updateTime` ON `course_card_group` (`updateTime`)");
                // _id is AUTOINCREMENT, so SQLite hands out rising ids and does not reuse the ids
                // of deleted rows. No uniqueness is placed on bookId, lessonId or groupId, so the
                // same link can be stored twice.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_course_lesson_group` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `libraryId` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_rel_course_lesson_group_bookId_lessonId` ON `rel_course_lesson_group` (`bookId`, `lessonId`)");
                // course_card_item is keyed on (libraryId, itemId) in that order.
                // course_card_group lists groupId first, so the key order differs between the two
                // tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_item` (`libraryId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `itemName` TEXT, `itemIdentify` TEXT, `signIdf` TEXT, `positionStr` TEXT, `zipUrl` TEXT, `frontListenStatus` INTEGER NOT NULL, `frontRecordTime` INTEGER NOT NULL, `frontListenFile` TEXT, `backListenStatus` INTEGER NOT NULL, `backRecordTime` INTEGER NOT NULL, `backListenFile` TEXT, `front` INTEGER NOT NULL, `back` INTEGER NOT NULL, `ossPath` TEXT, PRIMARY KEY(`libraryId`, `itemId`))");
                // Link rows between items and groups. Apart from _id there is no uniqueness; the
                // index created next on (libraryId, groupId) only speeds up lookups by group.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_course_item_group` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `libraryId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_rel_course_item_group_libraryId_groupId` ON `rel_course_item_group` (`libraryId`, `groupId`)");
                // course_card_collect is keyed on (collectId, userId), so bookId, libraryId,
                // groupId and itemId may repeat across rows. The three single-column indices that
                // follow serve lookups on bookId, libraryId and itemId separately.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_collect` (`bookId` INTEGER NOT NULL, `libraryId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `collectId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`collectId`, `userId`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_course_card_collect_bookId` ON `course_card_collect` (`bookId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_course_card_collect_libraryId` ON `course_card_collect` (`libraryId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_course_card_collect_itemId` ON `course_card_collect` (`itemId`)");
                // One row per (courseId, userId). A second row for the same pair collides with the
                // key, so each user has at most one stored unitIndex, pageIndex and lessonId per
                // course.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_lesson_record` (`courseId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `unitIndex` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, PRIMARY KEY(`courseId`, `userId`))");
                // The key adds lessonId as a third column. A user can therefore hold one cardIndex
                // and cardSize pair per lesson within the same course.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_record` (`courseId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `cardIndex` INTEGER NOT NULL, `cardSize` INTEGER NOT NULL, PRIMARY KEY(`courseId`, `userId`, `lessonId`))");
                // All five id columns form the key, so starCount is stored once per combination of
                // bookId, userId, examId, libId and lessonId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lesson_star` (`bookId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `examId` INTEGER NOT NULL, `libId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `starCount` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`, `examId`, `libId`, `lessonId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `exam_collect` (`bookId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `card` INTEGER NOT NULL, `test` INTEGER NOT NULL, `wrongTest` INTEGER NOT NULL, `testUrl` TEXT, `errUrl` TEXT, PRIMARY KEY(`bookId`, `userId`))");
                // The key order (userId, bookId, apiId) differs from the column order, in which
                // apiId comes first. onValidateSchema mirrors this by giving apiId key position 3,
                // userId 1 and bookId 2.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_api_time` (`apiId` INTEGER NOT NULL, `reqTime` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `apiId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_ppt_item` (`libraryId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `itemName` TEXT, `itemIdentify` TEXT, `signIdf` TEXT, `positionStr` TEXT, `zipUrl` TEXT, `thumbImg` TEXT, `subLibId` INTEGER NOT NULL, `paintStatus` INTEGER NOT NULL, `flowerStatus` INTEGER NOT NULL, `audioArrStr` TEXT, `videoArrStr` TEXT, `ossPath` TEXT, PRIMARY KEY(`libraryId`, `itemId`))");
                // room_master_table is Room's own bookkeeping table. It does not appear in
                // dropAllTables, clearAllTables or the tracker's table list, so it survives both a
                // drop and a clear.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with the fixed id 42 keeps a single row. Running this again
                // after a drop overwrites the stored hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0f9fff30575d5047a7cd540b4eea82bc')");
            }

            // Drops the same eleven tables that createAllTables makes, losing their data, and then
            // tells each registered callback that a destructive migration happened. Room follows
            // this with createAllTables to rebuild them empty.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `course_card_group`");
                _db.execSQL("DROP TABLE IF EXISTS `rel_course_lesson_group`");
                _db.execSQL("DROP TABLE IF EXISTS `course_card_item`");
                _db.execSQL("DROP TABLE IF EXISTS `rel_course_item_group`");
                _db.execSQL("DROP TABLE IF EXISTS `course_card_collect`");
                _db.execSQL("DROP TABLE IF EXISTS `course_lesson_record`");
                _db.execSQL("DROP TABLE IF EXISTS `course_card_record`");
                _db.execSQL("DROP TABLE IF EXISTS `lesson_star`");
                _db.execSQL("DROP TABLE IF EXISTS `exam_collect`");
                _db.execSQL("DROP TABLE IF EXISTS `course_api_time`");
                _db.execSQL("DROP TABLE IF EXISTS `course_ppt_item`");
                // mCallbacks comes from the Room base class and is null when no callbacks were
                // registered, hence the check. The loop calls the callbacks in list order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a brand-new file and only forwards the event, so
            // registered callbacks see tables that already exist but are empty.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, including the first one after onCreate.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection in the base class first, so the tracker setup and the
                // callbacks that follow can reach it.
                mDatabase = _db;
                // Prepares the invalidation tracker made in createInvalidationTracker on this
                // connection, before the user callbacks get the database.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs before any migration step.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes the triggers Room uses to keep FTS tables in sync, so that migration
                // statements do not fire them.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Left empty. No FTS tables are declared in createInvalidationTracker, so after a
            // migration there are no sync triggers to put back.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected layout of each table, reads the real layout from the file with
            // TableInfo.read, and returns a failed result for the first table that differs. Room
            // then refuses to open the file and shows the Expected and Found descriptions. Tables
            // are checked in a fixed order and the method stops at the first mismatch, so a second
            // broken table only shows up once the first one matches.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The size hint of 23 equals the number of columns put below. A wrong hint only
                // changes how the map resizes, not the outcome of the check.
                final HashMap<String, TableInfo.Column> _columnsCourseCardGroup = new HashMap<String, TableInfo.Column>(23);
                // The Column arguments are name, declared type, not-null flag, position in the
                // primary key (0 when the column is not in it, otherwise 1-based), default value
                // and origin. groupId gets 1 and libraryId gets 2 because the key is PRIMARY
                // KEY(groupId, libraryId). In this table every INTEGER column is NOT NULL and
                // carries true, and every TEXT column is nullable and carries false.
                _columnsCourseCardGroup.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupIdentify", new TableInfo.Column("groupIdentify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupDesc", new TableInfo.Column("groupDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupOnline", new TableInfo.Column("groupOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupDeleted", new TableInfo.Column("groupDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupFilterType", new TableInfo.Column("groupFilterType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupCoverUrl", new TableInfo.Column("groupCoverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupCoverPadXUrl", new TableInfo.Column("groupCoverPadXUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupCoverPadYUrl", new TableInfo.Column("groupCoverPadYUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupIntro", new TableInfo.Column("groupIntro", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("groupIntro2", new TableInfo.Column("groupIntro2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("signIdf", new TableInfo.Column("signIdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("cardIndexZip", new TableInfo.Column("cardIndexZip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("cardDetailZip", new TableInfo.Column("cardDetailZip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("headerZip", new TableInfo.Column("headerZip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("footerZip", new TableInfo.Column("footerZip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("ossPath", new TableInfo.Column("ossPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardGroup.put("encryptType", new TableInfo.Column("encryptType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys are declared, so the expected set is empty. A foreign key added
                // to the live table would make the sets differ and fail validation.
                final HashSet<TableInfo.ForeignKey> _foreignKeysCourseCardGroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCourseCardGroup = new HashSet<TableInfo.Index>(1);
                // The arguments are the index name, a uniqueness flag and the column list. false
                // here means a plain, non-unique index, matching the CREATE INDEX statement.
                _indicesCourseCardGroup.add(new TableInfo.Index("index_course_card_group_updateTime", false, Arrays.asList("updateTime")));
                final TableInfo _infoCourseCardGroup = new TableInfo("course_card_group", _columnsCourseCardGroup, _foreignKeysCourseCardGroup, _indicesCourseCardGroup);
                // Reads the live table's columns, keys and indices from the open file.
                final TableInfo _existingCourseCardGroup = TableInfo.read(_db, "course_card_group");
                // Everything compared above must match: a column type, a not-null flag or a key
                // position that differs makes the whole table fail.
                if (! _infoCourseCardGroup.equals(_existingCourseCardGroup)) {
                    // The message names the table together with its entity class and prints both
                    // descriptions, which is what appears when opening the file fails.
                    return new RoomOpenHelper.ValidationResult(false, "course_card_group(com.bravano.vvportal.course.datasource.local.CourseCardGroup).\n"
                            + " Expected:\n" + _infoCourseCardGroup + "\n"
                            + " Found:\n" + _existingCourseCardGroup);
                }
                final HashMap<String, TableInfo.Column> _columnsRelCourseLessonGroup = new HashMap<String, TableInfo.Column>(5);
                // _id is the only key column, at position 1. All other columns of this link table
                // are NOT NULL integers with position 0.
                _columnsRelCourseLessonGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRelCourseLessonGroup.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRelCourseLessonGroup.put("lessonId", new TableInfo.Column("lessonId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRelCourseLessonGroup.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRelCourseLessonGroup.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRelCourseLessonGroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRelCourseLessonGroup = new HashSet<TableInfo.Index>(1);
                // Two-column index listed as bookId and then lessonId. The column order must match
                // the CREATE INDEX statement.
                _indicesRelCourseLessonGroup.add(new TableInfo.Index("index_rel_course_lesson_group_bookId_lessonId", false, Arrays.asList("bookId", "lessonId")));
                final TableInfo _infoRelCourseLessonGroup = new TableInfo("rel_course_lesson_group", _columnsRelCourseLessonGroup, _foreignKeysRelCourseLessonGroup, _indicesRelCourseLessonGroup);
                final TableInfo _existingRelCourseLessonGroup = TableInfo.read(_db, "rel_course_lesson_group");
                if (! _infoRelCourseLessonGroup.equals(_existingRelCourseLessonGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "rel_course_lesson_group(com.bravano.vvportal.course.datasource.local.RelCourseLessonGroup).\n"
                            + " Expected:\n" + _infoRelCourseLessonGroup + "\n"
                            + " Found:\n" + _existingRelCourseLessonGroup);
                }
                final HashMap<String, TableInfo.Column> _columnsCourseCardItem = new HashMap<String, TableInfo.Column>(16);
                // Key positions 1 and 2 follow PRIMARY KEY(libraryId, itemId). Swapping them would
                // describe a different key and fail against the file.
                _columnsCourseCardItem.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("itemName", new TableInfo.Column("itemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("itemIdentify", new TableInfo.Column("itemIdentify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("signIdf", new TableInfo.Column("signIdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("positionStr", new TableInfo.Column("positionStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("frontListenStatus", new TableInfo.Column("frontListenStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("frontRecordTime", new TableInfo.Column("frontRecordTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("frontListenFile", new TableInfo.Column("frontListenFile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("backListenStatus", new TableInfo.Column("backListenStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("backRecordTime", new TableInfo.Column("backRecordTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("backListenFile", new TableInfo.Column("backListenFile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("front", new TableInfo.Column("front", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("back", new TableInfo.Column("back", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardItem.put("ossPath", new TableInfo.Column("ossPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCourseCardItem = new HashSet<TableInfo.ForeignKey>(0);
                // Empty index set, because no CREATE INDEX statement targets course_card_item.
                final HashSet<TableInfo.Index> _indicesCourseCardItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCourseCardItem = new TableInfo("course_card_item", _columnsCourseCardItem, _foreignKeysCourseCardItem, _indicesCourseCardItem);
                final TableInfo _existingCourseCardItem = TableInfo.read(_db, "course_card_item");
                if (! _infoCourseCardItem.equals(_existingCourseCardItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_card_item(com.bravano.vvportal.course.datasource.local.CourseCardItem).\n"
                            + " Expected:\n" + _infoCourseCardItem + "\n"
                            + " Found:\n" + _existingCourseCardItem);
                }
                final HashMap<String, TableInfo.Column> _columnsRelCourseItemGroup = new HashMap<String, TableInfo.Column>(4);
                // _id is again the sole key column at position 1. The next three columns are
                // required integers with no key position.
                _columnsRelCourseItemGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRelCourseItemGroup.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRelCourseItemGroup.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRelCourseItemGroup.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRelCourseItemGroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRelCourseItemGroup = new HashSet<TableInfo.Index>(1);
                // The index on (libraryId, groupId) must keep that column order to match its
                // CREATE INDEX statement.
                _indicesRelCourseItemGroup.add(new TableInfo.Index("index_rel_course_item_group_libraryId_groupId", false, Arrays.asList("libraryId", "groupId")));
                final TableInfo _infoRelCourseItemGroup = new TableInfo("rel_course_item_group", _columnsRelCourseItemGroup, _foreignKeysRelCourseItemGroup, _indicesRelCourseItemGroup);
                final TableInfo _existingRelCourseItemGroup = TableInfo.read(_db, "rel_course_item_group");
                if (! _infoRelCourseItemGroup.equals(_existingRelCourseItemGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "rel_course_item_group(com.bravano.vvportal.course.datasource.local.RelCourseItemGroup).\n"
                            + " Expected:\n" + _infoRelCourseItemGroup + "\n"
                            + " Found:\n" + _existingRelCourseItemGroup);
                }
                // Seven columns. Only collectId and userId take part in the key.
                final HashMap<String, TableInfo.Column> _columnsCourseCardCollect = new HashMap<String, TableInfo.Column>(7);
                _columnsCourseCardCollect.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardCollect.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardCollect.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardCollect.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // collectId and userId get key positions 1 and 2 although they are the fifth and
                // sixth columns. The position follows the PRIMARY KEY clause, not the column
                // order.
                _columnsCourseCardCollect.put("collectId", new TableInfo.Column("collectId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardCollect.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardCollect.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCourseCardCollect = new HashSet<TableInfo.ForeignKey>(0);
                // Three single-column indices are expected, one each for bookId, libraryId and
                // itemId, matching the three CREATE INDEX statements for this table.
                final HashSet<TableInfo.Index> _indicesCourseCardCollect = new HashSet<TableInfo.Index>(3);
                _indicesCourseCardCollect.add(new TableInfo.Index("index_course_card_collect_bookId", false, Arrays.asList("bookId")));
                _indicesCourseCardCollect.add(new TableInfo.Index("index_course_card_collect_libraryId", false, Arrays.asList("libraryId")));
                _indicesCourseCardCollect.add(new TableInfo.Index("index_course_card_collect_itemId", false, Arrays.asList("itemId")));
                final TableInfo _infoCourseCardCollect = new TableInfo("course_card_collect", _columnsCourseCardCollect, _foreignKeysCourseCardCollect, _indicesCourseCardCollect);
                final TableInfo _existingCourseCardCollect = TableInfo.read(_db, "course_card_collect");
                if (! _infoCourseCardCollect.equals(_existingCourseCardCollect)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_card_collect(com.bravano.vvportal.course.datasource.local.CourseCardCollect).\n"
                            + " Expected:\n" + _infoCourseCardCollect + "\n"
                            + " Found:\n" + _existingCourseCardCollect);
                }
                // Two-column key (courseId, userId). The remaining three columns hold the stored
                // position and are required integers.
                final HashMap<String, TableInfo.Column> _columnsCourseLessonRecord = new HashMap<String, TableInfo.Column>(5);
                _columnsCourseLessonRecord.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseLessonRecord.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseLessonRecord.put("unitIndex", new TableInfo.Column("unitIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseLessonRecord.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseLessonRecord.put("lessonId", new TableInfo.Column("lessonId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCourseLessonRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCourseLessonRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCourseLessonRecord = new TableInfo("course_lesson_record", _columnsCourseLessonRecord, _foreignKeysCourseLessonRecord, _indicesCourseLessonRecord);
                final TableInfo _existingCourseLessonRecord = TableInfo.read(_db, "course_lesson_record");
                if (! _infoCourseLessonRecord.equals(_existingCourseLessonRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_lesson_record(com.bravano.vvportal.course.datasource.local.CourseLessonRecord).\n"
                            + " Expected:\n" + _infoCourseLessonRecord + "\n"
                            + " Found:\n" + _existingCourseLessonRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsCourseCardRecord = new HashMap<String, TableInfo.Column>(5);
                _columnsCourseCardRecord.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardRecord.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                // lessonId is third in the key, behind courseId and userId, as in the create
                // statement.
                _columnsCourseCardRecord.put("lessonId", new TableInfo.Column("lessonId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardRecord.put("cardIndex", new TableInfo.Column("cardIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseCardRecord.put("cardSize", new TableInfo.Column("cardSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCourseCardRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCourseCardRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCourseCardRecord = new TableInfo("course_card_record", _columnsCourseCardRecord, _foreignKeysCourseCardRecord, _indicesCourseCardRecord);
                final TableInfo _existingCourseCardRecord = TableInfo.read(_db, "course_card_record");
                if (! _infoCourseCardRecord.equals(_existingCourseCardRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_card_record(com.bravano.vvportal.course.datasource.local.CourseCardRecord).\n"
                            + " Expected:\n" + _infoCourseCardRecord + "\n"
                            + " Found:\n" + _existingCourseCardRecord);
                }
                // Five key columns at positions 1 to 5, in the order of the PRIMARY KEY clause.
                // starCount is the only column outside the key.
                final HashMap<String, TableInfo.Column> _columnsLessonStar = new HashMap<String, TableInfo.Column>(6);
                _columnsLessonStar.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLessonStar.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLessonStar.put("examId", new TableInfo.Column("examId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                // This table uses libId, not libraryId as the other tables do. The name must match
                // the create statement exactly.
                _columnsLessonStar.put("libId", new TableInfo.Column("libId", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLessonStar.put("lessonId", new TableInfo.Column("lessonId", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLessonStar.put("starCount", new TableInfo.Column("starCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLessonStar = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLessonStar = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLessonStar = new TableInfo("lesson_star", _columnsLessonStar, _foreignKeysLessonStar, _indicesLessonStar);
                final TableInfo _existingLessonStar = TableInfo.read(_db, "lesson_star");
                if (! _infoLessonStar.equals(_existingLessonStar)) {
                    return new RoomOpenHelper.ValidationResult(false, "lesson_star(com.bravano.vvportal.course.datasource.local.LessonStar).\n"
                            + " Expected:\n" + _infoLessonStar + "\n"
                            + " Found:\n" + _existingLessonStar);
                }
                // Keyed on (bookId, userId). The three integer flags are required, while the two
                // URL columns may be null.
                final HashMap<String, TableInfo.Column> _columnsExamCollect = new HashMap<String, TableInfo.Column>(7);
                _columnsExamCollect.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExamCollect.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExamCollect.put("card", new TableInfo.Column("card", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExamCollect.put("test", new TableInfo.Column("test", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExamCollect.put("wrongTest", new TableInfo.Column("wrongTest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // testUrl and errUrl are the only nullable columns of exam_collect, so they are
                // the only ones that carry false.
                _columnsExamCollect.put("testUrl", new TableInfo.Column("testUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExamCollect.put("errUrl", new TableInfo.Column("errUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysExamCollect = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesExamCollect = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoExamCollect = new TableInfo("exam_collect", _columnsExamCollect, _foreignKeysExamCollect, _indicesExamCollect);
                final TableInfo _existingExamCollect = TableInfo.read(_db, "exam_collect");
                if (! _infoExamCollect.equals(_existingExamCollect)) {
                    return new RoomOpenHelper.ValidationResult(false, "exam_collect(com.bravano.vvportal.course.datasource.local.ExamCollect).\n"
                            + " Expected:\n" + _infoExamCollect + "\n"
                            + " Found:\n" + _existingExamCollect);
                }
                // Four columns, three of them in the key.
                final HashMap<String, TableInfo.Column> _columnsCourseApiTime = new HashMap<String, TableInfo.Column>(4);
                // apiId is the first column but third in the key, as set by PRIMARY KEY(userId,
                // bookId, apiId).
                _columnsCourseApiTime.put("apiId", new TableInfo.Column("apiId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseApiTime.put("reqTime", new TableInfo.Column("reqTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseApiTime.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCourseApiTime.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCourseApiTime = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCourseApiTime = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCourseApiTime = new TableInfo("course_api_time", _columnsCourseApiTime, _foreignKeysCourseApiTime, _indicesCourseApiTime);
                final TableInfo _existingCourseApiTime = TableInfo.read(_db, "course_api_time");
                if (! _infoCourseApiTime.equals(_existingCourseApiTime)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_api_time(com.bravano.vvportal.course.datasource.local.CourseAPITime).\n"
                            + " Expected:\n" + _infoCourseApiTime + "\n"
                            + " Found:\n" + _existingCourseApiTime);
                }
                // Last table checked. It shares libraryId, itemId and several text columns with
                // course_card_item, but it is validated against its own layout, which includes
                // subLibId and the two status columns.
                final HashMap<String, TableInfo.Column> _columnsCoursePptItem = new HashMap<String, TableInfo.Column>(14);
                _columnsCoursePptItem.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("itemName", new TableInfo.Column("itemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("itemIdentify", new TableInfo.Column("itemIdentify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("signIdf", new TableInfo.Column("signIdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("positionStr", new TableInfo.Column("positionStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("thumbImg", new TableInfo.Column("thumbImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // subLibId, paintStatus and flowerStatus are required integers outside the key.
                _columnsCoursePptItem.put("subLibId", new TableInfo.Column("subLibId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("paintStatus", new TableInfo.Column("paintStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("flowerStatus", new TableInfo.Column("flowerStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("audioArrStr", new TableInfo.Column("audioArrStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("videoArrStr", new TableInfo.Column("videoArrStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCoursePptItem.put("ossPath", new TableInfo.Column("ossPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCoursePptItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCoursePptItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCoursePptItem = new TableInfo("course_ppt_item", _columnsCoursePptItem, _foreignKeysCoursePptItem, _indicesCoursePptItem);
                final TableInfo _existingCoursePptItem = TableInfo.read(_db, "course_ppt_item");
                if (! _infoCoursePptItem.equals(_existingCoursePptItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_ppt_item(com.bravano.vvportal.course.datasource.local.CoursePPTItem).\n"
                            + " Expected:\n" + _infoCoursePptItem + "\n"
                            + " Found:\n" + _existingCoursePptItem);
                }
                // Reached only when all eleven tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0f9fff30575d5047a7cd540b4eea82bc", "45bff038bd90c7b454237bf4a62b025b");
        // Builds the plain SQLite helper configuration from the Room configuration's context and
        // file name, with the Room callback attached. Through that callback the schema methods
        // above run whenever the file is created, upgraded or opened.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory supplied in the Room configuration decides which SQLite implementation
        // actually opens the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the eleven tables whose changes the tracker reports to observers. Both maps are empty:
     * no table has an FTS shadow table, and no database view is mapped to source tables. A table
     * has to appear in this list for its changes to be tracked.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "course_card_group","rel_course_lesson_group","course_card_item","rel_course_item_group","course_card_collect","course_lesson_record","course_card_record","lesson_star","exam_collect","course_api_time","course_ppt_item");
    }

    /**
     * Empties all eleven tables in a single transaction, then checkpoints the write-ahead log and
     * compacts the file. room_master_table is left untouched, so the schema identity survives.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the Room builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        // Getting the writable database may open the file first, which runs the open-helper
        // callbacks above.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Uses the base-class transaction methods instead of the raw connection, so that
            // Room's own bookkeeping, including the invalidation tracker, sees the deletes.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `course_card_group`");
            _db.execSQL("DELETE FROM `rel_course_lesson_group`");
            _db.execSQL("DELETE FROM `course_card_item`");
            _db.execSQL("DELETE FROM `rel_course_item_group`");
            _db.execSQL("DELETE FROM `course_card_collect`");
            _db.execSQL("DELETE FROM `course_lesson_record`");
            _db.execSQL("DELETE FROM `course_card_record`");
            _db.execSQL("DELETE FROM `lesson_star`");
            _db.execSQL("DELETE FROM `exam_collect`");
            _db.execSQL("DELETE FROM `course_api_time`");
            _db.execSQL("DELETE FROM `course_ppt_item`");
            // If this line is not reached, endTransaction rolls back and every table keeps its
            // rows. A failing DELETE throws before getting here.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, so the transaction is always ended before
            // the file maintenance below.
            super.endTransaction();
            // A FULL checkpoint writes the log's pages back into the main database file. The
            // cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite does not allow VACUUM inside a transaction. The file is therefore not
            // compacted when a caller's outer transaction is still open after the endTransaction
            // above.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation. The first read skips the lock in the common case, and the
     * second check inside the lock stops two threads that both saw null from building two DAOs.
     * Every getter below follows the same pattern.
     */
    @Override
    public ExamCollectDao getExamCollectDao() {
        if (examCollectDao != null) {
            return examCollectDao;
        } else {
            // synchronized(this) is the one lock shared by all nine getters, so threads creating
            // different DAOs at the same moment briefly wait on each other.
            synchronized(this) {
                if(examCollectDao == null) {
                    // The DAO gets this database instance and runs its work through this
                    // instance's connection and transactions.
                    examCollectDao = new ExamCollectDaoImpl(this);
                }
                return examCollectDao;
            }
        }
    }

    /**
     * Builds a CourseApiTimeDaoImpl, caches it in pptItemDao and returns it, with the same locking
     * as getExamCollectDao.
     */
    @Override
    public CourseApiTimeDao getPptItemDao() {
        if (pptItemDao != null) {
            return pptItemDao;
        } else {
            synchronized(this) {
                if(pptItemDao == null) {
                    pptItemDao = new CourseApiTimeDaoImpl(this);
                }
                return pptItemDao;
            }
        }
    }

    /**
     * Returns the single CourseCardGroupDao, creating it on the first call.
     */
    @Override
    public CourseCardGroupDao getGroupDao() {
        if (groupDao != null) {
            return groupDao;
        } else {
            synchronized(this) {
                if(groupDao == null) {
                    groupDao = new CourseCardGroupDaoImpl(this);
                }
                return groupDao;
            }
        }
    }

    /**
     * Returns the single RelCourseItemGroupDao, creating it on the first call. Later calls return
     * the same object without taking the lock.
     */
    @Override
    public RelCourseItemGroupDao getRelItemGroupDao() {
        if (relItemGroupDao != null) {
            return relItemGroupDao;
        } else {
            synchronized(this) {
                if(relItemGroupDao == null) {
                    relItemGroupDao = new RelCourseItemGroupDaoImpl(this);
                }
                return relItemGroupDao;
            }
        }
    }

    /**
     * Returns the single CourseCardRecordDao, creating it on the first call.
     */
    @Override
    public CourseCardRecordDao getCardRecordDao() {
        if (cardRecordDao != null) {
            return cardRecordDao;
        } else {
            synchronized(this) {
                if(cardRecordDao == null) {
                    cardRecordDao = new CourseCardRecordDaoImpl(this);
                }
                return cardRecordDao;
            }
        }
    }

    /**
     * Returns the single CourseLessonRecordDao, creating it on the first call.
     */
    @Override
    public CourseLessonRecordDao getLessonRecordDao() {
        if (lessonRecordDao != null) {
            return lessonRecordDao;
        } else {
            synchronized(this) {
                if(lessonRecordDao == null) {
                    lessonRecordDao = new CourseLessonRecordDaoImpl(this);
                }
                return lessonRecordDao;
            }
        }
    }

    /**
     * Returns the single LessonStarDao, creating it on the first call.
     */
    @Override
    public LessonStarDao getLessonStarDao() {
        if (lessonStarDao != null) {
            return lessonStarDao;
        } else {
            synchronized(this) {
                if(lessonStarDao == null) {
                    lessonStarDao = new LessonStarDaoImpl(this);
                }
                return lessonStarDao;
            }
        }
    }

    /**
     * Returns the single CourseCardCollectDao, creating it on the first call.
     */
    @Override
    public CourseCardCollectDao getCollectDao() {
        if (collectDao != null) {
            return collectDao;
        } else {
            synchronized(this) {
                if(collectDao == null) {
                    collectDao = new CourseCardCollectDaoImpl(this);
                }
                return collectDao;
            }
        }
    }

    /**
     * Returns the single CourseCardItemDao, creating it on the first call. Like the others, it
     * stays cached for the life of this database object.
     */
    @Override
    public CourseCardItemDao getItemDao() {
        if (itemDao != null) {
            return itemDao;
        } else {
            synchronized(this) {
                if(itemDao == null) {
                    itemDao = new CourseCardItemDaoImpl(this);
                }
                return itemDao;
            }
        }
    }
}
