package com.bravano.vvportal.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;


import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.browser.BrowserActivity;
import com.bravano.vvportal.browser.BrowserLauncher;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.dao.UserDbHelper;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.pay.PayTestBase;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.store.BookSetHomeTest;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The in-app browser: news pages with their like, share and page script bridge, the page's music bar, and where urls go (app links to the app). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends MediaTestBase {

    /** The book-set home the news was opened from. */
    BookSetActivity home;

    /** The news item with this title, tapped in the book-set home's news column: the browser it opens. */
    BrowserActivity openNews(String title) throws Exception {
        home = BookSetHomeTest.home();
        tap(BookSetHomeTest.newsColumn(home), title);
        return (BrowserActivity) follow();
    }

    @Test
    public void newsPageWithLikeAndBridge() throws Exception {
        BrowserActivity browser = openNews("新学期阅读计划");
        int user = BaseApplication.instance.getCurrentUser().id;
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.container_webview_browser)).getChildAt(0);
        assertEquals(ServerConfig.serverUrl + "news/1?serviceId=1&userId=" + user + "&scheme=" + string(R.string.app_scheme),
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, browser.findViewById(R.id.container_bgm_service).getVisibility());

        // a like counts once
        View up = browser.findViewById(R.id.btn_service_up);
        assertEquals(View.VISIBLE, up.getVisibility());
        tap(up);
        assertFalse(up.isClickable());
        assertTrue(UserDbHelper.isUp(1, 1, 0));

        // the page's script closes the page (WebView calls it on its own thread)
        Object bridge = shadowOf(web).getJavascriptInterface("CourseWebInterface");
        Method close = bridge.getClass().getMethod("closeWebPage");
        close.setAccessible(true);
        Thread script = new Thread(() -> {
            try {
                close.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e.getCause());
            }
        });
        script.start();
        script.join();
        settle();
        assertTrue(browser.isFinishing());
    }

    /** The news tells of a book, which its share button sells: the order is made, and paid the book is the user's. */
    @Test
    public void newsShareSellsTheBookItTellsOf() throws Exception {
        BrowserActivity browser = openNews("新学期阅读计划");
        FragmentManager fm = browser.getSupportFragmentManager();
        List<Intent> orders = PayTestBase.listen("PAY_BC_GET_ORDER_INFO_SUCCESS", "PAY_BC_GET_ORDER_INFO_FAIL");
        tap(browser.findViewById(R.id.btn_service_share));
        View dialog = PayTestBase.payDialog(fm);
        assertEquals("西游记", text(dialog, R.id.tv_pay_item_name));
        tap(dialog.findViewById(R.id.tv_pay_guest_buy));
        waitFor(() -> !orders.isEmpty());
        assertEquals("PAY_BC_GET_ORDER_INFO_SUCCESS", orders.get(0).getAction());
        PayEntity order = PayTestBase.entity(orders.get(0));
        assertEquals(102, order.itemId);
        serverRule.server.markPaid(order.orderNo);
        BroadcastHelper.send(new Intent("PAY_BC_PAY_SUCCESS").putExtra("KEY_PAY_ENTITY", order));
        waitFor(() -> string(R.string.sts_13027).equals(toast()));
        assertEquals(string(R.string.sts_13027), toast());
        assertTrue(NetworkUtils.call("user/purchases", NetworkUtils.params()).blockingGet().first.contains("\"itemId\":102"));
    }

    @Test
    public void musicBarPlaysThePageMusic() throws Exception {
        BrowserActivity browser = openNews("口语课程上线");
        assertEquals(View.VISIBLE, browser.findViewById(R.id.container_bgm_service).getVisibility());
        assertEquals("背景音乐", text(browser.getWindow().getDecorView(), R.id.tv_service_playback_title));
        tap(browser.findViewById(R.id.btn_service_bgm_stop));
        settle();
        assertTrue(MultimediaService.isBgmMode());
        assertTrue(MultimediaService.isPlaying());
        assertTrue(service.get().isBgmPrepared());
        tap(browser.findViewById(R.id.btn_service_bgm_stop));
        assertFalse(MultimediaService.isPlaying());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.btn_service_bgm_playing).getVisibility());
    }

    /**
     * A tapped link of the app's scheme leaves the browser for the app's own activity for such links,
     * the launcher, which hands it on to the running main screen; that opens the course it names.
     * The course plays; the news opened again shows it in the browser's mini player.
     */
    @Test
    public void anAppLinkOnAPageOpensItsCourseWhichPlaysOnInTheBrowser() throws Exception {
        BrowserActivity browser = openNews("新学期阅读计划");
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.container_webview_browser)).getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, string(R.string.app_scheme) + "://course?id=106");
        assertTrue(browser.isFinishing());
        Intent link = shadowOf(browser).getNextStartedActivity();
        ResolveInfo found = browser.getPackageManager().resolveActivity(link, 0);
        Intent next = AppStart.launch(new Intent(link).setClassName(browser, found.activityInfo.name));
        assertEquals(BookSetActivity.class.getName(), next.getComponent().getClassName());
        AppStart.screen.pause().newIntent(next).resume();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(home).peekNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(106, opened.getIntExtra("KEY_BOOK_ID", 0));

        open(shadowOf(home).getNextStartedActivity(), MultimediaActivity.class);
        back();
        tap(home.getSupportFragmentManager().findFragmentByTag("FRAG_WEB_URL_DETAIL").requireView(), "新学期阅读计划");
        View bar = follow().findViewById(R.id.frag_container_media_ctl_book_store);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("小星星", text(bar, R.id.mcf_tv_title));
        assertFalse(MultimediaService.isBgmMode());
        tap(bar.findViewById(R.id.mcf_btn_play));
        assertFalse(MultimediaService.isPlaying());
    }

    @Test
    public void launcherSendsEachUrlWhereItGoes() throws Exception {
        BaseActivity home = startApp();
        int user = BaseApplication.instance.getCurrentUser().id;
        // web pages open in the app's browser, with the user and the way back
        BrowserLauncher.openServiceUrl(home, "http://127.0.0.1/a?x=1");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a?x=1&userId=" + user + "&scheme=" + string(R.string.app_scheme), next.getStringExtra("SERVICE_URL"));

        // text messages go to the messaging app as smsto; with no app for them a toast says so
        BrowserLauncher.openServiceUrl(home, "sms:10086");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(string(R.string.sts_14021), toast());
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.sms";
        app.activityInfo.name = "com.example.sms.Send";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.sms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086")), app);
        BrowserLauncher.openServiceUrl(home, "sms:10086");
        assertEquals(Uri.parse("smsto:10086"), shadowOf(home).getNextStartedActivity().getData());
    }
}
