/*
 * Builds the SQLite open helper for the dictionary database and hands out its three DAOs.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and validates the ten
 * tables at version 1 and passes lifecycle events on to the registered callbacks; the
 * configuration's factory then builds the helper around it. createInvalidationTracker lists the
 * same ten tables for change tracking, clearAllTables empties them, and each DAO getter creates
 * its implementation once, on first use. The table list appears in five places (create, drop,
 * validate, tracker and clear) and the identity hash in two, so a schema change has to touch every
 * one of them.
 */
package com.bravano.vvportal.dict.content;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.dict.content.dao.EntryDao;
import com.bravano.vvportal.dict.content.dao.EntryDaoImpl;
import com.bravano.vvportal.dict.content.dao.IndexDao;
import com.bravano.vvportal.dict.content.dao.IndexDaoImpl;
import com.bravano.vvportal.dict.content.dao.HistoryDao;
import com.bravano.vvportal.dict.content.dao.HistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of DatabaseDictContent at schema version 1: the dictionary data (entries,
 * indexes, translations, page offsets, examples, phrases, inflections) that the app searches and
 * shows. A dictionary file without room_master_table is checked against this schema when first
 * opened.
 */
public final class DatabaseDictContent_Impl extends DatabaseDictContent {
  /**
   * Created lazily by getEntryDao. It is volatile so that a thread reading it as non-null outside
   * the lock also sees a fully built object.
   */
  private volatile EntryDao _entryDao;

  private volatile IndexDao _indexDao;

  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version. The first hex string passed after the delegate must
    // equal the one createAllTables stores in room_master_table, because RoomOpenHelper compares
    // it with the stored hash on open to decide whether the file's schema matches; the second is
    // accepted as an alternative form.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS leaves a table already in the file untouched, so a mismatched EntryBean
        // gets through here and is caught only by onValidateSchema. Every table has XId as an
        // INTEGER PRIMARY KEY AUTOINCREMENT. The columns declared NOT NULL here are exactly those
        // onValidateSchema expects with notNull true, such as homograph and isHomograph.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EntryBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `value` TEXT, `homograph` INTEGER NOT NULL, `isHomograph` INTEGER NOT NULL)");
        // entryXId, translationXId and offsetXId are plain INTEGER NOT NULL columns with no
        // FOREIGN KEY clause, so the database does not check that they match an XId in another
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IndexBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wordValue` TEXT, `entryXId` INTEGER NOT NULL, `translationXId` INTEGER NOT NULL, `offsetXId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `refId` TEXT, `prtId` TEXT, `posg` TEXT, `isName` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TranslationBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `translation` TEXT, `searchValue` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OffsetBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataOffset` INTEGER NOT NULL, `dataSize` INTEGER NOT NULL, `fileName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AlphaBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alpha` TEXT, `indexOffset` INTEGER NOT NULL, `indexSize` INTEGER NOT NULL, `exampleOffset` INTEGER NOT NULL, `exampleSize` INTEGER NOT NULL, `phraseOffset` INTEGER NOT NULL, `phraseSize` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExampleBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wordValue` TEXT, `showWordValue` TEXT, `translationValue` TEXT, `entryXId` INTEGER NOT NULL, `offsetXId` INTEGER NOT NULL, `refId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhraseBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phrase` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhraseIndexBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wordValue` TEXT, `phraseXId` INTEGER NOT NULL, `translationXId` INTEGER NOT NULL, `offsetXId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `refId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InflectionBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `inflection` TEXT, `infgName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HgXmlContentBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entryId` TEXT, `xmlContent` TEXT)");
        // room_master_table is created last and is not among the ten data tables, so dropAllTables
        // and clearAllTables leave it alone. INSERT OR REPLACE keeps a single row with id 42
        // holding the identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c50845d7b9114005cabaef55e41a3cec')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the ten tables in the order they were created. The hash row survives and is
        // rewritten when createAllTables runs after this during a destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `EntryBean`");
        _db.execSQL("DROP TABLE IF EXISTS `IndexBean`");
        _db.execSQL("DROP TABLE IF EXISTS `TranslationBean`");
        _db.execSQL("DROP TABLE IF EXISTS `OffsetBean`");
        _db.execSQL("DROP TABLE IF EXISTS `AlphaBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ExampleBean`");
        _db.execSQL("DROP TABLE IF EXISTS `PhraseBean`");
        _db.execSQL("DROP TABLE IF EXISTS `PhraseIndexBean`");
        _db.execSQL("DROP TABLE IF EXISTS `InflectionBean`");
        _db.execSQL("DROP TABLE IF EXISTS `HgXmlContentBean`");
        // Callbacks are told once the tables are gone. mCallbacks is null when the builder
        // registered none, and its size is read once before the loop.
        if (DatabaseDictContent_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DatabaseDictContent_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DatabaseDictContent_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only for a newly created database, after createAllTables, so callbacks find the
        // tables already in place.
        if (DatabaseDictContent_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DatabaseDictContent_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DatabaseDictContent_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is recorded first and the invalidation tracker set up next, so both are
        // ready before any registered onOpen callback runs.
        DatabaseDictContent_Impl.this.mDatabase = _db;
        DatabaseDictContent_Impl.this.internalInitInvalidationTracker(_db);
        if (DatabaseDictContent_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DatabaseDictContent_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DatabaseDictContent_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Before migrations run, Room removes the triggers it uses to keep FTS tables in sync.
        // None of the ten tables is declared as FTS, which matches the empty shadow-table map in
        // createInvalidationTracker.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No FTS triggers or views exist, so nothing needs restoring after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the tables one by one in a fixed order and returns at the first that differs, so a
      // report names only that table. The message joins the expected and found TableInfo so the
      // two shapes can be compared.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column holds the name, SQL type, notNull, primary-key position, default value and
        // origin. XId is the only key column, at position 1, and 0 on the others means they are
        // not part of the key. The map's initial capacity is the column count, 5 here.
        final HashMap<String, TableInfo.Column> _columnsEntryBean = new HashMap<String, TableInfo.Column>(5);
        _columnsEntryBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryBean.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryBean.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryBean.put("homograph", new TableInfo.Column("homograph", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryBean.put("isHomograph", new TableInfo.Column("isHomograph", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected foreign-key and index sets are empty, and TableInfo.equals compares them
        // with what the file holds. A file that adds an index or foreign key to EntryBean
        // therefore fails, even when its columns match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntryBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntryBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntryBean = new TableInfo("EntryBean", _columnsEntryBean, _foreignKeysEntryBean, _indicesEntryBean);
        // TableInfo.read inspects the file's own table. A missing table comes back with no
        // columns, so it fails the comparison too.
        final TableInfo _existingEntryBean = TableInfo.read(_db, "EntryBean");
        // Columns are compared by name through the map, so their order in the file does not
        // matter, but type, notNull and key position must all agree. A homograph column declared
        // without NOT NULL would fail here.
        if (! _infoEntryBean.equals(_existingEntryBean)) {
          return new RoomOpenHelper.ValidationResult(false, "EntryBean(com.bravano.vvportal.dict.content.bean.EntryBean).\n"
                  + " Expected:\n" + _infoEntryBean + "\n"
                  + " Found:\n" + _existingEntryBean);
        }
        // IndexBean's ten columns are checked the same way: the three XId links, type and isName
        // must be NOT NULL, while wordValue, refId, prtId and posg may be null.
        final HashMap<String, TableInfo.Column> _columnsIndexBean = new HashMap<String, TableInfo.Column>(10);
        _columnsIndexBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndexBean.put("wordValue", new TableInfo.Column("wordValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndexBean.put("entryXId", new TableInfo.Column("entryXId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndexBean.put("translationXId", new TableInfo.Column("translationXId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndexBean.put("offsetXId", new TableInfo.Column("offsetXId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndexBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndexBean.put("refId", new TableInfo.Column("refId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndexBean.put("prtId", new TableInfo.Column("prtId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndexBean.put("posg", new TableInfo.Column("posg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndexBean.put("isName", new TableInfo.Column("isName", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIndexBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIndexBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIndexBean = new TableInfo("IndexBean", _columnsIndexBean, _foreignKeysIndexBean, _indicesIndexBean);
        final TableInfo _existingIndexBean = TableInfo.read(_db, "IndexBean");
        if (! _infoIndexBean.equals(_existingIndexBean)) {
          return new RoomOpenHelper.ValidationResult(false, "IndexBean(com.bravano.vvportal.dict.content.bean.IndexBean).\n"
                  + " Expected:\n" + _infoIndexBean + "\n"
                  + " Found:\n" + _existingIndexBean);
        }
        // In TranslationBean only XId is NOT NULL; translation and searchValue may be null.
        final HashMap<String, TableInfo.Column> _columnsTranslationBean = new HashMap<String, TableInfo.Column>(3);
        _columnsTranslationBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTranslationBean.put("translation", new TableInfo.Column("translation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTranslationBean.put("searchValue", new TableInfo.Column("searchValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTranslationBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTranslationBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTranslationBean = new TableInfo("TranslationBean", _columnsTranslationBean, _foreignKeysTranslationBean, _indicesTranslationBean);
        final TableInfo _existingTranslationBean = TableInfo.read(_db, "TranslationBean");
        if (! _infoTranslationBean.equals(_existingTranslationBean)) {
          return new RoomOpenHelper.ValidationResult(false, "TranslationBean(com.bravano.vvportal.dict.content.bean.TranslationBean).\n"
                  + " Expected:\n" + _infoTranslationBean + "\n"
                  + " Found:\n" + _existingTranslationBean);
        }
        // dataOffset and dataSize must be NOT NULL integers; fileName may be null.
        final HashMap<String, TableInfo.Column> _columnsOffsetBean = new HashMap<String, TableInfo.Column>(4);
        _columnsOffsetBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffsetBean.put("dataOffset", new TableInfo.Column("dataOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffsetBean.put("dataSize", new TableInfo.Column("dataSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffsetBean.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOffsetBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOffsetBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOffsetBean = new TableInfo("OffsetBean", _columnsOffsetBean, _foreignKeysOffsetBean, _indicesOffsetBean);
        final TableInfo _existingOffsetBean = TableInfo.read(_db, "OffsetBean");
        if (! _infoOffsetBean.equals(_existingOffsetBean)) {
          return new RoomOpenHelper.ValidationResult(false, "OffsetBean(com.bravano.vvportal.dict.content.bean.OffsetBean).\n"
                  + " Expected:\n" + _infoOffsetBean + "\n"
                  + " Found:\n" + _existingOffsetBean);
        }
        // AlphaBean holds three offset and size pairs (index, example, phrase), all NOT NULL
        // integers; only alpha may be null.
        final HashMap<String, TableInfo.Column> _columnsAlphaBean = new HashMap<String, TableInfo.Column>(8);
        _columnsAlphaBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlphaBean.put("alpha", new TableInfo.Column("alpha", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlphaBean.put("indexOffset", new TableInfo.Column("indexOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlphaBean.put("indexSize", new TableInfo.Column("indexSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlphaBean.put("exampleOffset", new TableInfo.Column("exampleOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlphaBean.put("exampleSize", new TableInfo.Column("exampleSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlphaBean.put("phraseOffset", new TableInfo.Column("phraseOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlphaBean.put("phraseSize", new TableInfo.Column("phraseSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlphaBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlphaBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlphaBean = new TableInfo("AlphaBean", _columnsAlphaBean, _foreignKeysAlphaBean, _indicesAlphaBean);
        final TableInfo _existingAlphaBean = TableInfo.read(_db, "AlphaBean");
        if (! _infoAlphaBean.equals(_existingAlphaBean)) {
          return new RoomOpenHelper.ValidationResult(false, "AlphaBean(com.bravano.vvportal.dict.content.bean.AlphaBean).\n"
                  + " Expected:\n" + _infoAlphaBean + "\n"
                  + " Found:\n" + _existingAlphaBean);
        }
        // The two XId link columns must be NOT NULL integers; the four text columns may be null.
        final HashMap<String, TableInfo.Column> _columnsExampleBean = new HashMap<String, TableInfo.Column>(7);
        _columnsExampleBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExampleBean.put("wordValue", new TableInfo.Column("wordValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExampleBean.put("showWordValue", new TableInfo.Column("showWordValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExampleBean.put("translationValue", new TableInfo.Column("translationValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExampleBean.put("entryXId", new TableInfo.Column("entryXId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExampleBean.put("offsetXId", new TableInfo.Column("offsetXId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExampleBean.put("refId", new TableInfo.Column("refId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExampleBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExampleBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExampleBean = new TableInfo("ExampleBean", _columnsExampleBean, _foreignKeysExampleBean, _indicesExampleBean);
        final TableInfo _existingExampleBean = TableInfo.read(_db, "ExampleBean");
        if (! _infoExampleBean.equals(_existingExampleBean)) {
          return new RoomOpenHelper.ValidationResult(false, "ExampleBean(com.bravano.vvportal.dict.content.bean.ExampleBean).\n"
                  + " Expected:\n" + _infoExampleBean + "\n"
                  + " Found:\n" + _existingExampleBean);
        }
        // PhraseBean has only the key and one nullable text column.
        final HashMap<String, TableInfo.Column> _columnsPhraseBean = new HashMap<String, TableInfo.Column>(2);
        _columnsPhraseBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseBean.put("phrase", new TableInfo.Column("phrase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhraseBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhraseBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhraseBean = new TableInfo("PhraseBean", _columnsPhraseBean, _foreignKeysPhraseBean, _indicesPhraseBean);
        final TableInfo _existingPhraseBean = TableInfo.read(_db, "PhraseBean");
        if (! _infoPhraseBean.equals(_existingPhraseBean)) {
          return new RoomOpenHelper.ValidationResult(false, "PhraseBean(com.bravano.vvportal.dict.content.bean.PhraseBean).\n"
                  + " Expected:\n" + _infoPhraseBean + "\n"
                  + " Found:\n" + _existingPhraseBean);
        }
        // PhraseIndexBean has IndexBean's link columns with phraseXId in place of entryXId, and
        // has no prtId, posg or isName.
        final HashMap<String, TableInfo.Column> _columnsPhraseIndexBean = new HashMap<String, TableInfo.Column>(7);
        _columnsPhraseIndexBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseIndexBean.put("wordValue", new TableInfo.Column("wordValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseIndexBean.put("phraseXId", new TableInfo.Column("phraseXId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseIndexBean.put("translationXId", new TableInfo.Column("translationXId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseIndexBean.put("offsetXId", new TableInfo.Column("offsetXId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseIndexBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseIndexBean.put("refId", new TableInfo.Column("refId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhraseIndexBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhraseIndexBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhraseIndexBean = new TableInfo("PhraseIndexBean", _columnsPhraseIndexBean, _foreignKeysPhraseIndexBean, _indicesPhraseIndexBean);
        final TableInfo _existingPhraseIndexBean = TableInfo.read(_db, "PhraseIndexBean");
        if (! _infoPhraseIndexBean.equals(_existingPhraseIndexBean)) {
          return new RoomOpenHelper.ValidationResult(false, "PhraseIndexBean(com.bravano.vvportal.dict.content.bean.PhraseIndexBean).\n"
                  + " Expected:\n" + _infoPhraseIndexBean + "\n"
                  + " Found:\n" + _existingPhraseIndexBean);
        }
        // InflectionBean and HgXmlContentBean each have the key plus two nullable text columns.
        final HashMap<String, TableInfo.Column> _columnsInflectionBean = new HashMap<String, TableInfo.Column>(3);
        _columnsInflectionBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInflectionBean.put("inflection", new TableInfo.Column("inflection", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInflectionBean.put("infgName", new TableInfo.Column("infgName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInflectionBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInflectionBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInflectionBean = new TableInfo("InflectionBean", _columnsInflectionBean, _foreignKeysInflectionBean, _indicesInflectionBean);
        final TableInfo _existingInflectionBean = TableInfo.read(_db, "InflectionBean");
        if (! _infoInflectionBean.equals(_existingInflectionBean)) {
          return new RoomOpenHelper.ValidationResult(false, "InflectionBean(com.bravano.vvportal.dict.content.bean.InflectionBean).\n"
                  + " Expected:\n" + _infoInflectionBean + "\n"
                  + " Found:\n" + _existingInflectionBean);
        }
        final HashMap<String, TableInfo.Column> _columnsHgXmlContentBean = new HashMap<String, TableInfo.Column>(3);
        _columnsHgXmlContentBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHgXmlContentBean.put("entryId", new TableInfo.Column("entryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHgXmlContentBean.put("xmlContent", new TableInfo.Column("xmlContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHgXmlContentBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHgXmlContentBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHgXmlContentBean = new TableInfo("HgXmlContentBean", _columnsHgXmlContentBean, _foreignKeysHgXmlContentBean, _indicesHgXmlContentBean);
        final TableInfo _existingHgXmlContentBean = TableInfo.read(_db, "HgXmlContentBean");
        if (! _infoHgXmlContentBean.equals(_existingHgXmlContentBean)) {
          return new RoomOpenHelper.ValidationResult(false, "HgXmlContentBean(com.bravano.vvportal.dict.content.bean.HgXmlContentBean).\n"
                  + " Expected:\n" + _infoHgXmlContentBean + "\n"
                  + " Found:\n" + _existingHgXmlContentBean);
        }
        // Reached only when all ten tables matched. A false result makes RoomOpenHelper throw with
        // the message instead of opening. After a true one, a file without room_master_table gets
        // the identity hash written.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c50845d7b9114005cabaef55e41a3cec", "2c4bd18cb0292b33aff3d6f6cfa145a8");
    // The helper is built with the database name Room was given and with the RoomOpenHelper as its
    // callback, so every create, upgrade and open of the file goes through the delegate. A null
    // name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is whichever one the builder set, so the same delegate works over any
    // SupportSQLiteOpenHelper implementation.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views to map back to base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables exactly; a table left out here never reports its
    // changes to observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EntryBean","IndexBean","TranslationBean","OffsetBean","AlphaBean","ExampleBean","PhraseBean","PhraseIndexBean","InflectionBean","HgXmlContentBean");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes
    // and the VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The ten deletes share one transaction, so a failure leaves every table as it was.
      // room_master_table is not touched and keeps the identity hash.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `EntryBean`");
      _db.execSQL("DELETE FROM `IndexBean`");
      _db.execSQL("DELETE FROM `TranslationBean`");
      _db.execSQL("DELETE FROM `OffsetBean`");
      _db.execSQL("DELETE FROM `AlphaBean`");
      _db.execSQL("DELETE FROM `ExampleBean`");
      _db.execSQL("DELETE FROM `PhraseBean`");
      _db.execSQL("DELETE FROM `PhraseIndexBean`");
      _db.execSQL("DELETE FROM `InflectionBean`");
      _db.execSQL("DELETE FROM `HgXmlContentBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EntryDao getEntryDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // check inside the lock keeps two threads that both saw null from creating two EntryDaoImpl
    // objects.
    if (_entryDao != null) {
      return _entryDao;
    } else {
      // All three getters lock on this, so the first creation of one DAO briefly blocks the first
      // call to the others.
      synchronized(this) {
        if(_entryDao == null) {
          _entryDao = new EntryDaoImpl(this);
        }
        return _entryDao;
      }
    }
  }

  @Override
  public IndexDao getIndexDao() {
    if (_indexDao != null) {
      return _indexDao;
    } else {
      synchronized(this) {
        if(_indexDao == null) {
          _indexDao = new IndexDaoImpl(this);
        }
        return _indexDao;
      }
    }
  }

  @Override
  public HistoryDao getHistoryDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }
}
