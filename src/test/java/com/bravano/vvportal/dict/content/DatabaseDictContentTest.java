package com.bravano.vvportal.dict.content;

import static com.bravano.vvportal.database.DbTestSupport.io;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.database.DbTestSupport;
import com.bravano.vvportal.database.StorageReset;
import com.bravano.vvportal.dict.content.bean.HotWordFullData;
import com.bravano.vvportal.dict.fav.FavContent;
import com.bravano.vvportal.dict.interpret.DictRepository;
import com.bravano.vvportal.dict.interpret.data.DictContentData;
import com.bravano.vvportal.dict.main.data.repo.HotWordRepository;
import com.bravano.vvportal.dict.search.data.bean.AdvTabState;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;
import com.bravano.vvportal.dict.search.engine.data.HistoryRepository;
import com.bravano.vvportal.storage.NotePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A downloaded dictionary file (no Room identity, version 0) opened through the app's class: Room
 * checks it against the schema, then the look-ups answer from it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDictContentTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule public StorageReset reset = new StorageReset(DatabaseDictContent.class);

    @Before
    public void setUp() throws Exception {
        try (SQLiteDatabase raw = SQLiteDatabase.openOrCreateDatabase(NotePaths.getDictContentDbFile(), null)) {
            raw.execSQL("CREATE TABLE EntryBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT, value TEXT, homograph INTEGER NOT NULL, isHomograph INTEGER NOT NULL)");
            raw.execSQL("CREATE TABLE IndexBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, wordValue TEXT, entryXId INTEGER NOT NULL, translationXId INTEGER NOT NULL, offsetXId INTEGER NOT NULL, type INTEGER NOT NULL, refId TEXT, prtId TEXT, posg TEXT, isName INTEGER NOT NULL)");
            raw.execSQL("CREATE TABLE TranslationBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, translation TEXT, searchValue TEXT)");
            raw.execSQL("CREATE TABLE OffsetBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, dataOffset INTEGER NOT NULL, dataSize INTEGER NOT NULL, fileName TEXT)");
            raw.execSQL("CREATE TABLE AlphaBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, alpha TEXT, indexOffset INTEGER NOT NULL, indexSize INTEGER NOT NULL, exampleOffset INTEGER NOT NULL, exampleSize INTEGER NOT NULL, phraseOffset INTEGER NOT NULL, phraseSize INTEGER NOT NULL)");
            raw.execSQL("CREATE TABLE ExampleBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, wordValue TEXT, showWordValue TEXT, translationValue TEXT, entryXId INTEGER NOT NULL, offsetXId INTEGER NOT NULL, refId TEXT)");
            raw.execSQL("CREATE TABLE PhraseBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, phrase TEXT)");
            raw.execSQL("CREATE TABLE PhraseIndexBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, wordValue TEXT, phraseXId INTEGER NOT NULL, translationXId INTEGER NOT NULL, offsetXId INTEGER NOT NULL, type INTEGER NOT NULL, refId TEXT)");
            raw.execSQL("CREATE TABLE InflectionBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, inflection TEXT, infgName TEXT)");
            raw.execSQL("CREATE TABLE HgXmlContentBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, entryId TEXT, xmlContent TEXT)");
            raw.execSQL("INSERT INTO EntryBean VALUES (1, 'e1', 'apple', 0, 0)");
            raw.execSQL("INSERT INTO TranslationBean VALUES (1, '苹果', '苹果')");
            raw.execSQL("INSERT INTO OffsetBean VALUES (1, 100, 50, 'p1.dat')");
            raw.execSQL("INSERT INTO IndexBean VALUES (1, 'apple', 1, 1, 1, 0, 'r1', 'm1', 'n', 0)");
            raw.execSQL("INSERT INTO IndexBean VALUES (2, 'apples', 1, 1, 1, 1, 'r1', 'm1', 'n', 0)");
            raw.execSQL("INSERT INTO EntryBean VALUES (2, 'e2', 'pineapple', 0, 0)");
            raw.execSQL("INSERT INTO IndexBean VALUES (3, 'pineapple', 2, 0, 2, 0, 'r2', 'm2', 'n', 0)");
            raw.execSQL("INSERT INTO IndexBean VALUES (4, 'app_le', 2, 0, 3, 0, 'r3', 'm3', 'n', 0)");
        }
    }


    /** An entry page is located by index id and by cross-reference id; both give the headword's slice of p1.dat. */
    @Test
    public void entryPageIsLocated() throws Exception {
        DictContentData byId = io(() -> DictRepository.getInstance().getContentById(2));
        assertEquals("p1.dat", byId.getFileName());
        assertEquals(100, byId.getOffset());
        assertEquals(50, byId.getLength());
        assertEquals(2, byId.getDictIndexId());
        assertEquals("apples", byId.getWordValue());

        DictContentData byRef = io(() -> DictRepository.getInstance().getContentByRefId("r1"));
        assertEquals(1, byRef.getDictIndexId());
        assertEquals("r1", byRef.getRefId());
    }

    /** Show-all search lists the words starting with the typed text; a typed wildcard matches only itself. */
    @Test
    public void wordsAreSearched() throws Exception {
        AdvTabState showAll = new AdvTabState();
        List<DictSearchItem> found = io(() -> HistoryRepository.getInstance().search("app", showAll, 0, 10));
        assertEquals(Arrays.asList("apple", "apples", "app_le"), words(found));
        assertEquals("苹果", found.get(0).getTranslationValue());
        assertEquals(Arrays.asList("apples"), words(io(() -> HistoryRepository.getInstance().search("app", showAll, 1, 1))));
        assertEquals(Arrays.asList("app_le"), words(io(() -> HistoryRepository.getInstance().search("app_", showAll, 0, 10))));
    }

    private static List<String> words(List<DictSearchItem> items) {
        List<String> words = new ArrayList<>();
        for (DictSearchItem item : items) words.add(item.getWordValue());
        return words;
    }

    /** Home hot words are drawn from the headwords; a chosen one is completed from its entry, and favourites are matched to their entries by id. */
    @Test
    public void hotWordsAndFavouritesAreCompleted() throws Exception {
        HotWordRepository hotWords = HotWordRepository.getInstance();
        DbTestSupport.run(hotWords::refresh);
        assertEquals(3, hotWords.getHotWords().size());
        assertEquals(1, hotWords.getHotWordCount());

        DatabaseDictContent db = DatabaseDictContent.getInstance(BaseApplication.instance);
        HotWordFullData hot = io(() -> db.getHistoryDao().queryByOffsetXId(1));
        assertEquals(1, hot.getXId());
        assertEquals("apple", hot.getValue());
        assertEquals("苹果", hot.getTranslation());

        List<FavContent> favs = io(() -> db.getHistoryDao().findByEIds(Arrays.asList("e1", "missing")));
        assertEquals(1, favs.size());
        assertEquals("e1", favs.get(0).getEId());
        assertEquals("apple", favs.get(0).getEntries());
        assertEquals(1, favs.get(0).getContentId());
    }
}
