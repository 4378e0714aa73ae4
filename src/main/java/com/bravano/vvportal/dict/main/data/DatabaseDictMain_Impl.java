/*
 * Implements the database declared by DatabaseDictMain for schema version 3. createOpenHelper
 * wires a RoomOpenHelper delegate into the configured open helper factory: on a fresh file it
 * creates all five tables and records the identity hash, on an upgrade it runs the registered
 * migrations and then checks every table column by column against the expected layout, and on open
 * it starts the invalidation tracker. clearAllTables wipes every table, and the five DAO getters
 * each lazily create one implementation bound to this database.
 */
package com.bravano.vvportal.dict.main.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.dict.main.data.dao.DictBookDao;
import com.bravano.vvportal.dict.main.data.dao.DictBookDaoImpl;
import com.bravano.vvportal.dict.main.data.dao.DictFavDao;
import com.bravano.vvportal.dict.main.data.dao.DictFavDaoImpl;
import com.bravano.vvportal.dict.main.data.dao.HotWordDao;
import com.bravano.vvportal.dict.main.data.dao.HotWordDaoImpl;
import com.bravano.vvportal.dict.main.data.dao.SearchHistoryDao;
import com.bravano.vvportal.dict.main.data.dao.SearchHistoryDaoImpl;
import com.bravano.vvportal.dict.main.data.dao.ServerTimeOffsetDao;
import com.bravano.vvportal.dict.main.data.dao.ServerTimeOffsetDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DatabaseDictMain_Impl extends DatabaseDictMain {
  /**
   * Each DAO is created on first request and then reused; volatile lets the unlocked first read in
   * the getters see a DAO published by another thread.
   */
  private volatile HotWordDao _hotWordDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  private volatile DictBookDao _dictBookDao;

  private volatile ServerTimeOffsetDao _serverTimeOffsetDao;

  private volatile DictFavDao _dictFavDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 3 here must equal the target of the last migration in DatabaseDictMain, or Room
    // finds no path from an older file up to this version.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HotWord` (`indexXId` INTEGER NOT NULL, `showWordValue` TEXT, `offsetXId` INTEGER NOT NULL, `entryXId` INTEGER NOT NULL, `refId` TEXT, PRIMARY KEY(`indexXId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`indexXId` INTEGER NOT NULL, `wordValue` TEXT, `showWordValue` TEXT, `translationValue` TEXT, `type` INTEGER NOT NULL, `offsetXId` INTEGER NOT NULL, `entryXId` INTEGER NOT NULL, `refId` TEXT, `prtId` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`indexXId`))");
        // This DictBook layout is what MIGRATION_2_3 rebuilds, so a fresh install and an upgraded
        // file end with the same columns and key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DictBook` (`companyId` INTEGER NOT NULL, `companyIdentifier` TEXT, `bookId` INTEGER NOT NULL, `bookIdentifier` TEXT, `seriesId` TEXT, `seriesIdentifier` TEXT, `categoryId` TEXT, `appId` INTEGER NOT NULL, `base` TEXT, `searchLimit` INTEGER NOT NULL, `periodAuthorized` INTEGER NOT NULL, PRIMARY KEY(`companyId`, `bookId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServerTimeOffset` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverTime` INTEGER NOT NULL, `localTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DictFavBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modeName` TEXT, `paramEId` TEXT, `paramType` TEXT, `paramHwArr` TEXT, `paramNameArr` TEXT, `paramXmlPath` TEXT, `paramTxt1` TEXT, `paramTxt2` TEXT, `paramTxt3` TEXT, `prmCollectionId` TEXT, `prmCollectionXmlTree` TEXT, `favTime` INTEGER NOT NULL)");
        // The unique index must exist under this exact name, because onValidateSchema compares
        // indices by name, uniqueness and columns.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DictFavBean_paramEId` ON `DictFavBean` (`paramEId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single master row holds the identity hash that RoomOpenHelper reads on later opens
        // to confirm the file matches this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '66d1507bdaa5e962cff2daa749e76606')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `HotWord`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `DictBook`");
        _db.execSQL("DROP TABLE IF EXISTS `ServerTimeOffset`");
        _db.execSQL("DROP TABLE IF EXISTS `DictFavBean`");
        // mCallbacks can be null when no callbacks were added to the builder, and the builder in
        // DatabaseDictMain adds none.
        if (DatabaseDictMain_Impl.this.mCallbacks != null) {
          int _size = DatabaseDictMain_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseDictMain_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (DatabaseDictMain_Impl.this.mCallbacks != null) {
          int _size = DatabaseDictMain_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseDictMain_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before callbacks run, so both
        // already work against this open connection.
        DatabaseDictMain_Impl.this.mDatabase = _db;
        DatabaseDictMain_Impl.this.internalInitInvalidationTracker(_db);
        if (DatabaseDictMain_Impl.this.mCallbacks != null) {
          int _size = DatabaseDictMain_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseDictMain_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers Room may have left in the file before the migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHotWord = new HashMap<String, TableInfo.Column>(5);
        // Primary key position 1 matches the single-column PRIMARY KEY(indexXId); 0 marks a column
        // outside the key.
        _columnsHotWord.put("indexXId", new TableInfo.Column("indexXId", "INTEGER", true, 1, null, 1));
        _columnsHotWord.put("showWordValue", new TableInfo.Column("showWordValue", "TEXT", false, 0, null, 1));
        _columnsHotWord.put("offsetXId", new TableInfo.Column("offsetXId", "INTEGER", true, 0, null, 1));
        _columnsHotWord.put("entryXId", new TableInfo.Column("entryXId", "INTEGER", true, 0, null, 1));
        _columnsHotWord.put("refId", new TableInfo.Column("refId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHotWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHotWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHotWord = new TableInfo("HotWord", _columnsHotWord, _foreignKeysHotWord, _indicesHotWord);
        // TableInfo.read takes columns, foreign keys and indices from the file itself; a table
        // that is absent reads back with no columns and so also fails the comparison.
        final TableInfo _existingHotWord = TableInfo.read(_db, "HotWord");
        if (! _infoHotWord.equals(_existingHotWord)) {
          return new RoomOpenHelper.ValidationResult(false, "HotWord(com.bravano.vvportal.dict.main.data.bean.HotWord).\n"
                  + " Expected:\n" + _infoHotWord + "\n"
                  + " Found:\n" + _existingHotWord);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(10);
        _columnsSearchHistory.put("indexXId", new TableInfo.Column("indexXId", "INTEGER", true, 1, null, 1));
        _columnsSearchHistory.put("wordValue", new TableInfo.Column("wordValue", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("showWordValue", new TableInfo.Column("showWordValue", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("translationValue", new TableInfo.Column("translationValue", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsSearchHistory.put("offsetXId", new TableInfo.Column("offsetXId", "INTEGER", true, 0, null, 1));
        _columnsSearchHistory.put("entryXId", new TableInfo.Column("entryXId", "INTEGER", true, 0, null, 1));
        _columnsSearchHistory.put("refId", new TableInfo.Column("refId", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("prtId", new TableInfo.Column("prtId", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "SearchHistory");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchHistory(com.bravano.vvportal.dict.main.data.bean.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsDictBook = new HashMap<String, TableInfo.Column>(11);
        // companyId at position 1 and bookId at position 2 mirror PRIMARY KEY(companyId, bookId);
        // swapping the key order in a migration would fail this check.
        _columnsDictBook.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 1, null, 1));
        _columnsDictBook.put("companyIdentifier", new TableInfo.Column("companyIdentifier", "TEXT", false, 0, null, 1));
        _columnsDictBook.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2, null, 1));
        _columnsDictBook.put("bookIdentifier", new TableInfo.Column("bookIdentifier", "TEXT", false, 0, null, 1));
        // Version 2 stored seriesId and categoryId as INTEGER NOT NULL; the rebuild in
        // MIGRATION_2_3 makes them nullable TEXT, which is what this expects.
        _columnsDictBook.put("seriesId", new TableInfo.Column("seriesId", "TEXT", false, 0, null, 1));
        _columnsDictBook.put("seriesIdentifier", new TableInfo.Column("seriesIdentifier", "TEXT", false, 0, null, 1));
        _columnsDictBook.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        _columnsDictBook.put("appId", new TableInfo.Column("appId", "INTEGER", true, 0, null, 1));
        _columnsDictBook.put("base", new TableInfo.Column("base", "TEXT", false, 0, null, 1));
        // searchLimit and periodAuthorized are NOT NULL, which is why the migration fills them
        // with 0 rather than leaving them empty.
        _columnsDictBook.put("searchLimit", new TableInfo.Column("searchLimit", "INTEGER", true, 0, null, 1));
        _columnsDictBook.put("periodAuthorized", new TableInfo.Column("periodAuthorized", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDictBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDictBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDictBook = new TableInfo("DictBook", _columnsDictBook, _foreignKeysDictBook, _indicesDictBook);
        final TableInfo _existingDictBook = TableInfo.read(_db, "DictBook");
        if (! _infoDictBook.equals(_existingDictBook)) {
          return new RoomOpenHelper.ValidationResult(false, "DictBook(com.bravano.vvportal.dict.main.data.bean.DictBook).\n"
                  + " Expected:\n" + _infoDictBook + "\n"
                  + " Found:\n" + _existingDictBook);
        }
        final HashMap<String, TableInfo.Column> _columnsServerTimeOffset = new HashMap<String, TableInfo.Column>(3);
        _columnsServerTimeOffset.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsServerTimeOffset.put("serverTime", new TableInfo.Column("serverTime", "INTEGER", true, 0, null, 1));
        _columnsServerTimeOffset.put("localTime", new TableInfo.Column("localTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerTimeOffset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerTimeOffset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerTimeOffset = new TableInfo("ServerTimeOffset", _columnsServerTimeOffset, _foreignKeysServerTimeOffset, _indicesServerTimeOffset);
        final TableInfo _existingServerTimeOffset = TableInfo.read(_db, "ServerTimeOffset");
        if (! _infoServerTimeOffset.equals(_existingServerTimeOffset)) {
          return new RoomOpenHelper.ValidationResult(false, "ServerTimeOffset(com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset).\n"
                  + " Expected:\n" + _infoServerTimeOffset + "\n"
                  + " Found:\n" + _existingServerTimeOffset);
        }
        // Thirteen columns: XId is the sole key column, favTime is the only other NOT NULL one,
        // and every parameter column is nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsDictFavBean = new HashMap<String, TableInfo.Column>(13);
        _columnsDictFavBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, 1));
        _columnsDictFavBean.put("modeName", new TableInfo.Column("modeName", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramEId", new TableInfo.Column("paramEId", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramType", new TableInfo.Column("paramType", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramHwArr", new TableInfo.Column("paramHwArr", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramNameArr", new TableInfo.Column("paramNameArr", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramXmlPath", new TableInfo.Column("paramXmlPath", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramTxt1", new TableInfo.Column("paramTxt1", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramTxt2", new TableInfo.Column("paramTxt2", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramTxt3", new TableInfo.Column("paramTxt3", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("prmCollectionId", new TableInfo.Column("prmCollectionId", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("prmCollectionXmlTree", new TableInfo.Column("prmCollectionXmlTree", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("favTime", new TableInfo.Column("favTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDictFavBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDictFavBean = new HashSet<TableInfo.Index>(1);
        // Expected unique index on paramEId; both createAllTables and MIGRATION_2_3 create it, and
        // a file without it fails validation here.
        _indicesDictFavBean.add(new TableInfo.Index("index_DictFavBean_paramEId", true, Arrays.asList("paramEId")));
        final TableInfo _infoDictFavBean = new TableInfo("DictFavBean", _columnsDictFavBean, _foreignKeysDictFavBean, _indicesDictFavBean);
        final TableInfo _existingDictFavBean = TableInfo.read(_db, "DictFavBean");
        if (! _infoDictFavBean.equals(_existingDictFavBean)) {
          return new RoomOpenHelper.ValidationResult(false, "DictFavBean(com.bravano.vvportal.dict.main.data.bean.DictFavBean).\n"
                  + " Expected:\n" + _infoDictFavBean + "\n"
                  + " Found:\n" + _existingDictFavBean);
        }
        // Reached only when all five tables match; a failed result makes Room refuse to open the
        // database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "66d1507bdaa5e962cff2daa749e76606", "05ddb93bfaa7e67314120b40486ad8ec");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory is the one set on the builder, the SQLCipher SupportFactory from
    // DatabaseDictMain.buildDatabase, so this helper opens the file with the passphrase key.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists every entity table so writes to any of them notify observers; a table added to the
    // schema but left out here would never trigger an invalidation. There are no shadow tables or
    // views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HotWord","SearchHistory","DictBook","ServerTimeOffset","DictFavBean");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, since the
    // deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction: if any fails, endTransaction rolls back because
      // setTransactionSuccessful was never reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HotWord`");
      _db.execSQL("DELETE FROM `SearchHistory`");
      _db.execSQL("DELETE FROM `DictBook`");
      _db.execSQL("DELETE FROM `ServerTimeOffset`");
      // DELETE leaves sqlite_sequence untouched, so the AUTOINCREMENT ids in ServerTimeOffset and
      // DictFavBean continue above their old maximum after a clear.
      _db.execSQL("DELETE FROM `DictFavBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, a full WAL checkpoint writes the changes into the main file and
      // VACUUM then shrinks it; VACUUM is skipped while an outer transaction is still open because
      // SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HotWordDao hotWordDao() {
    if (_hotWordDao != null) {
      return _hotWordDao;
    } else {
      synchronized(this) {
        if(_hotWordDao == null) {
          _hotWordDao = new HotWordDaoImpl(this);
        }
        return _hotWordDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  @Override
  public DictBookDao dictBookDao() {
    if (_dictBookDao != null) {
      return _dictBookDao;
    } else {
      synchronized(this) {
        if(_dictBookDao == null) {
          _dictBookDao = new DictBookDaoImpl(this);
        }
        return _dictBookDao;
      }
    }
  }

  @Override
  public ServerTimeOffsetDao serverTimeOffsetDao() {
    if (_serverTimeOffsetDao != null) {
      return _serverTimeOffsetDao;
    } else {
      synchronized(this) {
        if(_serverTimeOffsetDao == null) {
          _serverTimeOffsetDao = new ServerTimeOffsetDaoImpl(this);
        }
        return _serverTimeOffsetDao;
      }
    }
  }

  @Override
  public DictFavDao dictFavDao() {
    if (_dictFavDao != null) {
      return _dictFavDao;
    } else {
      synchronized(this) {
        if(_dictFavDao == null) {
          _dictFavDao = new DictFavDaoImpl(this);
        }
        return _dictFavDao;
      }
    }
  }
}
