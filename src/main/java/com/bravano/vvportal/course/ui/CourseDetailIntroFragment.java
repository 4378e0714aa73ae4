/*
 * Shows either a course introduction or an exam page, choosing between them from arguments that
 * the two factory methods pack and onCreate reads back. onCreateView binds the views and calls
 * updateContentVisibility, which puts plain intro text in the TextView or adds a WebView to the
 * matching container. setupWebView then loads the exam URL directly, or processes the intro HTML
 * on a computation thread and loads it on the main thread. Visibility callbacks pause and resume
 * the WebView, and onDestroyView undoes everything onCreateView set up.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.bridge.JsBridge;
import com.bravano.vvportal.event.ExamExitEvent;
import com.bravano.vvportal.fragment.VisibilityFragment;
import com.bravano.vvportal.helper.RecyclerViewHelper;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.lesson.LessonLauncher;
import com.bravano.vvportal.bean.template.BookTemplate;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDetailIntroFragment extends VisibilityFragment {

    /**
     * Set in onAttachContext by casting the host activity, so the host must be a BaseActivity or
     * the cast throws ClassCastException; the JS bridge passes it to LessonLauncher.
     */
    private BaseActivity activity;

    @BindView(R.id.nsv_course_detail_intro)
    View nsv;
    @BindView(R.id.tv_course_detail_intro)
    TextView tvIntro;
    @BindView(R.id.fl_course_detail_intro)
    ViewGroup webGroup;

    @BindView(R.id.container_course_web_exam)
    ViewGroup examGroup;

    // 是否使用web显示
    private boolean useWebView;
    // 简介 text or HTML
    private String introContent;

    // 试卷地址
    private String examUrl;
    /**
     * Set only from bundle key "4": true when built by newExamInstance, false when built by
     * newInstance.
     */
    private boolean isExam;

    /**
     * Computed from courseType only in exam mode; otherwise it stays false.
     */
    private boolean isSpecialCourse;
    /**
     * Holds -1 when the fragment was built by newInstance.
     */
    private int courseType;

    /**
     * Null until attachWebView runs and null again after releaseWebView, so onVisible and
     * onInvisible may hand WebViewHelper a null view.
     */
    private WebView webView;

    private Unbinder unbinder;
    private CompositeDisposable disposables;

    /**
     * Safe to call more than once because the field is nulled; both onDestroy and onDestroyView call it.
     */
    private void releaseWebView() {
        if (webView != null) {
            WebViewHelper.destroyWebView(webView);
            webView = null;
        }
    }

    // 更新详情和试卷显示状态
    private void updateContentVisibility() {
        // In exam mode the intro container is always hidden, and the exam container shows only
        // when a URL exists; with no URL, neither container is visible.
        if (isExam) {// 有试卷时显示试卷
            webGroup.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(examUrl)) {
                examGroup.setVisibility(View.VISIBLE);
                webGroup.setPadding(0, 0, 0, 0);
                attachWebView(examGroup);
            } else {
                examGroup.setVisibility(View.GONE);
            }
        } else {// 没有试卷时显示简介
            examGroup.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(introContent)) {
                webGroup.setVisibility(View.VISIBLE);
                RecyclerViewHelper.setupContainer(webGroup);

                // Plain text goes into the TextView; HTML gets a WebView added to the same
                // container, and attachWebView hides the TextView.
                if (!useWebView) {
                    tvIntro.setVisibility(View.VISIBLE);
                    ViewUtils.setText(tvIntro, introContent);
                } else {
                    attachWebView(webGroup);
                }
            } else {
                webGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs webView to be already created by attachWebView; it registers the JS bridge under the
     * name CourseWebInterface before any content loads.
     */
    private void setupWebView() {
        // An empty WebViewClient makes the WebView load clicked links itself instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient() {
        });

        webView.addJavascriptInterface(new JsBridge() {
            @JavascriptInterface
            @Override
            public void openSpdPage(String url) {
                super.openSpdPage(url);
                LessonLauncher.openSpdPage(activity, url);
            }
        }, "CourseWebInterface");

        if (isExam) {
            webView.loadUrl(examUrl);
        } else {
            if (useWebView) {
                // prepare the intro HTML off the main thread, then load it into the web view
                disposables.add(Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    // If the intro is empty, or processing returns empty text, nothing is emitted
                    // and the WebView stays blank; errors thrown while processing go to
                    // ErrorLogger.
                    if (!TextUtils.isEmpty(introContent)) {
                        String content = introContent;

                        content = WebViewHelper.processHtml(content);

                        if (!TextUtils.isEmpty(content)) {
                            emitter.onNext(content);
                        }
                    }
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(webContent -> WebViewHelper.loadContent(webView, webContent), ErrorLogger::log));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamExit(ExamExitEvent event) {
    }

    /**
     * Exam mode: the intro is null and isHTML is false, so only the URL and the course type
     * matter.
     */
    public static CourseDetailIntroFragment newExamInstance(String examUrl, int courseType) {
        return createWithArgs(null, false, true, examUrl, courseType);
    }

    public static CourseDetailIntroFragment newInstance(String intro, boolean isHTML) {
        return createWithArgs(intro, isHTML, false, null, -1);
    }

    /**
     * Keys "1" to "5" must match the reads in onCreate. For example, newInstance("text", true)
     * stores intro "text", isHTML true, exam false, url null and type -1, and
     * updateContentVisibility then shows that intro in a WebView.
     */
    private static CourseDetailIntroFragment createWithArgs(String intro, boolean isHTML, boolean isExam, String url, int courseType) {
        Bundle bundle = new Bundle();
        bundle.putString("1", intro);
        bundle.putBoolean("2", isHTML);
        bundle.putString("3", url);
        bundle.putBoolean("4", isExam);
        bundle.putInt("5", courseType);
        CourseDetailIntroFragment popupFragment = new CourseDetailIntroFragment();
        popupFragment.setArguments(bundle);
        return popupFragment;
    }

    // show web page include exam page
    private void attachWebView(ViewGroup vp) {
        tvIntro.setVisibility(View.GONE);
        // Runs from updateContentVisibility, so each onCreateView builds a fresh WebView; the
        // previous one was destroyed in onDestroyView.
        webView = new WebView(getActivity());
        vp.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebViewHelper.initWebView(webView);
        setupWebView();
    }

    @Override
    protected void onInvisible() {
        WebViewHelper.pause(webView);
    }

    @Override
    protected void onVisible() {
        WebViewHelper.resume(webView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_intro, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow binding because it touches the bound containers; onCreate has already read
        // the arguments by this point.
        updateContentVisibility();
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        this.activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            useWebView = bundle.getBoolean("2");
            introContent = bundle.getString("1");
            examUrl = bundle.getString("3");
            isExam = bundle.getBoolean("4");
            courseType = bundle.getInt("5");
            if (isExam) isSpecialCourse = BookTemplate.isSpecial(courseType);
        }

        // Created here and cleared in onDestroyView, so a pending HTML load cannot reach a
        // destroyed WebView.
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        // Handles teardown when the view was not destroyed first; after onDestroyView the field is
        // already null, so this does nothing.
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Runs before the WebView is released so a queued HTML result is never delivered to it;
        // clear, unlike dispose, leaves the container usable for the next view.
        disposables.clear();
        releaseWebView();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
