package com.bravano.vvportal.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.QRCodeActivity;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.network.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A classroom's QR code scanned on the book-set home: the registration page finds the classroom
 * through the pages its hidden web view follows, a guest logs in and the reader joins the class.
 * Robolectric's web view does not navigate: the test follows the server's pages for it, handing
 * each page's link to the view's client as a web view does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClassroomRegTest.LoadingWebView.class)
public class ClassroomRegTest extends AppTestBase {

    /** Web views by the url they were last asked to load. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        static final Map<String, WebView> loaded = new HashMap<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.put(url, (WebView) realView);
            super.loadUrl(url);
        }
    }

    /** What a web view at the page goes on to: the page's link. */
    private static void follow(WebView view, String page) throws Exception {
        try (InputStream in = new URL(page).openStream()) {
            Matcher link = Pattern.compile("location\\.replace\\(\"([^\"]+)\"\\)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue("no link on " + page, link.find());
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1));
        }
    }

    @Test
    public void aScannedClassroomIsJoinedAfterLoggingIn() throws Exception {
        LoadingWebView.loaded.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BookSetActivity home = (BookSetActivity) startApp();
        FragmentManager fm = home.getSupportFragmentManager();
        tap(home.findViewById(R.id.btn_stb_scan));
        settle();
        Intent scanner = shadowOf(home).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), scanner.getComponent().getClassName());
        String qr = ServerConfig.serverUrl + "classroom/601?type=1";
        shadowOf(home).receiveResult(scanner, 2, new Intent().putExtra("data", qr));
        fm.executePendingTransactions();
        View reg = fm.findFragmentByTag("FRAG_CLASSROOM_REG").getView();

        // the hidden web view is on the scanned page; the pages lead it to the classroom's info
        WebView hidden = LoadingWebView.loaded.get(qr);
        assertNotNull(hidden);
        follow(hidden, qr);
        String second = ServerConfig.serverUrl + "classroom/601/reg?type=1";
        assertSame(hidden, LoadingWebView.loaded.get(second));
        follow(hidden, second);
        waitFor(() -> "三年级二班".equals(text(reg, R.id.tv_classroom_class_name)));
        assertEquals("三年级二班", text(reg, R.id.tv_classroom_class_name));
        assertEquals(string(R.string.s0086), text(reg, R.id.btn_classroom_reg));

        // a guest logs in first; then the form joins the class
        tap(reg.findViewById(R.id.btn_classroom_reg));
        signInOnTheLoginDialog(fm);
        waitFor(() -> string(R.string.s0082).equals(text(reg, R.id.btn_classroom_reg)));
        assertEquals(string(R.string.s0082), text(reg, R.id.btn_classroom_reg));
        ((EditText) reg.findViewById(R.id.et_classroom_reg)).setText("2023001");
        ((EditText) reg.findViewById(R.id.et_classroom_reg_name)).setText("小明");
        tap(reg.findViewById(R.id.btn_classroom_reg));
        waitFor(() -> string(R.string.s0083).equals(toast()));
        assertEquals(string(R.string.s0083), toast());
        String info = NetworkUtils.call("classroom/info", NetworkUtils.params("userId", BaseApplication.instance.getCurrentUser().id)).blockingGet().first;
        assertTrue(info.contains("\"joined\":1"));
    }
}
