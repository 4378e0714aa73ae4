/*
 * Builds, checks and serves the SQLite schema behind StatisticDatabase through Room.
 * createOpenHelper gives Room an open-helper delegate that does three jobs: it creates the
 * usage-record tables and StatisticKey on a new file, drops them on a destructive migration, and
 * checks the live schema against the expected column lists after migrating. On each open, onOpen
 * stores the database handle and prepares the InvalidationTracker, whose table list comes from
 * createInvalidationTracker. clearAllTables empties every table in one transaction, then
 * checkpoints and vacuums the file. The DAO getters each build one implementation bound to this
 * database on first use and return it on every later call.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.statistic.data.FirstWakeSleepAppDao;
import com.bravano.vvportal.statistic.data.FirstWakeSleepAppDaoImpl;
import com.bravano.vvportal.statistic.data.WakeSleepAppDao;
import com.bravano.vvportal.statistic.data.WakeSleepAppDaoImpl;
import com.bravano.vvportal.statistic.data.AddToShelfDao;
import com.bravano.vvportal.statistic.data.AddToShelfDaoImpl;
import com.bravano.vvportal.statistic.data.ViewDetailDao;
import com.bravano.vvportal.statistic.data.ViewDetailDaoImpl;
import com.bravano.vvportal.statistic.data.OpenCloseBookDao;
import com.bravano.vvportal.statistic.data.OpenCloseBookDaoImpl;
import com.bravano.vvportal.statistic.data.ViewPageDao;
import com.bravano.vvportal.statistic.data.ViewPageDaoImpl;
import com.bravano.vvportal.statistic.data.ClickLinkDao;
import com.bravano.vvportal.statistic.data.ClickLinkDaoImpl;
import com.bravano.vvportal.statistic.data.MediaMp3Dao;
import com.bravano.vvportal.statistic.data.MediaMp3DaoImpl;
import com.bravano.vvportal.statistic.data.MediaMovDao;
import com.bravano.vvportal.statistic.data.MediaMovDaoImpl;
import com.bravano.vvportal.statistic.data.ShareDao;
import com.bravano.vvportal.statistic.data.ShareDaoImpl;
import com.bravano.vvportal.statistic.data.BookmarkDao;
import com.bravano.vvportal.statistic.data.BookmarkDaoImpl;
import com.bravano.vvportal.statistic.data.ViewContentDao;
import com.bravano.vvportal.statistic.data.ViewContentDaoImpl;
import com.bravano.vvportal.statistic.data.LibSearchDao;
import com.bravano.vvportal.statistic.data.LibSearchDaoImpl;
import com.bravano.vvportal.statistic.data.SetTokenDao;
import com.bravano.vvportal.statistic.data.SetTokenDaoImpl;
import com.bravano.vvportal.statistic.data.UsedBandDao;
import com.bravano.vvportal.statistic.data.UsedBandDaoImpl;
import com.bravano.vvportal.statistic.data.StatisticKeyDao;
import com.bravano.vvportal.statistic.data.StatisticKeyDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of StatisticDatabase at schema version 1: one table per kind of usage
 * record, plus the statistic keys.
 */
public final class StatisticDatabase_Impl extends StatisticDatabase {
  /**
   * Each DAO field starts null and is set at most once, by its getter below. Being volatile lets a
   * getter's unlocked first check see an instance that another thread fully built and stored
   * inside the synchronized block.
   */
  private volatile FirstWakeSleepAppDao _firstWakeSleepAppDao;

  private volatile WakeSleepAppDao _wakeSleepAppDao;

  private volatile AddToShelfDao _addToShelfDao;

  private volatile ViewDetailDao _viewDetailDao;

  private volatile OpenCloseBookDao _openCloseBookDao;

  private volatile ViewPageDao _viewPageDao;

  private volatile ClickLinkDao _clickLinkDao;

  private volatile MediaMp3Dao _mediaMp3Dao;

  private volatile MediaMovDao _mediaMovDao;

  private volatile ShareDao _shareDao;

  private volatile BookmarkDao _bookmarkDao;

  private volatile ViewContentDao _viewContentDao;

  private volatile LibSearchDao _libSearchDao;

  private volatile SetTokenDao _setTokenDao;

  /**
   * Backs usedBandDao(). Like the other cached DAOs it is not reset by clearAllTables, which only
   * deletes rows, so callers may keep their reference.
   */
  private volatile UsedBandDao _usedBandDao;

  /**
   * Backs statisticKeyDao(). It follows the same lazy, build-once rule as the fields above.
   */
  private volatile StatisticKeyDao _statisticKeyDao;

  /**
   * Room calls this while it sets up the database object. The returned helper opens the file only
   * when a database is first requested, and on that first open the delegate below decides whether
   * to create, migrate or just check the schema.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version recorded in the file. The first string after the delegate
    // must equal the hash that createAllTables inserts into room_master_table, and the second is
    // also accepted as a match. The open helper compares the stored hash with these on open, so a
    // table change here without a matching hash change makes opening fail.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs when the file has no schema yet, and again right after dropAllTables during a
      // destructive migration. IF NOT EXISTS stops each statement from failing when a table of
      // that name is already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each record table here and below, except StatisticKey, starts with the same six columns:
        // id, appCode, userId, userType, deviceId and accessTime. Of these, only the TEXT columns
        // appCode and deviceId allow NULL. AUTOINCREMENT makes SQLite record the highest id in
        // sqlite_sequence, so an id freed by a delete is not handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FirstWakeSleepApp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `oc` INTEGER NOT NULL)");
        // Same layout as FirstWakeSleepApp, except that the last column is oo instead of oc.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WakeSleepApp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `oo` INTEGER NOT NULL)");
        // AddToShelf and ViewDetail on the next line declare identical columns in the same order.
        // Editing one statement leaves the other table unchanged.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AddToShelf` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `ti` INTEGER NOT NULL, `bot` INTEGER NOT NULL, `tct` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ViewDetail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `ti` INTEGER NOT NULL, `bot` INTEGER NOT NULL, `tct` INTEGER NOT NULL)");
        // OpenCloseBook has fifteen columns. Every column after the shared six is INTEGER NOT
        // NULL, including oo, which is also the last column of WakeSleepApp.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OpenCloseBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `bi` INTEGER NOT NULL, `ap` INTEGER NOT NULL, `bv` INTEGER NOT NULL, `ip` INTEGER NOT NULL, `oo` INTEGER NOT NULL, `bot` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `tct` INTEGER NOT NULL)");
        // ViewPage holds the only REAL column in the schema, pagePercent. It ends with sen, a
        // nullable TEXT column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ViewPage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `bi` INTEGER NOT NULL, `bv` INTEGER NOT NULL, `pn` INTEGER NOT NULL, `pagePercent` REAL NOT NULL, `ip` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `tct` INTEGER NOT NULL, `sen` TEXT)");
        // ClickLink adds tc, bi, bv, ap and al to the shared columns, all INTEGER NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClickLink` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `bi` INTEGER NOT NULL, `bv` INTEGER NOT NULL, `ap` INTEGER NOT NULL, `al` INTEGER NOT NULL)");
        // MediaMp3 and MediaMov on the next line have the same twelve columns in the same order,
        // and each has its own validation block below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaMp3` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `bi` INTEGER NOT NULL, `bv` INTEGER NOT NULL, `ap` INTEGER NOT NULL, `ami` INTEGER NOT NULL, `it` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaMov` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `bi` INTEGER NOT NULL, `bv` INTEGER NOT NULL, `ap` INTEGER NOT NULL, `ami` INTEGER NOT NULL, `it` INTEGER NOT NULL)");
        // Share mixes columns seen in other tables (tc, bi, bv, ap, tt, bot) with si, which no
        // other table declares.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Share` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `bi` INTEGER NOT NULL, `bv` INTEGER NOT NULL, `ap` INTEGER NOT NULL, `si` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `bot` INTEGER NOT NULL)");
        // Backticks quote every identifier, which is what allows Bookmark to use the SQL keyword
        // as as a column name. Hand-written SQL against this column needs the same quoting or it
        // will not parse.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `bi` INTEGER NOT NULL, `bv` INTEGER NOT NULL, `ap` INTEGER NOT NULL, `as` INTEGER NOT NULL)");
        // ViewContent stores tc, tt and ti as nullable TEXT, while AddToShelf and ViewDetail
        // declare the same names as INTEGER NOT NULL. Each table's validation block carries its
        // own types, so the two sets of declarations are independent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ViewContent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` TEXT, `tt` TEXT, `ti` TEXT, `ct` TEXT, `ci` TEXT, `st` TEXT, `sci` TEXT, `cai` TEXT, `tct` INTEGER NOT NULL)");
        // LibSearch is the widest table, with seventeen columns. Besides the shared nullable pair,
        // its nullable TEXT columns are kw, advt and sco.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LibSearch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `bi` INTEGER NOT NULL, `bv` INTEGER NOT NULL, `ip` INTEGER NOT NULL, `kw` TEXT, `adv` INTEGER NOT NULL, `advt` TEXT, `sco` TEXT, `pn` INTEGER NOT NULL, `pco` INTEGER NOT NULL, `coi` INTEGER NOT NULL)");
        // SetToken adds a single column, ntk, to the shared six.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SetToken` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `ntk` INTEGER NOT NULL)");
        // FlowLog adds tc, bi, et, sz, mt, it and ft, all INTEGER NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FlowLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `deviceId` TEXT, `accessTime` INTEGER NOT NULL, `tc` INTEGER NOT NULL, `bi` INTEGER NOT NULL, `et` INTEGER NOT NULL, `sz` INTEGER NOT NULL, `mt` INTEGER NOT NULL, `it` INTEGER NOT NULL, `ft` INTEGER NOT NULL)");
        // StatisticKey is the only table without an id column. Its primary key is the plain
        // INTEGER type, with no AUTOINCREMENT, so there is at most one row per type value and the
        // caller supplies that value. What happens on a duplicate type depends on the DAO's
        // conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StatisticKey` (`type` INTEGER NOT NULL, `key` TEXT, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        // room_master_table holds the schema hash in one row. It is created here but appears
        // neither in dropAllTables nor in clearAllTables, so the stored row survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row id 42 keeps a single hash row, and overwrites it when
        // this runs again after a destructive migration.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '81d00eea359bde0793a9814576e4a943')");
      }

      // Room calls this when no migration path exists and destructive fallback is allowed. It
      // drops the same tables that createAllTables makes, and Room then rebuilds them empty
      // through createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `FirstWakeSleepApp`");
        _db.execSQL("DROP TABLE IF EXISTS `WakeSleepApp`");
        _db.execSQL("DROP TABLE IF EXISTS `AddToShelf`");
        _db.execSQL("DROP TABLE IF EXISTS `ViewDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `OpenCloseBook`");
        _db.execSQL("DROP TABLE IF EXISTS `ViewPage`");
        _db.execSQL("DROP TABLE IF EXISTS `ClickLink`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaMp3`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaMov`");
        _db.execSQL("DROP TABLE IF EXISTS `Share`");
        _db.execSQL("DROP TABLE IF EXISTS `Bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `ViewContent`");
        _db.execSQL("DROP TABLE IF EXISTS `LibSearch`");
        _db.execSQL("DROP TABLE IF EXISTS `SetToken`");
        _db.execSQL("DROP TABLE IF EXISTS `FlowLog`");
        _db.execSQL("DROP TABLE IF EXISTS `StatisticKey`");
        // Callbacks are told only after every drop has run, so at that point a callback sees a
        // database without these tables. When no callbacks were registered the list is null and
        // notification is skipped.
        if (StatisticDatabase_Impl.this.mCallbacks != null) {
          // The list size is read once before the loop, and the loop indexes the list directly
          // instead of creating an iterator.
          for (int _i = 0, _size = StatisticDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            StatisticDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file, so a callback registered on the builder can
      // insert starting rows into tables that already exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (StatisticDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = StatisticDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            StatisticDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, once creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first so that the tracker setup and the user callbacks below run
        // against a database object that already holds its connection.
        StatisticDatabase_Impl.this.mDatabase = _db;
        // Prepares the InvalidationTracker's bookkeeping on this connection. It runs before the
        // user callbacks, so a callback that registers an observer finds the tracker ready.
        StatisticDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (StatisticDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = StatisticDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            StatisticDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before any migration runs, this removes the full-text-search sync triggers that Room
      // installs, so that migration steps that alter tables are not tied to stale triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because this schema declares no full-text-search tables, so there are no sync
      // triggers to put back after migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Room calls this after migrations, and after createAllTables on a file that already held
      // tables, to confirm the resulting schema. Tables are checked in a fixed order and the
      // method returns at the first mismatch, so later tables are not examined and the message
      // names one table only.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's initial capacity is the table's column count, seven here.
        final HashMap<String, TableInfo.Column> _columnsFirstWakeSleepApp = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments are: name, declared type, not-null flag, position in the primary
        // key (1 for id, 0 for columns outside the key), default value (none) and origin. id is
        // marked not-null to match its CREATE declaration.
        _columnsFirstWakeSleepApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // appCode passes false because its CREATE statement has no NOT NULL. If the flag here and
        // the DDL disagree, validation of this table fails.
        _columnsFirstWakeSleepApp.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirstWakeSleepApp.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirstWakeSleepApp.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirstWakeSleepApp.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirstWakeSleepApp.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirstWakeSleepApp.put("oc", new TableInfo.Column("oc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The sets are empty because none of the CREATE statements above declare foreign keys or
        // indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFirstWakeSleepApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFirstWakeSleepApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFirstWakeSleepApp = new TableInfo("FirstWakeSleepApp", _columnsFirstWakeSleepApp, _foreignKeysFirstWakeSleepApp, _indicesFirstWakeSleepApp);
        // TableInfo.read builds the same kind of description from what the open file actually
        // contains. A table missing from the file reads back with no columns, so it cannot match
        // the expected description.
        final TableInfo _existingFirstWakeSleepApp = TableInfo.read(_db, "FirstWakeSleepApp");
        // Worked case: a file whose FirstWakeSleepApp table lacks oc reads back six columns and
        // equals returns false. The result then carries "FirstWakeSleepApp(" plus the entity
        // class, followed by the Expected and Found descriptions, and Room refuses to open the
        // database with that text.
        if (! _infoFirstWakeSleepApp.equals(_existingFirstWakeSleepApp)) {
          return new RoomOpenHelper.ValidationResult(false, "FirstWakeSleepApp(com.bravano.vvportal.statistic.data.FirstWakeSleepApp).\n"
                  + " Expected:\n" + _infoFirstWakeSleepApp + "\n"
                  + " Found:\n" + _existingFirstWakeSleepApp);
        }
        // Same seven-column check as above. Only the last column name differs, so renaming oo in
        // the CREATE statement without renaming it here fails validation after the next migration.
        final HashMap<String, TableInfo.Column> _columnsWakeSleepApp = new HashMap<String, TableInfo.Column>(7);
        _columnsWakeSleepApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWakeSleepApp.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWakeSleepApp.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWakeSleepApp.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWakeSleepApp.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWakeSleepApp.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWakeSleepApp.put("oo", new TableInfo.Column("oo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWakeSleepApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWakeSleepApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWakeSleepApp = new TableInfo("WakeSleepApp", _columnsWakeSleepApp, _foreignKeysWakeSleepApp, _indicesWakeSleepApp);
        final TableInfo _existingWakeSleepApp = TableInfo.read(_db, "WakeSleepApp");
        if (! _infoWakeSleepApp.equals(_existingWakeSleepApp)) {
          return new RoomOpenHelper.ValidationResult(false, "WakeSleepApp(com.bravano.vvportal.statistic.data.WakeSleepApp).\n"
                  + " Expected:\n" + _infoWakeSleepApp + "\n"
                  + " Found:\n" + _existingWakeSleepApp);
        }
        // Eleven columns. The five columns specific to this table are INTEGER NOT NULL, so each
        // one passes true as its not-null flag.
        final HashMap<String, TableInfo.Column> _columnsAddToShelf = new HashMap<String, TableInfo.Column>(11);
        _columnsAddToShelf.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("tt", new TableInfo.Column("tt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("ti", new TableInfo.Column("ti", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("bot", new TableInfo.Column("bot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddToShelf.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddToShelf = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddToShelf = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddToShelf = new TableInfo("AddToShelf", _columnsAddToShelf, _foreignKeysAddToShelf, _indicesAddToShelf);
        final TableInfo _existingAddToShelf = TableInfo.read(_db, "AddToShelf");
        if (! _infoAddToShelf.equals(_existingAddToShelf)) {
          return new RoomOpenHelper.ValidationResult(false, "AddToShelf(com.bravano.vvportal.statistic.data.AddToShelf).\n"
                  + " Expected:\n" + _infoAddToShelf + "\n"
                  + " Found:\n" + _existingAddToShelf);
        }
        // This expected map repeats AddToShelf's column by column but is built separately, so
        // editing one block does not change what the other table is checked against.
        final HashMap<String, TableInfo.Column> _columnsViewDetail = new HashMap<String, TableInfo.Column>(11);
        _columnsViewDetail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("tt", new TableInfo.Column("tt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("ti", new TableInfo.Column("ti", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("bot", new TableInfo.Column("bot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewDetail.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysViewDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesViewDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoViewDetail = new TableInfo("ViewDetail", _columnsViewDetail, _foreignKeysViewDetail, _indicesViewDetail);
        final TableInfo _existingViewDetail = TableInfo.read(_db, "ViewDetail");
        if (! _infoViewDetail.equals(_existingViewDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "ViewDetail(com.bravano.vvportal.statistic.data.ViewDetail).\n"
                  + " Expected:\n" + _infoViewDetail + "\n"
                  + " Found:\n" + _existingViewDetail);
        }
        // Fifteen columns, starting at capacity fifteen. Every column outside the shared nullable
        // pair passes true for not-null, matching the DDL.
        final HashMap<String, TableInfo.Column> _columnsOpenCloseBook = new HashMap<String, TableInfo.Column>(15);
        _columnsOpenCloseBook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("bi", new TableInfo.Column("bi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("ap", new TableInfo.Column("ap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("bv", new TableInfo.Column("bv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("ip", new TableInfo.Column("ip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("oo", new TableInfo.Column("oo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("bot", new TableInfo.Column("bot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("tt", new TableInfo.Column("tt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOpenCloseBook.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOpenCloseBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOpenCloseBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOpenCloseBook = new TableInfo("OpenCloseBook", _columnsOpenCloseBook, _foreignKeysOpenCloseBook, _indicesOpenCloseBook);
        final TableInfo _existingOpenCloseBook = TableInfo.read(_db, "OpenCloseBook");
        if (! _infoOpenCloseBook.equals(_existingOpenCloseBook)) {
          return new RoomOpenHelper.ValidationResult(false, "OpenCloseBook(com.bravano.vvportal.statistic.data.OpenCloseBook).\n"
                  + " Expected:\n" + _infoOpenCloseBook + "\n"
                  + " Found:\n" + _existingOpenCloseBook);
        }
        // pagePercent is expected as REAL, the only non-INTEGER numeric type in the schema. sen
        // passes false because it is the one nullable column beyond appCode and deviceId.
        final HashMap<String, TableInfo.Column> _columnsViewPage = new HashMap<String, TableInfo.Column>(15);
        _columnsViewPage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("bi", new TableInfo.Column("bi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("bv", new TableInfo.Column("bv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("pn", new TableInfo.Column("pn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("pagePercent", new TableInfo.Column("pagePercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("ip", new TableInfo.Column("ip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("tt", new TableInfo.Column("tt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewPage.put("sen", new TableInfo.Column("sen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysViewPage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesViewPage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoViewPage = new TableInfo("ViewPage", _columnsViewPage, _foreignKeysViewPage, _indicesViewPage);
        final TableInfo _existingViewPage = TableInfo.read(_db, "ViewPage");
        if (! _infoViewPage.equals(_existingViewPage)) {
          return new RoomOpenHelper.ValidationResult(false, "ViewPage(com.bravano.vvportal.statistic.data.ViewPage).\n"
                  + " Expected:\n" + _infoViewPage + "\n"
                  + " Found:\n" + _existingViewPage);
        }
        // ClickLink is expected with eleven columns, the last being al. A file that still lacks al
        // would report it under Found as missing.
        final HashMap<String, TableInfo.Column> _columnsClickLink = new HashMap<String, TableInfo.Column>(11);
        _columnsClickLink.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("bi", new TableInfo.Column("bi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("bv", new TableInfo.Column("bv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("ap", new TableInfo.Column("ap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickLink.put("al", new TableInfo.Column("al", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClickLink = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClickLink = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClickLink = new TableInfo("ClickLink", _columnsClickLink, _foreignKeysClickLink, _indicesClickLink);
        final TableInfo _existingClickLink = TableInfo.read(_db, "ClickLink");
        if (! _infoClickLink.equals(_existingClickLink)) {
          return new RoomOpenHelper.ValidationResult(false, "ClickLink(com.bravano.vvportal.statistic.data.ClickLink).\n"
                  + " Expected:\n" + _infoClickLink + "\n"
                  + " Found:\n" + _existingClickLink);
        }
        // Twelve columns. The same list is built again for MediaMov below, so the two tables are
        // checked one after the other and a mismatch in MediaMp3 stops validation before MediaMov
        // is read.
        final HashMap<String, TableInfo.Column> _columnsMediaMp3 = new HashMap<String, TableInfo.Column>(12);
        _columnsMediaMp3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("bi", new TableInfo.Column("bi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("bv", new TableInfo.Column("bv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("ap", new TableInfo.Column("ap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("ami", new TableInfo.Column("ami", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMp3.put("it", new TableInfo.Column("it", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaMp3 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaMp3 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaMp3 = new TableInfo("MediaMp3", _columnsMediaMp3, _foreignKeysMediaMp3, _indicesMediaMp3);
        final TableInfo _existingMediaMp3 = TableInfo.read(_db, "MediaMp3");
        if (! _infoMediaMp3.equals(_existingMediaMp3)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaMp3(com.bravano.vvportal.statistic.data.MediaMp3).\n"
                  + " Expected:\n" + _infoMediaMp3 + "\n"
                  + " Found:\n" + _existingMediaMp3);
        }
        // Same column list as MediaMp3, compared against the MediaMov table.
        final HashMap<String, TableInfo.Column> _columnsMediaMov = new HashMap<String, TableInfo.Column>(12);
        _columnsMediaMov.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("bi", new TableInfo.Column("bi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("bv", new TableInfo.Column("bv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("ap", new TableInfo.Column("ap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("ami", new TableInfo.Column("ami", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMov.put("it", new TableInfo.Column("it", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaMov = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaMov = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaMov = new TableInfo("MediaMov", _columnsMediaMov, _foreignKeysMediaMov, _indicesMediaMov);
        final TableInfo _existingMediaMov = TableInfo.read(_db, "MediaMov");
        if (! _infoMediaMov.equals(_existingMediaMov)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaMov(com.bravano.vvportal.statistic.data.MediaMov).\n"
                  + " Expected:\n" + _infoMediaMov + "\n"
                  + " Found:\n" + _existingMediaMov);
        }
        // Thirteen columns, with si placed between ap and tt, as in the CREATE statement. The map
        // is keyed by name, so declaration order does not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsShare = new HashMap<String, TableInfo.Column>(13);
        _columnsShare.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("bi", new TableInfo.Column("bi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("bv", new TableInfo.Column("bv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("ap", new TableInfo.Column("ap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("si", new TableInfo.Column("si", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("tt", new TableInfo.Column("tt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShare.put("bot", new TableInfo.Column("bot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShare = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShare = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShare = new TableInfo("Share", _columnsShare, _foreignKeysShare, _indicesShare);
        final TableInfo _existingShare = TableInfo.read(_db, "Share");
        if (! _infoShare.equals(_existingShare)) {
          return new RoomOpenHelper.ValidationResult(false, "Share(com.bravano.vvportal.statistic.data.Share).\n"
                  + " Expected:\n" + _infoShare + "\n"
                  + " Found:\n" + _existingShare);
        }
        // The map key for the keyword column as is a plain string with no backticks, because it is
        // compared with names read back from the file, not placed into SQL.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(11);
        _columnsBookmark.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bi", new TableInfo.Column("bi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bv", new TableInfo.Column("bv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("ap", new TableInfo.Column("ap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("as", new TableInfo.Column("as", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "Bookmark");
        if (! _infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "Bookmark(com.bravano.vvportal.statistic.data.Bookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        // tc, tt and ti pass TEXT and false here, unlike the INTEGER, not-null checks for the same
        // names in AddToShelf and ViewDetail. tct remains INTEGER NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsViewContent = new HashMap<String, TableInfo.Column>(15);
        _columnsViewContent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("tc", new TableInfo.Column("tc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("tt", new TableInfo.Column("tt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("ti", new TableInfo.Column("ti", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("ct", new TableInfo.Column("ct", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("ci", new TableInfo.Column("ci", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("st", new TableInfo.Column("st", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("sci", new TableInfo.Column("sci", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("cai", new TableInfo.Column("cai", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsViewContent.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysViewContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesViewContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoViewContent = new TableInfo("ViewContent", _columnsViewContent, _foreignKeysViewContent, _indicesViewContent);
        final TableInfo _existingViewContent = TableInfo.read(_db, "ViewContent");
        if (! _infoViewContent.equals(_existingViewContent)) {
          return new RoomOpenHelper.ValidationResult(false, "ViewContent(com.bravano.vvportal.statistic.data.ViewContent).\n"
                  + " Expected:\n" + _infoViewContent + "\n"
                  + " Found:\n" + _existingViewContent);
        }
        // Seventeen expected columns. kw, advt and sco pass false for not-null and every other
        // table-specific column passes true.
        final HashMap<String, TableInfo.Column> _columnsLibSearch = new HashMap<String, TableInfo.Column>(17);
        _columnsLibSearch.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("bi", new TableInfo.Column("bi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("bv", new TableInfo.Column("bv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("ip", new TableInfo.Column("ip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("kw", new TableInfo.Column("kw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("adv", new TableInfo.Column("adv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("advt", new TableInfo.Column("advt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("sco", new TableInfo.Column("sco", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("pn", new TableInfo.Column("pn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("pco", new TableInfo.Column("pco", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibSearch.put("coi", new TableInfo.Column("coi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLibSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLibSearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLibSearch = new TableInfo("LibSearch", _columnsLibSearch, _foreignKeysLibSearch, _indicesLibSearch);
        final TableInfo _existingLibSearch = TableInfo.read(_db, "LibSearch");
        if (! _infoLibSearch.equals(_existingLibSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "LibSearch(com.bravano.vvportal.statistic.data.LibSearch).\n"
                  + " Expected:\n" + _infoLibSearch + "\n"
                  + " Found:\n" + _existingLibSearch);
        }
        // Seven columns. ntk is the only one beyond the shared six.
        final HashMap<String, TableInfo.Column> _columnsSetToken = new HashMap<String, TableInfo.Column>(7);
        _columnsSetToken.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetToken.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetToken.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetToken.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetToken.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetToken.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetToken.put("ntk", new TableInfo.Column("ntk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSetToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSetToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSetToken = new TableInfo("SetToken", _columnsSetToken, _foreignKeysSetToken, _indicesSetToken);
        final TableInfo _existingSetToken = TableInfo.read(_db, "SetToken");
        if (! _infoSetToken.equals(_existingSetToken)) {
          return new RoomOpenHelper.ValidationResult(false, "SetToken(com.bravano.vvportal.statistic.data.SetToken).\n"
                  + " Expected:\n" + _infoSetToken + "\n"
                  + " Found:\n" + _existingSetToken);
        }
        // Thirteen columns. et, sz, mt and ft appear in no other table's check.
        final HashMap<String, TableInfo.Column> _columnsFlowLog = new HashMap<String, TableInfo.Column>(13);
        _columnsFlowLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("tc", new TableInfo.Column("tc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("bi", new TableInfo.Column("bi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("et", new TableInfo.Column("et", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("sz", new TableInfo.Column("sz", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("mt", new TableInfo.Column("mt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("it", new TableInfo.Column("it", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlowLog.put("ft", new TableInfo.Column("ft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlowLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlowLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFlowLog = new TableInfo("FlowLog", _columnsFlowLog, _foreignKeysFlowLog, _indicesFlowLog);
        final TableInfo _existingFlowLog = TableInfo.read(_db, "FlowLog");
        if (! _infoFlowLog.equals(_existingFlowLog)) {
          return new RoomOpenHelper.ValidationResult(false, "FlowLog(com.bravano.vvportal.statistic.data.FlowLog).\n"
                  + " Expected:\n" + _infoFlowLog + "\n"
                  + " Found:\n" + _existingFlowLog);
        }
        // Three columns. type sits at primary-key position 1 in place of an id, key is nullable
        // TEXT, and expireTime is INTEGER NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsStatisticKey = new HashMap<String, TableInfo.Column>(3);
        _columnsStatisticKey.put("type", new TableInfo.Column("type", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticKey.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticKey.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatisticKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatisticKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatisticKey = new TableInfo("StatisticKey", _columnsStatisticKey, _foreignKeysStatisticKey, _indicesStatisticKey);
        final TableInfo _existingStatisticKey = TableInfo.read(_db, "StatisticKey");
        if (! _infoStatisticKey.equals(_existingStatisticKey)) {
          return new RoomOpenHelper.ValidationResult(false, "StatisticKey(com.bravano.vvportal.statistic.data.StatisticKey).\n"
                  + " Expected:\n" + _infoStatisticKey + "\n"
                  + " Found:\n" + _existingStatisticKey);
        }
        // Reached only when every table matched. The message is null because there is nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "81d00eea359bde0793a9814576e4a943", "34c5ddfe420e8d8012e6563e30827bb7");
    // configuration.name chooses the database file. A null name gives an in-memory database. The
    // callback is the RoomOpenHelper built above, so create, upgrade and open events all go
    // through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory set on the Room builder creates the actual helper. Without a custom factory,
    // Room uses the platform SQLite helper.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Names the tables whose writes are observed. Observers of a table left out of this list would
   * not be told about changes to it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text-search shadow tables and no views exist in this schema, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the CREATE statements exactly, because the tracker refers to the tables
    // by name. This list covers the same tables that createAllTables creates.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FirstWakeSleepApp","WakeSleepApp","AddToShelf","ViewDetail","OpenCloseBook","ViewPage","ClickLink","MediaMp3","MediaMov","Share","Bookmark","ViewContent","LibSearch","SetToken","FlowLog","StatisticKey");
  }

  /**
   * Deletes every row but keeps the tables. The schema and the stored hash therefore stay valid
   * and the cached DAOs keep working afterwards.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database can first trigger creation or migration, if the file was not
    // open yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the database object, not the raw handle, so the
      // invalidation tracker learns of the writes when the transaction ends. All the deletes
      // commit together or not at all.
      super.beginTransaction();
      // The order of deletes does not matter, since no foreign keys link the tables. DELETE leaves
      // the sqlite_sequence counters of the AUTOINCREMENT tables in place, so ids keep rising
      // after a clear: if FirstWakeSleepApp last used id 57, the next insert gets 58.
      _db.execSQL("DELETE FROM `FirstWakeSleepApp`");
      _db.execSQL("DELETE FROM `WakeSleepApp`");
      _db.execSQL("DELETE FROM `AddToShelf`");
      _db.execSQL("DELETE FROM `ViewDetail`");
      _db.execSQL("DELETE FROM `OpenCloseBook`");
      _db.execSQL("DELETE FROM `ViewPage`");
      _db.execSQL("DELETE FROM `ClickLink`");
      _db.execSQL("DELETE FROM `MediaMp3`");
      _db.execSQL("DELETE FROM `MediaMov`");
      _db.execSQL("DELETE FROM `Share`");
      _db.execSQL("DELETE FROM `Bookmark`");
      _db.execSQL("DELETE FROM `ViewContent`");
      _db.execSQL("DELETE FROM `LibSearch`");
      _db.execSQL("DELETE FROM `SetToken`");
      _db.execSQL("DELETE FROM `FlowLog`");
      _db.execSQL("DELETE FROM `StatisticKey`");
      // Without this call, endTransaction rolls back. An exception from any delete therefore
      // leaves every table as it was.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, closing the transaction before the cleanup steps below.
      // The exception still propagates after the finally block.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller already had an outer transaction
      // open, the rows are still gone but the file is not compacted.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so that pages freed by the deleted rows are released.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The fast path returns the cached instance without locking. The synchronized block checks the
   * field again, so two threads that both saw null create only one FirstWakeSleepAppDaoImpl.
   */
  @Override
  public FirstWakeSleepAppDao firstWakeSleepAppDao() {
    if (_firstWakeSleepAppDao != null) {
      return _firstWakeSleepAppDao;
    } else {
      // Locks on the database object itself, the same monitor that every DAO getter here uses.
      // Building different DAO types is therefore serialized as well.
      synchronized(this) {
        if(_firstWakeSleepAppDao == null) {
          _firstWakeSleepAppDao = new FirstWakeSleepAppDaoImpl(this);
        }
        // Returned from inside the lock, so a thread that lost the race gets the instance the
        // winning thread stored.
        return _firstWakeSleepAppDao;
      }
    }
  }

  /**
   * Same two-step check. The WakeSleepAppDaoImpl receives this database and is reused for as long
   * as this database object lives.
   */
  @Override
  public WakeSleepAppDao wakeSleepAppDao() {
    if (_wakeSleepAppDao != null) {
      return _wakeSleepAppDao;
    } else {
      synchronized(this) {
        if(_wakeSleepAppDao == null) {
          _wakeSleepAppDao = new WakeSleepAppDaoImpl(this);
        }
        return _wakeSleepAppDao;
      }
    }
  }

  /**
   * Builds AddToShelfDaoImpl once, on first call, then returns the cached object without taking
   * the lock.
   */
  @Override
  public AddToShelfDao addToShelfDao() {
    if (_addToShelfDao != null) {
      return _addToShelfDao;
    } else {
      synchronized(this) {
        if(_addToShelfDao == null) {
          _addToShelfDao = new AddToShelfDaoImpl(this);
        }
        return _addToShelfDao;
      }
    }
  }

  @Override
  public ViewDetailDao viewDetailDao() {
    if (_viewDetailDao != null) {
      return _viewDetailDao;
    } else {
      synchronized(this) {
        if(_viewDetailDao == null) {
          _viewDetailDao = new ViewDetailDaoImpl(this);
        }
        return _viewDetailDao;
      }
    }
  }

  /**
   * Same double-checked pattern. Creating the DAO does not open the database, since only the
   * constructor runs here.
   */
  @Override
  public OpenCloseBookDao openCloseBookDao() {
    if (_openCloseBookDao != null) {
      return _openCloseBookDao;
    } else {
      synchronized(this) {
        if(_openCloseBookDao == null) {
          _openCloseBookDao = new OpenCloseBookDaoImpl(this);
        }
        return _openCloseBookDao;
      }
    }
  }

  @Override
  public ViewPageDao viewPageDao() {
    if (_viewPageDao != null) {
      return _viewPageDao;
    } else {
      synchronized(this) {
        if(_viewPageDao == null) {
          _viewPageDao = new ViewPageDaoImpl(this);
        }
        return _viewPageDao;
      }
    }
  }

  @Override
  public ClickLinkDao clickLinkDao() {
    if (_clickLinkDao != null) {
      return _clickLinkDao;
    } else {
      synchronized(this) {
        if(_clickLinkDao == null) {
          _clickLinkDao = new ClickLinkDaoImpl(this);
        }
        return _clickLinkDao;
      }
    }
  }

  /**
   * MediaMp3Dao and MediaMovDao below are cached in separate fields, so obtaining one does not
   * create the other.
   */
  @Override
  public MediaMp3Dao mediaMp3Dao() {
    if (_mediaMp3Dao != null) {
      return _mediaMp3Dao;
    } else {
      synchronized(this) {
        if(_mediaMp3Dao == null) {
          _mediaMp3Dao = new MediaMp3DaoImpl(this);
        }
        return _mediaMp3Dao;
      }
    }
  }

  @Override
  public MediaMovDao mediaMovDao() {
    if (_mediaMovDao != null) {
      return _mediaMovDao;
    } else {
      synchronized(this) {
        if(_mediaMovDao == null) {
          _mediaMovDao = new MediaMovDaoImpl(this);
        }
        return _mediaMovDao;
      }
    }
  }

  @Override
  public ShareDao shareDao() {
    if (_shareDao != null) {
      return _shareDao;
    } else {
      synchronized(this) {
        if(_shareDao == null) {
          _shareDao = new ShareDaoImpl(this);
        }
        return _shareDao;
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDaoImpl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  @Override
  public ViewContentDao viewContentDao() {
    if (_viewContentDao != null) {
      return _viewContentDao;
    } else {
      synchronized(this) {
        if(_viewContentDao == null) {
          _viewContentDao = new ViewContentDaoImpl(this);
        }
        return _viewContentDao;
      }
    }
  }

  /**
   * Returns the LibSearchDaoImpl bound to this database, creating it under the lock only when the
   * field is still null.
   */
  @Override
  public LibSearchDao libSearchDao() {
    if (_libSearchDao != null) {
      return _libSearchDao;
    } else {
      synchronized(this) {
        if(_libSearchDao == null) {
          _libSearchDao = new LibSearchDaoImpl(this);
        }
        return _libSearchDao;
      }
    }
  }

  @Override
  public SetTokenDao setTokenDao() {
    if (_setTokenDao != null) {
      return _setTokenDao;
    } else {
      synchronized(this) {
        if(_setTokenDao == null) {
          _setTokenDao = new SetTokenDaoImpl(this);
        }
        return _setTokenDao;
      }
    }
  }

  /**
   * Same lazy, build-once pattern. The returned UsedBandDaoImpl is constructed with this database.
   */
  @Override
  public UsedBandDao usedBandDao() {
    if (_usedBandDao != null) {
      return _usedBandDao;
    } else {
      synchronized(this) {
        if(_usedBandDao == null) {
          _usedBandDao = new UsedBandDaoImpl(this);
        }
        return _usedBandDao;
      }
    }
  }

  /**
   * Builds StatisticKeyDaoImpl on the first call and returns that same instance on every later
   * call.
   */
  @Override
  public StatisticKeyDao statisticKeyDao() {
    if (_statisticKeyDao != null) {
      return _statisticKeyDao;
    } else {
      synchronized(this) {
        if(_statisticKeyDao == null) {
          _statisticKeyDao = new StatisticKeyDaoImpl(this);
        }
        return _statisticKeyDao;
      }
    }
  }
}
