package com.bravano.vvportal.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.activity.BookSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The book-set home (the default app type): the shelf of the server's book sets, its side menu, series grid and columns. */
@RunWith(RobolectricTestRunner.class)
public class BookSetHomeTest extends AppTestBase {

    private BookSetActivity home() throws Exception {
        BookSetActivity home = (BookSetActivity) startApp();
        RecyclerView shelf = home.findViewById(R.id.rv_book_set_primary);
        waitFor(() -> shelf.getAdapter().getItemCount() > 0);
        return home;
    }

    @Test
    public void theShelfListsTheServersBookSets() throws Exception {
        BookSetActivity home = home();
        View root = layout(home.getWindow().getDecorView());
        assertNotNull(find(root, "推荐书单"));
        assertNotNull(find(root, "小王子"));
    }
}
