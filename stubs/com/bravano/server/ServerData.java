package com.bravano.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the app's backend server (with BackendServer): its fixed catalogue. Four app
 * configurations (book store 1, book set 2, micro-library 5, dictionary 8), books and series of one
 * company, a course with units and lessons, a training, a column, a classroom with its period set,
 * the dictionary book, an audio and a video media book with their chapters, the VIP goods and the recharge packages.
 * Keys follow the app's beans: the entity field
 * names, or the @SerializedName keys where a bean has them.
 */
final class ServerData {
    static final int COMPANY_ID = 1;
    static final String COMPANY = "bravano";
    static final int COURSE_BOOK = 103;
    static final int DICT_BOOK = 105;
    static final int MEDIA_BOOK = 106;
    /** A video media book: its chapters have subtitles. */
    static final int VIDEO_BOOK = 109;
    /** The micro library (item type 11) of the micro-library app. */
    static final int MICRO_LIB = 107;
    /** The news column of the book-set home. */
    static final int NEWS = 108;
    /** A card course (content type 1): studied card by card. */
    static final int CARD_COURSE = 110;
    /** The item types of orders that are not books or series: VIP goods and recharge packages. */
    static final int ITEM_VIP = 20;
    static final int ITEM_RECHARGE = 30;

    final JSONArray books = new JSONArray();
    final JSONArray series = new JSONArray();

    ServerData() throws JSONException {
        books.put(book(101, "xwz", "小王子", "圣埃克苏佩里", 1, 2, 0, "一个来自外星球的小王子的故事。", "童话", "经典,童话"));
        books.put(book(102, "xyj", "西游记", "吴承恩", 1, 2, 1800, "唐僧师徒四人西天取经。", "名著", "名著,神话"));
        books.put(book(COURSE_BOOK, "kyrm", "英语口语入门", "李老师", 3, 10, 2900, "十课学会日常英语口语。", "课程", "英语,口语"));
        books.put(book(104, "tssbs", "唐诗三百首", "蘅塘退士", 1, 1, 0, "唐诗选本。", "名著", "诗词"));
        books.put(book(DICT_BOOK, "oxford", "英汉词典", "编委会", 1, 6, 6800, "常用英语词汇的释义与例句。", "词典", "词典"));
        books.put(book(MEDIA_BOOK, "etty", "儿歌听读", "童声合唱团", 3, 3, 0, "三首儿歌，边听边唱。", "音频", "儿歌,音频"));
        books.put(book(VIDEO_BOOK, "ktsz", "看图识字", "动画工作室", 3, 4, 0, "两段动画，认数字和颜色。", "视频", "动画,视频"));
        // the micro library may be shared from its title bar
        books.put(book(MICRO_LIB, "cygs", "成语故事馆", "编辑部", 11, 11, 1200, "成语故事，按类查阅。", "微图书馆", "成语").put("shareFlag", 1));
        books.put(book(CARD_COURSE, "dck", "英语单词卡", "王老师", 3, 10, 1500, "看卡片、听读音、录下自己的读音。", "卡片课程", "英语,单词"));
        for (int i = 0; i < books.length(); i++) {
            // where the book's file is (an .epub is read by the EPUB reader)
            if (fileName(books.getJSONObject(i)) != null) books.getJSONObject(i).put("filePath", fileName(books.getJSONObject(i)));
            // its file kind again as its sub-type, which the book-set shelf reads to open a downloaded book on a tap
            books.getJSONObject(i).put("subType", books.getJSONObject(i).getInt("bookType"));
        }
        series.put(series(201, "jdmz", "经典名著", 4800, 101, 102, 104));
        series.put(series(202, "yyxx", "英语学习", 0, COURSE_BOOK));
        series.put(series(203, "tsjd", "诗词精读", 0, 104));
    }

    JSONObject appInfo(int appType) throws JSONException {
        String[] titles = {"", "书城", "书架", "", "", "微图书馆", "", "", "词典"};
        return new JSONObject().put("appType", appType).put("appId", "app" + appType).put("titleText", titles[appType])
                .put("pageStyle", appType == 2 ? 1 : 2).put("dictEnabled", appType == 8 ? 1 : 0).put("currencyName", "书币")
                .put("maxUploadHitCount", 5).put("channelBar", appType == 1 ? 1 : 0).put("vipEnabled", 1).put("dictMenus", personalMenus())
                .put("firstChannel", appType == 1 ? "发现" : "")
                // users buy coins on the recharge page
                .put("purchaseType", 1);
    }

    /** The personal centre's menu (the ids the app knows: messages, account, recharge, activation, promo, service, favourites, classroom, trainings). */
    static JSONArray personalMenus() throws JSONException {
        String[] titles = {"", "消息", "个人中心", "充值", "激活", "推广", "客服", "", "", "收藏", "", "我的课堂", "", "", "", "", "我的培训"};
        JSONArray menus = new JSONArray();
        for (int id : new int[]{1, 2, 3, 4, 5, 6, 9, 11, 16}) menus.put(new JSONObject().put("id", id).put("title", titles[id]).put("mode", 0));
        return menus;
    }

    JSONObject findBook(int id) throws JSONException {
        return find(books, id);
    }

    JSONObject findSeries(int id) throws JSONException {
        return find(series, id);
    }

    static JSONObject find(JSONArray list, int id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == id) return list.getJSONObject(i);
        }
        return null;
    }

    /** The store's discover page (3) and the discover pages of the two organisations of an organisations' app. */
    static final String DISCOVER = "3";
    static final String[][] ORGS = {{"1", "yz", "一中", "31"}, {"2", "ez", "二中", "32"}};
    /** A training (item type 4) of the course book's lessons, as a channel lists it. */
    static final int TRAINING = 301;

    /**
     * The book sets of a page: page 5 is the book-set home, any other page the store's channels;
     * the discover page adds a series channel, a special column and a training channel, and each
     * organisation's page lists that organisation's books.
     */
    JSONArray page(String pageId) throws JSONException {
        JSONArray sets = new JSONArray();
        if ("microlib".equals(pageId)) {
            sets.put(bookSet(5, "wtsg", "微图书馆", MICRO_LIB));
        } else if ("5".equals(pageId)) {
            sets.put(bookSet(1, "tjsd", "推荐书单", 101, 102, 104));
            sets.put(bookSet(2, "yykc", "英语课程", COURSE_BOOK));
            sets.put(bookSet(6, "zxdt", "资讯动态").put("books", new JSONArray().put(news())));
        } else if (ORGS[0][3].equals(pageId) || ORGS[1][3].equals(pageId)) {
            boolean first = ORGS[0][3].equals(pageId);
            sets.put(bookSet(first ? 11 : 12, "org" + pageId, (first ? ORGS[0] : ORGS[1])[2] + "书单", first ? 101 : 104));
        } else {
            sets.put(bookSet(3, "rmtj", "热门推荐", 102, COURSE_BOOK, DICT_BOOK, CARD_COURSE));
            sets.put(bookSet(4, "mfzq", "免费专区", 101, 104, MEDIA_BOOK, VIDEO_BOOK));
            if (DISCOVER.equals(pageId)) {
                sets.put(bookSet(7, "xltj", "系列推荐").put("channelType", "series").put("books", new JSONArray().put(findSeries(201)).put(findSeries(202)).put(findSeries(203))));
                sets.put(bookSet(8, "mszl", "名师专栏", MEDIA_BOOK).put("channelType", "special"));
                sets.put(bookSet(9, "jspx", "教师培训").put("books", new JSONArray().put(trainingItem())));
            }
        }
        return sets;
    }

    /** The sets of every store page, where a channel's own page is looked up. */
    JSONArray storeSets() throws JSONException {
        JSONArray all = page(DISCOVER);
        for (String[] org : ORGS) all.put(page(org[3]).get(0));
        return all;
    }

    /** The organisations of an organisations' app, each with its discover page. */
    static JSONArray orgs() throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] org : ORGS) {
            list.put(new JSONObject().put("org_id", Integer.parseInt(org[0])).put("org_identifier", org[1]).put("org_name", org[2])
                    .put("enterprise_id", Integer.parseInt(org[0])).put("page_id", Integer.parseInt(org[3])).put("tab_name", org[2])
                    .put("department", new JSONArray().put("教务处")));
        }
        return list;
    }

    JSONObject trainingItem() throws JSONException {
        return new JSONObject().put("id", TRAINING).put("identifier", "xjspx").put("name", "新教师口语培训").put("author", "教研室").put("type", 4)
                .put("bookType", 10).put("price", 0).put("chargeType", 0).put("cover", "cover/" + TRAINING + ".png")
                .put("companyId", COMPANY_ID).put("companyIdentifier", COMPANY);
    }

    JSONObject bookSet(int id, String identifier, String name, int... bookIds) throws JSONException {
        JSONArray list = new JSONArray();
        for (int bookId : bookIds) list.put(findBook(bookId));
        return new JSONObject().put("id", id).put("identifier", identifier).put("name", name).put("title", name)
                .put("companyIdf", COMPANY).put("books", list).put("bookList", list);
    }

    /** The first id of the books' own categories, past the ids of the store's book sets. */
    static final int FIRST_CATEGORY = 51;

    /** The id of a book's own category: the categories are numbered in the order their first book comes. */
    int categoryId(JSONObject book) throws JSONException {
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < books.length(); i++) {
            String category = books.getJSONObject(i).getString("category");
            if (!categories.contains(category)) categories.add(category);
        }
        return FIRST_CATEGORY + categories.indexOf(book.getString("category"));
    }

    /** The books of the category with this id, none for an id that is no category. */
    JSONArray categoryBooks(int categoryId) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < books.length(); i++) {
            if (categoryId(books.getJSONObject(i)) == categoryId) list.put(books.getJSONObject(i));
        }
        return list;
    }

    /** Lessons of the course that can be tried without buying it (the first ones). */
    static final int TRIAL_LESSONS = 1;

    /**
     * The course of the course book: two units with their lessons, each lesson a resource of its
     * type (2 audio, 3 video, 4 reading page, 12 test, 16 exercise, 21 PPT; 1 with linkBookId a
     * linked book). A PPT lesson's progress is the slide reached (progressType 1).
     */
    JSONObject course() throws JSONException {
        JSONArray units = new JSONArray()
                .put(unit(1, "第一单元 问候", lesson(11, "打招呼", 3), lesson(12, "自我介绍", 4), lesson(13, "问候绘本", 1).put("linkBookId", 101)))
                .put(unit(2, "第二单元 购物", lesson(21, "问价格", 21), lesson(22, "讨价还价", 16), lesson(23, "单元测验", 12)));
        return new JSONObject().put("id", COURSE_BOOK).put("identifier", "kyrm").put("name", "英语口语入门")
                .put("companyId", COMPANY_ID).put("companyIdentifier", COMPANY).put("units", units).put("type", 3).put("bookType", 10)
                .put("searchConfig", new JSONObject().put("limitCount", 20)).put("periodAuthorized", false);
    }

    /**
     * The chapters of a media book (none for other books), each with the url of its audio or video and of its lyrics (audio) or subtitles (video).
     */
    JSONArray chapters(int bookId, String serverUrl) throws JSONException {
        JSONArray chapters = new JSONArray();
        if (bookId != MEDIA_BOOK && bookId != VIDEO_BOOK) return chapters;
        String[] titles = bookId == MEDIA_BOOK ? new String[]{"小星星", "两只老虎", "数鸭子"} : new String[]{"认识数字", "认识颜色"};
        for (int i = 0; i < titles.length; i++) {
            int id = bookId * 10 + i + 1;
            String file = serverUrl + "media/" + bookId + "/" + id;
            JSONObject chapter = new JSONObject().put("id", id).put("bookId", bookId).put("courseId", bookId).put("companyId", COMPANY_ID)
                    .put("index", i).put("lessonNo", i + 1).put("type", 1).put("title", titles[i]).put("duration", 1).put("url", file + ".wav");
            if (bookId == MEDIA_BOOK) chapter.put("lrcUrl", file + ".lrc");
            else chapter.put("subtitleUrl", file + ".srt").put("subtitleState", 1);
            chapters.put(chapter);
        }
        return chapters;
    }

    /**
     * The page of the micro library: its look, its free-reading limits (reads for 7 days from the
     * first, 3 in all, 1 preview), its categories and its items with their content.
     */
    JSONObject microLibPage() throws JSONException {
        String[][] items = {{"11", "szdt", "守株待兔", "1", "农夫守着树桩，等兔子撞上来。"}, {"12", "kzqj", "刻舟求剑", "1", "在船上刻记号，想找回落水的剑。"},
                {"21", "wxcd", "卧薪尝胆", "2", "越王勾践不忘国耻，发愤图强。"}, {"22", "pfcz", "破釜沉舟", "2", "项羽渡河后砸锅沉船，决一死战。"}};
        JSONArray list = new JSONArray();
        for (String[] item : items) {
            list.put(new JSONObject().put("id", Integer.parseInt(item[0])).put("idf", item[1]).put("name", item[2])
                    .put("cate_id", Integer.parseInt(item[3])).put("content", "<p>" + item[4] + "</p>"));
        }
        JSONArray cates = new JSONArray().put(new JSONObject().put("id", 1).put("idf", "yy").put("name", "寓言故事"))
                .put(new JSONObject().put("id", 2).put("idf", "ls").put("name", "历史故事"));
        return new JSONObject().put("id", MICRO_LIB).put("identifier", "cygs").put("companyIdf", COMPANY).put("title", "成语故事馆")
                .put("themeColor", 0xFF2E7D62).put("pageExtend", new JSONObject().put("iconStyle", 0).put("bgColor", 0xFFF2F2F2))
                .put("bookExtend", new JSONObject().put("pageType", 0).put("limitType", 1).put("limitDays", 7).put("countType", 1)
                        .put("readLimit", 3).put("previewLimit", 1))
                .put("cates", cates).put("items", list);
    }

    /** The VIP offers; days is how long one purchase lasts. */
    JSONArray vipGoods() throws JSONException {
        return new JSONArray()
                .put(new JSONObject().put("id", 1).put("name", "VIP月卡").put("price", 1800).put("days", 30).put("freeFlag", 0))
                .put(new JSONObject().put("id", 2).put("name", "VIP年卡").put("price", 16800).put("days", 365).put("freeFlag", 0));
    }

    /** What an order or an activation code can be for: a book or course, a series, VIP goods or a recharge package. */
    JSONObject findItem(int itemType, int id) throws JSONException {
        if (itemType == 2) return findSeries(id);
        if (itemType == ITEM_VIP) return find(vipGoods(), id);
        if (itemType == ITEM_RECHARGE) return find(rechargeCoins(), id);
        return findBook(id);
    }

    /** The book whose file is fileName: its identifier with the extension of its kind. */
    JSONObject findBookFile(String fileName) throws JSONException {
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.getJSONObject(i);
            if (fileName.equals(fileName(book))) return book;
        }
        return null;
    }

    /** The file of a book: epub for bookType 2, none for media (3 audio, 4 video, 5 mixed), pdf otherwise. */
    static String fileName(JSONObject book) throws JSONException {
        int bookType = book.getInt("bookType");
        if (bookType >= 3 && bookType <= 5) return null;
        return book.getString("identifier") + (bookType == 2 ? ".epub" : ".pdf");
    }

    JSONObject training() throws JSONException {
        JSONObject lessons = new JSONObject();
        JSONArray nav = new JSONArray();
        JSONArray items = new JSONArray();
        JSONArray units = course().getJSONArray("units");
        for (int u = 0; u < units.length(); u++) {
            JSONObject unit = units.getJSONObject(u);
            JSONArray ls = unit.getJSONArray("lessons");
            StringBuilder ids = new StringBuilder();
            for (int l = 0; l < ls.length(); l++) {
                JSONObject lesson = ls.getJSONObject(l);
                int id = lesson.getInt("id");
                ids.append(l == 0 ? "" : ",").append(id);
                lessons.put(String.valueOf(id), new JSONObject().put("id", id).put("lesson_id", id).put("book_id", COURSE_BOOK)
                        .put("lesson_order", l + 1).put("lesson_name", lesson.getString("name")).put("lesson_type", 1)
                        .put("sub_book_id", COURSE_BOOK).put("sub_book_type", 10).put("book_identifier", "kyrm")
                        .put("company_id", COMPANY_ID).put("company_identifier", COMPANY));
            }
            items.put(new JSONObject().put("id", unit.getInt("id")).put("cate_name", unit.getString("name")).put("pid", 0)
                    .put("level_num", 1).put("order_num", u + 1).put("lesson_files", ids.toString()));
        }
        // the tabs: the introduction (rich text, type 6) and the syllabus (menu, type 5)
        nav.put(new JSONObject().put("name", "培训介绍").put("type", 6).put("content", "<p>面向新教师的英语口语培训。</p>"))
                .put(new JSONObject().put("name", "目录").put("type", 5));
        return new JSONObject().put("book_cover_url", "cover/103.png").put("book_id", COURSE_BOOK).put("book_identifier", "kyrm")
                .put("training_name", "新教师口语培训").put("training_start_time", 1700000000L).put("training_end_time", 1790000000L)
                .put("group_name", "第一组").put("nav", nav).put("iterm", items).put("lesson", lessons);
    }

    JSONObject dictBook() throws JSONException {
        return new JSONObject().put("app_id", 8).put("base", ServerDict.BASE).put("book_id", DICT_BOOK).put("book_idf", "oxford")
                .put("category_id", "8").put("company_id", COMPANY_ID).put("company_identifier", COMPANY)
                .put("series_id", "202").put("series_identifier", "yyxx");
    }

    /**
     * The news column: each item a web page of the server (link type 1), which can be liked and shared;
     * the first tells of a book (its share offers it), the second has background music (a chapter's tone).
     */
    JSONObject column(int id, String serverUrl) throws JSONException {
        JSONObject book = findBook(102);
        JSONArray items = new JSONArray()
                .put(news(1, "新学期阅读计划", serverUrl).put("bookId", book.getInt("id")).put("bookTitle", book.getString("name")).put("price", book.getInt("price")))
                .put(news(2, "口语课程上线", serverUrl).put("bgmUrl", chapters(MEDIA_BOOK, serverUrl).getJSONObject(0).getString("url"))
                        .put("bgmTitle", "背景音乐").put("bgmDuration", "10000"));
        return new JSONObject().put("id", id).put("identifier", "news").put("title", "资讯").put("name", "资讯").put("items", items)
                .put("events", items);
    }

    private static JSONObject news(int id, String title, String serverUrl) throws JSONException {
        return new JSONObject().put("id", id).put("newsId", id).put("type", 1).put("newsType", 1).put("linkType", 1).put("title", title)
                .put("url", serverUrl + "news/" + id).put("upEnabled", 1).put("shareEnabled", 1);
    }

    /** The news column on the book-set home: a book of the book-set kind (9) whose content is a column (13). */
    JSONObject news() throws JSONException {
        return new JSONObject().put("id", NEWS).put("identifier", "news").put("name", "资讯").put("title", "资讯").put("type", 9)
                .put("bookType", 13).put("status", 1).put("cover", "cover/" + NEWS + ".png").put("companyId", COMPANY_ID)
                .put("companyIdentifier", COMPANY);
    }

    JSONObject classroom() throws JSONException {
        return new JSONObject().put("id", 601).put("className", "三年级二班").put("teacherName", "王老师").put("status", 1);
    }

    /** The period sets of the course: the open one, and for a member of the classroom the classroom's own. */
    JSONArray periodSets(boolean member) throws JSONException {
        JSONArray sets = new JSONArray();
        for (int id : member ? new int[]{701, 702} : new int[]{701}) {
            JSONArray lessons = new JSONArray().put(new JSONObject().put("periodSetId", id).put("bookId", COURSE_BOOK).put("companyId", COMPANY_ID));
            sets.put(new JSONObject().put("id", id).put("name", id == 701 ? "口语班" : classroom().getString("className")).put("chargeType", 1).put("lessons", lessons));
        }
        return sets;
    }

    JSONArray rechargeCoins() throws JSONException {
        return new JSONArray()
                .put(new JSONObject().put("id", 1).put("name", "60书币").put("coin", 60).put("price", 600))
                .put(new JSONObject().put("id", 2).put("name", "300书币").put("coin", 300).put("price", 3000))
                .put(new JSONObject().put("id", 3).put("name", "1000书币").put("coin", 1000).put("price", 9800));
    }

    /** type: item type (1 book, 3 course); bookType: the content kind (1 pdf, 2 epub, 6 document, 10 course). */
    private JSONObject book(int id, String identifier, String name, String author, int type, int bookType, int price, String intro, String category, String marks) throws JSONException {
        JSONArray bookmarks = new JSONArray();
        for (String mark : marks.split(",")) bookmarks.put(mark);
        return new JSONObject().put("id", id).put("identifier", identifier).put("name", name).put("title", name)
                .put("author", author).put("type", type).put("bookType", bookType).put("bookId", id).put("price", price).put("chargeType", price > 0 ? 1 : 0)
                .put("payStatus", price > 0 ? 3 : 1).put("status", 1).put("intro", intro).put("cover", "cover/" + id + ".png")
                .put("companyId", COMPANY_ID).put("companyIdentifier", COMPANY).put("category", category).put("bookmarks", bookmarks);
    }

    private JSONObject series(int id, String identifier, String name, int price, int... bookIds) throws JSONException {
        JSONArray list = new JSONArray();
        for (int bookId : bookIds) list.put(findBook(bookId));
        return new JSONObject().put("id", id).put("identifier", identifier).put("name", name).put("title", name)
                .put("type", 2).put("price", price).put("chargeType", price > 0 ? 1 : 0).put("salesType", 1).put("status", 1)
                .put("cover", "cover/s" + id + ".png").put("companyId", COMPANY_ID).put("companyIdentifier", COMPANY).put("books", list);
    }

    private static JSONObject unit(int id, String name, JSONObject... lessons) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject lesson : lessons) list.put(lesson);
        return new JSONObject().put("id", id).put("name", name).put("lessons", list);
    }

    private static JSONObject lesson(int id, String name, int type) throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("type", type);
    }

    /**
     * The course book's content as its detail page opens it: its lessons as chapters, and its menu
     * tree (units, their lessons each with its chapter), each lesson open or locked for the user:
     * locked ones ask a guest to log in (lockType 1) and others to buy (2); and the tabs of its content page.
     */
    JSONObject courseContent(boolean owned, boolean guest, String serverUrl) throws JSONException {
        JSONArray chapters = new JSONArray();
        JSONArray menu = new JSONArray();
        JSONArray exams = new JSONArray();
        JSONArray units = course().getJSONArray("units");
        for (int u = 0; u < units.length(); u++) {
            JSONObject unit = units.getJSONObject(u);
            JSONArray lessons = unit.getJSONArray("lessons");
            JSONArray rows = new JSONArray();
            for (int l = 0; l < lessons.length(); l++) {
                JSONObject lesson = lessons.getJSONObject(l);
                int id = lesson.getInt("id");
                int no = chapters.length() + 1;
                JSONObject chapter = new JSONObject().put("id", id).put("bookId", COURSE_BOOK).put("courseId", COURSE_BOOK)
                        .put("lessonId", id).put("unitId", unit.getInt("id")).put("companyId", COMPANY_ID).put("index", no - 1)
                        .put("lessonNo", no).put("type", lesson.getInt("type")).put("title", lesson.getString("name"))
                        .put("linkBookId", lesson.optInt("linkBookId")).put("linkBookIdentifier", lesson.has("linkBookId") ? findBook(lesson.getInt("linkBookId")).getString("identifier") : null)
                        .put("url", serverUrl + "lesson/" + id).put("duration", 1)
                        .put("progressType", lesson.getInt("type") == 21 ? 1 : 0);
                chapters.put(chapter);
                boolean open = owned || no <= TRIAL_LESSONS;
                rows.put(new JSONObject().put("id", id).put("title", lesson.getString("name")).put("type", 2).put("level", 1)
                        .put("unitIndex", u).put("lessonIndex", l).put("unitId", unit.getInt("id")).put("chapter", chapter).put("lesson", chapter)
                        .put("authorized", open).put("lockType", open ? 0 : guest ? 1 : 2));
                if (lesson.getInt("type") == 12 || lesson.getInt("type") == 16) exams.put(rows.get(rows.length() - 1));
            }
            menu.put(new JSONObject().put("id", unit.getInt("id")).put("title", unit.getString("name")).put("type", 1).put("level", 0)
                    .put("unitIndex", u).put("unitId", unit.getInt("id")).put("authorized", true).put("children", rows));
        }
        // the content page's tabs: the menu, the exam list (the exercises and tests in one group) and the intro
        JSONArray templates = new JSONArray().put(new JSONObject().put("title", "目录").put("type", 1).put("menuStyle", 0))
                .put(new JSONObject().put("title", "练习与测验").put("type", 1).put("menuStyle", 2))
                .put(new JSONObject().put("title", "课程介绍").put("type", 2).put("preview", true).put("intro", "<p>" + findBook(COURSE_BOOK).getString("intro") + "</p>"));
        JSONArray examUnits = new JSONArray().put(new JSONObject().put("id", 9).put("title", "练习与测验").put("type", 1).put("level", 0)
                .put("authorized", true).put("children", exams));
        return new JSONObject().put("chapterId", chapters.getJSONObject(0).getInt("id")).put("mode", 1).put("chapters", chapters)
                .put("units", menu).put("theme", new JSONObject().put("favFlag", 1).put("hideFlag", 1).put("recordMode", 1))
                .put("templates", templates).put("examUnits", examUnits);
    }

    /**
     * The lessons of the card course: its unit's pages (lessons of the chooser), each with a study
     * lesson (type 1, its cards) and a test (type 2), as {page id, page, study, test}.
     */
    static final Object[][] CARD_PAGES = {{111, "动物一", "认识动物", "动物小测"}, {112, "动物二", "动物的家", "动物再测"}};

    /** A lesson (study or test, by id: its page id times ten plus 1 or 2) of the card course, or null. */
    static JSONObject cardLesson(int id) throws JSONException {
        for (JSONObject lesson : cardLessons()) if (lesson.getInt("id") == id) return lesson;
        return null;
    }

    /** All lessons of the card course. */
    static List<JSONObject> cardLessons() throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (Object[] page : CARD_PAGES) for (int k = 1; k <= 2; k++) found.add(lesson((int) page[0] * 10 + k, (String) page[1 + k], k));
        return found;
    }

    /**
     * The card course's content as its detail page opens it: one unit of pages, each page's study
     * lesson and test as its entries (open for the owner, else the first page's to try), and its
     * look (cards on a warm background, the recording bar shown).
     */
    JSONObject cardCourseContent(boolean owned, boolean guest, String serverUrl) throws JSONException {
        JSONArray chapters = new JSONArray();
        JSONArray pages = new JSONArray();
        for (int p = 0; p < CARD_PAGES.length; p++) {
            JSONArray rows = new JSONArray();
            for (int k = 1; k <= 2; k++) {
                JSONObject lesson = cardLesson((int) CARD_PAGES[p][0] * 10 + k);
                int no = chapters.length() + 1;
                JSONObject chapter = new JSONObject().put("id", lesson.getInt("id")).put("bookId", CARD_COURSE).put("courseId", CARD_COURSE)
                        .put("lessonId", lesson.getInt("id")).put("unitId", 11).put("companyId", COMPANY_ID).put("index", no - 1).put("lessonNo", no)
                        .put("type", k).put("title", lesson.getString("name")).put("url", serverUrl + "lesson/" + lesson.getInt("id"));
                chapters.put(chapter);
                boolean open = owned || p < TRIAL_LESSONS;
                rows.put(new JSONObject().put("id", lesson.getInt("id")).put("title", lesson.getString("name")).put("type", 2).put("level", 2)
                        .put("chapter", chapter).put("lesson", chapter).put("authorized", open).put("lockType", open ? 0 : guest ? 1 : 2));
            }
            pages.put(new JSONObject().put("id", CARD_PAGES[p][0]).put("title", CARD_PAGES[p][1]).put("type", 1).put("level", 1)
                    .put("cover", "cover/" + CARD_PAGES[p][0] + ".png").put("authorized", true).put("children", rows));
        }
        JSONArray units = new JSONArray().put(new JSONObject().put("id", 11).put("title", "第一单元 动物").put("type", 1).put("level", 0)
                .put("authorized", true).put("children", pages));
        return new JSONObject().put("chapterId", chapters.getJSONObject(0).getInt("id")).put("mode", 1).put("chapters", chapters).put("units", units)
                .put("theme", new JSONObject().put("backgroundColor", 0xFFFFF3D6).put("favFlag", 1).put("hideFlag", 1).put("recordMode", 1));
    }
}
