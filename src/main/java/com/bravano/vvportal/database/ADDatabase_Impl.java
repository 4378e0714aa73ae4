/*
 * Implements ADDatabase on Room at schema version 1 with three tables: book_ad keyed by id,
 * book_ad_rule keyed by (bookId, bookCId) and rel_book_ad keyed by (bookADId, bookId, bookCId).
 * createOpenHelper hands Room a delegate that creates the tables on a fresh file, checks them
 * against the expected layout on every open, and starts invalidation tracking once the file is
 * open. clearAllTables empties the same three tables, and each accessor lazily builds one DAO
 * bound to this database.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.database.dao.BookAdDao;
import com.bravano.vvportal.database.dao.BookAdDaoImpl;
import com.bravano.vvportal.database.dao.BookAdRuleDao;
import com.bravano.vvportal.database.dao.BookAdRuleDaoImpl;
import com.bravano.vvportal.database.dao.RelBookAdDao;
import com.bravano.vvportal.database.dao.RelBookAdDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ADDatabase_Impl extends ADDatabase {
  /**
   * Caches the DAO built on the first bookAdDao call; volatile for the unlocked read there. The
   * next two fields follow the same rule.
   */
  private volatile BookAdDao _bookAdDao;

  private volatile BookAdRuleDao _bookAdRuleDao;

  private volatile RelBookAdDao _relBookAdDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version; a file stored at another version must be
    // migrated or rebuilt before validation runs.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns declared without NOT NULL here, such as url, must stay nullable in the expected
        // TableInfo below, or every open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book_ad` (`id` INTEGER NOT NULL, `url` TEXT, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book_ad_rule` (`skipStatus` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCId` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `bookCId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_book_ad` (`bookADId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCId` INTEGER NOT NULL, PRIMARY KEY(`bookADId`, `bookId`, `bookCId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same first hash passed to RoomOpenHelper below; Room
        // compares the stored value on open, so the two must change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8eb81723fa9f1ac24fd593ed2b90376e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `book_ad`");
        _db.execSQL("DROP TABLE IF EXISTS `book_ad_rule`");
        _db.execSQL("DROP TABLE IF EXISTS `rel_book_ad`");
        // Listeners registered on the builder are told that all data was discarded; the null check
        // covers a database built with no callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before user callbacks run, so
        // a callback that queries or observes tables finds tracking already in place.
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
        final HashMap<String, TableInfo.Column> _columnsBookAd = new HashMap<String, TableInfo.Column>(3);
        // Each Column gives name, affinity, not-null flag and position in the primary key, 0
        // meaning not a key column; id has 1 because it alone forms PRIMARY KEY(`id`).
        _columnsBookAd.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookAd.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookAd.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookAd = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookAd = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookAd = new TableInfo("book_ad", _columnsBookAd, _foreignKeysBookAd, _indicesBookAd);
        final TableInfo _existingBookAd = TableInfo.read(_db, "book_ad");
        // The first table that differs ends the check with a failure showing the expected and
        // found layouts; tables after it are not examined.
        if (! _infoBookAd.equals(_existingBookAd)) {
          return new RoomOpenHelper.ValidationResult(false, "book_ad(com.bravano.vvportal.database.model.BookAD).\n"
                  + " Expected:\n" + _infoBookAd + "\n"
                  + " Found:\n" + _existingBookAd);
        }
        final HashMap<String, TableInfo.Column> _columnsBookAdRule = new HashMap<String, TableInfo.Column>(3);
        _columnsBookAdRule.put("skipStatus", new TableInfo.Column("skipStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // bookId is 1 and bookCId is 2 because the key is declared as PRIMARY KEY(`bookId`,
        // `bookCId`); reordering that key in the CREATE statement without changing these numbers
        // fails validation.
        _columnsBookAdRule.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookAdRule.put("bookCId", new TableInfo.Column("bookCId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookAdRule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookAdRule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookAdRule = new TableInfo("book_ad_rule", _columnsBookAdRule, _foreignKeysBookAdRule, _indicesBookAdRule);
        final TableInfo _existingBookAdRule = TableInfo.read(_db, "book_ad_rule");
        if (! _infoBookAdRule.equals(_existingBookAdRule)) {
          return new RoomOpenHelper.ValidationResult(false, "book_ad_rule(com.bravano.vvportal.database.model.BookADRule).\n"
                  + " Expected:\n" + _infoBookAdRule + "\n"
                  + " Found:\n" + _existingBookAdRule);
        }
        final HashMap<String, TableInfo.Column> _columnsRelBookAd = new HashMap<String, TableInfo.Column>(3);
        // Three-part key: bookADId, bookId and bookCId take positions 1, 2 and 3, in the order of
        // the CREATE statement.
        _columnsRelBookAd.put("bookADId", new TableInfo.Column("bookADId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelBookAd.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelBookAd.put("bookCId", new TableInfo.Column("bookCId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelBookAd = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRelBookAd = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRelBookAd = new TableInfo("rel_book_ad", _columnsRelBookAd, _foreignKeysRelBookAd, _indicesRelBookAd);
        final TableInfo _existingRelBookAd = TableInfo.read(_db, "rel_book_ad");
        if (! _infoRelBookAd.equals(_existingRelBookAd)) {
          return new RoomOpenHelper.ValidationResult(false, "rel_book_ad(com.bravano.vvportal.database.model.RelBookAD).\n"
                  + " Expected:\n" + _infoRelBookAd + "\n"
                  + " Found:\n" + _existingRelBookAd);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8eb81723fa9f1ac24fd593ed2b90376e", "cfe9b311c796cec53182440c6d01856a");
    // The helper factory from the configuration opens the file named there and calls back into
    // _openCallback for create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views; only writes to these three tables notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "book_ad","book_ad_rule","rel_book_ad");
  }

  @Override
  public void clearAllTables() {
    // Rejects a call on the main thread unless the builder allowed main-thread queries, since the
    // deletes and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `book_ad`");
      _db.execSQL("DELETE FROM `book_ad_rule`");
      _db.execSQL("DELETE FROM `rel_book_ad`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies pending changes into the main
      // file and VACUUM shrinks it; VACUUM is skipped while a caller's outer transaction is still
      // open, because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BookAdDao bookAdDao() {
    // Double-checked lazy creation: the unlocked read serves later calls, and the lock on this,
    // shared by all three accessors, ensures one DAO object per database.
    if (_bookAdDao != null) {
      return _bookAdDao;
    } else {
      synchronized(this) {
        if(_bookAdDao == null) {
          _bookAdDao = new BookAdDaoImpl(this);
        }
        return _bookAdDao;
      }
    }
  }

  @Override
  public BookAdRuleDao bookAdRuleDao() {
    if (_bookAdRuleDao != null) {
      return _bookAdRuleDao;
    } else {
      synchronized(this) {
        if(_bookAdRuleDao == null) {
          _bookAdRuleDao = new BookAdRuleDaoImpl(this);
        }
        return _bookAdRuleDao;
      }
    }
  }

  @Override
  public RelBookAdDao relBookAdDao() {
    if (_relBookAdDao != null) {
      return _relBookAdDao;
    } else {
      synchronized(this) {
        if(_relBookAdDao == null) {
          _relBookAdDao = new RelBookAdDaoImpl(this);
        }
        return _relBookAdDao;
      }
    }
  }
}
