package com.bravano.vvportal.dict;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bravano.adGD2A2.R;
import com.bravano.server.BackendServer;
import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.database.StorageReset;
import com.bravano.vvportal.dict.content.DatabaseDictContent;
import com.bravano.vvportal.dict.interpret.DictInterpretFragment;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.network.ApiRequest;
import com.bravano.vvportal.widget.tagcloud.TagCloudView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dictionary app started through its launcher against the server stand-in, and waits on its
 * background work. Robolectric keeps static fields across tests: the session token of an earlier
 * test is dropped before the start, and the dictionary's database singletons are forgotten.
 */
public class DictApp extends StorageReset {
    private static DictActivity activity;
    private static Bitmap frame;

    public DictApp() {
        super(DatabaseDictMain.class, DatabaseDictContent.class);
    }

    /** Starts the app as a dictionary app and waits for the home page's hot words. */
    public static DictActivity start(BackendServer server) throws Exception {
        server.setAppType(8);
        ApiRequest.setToken(null);
        frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ALPHA_8);
        activity = (DictActivity) AppStart.start(RuntimeEnvironment.getApplication(), "com.bravano.vvportal.splash.WelcomeActivity");
        TagCloudView cloud = activity.findViewById(R.id.tag_cloud_dict);
        waitUntil(() -> cloud.getChildCount() > 0);
        return activity;
    }

    /**
     * Lets background work, the main looper (a frame at a time), layout and drawing (which moves
     * the drawer) run until the condition holds (10 s at most).
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            root.draw(new Canvas(frame));
            if (condition.getAsBoolean()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until a fragment of the class is on top of the dictionary's screens, with its view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
        waitUntil(() -> type.isInstance(top()) && top().getView() != null);
        return (T) top();
    }

    public static Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_dict_act);
    }

    /** The entry page the interpretation pager shows. */
    public static Fragment currentPage(DictInterpretFragment pager) throws InterruptedException {
        ViewPager2 vp = pager.requireView().findViewById(R.id.vp_interpret);
        waitUntil(() -> pager.getChildFragmentManager().findFragmentByTag("f" + vp.getCurrentItem()) != null);
        return pager.getChildFragmentManager().findFragmentByTag("f" + vp.getCurrentItem());
    }

    /** The row of the list at the position, once it is laid out. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each tab label's colours stand out from the background it is drawn on (that of the tab bar or
     * of the nearest view behind it): a contrast ratio of 3 at least, a translucent colour taken
     * over that background.
     */
    public static void assertReadable(View bar, int... labels) {
        View behind = bar;
        while (!(behind.getBackground() instanceof ColorDrawable)) behind = (View) behind.getParent();
        int background = ((ColorDrawable) behind.getBackground()).getColor();
        for (int id : labels) {
            Spanned text = (Spanned) ((TextView) bar.findViewById(id)).getText();
            ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
            if (colours.length == 0) throw new AssertionError("no colour on the label");
            for (ForegroundColorSpan colour : colours) {
                int shown = ColorUtils.compositeColors(colour.getForegroundColor(), background);
                if (ColorUtils.calculateContrast(shown, background) < 3) throw new AssertionError(text + " is hard to read");
            }
        }
    }

    public static void back() throws InterruptedException {
        activity.onBackPressed();
        waitUntil(() -> true);
    }

    /**
     * The real app installs the default EventBus when it is created, before any rule runs: a bus an
     * earlier test class made (EventBus.getDefault()) is dropped first. Call it from @BeforeClass.
     */
    public static void dropEventBus() throws ReflectiveOperationException {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Override
    protected void after() {
        super.after();
        activity = null;
        DictInterpretFragment.jumpHistory.clear();
    }
}
