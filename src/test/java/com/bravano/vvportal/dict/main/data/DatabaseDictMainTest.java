/*
 * Robolectric tests of the dictionary database. One test round-trips a favourite through
 * DictRepository. The other two write a version 1 or version 2 file with plain SQLite and then
 * open it through DatabaseDictMain.getInstance so that Room migrates it, checking kept rows and
 * the new tables and columns. run performs a write and io returns the result of a read; both come
 * from the shared database test support.
 */
package com.bravano.vvportal.dict.main.data;

import static com.bravano.vvportal.database.DbTestSupport.io;
import static com.bravano.vvportal.database.DbTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.database.StorageReset;
import com.bravano.vvportal.dict.interpret.DictRepository;
import com.bravano.vvportal.dict.main.data.bean.DictBook;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The dictionary's own database, opened the way the app opens it: Room over the SQLCipher factory. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDictMainTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule public StorageReset reset = new StorageReset(DatabaseDictMain.class);
    /**
     * HOT_WORD and HISTORY recreate the tables of a version 1 file, and both upgrade tests start
     * from them.
     */
    private static final String HOT_WORD = "CREATE TABLE HotWord (indexXId INTEGER NOT NULL, showWordValue TEXT, offsetXId INTEGER NOT NULL, entryXId INTEGER NOT NULL, refId TEXT, PRIMARY KEY(indexXId))";
    private static final String HISTORY = "CREATE TABLE SearchHistory (indexXId INTEGER NOT NULL, wordValue TEXT, showWordValue TEXT, translationValue TEXT, type INTEGER NOT NULL, offsetXId INTEGER NOT NULL, entryXId INTEGER NOT NULL, refId TEXT, prtId TEXT, time INTEGER NOT NULL, PRIMARY KEY(indexXId))";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The application instance Robolectric creates; its database path is where the raw files
        // are written.
        context = BaseApplication.instance;
    }


    /** Saving a favourite from an entry page, finding it by the entry's id, then removing it. */
    @Test
    public void favouriteIsSavedFoundAndRemoved() throws Exception {
        DictRepository repository = DictRepository.getInstance();
        // The bean carries the entry id "e42", which getFavByRefId later finds it by. The
        // favourite time is set by hand so it can be checked exactly.
        DictFavBean fav = new DictFavBean("entry", "e42", "hw", "[\"apple\"]", "[]", "p/1.xml", "apple", "苹果", null, "c1", "<tree/>");
        fav.setFavTime(1234L);
        run(() -> repository.saveFav(fav));

        DictFavBean found = io(() -> repository.getFavByRefId("e42"));
        assertEquals("苹果", found.getParamTxt2());
        assertEquals(1234L, found.getFavTime());
        // The row id is assigned on insert, so a positive XId shows the found bean came from the
        // table.
        assertTrue(found.getXId() > 0);

        run(() -> repository.removeFav(found));
        assertNull(io(() -> repository.getFavByRefId("e42")));
    }

    /** A version 1 file keeps its search history and gains the tables of versions 2 and 3. */
    @Test
    public void versionOneFileIsUpgraded() throws Exception {
        // The file is written under the name DatabaseDictMain opens. setVersion sets SQLite's
        // user_version, which Room reads to choose the migrations to run.
        try (SQLiteDatabase raw = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("DictDatabase.db"), null)) {
            raw.execSQL(HOT_WORD);
            raw.execSQL(HISTORY);
            raw.execSQL("INSERT INTO SearchHistory VALUES (5, 'apple', 'apple', '苹果', 0, 8, 9, 'r5', 'p5', 1000)");
            raw.setVersion(1);
        }

        DatabaseDictMain db = DatabaseDictMain.getInstance(context);
        // getInstance opens the file and runs the migrations. Afterwards the history row must
        // survive, and the favourites and book tables must exist empty; getBook returns null when
        // there is no row.
        List<SearchHistory> history = io(() -> db.searchHistoryDao().getHistories());
        assertEquals(1, history.size());
        assertEquals("苹果", history.get(0).getTranslationValue());
        assertTrue(io(() -> db.dictFavDao().getAll()).isEmpty());
        assertNull(io(() -> db.dictBookDao().getBook()));
    }

    /** A version 2 file keeps its dictionary book, now with the search limit and authorisation columns. */
    @Test
    public void versionTwoFileKeepsItsBook() throws Exception {
        try (SQLiteDatabase raw = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("DictDatabase.db"), null)) {
            raw.execSQL(HOT_WORD);
            raw.execSQL(HISTORY);
            raw.execSQL("CREATE TABLE DictBook (companyId INTEGER NOT NULL, companyIdentifier TEXT, bookId INTEGER NOT NULL, bookIdentifier TEXT, seriesId INTEGER NOT NULL, seriesIdentifier TEXT, categoryId INTEGER NOT NULL, appId INTEGER NOT NULL, base TEXT, PRIMARY KEY(companyId, bookId))");
            raw.execSQL("CREATE TABLE ServerTimeOffset (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, serverTime INTEGER NOT NULL, localTime INTEGER NOT NULL)");
            // The DictBook row of a version 2 file, without the search limit and authorisation
            // columns.
            raw.execSQL("INSERT INTO DictBook VALUES (3, 'pub', 9, 'dict9', 5, 'ser5', 2, 1480924764, 'http://127.0.0.1/')");
            raw.setVersion(2);
        }

        DictBook book = io(() -> DatabaseDictMain.getInstance(context).dictBookDao().getBook());
        assertEquals(9, book.getBookId());
        // The stored integer series id comes back as the String "5".
        assertEquals("5", book.getSeriesId());
        assertEquals("dict9", book.getBookIdentifier());
        // The added columns read as 0 and false for the migrated row.
        assertEquals(0, book.getSearchLimit());
        assertFalse(book.isPeriodAuthorized());
    }
}
