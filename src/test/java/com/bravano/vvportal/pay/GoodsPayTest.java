/*
 * Loads course 106's detail from the test server and opens its goods page with one lesson already
 * ticked. A fragment lifecycle callback keeps the arguments of every pay dialog that attaches.
 * From them the test reads the pay mode and lesson list that the part-buy and whole-buy buttons
 * pass on.
 */
package com.bravano.vvportal.pay;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The goods page of a media course: the whole course (pay mode 1) or the ticked lessons (mode 2) go on to the pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPayTest extends PayTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void goodsPageBuysWholeOrTickedLessons() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        List<Bundle> payDialogs = new ArrayList<>();
        // The false makes the callback non-recursive: only fragments of the activity's own manager
        // are seen.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager m, Fragment f, Context context) {
                if (f instanceof PayDialogFragment) payDialogs.add(f.getArguments());
            }
        }, false);
        BookDetail detail = BookInfoParser.parseBookDetail(
                NetworkUtils.call("book/detail", NetworkUtils.params("pay", 1, "book_id", 106)).blockingGet().first);
        ArrayList<Chapter> chapters = new ArrayList<>(detail.courseContent.chapters);
        // opened from the lesson playing: that lesson starts ticked
        activity.showGoodsPayWithMultimedia(detail.info, chapters, chapters.get(2));
        fm.executePendingTransactions();
        View page = fm.findFragmentByTag("FRAG_GOODS_PAY").getView();
        assertEquals("儿歌听读", text(page, R.id.tv_goods_pay_name));
        assertEquals("购买所选（1课）", text(page, R.id.btn_goods_pay_part));

        RecyclerView rv = page.findViewById(R.id.rv_goods_pay_lessons);
        // The list is measured and laid out by hand so that it creates its row views; otherwise
        // getChildAt(0) finds no row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // Ticking the first row raises the count from 1 to 2.
        tap(rv.getChildAt(0));
        assertEquals("购买所选（2课）", text(page, R.id.btn_goods_pay_part));
        tap(page.findViewById(R.id.btn_goods_pay_part));
        fm.executePendingTransactions();
        assertEquals(1, payDialogs.size());
        assertEquals(2, payDialogs.get(0).getInt("KEY_PART_WHOLE_STATUS"));
        ArrayList<Chapter> lessons = (ArrayList<Chapter>) payDialogs.get(0).getSerializable("KEY_LESSON_LIST");
        assertEquals(2, lessons.size());
        // Lessons come in list order, 0 then 2, even though lesson 2 was ticked first.
        assertEquals(chapters.get(0).id, lessons.get(0).id);
        assertEquals(chapters.get(2).id, lessons.get(1).id);
        // the course is free on this server: the dialog has nothing to sell and closes
        settle();
        assertNull(fm.findFragmentByTag("FRAG_PAY"));

        tap(page.findViewById(R.id.btn_goods_pay_whole));
        fm.executePendingTransactions();
        assertEquals(2, payDialogs.size());
        assertEquals(1, payDialogs.get(1).getInt("KEY_PART_WHOLE_STATUS"));
        // Whole mode sends no lesson list at all, not an empty one.
        assertNull(payDialogs.get(1).getSerializable("KEY_LESSON_LIST"));
    }
}
