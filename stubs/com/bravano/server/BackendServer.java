package com.bravano.server;

import com.bravano.vvportal.config.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the app's backend server: a small HTTP server on 127.0.0.1 that answers every
 * request of the app's network code (network.NetworkUtils and the request classes beside it)
 * from ServerData and from what earlier requests stored: devices and their guest accounts,
 * accounts registered with the SMS codes it issues, sessions (a login on a second device is
 * refused with 1216 until the first is released, which is then answered 1215), shelves, baby
 * info, notes, recent items, classroom members, messages, points, orders (never paid, unless a
 * test calls {@link #markPaid}), activation codes it issues ({@link #issueActivationCode}), links
 * in the app's scheme to a book or course ("...?id=" + book id, answered with its content record) and
 * statistics uploads. Answers are {"code":1,"msg":"",...}; errors carry the codes the app's screens
 * handle. GET requests for files are answered with files made by ServerFiles: book files under
 * "res/", media under "media/", images (any .png or .jpg path) and the share, news, service, exam
 * and quiz pages, a classroom's QR pages. {@link #start(int)} points ServerConfig at it.
 */
public final class BackendServer {
    static final int OK = 1;
    static final int MISSING = 1001;
    static final int PHONE_TAKEN = 1103;
    static final int NOT_REGISTERED = 1104;
    static final int WRONG_CODE = 1105;
    static final int BAD_PASSWORD = 1107;
    static final int WRONG_LOGIN = 1110;
    static final int PASSWORD_TOO_LONG = 1150;
    static final int KICKED = 1215;
    static final int LOGGED_IN_ELSEWHERE = 1216;
    static final int NO_SUCH_ITEM = 1301;
    static final int CODE_USED = 4005;
    static final int CONFIRM_NEEDED = 5003;
    /** The message type of the personal centre's messages. */
    static final int MESSAGE_SYSTEM = 83;
    static final long FOREVER = 9999999999L;
    /** Pages of a book's PDF file, as its content record says. */
    static final int PAGE_COUNT = 20;
    /** Provinces the profile can name (1-based). */
    static final int PROVINCES = 34;
    /** Points for a study action, once a day for each action and item. */
    static final int POINTS = 5;
    /** Slides of a PPT lesson. */
    static final int PPT_SLIDES = 4;

    private final HttpServer server;
    private final ServerData data;
    private final Random random = new Random();
    private int appType = Integer.getInteger("vvportal.appType", 2);
    private int babyMode;
    private boolean orgMode;
    private int adIntervalHours = -1;
    /** While set, media files (.wav) and PDFs are sent half, the rest once it opens: a download still running. */
    public volatile CountDownLatch mediaHold;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> guests = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> classMembers = new HashMap<>();
    private final Map<String, int[]> activationCodes = new HashMap<>();
    private final List<String> records = new ArrayList<>();
    private int nextUserId = 1000;
    private long firstUseAgo;
    private int nextMessageId = 1;

    static final class User {
        int id;
        int userType;
        String account;
        String password;
        String name;
        String mobile;
        String baby;
        String thirdAccount;
        String birthday;
        int gender;
        int provinceIndex;
        int canvasser;
        int coins;
        int points;
        long vipExpireTime;
        /** First use (milliseconds): the dictionary's free trial counts from it. */
        long startTime;
        final Set<String> pointsToday = new HashSet<>();
        final List<JSONObject> messages = new ArrayList<>();
        final Set<String> shelf = new LinkedHashSet<>();
        final Map<String, JSONObject> notes = new HashMap<>();
        final List<JSONObject> purchases = new ArrayList<>();
        final List<JSONObject> recent = new ArrayList<>();
        final Map<String, JSONObject> collects = new LinkedHashMap<>();
        final Map<String, JSONObject> records = new LinkedHashMap<>();
    }

    static final class Session {
        final int userId;
        final String device;

        Session(int userId, String device) {
            this.userId = userId;
            this.device = device;
        }
    }

    private BackendServer(int port) throws IOException, JSONException {
        data = new ServerData();
        User member = newUser(1, "13800000000", md5("123456"), "示例读者");
        member.mobile = member.account;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.start();
        server.getExecutor().execute(() -> {
            try {
                ServerDict.pack();
            } catch (IOException ignored) {
                // made again when it is asked for
            }
        });
        ServerConfig.setServerUrl("http://127.0.0.1:" + port() + "/");
    }

    /**
     * Starts on the port (0: a free one) and points ServerConfig at it.
     */
    public static BackendServer start(int port) throws IOException {
        try {
            return new BackendServer(port);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Whether the app info names an organisations' app (its users' organisations each have a discover page). */
    public synchronized void setOrgMode(boolean orgMode) {
        this.orgMode = orgMode;
    }

    /** Which main screen the app info chooses: 1 book store, 2 book set, 5 micro-library, 8 dictionary. */
    public synchronized void setAppType(int appType) {
        this.appType = appType;
    }

    /** An app for parents (1): its users fill in their baby's info after login, the personal centre has baby pages. */
    public synchronized void setBabyMode(int babyMode) {
        this.babyMode = babyMode;
    }

    /**
     * The app info's start-up ad: none when negative (the default), else one ad, shown at the first
     * start and again on a return to the app once more than that many hours have passed since it
     * last showed.
     */
    public synchronized void setAdInterval(int hours) {
        adIntervalHours = hours;
    }

    /** Test only: accounts made from now on were first used that many days ago. */
    public synchronized void setFirstUseDaysAgo(int days) {
        firstUseAgo = days * 24L * 3600 * 1000;
    }

    /** The last SMS code sent to the phone, as the user would read it. */
    public synchronized String lastCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    /** Test only: marks an order as paid (no payment ever succeeds otherwise); it gives what it pays for at once. */
    public synchronized void markPaid(String orderNo) throws JSONException {
        JSONObject order = orders.get(orderNo).put("paid", true).put("status", 3);
        grant(users.get(order.getInt("userId")), order.getInt("itemType"), order.getInt("itemId"), order.getInt("payType"), order.getInt("price"), order.getString("chapterIds"));
    }

    /**
     * Test only: a new single-use activation code for the item (itemType 1 book, 2 series, 3 course,
     * 20 VIP goods), as printed on a card or in a QR code ("...?code=" + code).
     */
    public synchronized String issueActivationCode(int itemType, int itemId) throws JSONException {
        if (data.findItem(itemType, itemId) == null) throw new IllegalArgumentException("no item " + itemType + ":" + itemId);
        String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        activationCodes.put(code, new int[]{itemType, itemId, 0});
        return code;
    }

    /** What the app sent as records: statistics uploads (one line a file) and page loads. */
    public synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        List<String[]> parts = new ArrayList<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), parts);
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        Object[] file = null;
        if ("GET".equals(exchange.getRequestMethod())) {
            try {
                synchronized (this) {
                    file = file(path);
                }
            } catch (JSONException | RuntimeException e) {
                file = null;
            }
        }
        if (file != null) {
            send(exchange, 200, (String) file[0], (byte[]) file[1], path.endsWith(".wav") || path.endsWith(".pdf") ? mediaHold : null);
            return;
        }
        if (path.startsWith("res/") || path.startsWith("media/")) {
            send(exchange, 404, "text/plain", new byte[0], null);
            return;
        }
        JSONObject answer;
        try {
            synchronized (this) {
                answer = route(path, params, exchange.getRequestHeaders().getFirst("token"), parts);
            }
        } catch (JSONException | RuntimeException e) {
            answer = error(MISSING, "参数错误");
        }
        int status = answer == NOT_FOUND ? 404 : answer == BAD_UPLOAD ? 400 : 200;
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    /** With a hold, the first half of out goes at once, the rest once the hold opens (ten seconds at most). */
    private static void send(HttpExchange exchange, int status, String contentType, byte[] out, CountDownLatch hold) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("server-time", String.valueOf(System.currentTimeMillis()));
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            int half = hold == null ? out.length : out.length / 2;
            os.write(out, 0, half);
            os.flush();
            if (hold != null) hold.await(10, TimeUnit.SECONDS);
            os.write(out, half, out.length - half);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static final JSONObject NOT_FOUND = new JSONObject();
    private static final JSONObject BAD_UPLOAD = error(MISSING, "没有上传的文件");

    /**
     * The file at path as {content type, bytes}, or null when path names none: a book's file under
     * "res/" (a PDF's page thumbnails under "res/thumb/"), a media book's chapter and its lyrics or
     * subtitles under "media/", any image, or the share, news, service, exam and quiz pages.
     */
    private Object[] file(String path) throws JSONException, IOException {
        String[] parts = path.split("/");
        if (path.equals("res/" + ServerDict.BASE)) return new Object[]{"application/zip", ServerDict.pack()};
        if (path.startsWith("res/thumb/") && parts.length == 4) {
            // the thumbnail of a page of a book's PDF, beside the file
            JSONObject book = data.findBookFile(parts[2]);
            int page = parts[3].matches("\\d{1,3}\\.png") ? Integer.parseInt(parts[3].substring(0, parts[3].length() - 4)) : 0;
            return book == null || page < 1 || page > PAGE_COUNT ? null
                    : new Object[]{"image/png", ServerFiles.thumbnail(book.getString("identifier"), page)};
        }
        if (path.startsWith("res/") && parts.length == 2) {
            JSONObject book = data.findBookFile(parts[1]);
            if (book == null) return null;
            return parts[1].endsWith(".epub")
                    ? new Object[]{"application/epub+zip", ServerFiles.epub(book.getString("identifier"), book.getString("name"), book.getString("author"), book.getString("intro"))}
                    : new Object[]{"application/pdf", ServerFiles.pdf(book.getString("identifier"), PAGE_COUNT)};
        }
        if (path.startsWith("media/card/") && parts.length == 3) return new Object[]{"audio/wav", ServerFiles.wav(660)};
        if (path.startsWith("media/") && parts.length == 3) {
            JSONArray chapters = data.chapters(Integer.parseInt(parts[1]), ServerConfig.serverUrl);
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject chapter = chapters.getJSONObject(i);
                if (chapter.getString("url").endsWith(path)) return new Object[]{"audio/wav", ServerFiles.wav(440 + 110 * i)};
                if (chapter.optString("lrcUrl", "-").endsWith(path)) return new Object[]{"text/plain; charset=utf-8", ServerFiles.lrc(chapter.getString("title"))};
                if (chapter.optString("subtitleUrl", "-").endsWith(path)) return new Object[]{"text/plain; charset=utf-8", ServerFiles.srt(chapter.getString("title"))};
            }
            return null;
        }
        if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return new Object[]{"image/png", ServerFiles.png(60, 80, path.hashCode() & 0xffffff)};
        }
        String title = null;
        String text = "";
        if (path.startsWith("share/") && parts.length == 3) {
            JSONObject item = data.findItem(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            if (item != null) {
                title = item.getString("name");
                text = "<p>" + item.optString("intro") + "</p>";
            }
        } else if (path.startsWith("news/") && parts.length == 2) {
            JSONObject item = ServerData.find(data.column(0, ServerConfig.serverUrl).getJSONArray("items"), Integer.parseInt(parts[1]));
            if (item != null) title = item.getString("title");
        } else if (path.startsWith("lesson/") && parts.length == 2) {
            JSONObject lesson = lessonOf(Integer.parseInt(parts[1]));
            if (lesson != null) title = lesson.getString("name");
        } else if (path.startsWith("classroom/") && parts[1].equals(String.valueOf(data.classroom().getInt("id")))
                && (parts.length == 2 || parts.length == 3 && parts[2].equals("reg"))) {
            // a classroom's QR link (classroom/ID?type=1): its page goes on to the registration page,
            // which goes on to the classroom's info, the way the app's hidden web view follows them
            String next = parts.length == 2 ? ServerConfig.serverUrl + path + "/reg?type=1" : ServerConfig.serverUrl + "classroom/info";
            return new Object[]{"text/html; charset=utf-8", ServerFiles.html(data.classroom().getString("className"),
                    "<script>location.replace(\"" + next + "\")</script>")};
        } else if ((path.startsWith("exam/") || path.startsWith("quiz/")) && parts.length == 2) {
            // a course's exam or quiz page
            JSONObject item = data.findBook(Integer.parseInt(parts[1]));
            if (item != null) title = item.getString("name") + (parts[0].equals("exam") ? " 考试" : " 测验");
        } else if (path.startsWith("discuss/") && parts.length == 2) {
            JSONObject item = data.findBook(Integer.parseInt(parts[1]));
            if (item != null) {
                title = item.getString("name") + " 讨论";
                text = "<p>暂无讨论</p><button onclick=\"mainWebInterface.commentClick()\">写评论</button>";
            }
        } else if (path.startsWith("service/") && parts.length == 2) {
            title = "服务 " + Integer.parseInt(parts[1]);
        }
        return title == null ? null : new Object[]{"text/html; charset=utf-8", ServerFiles.html(title, text)};
    }

    private JSONObject route(String path, Map<String, String> p, String token, List<String[]> upload) throws JSONException {
        Session session = token == null ? null : sessions.get(token);
        User user = session == null ? null : users.get(session.userId);
        switch (path) {
            case "app/init": {
                String device = need(p, "device_uid");
                Integer guestId = guests.get(device);
                if (guestId == null) {
                    guestId = newUser(2, null, null, "游客").id;
                    guests.put(device, guestId);
                }
                String deviceToken = tokenOf(guestId, device);
                return data(new JSONObject().put("companyId", String.valueOf(ServerData.COMPANY_ID)).put("institutionId", "1")
                        .put("sourceId", "1").put("deviceId", device).put("domain", ServerConfig.serverUrl)
                        .put("resourceUrl", ServerConfig.serverUrl + "res").put("token", deviceToken));
            }
            case "app/info": {
                JSONObject info = data.appInfo(appType).put("babyMode", babyMode).put("babyEnabled", babyMode).put("orgMode", orgMode ? 1 : 0)
                        // images live under baseUrl/files/
                        .put("baseUrl", ServerConfig.serverUrl.substring(0, ServerConfig.serverUrl.length() - 1));
                if (adIntervalHours >= 0) {
                    info.put("adTiming", new JSONObject().put("newBookEnable", 1).put("intervalEnable", 1).put("intervalHour", adIntervalHours))
                            .put("adList", new JSONArray().put(new JSONObject().put("productId", "ad1").put("name", "新书推荐")
                                    .put("extra", new JSONObject().put("desc", "《小王子》限时免费").put("icon", ServerConfig.serverUrl + "ad/1.png"))));
                }
                return data(info);
            }
            case "app/uid_migrate": {
                Integer guestId = guests.remove(need(p, "old_uid"));
                if (guestId == null) return error(NO_SUCH_ITEM, "设备不存在");
                guests.put(need(p, "device_uid"), guestId);
                return ok();
            }
            case "statistic/keys": {
                long expire = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
                return data(new JSONArray().put(new JSONObject().put("type", 1).put("key", "s" + expire).put("expireTime", expire))
                        .put(new JSONObject().put("type", 2).put("key", "e" + expire).put("expireTime", expire)));
            }
            case "statistic/upload": {
                int files = 0;
                for (String[] part : upload) {
                    if (part[1] == null) continue;
                    records.add("upload " + part[0] + " " + part[1] + " " + part[2]);
                    files++;
                }
                return files == 0 ? BAD_UPLOAD : ok();
            }
            case "page/load":
                records.add("load " + need(p, "where") + " " + need(p, "item_id") + " " + need(p, "type"));
                return ok();
            case "page/data": {
                // the book-set home (page 5) lists its book sets; the store's pages list channels
                // (a channel's own page, by its channel id, lists all its books)
                String page = need(p, "page_id");
                JSONArray sets = markShelf(data.page(page), user);
                JSONObject channel = "5".equals(page) ? null : ServerData.find(markShelf(data.storeSets(), user), intParam(p, "page_id") - CHANNEL);
                if (channel != null) return data(channels(new JSONArray().put(channel), user, channel.getJSONArray("books").length()));
                if ("5".equals(page)) {
                    // each book of the home lists its course with its offer, which the set's page downloads, opens or sells
                    for (int i = 0; i < sets.length(); i++) {
                        JSONArray books = sets.getJSONObject(i).getJSONArray("books");
                        for (int k = 0; k < books.length(); k++) {
                            JSONObject b = books.getJSONObject(k);
                            if (b.has("price")) b.put("items", new JSONArray().put(courseInfo(b, user).put("periodGoods", periodGoods(b.getInt("price"), owns(user, b.getInt("type"), b.getInt("id"))))));
                        }
                    }
                }
                return data("5".equals(page) ? sets : channels(sets, user, 2));
            }
            case "search":
                return data(search(need(p, "keyword"), intParam(p, "company_id")));
            case "book/detail":
            case "book/info":
            case "item/detail":
                return bookDetail(intParam(p, p.containsKey("item_id") ? "item_id" : "book_id"), user);
            case "series/detail": {
                JSONObject series = data.findSeries(intParam(p, "series_id"));
                if (series == null) return error(NO_SUCH_ITEM, "系列不存在");
                JSONObject copy = new JSONObject(series.toString()).put("collectState", onShelf(user, 2, series.getInt("id")) ? 1 : 0);
                // the offer always: the detail page buys from it and shows whether the series is bought (a free one counts as bought)
                boolean owned = owns(user, 2, series.getInt("id"));
                copy.put("periodGoods", periodGoods(series.getInt("price"), owned)).put("purchased", owned || series.getInt("price") == 0);
                return data(copy);
            }
            case "training/book":
                return answer(OK, "").put("book", data.training());
            case "column":
                return data(data.column(intParam(p, "column_id"), ServerConfig.serverUrl));
            case "category/books": {
                // The categories are the book sets of the store's pages and the books' own categories.
                for (String page : new String[]{"5", "0"}) {
                    JSONObject set = ServerData.find(data.page(page), intParam(p, "category_id"));
                    if (set != null) return data(set.getJSONArray("books"));
                }
                JSONArray books = data.categoryBooks(intParam(p, "category_id"));
                return books.length() > 0 ? data(books) : error(NO_SUCH_ITEM, "分类不存在");
            }
            case "lesson/list": {
                // A lesson group is a unit of the course; its lessons open as course lessons.
                JSONArray lessons = new JSONArray();
                for (JSONObject lesson : lessonsOf(intParam(p, "id"))) {
                    lessons.put(new JSONObject().put("id", lesson.getInt("id")).put("title", lesson.getString("name")).put("type", 3)
                            .put("courseId", ServerData.COURSE_BOOK).put("lessonId", lesson.getInt("id"))
                            .put("companyId", ServerData.COMPANY_ID).put("companyIdentifier", ServerData.COMPANY));
                }
                return data(lessons);
            }
            case "share/url":
                return data(new JSONObject().put("url", ServerConfig.serverUrl + "share/" + need(p, "item_type") + "/" + need(p, "item_id")));
            case "course/cards": {
                JSONArray cards = new JSONArray();
                JSONArray units = data.course().getJSONArray("units");
                for (int u = 0; u < units.length(); u++) {
                    JSONArray lessons = units.getJSONObject(u).getJSONArray("lessons");
                    for (int l = 0; l < lessons.length(); l++) {
                        cards.put(new JSONObject().put("bookId", intParam(p, "course_id")).put("lessonId", lessons.getJSONObject(l).getInt("id"))
                                .put("libId", units.getJSONObject(u).getInt("id")).put("starCount", 0));
                    }
                }
                return data(cards);
            }
            case "course/card": {
                // a card course (a lesson course of the catalogue): the links of its exam and quiz pages
                JSONObject course = data.findBook(intParam(p, "book_id"));
                if (course == null || course.getInt("bookType") != 10) return error(NO_SUCH_ITEM, "没有卡片");
                return data(new JSONObject().put("bookId", course.getInt("id")).put("examId", ServerConfig.serverUrl + "exam/" + course.getInt("id"))
                        .put("quizId", ServerConfig.serverUrl + "quiz/" + course.getInt("id")));
            }
            case "course/ppt/list": {
                JSONArray pages = new JSONArray();
                JSONObject ppt = lessonOf(intParam(p, "chapterId"));
                if (ppt != null && ppt.getInt("type") == 21) {
                    // a PPT lesson: its slides, a flower to give on every other one
                    for (int i = 1; i <= PPT_SLIDES; i++) {
                        pages.put(new JSONObject().put("itemId", ppt.getInt("id") * 100 + i).put("name", ppt.getString("name") + " " + i)
                                .put("imageUrl", ServerConfig.serverUrl + "ppt/" + ppt.getInt("id") + "/" + i + ".png").put("flowerStatus", i % 2));
                    }
                }
                for (JSONObject lesson : lessonsOf(intParam(p, "chapterId"))) {
                    pages.put(new JSONObject().put("itemId", lesson.getInt("id")).put("name", lesson.getString("name"))
                            .put("imageUrl", ServerConfig.serverUrl + "ppt/" + lesson.getInt("id") + ".png").put("flowerStatus", 0));
                }
                return answer(OK, "").put("pages", pages);
            }
            case "dict/book":
                return data(data.dictBook());
            case "recharge/list":
                return data(new JSONObject().put("coinBalance", user == null ? 0 : user.coins).put("items", data.rechargeCoins()));
            case "vip/goods": {
                JSONArray goods = data.vipGoods();
                for (int i = 0; i < goods.length(); i++) goods.getJSONObject(i).put("purchaseStatus", user != null && user.vipExpireTime * 1000L > System.currentTimeMillis() ? 1 : 0);
                return data(goods);
            }
            case "classroom/info": {
                JSONObject room = data.classroom();
                Set<Integer> members = classMembers.getOrDefault(room.getInt("id"), new LinkedHashSet<>());
                return data(room.put("memberCount", members.size()).put("joined", members.contains(intParam(p, "userId")) ? 1 : 0));
            }
            case "classroom/join": {
                need(p, "student_number");
                need(p, "student_name");
                if (intParam(p, "classroom_id") != data.classroom().getInt("id")) return error(NO_SUCH_ITEM, "班级不存在");
                classMembers.computeIfAbsent(intParam(p, "classroom_id"), k -> new LinkedHashSet<>()).add(intParam(p, "user_id"));
                return ok();
            }
            case "microlib/page":
                if (intParam(p, "book_id") != ServerData.MICRO_LIB) return error(NO_SUCH_ITEM, "图书馆不存在");
                return data(data.microLibPage());
            case "microlib/books": {
                JSONArray sets = data.page("microlib");
                JSONArray limited = new JSONArray();
                for (int i = 0; i < Math.min(sets.length(), intParam(p, "row_limit")); i++) limited.put(withItems(sets.getJSONObject(i)));
                return data(limited);
            }
            case "user/login":
                return login(p, false);
            case "user/third_login": {
                String type = need(p, "type");
                String third;
                if (type.equals("qq")) {
                    need(p, "access_token");
                    third = "qq:" + need(p, "openid");
                } else if (type.equals("wx")) {
                    // no WeChat to trade the code with: the code itself names the WeChat account
                    third = "wx:" + need(p, "code");
                } else {
                    return error(MISSING, "不支持的登录方式");
                }
                User account = null;
                for (User u : users.values()) if (third.equals(u.thirdAccount)) account = u;
                if (account == null) {
                    account = newUser(1, null, null, type.equals("qq") ? "QQ用户" : "微信用户");
                    account.account = type + account.id;
                    account.thirdAccount = third;
                    message(account, "欢迎", "欢迎使用" + account.name + "账号登录。");
                }
                return openSession(account, need(p, "device_uid"), false);
            }
            case "user/release":
                return login(p, true);
            case "sms/code":
                return smsCode(need(p, "phone"), intParam(p, "type"));
            case "sms/verify": {
                String phone = need(p, "phone");
                String[] code = codes.get(phone);
                if (code == null || !code[0].equals(p.get("code")) || (p.containsKey("token") && !code[1].equals(p.get("token")))) {
                    return error(WRONG_CODE, "验证码错误");
                }
                return ok();
            }
            case "user/register": {
                String phone = need(p, "phone");
                String[] code = codes.get(phone);
                if (code == null || !code[0].equals(p.get("code")) || !code[1].equals(p.get("token"))) return error(WRONG_CODE, "验证码错误");
                if (findAccount(phone) != null) return error(PHONE_TAKEN, "该手机号已注册");
                if (badLength(p)) return error(BAD_PASSWORD, "密码为6-16位");
                User created = newUser(1, phone, need(p, "password"), "读者" + phone.substring(phone.length() - 4));
                created.mobile = phone;
                message(created, "欢迎", "注册成功，欢迎使用。");
                codes.remove(phone);
                return userAnswer(created, tokenOf(created.id, p.get("device_uid")));
            }
            case "promo/config":
                return data(new JSONObject().put("title", "推广中心").put("rule", "邀请好友注册并绑定手机，每邀请一位可得" + POINTS + "积分。")
                        .put("inviteUrl", ServerConfig.serverUrl + "invite?company=" + ServerData.COMPANY_ID));
            case "promo/banner":
                return data(new JSONObject().put("image", ServerConfig.serverUrl + "promo/banner.png").put("url", ""));
            case "user/reset_password": {
                String phone = need(p, "phone");
                String[] code = codes.get(phone);
                User account = findAccount(phone);
                if (account == null) return error(NOT_REGISTERED, "该手机号未注册");
                if (code == null || !code[0].equals(p.get("code")) || !code[1].equals(p.get("token"))) return error(WRONG_CODE, "验证码错误");
                if (badLength(p)) return error(BAD_PASSWORD, "密码为6-16位");
                account.password = need(p, "password");
                codes.remove(phone);
                return ok();
            }
            default:
                break;
        }
        // the rest needs a session
        if (user == null) return error(KICKED, "请重新登录");
        switch (path) {
            case "user/member":
            case "user/info":
                return userAnswer(user, token);
            case "user/logout": {
                sessions.remove(token);
                Integer guestId = guests.get(session.device);
                if (guestId == null) {
                    guestId = newUser(2, null, null, "游客").id;
                    guests.put(session.device, guestId);
                }
                return userAnswer(users.get(guestId), tokenOf(guestId, session.device));
            }
            case "user/bind_phone": {
                String phone = need(p, "phone");
                String[] code = codes.get(phone);
                if (code == null || !code[0].equals(p.get("code"))) return error(WRONG_CODE, "验证码错误");
                if (findAccount(phone) != null) return error(PHONE_TAKEN, "该手机号已绑定");
                user.mobile = phone;
                codes.remove(phone);
                return ok();
            }
            case "user/baby":
                user.baby = new JSONObject(need(p, "baby")).toString();
                return ok();
            case "user/baby_info":
                return data(user.baby == null ? JSONObject.NULL : new JSONObject(user.baby));
            case "user/update": {
                if (p.containsKey("gender")) {
                    int gender = intParam(p, "gender");
                    if (gender != 1 && gender != 2) return error(MISSING, "性别不正确");
                    user.gender = gender;
                } else if (p.containsKey("province_index")) {
                    int province = intParam(p, "province_index");
                    if (province < 1 || province > PROVINCES) return error(MISSING, "省份不正确");
                    user.provinceIndex = province;
                } else {
                    String birthday = need(p, "birthday");
                    java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
                    format.setLenient(false);
                    try {
                        if (format.parse(birthday).getTime() > System.currentTimeMillis()) return error(MISSING, "生日不正确");
                    } catch (java.text.ParseException e) {
                        return error(MISSING, "生日不正确");
                    }
                    user.birthday = birthday;
                }
                return userAnswer(user, token);
            }
            case "message/list": {
                if (intParam(p, "user_id") != user.id) return error(KICKED, "请重新登录");
                int type = intParam(p, "type");
                boolean unreadOnly = "1".equals(p.get("unread"));
                JSONArray list = new JSONArray();
                int unread = 0;
                for (int i = user.messages.size() - 1; i >= 0; i--) {
                    JSONObject message = user.messages.get(i);
                    if (message.getInt("type") != type) continue;
                    if (message.getInt("read") == 0) unread++;
                    if (!unreadOnly || message.getInt("read") == 0) list.put(message);
                }
                return data(new JSONObject().put("unread", unread).put("token", token).put("list", list));
            }
            case "message/read": {
                int id = intParam(p, "id");
                for (JSONObject message : user.messages) {
                    if (message.getInt("id") == id) {
                        message.put("read", 1);
                        return ok();
                    }
                }
                return error(NO_SUCH_ITEM, "消息不存在");
            }
            case "org/list":
                return answer(OK, "").put("org", ServerData.orgs());
            case "service/info":
                return data(new JSONObject().put("content", "<h3>客服中心</h3><p>工作时间：周一至周五 9:00-18:00</p><p>服务邮箱：service@"
                        + ServerData.COMPANY + ".example</p><p>您的用户编号：" + user.id + "</p>"));
            case "point/add": {
                int type = intParam(p, "type");
                String key = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(new java.util.Date()) + ":" + type + ":" + need(p, "item_id");
                int points = user.pointsToday.add(key) ? POINTS : 0;
                user.points += points;
                return data(new JSONObject().put("points", points).put("total", user.points));
            }
            case "code/activate": {
                int[] code = activationCodes.get(need(p, "code").trim().toUpperCase());
                if (code == null) return error(NO_SUCH_ITEM, "激活码无效");
                if (code[2] != 0) return error(CODE_USED, "该激活码已被使用");
                code[2] = user.id;
                grant(user, code[0], code[1], 2, 0, "");
                return data(new JSONObject().put("itemType", code[0]).put("itemId", code[1]));
            }
            case "course/card/list": {
                boolean fav = "true".equals(p.get("fav"));
                JSONArray cards = new JSONArray();
                // the cards of a lesson, of a unit's lessons, or of all the course's lessons (-1)
                JSONObject one = lessonOf(intParam(p, "chapterId"));
                List<JSONObject> lessons = one != null ? java.util.Collections.singletonList(one)
                        : intParam(p, "courseId") == ServerData.CARD_COURSE ? ServerData.cardLessons() : lessonsOf(intParam(p, "chapterId"));
                for (JSONObject lesson : lessons) {
                    for (int card = 1; card <= 2; card++) {
                        JSONObject collect = user.collects.get(lesson.getInt("id") + ":" + card);
                        if (fav && collect == null) continue;
                        // both sides of each card (back 1: it has a back to turn to)
                        // with the sound of its front under the server's card audio folder
                        JSONObject sides = new JSONObject().put("cardId", card).put("front", "<p>" + lesson.getString("name") + " " + card + "</p>")
                                .put("back", "<p>" + lesson.getString("name") + " " + card + " 背面</p>").put("libraryId", lesson.getInt("id")).put("itemId", card)
                                .put("ossPath", ServerConfig.serverUrl + "media/card/").put("frontListenFile", lesson.getInt("id") + "_" + card + ".wav");
                        cards.put(new JSONObject().put("cardId", card).put("lessonId", lesson.getInt("id")).put("front", 1).put("back", 1)
                                .put("cardData", sides).put("collect", collect == null ? JSONObject.NULL : collect));
                    }
                }
                return answer(OK, "").put("cards", cards);
            }
            case "course/card/collect/add": {
                String key = need(p, "lessonId") + ":" + need(p, "cardId");
                user.collects.put(key, new JSONObject().put("courseId", intParam(p, "courseId")).put("chapterId", intParam(p, "unitId"))
                        .put("lessonId", intParam(p, "lessonId")).put("cardId", intParam(p, "cardId")).put("pageIndex", intParam(p, "pageIndex"))
                        .put("userId", user.id).put("collected", true));
                return answer(OK, "").put("collects", new JSONArray(user.collects.values()));
            }
            case "course/card/collect/del":
                if (user.collects.remove(need(p, "lessonId") + ":" + need(p, "cardId")) == null) return error(NO_SUCH_ITEM, "没有收藏");
                return ok();
            case "record/upload": {
                JSONArray list = new JSONArray(need(p, "records"));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject record = list.getJSONObject(i);
                    user.records.put(record.getInt("bookId") + ":" + record.getInt("chapterId"), record);
                }
                return ok();
            }
            case "record/pull": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONObject> e : user.records.entrySet()) {
                    if (e.getKey().startsWith(need(p, "bookId") + ":")) list.put(e.getValue());
                }
                return answer(OK, "").put("records", list);
            }
            case "qr/activate": {
                String url = need(p, "url");
                if ("1".equals(p.get("user_code"))) {
                    // a user's own code: its owner becomes the user's canvasser
                    User owner = users.get(Integer.parseInt(queryParam(url, "uid")));
                    if (owner == null || owner == user) return error(NO_SUCH_ITEM, "二维码无效");
                    user.canvasser = owner.id;
                    return ok();
                }
                String key = queryParam(url, "code");
                if (key == null && queryParam(url, "id") != null) {
                    // a link to a book or course (the app's own scheme): its content record and offer, nothing granted
                    JSONObject book = data.findBook(Integer.parseInt(queryParam(url, "id")));
                    return book == null ? error(NO_SUCH_ITEM, "内容不存在") : data(courseInfo(book, user)
                            .put("periodGoods", periodGoods(book.getInt("price"), owns(user, book.getInt("type"), book.getInt("id")))));
                }
                int[] code = key == null ? null : activationCodes.get(key.toUpperCase());
                if (code == null) return error(NO_SUCH_ITEM, "激活码无效");
                if (code[2] != 0) return error(CODE_USED, "该激活码已被使用");
                if (owns(user, code[0], code[1]) && !"1".equals(p.get("confirmed"))) return error(CONFIRM_NEEDED, "已拥有该内容，仍要使用激活码吗");
                code[2] = user.id;
                grant(user, code[0], code[1], 2, 0, "");
                JSONObject item = data.findItem(code[0], code[1]);
                return code[0] == 2 || code[0] == ServerData.ITEM_VIP ? ok() : data(courseInfo(item, user));
            }
            case "user/purchases": {
                int itemId = p.containsKey("item_id") ? intParam(p, "item_id") : 0;
                JSONArray list = new JSONArray();
                for (JSONObject record : user.purchases) if (itemId <= 0 || record.getInt("itemId") == itemId) list.put(record);
                return data(list);
            }
            case "microlib/user_books": {
                // the micro library first, then the shelf; each book's course says whether the user bought it
                JSONArray books = new JSONArray().put(data.findBook(ServerData.MICRO_LIB));
                for (String key : user.shelf) {
                    String[] parts = key.split(":");
                    int id = Integer.parseInt(parts[1]);
                    if (parts[0].equals("1")) books.put(data.findBook(id));
                    else for (int bookId : bookIds(data.findSeries(id))) books.put(data.findBook(bookId));
                }
                JSONArray list = withItems(new JSONObject().put("books", books)).getJSONArray("books");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject book = list.getJSONObject(i);
                    book.getJSONArray("items").getJSONObject(0).put("periodGoods", periodGoods(book.getInt("price"), owns(user, book.getInt("type"), book.getInt("id"))));
                }
                return data(list);
            }
            case "bookset/list": {
                JSONArray shelf = new JSONArray();
                for (String key : user.shelf) {
                    String[] parts = key.split(":");
                    JSONObject item = parts[0].equals("2") ? data.findSeries(Integer.parseInt(parts[1])) : data.findBook(Integer.parseInt(parts[1]));
                    if (item != null) shelf.put(data.bookSet(item.getInt("id"), item.getString("identifier"), item.getString("name"),
                            parts[0].equals("2") ? bookIds(item) : new int[]{item.getInt("id")}));
                }
                return data(shelf);
            }
            case "shelf/add":
            case "shelf/remove": {
                if (intParam(p, "user_id") != user.id) return error(KICKED, "请重新登录");
                int type = intParam(p, "item_type");
                int id = intParam(p, "item_id");
                if ((type == 2 ? data.findSeries(id) : data.findBook(id)) == null) return error(NO_SUCH_ITEM, "内容不存在");
                if (path.equals("shelf/add")) user.shelf.add(type + ":" + id);
                else user.shelf.remove(type + ":" + id);
                return ok();
            }
            case "user/note": {
                String bookId = need(p, "book_id");
                String note = p.getOrDefault("note", "");
                if (note.isEmpty() && "0".equals(p.get("update_time"))) {
                    JSONObject stored = user.notes.get(bookId);
                    return answer(OK, "").put("body", stored == null ? new JSONObject().put("note", "[]").put("update_time", "") : stored);
                }
                user.notes.put(bookId, new JSONObject().put("note", new JSONArray(note)).put("update_time", need(p, "update_time")));
                return answer(OK, "").put("body", new JSONObject().put("update_time", p.get("update_time")));
            }
            case "user/recent": {
                JSONArray items = new JSONArray(need(p, "items"));
                for (int i = 0; i < items.length(); i++) user.recent.add(items.getJSONObject(i));
                return data(new JSONObject().put("count", user.recent.size()));
            }
            case "service/visit": {
                int serviceId = intParam(p, "service_id");
                user.recent.add(new JSONObject().put("itemId", serviceId).put("itemType", intParam(p, "service_type")));
                return data(new JSONObject().put("id", serviceId).put("type", intParam(p, "service_type")).put("identifier", "service" + serviceId).put("linkType", 1)
                        .put("url", ServerConfig.serverUrl + "service/" + serviceId));
            }
            case "classroom/period_sets": {
                // a member of the classroom also has the classroom's own period set
                boolean member = user != null && classMembers.getOrDefault(data.classroom().getInt("id"), new LinkedHashSet<>()).contains(user.id);
                return data(new JSONObject().put("sets", data.periodSets(member)).put("recordSync", 0));
            }
            case "order/create": {
                int itemType = intParam(p, "item_type");
                int payType = intParam(p, "pay_type");
                if (payType != 0 && payType != 1) return error(MISSING, "不支持的支付方式");
                if (data.findItem(itemType, intParam(p, "item_id")) == null) return error(NO_SUCH_ITEM, "商品不存在");
                String orderNo = "NO" + System.currentTimeMillis() + random.nextInt(1000);
                JSONObject order = new JSONObject().put("orderNo", orderNo).put("userId", user.id).put("itemId", intParam(p, "item_id"))
                        .put("itemType", itemType).put("payType", payType).put("price", intParam(p, "price"))
                        .put("chapterIds", p.getOrDefault("chapter_ids", "")).put("paid", false).put("status", 0);
                orders.put(orderNo, order);
                return data(order);
            }
            case "order/status": {
                JSONObject order = orders.get(need(p, "order_no"));
                if (order == null || order.getInt("userId") != user.id) return error(NO_SUCH_ITEM, "订单不存在");
                return data(order);
            }
            default:
                return NOT_FOUND;
        }
    }

    private JSONObject login(Map<String, String> p, boolean release) throws JSONException {
        String account = need(p, "account");
        if (!release && intParam(p, "pwd_len") > 16) return error(PASSWORD_TOO_LONG, "密码不能超过16位");
        User user = findAccount(account);
        if (user == null || user.password == null || !user.password.equals(need(p, "password"))) return error(WRONG_LOGIN, "账号或密码错误");
        return openSession(user, need(p, "device_uid"), release);
    }

    /** The user's session on the device; refused while another device has one, unless released (that one then ends). */
    private JSONObject openSession(User user, String device, boolean release) throws JSONException {
        for (Map.Entry<String, Session> e : new ArrayList<>(sessions.entrySet())) {
            if (e.getValue().userId == user.id && !device.equals(e.getValue().device)) {
                if (!release) return error(LOGGED_IN_ELSEWHERE, "该账号已在其他设备登录");
                sessions.remove(e.getKey());
            }
        }
        return userAnswer(user, tokenOf(user.id, device));
    }

    private JSONObject smsCode(String phone, int type) throws JSONException {
        if (phone.length() != 11) return error(MISSING, "手机号格式不正确");
        boolean known = findAccount(phone) != null;
        if ((type == 1 || type == 3) && known) return error(PHONE_TAKEN, "该手机号已注册");
        if (type == 2 && !known) return error(NOT_REGISTERED, "该手机号未注册");
        String[] code = {String.valueOf(100000 + random.nextInt(900000)), UUID.randomUUID().toString()};
        codes.put(phone, code);
        return data(new JSONObject().put("token", code[1]));
    }

    /**
     * A book's detail: the book, its related books, its content record (with the file to download,
     * none for media books) and its course info (for other books with their offer); a media book
     * has its chapters as courseContent, the course its lessons. The book and course carry their
     * period goods, asked for paying or not.
     */
    private JSONObject bookDetail(int bookId, User user) throws JSONException {
        JSONObject book = data.findBook(bookId);
        if (book == null) return error(NO_SUCH_ITEM, "图书不存在");
        boolean owned = owns(user, book.getInt("type"), bookId);
        JSONArray related = new JSONArray();
        for (int i = 0; i < data.books.length(); i++) {
            JSONObject other = data.books.getJSONObject(i);
            if (other.getInt("id") != bookId && other.getString("category").equals(book.getString("category"))) related.put(other);
        }
        book = new JSONObject(book.toString());
        // the detail page tells a bought item by its goods, asked for paying or not
        book.put("periodGoods", periodGoods(book.getInt("price"), owned)).put("purchased", owned || book.getInt("price") == 0);
        JSONObject detail = new JSONObject().put("book", book).put("relatedBooks", related).put("categoryId", data.categoryId(book))
                .put("categoryName", book.getString("category")).put("category", book.getString("category"))
                .put("bookmarks", book.getJSONArray("bookmarks")).put("collectState", onShelf(user, 1, bookId) ? 1 : 0)
                .put("content", new JSONObject().put("id", bookId).put("bookId", bookId).put("name", book.getString("name"))
                        .put("fileName", ServerData.fileName(book) == null ? JSONObject.NULL : ServerData.fileName(book))
                        .put("pageCount", PAGE_COUNT).put("orientation", 1).put("chargeType", book.getInt("chargeType"))
                        .put("purchaseStatus", owned ? 1 : 0));
        String file = ServerData.fileName(book);
        if (file != null) {
            // the file's pages as the viewers lay them out (A4 portrait)
            detail.getJSONObject("content").put(file.endsWith(".epub") ? "epubName" : "pdfName", file).put("totalPages", PAGE_COUNT)
                    .put("startPage", 1).put("endPage", PAGE_COUNT).put("width", 595).put("height", 842);
            // the EPUB reader's settings: where its fonts are, and the fonts it offers besides the system one
            if (file.endsWith(".epub")) detail.put("readerConfig", new JSONObject().put("domain", ServerConfig.serverUrl + "res")
                    .put("font", new JSONArray().put(new JSONObject().put("icon_path", "font/kai.png").put("font_path", "font/kai.ttf")
                            .put("font_size", "18").put("font_type", 1))));
        }
        JSONObject course = null;
        if (bookId == ServerData.DICT_BOOK) {
            // the dictionary as the book it is sold as, with no units and the searches of its trial
            course = courseInfo(book, user).put("units", new JSONArray()).put("searchConfig", new JSONObject().put("limitCount", ServerDict.TRIAL_DAYS));
        }
        if (bookId == ServerData.COURSE_BOOK) {
            // the course as its detail page shows it: sold as the book, its menu open or locked for this user, its tabs
            JSONObject template = data.course();
            course = courseInfo(book, user).put("units", template.getJSONArray("units")).put("searchConfig", template.get("searchConfig"))
                    .put("trialLessonCount", ServerData.TRIAL_LESSONS);
            // with the ways into its cards
            detail.put("courseContent", data.courseContent(owned, user == null || user.userType == 2, ServerConfig.serverUrl)
                    .put("chargeInfo", new JSONObject().put("cardType", 1).put("inviteCodeFlag", 1).put("payFlag", 1).put("cardFlag", 1)))
                    .put("introduction", book.getString("intro")).put("firstTab", new JSONArray().put("课程介绍").put("<p>" + book.getString("intro") + "</p>"))
                    .put("discussFlag", 1).put("evaluateInfo", ServerConfig.serverUrl + "discuss/" + bookId + "?user={user_id}");
        }
        if (bookId == ServerData.CARD_COURSE) {
            // a card course (content type 1) that can be shared, its pages of lessons and cards
            course = courseInfo(book, user).put("contentType", 1).put("shareFlag", 1).put("trialLessonCount", ServerData.TRIAL_LESSONS);
            detail.put("courseContent", data.cardCourseContent(owned, user == null || user.userType == 2, ServerConfig.serverUrl)
                    .put("chargeInfo", new JSONObject().put("cardType", 1).put("inviteCodeFlag", 1).put("payFlag", 1).put("cardFlag", 1)))
                    .put("introduction", book.getString("intro"));
        }
        JSONArray chapters = data.chapters(bookId, ServerConfig.serverUrl);
        if (chapters.length() > 0) {
            course = courseInfo(book, user);
            detail.put("courseContent", new JSONObject().put("chapterId", chapters.getJSONObject(0).getInt("id")).put("mode", 1).put("chapters", chapters));
        }
        // an EPUB book is read as laid out from its file: its course info says which file that is
        if (course == null && file != null && file.endsWith(".epub")) course = courseInfo(book, user);
        if (course != null) detail.put("course", course);
        // the detail page shows every book through its course info, with its offer
        detail.put("info", (course != null ? course : courseInfo(book, user)).put("periodGoods", periodGoods(book.getInt("price"), owned)));
        return data(detail);
    }

    /** A book as the course info the app opens: what it is, how it is sold, whether the user has it, and its chapters. */
    private JSONObject courseInfo(JSONObject book, User user) throws JSONException {
        int id = book.getInt("id");
        return new JSONObject().put("id", id).put("bookId", id).put("identifier", book.getString("identifier")).put("type", book.getInt("type"))
                .put("itemType", book.getInt("type")).put("bookType", book.optInt("bookType")).put("name", book.getString("name"))
                .put("author", book.optString("author")).put("cover", book.getString("cover")).put("price", book.getInt("price"))
                .put("chargeType", book.getInt("chargeType")).put("companyId", book.getInt("companyId"))
                .put("companyIdentifier", book.getString("companyIdentifier")).put("periodAuthorized", owns(user, book.getInt("type"), id))
                .put("chapters", data.chapters(id, ServerConfig.serverUrl)).put("filePath", book.has("filePath") ? book.get("filePath") : JSONObject.NULL)
                .put("shareFlag", book.optInt("shareFlag"));
    }

    /**
     * The store's channels: each book set as a channel (its id plus CHANNEL; visible shown, the
     * rest behind "more") whose one book lists the set's books as courses.
     */
    private JSONArray channels(JSONArray sets, User user, int visible) throws JSONException {
        JSONArray channels = new JSONArray();
        for (int i = 0; i < sets.length(); i++) {
            JSONObject set = sets.getJSONObject(i);
            JSONArray courses = new JSONArray();
            for (int k = 0; k < set.getJSONArray("books").length(); k++) courses.put(courseInfo(set.getJSONArray("books").getJSONObject(k), user));
            JSONObject book = new JSONObject().put("id", set.getInt("id")).put("identifier", set.getString("identifier"))
                    .put("name", set.getString("name")).put("items", courses);
            channels.put(new JSONObject(set.toString()).put("channelId", set.getInt("id") + CHANNEL).put("visibleCount", visible)
                    .put("books", new JSONArray().put(book)));
        }
        return channels;
    }

    /** A copy of the book set whose books each list their own course info as items. */
    private JSONObject withItems(JSONObject set) throws JSONException {
        JSONObject copy = new JSONObject(set.toString());
        JSONArray books = copy.getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            books.getJSONObject(i).put("items", new JSONArray().put(courseInfo(books.getJSONObject(i), null)));
        }
        return copy;
    }

    /** The lesson of the course (or of the card course) with this id, or null. */
    private JSONObject lessonOf(int lessonId) throws JSONException {
        for (JSONObject lesson : lessonsOf(-1)) if (lesson.getInt("id") == lessonId) return lesson;
        return ServerData.cardLesson(lessonId);
    }

    /** The lessons of a unit of the course (all units for -1). */
    private List<JSONObject> lessonsOf(int unitId) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray units = data.course().getJSONArray("units");
        for (int u = 0; u < units.length(); u++) {
            if (unitId != -1 && units.getJSONObject(u).getInt("id") != unitId) continue;
            JSONArray lessons = units.getJSONObject(u).getJSONArray("lessons");
            for (int l = 0; l < lessons.length(); l++) found.add(lessons.getJSONObject(l));
        }
        return found;
    }

    /** A store channel's id (and its page's) is its book set's id plus this. */
    private static final int CHANNEL = 10;

    /** Books of the company (all for companyId 0 or less) whose name, author or one of whose tags holds the keyword. */
    private JSONArray search(String keyword, int companyId) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < data.books.length(); i++) {
            JSONObject book = data.books.getJSONObject(i);
            boolean company = companyId <= 0 || book.getInt("companyId") == companyId;
            boolean tagged = false;
            for (int k = 0; k < book.getJSONArray("bookmarks").length(); k++) tagged |= book.getJSONArray("bookmarks").getString(k).contains(keyword);
            if (company && (tagged || book.getString("name").contains(keyword) || book.getString("author").contains(keyword))) found.put(book);
        }
        return found;
    }

    /** The offer of an item: bought for good at its price, or as a team of three at 80%. */
    private static JSONObject periodGoods(int price, boolean owned) throws JSONException {
        return new JSONObject().put("id", 1).put("price", price).put("teamPrice", price * 8 / 10).put("teamBuyCount", 3)
                .put("teamBuyFlag", price > 0 ? 1 : 0).put("freeFlag", price == 0 ? 1 : 0).put("purchaseStatus", owned ? 1 : 0);
    }

    /** Orders name a course as a single item (type 1), as they name a book. */
    private static int single(int itemType) {
        return itemType == 3 ? 1 : itemType;
    }

    /** Whether the user has a valid purchase of the item as a whole; a book also counts when a series holding it was bought. */
    private boolean owns(User user, int itemType, int itemId) throws JSONException {
        if (user == null) return false;
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject record : user.purchases) {
            if (record.getInt("purchaseType") != 1 || record.getLong("endTime") < now) continue;
            int id = record.getInt("itemId");
            if (single(record.getInt("itemType")) == single(itemType) && id == itemId) return true;
            if (record.getInt("itemType") == 2 && itemType != 2 && data.findSeries(id) != null) {
                for (int bookId : bookIds(data.findSeries(id))) if (bookId == itemId) return true;
            }
        }
        return false;
    }

    /**
     * What a paid order or a used activation code (payType 2) gives: a purchase record (recordType 1
     * for VIP, purchaseType 2 with the chapters for a part), VIP time, or a recharge package's coins;
     * a message tells the user.
     */
    private void grant(User user, int itemType, int itemId, int payType, int price, String chapterIds) throws JSONException {
        JSONObject item = data.findItem(itemType, itemId);
        long now = System.currentTimeMillis() / 1000;
        if (itemType == ServerData.ITEM_RECHARGE) {
            user.coins += item.getInt("coin");
            message(user, "充值成功", item.getString("name") + "已到账。");
            return;
        }
        long end = FOREVER;
        if (itemType == ServerData.ITEM_VIP) {
            user.vipExpireTime = Math.max(now, user.vipExpireTime) + item.getInt("days") * 86400L;
            end = user.vipExpireTime;
        }
        JSONArray parts = new JSONArray();
        for (String part : chapterIds.split(",")) if (!part.trim().isEmpty()) parts.put(part.trim());
        user.purchases.add(new JSONObject().put("itemId", itemId).put("itemType", itemType).put("name", item.getString("name"))
                .put("price", price).put("payType", payType).put("recordType", itemType == ServerData.ITEM_VIP ? 1 : 0)
                .put("purchaseType", parts.length() == 0 ? 1 : 2).put("partList", parts).put("buyTime", now).put("startTime", now)
                .put("endTime", end).put("valid", true));
        message(user, payType == 2 ? "激活成功" : "购买成功", "《" + item.getString("name") + "》已可使用。");
    }

    private void message(User user, String title, String content) throws JSONException {
        user.messages.add(new JSONObject().put("id", nextMessageId++).put("type", MESSAGE_SYSTEM).put("title", title).put("content", content)
                .put("time", System.currentTimeMillis() / 1000).put("read", 0));
    }

    private JSONArray markShelf(JSONArray sets, User user) throws JSONException {
        for (int i = 0; i < sets.length(); i++) {
            JSONArray books = sets.getJSONObject(i).getJSONArray("books");
            for (int k = 0; k < books.length(); k++) {
                JSONObject book = books.getJSONObject(k);
                books.put(k, new JSONObject(book.toString()).put("collectState", onShelf(user, 1, book.getInt("id")) ? 1 : 0)
                        .put("periodGoods", periodGoods(book.optInt("price"), owns(user, book.getInt("type"), book.getInt("id")))));
            }
        }
        return sets;
    }

    private static boolean onShelf(User user, int type, int id) {
        return user != null && user.shelf.contains(type + ":" + id);
    }

    private static int[] bookIds(JSONObject series) throws JSONException {
        JSONArray books = series.getJSONArray("books");
        int[] ids = new int[books.length()];
        for (int i = 0; i < ids.length; i++) ids[i] = books.getJSONObject(i).getInt("id");
        return ids;
    }

    private JSONObject userAnswer(User user, String token) throws JSONException {
        return data(new JSONObject().put("id", user.id).put("userId", user.id).put("userType", user.userType).put("type", user.userType)
                .put("account", user.account).put("userName", user.name).put("mobile", user.mobile).put("token", token)
                .put("memberType", user.userType).put("coinBalance", user.coins).put("gender", user.gender)
                .put("provinceIndex", user.provinceIndex).put("birthday", user.birthday).put("vipExpireTime", user.vipExpireTime)
                .put("canvasser", user.canvasser).put("startTime", user.startTime));
    }

    private User newUser(int userType, String account, String password, String name) {
        User user = new User();
        user.id = nextUserId++;
        user.userType = userType;
        user.startTime = System.currentTimeMillis() - firstUseAgo;
        user.account = account;
        user.password = password;
        user.name = name;
        users.put(user.id, user);
        return user;
    }

    private User findAccount(String account) {
        for (User user : users.values()) {
            if (account.equals(user.account) || account.equals(user.mobile)) return user;
        }
        return null;
    }

    /** The session of the user on the device, opened when it has none. */
    private String tokenOf(int userId, String device) {
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            if (e.getValue().userId == userId && String.valueOf(device).equals(String.valueOf(e.getValue().device))) return e.getKey();
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(userId, device));
        return token;
    }

    private static boolean badLength(Map<String, String> p) {
        int length = intParam(p, "pwd_len");
        return length < 6 || length > 16;
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new IllegalArgumentException(key);
        return value;
    }

    private static int intParam(Map<String, String> p, String key) {
        return Integer.parseInt(need(p, key));
    }

    private static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject ok() throws JSONException {
        return answer(OK, "");
    }

    private static JSONObject data(Object value) throws JSONException {
        return answer(OK, "").put("data", value);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return answer(code, msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The hash the app sends for a password (MD5, lower-case hex). */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of a query parameter of the url, or null. */
    private static String queryParam(String url, String key) {
        Map<String, String> query = new HashMap<>();
        parseForm(url.indexOf('?') < 0 ? null : url.substring(url.indexOf('?') + 1), query);
        return query.get(key);
    }

    /** Each part of a multipart body as {name, file name (null for a field), size of a file or value of a field}. */
    private static void parseMultipart(byte[] body, String boundary, List<String[]> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headerValue(head, "name");
            String file = headerValue(head, "filename");
            into.add(new String[]{name, file, file == null ? new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                    : String.valueOf(content.length())});
        }
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
