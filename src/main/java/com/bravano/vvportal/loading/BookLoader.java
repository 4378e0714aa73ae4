/*
 * Opens a downloaded item in the viewer that fits its type, on behalf of a loading screen.
 * openBookWithOptions checks the item on an io thread, and checkAndOpen decides whether it may
 * open now or should be marked pendingOpen. openAfterCheck then runs prepareBookIntent on an io
 * thread. That method loads course data, builds PDF, EPUB or media state, and hands it over
 * through static fields (BookActivity.pendingState, EPubXActivity.pendingParams,
 * ViewerParams.lastRecord). The filled intent reaches view.startViewer on the main thread. The
 * cancelled flag from subscribe/unsubscribe and the recordEnabled flag are read on the io thread
 * while the view drives them.
 */
package com.bravano.vvportal.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.util.TextUtil;
import com.bravano.vvportal.common.check.BookChecker;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.epubx.activity.EPubXActivity;
import com.bravano.vvportal.epubx.activity.note.ChapterNotes;
import com.bravano.vvportal.epubx.activity.params.EPubXParams;
import com.bravano.vvportal.epubx.toolbar.ToolbarFontStyle;
import com.bravano.vvportal.epubx.util.NoteSyncHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.event.CreateSessionEvent;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.model.MediaParams;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.reader.ReaderConfig;
import com.bravano.vvportal.reading.ViewerParams;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.viewer.data.open.model.DownloadItem;
import com.bravano.vvportal.viewer.book.state.ViewerBookState;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.PlaybackRecord;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.record.RecordDatabase;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.ui.helper.Navigator;
import com.bravano.vvportal.util.ClassTagUtil;
import com.bravano.vvportal.support.FormatUtil;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.support.RecordConverter;
import com.bravano.vvportal.support.ScreenLayoutUtil;
import com.bravano.vvportal.config.AppConfigUtils;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.tools.PathUtils;
import com.bravano.vvportal.viewer.questionbank.data.dao.QuestionDao;
import com.bravano.vvportal.viewer.questionbank.data.dao.QuestionSetDao;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookLoader implements LoadingPresenter {

    private final LoadingView view;
    /**
     * Holds only the delayed intent subscriptions from openAfterCheck. The Completables started in
     * openBook and openBookWithOptions are not added, so unsubscribe does not stop them.
     */
    private final CompositeDisposable disposables;
    private final Context context;

    /**
     * Set true by unsubscribe and false by subscribe, and read by prepareBookIntent on an io
     * thread to drop an open that is in progress.
     */
    private boolean cancelled;
    /**
     * Set through setOpenWhenReady. When true, a successful prepareBookIntent records the open
     * through Navigator.
     */
    private boolean recordEnabled;

    /**
     * The presenter registers itself with the view before context is assigned, so setPresenter
     * must not call back into anything that needs context.
     */
    public BookLoader(LoadingView view, Context context) {
        this.view = view;
        disposables = new CompositeDisposable();
        this.view.setPresenter(this);
        this.context = context;
    }

    /**
     * Shared by the EPUB and PDF paths: it loads the BookDetail for downloadItem.bookId, copies
     * the common fields into params, and returns the detail for the caller's format-specific
     * fields. The detail is used without a null check, so its row must exist.
     */
    private BookDetail fillCommonParams(DatabaseConnection conn, ViewerParams params, CourseInfo course, Book book, DownloadItem downloadItem) {
        BookDetail bookDetail = CourseInfoDao.getInstance().findBookDetail(conn, downloadItem.bookId);

        // Seconds since the epoch truncated to int, e.g. 1700000000123 ms becomes 1700000000.
        params.timestamp = (int) (System.currentTimeMillis() / 1000);

        params.course = course;
        params.book = book;

        params.isNewFormat = FormatUtil.isNewFormat(course.getFilePath(), course.dataSource);
        params.bookId = downloadItem.bookId;
        params.bookPath = downloadItem.bookPath;
        params.lessonId = downloadItem.lessonId;
        // Layout type 2 marks portrait and orientation 1 marks landscape. The EPUB path overwrites
        // both after applyDefaults.
        params.isPortrait = 2 == bookDetail.layoutType;
        params.isLandscape = 1 == bookDetail.orientation;
        params.density = ScreenUtil.getDisplayMetrics().density;
        params.pageWidth = bookDetail.width;
        params.pageHeight = bookDetail.height;
        return bookDetail;
    }

    private CourseInfo findBookInfo(DbSession session, DatabaseConnection conn, int bookId) {
        return CourseCardDbHelper.getInstance().queryBook(session, conn, bookId);
    }

    /**
     * Returns a Book only in single-pager mode: the first book of the first item from the query
     * with argument 5. Otherwise it returns null, and callers pass that null book on. An empty
     * list throws, and prepareBookIntent catches that and closes loading.
     */
    private Book findFirstPageInfo(DbSession session, DatabaseConnection conn) {
        Book fakeBook = null;

        if (AppConfigUtils.isSinglePager()) {
            List<BookItem> bookItemList = CourseCardDbHelper.getInstance().findBookItems(session, conn, 5);
            fakeBook = bookItemList.get(0).books.get(0);
        }

        return fakeBook;
    }

    /**
     * MediaParams.init fills params from the course and its content first, so the lessonId taken
     * from downloadItem afterwards is the value that stays.
     */
    public static MediaParams createMediaParams(DownloadItem downloadItem, CourseInfo course, CourseContent courseContent) {
        MediaParams params = new MediaParams();
        MediaParams.init(course, courseContent, params);
        System.currentTimeMillis();
        params.lessonId = downloadItem.lessonId;
        return params;
    }

    /**
     * Builds the EPUB viewer parameters in a fixed order. Common fields come first, then the
     * resume position clamped to at least page 1, then reader preferences, then the font toolbar
     * and note sync. The config JSON must contain "domain" and "font", or the JSONException
     * reaches prepareBookIntent's catch.
     */
    private EPubXParams createEPubXParams(DbSession session, DatabaseConnection conn, CourseInfo course, Book book, DownloadItem downloadItem)
            throws IOException, JSONException {

        EPubXParams params = new EPubXParams();
        params.basePath = PathUtils.getBookRoot(false) + File.separator;

        // 填充EPub的共同参数
        BookDetail bookDetail = fillCommonParams(conn, params, course, book, downloadItem);

        // Without a logged-in user the list is empty rather than null, so later code can iterate
        // it.
        params.courseCards = BaseApplication.instance.getCurrentUser() != null
                ? CourseInfoDao.getInstance().findCourseCards(conn, downloadItem.bookId, BaseApplication.instance.getCurrentUser().id)
                : new ArrayList<>();

        // 读取播放记录
        PlayRecord playRecord = ProgressRecordStore.getPlayRecord(course.bookId, -1);
        // The record is looked up with chapter -1. A missing record only sets noRecord and leaves
        // pageIndex untouched for the clamp below.
        if (playRecord == null) {
            params.noRecord = true;
        } else {
            params.pageIndex = (int) playRecord.page;
            params.pageOffset = (float) playRecord.offset;
            // A static shared by both viewer paths, so the last prepared book's record replaces
            // any earlier one.
            ViewerParams.lastRecord = RecordConverter.convert(playRecord);
        }

        params.courseBookId = course.bookId;
        params.courseBookType = course.bookType;

        // Only the lower bound is enforced here: e.g. a stored page 0 becomes page 1 with offset
        // 0, and that is written back through saveProgress.
        if (params.pageIndex < 1) {
            params.pageIndex = 1;
            params.pageOffset = 0f;
            ProgressRecordStore.saveProgress(course, 1, 0f, course.lastModified);
        }

        // The EPUB path uses the detail's pageCount, while the PDF path uses totalPages.
        params.pageCount = bookDetail.pageCount;

        params.backgroundColor = ReaderConfig.getBackgroundColor();
        params.lineSpacing = ReaderConfig.getLineSpacing();
        params.lightTheme = ReaderConfig.getLightTheme();
        params.darkTheme = ReaderConfig.getDarkTheme();
        params.fontFileName = ReaderConfig.getFontFileName();
        params.fontColor = ReaderConfig.getFontColor();
        params.colorHex = ReaderConfig.getTextColorHex();

        // The literal's equals is called, so a null colorHex is safe: "#000000" maps to "#666666"
        // and any other value, null included, maps to "#333333".
        params.textColor = "#000000".equals(params.colorHex) ? "#666666" : "#333333";

        // 设置书路径和文件名
        int pathBookId;
        String pathName;

        // Both branches take the same bookId. Only the file name differs: epubName for the new
        // format, pdfName otherwise.
        if (params.isNewFormat) {
            pathBookId = bookDetail.bookId;
            pathName = bookDetail.epubName;
        } else {
            pathBookId = bookDetail.bookId;
            pathName = bookDetail.pdfName;
        }

        params.bookFilePath = NotePaths.getBookFile(pathBookId, pathName).getAbsolutePath();
        // pdfPath always comes from the detail's fileName, whatever the format.
        params.pdfPath = NotePaths.getBookFile(bookDetail.bookId, bookDetail.fileName).getAbsolutePath();

        params.startIndex = course.startIndex;

        // 获取书的key
        int index = bookDetail.fileName.lastIndexOf(".");
        // Only the text after the last dot is removed, e.g. "intro.v2.epub" gives "intro.v2"
        // before normalizeName. A name without a dot leaves bookKey unset.
        if (index != -1) {
            String fileName = bookDetail.fileName.substring(0, index);
            params.bookKey = TextUtil.normalizeName(fileName);
        }

        // isPortrait and isLandscape are assigned just after this call, so what applyDefaults sets
        // for them does not last.
        params.applyDefaults();

        // 默认竖屏
        params.isPortrait = true;
        params.isLandscape = false;

        // 字体
        ToolbarFontStyle defFontStyle = new ToolbarFontStyle(TextUtils.isEmpty(params.fontFileName));
        // Later code treats index 0 as this default entry, so nothing may be added to toolbarItems
        // before it. It starts selected when no font file is saved.
        params.toolbarItems.add(defFontStyle);

        boolean isFontExist = false;
        String json = CourseInfoDao.getInstance().getBookConfigJson(conn, 2);
        JSONObject app_config = new JSONObject(json);
        String dm = app_config.getString("domain");
        // The trailing slash lets the relative paths join directly, e.g. domain "d" and font_path
        // "fonts/a.ttf" give "d/fonts/a.ttf".
        params.domain = dm + "/";

        JSONArray fontStyles;
        fontStyles = app_config.getJSONArray("font");
        for (int i = 0; i < fontStyles.length(); i++) {
            JSONObject fontStyleObj = fontStyles.getJSONObject(i);
            if (fontStyleObj == null) {
                break;
            }
            String icon = params.domain + fontStyleObj.getString("icon_path");
            String fontPath = params.domain + fontStyleObj.getString("font_path");
            // font_size is stored as a string. A non-numeric value throws NumberFormatException,
            // which prepareBookIntent catches.
            float fontSize = Float.parseFloat(fontStyleObj.getString("font_size"));
            int fontType = fontStyleObj.getInt("font_type");
            File pathFile = NotePaths.getPathFile(ClassTagUtil.normalizePath(fontPath));
            // An entry is selected only if a font is saved, the URL ends with that name, and the
            // local file exists. For example, "kai.ttf" matching but not downloaded leaves the
            // entry unselected and isFontExist false.
            boolean selected = !TextUtils.isEmpty(params.fontFileName) && fontPath.endsWith(params.fontFileName);
            if (selected && pathFile.exists()) {
                isFontExist = true;
            } else {
                selected = false;
            }
            ToolbarFontStyle fontStyle = new ToolbarFontStyle(fontPath, fontSize, icon, fontType, selected);
            params.toolbarItems.add(fontStyle);
        }

        // When no entry is both chosen and present, the saved font is cleared in params and in
        // ReaderConfig, and the default entry is selected instead. Otherwise the default entry is
        // deselected.
        if (!isFontExist) {
            params.fontFileName = "";
            ReaderConfig.setFontFileName("");
            params.toolbarItems.get(0).selected = true;
        } else {
            params.toolbarItems.get(0).selected = false;
        }

        List<ChapterNotes> chapterNotes = params.chapterNotes;

        // Sync runs only for an empty, non-null list. A null list is skipped, and so is a list
        // that already has notes.
        if (chapterNotes != null && chapterNotes.isEmpty()) {
            NoteSyncHelper.syncNotes(params.bookId, params.chapterNotes);
        }

        return params;
    }

    /**
     * Builds the PDF viewer state. It reads getCurrentUser().id directly, so a user must be logged
     * in. Marks, question sets, notes and questions are loaded for bookId before page counts and
     * the resume page are worked out.
     */
    private ViewerBookState createBookParams(DatabaseConnection conn, CourseInfo course, Book book, DownloadItem downloadItem) throws IOException {

        ViewerBookState s = new ViewerBookState();

        PathUtils.getBookRoot(true);

        int bookId = downloadItem.bookId;
        int userId = BaseApplication.instance.getCurrentUser().id;

        BookDetail bookDetail = fillCommonParams(conn, s, course, book, downloadItem);

        s.marks = CourseInfoDao.getInstance().findBookMarks(conn, bookId);
        s.questionBank = QuestionSetDao.getInstance().findQuestionSets(conn, bookId);
        s.notes = CourseInfoDao.getInstance().findBookNotes(conn, bookId, userId);
        s.questions = QuestionDao.getInstance().findQuestions(conn, bookId, userId);

        s.pageCount = bookDetail.totalPages;
        // The smaller of the two counts. For example, pageCount 120 and totalPages 100 give
        // minPageCount 100. displayPageCount is 100 for the new format and totalPages (100) for
        // the old one.
        s.minPageCount = (bookDetail.pageCount > bookDetail.totalPages) ? bookDetail.totalPages : bookDetail.pageCount;

        s.displayPageCount = !s.isNewFormat ? s.pageCount : s.minPageCount;

        PlayRecord playRecord = null;
        // When BookActivity statics name a current course and chapter, the record comes from that
        // course at the chapter's position and is stored on course.pendingRecord, with type 12.
        // Otherwise the course's own record and type are used.
        if (BookActivity.currentChapter != null && BookActivity.currentCourse != null) {
            Chapter chapter = BookActivity.currentChapter;
            playRecord = ProgressRecordStore.getPlayRecord(BookActivity.currentCourse.bookId, chapter.position);
            course.pendingRecord = playRecord;
            s.courseBookId = BookActivity.currentCourse.bookId;
            s.courseBookType = 12;
        } else {
            s.courseBookId = course.bookId;
            s.courseBookType = course.bookType;
            playRecord = course.playRecord;
        }

        if (playRecord == null) {
            s.noRecord = true;
        } else {
            // The resume page must lie in 1..displayPageCount. For example, page 150 with 100
            // displayable pages resets to 1, and the state is saved with that page.
            if (playRecord.page < 1 || playRecord.page > s.displayPageCount) {
                s.currentPage = 1;
                ProgressRecordStore.saveProgress(s);
            } else {
                s.currentPage = (int) playRecord.page;
            }

            ViewerParams.lastRecord = RecordConverter.convert(playRecord);
        }

        s.firstPage = bookDetail.startPage;
        s.endPage = bookDetail.endPage;

        String subtitle = bookDetail.subtitle;

        //设置书路径和文件名
        s.pdfName = bookDetail.pdfName;
        s.direction = bookDetail.direction;

        s.pages = CourseInfoDao.getInstance().findBookPages(conn, bookId);

        Pair chapterPair = CourseInfoDao.getInstance().findChapterInfo(conn, bookId);
        s.chapters = (ArrayList) chapterPair.first;
        // Raw casts: the pair's first holds the chapter list and its second the chapter map.
        s.chapterMap = (HashMap) chapterPair.second;
        // s.bookId was set by fillCommonParams, so this line must stay after that call.
        s.bookDir = NotePaths.getBookDir(s.bookId);
        s.showCatalog = bookDetail.catalogFlag == 1;
        s.hasMultimedia = bookDetail.hasMultimedia;
        s.hasQuiz = bookDetail.hasQuiz;
        s.hasAnnotation = bookDetail.hasAnnotation;
        s.fitMode = bookDetail.fitMode;

        s.viewMode = bookDetail.viewMode;

        Point screenSize = ScreenUtil.getScreenSize(view.getWindowManagerHost());
        // The large-screen decision depends on the first and end pages together with the host
        // window's screen size.
        s.isLargeScreen = ScreenLayoutUtil.resolveLayout(s.firstPage, s.endPage, screenSize);
        // These are the defaults, and the device checks below may change them.
        s.needsRotate = false;
        s.isPaginated = true;
        s.isScrollMode = false;

        s.id = bookDetail.id;
        s.name = bookDetail.name;

        // On a tablet, pagination is turned off for viewMode 2, or for viewMode 0 without a large
        // layout. On a phone, a large layout with recordFlag 1 needs rotation, and any other phone
        // layout uses scroll mode. For example, a tablet with viewMode 0 and a large layout stays
        // paginated.
        if (ScreenUtil.isTablet()) {
            // 大屏幕分页模式判断
            int viewMode = s.viewMode;
            if (viewMode == 2 || (viewMode == 0 && !s.isLargeScreen)) {
                s.isPaginated = false;
            }
        } else {
            if (s.isLargeScreen) {
                if (bookDetail.recordFlag == 1) {
                    s.needsRotate = true;
                }
            } else {
                s.isScrollMode = true;
            }
        }

        return s;
    }

    @SuppressLint("CheckResult")
    @Override
    public void openBook(DownloadItem downloadItem) {
        // Only checks the book and never opens a viewer. When the check fails, loading is closed.
        // Both database handles are released in finally, even if checkBook throws, and the error
        // goes to ErrorLogger.
        io.reactivex.Completable
                .create(emitter -> {
                    DbSession session = DbManager.getInstance().openDatabase();
                    DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();

                    try {
                        if (!BookChecker.checkBook(session, conn, downloadItem.bookId, downloadItem.bookType)) {
                            view.closeLoading();
                        }

                    } finally {
                        DbManager.getInstance().closeDatabase();
                        DatabaseHelper.getInstance().closeDatabase();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> {

                }, ErrorLogger::log);
    }

    @SuppressLint("CheckResult")
    @Override
    public void openBookWithOptions(DownloadItem downloadItem, boolean dialog, boolean onlyRead) {
        // Errors inside checkAndOpen are caught here, logged, and close loading. The finally block
        // always releases both database handles.
        io.reactivex.Completable
                .create(emitter -> {
                    DbSession session = DbManager.getInstance().openDatabase();
                    DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();

                    try {
                        checkAndOpen(session, conn, downloadItem, dialog, onlyRead);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        view.closeLoading();
                    } finally {
                        DbManager.getInstance().closeDatabase();
                        DatabaseHelper.getInstance().closeDatabase();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> {

                }, e -> {
                    ErrorLogger.log(e);
                    view.closeLoading();
                });
    }

    /**
     * Decides whether to open now. In read-only mode an EPUB opens exactly when the file exists.
     * Other types open only when the file exists and the device is offline or the dialog flag is
     * set. For example, an existing PDF while online without the dialog is marked pendingOpen.
     * Outside read-only mode, a missing book closes loading and an existing one opens.
     */
    private void checkAndOpen(DbSession session, DatabaseConnection conn, final DownloadItem downloadItem, boolean dialog, boolean onlyRead) {
        boolean canOpen;
        boolean bookExist;

        // 检查书籍
        bookExist = BookChecker.checkBook(session, conn, downloadItem.bookId, downloadItem.bookType);

        // An existing book of a recordable type is shown at full progress.
        if (bookExist && BookTypeUtils.isRecordable(downloadItem.bookType))
            view.setProgress(downloadItem.bookId, 100);

        if (onlyRead) {
            if (BookTypeUtils.isEpub(downloadItem.bookType)) {
                openAfterCheck(bookExist, downloadItem);
                return;
            }

            boolean connected;
            boolean show = dialog;
            connected = NetworkUtils.isNetworkAvailable();

            canOpen = bookExist && ((!connected || show));
        } else {
            if (!bookExist) {
                view.closeLoading();
                return;
            }

            canOpen = true;
        }

        openAfterCheck(canOpen, downloadItem);
    }

    /**
     * Runs prepareBookIntent on an io thread and delivers the intent to view.startViewer on the
     * main thread, with the success held for 300 ms. If it returns false, no value is emitted and
     * startViewer is not called. Its own failure paths close loading, but a cancelled return does
     * not. The disposable is kept so unsubscribe can drop a delivery still pending.
     */
    private void openAfterCheck(boolean canOpen, final DownloadItem downloadItem) {
        if (canOpen) {

            io.reactivex.disposables.Disposable disposable = Single.create((io.reactivex.SingleOnSubscribe<Object>) emitter -> {
                Intent intent = new Intent();
                boolean done = prepareBookIntent(downloadItem, intent);
                if (done) {
                    emitter.onSuccess(intent);
                }
            })
                    .delay(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(o -> view.startViewer((Intent) o, downloadItem.bookId), e -> {
                        ErrorLogger.log(e);
                        view.closeLoading();
                    });

            disposables.add(disposable);
        } else {
            // Nothing starts. The item is only flagged for a later open.
            downloadItem.pendingOpen = true;
        }
    }

    /**
     * The lesson comes from the view, or from the playback record's position when the view gives 0
     * or less. If the service is disabled, or it has no current book, a CreateSessionEvent is
     * posted. If the service is already playing this book, playback restarts with the new lesson.
     * If it holds a different book, nothing is posted.
     */
    private void startMultimedia(CourseContent courseContent, CourseInfo course, Book book, MediaParams mediaParams) {
        int lessonId = view.getLessonId();
        if (lessonId <= 0) {
            if (mediaParams.playbackRecord != null) {
                lessonId = (int) mediaParams.playbackRecord.position;
            }
        }

        if (!AppConfigUtils.isServiceEnabled()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new CreateSessionEvent(course, book, courseContent, mediaParams, lessonId));
        } else {
            BookSnapshot currentSnapshot = MultimediaService.getCurrentSnapshot();
            CourseContent currentCourse = MultimediaService.getCourseContent();

            if (currentSnapshot != null && currentCourse != null) {
                if (currentSnapshot.bookId == course.bookId) {
                    MultimediaService.startPlayback(course, book, courseContent, mediaParams);
                    MultimediaService.setLessonId(lessonId);
                }
                return;
            }

            org.greenrobot.eventbus.EventBus.getDefault().post(new CreateSessionEvent(course, book, courseContent, mediaParams, lessonId));
        }
    }

    /**
     * Runs on an io thread and returns true only when the intent has a target activity, its state
     * sits in that activity's static field, and no cancel came in. Any exception is logged, closes
     * loading and returns false. Both database handles are always closed in finally.
     */
    private boolean prepareBookIntent(DownloadItem downloadItem, Intent intent) {
        BaseApplication.instance.runDemoToolChecks();

        DbSession session = DbManager.getInstance().openDatabase();
        DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();

        CourseInfo course;
        Book book;
        CourseContent courseContent = null;
        try {
            course = findBookInfo(session, conn, downloadItem.bookId);
            book = findFirstPageInfo(session, conn);

            // unsubscribe sets cancelled. It is checked before any viewer state is built and again
            // afterwards, so a stop during the database work yields false and no intent is
            // emitted.
            if (cancelled) return false;

            // a course's reading lessons are read in the course's own file, in the viewer that file needs
            int fileType = downloadItem.bookType;
            if (BookTypeUtils.isLessonCourse(fileType) && course.getFilePath() != null) {
                fileType = FormatUtil.isNewFormat(course.getFilePath(), course.dataSource) ? BookTypeUtils.BOOK_EPUB : BookTypeUtils.BOOK_PDF;
            }

            if (BookTypeUtils.isPdf(fileType)) {
                ViewerBookState s = createBookParams(conn, course, book, downloadItem);
                // A book with no displayable pages closes loading and opens nothing.
                if (s.displayPageCount == 0) {
                    view.closeLoading();
                    return false;
                }

                intent.setClass(context, BookActivity.class);
                // The state goes through a static field set before the intent is emitted, so
                // BookActivity can read it when it starts.
                BookActivity.pendingState = s;
            } else if (BookTypeUtils.isEpub(fileType)) {
                EPubXParams params = createEPubXParams(session, conn, course, book, downloadItem);
                intent.setClass(context, EPubXActivity.class);
                EPubXActivity.pendingParams = params;
            } else if (BookTypeUtils.isAudio(downloadItem.bookType) || BookTypeUtils.isVideo(downloadItem.bookType) ||
                    BookTypeUtils.isMedia(downloadItem.bookType)) {
                courseContent = CourseInfoDao.getInstance().findCourseContent(conn, downloadItem.bookId, downloadItem.bookType);
                // Content with no chapters shows an error and closes loading.
                if (courseContent.chapters == null || courseContent.chapters.isEmpty()) {
                    view.showError();
                    view.closeLoading();
                    return false;
                }
                MediaParams mediaParams = createMediaParams(downloadItem, course, courseContent);
                intent.setClass(context, MultimediaActivity.class);
                intent.putExtra("KEY_MEDIA_OPEN_PLAYLIST", view.isOpenMediaPlaylist());

                PlaybackRecord record = ProgressRecordStore.getPlaybackRecord(course.bookId);
                if (record == null) {
                    mediaParams.noRecord = true;
                } else {
                    // With a record, the resume index is looked up by that record's book, chapter
                    // and integer position.
                    mediaParams.playbackRecord = RecordConverter.convert(record);

                    mediaParams.resumeIndex = RecordDatabase.getInstance(BaseApplication.instance)
                            .getPlaybackDao()
                            .findRecord(mediaParams.playbackRecord.bookId, mediaParams.playbackRecord.chapterId, (int) mediaParams.playbackRecord.position);
                }

                // Playback setup starts here on the io thread, before the activity intent is
                // delivered.
                startMultimedia(courseContent, course, book, mediaParams);
            } else {
                // nothing opens this type: no viewer is started, the loading screen closes
                BookTypeUtils.handleUnsupported(downloadItem.bookType);
                view.showError();
                view.closeLoading();
                return false;
            }

            if (cancelled) return false;

            // Only media opens pass a chapter id. Books are recorded with -1.
            if (recordEnabled) {
                if (courseContent == null) {
                    Navigator.getInstance().recordOpen(course.bookId, -1, course.bookType);
                } else {
                    Navigator.getInstance().recordOpen(course.bookId, courseContent.chapterId, course.bookType);
                }
            }

            // The pending flag is cleared only on a full success.
            downloadItem.pendingOpen = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
            view.closeLoading();
            return false;
        } finally {
            DbManager.getInstance().closeDatabase();
            DatabaseHelper.getInstance().closeDatabase();
        }

        return true;
    }

    @Override
    public void setOpenWhenReady(boolean open) {
        this.recordEnabled = open;
    }

    @Override
    public void subscribe() {
        cancelled = false;
    }

    @Override
    public void unsubscribe() {
        cancelled = true;
        disposables.clear();
    }
}
