package com.bravano.vvportal.course;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.network.NetworkUtils;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The course tests' common ground: the store app, the course book's detail page, a login. */
public abstract class CourseTestBase extends AppTestBase {
    static final int COURSE = 103;

    BookStoreActivity store;

    /** The store app started, logged in as the sample reader from the personal tab when asked, back on the recommend tab. */
    BookStoreActivity startStore(boolean member) throws Exception {
        serverRule.server.setAppType(1);
        store = (BookStoreActivity) startApp();
        // the first tab is chosen a moment after the organisations are known
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (member) {
            FragmentManager fm = store.getSupportFragmentManager();
            tap(store.findViewById(R.id.btn_personal));
            // a guest's head on the personal page asks to log in
            tap(store.findViewById(R.id.btn_personal_user_logo));
            signInOnTheLoginDialog(fm);
            waitFor(() -> !BaseApplication.instance.getCurrentUser().isGuest() && fm.findFragmentByTag("FRAG_LOGIN_DIALOG") == null);
            tap(store.findViewById(R.id.btn_recommend));
        }
        return store;
    }

    /** The course bought with an activation code, as the logged-in member. */
    void buyCourse() throws Exception {
        String code = serverRule.server.issueActivationCode(3, COURSE);
        NetworkUtils.call("code/activate", NetworkUtils.params("code", code)).blockingGet();
    }

    /** The course's detail page as a tap on it in the store's recommend page opens it, loaded. */
    CourseDetailFragment openCourse() throws Exception {
        RecyclerView list = store.findViewById(R.id.rv_recommend);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tap(layout(list), "英语口语入门");
        waitFor(() -> detail() != null && detail().getView() != null && menu() != null);
        settle();
        return detail();
    }

    CourseDetailFragment detail() {
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseDetailFragment) return (CourseDetailFragment) f;
        }
        return null;
    }

    /** The menu page's list, laid out. */
    RecyclerView menu() {
        CourseDetailFragment detail = detail();
        if (detail == null) return null;
        View v = detail.getView().findViewById(R.id.rv_course_detail_menu);
        if (v == null) return null;
        layout(v);
        return (RecyclerView) v;
    }

    boolean loginAsked() {
        store.getSupportFragmentManager().executePendingTransactions();
        return store.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_DIALOG") != null;
    }
}
