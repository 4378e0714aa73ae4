package com.bravano.vvportal.account;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.activity.BaseActivity;

/** The account tests' common ground: the personal page as the book set's menu opens it, the login dialog. */
public abstract class AccountTestBase extends AppTestBase {
    /** The book set's menu, then its personal entry: the personal page's view. */
    public static View personal(BaseActivity activity) throws InterruptedException {
        FragmentManager fm = activity.getSupportFragmentManager();
        tap(activity.findViewById(R.id.btn_stb_menu));
        fm.executePendingTransactions();
        tap(fm.findFragmentByTag("TAG_FRAG_MENU").getView().findViewById(R.id.btn_book_set_menu_personal));
        fm.executePendingTransactions();
        settle();
        return fm.findFragmentByTag("TAG_FRAG_PERSONAL_PAGE").getView();
    }

    /** Logs in through the login dialog the activity opens; waits until the dialog is gone. */
    static void login(BaseActivity activity, String account, String password) throws InterruptedException {
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.showLoginFragmentAndForcePort();
        View login = shown(fm, "FRAG_LOGIN_DIALOG").getView();
        ((EditText) login.findViewById(R.id.let_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.let_login_pwd)).setText(password);
        tap(login.findViewById(R.id.btn_login));
        waitFor(() -> fm.findFragmentByTag("FRAG_LOGIN_DIALOG") == null);
        settle();
    }

    /** The fragment under the tag once its view is there. */
    public static Fragment shown(FragmentManager fm, String tag) throws InterruptedException {
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        if (fm.findFragmentByTag(tag) == null) throw new AssertionError("no " + tag);
        return fm.findFragmentByTag(tag);
    }
}
