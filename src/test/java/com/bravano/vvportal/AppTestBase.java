package com.bravano.vvportal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.database.ADDatabase;
import com.bravano.vvportal.database.BaseDatabase;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.database.StorageReset;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.dict.content.DatabaseDictContent;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.network.ApiRequest;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.record.RecordDatabase;
import com.bravano.vvportal.util.ClickGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The job tests' common ground: the server stand-in, the app started to its main screen, taps, toasts. */
public abstract class AppTestBase {
    @Rule(order = 0) public EventBusReset eventBusReset = new EventBusReset();
    @Rule(order = 1) public ServerRule serverRule = new ServerRule();
    /** The app's database singletons outlive it: closed after each test, for the next test's app. */
    @Rule(order = 2) public StorageReset storage = new StorageReset(DbManager.class, DatabaseHelper.class, BaseDatabase.class,
            CourseCardDatabase.class, ADDatabase.class, StatisticDatabase.class, ClassroomDatabase.class, RecordDatabase.class,
            DatabaseDictContent.class, DatabaseDictMain.class, ProgressRecordStore.class);

    /**
     * Static state outlives the test's app: its session token, the book its viewer showed, the
     * player's session (a media book the loader opened, a page's music), the receivers of its
     * screens (in-process broadcasts), and the count and orientation of its started screens.
     */
    @Before
    @After
    public void forgetTheApp() throws Exception {
        ApiRequest.setToken("");
        BookActivity.currentCourse = null;
        BookActivity.currentChapter = null;
        MultimediaService.exitBgmMode();
        MultimediaService.setBgmUrl(null);
        MultimediaService.releaseSession();
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field started = BaseStatActivity.class.getDeclaredField("activeCount");
        started.setAccessible(true);
        started.set(null, 0);
        Field orientation = BaseStatActivity.class.getDeclaredField("lastOrientation");
        orientation.setAccessible(true);
        orientation.set(null, -1);
    }

    /** The app started afresh up to its main screen. */
    public static BaseActivity startApp() throws Exception {
        BaseActivity screen = (BaseActivity) AppStart.start(RuntimeEnvironment.getApplication(), "com.bravano.vvportal.splash.WelcomeActivity");
        // the repeat-tap guard starts afresh on a new screen (its clock is this test's)
        ClickGuard.onTouchDown(screen);
        return screen;
    }

    /** Signs in as the test member on the login dialog that is open; the answer comes later. */
    public static void signInOnTheLoginDialog(FragmentManager fm) throws InterruptedException {
        waitFor(() -> fm.findFragmentByTag("FRAG_LOGIN_DIALOG") != null && fm.findFragmentByTag("FRAG_LOGIN_DIALOG").getView() != null);
        View login = fm.findFragmentByTag("FRAG_LOGIN_DIALOG").getView();
        ((EditText) login.findViewById(R.id.let_login_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.let_login_pwd)).setText("123456");
        tap(login.findViewById(R.id.btn_login));
    }

    /** Lets requests, executors and the main looper run until the condition holds (5 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lets requests, executors and the main looper run for about a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A tap after the app's repeat-tap guard has let go. */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, plain or the app's pay toast. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_toast) != null) {
            return text(toast.getView(), R.id.tv_toast);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps the view (or its clickable parent) that shows this text, as laid out on a phone screen. */
    public static void tap(View root, String text) {
        View v = find(layout(root), text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        while (!v.isClickable()) v = (View) v.getParent();
        tap(v);
    }

    /**
     * Asserts that the laid-out text stands out from the nearest colour behind it (a see-through one
     * as it shows over anything from black to white, a picture without one fails) by the contrast
     * that readable text needs (4.5).
     */
    public static void assertReadable(TextView text) {
        View v = text;
        while (!(v.getBackground() instanceof ColorDrawable)) {
            if (!(v.getParent() instanceof ViewGroup)) throw new AssertionError(text.getText() + " shows on no background");
            ViewGroup parent = (ViewGroup) v.getParent();
            for (int i = 0; i < parent.indexOfChild(v); i++) {
                View under = parent.getChildAt(i);
                if (under instanceof ImageView && Rect.intersects(bounds(under), bounds(v))) throw new AssertionError(text.getText() + " shows on a picture");
            }
            v = parent;
        }
        for (int under : new int[]{Color.BLACK, Color.WHITE}) {
            int behind = ColorUtils.compositeColors(((ColorDrawable) v.getBackground()).getColor(), under);
            if (ColorUtils.calculateContrast(text.getCurrentTextColor(), behind) < 4.5) throw new AssertionError(text.getText() + " can't be read");
        }
    }

    private static Rect bounds(View v) {
        return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    public static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /**
     * How many pictures under v came from the server (its images are 60 x 80; default images are
     * smaller), once some have come: up to 5 s, the clock moving on for the image loader, which
     * hands answers on a tenth of a second apart.
     */
    public static int serverPictures(View v) throws InterruptedException {
        for (int i = 0; i < 100 && pictures(v) == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return pictures(v);
    }

    private static int pictures(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            return picture != null && picture.getWidth() == 60 && picture.getHeight() == 80 ? 1 : 0;
        }
        int count = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) count += pictures(((ViewGroup) v).getChildAt(i));
        return count;
    }

    /** The first view under v that shows this text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
