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
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.network.NetworkUtils;

/** The course tests' common ground: the store app, the course book's detail page, a login. */
public abstract class CourseTestBase extends AppTestBase {
    static final int COURSE = 103;

    BookStoreActivity store;

    /** The store app started, logged in as the sample reader when asked. */
    BookStoreActivity startStore(boolean member) throws Exception {
        serverRule.server.setAppType(1);
        store = (BookStoreActivity) startApp();
        if (member) {
            FragmentManager fm = store.getSupportFragmentManager();
            LoginFragment.showLoginDialog(fm, false, false);
            fm.executePendingTransactions();
            View login = fm.findFragmentByTag("FRAG_LOGIN_DIALOG").getView();
            ((EditText) login.findViewById(R.id.let_login_account)).setText("13800000000");
            ((EditText) login.findViewById(R.id.let_login_pwd)).setText("123456");
            tap(login.findViewById(R.id.btn_login));
            waitFor(() -> !BaseApplication.instance.getCurrentUser().isGuest() && fm.findFragmentByTag("FRAG_LOGIN_DIALOG") == null);
        }
        return store;
    }

    /** The course bought with an activation code, as the logged-in member. */
    void buyCourse() throws Exception {
        String code = serverRule.server.issueActivationCode(3, COURSE);
        NetworkUtils.call("code/activate", NetworkUtils.params("code", code)).blockingGet();
    }

    /** The course's detail page as the store opens a course, loaded. */
    CourseDetailFragment openCourse() throws Exception {
        store.openCourse(COURSE, -1, 1, false, 1);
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
