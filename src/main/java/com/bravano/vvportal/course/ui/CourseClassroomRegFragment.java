/*
 * Runs the classroom registration screen. A WebView that is never added to the layout loads the
 * page URL from the arguments, and its link interception picks out the classroom info URL.
 * requestClassroomInfo then fetches that URL on the io scheduler, using the current user's id.
 * Results come back as EventBus events handled on the main thread, so the subscriber methods run
 * only between register in onCreateView and unregister in onDestroyView. updateView turns the
 * ClassroomDetail and the login state into regState, and onRegClick reads regState to either open
 * login or send the join request. The instance is retained, so infoUrl and classroomInfo outlive
 * the view and let initData redraw without loading the page again.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.lesson.event.ClassroomInfoGetEvent;
import com.bravano.vvportal.lesson.event.ClassroomJoinSuccessEvent;
import com.bravano.vvportal.classroom.model.ClassroomDetail;
import com.bravano.vvportal.database.dao.UserDao;
import com.bravano.vvportal.event.JoinSuccessEvent;
import com.bravano.vvportal.login.event.LoginCancelEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.event.LoginNotifyEvent;
import com.bravano.vvportal.network.ClassroomApi;
import com.bravano.vvportal.network.ResponseParser;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.TextUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseClassroomRegFragment extends BaseFragment {
    private Unbinder unbinder;
    private BaseActivity activity;
    @BindView(R.id.btn_classroom_reg)
    TextView btnReg;
    @BindView(R.id.et_classroom_reg)
    EditText etRegStuNum;
    @BindView(R.id.et_classroom_reg_name)
    EditText etRegStuName;
    @BindView(R.id.group_classroom_count)
    View groupCount;
    @BindView(R.id.tv_classroom_class_name)
    TextView tvClass;
    @BindView(R.id.tv_classroom_teacher_name)
    TextView tvTeacher;
    @BindView(R.id.tv_classroom_count)
    TextView tvCount;

    @BindView(R.id.group_classroom_content)
    View groupContent;
    @BindView(R.id.group_class_reg_normal)
    Group groupNormal;
    @BindView(R.id.group_class_reg_err)
    View groupErr;
    // 班群注册网页
    private String pageUrl;
    // 获取班群信息的url
    private String infoUrl;
    private CompositeDisposable disposables;
    /**
     * The last successful fetch result; updateView and doRegister read it.
     */
    private ClassroomDetail classroomInfo;
    /**
     * Kept only so that onDestroyView can destroy it; each loadWebPage call replaces it.
     */
    private WebView webView;

    /**
     * Set once a link with query type=1 has been seen; only links after that one are taken as the
     * info URL.
     */
    private boolean typeOneReceived;
    /**
     * 0 means the classroom is invalid, 1 guest, 2 already joined, and 3 logged in but not joined.
     * It starts at 0 and is set by updateView. onRegClick acts only on 1 and 3.
     */
    private int regState;

    public static CourseClassroomRegFragment newInstance(String pageUrl) {
        Bundle args = new Bundle();
        // Stored with putString. onCreate reads it with getSerializable, which works because a
        // String is Serializable.
        args.putString("KEY_DATA", pageUrl);
        CourseClassroomRegFragment frag = new CourseClassroomRegFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom_reg, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Created together with the view. It is disposed in onDestroyView along with the EventBus unregister
        // and the unbind.
        disposables = new CompositeDisposable();
        // The watchers are attached before initData may fill the fields, so prefilled text gets
        // the non-empty style.
        setupTextWatchers();
        initData();
        EventBus.getDefault().register(this);
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            pageUrl = (String) bundle.getSerializable("KEY_DATA");
        }
        // Keeps this instance, with pageUrl, infoUrl, classroomInfo and regState, across
        // configuration changes; only the view is rebuilt.
        setRetainInstance(true);
    }

    private void setupTextWatchers() {
        etRegStuNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The style follows whether the field is empty, including after setText in
                // fillSavedInput.
                if (!TextUtils.isEmpty(s.toString())) {
                    etRegStuNum.setTextAppearance(BaseApplication.instance, R.style.et_stu_text);
                } else {
                    etRegStuNum.setTextAppearance(BaseApplication.instance, R.style.et_stu_empty);
                }
            }
        });
        etRegStuName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    etRegStuName.setTextAppearance(BaseApplication.instance, R.style.et_stu_text);
                } else {
                    etRegStuName.setTextAppearance(BaseApplication.instance, R.style.et_stu_empty);
                }
            }
        });
    }

    // 获取班群信息或直接显示缓存
    private void initData() {
        // Both values are set only once a fetch has succeeded, so a recreated view on the retained
        // instance is redrawn from them; otherwise the page is loaded again.
        if (!TextUtils.isEmpty(infoUrl) && classroomInfo != null) {
            updateView();
        } else {
            loadWebPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginCancel(LoginCancelEvent event) {
        // Login was abandoned, so the controls disabled in onRegClick become clickable again.
        enableInput();
    }

    private void loadWebPage() {
        // Created with the application context. It is used only to intercept the page's
        // navigations.
        WebView myWebView = new WebView(BaseApplication.instance);
        webView = myWebView;
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // type=1 的链接重新加载，之后的链接为获取信息的url
                try {
                    // Example: a navigation whose query has type=1 sets the flag and is loaded
                    // again. The next intercepted URL, whatever its query, becomes infoUrl and
                    // starts the request.
                    String type = Uri.parse(url).getQueryParameter("type");
                    if (type != null && type.equals("1")) {
                        typeOneReceived = true;
                        // 重新加载一次页面
                        myWebView.loadUrl(url);
                    } else if (typeOneReceived) {
                        infoUrl = url;
                        requestClassroomInfo();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // Returning true stops the WebView from navigating on its own.
                return true;
            }
        });
        myWebView.loadUrl(pageUrl);
    }

    private void requestClassroomInfo() {
        // The user id is appended after "?", so infoUrl is expected to carry no query of its own.
        // Errors are logged and posted as an event with no detail.
        ClassroomApi.getClassroomInfo(infoUrl + "?userId=" + BaseApplication.instance.getCurrentUser().id).subscribeOn(Schedulers.io()).subscribe(s -> {
            // Runs on the io thread. Posting the event hands the parsed detail to
            // onClassroomInfoGet on the main thread.
            ClassroomDetail db_data = ResponseParser.parseClassroomDetail(s);
            EventBus.getDefault().post(new ClassroomInfoGetEvent(db_data));
        }, error -> {
            ErrorLogger.log(error);
            EventBus.getDefault().post(new ClassroomInfoGetEvent((ClassroomDetail) null));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomInfoGet(ClassroomInfoGetEvent event) {
        ClassroomDetail dbData = event.classroomInfo;
        // A null detail comes from a failed request. It shows the failure toast and leaves any
        // earlier classroomInfo and the current view as they are.
        if (dbData == null) {
            showRegFail();
        } else {
            classroomInfo = dbData;
            updateView();
        }
    }

    private void updateView() {
        boolean existClassroom = !classroomInfo.isInvalid();
        if (existClassroom) {
            groupErr.setVisibility(View.GONE);
            groupNormal.setVisibility(View.VISIBLE);
            // The form stays hidden for guests. The button is enabled so that onRegClick can open
            // login.
            if (BaseApplication.instance.getCurrentUser().isGuest()) {
                // 有班群，但未登录，显示进群按钮，提示登录
                regState = 1;
                btnReg.setText(R.string.s0086);
                btnReg.setBackground(getResources().getDrawable(R.drawable.btn_classroom_reg));
                enableInput();
                hideInputs();
            } else {
                // 用户已登录，判断是否已进群
                if (!classroomInfo.isJoined()) {
                    regState = 3;
                    // 用户登录，但未进群，显示注册按钮，显示注册表单
                    btnReg.setText(R.string.s0082);
                    btnReg.setBackground(getResources().getDrawable(R.drawable.btn_classroom_reg));
                    enableInput();
                    // Prefills the current user's stored number and name, which doRegister saves
                    // after a successful join.
                    fillSavedInput();
                } else {
                    regState = 2;
                    // 用户登录，且已注册，显示已注册按钮，不显示注册表单，disable注册表格
                    showJoinedState(R.string.s0085);
                }
            }
        } else {
            regState = 0;
            groupErr.setVisibility(View.VISIBLE);
            groupNormal.setVisibility(View.GONE);
            // This branch leaves the button's text and background as they were.
            hideInputs();
        }
        // The class, teacher and count labels are filled in every branch, the invalid one
        // included, and the content group is shown last.
        TextUtil.setText(tvClass, classroomInfo.className);
        TextUtil.setText(tvTeacher, getString(R.string.stu_join, classroomInfo.teacherName));
        TextUtil.setFormattedText(tvCount, R.string.s0087, classroomInfo.memberCount);
        groupContent.setVisibility(View.VISIBLE);
    }

    private void hideInputs() {
        etRegStuNum.setVisibility(View.INVISIBLE);
        etRegStuName.setVisibility(View.INVISIBLE);
    }

    private void showJoinedState(int resId) {
        btnReg.setText(resId);
        btnReg.setBackground(getResources().getDrawable(R.drawable.btn_classroom_reg_joined));
        disableInput();
        hideInputs();
    }

    private void fillSavedInput() {
        etRegStuNum.setVisibility(View.VISIBLE);
        etRegStuName.setVisibility(View.VISIBLE);
        if (BaseApplication.instance.getCurrentUser().studentNumber != null) {
            etRegStuNum.setText(BaseApplication.instance.getCurrentUser().studentNumber);
        }
        if (BaseApplication.instance.getCurrentUser().studentName!= null) {
            etRegStuName.setText(BaseApplication.instance.getCurrentUser().studentName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(LoginNotifyEvent event) {
        // Fetches again after a login, now with the new user's id, so updateView can move regState
        // away from 1.
        requestClassroomInfo();
    }

    @OnClick(R.id.btn_classroom_return)
    public void onReturnClick() {
        ComponentActivity accountActivity = getActivity();
        // getActivity returns null once the fragment is detached.
        if (accountActivity != null) {
            accountActivity.onBackPressed();
        }
    }

    @OnClick(R.id.btn_classroom_reg)
    public void onRegClick() {
        // Taps for which ClickGuard.isFastClick returns true are ignored. Input is disabled first,
        // and loginCancel, a validation toast or showRegFail make it clickable again.
        if (!ClickGuard.isFastClick()) {
            disableInput();
            if (regState == 1) {
                activity.showLoginFragmentAndForcePort();
            } else if (regState == 3) {
                if (classroomInfo != null) {
                    doRegister();
                }
            }
        }
    }

    // 用户已经登录，要注册进班级群
    private void doRegister() {
        try {
            // Each validator returns null after showing a toast and re-enabling input, which ends
            // the attempt. An empty field is sent as an empty string.
            String regNum = getValidStuNum();
            if (regNum == null) return;
            String regName = getValidStuName();
            if (regName == null) return;
            Disposable disposable = ClassroomApi.joinClassroom(String.valueOf(classroomInfo.id), String.valueOf(BaseApplication.instance.getCurrentUser().id), regNum, regName).subscribeOn(Schedulers.io()).subscribe(s ->
            {
                // The first element of the response is parsed, and only a result of 1 counts as
                // joined.
                boolean join = ResponseParser.parseResult((String) s.first) == 1;
                if (join) {
                    // Runs on the io thread. The number and name are stored on the current user
                    // and persisted through UserDao.
                    BaseApplication.instance.getCurrentUser().studentNumber = regNum;
                    BaseApplication.instance.getCurrentUser().studentName = regName;
                    UserDao.updateUser(BaseApplication.instance.getCurrentUser());
                    // onJoinSuccess receives this on the main thread.
                    EventBus.getDefault().post(new ClassroomJoinSuccessEvent(true));
                } else {
                    EventBus.getDefault().post(new ClassroomJoinSuccessEvent(false));
                }
            }, error -> {
                ErrorLogger.log(error);
                EventBus.getDefault().post(new ClassroomJoinSuccessEvent(false));
            });
            // Tracked so that a pending join is disposed in onDestroyView.
            disposables.add(disposable);
        } catch (Exception e) {
            // An exception thrown while setting up the request ends in the failure toast with
            // input re-enabled.
            e.printStackTrace();
            showRegFail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinSuccess(ClassroomJoinSuccessEvent event) {
        if (event.success) {
            showJoinSuccess();
            // Fetches again so that updateView can show the joined state once the server reports
            // it.
            requestClassroomInfo();
        } else {
            showRegFail();
        }
    }

    private String getValidStuName() {
        String regName = etRegStuName.getText().toString();
        if (TextUtils.isEmpty(regName)) {
            regName = "";
        } else if (regName.length() > 20) {
            activity.showToast(R.string.stu_name_regex);
            enableInput();
            return null;
        }
        return regName;
    }

    private String getValidStuNum() {
        String regNum = etRegStuNum.getText().toString();
        if (TextUtils.isEmpty(regNum)) {
            regNum = "";
        } else if (regNum.length() > 20 || !TextUtil.isValidStudentNumber(regNum)) {
            activity.showToast(R.string.stu_num_regex);
            enableInput();
            return null;
        }
        return regNum;
    }

    private void disableInput() {
        // Only clickability changes here; visibility is set separately by hideInputs and
        // fillSavedInput.
        btnReg.setClickable(false);
        etRegStuNum.setClickable(false);
        etRegStuName.setClickable(false);
    }

    private void enableInput() {
        btnReg.setClickable(true);
        etRegStuNum.setClickable(true);
        etRegStuName.setClickable(true);
    }

    private void showJoinSuccess() {
        activity.showToast(R.string.s0083);
        // When stayAfterJoin is true, JoinSuccessEvent is posted and this screen stays open.
        // Otherwise the screen goes back the same way the return button does.
        if (BaseApplication.instance.appInfo.stayAfterJoin()) {
            EventBus.getDefault().post(new JoinSuccessEvent());
        } else {
            onReturnClick();
        }
    }

    private void showRegFail() {
        enableInput();
        activity.showToast(R.string.s0084);
    }

    @Override
    public void onDestroyView() {
        // The WebView and pending join are torn down and the subscriber is removed before unbind
        // nulls the views. Event handlers touch those views, so this order keeps them from running
        // afterwards.
        WebViewHelper.destroyWebView(webView);
        webView = null;
        disposables.dispose();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
