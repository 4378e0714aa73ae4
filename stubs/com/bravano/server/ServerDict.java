package com.bravano.server;

import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the dictionary data the backend server hands out (with BackendServer): a small
 * English-Chinese dictionary made in code, packed as the app reads it. The package (a zip at the
 * dictionary book's base path) holds the content database "dict_content.db" (entries, their index
 * rows of headwords, inflections, phrases, derivatives and examples, translations, and where each
 * entry page lies), the entry pages under "pages/" (gzipped HTML, several entries a file) and page
 * stylesheets under "res/". One entry page per entry; offset id and entry id are its number.
 * The database is built with the host's SQLite (the server runs beside the app under Robolectric).
 */
final class ServerDict {
    static final String BASE = "dict/oxford";
    /** Days of free searching from a user's first use, until the dictionary is bought. */
    static final int TRIAL_DAYS = 30;
    private static final int ENTRIES_PER_FILE = 8;

    /** word, part of speech, translation, inflections (code:form), derivatives (word=translation), example (English|Chinese), cross-reference. */
    private static final String[][] WORDS = {
            {"apple", "n.", "苹果", "pl:apples", "", "She ate an apple.|她吃了一个苹果。", "fruit"},
            {"banana", "n.", "香蕉", "pl:bananas", "", "Monkeys like bananas.|猴子喜欢香蕉。", "fruit"},
            {"book", "n.", "书", "pl:books", "", "I read a book every week.|我每周读一本书。", "read"},
            {"cat", "n.", "猫", "pl:cats", "", "The cat is sleeping.|猫在睡觉。", ""},
            {"dog", "n.", "狗", "pl:dogs", "", "The dog runs fast.|这只狗跑得快。", "cat"},
            {"eat", "v.", "吃", "past:ate,pp:eaten,prp:eating", "eater=n. 食者", "We eat rice.|我们吃米饭。", ""},
            {"fruit", "n.", "水果", "pl:fruits", "fruity=adj. 果味的", "Fruit is good for you.|水果对你有好处。", ""},
            {"go", "v.", "去", "past:went,pp:gone,prp:going", "", "Let us go home.|我们回家吧。", ""},
            {"happy", "adj.", "快乐的", "", "happily=adv. 快乐地,happiness=n. 幸福", "She looks happy.|她看起来很快乐。", ""},
            {"house", "n.", "房子", "pl:houses", "", "This house is old.|这座房子很旧。", ""},
            {"ice", "n.", "冰", "", "icy=adj. 冰冷的", "The ice is thin.|冰很薄。", "water"},
            {"juice", "n.", "果汁", "", "juicy=adj. 多汁的", "Orange juice is sweet.|橙汁是甜的。", "fruit"},
            {"kind", "adj.", "友好的", "", "kindness=n. 仁慈", "He is kind to everyone.|他对每个人都友好。", ""},
            {"learn", "v.", "学习", "past:learned,pp:learnt,prp:learning", "learner=n. 学习者", "We learn English.|我们学英语。", ""},
            {"milk", "n.", "牛奶", "", "", "The baby drinks milk.|婴儿喝牛奶。", ""},
            {"moon", "n.", "月亮", "pl:moons", "", "The moon is bright tonight.|今晚月亮很亮。", "sun"},
            {"night", "n.", "夜晚", "pl:nights", "nightly=adv. 每夜", "Good night.|晚安。", "moon"},
            {"orange", "n.", "橙子", "pl:oranges", "", "An orange a day.|每天一个橙子。", "fruit"},
            {"pen", "n.", "钢笔", "pl:pens", "", "Write with a pen.|用钢笔写。", "write"},
            {"quick", "adj.", "快的", "", "quickly=adv. 快地", "Be quick!|快点！", ""},
            {"read", "v.", "读", "past:read,prp:reading", "reader=n. 读者", "I like to read.|我喜欢读书。", "book"},
            {"run", "v.", "跑", "past:ran,pp:run,prp:running", "runner=n. 跑步者", "They run every morning.|他们每天早上跑步。", ""},
            {"school", "n.", "学校", "pl:schools", "", "We go to school.|我们去上学。", "learn"},
            {"sing", "v.", "唱歌", "past:sang,pp:sung,prp:singing", "singer=n. 歌手", "Birds sing.|鸟儿歌唱。", ""},
            {"sleep", "v.", "睡觉", "past:slept,prp:sleeping", "sleepy=adj. 困的", "The baby is sleeping.|宝宝在睡觉。", "night"},
            {"smile", "v.", "微笑", "past:smiled,prp:smiling", "", "Smile at the camera.|对着镜头微笑。", "happy"},
            {"speak", "v.", "说", "past:spoke,pp:spoken,prp:speaking", "speaker=n. 说话者", "Do you speak English?|你会说英语吗？", ""},
            {"star", "n.", "星星", "pl:stars", "", "The stars are bright.|星星很亮。", "moon"},
            {"sun", "n.", "太阳", "", "sunny=adj. 晴朗的", "The sun is hot.|太阳很热。", "moon"},
            {"swim", "v.", "游泳", "past:swam,pp:swum,prp:swimming", "swimmer=n. 游泳者", "Fish swim in the river.|鱼在河里游。", "water"},
            {"table", "n.", "桌子", "pl:tables", "", "The book is on the table.|书在桌子上。", ""},
            {"tree", "n.", "树", "pl:trees", "", "Birds sing in the tree.|鸟在树上唱歌。", ""},
            {"umbrella", "n.", "雨伞", "pl:umbrellas", "", "Take an umbrella.|带把伞。", ""},
            {"water", "n.", "水", "", "watery=adj. 水汪汪的", "Drink some water.|喝点水。", "ice"},
            {"write", "v.", "写", "past:wrote,pp:written,prp:writing", "writer=n. 作家", "Write your name.|写下你的名字。", "pen"},
            {"yellow", "adj.", "黄色的", "", "", "The banana is yellow.|香蕉是黄色的。", "banana"},
            {"zoo", "n.", "动物园", "pl:zoos", "", "We saw a tiger at the zoo.|我们在动物园看到一只老虎。", ""},
    };
    /** headword, phrase, translation */
    private static final String[][] PHRASES = {
            {"apple", "the apple of one's eye", "掌上明珠"},
            {"go", "go on", "继续"},
            {"run", "run out of", "用完"},
            {"book", "book a table", "订餐位"},
            {"eat", "eat out", "在外吃饭"},
    };

    private static byte[] pack;

    private ServerDict() {
    }

    /** The dictionary package (a zip), made once (BackendServer starts making it as it starts). */
    static synchronized byte[] pack() throws IOException {
        if (pack == null) pack = make();
        return pack;
    }

    private static byte[] make() throws IOException {
        File dbFile = File.createTempFile("dict_content", ".db");
        dbFile.delete();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null)) {
                db.execSQL("CREATE TABLE EntryBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT, value TEXT, homograph INTEGER NOT NULL, isHomograph INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IndexBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, wordValue TEXT, entryXId INTEGER NOT NULL, translationXId INTEGER NOT NULL, offsetXId INTEGER NOT NULL, type INTEGER NOT NULL, refId TEXT, prtId TEXT, posg TEXT, isName INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE TranslationBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, translation TEXT, searchValue TEXT)");
                db.execSQL("CREATE TABLE OffsetBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, dataOffset INTEGER NOT NULL, dataSize INTEGER NOT NULL, fileName TEXT)");
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                for (int i = 0; i < WORDS.length; i++) {
                    String[] w = WORDS[i];
                    int id = i + 1;
                    String eid = "e_" + w[0];
                    db.execSQL("INSERT INTO EntryBean VALUES (?, ?, ?, 0, 0)", new Object[]{id, eid, "[{\"text\":\"" + w[0] + "\"}]"});
                    index(db, w[0], id, w[1] + " " + w[2], w[2], 0, eid, w[1]);
                    for (String inf : w[3].isEmpty() ? new String[0] : w[3].split(",")) {
                        index(db, inf.split(":")[1], id, inf.split(":")[0], inf.split(":")[1], 1, eid, w[1]);
                    }
                    StringBuilder derivatives = new StringBuilder();
                    for (String d : w[4].isEmpty() ? new String[0] : w[4].split(",")) {
                        index(db, d.split("=")[0], id, d.split("=")[1], d.split("=")[1], 3, eid, "");
                        derivatives.append("<deri>").append(d.split("=")[0]).append(' ').append(d.split("=")[1]).append("</deri>");
                    }
                    StringBuilder phrases = new StringBuilder();
                    for (int j = 0; j < PHRASES.length; j++) {
                        String[] p = PHRASES[j];
                        if (!p[0].equals(w[0])) continue;
                        String pid = "p" + (j + 1);
                        index(db, p[1], id, p[2], p[1], 2, pid, "");
                        phrases.append("<phrase id=\"").append(pid).append("\">").append(p[1]).append(' ').append(p[2]).append("</phrase>");
                    }
                    String example = w[5].replace('|', ' ');
                    index(db, w[0], id, example, w[5].split("\\|")[0], 4, eid, "");
                    String html = "<html><head><meta charset=\"utf-8\"></head><body><params><entry_id>" + eid + "</entry_id></params>"
                            + "<entry id=\"" + eid + "\"><hw>" + w[0] + "</hw> <pos>" + w[1] + "</pos> <def>" + w[2] + "</def>"
                            + "<derivativeblock>" + derivatives + "</derivativeblock>" + phrases + "<eg>" + example + "</eg>"
                            + (w[6].isEmpty() ? "" : "<xr refid=\"e_" + w[6] + "\">" + w[6] + "</xr>") + "</entry></body></html>";
                    byte[] entry = html.getBytes(StandardCharsets.UTF_8);
                    String fileName = "page" + i / ENTRIES_PER_FILE + ".dat";
                    db.execSQL("INSERT INTO OffsetBean VALUES (?, ?, ?, ?)", new Object[]{id, page.size(), entry.length, fileName});
                    page.write(entry);
                    if ((i + 1) % ENTRIES_PER_FILE == 0 || i == WORDS.length - 1) {
                        put(zip, "pages/" + fileName, gzip(page.toByteArray()));
                        page.reset();
                    }
                }
            }
            put(zip, "dict_content.db", Files.readAllBytes(dbFile.toPath()));
            for (String css : new String[]{"main_const.css", "collection_const.css", "inflection_const.css"}) {
                put(zip, "res/" + css, "hw { font-weight: bold; } eg { display: block; color: #555; }".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            dbFile.delete();
        }
        return bytes.toByteArray();
    }

    /** One index row of an entry (its page is the entry's) with its translation. */
    private static void index(SQLiteDatabase db, String word, int entry, String translation, String searchValue, int type, String refId, String posg) {
        db.execSQL("INSERT INTO TranslationBean (translation, searchValue) VALUES (?, ?)", new Object[]{translation, searchValue});
        db.execSQL("INSERT INTO IndexBean (wordValue, entryXId, translationXId, offsetXId, type, refId, prtId, posg, isName) "
                + "VALUES (?, ?, last_insert_rowid(), ?, ?, ?, ?, ?, 0)", new Object[]{word, entry, entry, type, refId, "e_" + WORDS[entry - 1][0], posg});
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
