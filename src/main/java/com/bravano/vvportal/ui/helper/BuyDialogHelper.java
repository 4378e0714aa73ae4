package com.bravano.vvportal.ui.helper;

import android.content.res.Resources;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.multimedia.model.Chapter;

import java.util.ArrayList;

/**
 * Opens the buy dialog (PayDialogFragment under "FRAG_PAY", at most one) and the account, update
 * and permission alerts.
 */
public class BuyDialogHelper {
    private static final String TAG_PAY = "FRAG_PAY";

    private static void showPay(FragmentManager fm, PayDialogFragment fragment) {
        if (fm.findFragmentByTag(TAG_PAY) == null) {
            fragment.show(fm, TAG_PAY);
        }
    }

    /** Buys what a detail page shows, as a whole. */
    public static void show(FragmentManager fm, BookSnapshot item) {
        showPay(fm, PayDialogFragment.newInstance(item.id, item.type, item.bookType, item.companyId, item.companyIdentifier,
                item.identifier, item.name, item.cover, item.periodGoods, item.author, null, null, 1, false));
    }

    /** Buys an item named by an event; its ids, texts, cover and its period goods (id and price) reach the dialog. */
    public static void showBuyDialog(FragmentManager fm, boolean whole, int itemType, int itemId, int companyId,
                                     String companyIdentifier, int bookType, int lessonId, String name, String time,
                                     String cover, int mediaStatus, long periodId, int price, String desc, int source) {
        PeriodGoods periodGoods = new PeriodGoods();
        periodGoods.id = (int) periodId;
        periodGoods.price = price;
        showPay(fm, PayDialogFragment.newInstance(itemId, itemType, bookType, companyId, companyIdentifier, null, name,
                cover, periodGoods, time, desc, null, whole ? 1 : mediaStatus, false));
    }

    /** payWay 1 buys the whole item, 2 the chosen lessons of chapterList. */
    public static void showBuyDialog(FragmentManager fm, int itemId, int itemType, int bookType, String name, int price,
                                     String author, String cover, String companyIdentifier,
                                     PayDialogFragment.PayDialogListener listener, PeriodGoods periodGoods, String typeDesc,
                                     String metaDesc, ArrayList<Chapter> chapterList, int payWay, boolean teamBuy) {
        if (fm.findFragmentByTag(TAG_PAY) != null) return;
        PayDialogFragment fragment = PayDialogFragment.newInstance(itemId, itemType, bookType, -1, companyIdentifier,
                null, name, cover, periodGoods, author, typeDesc, chapterList, payWay, teamBuy);
        fragment.setListener(listener);
        fragment.show(fm, TAG_PAY);
    }

    public static void dismissDialog(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG_PAY);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    private static boolean isShown(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag) != null;
    }

    /** The account was signed in elsewhere and this device was signed out. */
    public static void showAlert(Resources res, FragmentManager fm, String tag) {
        if (isShown(fm, tag)) return;
        AlertDialogFragment.newInstance(tag, res.getString(R.string.alert_been_kick_title),
                res.getString(R.string.alert_been_kick_msg), res.getString(R.string.sts_14028), null, false, false)
                .show(fm, tag);
    }

    /**
     * Offers to sign in again on this device. The buttons carry the account, password (as sent), token and user type
     * for the listener's new sign-in.
     */
    public static void showAccountAlert(Resources res, FragmentManager fm, String tag, AlertDialogFragment.ClickListener listener,
                                        String account, String password, int userType, String token) {
        if (isShown(fm, tag)) return;
        AlertDialogFragment f = AlertDialogFragment.newInstance(tag, res.getString(R.string.alert_kick_member_title),
                res.getString(R.string.alert_kick_member_msg),
                res.getString(R.string.alert_relogin), res.getString(R.string.sts_14027), false, false);
        f.putViewTag(R.id.release_device_login_account, account)
                .putViewTag(R.id.release_device_login_password, password)
                .putViewTag(R.id.release_device_login_token, token)
                .putViewTag(R.id.release_device_user_type, userType);
        f.show(fm, tag);
        f.setListener(listener);
    }

    /**
     * An optional update has "update" as its positive button and "later" as its negative one. A
     * forced update has one button, the negative one, and cannot be cancelled. The buttons carry
     * isForce under R.id.alert_update_app.
     */
    public static void showUpdateDialog(Resources res, FragmentManager fm, String tag, boolean isForce,
                                        AlertDialogFragment.ClickListener listener) {
        if (isShown(fm, tag)) return;
        AlertDialogFragment f = isForce
                ? AlertDialogFragment.newInstance(tag, res.getString(R.string.alert_update_title),
                res.getString(R.string.alert_update_force_msg), null, res.getString(R.string.alert_update_now), false, false)
                : AlertDialogFragment.newInstance(tag, res.getString(R.string.alert_update_title),
                res.getString(R.string.alert_update_msg), res.getString(R.string.alert_update_now),
                res.getString(R.string.alert_update_later), true, true);
        f.putViewTag(R.id.alert_update_app, isForce);
        f.show(fm, tag);
        f.setListener(listener);
    }

    /** Explains a permission request; its one button goes on to the request. */
    public static void showPermissionDialog(FragmentManager fm, String tag, String message, AlertDialogFragment.ClickListener listener) {
        if (isShown(fm, tag)) return;
        AlertDialogFragment f = AlertDialogFragment.newInstance(tag,
                BaseApplication.instance.getString(R.string.alert_permission_title), message,
                BaseApplication.instance.getString(R.string.sts_14028), null, false, false);
        f.show(fm, tag);
        f.setListener(listener);
    }
}
