/*
 * Base screen that decides when to open the ad screen, shows toasts and purchase dialogs, and runs
 * page loads. When BaseStatActivity reports a return to the foreground, shouldShowAd checks the ad
 * list and timing in the application's app info against the stored counters in AdCounter, and may
 * start AppAdActivity. On resume, a message dialog waiting on the application is routed by its url
 * to a shelf or url-handling screen. onCreate must run before the toast methods and loadPage,
 * because it builds the shared toast and sets the tag that network requests are filed under and
 * that onDestroy cancels.
 */
package com.bravano.vvportal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BaseShelfActivity;
import com.bravano.vvportal.activity.UrlHandlingActivity;
import com.bravano.vvportal.datasource.bean.AppInfoBean;
import com.bravano.vvportal.fragment.dialog.AppAdActivity;
import com.bravano.vvportal.fragment.dialog.MessageDialog;
import com.bravano.vvportal.fragment.dialog.PayDialogBase;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.fragment.host.PayHostFragment;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.ad.AdCounter;
import com.bravano.vvportal.util.ClassTagUtil;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;

import java.util.List;

public abstract class BaseActivity extends BaseStatActivity implements PayDialogFragment.PayDialogListener {
    /**
     * Set from the concrete class in onCreate; loadPage files requests under it and onDestroy
     * cancels by it, so a screen's loads end with the screen.
     */
    private String TAG;

    /**
     * Built once in initToast and reused by showToast(String) and showBottomToast, which change
     * its text and gravity each time.
     */
    private Toast toast;

    /**
     * Hook run right after setContentView, so subclasses can look up views from the new layout;
     * empty by default.
     */
    protected void onViewReady() {

    }

    @Override
    protected void onEnterForeground() {
        // The result lands in the shared adShowing flag, which BaseStatActivity.onStart checks
        // right after this call, so a screen that just launched the ad skips its onStartTask.
        adShowing = shouldShowAd();
    }

    /**
     * Returns true only when it has just started AppAdActivity; a launch from a notification or QR
     * extra, an empty ad list or an unmet timing rule all return false.
     */
    protected boolean shouldShowAd() {
        Intent intent = getIntent();
        boolean fromNotification = intent.getBooleanExtra("START_FROM_NOTIFICATION", false);
        boolean fromQr = intent.getBooleanExtra("START_FROM_QR", false);

        // 如果应用初次打开是通过推送和qr打开，则免去广告展示，且不改变参数状态
        if(fromNotification || fromQr) return false;

        boolean newBook = false;

        // The application's initialized flag is consumed by the first check that sees it, even
        // when there is no ad list, so only one foreground entry can count as a new book.
        if(BaseApplication.instance.initialized) {
            BaseApplication.instance.initialized = false;
            newBook = true;
        }

        List<AppInfoBean.PurchaseInfo> list = BaseApplication.instance.appInfo.adList;

        if(list != null && !list.isEmpty()) {
            int index = AdCounter.getAdIndex();
            long lastTime = AdCounter.getLastAdTime();

            AppInfoBean.Timing timing = BaseApplication.instance.appInfo.adTiming;

            int newbookEnable = timing.newBookEnable;//此时检查isNewBook完成后，initialized已经被修改为false
            int intervalEnable = timing.intervalEnable;
            long intervalHour = timing.intervalHour;

            // Wraps a stored index that has run past the list, e.g. a list of 3 with stored index
            // 3 restarts at 0; with the index+1 saved below, ads rotate in order.
            if(index > list.size() -1) {
                index = 0;
            }

            long timeStamp = System.currentTimeMillis();

            boolean isNewBook = newbookEnable == 1 && newBook;

            // Elapsed milliseconds are turned into hours as a float and compared strictly, e.g.
            // intervalHour 2 and a last ad 3 hours ago gives 3.0 > 2 and shows; exactly 2 hours
            // does not.
            boolean needShowAd = isNewBook || ((intervalEnable == 1 && (timeStamp - lastTime)/3600f/1000f > intervalHour));

            if(needShowAd) {
                AppInfoBean.PurchaseInfo info = list.get(index);

                // Time and next index are saved before launching, so the next interval is measured
                // from this ad and the next ad is the following entry.
                AdCounter.setLastAdTime(System.currentTimeMillis());
                AdCounter.setAdIndex(index + 1);

                Intent startIntent = new Intent(this, AppAdActivity.class);
                startIntent.putExtra("KEY_DATA", info);
                startActivity(startIntent);
                // Zero enter and exit animations, so the ad appears without a transition.
                overridePendingTransition(0, 0);

                return true;
            }
            boolean enabled = PayDialogBase.enabled;
        }


        return false;
    }

    @SuppressLint("ShowToast")
    private void initToast() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        // The cast and child lookup depend on the platform's default toast view, so any failure is
        // caught and the toast keeps its default text alignment.
        try {
            ViewGroup toastGroup = (ViewGroup)toast.getView();
            TextView textView = (TextView) toastGroup.getChildAt(0);
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each ACTION_DOWN is reported to ClickGuard before normal dispatch; other touch actions pass
     * straight through.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            ClickGuard.onTouchDown(this);
        }

        return super.dispatchTouchEvent(ev);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApplication.instance.runDemoToolChecks();

        TAG = ClassTagUtil.getTag(this.getClass());

        initToast();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Requests still in flight under this screen's tag are cancelled while the activity still
        // exists, before super.onDestroy.
        BaseApplication.instance.cancelRequestByTag(TAG);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        onViewReady();
    }

    protected void onResume() {
        super.onResume();

        // The welcome screen leaves a waiting dialog alone; it is shown on the next other screen
        // to resume, and handleDialogAction clears it so it is acted on once.
        if(!(this instanceof WelcomeActivity)) {
            if (BaseApplication.instance.pendingDialog != null) {
                showDialog(BaseApplication.instance.pendingDialog);
            }
        }
    }

    private void showDialog(MessageDialog messageDialog) {
        handleDialogAction(messageDialog);
    }

    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    public void showToast(final String content) {
        // Gravity is reset to center on every call because showBottomToast moves the same shared
        // toast to the bottom.
        runOnUiThread(() -> {
            toast.setText(content);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    public void showToast(final int resId) {
        runOnUiThread(() -> {
            // Unlike showToastRes, which goes through the shared toast, this builds a fresh toast
            // from a text-only custom layout on every call.
            Toast toast = new Toast(BaseActivity.this);
            View v = LayoutInflater.from(BaseActivity.this).inflate(R.layout.layout_toast_no_img, null);
            TextView tv = (TextView)v.findViewById(R.id.tv_toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(v);
            tv.setText(resId);
            toast.show();
        });
    }

    public void showBottomToast(final int resId) {
        runOnUiThread(() -> {
            toast.setText(resId);
            // The 136 offset is in pixels above the bottom edge.
            toast.setGravity(Gravity.BOTTOM, 0, 136);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public void showPayToastRes(int resId, boolean isOk) {
        showPayToast(getString(resId), isOk);
    }

    /**
     * A fresh toast per call whose icon is the success image when isOk is true and the failure
     * image otherwise.
     */
    public void showPayToast(final String content, final boolean isOk) {
        runOnUiThread(() -> {
            Toast toast = new Toast(BaseActivity.this);
            @SuppressLint("InflateParams") View lay = LayoutInflater.from(BaseActivity.this).inflate(R.layout.layout_toast, null);
            TextView tvToast = lay.findViewById(R.id.tv_toast);
            ImageView ivToast = lay.findViewById(R.id.iv_toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(lay);
            tvToast.setText(content);
            ivToast.setImageResource(isOk ? R.mipmap.ic_pay_toast_success : R.mipmap.ic_pay_toast_fail);
            toast.show();
        });
    }

    public void showNetworkError() {
        showToastRes(R.string.sts_14022);
    }

    public void showFailToast() {
        showToastRes(R.string.sts_14023);
    }

    /**
     * Returns true when the buy dialog was shown; offline it shows the network error toast and
     * returns false.
     */
    public boolean showPurchaseDialog(int type, int bookId, String title, String time, String picUrl, int price, String desc) {
        if (NetworkUtils.isNetworkAvailable()) {
            BuyDialogHelper.showBuyDialog(getSupportFragmentManager(), true, type, bookId, -1, null, -1, -1, title, time, picUrl, 0, 0L, price, desc, 0);
            return true;
        } else {
            showNetworkError();
            return false;
        }
    }

    public boolean startDownload(int type, int bookId) {
        if (NetworkUtils.isNetworkAvailable()) {
            // A download is a page load with type 1, gated on the network like purchases.
            loadPage(type, bookId, 1);
            return true;
        } else {
            showNetworkError();
            return false;
        }
    }

    /**
     * Screens outside the shelf and viewer family (the browser) host the pay dialog too: no holder
     * keeps its pay task over a recreation, and the dialog's outcome needs nothing more of them.
     */
    public PayHostFragment getPayDataHolder() {
        return null;
    }

    @Override
    public void onPayDialogDismiss() {
    }

    @Override
    public void onLoginRequest() {
    }

    @Override
    public void onPayError() {
    }

    @Override
    public void onPaySuccess() {
    }

    public boolean purchaseItem(BookEvent event) {
        return showPurchaseDialog(event.type, event.bookId, event.title, event.time, event.bookTitle, event.price, event.desc);
    }

    public boolean purchaseWithTitle(BookEvent event) {
        String formTitle = event.formTitle;
        // A non-empty formTitle wins, e.g. formTitle "" falls back to bookTitle.
        String bookTitle = TextUtils.isEmpty(formTitle) ? event.bookTitle : formTitle;
        return showPurchaseDialog(event.type, event.bookId, bookTitle, event.time, event.bookTitle, event.price, event.desc);
    }

    /**
     * The waiting dialog is cleared before routing, so onResume will not show it again; screens
     * that are neither shelf nor url-handling drop it without acting.
     */
    public void handleDialogAction(MessageDialog messageDialog) {
        if (messageDialog != null) {
            BaseApplication.instance.pendingDialog = null;
            if (this instanceof BaseShelfActivity) {
                final BaseShelfActivity activity = (BaseShelfActivity) this;
                final String scheme = getString(R.string.app_scheme);
                // A special shelf screen opens urls starting with the app_scheme string plus "://"
                // as QR urls; every other url goes to openUrl.
                if (activity.isSpecialActivity() && !TextUtils.isEmpty(messageDialog.url) && messageDialog.url.startsWith(scheme + "://")) {
                    activity.openQrUrl(messageDialog.url, true);
                } else {
                    activity.openUrl(messageDialog.url);
                }
            } else if (this instanceof UrlHandlingActivity) {
                ((UrlHandlingActivity) this).openUrl(messageDialog.url);
            }
        }
    }

    public void loadPage(int where, int id, int type) {
        // The application's single-thread executor runs loads one after another in submission
        // order, off the UI thread; exceptions are logged, not thrown.
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            try {
                NetworkUtils.loadPage(TAG, where, new ErrorAwareListener(BaseActivity.this), id, type);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }
}
