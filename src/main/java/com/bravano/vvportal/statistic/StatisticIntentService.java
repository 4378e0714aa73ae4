/*
 * Records app usage events sent as Intents, stores each as a row in a per-kind table of
 * StatisticDatabase, and from time to time packs every stored row into JSON files, zips them with
 * a password and uploads them. onHandleIntent reads the KEY_FLAG extra and hands the Intent to one
 * save method. Each save method reads its extras, adds source id, current user and device id from
 * BaseApplication, inserts the row and then calls uploadStatistics. That call goes ahead only when
 * shouldUpload, which keeps a hit counter and a last-upload time in PayPreference, allows it. An
 * allowed upload runs packStatistics, clears the tables, zips the new directory and sends every
 * pending file under the statistic directory.
 */
package com.bravano.vvportal.statistic;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.dao.course.CourseDao;
import com.bravano.vvportal.database.entity.Course;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.statistic.data.AddToShelf;
import com.bravano.vvportal.statistic.data.AddToShelfDao;
import com.bravano.vvportal.statistic.data.Bookmark;
import com.bravano.vvportal.statistic.data.BookmarkDao;
import com.bravano.vvportal.statistic.data.ClickLink;
import com.bravano.vvportal.statistic.data.ClickLinkDao;
import com.bravano.vvportal.statistic.data.FirstWakeSleepApp;
import com.bravano.vvportal.statistic.data.FirstWakeSleepAppDao;
import com.bravano.vvportal.statistic.data.FlowLog;
import com.bravano.vvportal.statistic.data.LibSearch;
import com.bravano.vvportal.statistic.data.LibSearchDao;
import com.bravano.vvportal.statistic.data.MediaMov;
import com.bravano.vvportal.statistic.data.MediaMovDao;
import com.bravano.vvportal.statistic.data.MediaMp3;
import com.bravano.vvportal.statistic.data.MediaMp3Dao;
import com.bravano.vvportal.statistic.data.OpenCloseBook;
import com.bravano.vvportal.statistic.data.OpenCloseBookDao;
import com.bravano.vvportal.statistic.data.SetToken;
import com.bravano.vvportal.statistic.data.SetTokenDao;
import com.bravano.vvportal.statistic.data.Share;
import com.bravano.vvportal.statistic.data.ShareDao;
import com.bravano.vvportal.statistic.data.UsedBand;
import com.bravano.vvportal.statistic.data.UsedBandDao;
import com.bravano.vvportal.statistic.data.ViewContent;
import com.bravano.vvportal.statistic.data.ViewContentDao;
import com.bravano.vvportal.statistic.data.ViewDetail;
import com.bravano.vvportal.statistic.data.ViewDetailDao;
import com.bravano.vvportal.statistic.data.ViewPage;
import com.bravano.vvportal.statistic.data.ViewPageDao;
import com.bravano.vvportal.statistic.data.ViewPagePercent;
import com.bravano.vvportal.statistic.data.WakeSleepApp;
import com.bravano.vvportal.statistic.data.WakeSleepAppDao;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.util.NoteFileWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService, every Intent is handled on one worker thread, one at a time, so the save
 * and upload methods below never run at the same time within this service.
 */
public class StatisticIntentService extends IntentService {

    public StatisticIntentService() {
        // IntentService uses this string to name its worker thread.
        super("statistic_intent_service");
    }

    /**
     * Reads two facts about one id from two separate local stores: the book type from a DbManager
     * session and the Course row from a DatabaseHelper connection. It returns them as
     * Pair(bookType, course). The course can be null, and saveAddToShelf checks for that before
     * using it. Both stores are opened before the try, so the finally block closes them whether a
     * query returns or throws, and an exception then reaches the caller.
     */
    public static Pair<Integer, Course> loadTargetPair(int detailId) {
        DbSession dbSession = DbManager.getInstance().openDatabase();
        DatabaseConnection databaseConnection = DatabaseHelper.getInstance().openDatabase();
        int bookType;
        Course course;
        try {
            bookType = CourseCardDbHelper.getInstance().getBookType(dbSession, detailId);
            course = CourseDao.getInstance().getCourse(databaseConnection, detailId);
        } finally {
            DbManager.getInstance().closeDatabase();
            DatabaseHelper.getInstance().closeDatabase();
        }
        return new Pair<>(bookType, course);
    }

    /**
     * Upload pipeline: read every statistic table, write the rows to disk, clear the tables, zip
     * the new directory, then send all pending files. Reading and writing come before the deletes,
     * so an IOException or JSONException from packStatistics leaves every table as it was for the
     * next attempt. The method is called after every saved event, and shouldUpload decides whether
     * it does any work.
     */
    public void uploadStatistics() throws IOException, JSONException {

        // shouldUpload changes PayPreference on every call, so each call counts as one hit, even
        // when it returns false.
        if (shouldUpload()) {

            StatisticDatabase statisticDatabase = StatisticDatabase.getInstance(this);

            FirstWakeSleepAppDao firstWakeSleepAppDao = statisticDatabase.firstWakeSleepAppDao();
            WakeSleepAppDao wakeSleepAppDao = statisticDatabase.wakeSleepAppDao();
            AddToShelfDao addToBookshelfDao = statisticDatabase.addToShelfDao();
            ViewDetailDao viewDetailDao = statisticDatabase.viewDetailDao();
            OpenCloseBookDao openCloseBookDao = statisticDatabase.openCloseBookDao();
            ViewPageDao viewPageDao = statisticDatabase.viewPageDao();
            ClickLinkDao clickLinkDao = statisticDatabase.clickLinkDao();
            MediaMp3Dao mediaMp3Dao = statisticDatabase.mediaMp3Dao();
            MediaMovDao mediaMovDao = statisticDatabase.mediaMovDao();
            ShareDao shareDao = statisticDatabase.shareDao();
            BookmarkDao bookmarkDao = statisticDatabase.bookmarkDao();
            ViewContentDao viewContentDao = statisticDatabase.viewContentDao();
            UsedBandDao usedBandSizeDao = statisticDatabase.usedBandDao();
            LibSearchDao libSearchDao = statisticDatabase.libSearchDao();
            SetTokenDao setTokenDao = statisticDatabase.setTokenDao();

            // The seconds value is passed to usedBandSizeDao.getByTime, so band rows are chosen by
            // that query instead of getAll like the other tables.
            long currentTime = System.currentTimeMillis() / 1000L;

            // viewPageDao supplies two lists, getAll and getAllPercent, and they are written to
            // two separate files.
            File outputDir = packStatistics(firstWakeSleepAppDao.getAll(), wakeSleepAppDao.getAll(),
                    addToBookshelfDao.getAll(),
                    viewDetailDao.getAll(),
                    openCloseBookDao.getAll(), viewPageDao.getAll(), clickLinkDao.getAll(), mediaMp3Dao.getAll(),
                    mediaMovDao.getAll(), shareDao.getAll(), bookmarkDao.getAll(), viewContentDao.getAll(),
                    usedBandSizeDao.getByTime(currentTime), viewPageDao.getAllPercent(),
                    libSearchDao.getAll(), setTokenDao.getAll());

            // These deletes run only after packStatistics has returned, so the rows are already in
            // .sta files on disk when their tables are cleared.
            setTokenDao.deleteAll();
            libSearchDao.deleteAll();
            firstWakeSleepAppDao.deleteAll();
            wakeSleepAppDao.deleteAll();
            viewDetailDao.deleteAll();
            addToBookshelfDao.deleteAll();
            openCloseBookDao.deleteAll();
            viewPageDao.deleteAll();
            clickLinkDao.deleteAll();
            mediaMp3Dao.deleteAll();
            mediaMovDao.deleteAll();
            shareDao.deleteAll();
            bookmarkDao.deleteAll();
            viewContentDao.deleteAll();
            usedBandSizeDao.deleteAll();

            // If packStatistics wrote no file because every list was empty, the directory is empty
            // and zipAndEncryptDir deletes it instead of zipping it.
            zipAndEncryptDir(outputDir);

            // Sends every file pending under the statistic directory, including zips left over
            // from earlier runs, not just the one made above.
            sendPendingFiles();
        }
    }

    private void logOpenCloseFlag(int flag, Intent intent) {
        if (flag == 6) {
            boolean isOpen = intent.getBooleanExtra("KEY_IS_OPEN", false);
            new StringBuilder().append("\u5f00/\u5173\u4e66:").append(isOpen ? "open" : "close").toString();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing KEY_FLAG gives -1 and the Intent is dropped. Flags 0 to 15 each choose one
        // handler, and any other value reaches the default branch and does nothing.
        int flag = intent.getIntExtra("KEY_FLAG", -1);
        if (flag == -1) return;
        logOpenCloseFlag(flag, intent);
        switch (flag) {
            case 0:
                saveBookmark(intent);
                break;
            case 1:
                saveShare(intent);
                break;
            case 2:
                saveMediaMov(intent);
                break;
            case 3:
                saveMediaMp3(intent);
                break;
            case 4:
                saveClickLink(intent);
                break;
            case 5:
                saveViewPage(intent);
                break;
            case 6:
                saveOpenCloseBook(intent);
                break;
            case 7:
                saveViewDetail(intent);
                break;
            case 8:
                saveAddToShelf(intent);
                break;
            case 9:
                saveWakeSleepApp(intent);
                break;
            case 10:
                saveFirstWakeSleep(intent);
                break;
            case 11:
                saveFlowLog(intent);
                break;
            // Flag 12 saves nothing and only asks for an upload, which still passes through the
            // shouldUpload gate.
            case 12:
                uploadSafely();
                break;
            case 13:
                saveViewContent(intent);
                break;
            case 14:
                saveLibSearch(intent);
                break;
            case 15:
                saveSetToken(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the save methods, which report through ErrorLogger, this only prints the stack trace
     * of any exception from the upload pipeline.
     */
    private void uploadSafely() {
        try {
            uploadStatistics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a wake or sleep event for the first-wake table: a true KEY_WAKE becomes 1, and false
     * or a missing extra becomes 2. Building the row, inserting it and starting the upload share
     * one try block, so a failure in any of them is logged and onHandleIntent still returns
     * normally.
     */
    private void saveFirstWakeSleep(Intent intent) {
        boolean isWake = intent.getBooleanExtra("KEY_WAKE", false);
        // The fallback time is the current time in seconds, which matches the seconds used as
        // access time by every other record here. A caller-supplied KEY_TIME is stored as it is.
        long timestamp = intent.getLongExtra("KEY_TIME", System.currentTimeMillis() / 1000L);
        int wakeSleep = isWake ? 1 : 2;

        try {
            // The current user is read twice, once for the id and once for the user type. Any
            // exception while building the row is caught below together with insert and upload
            // failures.
            FirstWakeSleepApp appLog = new FirstWakeSleepApp(BaseApplication.instance.appInfo.sourceId,
                    BaseApplication.instance.getCurrentUser().id,
                    BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                    timestamp, wakeSleep);
            StatisticDatabase.getInstance(this).firstWakeSleepAppDao().insert(appLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Same mapping as saveFirstWakeSleep, 1 for wake and 2 otherwise, but the row goes to the
     * wakeSleepApp table. writeWakeSleepApp writes it under the key OO.
     */
    private void saveWakeSleepApp(Intent intent) {
        boolean isWake = intent.getBooleanExtra("KEY_WAKE", false);
        long timestamp = intent.getLongExtra("KEY_TIME", System.currentTimeMillis() / 1000L);
        int onOff = isWake ? 1 : 2;

        try {
            WakeSleepApp appLog = new WakeSleepApp(BaseApplication.instance.appInfo.sourceId,
                    BaseApplication.instance.getCurrentUser().id,
                    BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                    timestamp, onOff);
            StatisticDatabase.getInstance(this).wakeSleepAppDao().insert(appLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 加入书架统计日志
    private void saveAddToShelf(Intent intent) {
        // All three ints fall back to -1 when their extra is missing.
        int targetId = intent.getIntExtra("KEY_TARGET_ID", -1);
        int type = intent.getIntExtra("KEY_TYPE", -1);
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);

        // 101 when BookTypeUtils.isCourse(type) holds, 102 for every other type, including the -1
        // fallback.
        int statType = BookTypeUtils.isCourse(type) ? 101 : 102;

        int bookType = -1;
        int chargeType = -1;

        // Only course items look up the local databases. For them bookType comes from the card
        // table and chargeType is computed by CourseInfo.getChargeType, but only when a Course row
        // exists; otherwise it stays -1.
        if (BookTypeUtils.isCourse(type)) {
            Pair<Integer, Course> pair = loadTargetPair(targetId);
            bookType = pair.first;
            if (pair.second != null) chargeType = CourseInfo.getChargeType(pair.second);
        }

        // A course whose book type could not be found is dropped without saving or uploading. For
        // example, a course targetId that is missing from the card table gives bookType -1 and
        // returns here. Non-course items skip both checks and are stored with -1 for bookType and
        // chargeType.
        if (BookTypeUtils.isCourse(type) && bookType == -1) return;
        // A chargeable course type also needs a known charge type, so a course with no Course row,
        // whose chargeType stayed -1, is dropped here.
        if (BookTypeUtils.isCourse(type) && BookTypeUtils.isChargeableType(bookType) && chargeType == -1) return;

        try {
            AddToShelf addLog =
                    new AddToShelf(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, statType, targetId, bookType, chargeType);
            StatisticDatabase.getInstance(this).addToShelfDao().insert(addLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 书籍详情统计日志
    private void saveViewDetail(Intent intent) {
        // Applies the same two drop rules as saveAddToShelf, but takes bookType and the charge
        // value KEY_TCT straight from the Intent instead of reading the databases.
        int targetId = intent.getIntExtra("KEY_TARGET_ID", -1);
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int type = intent.getIntExtra("KEY_TYPE", -1);
        int bookType = intent.getIntExtra("KEY_BOOK_TYPE", -1);
        int tct = intent.getIntExtra("KEY_TCT", -1);

        // For example, a course Intent without KEY_BOOK_TYPE has bookType -1 and is dropped. A
        // course with a chargeable bookType but without KEY_TCT is dropped by the next check.
        if (BookTypeUtils.isCourse(type) && bookType == -1) return;
        if (BookTypeUtils.isCourse(type) && BookTypeUtils.isChargeableType(bookType) && tct == -1) return;

        // Computed after the guards, with the same 101/102 split on BookTypeUtils.isCourse as in
        // saveAddToShelf.
        int statType = BookTypeUtils.isCourse(type) ? 101 : 102;

        try {
            ViewDetail detailLog =
                    new ViewDetail(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, statType, targetId, bookType, tct);
            StatisticDatabase.getInstance(this).viewDetailDao().insert(detailLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 开关书统计日志
    private void saveOpenCloseBook(Intent intent) {
        // Has no drop rules: every Intent is stored, and missing int extras become -1. Both
        // booleans are stored as 1 for true and 2 for false.
        boolean isBuy = intent.getBooleanExtra("KEY_IS_BUY", false);
        boolean isOpen = intent.getBooleanExtra("KEY_IS_OPEN", false);
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        int pageId = intent.getIntExtra("KEY_PAGE_NO", -1);
        // The view serial falls back to 0 rather than -1, as it does in every handler that reads
        // KEY_BOOK_VIEW_SERIAL.
        long serial = intent.getLongExtra("KEY_BOOK_VIEW_SERIAL", 0);
        int bookType = intent.getIntExtra("KEY_BOOK_TYPE", -1);
        int type = intent.getIntExtra("KEY_ITEM_TYPE", -1);
        int tct = intent.getIntExtra("KEY_TCT", -1);

        int buyStatus = isBuy ? 1 : 2;
        int openOrCloseBook = isOpen ? 1 : 2;
        // The item type for the 101/102 split comes from KEY_ITEM_TYPE here, while the stored book
        // type comes from KEY_BOOK_TYPE.
        int statType = BookTypeUtils.isCourse(type) ? 101 : 102;

        try {
            OpenCloseBook openCloseLog =
                    new OpenCloseBook(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, bookId, pageId, serial, buyStatus,
                            openOrCloseBook, bookType, statType, tct);
            StatisticDatabase.getInstance(this).openCloseBookDao().insert(openCloseLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 浏览页面统计日志
    private void saveViewPage(Intent intent) {
        // The book type stored for a page view is read from KEY_TYPE, not KEY_BOOK_TYPE. A fixed
        // -1 is passed in the constructor slot after bookType. sectionName is null when the extra
        // is absent.
        boolean isBuy = intent.getBooleanExtra("KEY_IS_BUY", false);
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        long serial = intent.getLongExtra("KEY_BOOK_VIEW_SERIAL", 0);
        int pageId = intent.getIntExtra("KEY_PAGE_NO", -1);
        // The page percent is a double, and it is -1 when the extra is absent.
        double percent = intent.getDoubleExtra("KEY_PAGE_PERCENT", -1);
        int bookType = intent.getIntExtra("KEY_TYPE", -1);
        String sectionName = intent.getStringExtra("KEY_SECTION_NAME");

        int buyStatus = isBuy ? 1 : 2;

        try {
            ViewPage viewPageLog =
                    new ViewPage(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, bookId, serial, pageId, percent,
                            buyStatus, bookType, -1, sectionName);
            StatisticDatabase.getInstance(this).viewPageDao().insert(viewPageLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 点击外链
    private void saveClickLink(Intent intent) {
        // Stores a link click with page and link ids. It has no guards and no status mapping, and
        // missing ints become -1.
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        long serial = intent.getLongExtra("KEY_BOOK_VIEW_SERIAL", 0);
        int pageId = intent.getIntExtra("KEY_PAGE_NO", -1);
        int linkId = intent.getIntExtra("KEY_LINK_ID", -1);

        try {
            ClickLink linkLog =
                    new ClickLink(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, bookId, serial, pageId, linkId);
            StatisticDatabase.getInstance(this).clickLinkDao().insert(linkLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 多媒体播放 MP3
    private void saveMediaMp3(Intent intent) {
        // Same shape as saveMediaMov, with KEY_AUDIO_ID as the media id and the mediaMp3 table as
        // the target. The item type from KEY_ITEM_TYPE is stored as it is, without the 101/102
        // mapping.
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        long serial = intent.getLongExtra("KEY_BOOK_VIEW_SERIAL", 0);
        int pageId = intent.getIntExtra("KEY_PAGE_NO", -1);
        int audioId = intent.getIntExtra("KEY_AUDIO_ID", -1);
        int type = intent.getIntExtra("KEY_ITEM_TYPE", -1);

        try {
            MediaMp3 mp3Log =
                    new MediaMp3(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, bookId, serial, pageId, audioId, type);
            StatisticDatabase.getInstance(this).mediaMp3Dao().insert(mp3Log);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 多媒体播放 MOV
    private void saveMediaMov(Intent intent) {
        // Same shape as saveMediaMp3, with KEY_VIDEO_ID as the media id and the mediaMov table as
        // the target.
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        long serial = intent.getLongExtra("KEY_BOOK_VIEW_SERIAL", 0);
        int pageId = intent.getIntExtra("KEY_PAGE_NO", -1);
        int videoId = intent.getIntExtra("KEY_VIDEO_ID", -1);
        int type = intent.getIntExtra("KEY_ITEM_TYPE", -1);

        try {
            MediaMov movLog =
                    new MediaMov(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, bookId, serial, pageId, videoId, type);
            StatisticDatabase.getInstance(this).mediaMovDao().insert(movLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 分享统计
    private void saveShare(Intent intent) {
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int targetId = intent.getIntExtra("KEY_TARGET_ID", -1);
        int itemType = intent.getIntExtra("KEY_ITEM_TYPE", -1);
        int bookType = intent.getIntExtra("KEY_BOOK_TYPE", -1);
        long serial = intent.getLongExtra("KEY_BOOK_VIEW_SERIAL", 0);
        int pageId = intent.getIntExtra("KEY_PAGE_NO", -1);
        // The share target id is read from KEY_SHARE_ID and passed as the constructor argument
        // after pageId.
        int part = intent.getIntExtra("KEY_SHARE_ID", -1);

        // Three-way split: 101 for a course item, 102 for a magazine item, 209 for anything else.
        // For example, a missing KEY_ITEM_TYPE (-1) gives 209, unless BookTypeUtils treats -1 as a
        // course or magazine type.
        int statType = BookTypeUtils.isCourse(itemType) ? 101 :
                BookTypeUtils.isMagazine(itemType) ? 102 : 209;

        try {
            Share shareLog =
                    new Share(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType,
                            BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L,
                            companyId,
                            targetId,
                            serial,
                            pageId,
                            part,
                            statType,
                            bookType);
            StatisticDatabase.getInstance(this).shareDao().insert(shareLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 书签统计
    private void saveBookmark(Intent intent) {
        // The bookmark action falls back to -1 when KEY_BOOKMARK_ACTION is missing and is stored
        // without any check.
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        long serial = intent.getLongExtra("KEY_BOOK_VIEW_SERIAL", 0);
        int pageId = intent.getIntExtra("KEY_PAGE_NO", -1);
        int action = intent.getIntExtra("KEY_BOOKMARK_ACTION", -1);

        try {
            Bookmark bookmarkLog =
                    new Bookmark(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType,
                            BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, bookId, serial, pageId, action);
            StatisticDatabase.getInstance(this).bookmarkDao().insert(bookmarkLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 流量统计
    private void saveFlowLog(Intent intent) {
        // The FlowLog row is inserted through usedBandDao, so it is packed by writeUsedBand and
        // cleared by usedBandSizeDao.deleteAll on the next upload.
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        int fileType = intent.getIntExtra("KEY_FILE_TYPE", -1);
        // The file size is read as a long, with -1 as the fallback.
        long fileSize = intent.getLongExtra("KEY_FILE_SIZE", -1);
        int mediaType = intent.getIntExtra("KEY_MEDIA_ID", -1);
        int type = intent.getIntExtra("KEY_ITEM_TYPE", -1);
        int flowType = intent.getIntExtra("KEY_FLOW_LOG_TYPE", -1);

        try {
            FlowLog flowLog =
                    new FlowLog(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType, BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, bookId, fileType, fileSize, mediaType,
                            type, flowType);
            StatisticDatabase.getInstance(this).usedBandDao().insert(flowLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    //查看内容
    private void saveViewContent(Intent intent) {
        // Every id here is read as a String and is null when its extra is absent. Android's
        // JSONObject.put drops a key whose value is null, so those keys are left out of the JSON
        // that writeViewContents produces.
        String companyId = intent.getStringExtra("KEY_COMPANY_ID");
        String cataId = intent.getStringExtra("KEY_BOOK_ID");
        String cataType = intent.getStringExtra("KEY_TYPE");
        String type = intent.getStringExtra("KEY_CONTENT_TYPE");
        String id = intent.getStringExtra("KEY_CONTENT_ID");
        String parId = intent.getStringExtra("KEY_SUB_ID");
        String parType = intent.getStringExtra("KEY_SUB_TYPE");
        String cai = intent.getStringExtra("KEY_CAI");
        // Unlike the other handlers, the charge value falls back to 1 rather than -1.
        int tct = intent.getIntExtra("KEY_TCT", 1);

        try {
            ViewContent viewContentLog =
                    new ViewContent(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType,
                            BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, cataType, cataId,
                            type, id, parType, parId, cai, tct);
            StatisticDatabase.getInstance(this).viewContentDao().insert(viewContentLog);
            uploadStatistics();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    //查询
    private void saveLibSearch(Intent intent) {
        // Failures here are printed with printStackTrace instead of being sent to ErrorLogger.
        // Keyword, advanced type and search scope are Strings and can be null.
        int companyId = intent.getIntExtra("KEY_COMPANY_ID", -1);
        int booKId = intent.getIntExtra("KEY_BOOK_ID", -1);
        long serial = intent.getLongExtra("KEY_BOOK_VIEW_SERIAL", 0L);
        boolean isBuy = intent.getBooleanExtra("KEY_IS_BUY", false);
        String key = intent.getStringExtra("KEY_KEY_WORD");
        int adv = intent.getIntExtra("KEY_ADV", -1);
        String advType = intent.getStringExtra("KEY_ADV_TYPE");
        String searchScope = intent.getStringExtra("KEY_SEARCH_SCOPE");
        int pageNo = intent.getIntExtra("KEY_PAGE_NO", -1);
        int pageCount = intent.getIntExtra("KEY_PAGE_COUNT", -1);
        int componentId = intent.getIntExtra("KEY_COMPONENT_ID", -1);

        // Same buy-status mapping as the other handlers: 1 when bought, 2 otherwise.
        int buyStatus = isBuy ? 1 : 2;

        try {
            LibSearch mLibSearch =
                    new LibSearch(BaseApplication.instance.appInfo.sourceId,
                            BaseApplication.instance.getCurrentUser().id,
                            BaseApplication.instance.getCurrentUser().userType,
                            BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, companyId, booKId, serial, buyStatus,
                            key, adv, advType, searchScope, pageNo, pageCount, componentId);

            StatisticDatabase.getInstance(this).libSearchDao().insert(mLibSearch);
            uploadStatistics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置token
    private void saveSetToken(Intent intent) {
        // The row takes only the source id and device id from app info and does not read the
        // current user. Fixed -1 values fill two of the constructor slots.
        int ntk = intent.getIntExtra("KEY_NTK", -1);

        try {
            SetToken mSetToken =
                    new SetToken(BaseApplication.instance.appInfo.sourceId,
                            -1,
                            BaseApplication.instance.appInfo.deviceId,
                            System.currentTimeMillis() / 1000L, -1, ntk);

            StatisticDatabase.getInstance(this).setTokenDao().insert(mSetToken);
            uploadStatistics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 压缩并加密文件夹
    private void zipAndEncryptDir(File outputDir) throws IOException {
        // The archive is a sibling file whose name is the directory's absolute path plus .zip, so
        // a directory named d becomes d.zip in the same parent directory.
        File outputDirZip = new File(outputDir.getAbsolutePath() + ".zip");

        // A directory that does not exist is skipped without error.
        if (outputDir.exists()) {
            // if this directory is not empty
            if (outputDir.list().length != 0) {
                // A fresh random UUID for each archive serves as both the base of the zip password
                // (the UUID followed by a fixed suffix) and the name passed to saveZipKey together
                // with the directory.
                String fileName = UUID.randomUUID().toString();

                NoteFileWriter.zipWithPassword(outputDir, outputDirZip, fileName + "<ZIP_PASSWORD_SALT>");

                NoteFileWriter.saveZipKey(fileName, outputDir);
            } else {
                // Deleting an empty directory keeps collectPendingFiles from finding it and trying
                // to zip it on a later scan.
                outputDir.delete();
            }
        }
    }

    private void sendPendingFiles() throws IOException {
        // Runs before statisticConfig.uploadUrl is read below.
        BaseApplication.loadStatisticKeys();

        // When this url is empty, the first pass is skipped and only ServerConfig.statisticUrl
        // receives files.
        String pendingUrl = BaseApplication.instance.statisticConfig.uploadUrl;
        HashMap<String, File> filesMap = new HashMap<>();
        ArrayList<File> fileList = new ArrayList<>();

        // first: send files to the configured upload url, if there is one
        if (!TextUtils.isEmpty(pendingUrl)) {
            collectPendingFiles(filesMap, fileList);

            NoteFileWriter.uploadFiles(pendingUrl, filesMap, fileList, true);
        }

        // The map and list are cleared and filled again from disk, so the second pass sees the
        // statistic directory as it is after the first upload call instead of reusing the first
        // listing.
        filesMap.clear();
        fileList.clear();

        // then: send files to the server url
        String newUrl = ServerConfig.statisticUrl;

        collectPendingFiles(filesMap, fileList);

        // The second pass always runs, and its last argument is false where the first pass passed
        // true.
        NoteFileWriter.uploadFiles(newUrl, filesMap, fileList, false);
    }

    /**
     * Scans only the top level of the statistic directory. Each subdirectory is zipped in place,
     * each .zip file goes into filesMap keyed by its name without the extension, and every other
     * file goes into fileList.
     */
    private void collectPendingFiles(HashMap<String, File> filesMap, ArrayList<File> fileList) throws IOException {
        File outputDir = NotePaths.getStatisticDir();

        // listFiles returns a fixed array, so a zip made by zipAndEncryptDir during this loop is
        // not in the array and is only picked up by a later scan, such as the second pass in
        // sendPendingFiles.
        for (File f : outputDir.listFiles()) {
            if (f.isDirectory()) {
                zipAndEncryptDir(f);
            } else {
                String fileName = f.getName();

                if (fileName.endsWith(".zip")) {
                    // lastIndexOf cuts only the final extension, so a.zip gets the key a and
                    // x.zip.zip gets x.zip. Two files that map to the same key keep only the one
                    // stored last.
                    filesMap.put(fileName.substring(0, fileName.lastIndexOf(".zip")), f);
                } else {
                    fileList.add(f);
                }
            }
        }
    }

    /**
     * Counts calls and allows an upload when either limit is reached, saving the new state in
     * PayPreference either way. For example, with maxUploadHitCount 5 and a recent last upload,
     * calls one to four store counts 1 to 4 and return false, and the fifth call reaches 5, resets
     * the count to 0, records the time and returns true. A maximum of 1 or less makes every call
     * return true.
     */
    public boolean shouldUpload() {
        long currentTime = System.currentTimeMillis() / 1000L;
        long lastUploadTime = PayPreference.getLastUploadTime();
        int uploadHitCount = PayPreference.getUploadHitCount();

        int maxHitCount = BaseApplication.instance.appInfo.maxUploadHitCount;

        // One day in seconds: 24 * 60 * 60 = 86400, compared with the gap since the last recorded
        // upload.
        long deltaTime = 24L * 60L * 60L;

        ++uploadHitCount;

        if (uploadHitCount >= maxHitCount || currentTime - lastUploadTime > deltaTime) {
            // The reset happens here, before any packing or sending, so the count and the one-day
            // window restart even if the upload that follows throws.
            PayPreference.setUploadHitCount(0);
            PayPreference.setLastUploadTime(currentTime);
            return true;
        } else {
            PayPreference.setUploadHitCount(uploadHitCount);
            return false;
        }
    }

    /**
     * Writes every list into a new statistic directory, one JSON file per kind that has rows, and
     * returns that directory. Each writer skips a null or empty list, so when every list is empty
     * no file is written and the directory stays empty. The postfix is "_and" plus the current
     * time in milliseconds, shared by every file of this run, so a run at 123456 ms writes names
     * such as viewPage_and123456.sta.
     */
    public static File packStatistics(List<FirstWakeSleepApp> firstWakeSleepApp, List<WakeSleepApp> wakeSleepApps,
                                      List<AddToShelf> addBookshelfLogs,
                                      List<ViewDetail> detailLogs, List<OpenCloseBook> openCloseBooks,
                                      List<ViewPage> viewPageLogs,
                                      List<ClickLink> linkLogs,
                                      List<MediaMp3> mp3Lists, List<MediaMov> movLists, List<Share> shareLogs,
                                      List<Bookmark> bookmarkLogs,
                                      List<ViewContent> viewContentLogs,
                                      List<UsedBand> usedBandSizeLogs,
                                      List<ViewPagePercent> viewPagePercentLogs,
                                      List<LibSearch> libSearches,
                                      List<SetToken> setTokens) throws IOException, JSONException {
        File outputDir = NotePaths.createStatisticDir();
        String postfix = "_and" + System.currentTimeMillis();

        writeFirstWakeSleep(firstWakeSleepApp, outputDir, postfix);
        writeWakeSleepApp(wakeSleepApps, outputDir, postfix);
        writeAddToShelf(addBookshelfLogs, outputDir, postfix);
        writeViewDetail(detailLogs, outputDir, postfix);
        writeOpenCloseBook(openCloseBooks, outputDir, postfix);
        writeViewPage(viewPageLogs, outputDir, postfix);
        writeViewPagePercent(viewPagePercentLogs, outputDir, postfix);
        writeClickLink(linkLogs, outputDir, postfix);
        writeMediaMp3(mp3Lists, outputDir, postfix);
        writeMediaMov(movLists, outputDir, postfix);
        writeShare(shareLogs, outputDir, postfix);
        writeBookmark(bookmarkLogs, outputDir, postfix);
        writeViewContents(viewContentLogs, outputDir, postfix);
        writeUsedBand(usedBandSizeLogs, outputDir, postfix);
        writeLibSearch(libSearches, outputDir, postfix);
        writeSetToken(setTokens, outputDir, postfix);

        return outputDir;
    }

    /**
     * Adds the keys shared by every record. The user id, user type, access time and app code come
     * from the record. AI and DO are fixed numbers, DI is 912 on a tablet and 911 otherwise, and
     * the other keys come from BaseApplication. The partner keys are added only when
     * partnerInfo.isValid() holds, and the referrer keys only when referrerInfo.isValid() holds,
     * so the set of keys can differ between records.
     */
    private static void putCommonFields(JSONObject jsonObject, String appCode, int userId, int userType,
                                        long accessTime) throws JSONException {
        jsonObject.put("AC", BaseApplication.instance.appInfo.ac);
        jsonObject.put("AI", 1480924764);
        jsonObject.put("AM", BaseApplication.instance.appInfo.am);
        jsonObject.put("AR", BaseApplication.instance.appInfo.ar);
        jsonObject.put("UI", userId);
        jsonObject.put("UST", userType);
        jsonObject.put("DT", BaseApplication.instance.appInfo.dt);
        jsonObject.put("DTT", BaseApplication.instance.appInfo.dtt);
        jsonObject.put("DO", 902);
        jsonObject.put("DV", BaseApplication.instance.appInfo.dv);
        jsonObject.put("AT", accessTime);
        jsonObject.put("DI", ScreenUtil.isTablet() ? 912 : 911);
        jsonObject.put("OI", appCode);
        jsonObject.put("MK", BaseApplication.instance.mk);

        // Called once for every record, before partnerInfo and referrerInfo are read below.
        BaseApplication.instance.initSharedServices();

        if (BaseApplication.instance.partnerInfo.isValid()) {
            jsonObject.put("CID", BaseApplication.instance.partnerInfo.cid);
            jsonObject.put("CUID", BaseApplication.instance.partnerInfo.cuid);
            jsonObject.put("DID", BaseApplication.instance.partnerInfo.did);
            jsonObject.put("PST", BaseApplication.instance.partnerInfo.pst);
            jsonObject.put("PET", BaseApplication.instance.partnerInfo.pet);
        }

        if (BaseApplication.instance.referrerInfo.isValid()) {
            jsonObject.put("DRID", BaseApplication.instance.referrerInfo.drid);
            jsonObject.put("PNID", BaseApplication.instance.referrerInfo.pnid);
        }

    }

    /**
     * Writes the whole array as one line of JSON text, replacing any existing file of the same
     * name. FileWriter uses the platform default charset, and try-with-resources closes the writer
     * even when write throws.
     */
    private static void writeJsonFile(JSONArray arr, File f) throws IOException {
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {

            bw.write(arr.toString());
            bw.flush();

        }
    }

    /**
     * One JSON object per row: the common fields plus OC. OV repeats the access time already
     * written as AT.
     */
    private static void writeFirstWakeSleep(List<FirstWakeSleepApp> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "firstWakeSleepApp";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (FirstWakeSleepApp o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("OC", o.oc);
                jsonObject.put("OV", o.accessTime);

                arr.put(jsonObject);
            }

            // The .sta file appears only when the list had rows. Its name joins prefix and
            // postfix, for example firstWakeSleepApp_and123456.sta.
            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Adds only OO to the common fields, holding the 1/2 value stored by saveWakeSleepApp.
     */
    private static void writeWakeSleepApp(List<WakeSleepApp> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "wakeSleepApp";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (WakeSleepApp o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("OO", o.oo);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Adds TC, TI, TT, BOT and TCT to the common fields for each shelf row.
     */
    private static void writeAddToShelf(List<AddToShelf> lists, File outputDir,
                                        String postfix)
            throws IOException, JSONException {
        String filePrefix = "addToShelf";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (AddToShelf o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("TI", o.ti);
                jsonObject.put("TT", o.tt);
                jsonObject.put("BOT", o.bot);
                jsonObject.put("TCT", o.tct);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Copies the view-content fields under their keys. String fields that are null, because their
     * Intent extras were missing, are left out of the object by JSONObject.put.
     */
    private static void writeViewContents(List<ViewContent> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "viewContents";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (ViewContent o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("TI", o.ti);
                jsonObject.put("TT", o.tt);
                jsonObject.put("BOT", o.tt);
                jsonObject.put("CI", o.ci);
                jsonObject.put("CT", o.ct);
                jsonObject.put("SCI", o.sci);
                jsonObject.put("ST", o.st);
                jsonObject.put("CAI", o.cai);
                jsonObject.put("TCT", o.tct);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Uses the same extra keys as writeAddToShelf: TC, TI, TT, BOT and TCT.
     */
    private static void writeViewDetail(List<ViewDetail> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "viewDetail";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (ViewDetail o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("TI", o.ti);
                jsonObject.put("TT", o.tt);
                jsonObject.put("BOT", o.bot);
                jsonObject.put("TCT", o.tct);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Adds the open/close, buy status, page and type fields to the common fields of each
     * open/close row.
     */
    private static void writeOpenCloseBook(List<OpenCloseBook> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "openCloseBook";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (OpenCloseBook o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("AP", o.ap);
                jsonObject.put("BV", o.bv);
                jsonObject.put("IP", o.ip);
                jsonObject.put("OO", o.oo);
                jsonObject.put("TT", o.tt);
                jsonObject.put("BOT", o.bot);
                jsonObject.put("TCT", o.tct);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Writes the page-view rows. SEN is left out of an object whose section name is null.
     */
    private static void writeViewPage(List<ViewPage> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "viewPage";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (ViewPage o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("BV", o.bv);
                jsonObject.put("IP", o.ip);
                jsonObject.put("PN", o.pn);
                jsonObject.put("TT", o.tt);
                jsonObject.put("BOT", o.tt);
                jsonObject.put("TCT", o.tct);
                jsonObject.put("SEN", o.sen);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Writes the list from viewPageDao.getAllPercent: the keys of writeViewPage without SEN, plus
     * PN and PPE from pageNo and pagePercent.
     */
    private static void writeViewPagePercent(List<ViewPagePercent> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "viewPagePercent";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (ViewPagePercent o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("BV", o.bv);
                jsonObject.put("IP", o.ip);
                jsonObject.put("TT", o.tt);
                jsonObject.put("BOT", o.tt);
                jsonObject.put("TCT", o.tct);
                jsonObject.put("PN", o.pageNo);
                jsonObject.put("PPE", o.pagePercent);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Adds TC, BI, BV, AP and AL to the common fields of each link-click row.
     */
    private static void writeClickLink(List<ClickLink> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "clickLink";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (ClickLink o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("BV", o.bv);
                jsonObject.put("AP", o.ap);
                jsonObject.put("AL", o.al);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Uses the same keys as writeMediaMov. Only the file prefix and the source table differ.
     */
    private static void writeMediaMp3(List<MediaMp3> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "mediaMp3";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (MediaMp3 o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("BV", o.bv);
                jsonObject.put("AP", o.ap);
                jsonObject.put("AMI", o.ami);
                jsonObject.put("IT", o.it);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Uses the same keys as writeMediaMp3, written to mediaMov files.
     */
    private static void writeMediaMov(List<MediaMov> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "mediaMov";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (MediaMov o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("BV", o.bv);
                jsonObject.put("AP", o.ap);
                jsonObject.put("AMI", o.ami);
                jsonObject.put("IT", o.it);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Adds TC, BI, BOT, TT, BV, AP and SI to the common fields of each share row.
     */
    private static void writeShare(List<Share> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "share";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (Share o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("BOT", o.bot);
                jsonObject.put("TT", o.tt);
                jsonObject.put("BV", o.bv);
                jsonObject.put("AP", o.ap);
                jsonObject.put("SI", o.si);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Adds TC, BI, BV, AP and AS to the common fields of each bookmark row.
     */
    private static void writeBookmark(List<Bookmark> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "bookmark";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (Bookmark o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("BV", o.bv);
                jsonObject.put("AP", o.ap);
                jsonObject.put("AS", o.as);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Writes the rows that usedBandSizeDao.getByTime returned, which include the rows saveFlowLog
     * inserted through usedBandDao.
     */
    private static void writeUsedBand(List<UsedBand> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "usedBand";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (UsedBand o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("IT", o.it);
                jsonObject.put("ET", o.et);
                jsonObject.put("SZ", o.sz);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * The file prefix is mLibSearch, so search files are named like mLibSearch_and123456.sta. Null
     * string fields drop their keys.
     */
    private static void writeLibSearch(List<LibSearch> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "mLibSearch";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (LibSearch o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("TC", o.tc);
                jsonObject.put("BI", o.bi);
                jsonObject.put("BV", o.bv);
                jsonObject.put("IP", o.ip);
                jsonObject.put("KW", o.kw);
                jsonObject.put("ADV", o.adv);
                jsonObject.put("ADVT", o.advt);
                jsonObject.put("SCO", o.sco);
                jsonObject.put("PN", o.pn);
                jsonObject.put("PCO", o.pco);
                jsonObject.put("COI", o.coi);

                arr.put(jsonObject);
            }

            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }

    /**
     * Adds only NTK to the common fields. The user id written is whatever the SetToken row holds,
     * which is -1 for rows made by saveSetToken.
     */
    private static void writeSetToken(List<SetToken> lists, File outputDir, String postfix)
            throws IOException, JSONException {
        String filePrefix = "setToken";

        if (lists != null && !lists.isEmpty()) {
            JSONArray arr = new JSONArray();

            for (SetToken o : lists) {
                JSONObject jsonObject = new JSONObject();

                putCommonFields(jsonObject, o.appCode, o.userId, o.userType, o.accessTime);
                jsonObject.put("NTK", o.ntk);

                arr.put(jsonObject);
            }
            writeJsonFile(arr, new File(outputDir, filePrefix + postfix + ".sta"));
        }
    }
}
