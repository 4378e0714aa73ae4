/*
 * Creates, checks and serves the classroom store's SQLite schema through Room. createOpenHelper
 * gives Room an open helper whose delegate creates the four tables, drops them on a destructive
 * migration, and on open compares each table's actual layout with the expected one.
 * createInvalidationTracker tells Room which of those tables to watch for change notices.
 * clearAllTables empties them in one transaction, and each DAO getter builds its DAO on first call
 * and returns that same object afterwards.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.database.dao.ClassroomLogDao;
import com.bravano.vvportal.database.dao.ClassroomNoteDao;
import com.bravano.vvportal.database.dao.ClassroomPageDao;
import com.bravano.vvportal.database.dao.ClassroomSyncDao;
import com.bravano.vvportal.database.dao.ClassroomBookDao;
import com.bravano.vvportal.database.dao.ClassroomBookDaoImpl;
import com.bravano.vvportal.database.dao.ClassroomMemberDao;
import com.bravano.vvportal.database.dao.ClassroomMemberDaoImpl;
import com.bravano.vvportal.database.dao.ClassroomTaskDao;
import com.bravano.vvportal.database.dao.ClassroomQuizDao;
import com.bravano.vvportal.database.dao.PeriodSetDao;
import com.bravano.vvportal.database.dao.PeriodSetDaoImpl;
import com.bravano.vvportal.database.dao.PeriodSetWrapperDao;
import com.bravano.vvportal.database.dao.PeriodSetWrapperDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of ClassroomDatabase at schema version 1. The DAOs that no caller queries
 * yet have no tables of their own.
 */
@SuppressWarnings("unchecked")
public final class ClassroomDatabase_Impl extends ClassroomDatabase {
  /**
   * Each DAO field stays null until its getter first runs; volatile makes a DAO assigned inside
   * the synchronized block visible to threads that read the field outside it without taking the
   * lock.
   */
  private volatile ClassroomLogDao _classroomLogDao;

  private volatile ClassroomNoteDao _classroomNoteDao;

  private volatile ClassroomPageDao _classroomPageDao;

  private volatile ClassroomSyncDao _classroomSyncDao;

  private volatile ClassroomBookDao _classroomBookDao;

  private volatile ClassroomMemberDao _classroomMemberDao;

  private volatile ClassroomTaskDao _classroomTaskDao;

  private volatile ClassroomQuizDao _classroomQuizDao;

  private volatile PeriodSetDao _periodSetDao;

  private volatile PeriodSetWrapperDao _periodSetWrapperDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version the opened file must have. The first hash passed after this
    // delegate is the same identity hash that createAllTables writes into room_master_table, and
    // Room compares it with the one stored in the file on open, so the two strings must change
    // together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key (userId, bookId, companyId) stores one book of one company once per
        // user; classroomId is a plain column, so inserting the same trio with another classroom
        // collides on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `classroom_book` (`userId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `companyId`))");
        // A user may belong to many classrooms, but each (userId, classroomId) pair is stored only
        // once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_classroom` (`userId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, PRIMARY KEY(`userId`, `classroomId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `period_set` (`id` INTEGER NOT NULL, `chargeType` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Lessons of a period set are keyed by (periodSetId, bookId, companyId); there is no
        // foreign key to period_set, so deleting a set leaves its lesson rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `period_set_lesson` (`periodSetId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, PRIMARY KEY(`periodSetId`, `bookId`, `companyId`))");
        // room_master_table holds a single fixed-id row with the identity hash; INSERT OR REPLACE
        // rewrites that row instead of adding a second one when the tables are created again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '12cd50f728862fc2385df3b331e1e9e0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to a destructive migration: the four tables go first, then
        // each registered callback hears of it, and Room creates the tables again afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `classroom_book`");
        _db.execSQL("DROP TABLE IF EXISTS `user_classroom`");
        _db.execSQL("DROP TABLE IF EXISTS `period_set`");
        _db.execSQL("DROP TABLE IF EXISTS `period_set_lesson`");
        // mCallbacks may be null when no callbacks were registered, hence the same check here, in
        // onCreate and in onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file, so a callback can already write rows into the
        // four tables here.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before any callback's onOpen, so a
        // callback that queries or writes here goes through a database that is ready.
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
        // Runs before any migration step, so Room's full-text sync triggers are gone while tables
        // change.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected table is built the same way and compared with TableInfo.read of the file;
        // the first mismatch returns at once, so only one table's difference is reported per open.
        // The fourth Column argument is the column's place in the primary key, 0 meaning outside
        // it: userId 1, bookId 2, companyId 3 reproduce PRIMARY KEY(userId, bookId, companyId),
        // and classroomId at 0 is an ordinary NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsClassroomBook = new HashMap<String, TableInfo.Column>(4);
        _columnsClassroomBook.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomBook.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomBook.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomBook.put("classroomId", new TableInfo.Column("classroomId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClassroomBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClassroomBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClassroomBook = new TableInfo("classroom_book", _columnsClassroomBook, _foreignKeysClassroomBook, _indicesClassroomBook);
        final TableInfo _existingClassroomBook = TableInfo.read(_db, "classroom_book");
        if (! _infoClassroomBook.equals(_existingClassroomBook)) {
          // The message names the table and an entity class and prints both layouts, so a failed
          // open shows which column differs.
          return new RoomOpenHelper.ValidationResult(false, "classroom_book(com.bravano.vvportal.entity.ClassroomBook).\n"
                  + " Expected:\n" + _infoClassroomBook + "\n"
                  + " Found:\n" + _existingClassroomBook);
        }
        final HashMap<String, TableInfo.Column> _columnsUserClassroom = new HashMap<String, TableInfo.Column>(2);
        _columnsUserClassroom.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserClassroom.put("classroomId", new TableInfo.Column("classroomId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserClassroom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserClassroom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserClassroom = new TableInfo("user_classroom", _columnsUserClassroom, _foreignKeysUserClassroom, _indicesUserClassroom);
        final TableInfo _existingUserClassroom = TableInfo.read(_db, "user_classroom");
        if (! _infoUserClassroom.equals(_existingUserClassroom)) {
          return new RoomOpenHelper.ValidationResult(false, "user_classroom(com.bravano.vvportal.entity.UserClassroom).\n"
                  + " Expected:\n" + _infoUserClassroom + "\n"
                  + " Found:\n" + _existingUserClassroom);
        }
        final HashMap<String, TableInfo.Column> _columnsPeriodSet = new HashMap<String, TableInfo.Column>(2);
        // Here id alone forms the key (position 1), and chargeType at 0 is a plain NOT NULL
        // column.
        _columnsPeriodSet.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeriodSet.put("chargeType", new TableInfo.Column("chargeType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeriodSet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeriodSet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPeriodSet = new TableInfo("period_set", _columnsPeriodSet, _foreignKeysPeriodSet, _indicesPeriodSet);
        final TableInfo _existingPeriodSet = TableInfo.read(_db, "period_set");
        if (! _infoPeriodSet.equals(_existingPeriodSet)) {
          return new RoomOpenHelper.ValidationResult(false, "period_set(com.bravano.vvportal.entity.PeriodSetWrapper).\n"
                  + " Expected:\n" + _infoPeriodSet + "\n"
                  + " Found:\n" + _existingPeriodSet);
        }
        final HashMap<String, TableInfo.Column> _columnsPeriodSetLesson = new HashMap<String, TableInfo.Column>(3);
        _columnsPeriodSetLesson.put("periodSetId", new TableInfo.Column("periodSetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeriodSetLesson.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeriodSetLesson.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeriodSetLesson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeriodSetLesson = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPeriodSetLesson = new TableInfo("period_set_lesson", _columnsPeriodSetLesson, _foreignKeysPeriodSetLesson, _indicesPeriodSetLesson);
        final TableInfo _existingPeriodSetLesson = TableInfo.read(_db, "period_set_lesson");
        if (! _infoPeriodSetLesson.equals(_existingPeriodSetLesson)) {
          return new RoomOpenHelper.ValidationResult(false, "period_set_lesson(com.bravano.vvportal.entity.PeriodSetLesson).\n"
                  + " Expected:\n" + _infoPeriodSetLesson + "\n"
                  + " Found:\n" + _existingPeriodSetLesson);
        }
        // Reached only when all four tables match; other tables in the file are not checked.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "12cd50f728862fc2385df3b331e1e9e0", "5b5507f8144f7d3f8e5608153b67d1f0");
    // The helper gets the file name from Room's configuration together with the callback above;
    // the configured factory decides which SQLite open helper implements it.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views, so both maps are empty; the four names listed are
    // the tables whose changes Room tracks and reports to observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "classroom_book","user_classroom","period_set","period_set_lesson");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below can
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes commit together; if one throws, endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `classroom_book`");
      _db.execSQL("DELETE FROM `user_classroom`");
      _db.execSQL("DELETE FROM `period_set`");
      _db.execSQL("DELETE FROM `period_set_lesson`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even when a delete threw. A full WAL checkpoint writes the changes into the main
      // file, and VACUUM then shrinks it; VACUUM is skipped while an outer transaction is still
      // open, since SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ClassroomLogDao classroomLogDao() {
    // Double-checked creation: the unsynchronized read serves every call after the first, and the
    // second check inside synchronized(this) keeps two first callers from building two DAOs; every
    // getter below repeats this pattern.
    if (_classroomLogDao != null) {
      return _classroomLogDao;
    } else {
      synchronized(this) {
        if(_classroomLogDao == null) {
          // The anonymous DAO has an empty body and is not given this database.
          _classroomLogDao = new ClassroomLogDao() {};
        }
        return _classroomLogDao;
      }
    }
  }

  @Override
  public ClassroomNoteDao classroomNoteDao() {
    if (_classroomNoteDao != null) {
      return _classroomNoteDao;
    } else {
      synchronized(this) {
        if(_classroomNoteDao == null) {
          _classroomNoteDao = new ClassroomNoteDao() {};
        }
        return _classroomNoteDao;
      }
    }
  }

  @Override
  public ClassroomPageDao classroomPageDao() {
    if (_classroomPageDao != null) {
      return _classroomPageDao;
    } else {
      synchronized(this) {
        if(_classroomPageDao == null) {
          _classroomPageDao = new ClassroomPageDao() {};
        }
        return _classroomPageDao;
      }
    }
  }

  @Override
  public ClassroomSyncDao classroomSyncDao() {
    if (_classroomSyncDao != null) {
      return _classroomSyncDao;
    } else {
      synchronized(this) {
        if(_classroomSyncDao == null) {
          _classroomSyncDao = new ClassroomSyncDao() {};
        }
        return _classroomSyncDao;
      }
    }
  }

  @Override
  public ClassroomBookDao classroomBookDao() {
    if (_classroomBookDao != null) {
      return _classroomBookDao;
    } else {
      synchronized(this) {
        if(_classroomBookDao == null) {
          // The book, member and period-set DAOs are built around this database instance, unlike
          // the empty anonymous ones.
          _classroomBookDao = new ClassroomBookDaoImpl(this);
        }
        return _classroomBookDao;
      }
    }
  }

  @Override
  public ClassroomMemberDao classroomMemberDao() {
    if (_classroomMemberDao != null) {
      return _classroomMemberDao;
    } else {
      synchronized(this) {
        if(_classroomMemberDao == null) {
          _classroomMemberDao = new ClassroomMemberDaoImpl(this);
        }
        return _classroomMemberDao;
      }
    }
  }

  @Override
  public ClassroomTaskDao classroomTaskDao() {
    if (_classroomTaskDao != null) {
      return _classroomTaskDao;
    } else {
      synchronized(this) {
        if(_classroomTaskDao == null) {
          _classroomTaskDao = new ClassroomTaskDao() {};
        }
        return _classroomTaskDao;
      }
    }
  }

  @Override
  public ClassroomQuizDao classroomQuizDao() {
    if (_classroomQuizDao != null) {
      return _classroomQuizDao;
    } else {
      synchronized(this) {
        if(_classroomQuizDao == null) {
          _classroomQuizDao = new ClassroomQuizDao() {};
        }
        return _classroomQuizDao;
      }
    }
  }

  @Override
  public PeriodSetDao periodSetDao() {
    if (_periodSetDao != null) {
      return _periodSetDao;
    } else {
      synchronized(this) {
        if(_periodSetDao == null) {
          _periodSetDao = new PeriodSetDaoImpl(this);
        }
        return _periodSetDao;
      }
    }
  }

  @Override
  public PeriodSetWrapperDao periodSetWrapperDao() {
    if (_periodSetWrapperDao != null) {
      return _periodSetWrapperDao;
    } else {
      synchronized(this) {
        if(_periodSetWrapperDao == null) {
          _periodSetWrapperDao = new PeriodSetWrapperDaoImpl(this);
        }
        return _periodSetWrapperDao;
      }
    }
  }
}
