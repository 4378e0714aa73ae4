/*
 * Routes service links either into BrowserActivity, to another app through an implicit intent, or
 * to the dialer, mail or SMS apps, and records service use along the way. The open methods funnel
 * into openServiceUrlInternal. It records a recent item, checks the network, and then calls
 * dispatchUrl, which appends query parameters via buildServiceUrl and picks the target. Visit
 * reporting runs on the application executor: NetworkUtils.reportServiceVisit calls back into
 * fetchAndPostEvent, which parses a BookEvent from the database and posts it on EventBus. State is
 * shared through BaseApplication.instance: the current user, appInfo settings, the bookEvent
 * handed to BrowserActivity and the externalAppOpened flag. An id or type of -1 means "no service"
 * throughout.
 */
package com.bravano.vvportal.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseActivity;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.dao.recent.RecentItemDao;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.event.ServiceLoadedEvent;
import com.bravano.vvportal.event.NewsPraiseEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.record.RecentItem;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView
 */
public class BrowserLauncher {

    /**
     * 构建服务URL， 需要添加的参数及跳转schema
     */
    public static String buildServiceUrl(String url, int serviceId, int userId) {
        //跳转scheme
        String params = "userId=" + userId + "&scheme=" + BaseApplication.instance.getString(R.string.app_scheme);

        if (serviceId == -1)
            return url.contains("?") ? url + "&" + params : url + "?" + params;

        // 服务
        params = "serviceId=" + serviceId + "&" + params;

        return url.contains("?") ? url + "&" + params : url + "?" + params;
    }

    /**
     * Reports a visit without navigation, so a successful report ends in a NewsPraiseEvent
     * carrying only the parsed event's id.
     */
    static void syncServiceRecord(final int serviceId, final int serviceType) {
        syncServiceRecordMode(serviceId, serviceType, false);
    }

    private static void syncServiceRecordMode(final int serviceId, final int serviceType, final boolean isNeedNavi) {
        syncServiceRecordWithCallback(serviceId, serviceType, isNeedNavi, null, null);
    }

    /**
     * Does nothing when no user is logged in. Otherwise it starts the visit report on the
     * executor, and any exception thrown while starting it is logged. On success the callback
     * hands the returned url to fetchAndPostEvent together with the navigation flag, course and
     * chapter. Errors from the report itself are ignored.
     */
    private static void syncServiceRecordWithCallback(final int serviceId, final int serviceType, final boolean isNeedNavi, final CourseInfo courseInfo, final Chapter chapter) {
        final BaseApplication application = BaseApplication.instance;
        if (application.getCurrentUser() == null) return;

        final int userId = application.getCurrentUser().id;

        application.executor.execute(() -> {
            try {
                final PayCallback callback = new PayCallback() {
                    @Override
                    public void onResponse(String url, Map<String, String> obj) {
                        // 获取图书信息
                        fetchAndPostEvent(url, userId, isNeedNavi, courseInfo, chapter);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                };

                // 上报服务访问记录
                NetworkUtils.reportServiceVisit(application.getCurrentUser().id, serviceId, serviceType, callback);

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * A null or empty uri is ignored. Otherwise the uri is opened with ACTION_VIEW only if some
     * app can handle it, and the caller is not told whether one did.
     */
    public static void openUri(final Context context, final String uri) {
        if (TextUtils.isEmpty(uri)) return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        startIntentSafely(context, intent);
    }

    /**
     * The event is passed along so BrowserActivity can read it from BaseApplication.bookEvent once
     * the launch goes in-app.
     */
    public static void openServiceItem(BaseActivity activity, BookEvent event) {
        openServiceUrlInternal(activity, event.url, event.id, event.type, event);
    }

    /**
     * An id and type of -1 mean that no recent item is stored, no serviceId parameter is added and
     * no visit is synced.
     */
    public static void openServiceUrl(BaseActivity activity, String url) {
        openServiceUrlInternal(activity, url, -1, -1, null);
    }

    // 服务
    public static void openServiceUrlWithIds(BaseActivity activity, String url, int id, int type) {
        openServiceUrlInternal(activity, url, id, type, null);
    }

    // 服务章节播放
    public static void openServiceUrlWithCallback(final BaseActivity activity, final String url, final int id, final int type, final CourseInfo courseInfo,  final Chapter chapter) {
        // Only reports the visit, with navigation on, so a parsed BookEvent comes back as a
        // ServiceLoadedEvent carrying courseInfo and chapter. An empty url shows the same network
        // error as being offline.
        if (!NetworkUtils.isNetworkAvailable() || TextUtils.isEmpty(url)) {
            activity.showNetworkError();
            return;
        }

        if (id != -1 && type != -1) {
            syncServiceRecordWithCallback(id, type, true, courseInfo, chapter);
        }
    }

    /**
     * The recent item is stored before the network check, so it is recorded even offline. A false
     * result from dispatchUrl shows the toast; that happens when no user is logged in or no app
     * can handle the resulting intent.
     */
    private static void openServiceUrlInternal(BaseActivity activity, String url, int id, int type, BookEvent event) {
        // 上传最近使用
        uploadRecentItems(id, type);

        // 检查网络
        if (!NetworkUtils.isNetworkAvailable() || TextUtils.isEmpty(url)) {
            activity.showNetworkError();
            return;
        }

        // 处理跳转
        if (!dispatchUrl(activity, url, id, type, event))
            activity.showToastRes(R.string.sts_14021);
    }

    /**
     * resolveActivity returns null when no installed app handles the intent. In that case nothing
     * starts, false is returned, and externalAppOpened is set only when an activity is actually
     * started.
     */
    public static boolean startIntentSafely(Context c, Intent i) {
        if (i.resolveActivity(c.getPackageManager()) != null) {
            c.startActivity(i);
            BaseApplication.instance.externalAppOpened = true;
            return true;
        }
        return false;
    }

    /**
     * Prefixes are tested in order. tel: and mailto: keep the url unchanged as data, and sms: is
     * rewritten. Anything else needs a logged-in user and gets the extra parameters. It then opens
     * in BrowserActivity when it is http(s) and browserMode is not 2; otherwise it syncs the visit
     * and is opened with ACTION_VIEW.
     */
    private static boolean dispatchUrl(Context context, String url, int id, int type, BookEvent event) {
        if (TextUtils.isEmpty(url)) return false;

        Intent intent = new Intent();
        if (url.startsWith("tel:")) {
            // 拨打电话
            intent.setAction(Intent.ACTION_DIAL);
        } else if (url.startsWith("mailto:")) {
            // 发送邮件
            intent.setAction(Intent.ACTION_SENDTO);
        } else if (url.startsWith("sms:")) {
            // 发送短信
            intent.setAction(Intent.ACTION_SENDTO);
            // Keeps everything after the first colon, so "sms:12345" becomes "smsto:12345".
            String num = "smsto:" + url.substring(url.indexOf(":") + 1);
            intent.setData(Uri.parse(num));
            return startIntentSafely(context, intent);
        } else {
            // Without a user there is no userId for the parameters, so dispatch fails and the
            // caller shows its toast.
            if (BaseApplication.instance.getCurrentUser() == null) return false;

            // 拼接参数
            url = buildServiceUrl(url, id, BaseApplication.instance.getCurrentUser().id);

            // 跳转URL，如果是http或https则跳转自定义浏览器
            if (BaseApplication.instance.appInfo.browserMode != 2 && (url.startsWith("http://") || url.startsWith("https://"))){
                // Returns true without checking whether the activity resolves, since
                // BrowserActivity is named explicitly.
                startBrowserActivity(context, url, id, type, event);
                return true;
            } else {
                // 非标准链接启动系统浏览器
                syncServiceIfAllowed(id, type);
                // This branch also covers http(s) links when browserMode is 2, so they leave the
                // app with the parameters already appended.
                intent.setAction(Intent.ACTION_VIEW);
            }
        }
        // Reached by tel:, mailto: and the external-view branch; sms: returns earlier with its
        // rewritten data.
        intent.setData(Uri.parse(url));
        return startIntentSafely(context, intent);
    }

    private static void syncServiceIfAllowed(final int id, final int type) {
        // Skips the sync offline or when either id or type is -1.
        if (NetworkUtils.isNetworkAvailable() && id != -1 && type != -1) syncServiceRecord(id, type);
    }

    /**
     * The event travels through BaseApplication.bookEvent rather than the intent, so each launch
     * overwrites it, with null when none is given. KEY_BV is the current time in whole seconds as
     * a string.
     */
    public static void startBrowserActivity(Context activity, String target, int id, int type, BookEvent event) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("SERVICE_URL", target);
        intent.putExtra("SERVICE_ID", id);
        intent.putExtra("SERVICE_TYPE", type);
        BaseApplication.instance.bookEvent = event;
        intent.putExtra("KEY_BV", String.valueOf(System.currentTimeMillis() / 1000L));
        activity.startActivity(intent);
    }

    /**
     * Same extras as startBrowserActivity, plus KEY_BABY_STATUS set to true.
     */
    public static void startBrowserActivityBabyStatus(Context activity, String target, int id, int type, BookEvent event) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("SERVICE_URL", target);
        intent.putExtra("SERVICE_ID", id);
        intent.putExtra("SERVICE_TYPE", type);
        BaseApplication.instance.bookEvent = event;
        intent.putExtra("KEY_BABY_STATUS", true);
        intent.putExtra("KEY_BV", String.valueOf(System.currentTimeMillis() / 1000L));
        activity.startActivity(intent);
    }

    /**
     * 从url中解析BookEvent
     */
    private static void fetchAndPostEvent(final String url, final int userId, final boolean isNeedNavi, final CourseInfo courseInfo, final Chapter chapter) {
        // Runs on the executor with its own database session. The close in finally keeps each open
        // paired with a close even when parsing throws.
        BaseApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                BookEvent event = BookInfoParser.parseServiceItem(session, url, userId);

                if (event != null) {
                    // With navigation, the course and chapter are attached and ServiceLoadedEvent
                    // is posted. Otherwise only the id goes out through NewsPraiseEvent. A
                    // null event posts nothing.
                    if (isNeedNavi) {
                        event.course = courseInfo;
                        event.chapter = chapter;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ServiceLoadedEvent(event, courseInfo, chapter));
                    } else {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new NewsPraiseEvent(event.id));
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Skipped when recent recording is disabled or the id or type is -1. Each call inserts one row
     * and then reads every stored row. Once there are 10 or more, all of them are sent as a JSON
     * array of {"userId","itemType","itemId"} objects, but only while the network is available.
     */
    @SuppressLint("CheckResult")
    private static void uploadRecentItems(final int id, final int type) {
        if (!BaseApplication.instance.appInfo.isRecentRecordEnabled()) return;
        if (id == -1 || type == -1) return;

        BaseApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                RecentItem recentItem = new RecentItem(BaseApplication.instance.getCurrentUser().id, id, type);
                RecentItemDao.getInstance().insert(session, recentItem);

                List<RecentItem> list = RecentItemDao.getInstance().findAll(session);
                // 记录达到10条时上传
                if (list.size() >= 10) {
                    JSONArray jsonArray = new JSONArray();
                    for (RecentItem item : list) {
                        JSONObject jsonObject = new JSONObject();
                        // userId
                        jsonObject.put("userId", item.userId);
                        // type
                        jsonObject.put("itemType", item.itemType);
                        // id
                        jsonObject.put("itemId", item.itemId);
                        jsonArray.put(jsonObject);
                    }
                    // 上传
                    if (NetworkUtils.isNetworkAvailable())
                        NetworkUtils.postRecentItems(jsonArray.toString())
                                .subscribe((tuple2, throwable) -> {
                                    // On failure tuple2 is null and the throwable is not used, so
                                    // only a successful result is parsed. The callback does not
                                    // use the session, so closing the database in finally does not
                                    // affect it.
                                    if (tuple2 != null) {
                                        try {
                                            BookInfoParser.parseRecentResult(tuple2);
                                        } catch (JSONException | IOException e) {
                                            ErrorLogger.log(e);
                                        }
                                    }
                                });
                }
            } catch (Exception e) {
                // Insert, query or JSON failures are only printed here, not passed to ErrorLogger.
                e.printStackTrace();
                // 保存失败
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }
}
