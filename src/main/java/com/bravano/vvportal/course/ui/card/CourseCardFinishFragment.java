/*
 * Shows the end-of-course card over CourseCardActivity, with the course title, navigation buttons
 * and, when the course allows it, sharing to a WeChat chat, WeChat moments or the clipboard.
 * onCreate reads the title, id, start time and colour from the arguments. onCreateView then loads
 * the course record on an IO thread and fills the share views on the main thread. A share click
 * records statistics, stores its target in shareScene and requests a share URL off the main
 * thread. When the URL comes back as a ShareUrlSuccessEvent, the handler uses shareScene to choose
 * where it goes. EventBus registration and the load subscription both last from onCreateView to
 * onDestroyView.
 */
package com.bravano.vvportal.course.ui.card;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.share.ShareSuccessEvent;
import com.bravano.vvportal.share.ShareUrlFailEvent;
import com.bravano.vvportal.share.ShareUrlSuccessEvent;
import com.bravano.vvportal.helper.BookSetSync;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.social.helper.PushSwitch;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class CourseCardFinishFragment extends BaseFragment {

    private Unbinder unbinder;
    /**
     * Holds the course-loading subscription; it is created in onCreateView and disposed in
     * onDestroyView.
     */
    private CompositeDisposable disposables;

    @BindView(R.id.tv_course_card_finish_title)
    TextView tvTitle;
    @BindView(R.id.group_course_card_share)
    Group groupShare;
    @BindView(R.id.iv_course_card_finish_share_wx_friends)
    View ivWXFriend;
    @BindView(R.id.tv_course_card_finish_share_wx_friends)
    View tvWXFriend;
    @BindView(R.id.iv_course_card_finish_share_wx_group)
    View ivWXGroup;
    @BindView(R.id.tv_course_card_finish_share_wx_group)
    View tvWXGroup;

    /**
     * Set in onAttachContext; every button handler and toast goes through it.
     */
    private CourseCardActivity activity;
    /**
     * Filled by loadCourseInfo on the IO thread. It stays null if the query throws, and then
     * showCourseInfo shows only the title.
     */
    private CourseInfo courseInfo;

    private String courseTitle;
    /**
     * Both this and thumbUrl are set in showCourseInfo and read later by shareToWeixin.
     */
    private String shareDescription;
    private String thumbUrl;
    // 0: WeChat friend, 1: WeChat moments, 2: copy link
    private int shareScene;
    private int courseId;
    private int backgroundColor;
    /**
     * Parsed from the string argument "3"; it stays 0 when that argument is missing or not a
     * number.
     */
    private long startTime;

    /**
     * Created only when the course can be shared and WeChat is enabled.
     */
    private IWXAPI wxApi;

    private void startShareUrlRequest() {
        // Without a network the request is not sent, and the activity shows its network error
        // instead.
        if (NetworkUtils.isNetworkAvailable()) {
            BaseApplication.instance.singleThreadExecutor.execute(this::fetchShareUrl);
        } else {
            activity.showNetworkError();
        }
    }

    private void fetchShareUrl() {
        // An exception thrown while starting the request gets the same failure toast as an error
        // reported through the callback.
        try {
            NetworkUtils.requestShareUrl(false, -1, -1, 1, courseInfo.companyId,
                    courseInfo.id, courseInfo.identifier, courseInfo.name, "COURSE_FINISH_TAG", new PayCallback() {
                        @Override
                        public void onResponse(String packageId, Map<String, String> columnDataIdMap) {
                            // The response goes to BookSetSync. This fragment acts only when a
                            // ShareUrlSuccessEvent or ShareUrlFailEvent reaches its subscribers.
                            BookSetSync.handleShareUrlResponse(packageId);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            showShareFailToast();
                        }
                    });
        } catch (Exception e) {
            showShareFailToast();
            e.printStackTrace();
        }
    }

    private void loadCourseInfo() {
        // Both database handles are opened before the query and both are closed in finally, so a
        // failing query still releases them.
        DatabaseConnection connection = DatabaseHelper.getInstance().openDatabase();
        DbSession session = DbManager.getInstance().openDatabase();
        try {
            courseInfo = CourseCardDbHelper.getInstance().queryBook(session, connection, courseId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
            DbManager.getInstance().closeDatabase();
        }
    }

    @OnClick(R.id.btn_course_card_finish_close)
    public void onCloseClick() {
        activity.finishCard();
    }

    @OnClick(R.id.btn_course_card_finish_return)
    public void onReturnClick() {
        activity.dismissFinishFragment();
    }

    @OnClick(R.id.btn_course_card_finish_next)
    public void onNextClick() {
        activity.onNextLesson();
    }

    private void showCourseInfo() {
        ViewUtils.setText(tvTitle, courseTitle);

        if (courseInfo != null) {
            shareDescription = BookViewHelper.getDescription(courseInfo);
            // Descriptions are cut to their first 100 characters: a 250-character description
            // keeps characters 0 to 99, and a shorter one is kept whole.
            if (shareDescription.length() > 100) {
                shareDescription = shareDescription.substring(0, 100);
            }
            thumbUrl = ServerImageLoader.getCoverUrl(courseInfo);

            if (courseInfo.canShare()) {
                groupShare.setVisibility(View.VISIBLE);

                // With WeChat disabled, its four icon and label views are hidden while groupShare
                // itself stays visible.
                if (PushSwitch.isWeixinEnabled()) {
                    wxApi = WXAPIFactory.createWXAPI(BaseApplication.instance, "YOUR_WECHAT_APP_ID", true);
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                } else {
                    ivWXFriend.setVisibility(View.GONE);
                    tvWXFriend.setVisibility(View.GONE);
                    ivWXGroup.setVisibility(View.GONE);
                    tvWXGroup.setVisibility(View.GONE);
                }
            } else {
                groupShare.setVisibility(View.GONE);
            }
        }
    }

    private void showShareFailToast() {
        activity.showToast(R.string.sts_19030);
    }

    private void showShareSuccessToast() {
        activity.showToast(R.string.sts_19029);
    }

    /**
     * The keys "1" to "4" must match the reads in onCreate(). The start time travels as a String and is
     * parsed there.
     */
    public static CourseCardFinishFragment newInstance(String courseTitle, int courseId, String startTime, int backgroundColor) {
        Bundle args = new Bundle();
        args.putString("1", courseTitle);
        args.putInt("2", courseId);
        args.putString("3", startTime);
        args.putInt("4", backgroundColor);
        CourseCardFinishFragment fragment = new CourseCardFinishFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @OnClick({R.id.iv_course_card_finish_share_wx_friends, R.id.tv_course_card_finish_share_wx_friends})
    public void clickWeixinFriend() {
        // When isFastClick reports a rapid tap, the whole action is skipped, so a quick second tap
        // neither records statistics nor starts another request.
        if (!ClickGuard.isFastClick()) {
            // shareScene must be set before the request, because onShareUrlSuccess reads it when
            // the URL arrives.
            shareScene = 0;
            CourseStatistics.record(courseInfo.id, courseInfo.type, 0, startTime,
                    301, 1, courseInfo.companyId);
            PointIntentService.startPointTask(1, 0);
            startShareUrlRequest();
        }
    }

    @OnClick({R.id.iv_course_card_finish_share_wx_group, R.id.tv_course_card_finish_share_wx_group})
    public void clickWeixinGroup() {
        if (!ClickGuard.isFastClick()) {
            shareScene = 1;
            CourseStatistics.record(courseInfo.id, courseInfo.type, 0, startTime,
                    301, 1, courseInfo.companyId);
            PointIntentService.startPointTask(1, 0);
            startShareUrlRequest();
        }
    }

    @OnClick({R.id.iv_course_card_finish_share_copy_link, R.id.tv_course_card_finish_share_copy_link})
    public void clickCopyLink() {
        if (!ClickGuard.isFastClick()) {
            shareScene = 2;
            // Copy link records 304 where both WeChat options record 301. The point task and the
            // URL request are the same for all three.
            CourseStatistics.record(courseInfo.id, courseInfo.type, 0, startTime,
                    304, 1, courseInfo.companyId);
            PointIntentService.startPointTask(1, 0);
            startShareUrlRequest();
        }
    }

    private void shareToWeixin(final int scene, String itemUrl) {
        // Without the WeChat app installed, a toast is shown and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            activity.showToast(R.string.sts_13053);
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = itemUrl;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = courseInfo.name;
        msg.description = shareDescription;

        // The thumbnail is attached only when the cover bitmap loads; otherwise the message goes
        // without one.
        Bitmap thumbBmp = PushSwitch.loadBitmap(thumbUrl);
        if (thumbBmp != null) {
            msg.setThumbImage(thumbBmp);
        }

        final int share_mode_int = 1;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is a random UUID followed by the current time in milliseconds.
        req.transaction = buildTransactionId(UUID.randomUUID().toString());
        req.message = msg;

        // Scene 0 sends to a WeChat chat; any other value, here 1, posts to moments.
        if (scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        BaseApplication app = BaseApplication.instance;
        app.mode = share_mode_int;
        app.appReady = true;

        wxApi.sendReq(req);
    }

    /**
     * Appends System.currentTimeMillis() to type, or returns the time alone for null. For example,
     * type "abc" at time 1000 gives "abc1000".
     */
    public String buildTransactionId(String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_card_finish, container, false);
        unbinder = ButterKnife.bind(this, view);
        disposables = new CompositeDisposable();

        //点击作用在上一层　禁止事件传递
        view.setOnTouchListener((v, event) -> true);

        // backgroundColor comes from argument "4" in onCreate, which runs before onCreateView.
        view.setBackgroundColor(backgroundColor);
        // Registered here and unregistered in onDestroyView, which matches the view's lifetime.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // The subscription is kept in disposables so onDestroyView can cancel it. showCourseInfo runs only
        // when loading completes, and errors go to ErrorLogger.
        disposables.add(
                io.reactivex.Completable.create(emitter -> {
                    loadCourseInfo();
                    emitter.onComplete();
                })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::showCourseInfo, ErrorLogger::log)
        );

        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host must be a CourseCardActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (CourseCardActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            courseTitle = args.getString("1");
            // getInt returns 0 for a missing key, so a missing id or colour becomes 0.
            courseId = args.getInt("2");
            backgroundColor = args.getInt("4");
            try {
                // requireNonNull turns a missing "3" into an exception that is caught below. This
                // is the same path a non-numeric string takes, and it leaves startTime at 0.
                startTime = Long.parseLong(Objects.requireNonNull(args.getString("3")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlSuccess(ShareUrlSuccessEvent event) {
        String itemUrl = event.url;
        // shareScene, chosen at click time, decides the destination; any value other than 0, 1 or
        // 2 does nothing.
        switch (shareScene) {
            case 0:
            case 1:
                shareToWeixin(shareScene, event.url);
                break;
            case 2:
                // Copy link puts the URL on the clipboard under the copy_link label and confirms
                // with a toast.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(getResources().getString(R.string.copy_link), event.url));
                activity.showToast(R.string.sts_19035);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlFail(ShareUrlFailEvent event) {
        showShareFailToast();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccess(ShareSuccessEvent event) {
        showShareSuccessToast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before unbinding, matching the register call in onCreateView, so events
        // stop before the bound views are nulled.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Disposing stops a load that is still running from calling showCourseInfo once the views
        // are gone.
        disposables.dispose();
        unbinder.unbind();
        super.onDestroyView();
    }
}
