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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend server: a small HTTP server on 127.0.0.1 that answers every
 * request of the app's network code (network.NetworkUtils and the request classes beside it)
 * from ServerData and from what earlier requests stored: devices and their guest accounts,
 * accounts registered with the SMS codes it issues, sessions (a login on a second device is
 * refused with 1216 until the first is released, which is then answered 1215), shelves, baby
 * info, notes, recent items, classroom members, orders (never paid, unless a test calls
 * {@link #markPaid}) and statistics uploads. Answers are {"code":1,"msg":"",...}; errors carry the
 * codes the app's screens handle. {@link #start(int)} points ServerConfig at it.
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

    private final HttpServer server;
    private final ServerData data;
    private final Random random = new Random();
    private int appType = Integer.getInteger("vvportal.appType", 2);

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> guests = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> classMembers = new HashMap<>();
    private final List<String> records = new ArrayList<>();
    private int nextUserId = 1000;

    static final class User {
        int id;
        int userType;
        String account;
        String password;
        String name;
        String mobile;
        String baby;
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

    /** Which main screen the app info chooses: 1 book store, 2 book set, 5 micro-library, 8 dictionary. */
    public synchronized void setAppType(int appType) {
        this.appType = appType;
    }

    /** The last SMS code sent to the phone, as the user would read it. */
    public synchronized String lastCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    /** Test only: marks an order as paid (no payment ever succeeds otherwise). */
    public synchronized void markPaid(String orderNo) throws JSONException {
        orders.get(orderNo).put("paid", true);
    }

    /** What the app sent as records: statistics uploads and page loads, one line each. */
    public synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        JSONObject answer;
        try {
            synchronized (this) {
                answer = route(path, params, exchange.getRequestHeaders().getFirst("token"), body.length);
            }
        } catch (JSONException | RuntimeException e) {
            answer = error(MISSING, "参数错误");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("server-time", String.valueOf(System.currentTimeMillis()));
        exchange.sendResponseHeaders(answer == NOT_FOUND ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static final JSONObject NOT_FOUND = new JSONObject();

    private JSONObject route(String path, Map<String, String> p, String token, int size) throws JSONException {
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
            case "app/info":
                return data(data.appInfo(appType));
            case "statistic/keys": {
                long expire = System.currentTimeMillis() / 1000 + 24 * 3600;
                return data(new JSONArray().put(new JSONObject().put("type", 1).put("key", "s" + expire).put("expireTime", expire))
                        .put(new JSONObject().put("type", 2).put("key", "e" + expire).put("expireTime", expire)));
            }
            case "statistic/upload":
                records.add("upload " + size);
                return ok();
            case "page/load":
                records.add("load " + need(p, "where") + " " + need(p, "item_id") + " " + need(p, "type"));
                return ok();
            case "page/data":
                return data(markShelf(data.page(need(p, "page_id")), user));
            case "search":
                return data(search(need(p, "keyword"), intParam(p, "company_id")));
            case "book/detail":
            case "book/info":
            case "item/detail":
                return bookDetail(intParam(p, p.containsKey("item_id") ? "item_id" : "book_id"), "1".equals(p.get("pay")), user);
            case "series/detail": {
                JSONObject series = data.findSeries(intParam(p, "series_id"));
                if (series == null) return error(NO_SUCH_ITEM, "系列不存在");
                JSONObject copy = new JSONObject(series.toString()).put("collectState", onShelf(user, 2, series.getInt("id")) ? 1 : 0);
                if ("1".equals(p.get("pay"))) copy.put("periodGoods", periodGoods(series.getInt("price")));
                return data(copy);
            }
            case "training/book":
                return answer(OK, "").put("book", data.training());
            case "column":
                return data(data.column(intParam(p, "column_id")));
            case "category/books": {
                // The categories are the book sets of the store's pages.
                for (String page : new String[]{"5", "0"}) {
                    JSONObject set = ServerData.find(data.page(page), intParam(p, "category_id"));
                    if (set != null) return data(set.getJSONArray("books"));
                }
                return error(NO_SUCH_ITEM, "分类不存在");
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
            case "course/card":
                if (intParam(p, "book_id") != ServerData.COURSE_BOOK) return error(NO_SUCH_ITEM, "没有卡片");
                return data(new JSONObject().put("bookId", ServerData.COURSE_BOOK).put("examId", 31).put("quizId", 32));
            case "course/ppt/list": {
                JSONArray pages = new JSONArray();
                for (JSONObject lesson : lessonsOf(intParam(p, "chapterId"))) {
                    pages.put(new JSONObject().put("itemId", lesson.getInt("id")).put("name", lesson.getString("name"))
                            .put("imageUrl", ServerConfig.serverUrl + "ppt/" + lesson.getInt("id") + ".png").put("flowerStatus", 0));
                }
                return answer(OK, "").put("pages", pages);
            }
            case "dict/book":
                return data(data.dictBook());
            case "recharge/list":
                return data(new JSONObject().put("coinBalance", 0).put("items", data.rechargeCoins()));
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
            case "microlib/books": {
                JSONArray sets = data.page("microlib");
                JSONArray limited = new JSONArray();
                for (int i = 0; i < Math.min(sets.length(), intParam(p, "row_limit")); i++) limited.put(sets.get(i));
                return data(limited);
            }
            case "user/login":
                return login(p, false);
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
                codes.remove(phone);
                return userAnswer(created, tokenOf(created.id, p.get("device_uid")));
            }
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
                user.baby = need(p, "baby");
                return ok();
            case "course/card/list": {
                boolean fav = "true".equals(p.get("fav"));
                JSONArray cards = new JSONArray();
                for (JSONObject lesson : lessonsOf(intParam(p, "chapterId"))) {
                    for (int card = 1; card <= 2; card++) {
                        JSONObject collect = user.collects.get(lesson.getInt("id") + ":" + card);
                        if (fav && collect == null) continue;
                        cards.put(new JSONObject().put("cardId", card).put("lessonId", lesson.getInt("id")).put("front", 1).put("back", 2)
                                .put("collect", collect == null ? JSONObject.NULL : collect));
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
                int at = url.indexOf("code=");
                if (at < 0 || !url.substring(at + 5).startsWith("VV")) return error(NO_SUCH_ITEM, "激活码无效");
                user.purchases.add(new JSONObject().put("itemId", ServerData.COURSE_BOOK).put("itemType", 3).put("name", "英语口语入门")
                        .put("payType", 2).put("valid", true));
                return data(data.course());
            }
            case "user/purchases":
                return data(new JSONArray(user.purchases));
            case "microlib/user_books": {
                JSONArray books = new JSONArray();
                for (String key : user.shelf) {
                    String[] parts = key.split(":");
                    int id = Integer.parseInt(parts[1]);
                    if (parts[0].equals("1")) books.put(data.findBook(id));
                    else for (int bookId : bookIds(data.findSeries(id))) books.put(data.findBook(bookId));
                }
                return data(books);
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
                user.notes.put(bookId, serverNotes(new JSONObject(note), need(p, "update_time")));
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
                return data(new JSONObject().put("id", serviceId).put("type", intParam(p, "service_type")).put("identifier", "service" + serviceId)
                        .put("url", ServerConfig.serverUrl + "service/" + serviceId));
            }
            case "classroom/period_sets":
                return data(new JSONObject().put("sets", data.periodSets()).put("recordSync", 0));
            case "order/create": {
                String orderNo = "NO" + System.currentTimeMillis() + random.nextInt(1000);
                JSONObject order = new JSONObject().put("orderNo", orderNo).put("userId", user.id).put("itemId", intParam(p, "item_id"))
                        .put("itemType", intParam(p, "item_type")).put("payType", intParam(p, "pay_type")).put("price", intParam(p, "price"))
                        .put("paid", false).put("status", 0);
                orders.put(orderNo, order);
                return data(order);
            }
            case "order/status": {
                JSONObject order = orders.get(need(p, "order_no"));
                if (order == null || order.getInt("userId") != user.id) return error(NO_SUCH_ITEM, "订单不存在");
                if (order.getBoolean("paid") && order.getInt("status") == 0) {
                    order.put("status", 3);
                    user.purchases.add(new JSONObject().put("itemId", order.getInt("itemId")).put("itemType", order.getInt("itemType"))
                            .put("name", order.getString("orderNo")).put("price", order.getInt("price")).put("payType", order.getInt("payType")).put("valid", true));
                }
                return data(order);
            }
            default:
                return NOT_FOUND;
        }
    }

    private JSONObject login(Map<String, String> p, boolean release) throws JSONException {
        String account = need(p, "account");
        if (intParam(p, "pwd_len") > 16) return error(PASSWORD_TOO_LONG, "密码不能超过16位");
        User user = findAccount(account);
        if (user == null || !user.password.equals(need(p, "password"))) return error(WRONG_LOGIN, "账号或密码错误");
        String device = need(p, "device_uid");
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

    private JSONObject bookDetail(int bookId, boolean pay, User user) throws JSONException {
        JSONObject book = data.findBook(bookId);
        if (book == null) return error(NO_SUCH_ITEM, "图书不存在");
        JSONArray related = new JSONArray();
        for (int i = 0; i < data.books.length(); i++) {
            JSONObject other = data.books.getJSONObject(i);
            if (other.getInt("id") != bookId && other.getString("category").equals(book.getString("category"))) related.put(other);
        }
        JSONObject detail = new JSONObject().put("book", book).put("relatedBooks", related).put("categoryId", book.getInt("type"))
                .put("categoryName", book.getString("category")).put("category", book.getString("category"))
                .put("bookmarks", book.getJSONArray("bookmarks")).put("collectState", onShelf(user, 1, bookId) ? 1 : 0)
                .put("content", new JSONObject().put("id", bookId).put("bookId", bookId).put("name", book.getString("name"))
                        .put("fileName", book.getString("identifier") + (book.getInt("bookType") == 2 ? ".epub" : ".pdf"))
                        .put("pageCount", 20).put("orientation", 1).put("chargeType", book.getInt("chargeType")));
        if (bookId == ServerData.COURSE_BOOK || bookId == ServerData.DICT_BOOK) {
            JSONObject course = data.course().put("periodAuthorized", user != null && user.purchases.toString().contains("\"itemId\":" + bookId));
            if (bookId != ServerData.COURSE_BOOK) course.put("id", bookId).put("name", book.getString("name")).put("units", new JSONArray());
            detail.put("course", course).put("info", course);
        }
        if (pay) detail.put("periodGoods", periodGoods(book.getInt("price")));
        return data(detail);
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

    private JSONArray search(String keyword, int companyId) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < data.books.length(); i++) {
            JSONObject book = data.books.getJSONObject(i);
            boolean company = companyId <= 0 || book.getInt("companyId") == companyId;
            if (company && (book.getString("name").contains(keyword) || book.getString("author").contains(keyword))) found.put(book);
        }
        return found;
    }

    private static JSONArray periodGoods(int price) throws JSONException {
        return new JSONArray().put(new JSONObject().put("id", 1).put("name", "一年").put("price", price).put("days", 365))
                .put(new JSONObject().put("id", 2).put("name", "永久").put("price", price * 2).put("days", 0));
    }

    /**
     * The app uploads its notes as {"userNote":[{chapterNum, chapterNote:[...]}]}; it reads them back
     * as "note": an array indexed by chapter ("" where a chapter has none) of {start,end,txt,node,time}.
     */
    private static JSONObject serverNotes(JSONObject upload, String updateTime) throws JSONException {
        JSONArray chapters = upload.optJSONArray("userNote");
        JSONArray note = new JSONArray().put("");
        for (int i = 0; chapters != null && i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            int num = chapter.getInt("chapterNum");
            while (note.length() <= num) note.put("");
            JSONArray list = new JSONArray();
            JSONArray items = chapter.getJSONArray("chapterNote");
            for (int k = 0; k < items.length(); k++) {
                JSONObject n = items.getJSONObject(k);
                list.put(new JSONObject().put("start", n.getInt("noteStartPos")).put("end", n.getInt("noteEndPos"))
                        .put("txt", n.getString("noteAutoValue")).put("node", n.getString("noteValue")).put("time", updateTime));
            }
            note.put(num, list);
        }
        return new JSONObject().put("note", note.length() > 1 ? note : "[]").put("update_time", updateTime);
    }

    private JSONArray markShelf(JSONArray sets, User user) throws JSONException {
        for (int i = 0; i < sets.length(); i++) {
            JSONArray books = sets.getJSONObject(i).getJSONArray("books");
            for (int k = 0; k < books.length(); k++) {
                books.put(k, new JSONObject(books.getJSONObject(k).toString()).put("collectState", onShelf(user, 1, books.getJSONObject(k).getInt("id")) ? 1 : 0));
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
                .put("memberType", user.userType == 1 ? 1 : 0).put("balance", 0).put("coinBalance", 0));
    }

    private User newUser(int userType, String account, String password, String name) {
        User user = new User();
        user.id = nextUserId++;
        user.userType = userType;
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
