/*
 * Builds a fixed table that tells EventBus, for each listed subscriber class, which methods handle
 * which event types and on which thread. The static block creates the map and then calls putIndex
 * once per subscriber, keyed by that subscriber's class. EventBus then calls getSubscriberInfo
 * while it looks for handlers on a registering object, and this class only reads the map. Many
 * event types appear under several subscribers, so one post reaches every registered instance that
 * lists that type. Handlers given no ThreadMode default to POSTING, and the rest use MAIN.
 */
package com.bravano.vvportal;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Subscriber index mapping each subscriber class to its event handler methods. */
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Maps each exact subscriber Class object to its single SubscriberInfo. Class keys compare by
     * identity, so a subclass or superclass of a listed class gets no match from a lookup. All
     * writes happen inside the static initializer. The JVM finishes that before any other thread
     * can use this class, so later calls from getSubscriberInfo only read a map that is already
     * full.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The map must exist before the first putIndex call below, because putIndex writes
        // straight into it. If this assignment ran after any putIndex, that call would throw a
        // NullPointerException, and class initialization would fail with an
        // ExceptionInInitializerError.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry is (subscriber class, shouldCheckSuperclass flag, handler list), and each
        // handler is (method name, event type, thread mode). EventBus resolves the name and event
        // type by reflection against this exact class, so the method must be declared in the
        // listed class itself, with exactly one parameter of exactly that event type. If a handler
        // is renamed, its parameter type changes, or it moves to a parent class and this line is
        // not updated, registering an instance fails with an EventBusException instead of the
        // handler being skipped. For a listed class these entries, not the @Subscribe annotation,
        // decide delivery. Every handler here gets priority 0 and is not sticky, so making an
        // annotation sticky or giving it a priority changes nothing until the matching line here
        // changes too.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.card.CourseCardFinishFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onShareUrlSuccess", com.bravano.vvportal.share.ShareUrlSuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onShareUrlFail", com.bravano.vvportal.share.ShareUrlFailEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onShareSuccess", com.bravano.vvportal.share.ShareSuccessEvent.class, ThreadMode.MAIN),
		}));

        // CommentCommitEvent has only this one handler. Under MAIN, a post from a background
        // thread is queued to the main thread and runs later, so the poster cannot expect the
        // commit handling to have happened when post returns.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.evaluate.EvaluateFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onCommitClick", com.bravano.vvportal.event.CommentCommitEvent.class, ThreadMode.MAIN),
		}));

        // CloseAgreementEvent also reaches LoginFragment and PersonalFragment,
        // so closing an agreement is seen by every one of them that is registered.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.vip.AgreePrivacyFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onCloseAgreement", com.bravano.vvportal.fragment.AgreementEvents.CloseAgreementEvent.class, ThreadMode.MAIN),
		}));

        // The method names must stay exactly as written, because they are looked up by string and
        // not by the event they take. An example is onStarDataReady with CourseRefreshEvent.
        // ItemPaySuccessEvent is also handled by PaySuccessListFragment, MicroLibActivity,
        // DictActivity, CourseSelectFragment, PayResultFragment and CourseContentFragment, so one
        // post reaches every one of them that is registered.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.card.CourseSelectPageFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onStarDataReady", com.bravano.vvportal.lesson.event.CourseRefreshEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onExamExit", com.bravano.vvportal.event.ExamExitEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCCAFinish", com.bravano.vvportal.lesson.event.CCAFinishEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.pay.ItemPaySuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onNotifyLogin", com.bravano.vvportal.multimedia.event.LoginNotifyEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onFetchFirstViewPosition", com.bravano.vvportal.lesson.event.FirstViewPositionEvent.class, ThreadMode.MAIN),
		}));

        // FavChangeEvent is listed only for this class, so this handler is the only one that
        // receives it. FavClickEvent, handled by DictActivity, is a separate type and does not
        // reach it.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.dict.main.DictMainFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onFavChange", com.bravano.vvportal.dict.event.FavChangeEvent.class, ThreadMode.MAIN),
		}));

        // This uses the same method name and ItemPaySuccessEvent type as several other pay
        // subscribers. Each of those classes must declare its own onPaySuccess, because each entry
        // is resolved against its own class.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.fragment.PaySuccessListFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.pay.ItemPaySuccessEvent.class, ThreadMode.MAIN),
		}));

        // OpenBookFinishEvent and NotOpenBookEvent also reach BookStoreActivity, under the same
        // method names. LoadingProgressEvent goes only to updateProgress here. Under MAIN, each
        // progress post made off the main thread is queued on its own, so a burst of N posts gives
        // N separate main-thread calls, in order.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.loading.ViewerLoadingActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("finishViewOpenBook", com.bravano.vvportal.loading.event.OpenBookFinishEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("finishViewNotOpenBook", com.bravano.vvportal.loading.event.NotOpenBookEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("updateProgress", com.bravano.vvportal.loading.event.LoadingProgressEvent.class, ThreadMode.MAIN),
		}));

        // The event type for onDelClick is DictFavEmpty, and nothing else in this index lists it.
        // The fragment's method must take exactly that class as its single parameter.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.dict.fav.DictFavContentFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onDelClick", com.bravano.vvportal.dict.fav.DictFavEmpty.class, ThreadMode.MAIN),
		}));

        // PPTMenuClickEvent appears only here, so a post of it has one handler. That handler runs
        // on the main thread.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.ppt.CoursePPTActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onPPTMenuClick", com.bravano.vvportal.lesson.event.PPTMenuClickEvent.class, ThreadMode.MAIN),
		}));

        // Of the seven handlers, only onCreateMultiMediaSession has no ThreadMode, so it uses
        // POSTING. It runs synchronously on whatever thread calls post, before post returns, while
        // the other six run on the main thread. closePoint takes ClosePointEvent here, but
        // MicroLibActivity and BookStoreActivity route that same event to a showPoint overload. A
        // single ClosePointEvent post therefore calls closePoint in this class and showPoint in
        // those two, if they are registered.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.activity.BookSetActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onPersonalMenuClick", com.bravano.vvportal.event.PersonalMenuEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCreateMultiMediaSession", com.bravano.vvportal.multimedia.event.CreateSessionEvent.class),
		    new SubscriberMethodInfo("onDownloadErr", com.bravano.vvportal.download.event.DownloadErrEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("showPoint", com.bravano.vvportal.point.PointShowEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("closePoint", com.bravano.vvportal.point.ClosePointEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("webSwitchMain", com.bravano.vvportal.personal.WebSwitchEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("webLogin", com.bravano.vvportal.personal.WebLoginEvent.class, ThreadMode.MAIN),
		}));

        // DownloadProgressEvent also reaches MultimediaDownloadFragment and
        // MultimediaService.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.fragment.SpecialDetailFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onLessonDownloadOK", com.bravano.vvportal.download.event.DownloadProgressEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onBookDownloadEvent", com.bravano.vvportal.download.event.BookDownloadEvent.class, ThreadMode.MAIN),
		}));

        // KeywordReadyEvent is listed for this class alone, and its handler runs on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.microlib.page.MicroLibPageFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onKeywordReady", com.bravano.vvportal.microlib.event.KeywordReadyEvent.class, ThreadMode.MAIN),
		}));

        // This class is named like a base class, and its single handler can only be found through
        // its own entry. A registered subclass that declares no handlers of its own has no entry,
        // so this one is reached by EventBus's superclass walk. onPaySuccess must stay declared
        // here, not in a subclass, for the reflective lookup to succeed. VipPaySuccessEvent is a
        // different type from the pay package's PaySuccessEvent and ItemPaySuccessEvent.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.fragment.BaseDetailFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.vip.event.VipPaySuccessEvent.class, ThreadMode.MAIN),
		}));

        // This class takes the pay package's PaySuccessEvent, while most other pay subscribers
        // take ItemPaySuccessEvent. A post of one type does not reach handlers of the other unless
        // one extends the other.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.recharge.RechargeFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onOrderInfoSuccess", com.bravano.vvportal.pay.OrderInfoSuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.pay.PaySuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPayFail", com.bravano.vvportal.pay.PayFailEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetRechargeCoin", com.bravano.vvportal.recharge.GetRechargeCoinEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onRechargeCoinClick", com.bravano.vvportal.recharge.RechargeCoinClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onNotifyLogin", com.bravano.vvportal.multimedia.event.LoginNotifyEvent.class, ThreadMode.MAIN),
		}));

        // Several handlers here take event types whose names differ from the method's name. For
        // example, onRegisterOneSuccess takes LoginSuccessEvent and onCloseRegisterOne takes
        // CloseEvent. Each pair must match the fragment's declaration exactly. LoginResponseEvent
        // also reaches RegisterTwoFragment, and BabyInitEvent also reaches BaseShelfActivity. One
        // login response therefore calls onLoginResponse in both fragments when both are
        // registered.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.login.LoginFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onHideInput", com.bravano.vvportal.login.event.HideInputEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onShowAgreement", com.bravano.vvportal.fragment.AgreementEvents.AgreementOpenEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCloseAgreement", com.bravano.vvportal.fragment.AgreementEvents.CloseAgreementEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onLoginResponse", com.bravano.vvportal.login.event.LoginResponseEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onBabyInit", com.bravano.vvportal.baby.event.BabyInitEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onLoginFail", com.bravano.vvportal.login.event.LoginFailEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onQQLoginComplete", com.bravano.vvportal.login.event.QQLoginCompleteEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onQQLoginError", com.bravano.vvportal.login.event.QQLoginErrorEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onQQLoginCancel", com.bravano.vvportal.login.event.QQLoginCancelEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onThirdLoginSuccess", com.bravano.vvportal.login.event.ThirdLoginSuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onThirdLoginFail", com.bravano.vvportal.login.event.ThirdLoginFailEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onThirdLoginBindPN", com.bravano.vvportal.login.event.ThirdLoginBindPNEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onThirdLoginKickMember", com.bravano.vvportal.login.event.ThirdLoginKickMemberEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onThirdLoginSetBtn", com.bravano.vvportal.login.event.ThirdLoginSetBtnEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onRegisterOneSuccess", com.bravano.vvportal.login.event.LoginSuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onRegisterTwoSuccess", com.bravano.vvportal.login.event.RegisterTwoSuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCloseLogin", com.bravano.vvportal.login.event.CloseLoginEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCloseRegisterOne", com.bravano.vvportal.login.event.CloseEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCloseRegisterTwo", com.bravano.vvportal.login.event.CloseRegisterTwoEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCloseRegisterResult", com.bravano.vvportal.login.event.CloseRegisterResultEvent.class, ThreadMode.MAIN),
		}));

        // DatePickEvent is also listed for BabyInitFragment under the same method name. One posted
        // date therefore reaches both onDatePicked methods when both fragments are registered.
        // ProvinceEvent and GenderEvent reach only this class.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.fragment.EditInfoFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onDatePicked", com.bravano.vvportal.fragment.dialog.DatePickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onProvincePicked", com.bravano.vvportal.fragment.dialog.ProvinceEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGenderPicked", com.bravano.vvportal.fragment.dialog.GenderEvent.class, ThreadMode.MAIN),
		}));

        // onSearchClick is listed twice, for SearchTapEvent and SearchSubmitEvent, and showPoint
        // is listed twice, for PointShowEvent and ClosePointEvent. Lookup uses the name together
        // with the parameter type, so this class needs one showPoint and one onSearchClick
        // overload per type. onViewerPay here takes ViewerPayEvent. CourseContentFragment's
        // onViewerPay takes ItemPaySuccessEvent instead, which this class handles in onPaySuccess.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.microlib.MicroLibActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("webSwitchMain", com.bravano.vvportal.personal.WebSwitchEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("webLogin", com.bravano.vvportal.personal.WebLoginEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onHotWordEvent", com.bravano.vvportal.microlib.event.HotWordEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCateItemClick", com.bravano.vvportal.microlib.cate.CateItemClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCateClick", com.bravano.vvportal.microlib.event.CateClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCateLevelTopListEvent", com.bravano.vvportal.microlib.CateLevelTopListEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onSearchClick", com.bravano.vvportal.microlib.event.SearchTapEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onSearchClick", com.bravano.vvportal.microlib.event.SearchSubmitEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("openItemDetail", com.bravano.vvportal.microlib.event.ItemDetailOpenEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.pay.ItemPaySuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onViewerPay", com.bravano.vvportal.event.ViewerPayEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onViewerLogin", com.bravano.vvportal.event.ViewerLoginEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onClickDetailSearch", com.bravano.vvportal.microlib.event.DetailSearchEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("openGroupDetail", com.bravano.vvportal.microlib.event.GroupDetailOpenEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("showPoint", com.bravano.vvportal.point.PointShowEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("showPoint", com.bravano.vvportal.point.ClosePointEvent.class, ThreadMode.MAIN),
		}));

        // onCourseExamContent and onRecordPullSuccess have no ThreadMode, so they use POSTING.
        // scrollHead and onHighlight run on the main thread. If a worker thread posts
        // RecordPullSuccessEvent, onRecordPullSuccess runs on that worker thread inside the post
        // call. HighlightEvent also reaches CourseDetailMenuFragment.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.CourseDetailFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onCourseExamContent", com.bravano.vvportal.event.CourseExamContentEvent.class),
		    new SubscriberMethodInfo("onRecordPullSuccess", com.bravano.vvportal.event.RecordPullSuccessEvent.class),
		    new SubscriberMethodInfo("scrollHead", com.bravano.vvportal.lesson.event.ScrollHeadEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onHighlight", com.bravano.vvportal.lesson.event.HighlightEvent.class, ThreadMode.MAIN),
		}));

        // RemoveCtlEvent is also handled by BookStoreActivity's removeAllCtl. One post calls both
        // handlers when both activities are registered.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.browser.BrowserActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("removeAllCtl", com.bravano.vvportal.multimedia.event.RemoveCtlEvent.class, ThreadMode.MAIN),
		}));

        // DatePickEvent is shared with EditInfoFragment's onDatePicked, so a date pick reaches
        // both when both are registered. CloseErrAlertEvent is listed only here.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.baby.BabyInitFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onDatePicked", com.bravano.vvportal.fragment.dialog.DatePickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("closeErrAlert", com.bravano.vvportal.baby.event.CloseErrAlertEvent.class, ThreadMode.MAIN),
		}));

        // These are the same two method names and event types as in SpecialDetailFragment.
        // DownloadProgressEvent also reaches MultimediaService. One progress post made off the
        // main thread therefore queues up to three separate main-thread calls, one for each
        // registered subscriber.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.multimedia.download.MultimediaDownloadFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onLessonDownloadOK", com.bravano.vvportal.download.event.DownloadProgressEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onBookDownloadEvent", com.bravano.vvportal.download.event.BookDownloadEvent.class, ThreadMode.MAIN),
		}));

        // openVipCenterEvent is listed for two unrelated event classes, OpenVipCenterEvent and
        // OpenVipCenterEventAlt, so two overloads must exist. This class takes the pay package's
        // PaySuccessEvent, not ItemPaySuccessEvent, so only posts of the former reach it unless one
        // type extends the other.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.fragment.PersonalFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onChildReturnClick", com.bravano.vvportal.event.PersonalChildReturnEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCloseAgreement", com.bravano.vvportal.fragment.AgreementEvents.CloseAgreementEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetBabyInfo", com.bravano.vvportal.baby.event.GetBabyInfoEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onBabyInfoChangeEvent", com.bravano.vvportal.baby.event.BabyInfoChangeEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("openVipCenterEvent", com.bravano.vvportal.vip.event.OpenVipCenterEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("openVipCenterEvent", com.bravano.vvportal.vip.OpenVipCenterEventAlt.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.pay.PaySuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetMessage", com.bravano.vvportal.remote.response.GetMessageEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetRechargeCoin", com.bravano.vvportal.recharge.GetRechargeCoinEvent.class, ThreadMode.MAIN),
		}));

        // onCreateMultiMediaSession is the only POSTING handler here; every other handler runs on
        // the main thread. CreateSessionEvent also reaches BookSetActivity, under the same name
        // and also with POSTING. A background post therefore runs both handlers on that background
        // thread. showPoint needs two overloads, one taking PointShowEvent and one taking
        // ClosePointEvent. OpenBookFinishEvent and NotOpenBookEvent are shared with
        // ViewerLoadingActivity, and RemoveCtlEvent is shared with BrowserActivity.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.activity.BookStoreActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onSpecialColumnClick", com.bravano.vvportal.event.SpecialColumnClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetWebUrlEntityResponse", com.bravano.vvportal.event.ServiceLoadedEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("finishViewOpenBook", com.bravano.vvportal.loading.event.OpenBookFinishEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("finishViewNotOpenBook", com.bravano.vvportal.loading.event.NotOpenBookEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onChannelSeriesMoreClick", com.bravano.vvportal.event.ChannelMoreEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onSpecialColumnDetailClick", com.bravano.vvportal.event.SpecialColumnCourseClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCourseItemClick", com.bravano.vvportal.event.CourseClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onAddBookDetail", com.bravano.vvportal.event.AddBookDetailEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onOpenClassroomBook", com.bravano.vvportal.event.OpenClassroomBookEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("addCourseContentFragment", com.bravano.vvportal.lesson.event.AddCourseContentEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onClassroomChoosed", com.bravano.vvportal.event.ClassroomChooseEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetRemoteBookInfo", com.bravano.vvportal.remote.response.GetRemoteBookInfoEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("showPoint", com.bravano.vvportal.point.PointShowEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("showPoint", com.bravano.vvportal.point.ClosePointEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("removeAllCtl", com.bravano.vvportal.multimedia.event.RemoveCtlEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCreateMediaCtl", com.bravano.vvportal.multimedia.event.CreateMediaCtlEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onDestroyMediaCtl", com.bravano.vvportal.multimedia.event.DestroyMediaCtlEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCreateMultiMediaSession", com.bravano.vvportal.multimedia.event.CreateSessionEvent.class),
		    new SubscriberMethodInfo("onDestroyMediaSessionAndCTLEvent", com.bravano.vvportal.multimedia.event.DestroySessionEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onDownloadErr", com.bravano.vvportal.download.event.DownloadErrEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("webSwitchMain", com.bravano.vvportal.personal.WebSwitchEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("webLogin", com.bravano.vvportal.personal.WebLoginEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onBabyGRShow", com.bravano.vvportal.baby.event.BabyGRShowEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onBabyAbilityShow", com.bravano.vvportal.baby.event.BabyAbilityShowEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onFavCardActivity", com.bravano.vvportal.event.FavCardActivityEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onFavSelectAction", com.bravano.vvportal.event.FavSelectActionEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onTrainingDetailClick", com.bravano.vvportal.training.event.TrainingClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onTrainingMoreClick", com.bravano.vvportal.training.event.TrainingMoreClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onTrainingMenuClick", com.bravano.vvportal.training.event.LessonClickEvent.class, ThreadMode.MAIN),
		}));

        // onRefreshPreMaterial and onRecordPullSuccess use POSTING. UnitDetailEvent is a different
        // type from the BookInfoEvent that CourseSelectFragment and CourseContentFragment handle.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.CourseDetailMenuFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onRefreshPreMaterial", com.bravano.vvportal.event.RefreshPreMaterialEvent.class),
		    new SubscriberMethodInfo("onRecordPullSuccess", com.bravano.vvportal.event.RecordPullSuccessEvent.class),
		    new SubscriberMethodInfo("onHighlight", com.bravano.vvportal.lesson.event.HighlightEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetBookInfo", com.bravano.vvportal.event.UnitDetailEvent.class, ThreadMode.MAIN),
		}));

        // GetMessageEvent also reaches PersonalFragment's onGetMessage. One post therefore updates
        // both when both are registered.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.fragment.IndependentMessageFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onGetMessage", com.bravano.vvportal.remote.response.GetMessageEvent.class, ThreadMode.MAIN),
		}));

        // RefreshHistoryEvent has only this handler in the index.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.microlib.search.MicroLibSearchFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onRefreshItemHistory", com.bravano.vvportal.microlib.event.RefreshHistoryEvent.class, ThreadMode.MAIN),
		}));

        // onContentReady here takes ContentReadyEvent. CourseCardFragment's onContentReady takes
        // CardContentReadyEvent, so a post of one type does not reach the other handler unless one
        // type extends the other.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.ppt.CoursePPTContentFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onContentReady", com.bravano.vvportal.lesson.event.ContentReadyEvent.class, ThreadMode.MAIN),
		}));

        // SearchFinishEvent also reaches DictSearchFragment's onSearchFinish, so both react to one
        // finished search when both are registered. AdvSearchEvent is listed only here.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.dict.search.DictSearchAdvFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onSearchFinish", com.bravano.vvportal.dict.event.SearchFinishEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onShowAdvSearch", com.bravano.vvportal.dict.event.AdvSearchEvent.class, ThreadMode.MAIN),
		}));

        // DictTitleEvent, DictJumpWordEvent and DictPopWordEvent each have this single handler.
        // DictTitleEvent is a separate type from the DictTitleClickEvent that DictActivity
        // handles.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.dict.interpret.DictInterpretFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onTitleUpdate", com.bravano.vvportal.dict.event.DictTitleEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onJumpWord", com.bravano.vvportal.dict.event.DictJumpWordEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPopWord", com.bravano.vvportal.dict.event.DictPopWordEvent.class, ThreadMode.MAIN),
		}));

        // onRecordPullSuccess carries no thread mode, so it runs on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.epubx.activity.EPubXActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onRecordPullSuccess", com.bravano.vvportal.event.RecordPullSuccessEvent.class),
		}));

        // onJoinSuccess here takes JoinSuccessEvent from the event package.
        // CourseClassroomRegFragment's onJoinSuccess takes ClassroomJoinSuccessEvent from the
        // lesson package, so a post of one type does not reach the other class. BabyInitEvent also
        // reaches LoginFragment.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.activity.BaseShelfActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onBabyInit", com.bravano.vvportal.baby.event.BabyInitEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onForceLoginEvent", com.bravano.vvportal.login.event.ForceLoginEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onQRERREvent", com.bravano.vvportal.event.QRErrEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onQRSpecEvent", com.bravano.vvportal.event.QRSpecEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onRecordPostEvent", com.bravano.vvportal.event.RecordPostEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onQRStuffEvent", com.bravano.vvportal.event.QRStuffEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onJoinSuccess", com.bravano.vvportal.event.JoinSuccessEvent.class, ThreadMode.MAIN),
		}));

        // onRecordPullSuccess carries no thread mode, so it runs on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.pdf.BookActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onRecordPullSuccess", com.bravano.vvportal.event.RecordPullSuccessEvent.class),
		}));

        // GetCodeResponseEvent, BindPNResponseEvent and VerifyResponseEvent go only to this
        // fragment, and each handler runs on the main thread.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.login.RegisterOneFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onGetCodeResponse", com.bravano.vvportal.login.event.GetCodeResponseEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onBindPNResponse", com.bravano.vvportal.login.event.BindPNResponseEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onVerifyResponse", com.bravano.vvportal.login.event.VerifyResponseEvent.class, ThreadMode.MAIN),
		}));

        // onSpeedUpdate shares SpeedChangedEvent with MultimediaVideoFragment and
        // MultimediaService, and all three run it on the main thread. onRecordPullSuccess has no
        // ThreadMode, so it uses POSTING, like every other RecordPullSuccessEvent handler in this
        // index.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.multimedia.MultimediaActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onSpeedUpdate", com.bravano.vvportal.multimedia.event.SpeedChangedEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onRecordPullSuccess", com.bravano.vvportal.event.RecordPullSuccessEvent.class),
		}));

        // ExamExitEvent also reaches CourseSelectPageFragment and CourseSelectFragment, all under
        // onExamExit. Every listed handler has priority 0, so priority puts none of them ahead of
        // the others.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.CourseDetailIntroFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onExamExit", com.bravano.vvportal.event.ExamExitEvent.class, ThreadMode.MAIN),
		}));

        // Both events here also reach PersonalFragment under the same method names. A change to
        // baby info therefore calls handlers in both fragments when both are registered.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.fragment.RecommendFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onBabyInfoChangeEvent", com.bravano.vvportal.baby.event.BabyInfoChangeEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetBabyInfo", com.bravano.vvportal.baby.event.GetBabyInfoEvent.class, ThreadMode.MAIN),
		}));

        // BookChangeEvent, ServiceConnectedEvent, ServiceDisconnectedEvent and RefreshViewEvent
        // each appear only in this entry. All four handlers run on the main thread.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.multimedia.video.MultimediaCtlFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onBookChange", com.bravano.vvportal.multimedia.event.BookChangeEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onServiceConnected", com.bravano.vvportal.multimedia.event.ServiceConnectedEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onServiceDisconnected", com.bravano.vvportal.multimedia.event.ServiceDisconnectedEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("refreshView", com.bravano.vvportal.multimedia.event.RefreshViewEvent.class, ThreadMode.MAIN),
		}));

        // SearchFinishEvent is shared with DictSearchAdvFragment, and BookRefreshEvent is shared
        // with DictActivity's onRefreshBookOver. DictInterpretReturnEvent has only this handler.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.dict.search.DictSearchFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onSearchFinish", com.bravano.vvportal.dict.event.SearchFinishEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onInterpretReturn", com.bravano.vvportal.dict.event.DictInterpretReturnEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onRefreshBookOver", com.bravano.vvportal.dict.event.BookRefreshEvent.class, ThreadMode.MAIN),
		}));

        // onFavDetail is listed for FavDetailEvent and FavDetailEventAlt and needs one overload
        // per type. ItemPaySuccessEvent and BookRefreshEvent are also delivered to other subscribers
        // in this index.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.dict.DictActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onSearchLimit", com.bravano.vvportal.dict.event.PeriodExpiredEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onSearchLimitToBuy", com.bravano.vvportal.dict.event.SearchLimitBuyEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.pay.ItemPaySuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onRefreshBookOver", com.bravano.vvportal.dict.event.BookRefreshEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onFavDetail", com.bravano.vvportal.dict.event.FavDetailEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onFavDetail", com.bravano.vvportal.dict.event.FavDetailEventAlt.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onFavClick", com.bravano.vvportal.dict.event.FavClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPersonalClick", com.bravano.vvportal.dict.event.PersonalClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("openSearchFragment", com.bravano.vvportal.dict.event.DictTitleClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("openInterpretFragment", com.bravano.vvportal.dict.event.DictFavShowInfoEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onInterpretTitleClick", com.bravano.vvportal.dict.event.DictCloseEvent.class, ThreadMode.MAIN),
		}));

        // APCloseEvent has this single handler, which runs on the main thread.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.splash.WelcomeActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onAPClose", com.bravano.vvportal.event.APCloseEvent.class, ThreadMode.MAIN),
		}));

        // onRecordPullSuccess uses POSTING, and the remaining handlers use MAIN. onSelectUnitClick
        // takes ExamPlayEvent, so the declared method must take exactly that type. BookInfoEvent
        // also reaches CourseContentFragment's onGetBookInfo. ItemPaySuccessEvent, ExamExitEvent
        // and LoginNotifyEvent each reach several other subscribers listed here.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.card.CourseSelectFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onRecordPullSuccess", com.bravano.vvportal.event.RecordPullSuccessEvent.class),
		    new SubscriberMethodInfo("onExamExit", com.bravano.vvportal.event.ExamExitEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.pay.ItemPaySuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onNotifyLogin", com.bravano.vvportal.multimedia.event.LoginNotifyEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetBookInfo", com.bravano.vvportal.event.BookInfoEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onCourseMenuReturnClick", com.bravano.vvportal.lesson.event.CourseMenuReturnEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onSelectUnitClick", com.bravano.vvportal.lesson.event.ExamPlayEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onOpenNextLesson", com.bravano.vvportal.lesson.event.NextLessonEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onOpenCardAct", com.bravano.vvportal.lesson.event.CardOpenEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onContinueClickEvent", com.bravano.vvportal.event.ContinueClickEvent.class, ThreadMode.MAIN),
		}));

        // NewsPraiseEvent is listed only for this fragment.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.fragment.WebUrlFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onNewsPraise", com.bravano.vvportal.event.NewsPraiseEvent.class, ThreadMode.MAIN),
		}));

        // LoginResponseEvent also reaches LoginFragment's onLoginResponse, so both handle the same
        // response when both are registered. ChangePWDResponseEvent has only this handler.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.login.RegisterTwoFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onLoginResponse", com.bravano.vvportal.login.event.LoginResponseEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onChangePWDResponse", com.bravano.vvportal.login.event.ChangePWDResponseEvent.class, ThreadMode.MAIN),
		}));

        // SpeedChangedEvent is shared with MultimediaActivity and MultimediaService.
        // SpeedCloseEvent comes from the playback package and is listed only here.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.multimedia.video.MultimediaVideoFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onSpeedUpdate", com.bravano.vvportal.multimedia.event.SpeedChangedEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onSpeedClose", com.bravano.vvportal.multimedia.playback.SpeedCloseEvent.class, ThreadMode.MAIN),
		}));

        // These five card events reach only this class. onContentReady takes
        // CardContentReadyEvent, a separate type from the ContentReadyEvent handled by
        // CoursePPTContentFragment.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.card.CourseCardFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onContentReady", com.bravano.vvportal.lesson.event.CardContentReadyEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onPageSelect", com.bravano.vvportal.lesson.event.CardPageSelectEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onWebPageStateChange", com.bravano.vvportal.lesson.event.WebPageStateEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onTurnClick", com.bravano.vvportal.lesson.event.TurnClickEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onBtnClick", com.bravano.vvportal.course.ui.card.CourseCardButtonEvent.class, ThreadMode.MAIN),
		}));

        // This is one of the onPaySuccess handlers for ItemPaySuccessEvent. A single item payment
        // post reaches it along with every other registered subscriber that lists that type.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.fragment.PayResultFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.pay.ItemPaySuccessEvent.class, ThreadMode.MAIN),
		}));

        // CheckFavStatusEvent, ShowErrToastEvent, DelCollectEvent and SaveCollectEvent are each
        // listed only for this activity.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.card.CourseCardActivity.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onCheckFavStatus", com.bravano.vvportal.lesson.event.CheckFavStatusEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onShowErrToast", com.bravano.vvportal.lesson.event.ShowErrToastEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onDelCollectEvent", com.bravano.vvportal.lesson.event.DelCollectEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onSaveCollectEvent", com.bravano.vvportal.lesson.event.SaveCollectEvent.class, ThreadMode.MAIN),
		}));

        // onViewerPay here takes ItemPaySuccessEvent. The method name and event type must both match
        // the fragment's declaration as written, whatever the name suggests.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.CourseContentFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onViewerPay", com.bravano.vvportal.pay.ItemPaySuccessEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onGetBookInfo", com.bravano.vvportal.event.BookInfoEvent.class, ThreadMode.MAIN),
		}));

        // VipPaySuccessEvent also reaches BaseDetailFragment's onPaySuccess. ItemPaySuccessEvent
        // and PaySuccessEvent are separate types and do not reach this handler unless they extend
        // it.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.vip.VIPFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onPaySuccess", com.bravano.vvportal.vip.event.VipPaySuccessEvent.class, ThreadMode.MAIN),
		}));

        // All four handlers use MAIN, so even in this service each one is queued to the main
        // thread when posted from elsewhere. LoginNotifyEvent and LoginCancelEvent are shared with
        // CourseClassroomRegFragment. DownloadProgressEvent is shared with SpecialDetailFragment
        // and MultimediaDownloadFragment.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.multimedia.playback.MultimediaService.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onNotifyLogin", com.bravano.vvportal.multimedia.event.LoginNotifyEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("loginCancel", com.bravano.vvportal.login.event.LoginCancelEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onLessonDownloadOK", com.bravano.vvportal.download.event.DownloadProgressEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onSpeedUpdate", com.bravano.vvportal.multimedia.event.SpeedChangedEvent.class, ThreadMode.MAIN),
		}));

        // This is the last entry the static block puts in the map. ClassroomInfoGetEvent appears
        // only here. onJoinSuccess takes ClassroomJoinSuccessEvent, not the JoinSuccessEvent
        // handled by BaseShelfActivity.
        putIndex(new SimpleSubscriberInfo(com.bravano.vvportal.course.ui.CourseClassroomRegFragment.class, true, new SubscriberMethodInfo[]{
		    new SubscriberMethodInfo("onClassroomInfoGet", com.bravano.vvportal.lesson.event.ClassroomInfoGetEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onNotifyLogin", com.bravano.vvportal.multimedia.event.LoginNotifyEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("loginCancel", com.bravano.vvportal.login.event.LoginCancelEvent.class, ThreadMode.MAIN),
		    new SubscriberMethodInfo("onJoinSuccess", com.bravano.vvportal.lesson.event.ClassroomJoinSuccessEvent.class, ThreadMode.MAIN),
		}));

    }

    /**
     * Stores one subscriber's info under the class that the info itself reports, so the key and
     * the SimpleSubscriberInfo cannot disagree. HashMap.put replaces any earlier value, so a
     * second call for the same class would drop the first entry's handlers. Each class is put once
     * in the static block above.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this with one class at a time while it collects handlers for an object passed
     * to register. For example, registering a CourseSelectFragment gets back that entry, and
     * EventBus builds its handler methods from it.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup matches only an exact Class key, so the result depends on the runtime class
        // asked for and not on what it extends.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A match returns the info built in the static block, with its listed handlers and thread
        // modes.
        if (info != null) {
            return info;
        } else {
            // A class with no entry, such as an unlisted subclass, gives null. For that class
            // EventBus then scans the @Subscribe annotations by reflection, instead of using this
            // table.
            return null;
        }
    }
}
