/*
 * Implements BaseDatabase on Room at schema version 2 with three tables: OrgBean and TrainingBean,
 * each with an autoincrement _id and indexes on member or enterprise columns, and ApiTime keyed by
 * id. createOpenHelper hands Room a delegate that builds the tables on a fresh file, checks every
 * table against the expected layout on open, including after MIGRATION_1_2 has run, and starts
 * invalidation tracking. clearAllTables wipes the three tables in one transaction, and each
 * accessor lazily creates one DAO tied to this database.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.database.dao.ApiTimeDao;
import com.bravano.vvportal.database.dao.ApiTimeDaoImpl;
import com.bravano.vvportal.training.datasource.TrainingDao;
import com.bravano.vvportal.training.datasource.TrainingDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class BaseDatabase_Impl extends BaseDatabase {
  /**
   * Caches the OrgDao built by orgDao; volatile for the read outside the lock. The two fields
   * below are handled the same way.
   */
  private volatile OrgDao _orgDao;

  private volatile ApiTimeDao _apiTimeDao;

  private volatile TrainingDao _trainingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 here must match the migration target in BaseDatabase; a version-1 file goes
    // through MIGRATION_1_2 and then validation.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns and constraints define a fresh install; the TableInfo entries below must
        // describe the same columns, nullability and keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OrgBean` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orgId` INTEGER NOT NULL, `orgIdf` TEXT, `orgName` TEXT, `enterpriseId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `tabName` TEXT, `tabImage` TEXT, `tabSelectedImage` TEXT, `departmentStr` TEXT, `memberId` INTEGER NOT NULL, `enable` INTEGER NOT NULL)");
        // Non-unique index on memberId; validation below expects exactly this name and column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_OrgBean_memberId` ON `OrgBean` (`memberId`)");
        // Holds at most one row per id, since id alone is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApiTime` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Same columns and constraints as the table MIGRATION_1_2 creates, so fresh and migrated
        // files pass the same validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrainingBean` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `memberId` INTEGER NOT NULL, `enterpriseId` INTEGER NOT NULL, `trainingId` INTEGER NOT NULL, `trainingIdf` TEXT, `trainingName` TEXT, `trainingStartTime` INTEGER NOT NULL, `trainingEndTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `groupName` TEXT, `companyId` INTEGER NOT NULL, `companyIdf` TEXT, `bookId` INTEGER NOT NULL, `bookIdf` TEXT, `bookCoverUrl` TEXT, `bookType` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TrainingBean_memberId` ON `TrainingBean` (`memberId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TrainingBean_enterpriseId` ON `TrainingBean` (`enterpriseId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash equals the first hash passed to RoomOpenHelper below, and Room compares
        // the two on each open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7346477d2cc1655f045ce65633ba8dfd')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping all three tables discards every row; registered callbacks are then told of the
        // destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `OrgBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ApiTime`");
        _db.execSQL("DROP TABLE IF EXISTS `TrainingBean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables when the file was created fresh, so callbacks see the new
        // empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The tracker is set up before user callbacks so their queries and observers find tracking
        // in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsOrgBean = new HashMap<String, TableInfo.Column>(12);
        // Only _id carries key position 1; every other column has 0, being outside the primary
        // key.
        _columnsOrgBean.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("orgId", new TableInfo.Column("orgId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Text columns such as orgIdf are expected nullable, matching their lack of NOT NULL in
        // the CREATE statement.
        _columnsOrgBean.put("orgIdf", new TableInfo.Column("orgIdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("orgName", new TableInfo.Column("orgName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("enterpriseId", new TableInfo.Column("enterpriseId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("tabName", new TableInfo.Column("tabName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("tabImage", new TableInfo.Column("tabImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("tabSelectedImage", new TableInfo.Column("tabSelectedImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("departmentStr", new TableInfo.Column("departmentStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgBean.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrgBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrgBean = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, so several OrgBean rows may share one memberId.
        _indicesOrgBean.add(new TableInfo.Index("index_OrgBean_memberId", false, Arrays.asList("memberId")));
        final TableInfo _infoOrgBean = new TableInfo("OrgBean", _columnsOrgBean, _foreignKeysOrgBean, _indicesOrgBean);
        final TableInfo _existingOrgBean = TableInfo.read(_db, "OrgBean");
        // The first mismatching table returns a failure listing expected and found layouts; tables
        // after it are not checked.
        if (! _infoOrgBean.equals(_existingOrgBean)) {
          return new RoomOpenHelper.ValidationResult(false, "OrgBean(com.bravano.vvportal.datasource.bean.OrgBean).\n"
                  + " Expected:\n" + _infoOrgBean + "\n"
                  + " Found:\n" + _existingOrgBean);
        }
        final HashMap<String, TableInfo.Column> _columnsApiTime = new HashMap<String, TableInfo.Column>(3);
        // ApiTime's three columns are all NOT NULL integers, with id as the only key column.
        _columnsApiTime.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTime.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTime.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApiTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApiTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApiTime = new TableInfo("ApiTime", _columnsApiTime, _foreignKeysApiTime, _indicesApiTime);
        final TableInfo _existingApiTime = TableInfo.read(_db, "ApiTime");
        if (! _infoApiTime.equals(_existingApiTime)) {
          return new RoomOpenHelper.ValidationResult(false, "ApiTime(com.bravano.vvportal.datasource.bean.ApiTime).\n"
                  + " Expected:\n" + _infoApiTime + "\n"
                  + " Found:\n" + _existingApiTime);
        }
        // Capacity 16 matches the sixteen TrainingBean columns put below.
        final HashMap<String, TableInfo.Column> _columnsTrainingBean = new HashMap<String, TableInfo.Column>(16);
        _columnsTrainingBean.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("enterpriseId", new TableInfo.Column("enterpriseId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("trainingId", new TableInfo.Column("trainingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("trainingIdf", new TableInfo.Column("trainingIdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("trainingName", new TableInfo.Column("trainingName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("trainingStartTime", new TableInfo.Column("trainingStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("trainingEndTime", new TableInfo.Column("trainingEndTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("companyIdf", new TableInfo.Column("companyIdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("bookIdf", new TableInfo.Column("bookIdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingBean.put("bookCoverUrl", new TableInfo.Column("bookCoverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // bookType closes the sixteen columns; a new TrainingBean column has to appear here, in
        // createAllTables and in a migration, or validation fails.
        _columnsTrainingBean.put("bookType", new TableInfo.Column("bookType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrainingBean = new HashSet<TableInfo.ForeignKey>(0);
        // Two non-unique indexes, on memberId and enterpriseId, created under the same names by
        // createAllTables and by MIGRATION_1_2.
        final HashSet<TableInfo.Index> _indicesTrainingBean = new HashSet<TableInfo.Index>(2);
        _indicesTrainingBean.add(new TableInfo.Index("index_TrainingBean_memberId", false, Arrays.asList("memberId")));
        _indicesTrainingBean.add(new TableInfo.Index("index_TrainingBean_enterpriseId", false, Arrays.asList("enterpriseId")));
        final TableInfo _infoTrainingBean = new TableInfo("TrainingBean", _columnsTrainingBean, _foreignKeysTrainingBean, _indicesTrainingBean);
        final TableInfo _existingTrainingBean = TableInfo.read(_db, "TrainingBean");
        if (! _infoTrainingBean.equals(_existingTrainingBean)) {
          return new RoomOpenHelper.ValidationResult(false, "TrainingBean(com.bravano.vvportal.training.datasource.TrainingBean).\n"
                  + " Expected:\n" + _infoTrainingBean + "\n"
                  + " Found:\n" + _existingTrainingBean);
        }
        // Reached only when OrgBean, ApiTime and TrainingBean all match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7346477d2cc1655f045ce65633ba8dfd", "a4c8f31b48b03f4edf1ee89b37b4c32a");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory from the builder configuration opens the file named there and routes create,
    // upgrade and open events to _openCallback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified of writes to these three tables only; there are no shadow tables or
    // views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OrgBean","ApiTime","TrainingBean");
  }

  @Override
  public void clearAllTables() {
    // Rejects main-thread calls unless the builder allowed main-thread queries, since the deletes,
    // checkpoint and VACUUM may take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes run in one transaction, so a failure part way leaves all tables as they
      // were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OrgBean`");
      _db.execSQL("DELETE FROM `ApiTime`");
      _db.execSQL("DELETE FROM `TrainingBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run even if a delete failed: the full WAL checkpoint folds pending pages into
      // the database file, and VACUUM, which SQLite refuses inside a transaction, runs only when
      // no caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation on the volatile field; the lock on this is shared with the other
   * two accessors, so one OrgDao is built per database object.
   */
  @Override
  public OrgDao orgDao() {
    if (_orgDao != null) {
      return _orgDao;
    } else {
      synchronized(this) {
        if(_orgDao == null) {
          _orgDao = new OrgDaoImpl(this);
        }
        return _orgDao;
      }
    }
  }

  @Override
  public ApiTimeDao apiTimeDao() {
    // Same pattern for ApiTimeDao, sharing the lock on this.
    if (_apiTimeDao != null) {
      return _apiTimeDao;
    } else {
      synchronized(this) {
        if(_apiTimeDao == null) {
          _apiTimeDao = new ApiTimeDaoImpl(this);
        }
        return _apiTimeDao;
      }
    }
  }

  /**
   * Same lazy pattern; this accessor builds TrainingDao_Impl, one instance per database object.
   */
  @Override
  public TrainingDao trainingDao() {
    if (_trainingDao != null) {
      return _trainingDao;
    } else {
      synchronized(this) {
        if(_trainingDao == null) {
          _trainingDao = new TrainingDao_Impl(this);
        }
        return _trainingDao;
      }
    }
  }
}
