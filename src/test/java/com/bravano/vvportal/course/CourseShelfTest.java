package com.bravano.vvportal.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.pay.PayTestBase;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.reading.OpenBookTest;
import com.bravano.vvportal.store.BookSetHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A course on the book-set home's shelf: a tap asks a guest to sign in, a member to buy it, and opens a bought one. */
@RunWith(RobolectricTestRunner.class)
public class CourseShelfTest extends AppTestBase {

    @Test
    public void aCourseOnTheShelfOpensBehindItsGates() throws Exception {
        BookSetActivity home = (BookSetActivity) startApp();
        RecyclerView shelf = home.findViewById(R.id.rv_book_set_primary);
        waitFor(() -> shelf.getAdapter().getItemCount() > 0);
        BookSetHomeTest.signInOnTheShelf(home);

        tap(layout(shelf), "英语口语入门");
        assertNull(shadowOf(home).getNextStartedActivity());
        // paid on its dialog: the shelf learns it at once, and the course's own file opens in its viewer
        PayTestBase.payOnTheDialog(home.getSupportFragmentManager(), serverRule.server);
        settle();
        tap(layout(shelf), "英语口语入门");
        Intent loading = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        Intent viewer = OpenBookTest.viewerOf(Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get());
        assertEquals(BookActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(BookActivity.pendingState.pdfName.endsWith("kyrm.pdf"));
    }
}
