/*
 * Hosts a course exam page in a WebView and turns the page's JavaScript calls into app actions.
 * start packs the link, course, chapter and indices into an Intent along with a launch timestamp
 * in seconds; onCreate unpacks them, builds the WebView inside the bound container and loads the
 * link. The page reports progress, stars and navigation through the CourseWebInterface bridge,
 * which saves data on the application executor and posts EventBus events. Leaving, by the bridge
 * or by the back key once the page has no history, posts an exit event, uploads records and may
 * request a highlight refresh; onDestroy destroys the WebView.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseActivity;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.course.datasource.local.LessonStar;
import com.bravano.vvportal.lesson.event.HighlightEvent;
import com.bravano.vvportal.lesson.event.NextLessonEvent;
import com.bravano.vvportal.course.ui.card.CourseSelectFragment;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.event.ExamExitEvent;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.statistic.StatisticService;
import com.bravano.vvportal.bridge.JsBridge;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;

public class CourseExamActivity extends BaseActivity {

    private static final String KEY_DATA = "KEY_DATA";
    private static final String KEY_BOOK = "KEY_BOOK";
    private static final String KEY_LESSON = "KEY_LESSON";
    private static final String KEY_BV = "KEY_BV";
    private static final String KEY_STATISTIC = "2";
    private static final String KEY_UNIT_INDEX = "3";
    private static final String KEY_LESSON_INDEX = "4";
    private static final String KEY_EXTRA_INDEX = "5";

    private String dataUrl;

    private CourseInfo book;
    private Chapter lesson;
    private String statisticBv;
    private boolean statisticEnabled;
    private int unitIndex;
    private int lessonIndex;
    private int extraIndex;

    private WebView webView;

    @BindView(R.id.container_webview_course_exam)
    ViewGroup containerWebView;

    public static void start(Context context, String link, CourseInfo courseInfo, Chapter chapter, boolean isStatistic, int unitInd, int lessonInd, int extraInd) {
        Intent it = new Intent(context, CourseExamActivity.class);
        it.putExtra(KEY_DATA, link);
        it.putExtra(KEY_BOOK, courseInfo);
        it.putExtra(KEY_LESSON, chapter);
        it.putExtra(KEY_STATISTIC, isStatistic);
        it.putExtra(KEY_UNIT_INDEX, unitInd);
        it.putExtra(KEY_EXTRA_INDEX, extraInd);
        it.putExtra(KEY_LESSON_INDEX, lessonInd);
        // The bv value is the launch time in whole seconds, e.g. 12345678 ms becomes "12345"; the
        // same string is passed to both the start and stop statistic calls, so they refer to one
        // session.
        it.putExtra(KEY_BV, String.valueOf(System.currentTimeMillis() / 1000));
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_course_exam);
        // ButterKnife.bind must run before initWebView, because the WebView is added to
        // containerWebView, which is null until bound; getData must also come before loadExamPage,
        // which reads dataUrl.
        ButterKnife.bind(this);
        getData();
        initWebView();
        loadExamPage();
        if (savedInstanceState == null)
            onFirstLoad();
    }

    private void getData() {
        Intent i = getIntent();
        dataUrl = i.getStringExtra(KEY_DATA);
        book = (CourseInfo) i.getSerializableExtra(KEY_BOOK);
        lesson = (Chapter) i.getSerializableExtra(KEY_LESSON);
        statisticBv = i.getStringExtra(KEY_BV);
        statisticEnabled = i.getBooleanExtra(KEY_STATISTIC, false);
        // The indices default to -1 when absent, and statistics default to off.
        unitIndex = i.getIntExtra(KEY_UNIT_INDEX, -1);
        lessonIndex = i.getIntExtra(KEY_LESSON_INDEX, -1);
        extraIndex = i.getIntExtra(KEY_EXTRA_INDEX, -1);
    }

    private void initWebView() {
        webView = new WebView(this);
        // -1 for both width and height is MATCH_PARENT, so the WebView fills the container.
        containerWebView.addView(webView, -1, -1);
        WebViewHelper.initWebView(webView);
        WebViewHelper.configureWebView(webView);
        // Page script calls these bridge methods on a WebView background thread rather than the UI
        // thread; the progress and star writes below are further handed to the application
        // executor.
        webView.addJavascriptInterface(new JsBridge() {
            @JavascriptInterface
            public void onNextLesson() {
                if (book != null && lesson != null && com.blankj.utilcode.util.CollectionUtils.isNotEmpty(book.lessonGroups)) {
                    // A lesson in the last lesson group counts as the final one, so a toast is
                    // shown and the page stays open. Otherwise the page is closed first, posting
                    // the exit event and uploading records, and NextLessonEvent is posted with the
                    // current lesson and unit index. Nothing happens when the book, lesson or
                    // group list is missing.
                    if (book.lessonGroups.get(book.lessonGroups.size() - 1).containsLesson(lesson)) {
                        showToastRes(R.string.last_lesson);
                    } else {
                        closeWebPage();
                        EventBus.getDefault().post(new NextLessonEvent(lesson, unitIndex));
                    }
                }
            }

            @JavascriptInterface
            public void closeWebPage() {
                stopRecordAndSave();
                CourseExamActivity.this.finish();
            }

            @JavascriptInterface
            public void onLessonProgressChange(int cur, int total, int offset) {
                if (book != null && lesson != null) {
                    // The offset is added to both values; e.g. cur 3, total 10 and offset 2 are
                    // stored as 5 of 12, and the offset itself is passed along too.
                    int realTotal = total + offset;
                    int realCur = cur + offset;
                    BaseApplication.instance.executor.execute(() -> ProgressRecordStore.saveLessonProgress(book, lesson, realCur, realTotal, offset));
                }
            }

            @JavascriptInterface
            public void onLessonStarChange(int star) {
                // The static flag is set even when book or lesson is null and no star gets
                // written.
                CourseSelectFragment.examExitPending = true;
                if (book != null && lesson != null) {
                    BaseApplication.instance.executor.execute(() -> {
                        // Failures in the database insert are logged and swallowed, so the page
                        // never learns that a write failed.
                        try {
                            CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
                            LessonStar item = new LessonStar(book.id, BaseApplication.instance.getCurrentUser().id, lesson.cardId, lesson.unitId, lesson.id, star);
                            db.getLessonStarDao().insert(item);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    });
                }
            }
        }, "CourseWebInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every navigation itself instead of handing
                // links to another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                requestMicPermission(request);
            }
        });

    }

    /**
     * The page's capture request is answered through a runtime RECORD_AUDIO request, with a
     * rationale shown if needed; the PermissionRequest is granted or denied only after the user
     * responds.
     */
    private void requestMicPermission(PermissionRequest request) {
        AndPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO")
                .rationale((context, permissions, executor) -> showPermissionRationale(R.string.mic_request, context, permissions, executor)).onGranted(data -> grantMicPermission(request))
                .onDenied(data -> denyMicPermission(request)).start();
    }

    private void denyMicPermission(PermissionRequest request) {
        // PermissionRequest exists only from API 21, so on older devices only the toast is shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            request.deny();
        }
        showToastRes(R.string.mic_deny);
    }

    private void grantMicPermission(PermissionRequest request) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            WebViewHelper.grantAudioCapture(request);
        }
    }

    private void loadExamPage() {
        webView.loadUrl(dataUrl);
        webView.requestFocus();
    }

    private void onFirstLoad() {

    }

    private void initToast() {
        if (webView != null) {
            // The WebView is destroyed and the field cleared here, before super.onDestroy runs.
            WebViewHelper.destroyWebView(webView);
            webView = null;
        }
    }

    @Override
    protected void onDestroy() {
        initToast();
        super.onDestroy();
    }

    @Override
    protected void onStartTask() {
        // The read statistic needs only the book, while the chapter statistic needs both book and
        // lesson; both use statisticBv from the launch Intent.
        if (statisticEnabled) {
            if (book != null) StatisticService.startReadStatistic(this, book, null, statisticBv);
            if (lesson != null && book != null)
                StatisticService.startChapterStatistic(this, book, lesson, statisticBv);
        }
    }

    @Override
    protected void onStopTask() {
        // Stopping requires both book and lesson, a stricter check than the one for starting the
        // read statistic.
        if (statisticEnabled)
            if (book != null && lesson != null) StatisticService.stopReadStatistic(this, book, null, statisticBv, lesson);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void handleBackPress() {
        // Back first walks the WebView's history; only when none is left does the activity save,
        // upload and close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            stopRecordAndSave();
            super.onBackPressed();
        }
    }

    private void stopRecordAndSave() {
        // The exit event carries book, lesson and the three indices as received, so they may be
        // null or -1.
        postRecordEvent();
        RecordIntentService.uploadRecords();
        postCourseUpdate();
    }

    private void postRecordEvent() {
        EventBus.getDefault().post(new ExamExitEvent(book, lesson, unitIndex, lessonIndex, extraIndex));
    }

    private void postCourseUpdate() {
        if (book != null) {
            // A highlight refresh is requested only for card courses that are not yet finished.
            if (book.isCardCourse() && !book.isLearnFinished()) {
                EventBus.getDefault().post(new HighlightEvent());
            }
        }
    }
}
