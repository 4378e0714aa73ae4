/*
 * Keeps app-wide foreground and background state shared by all screens through static fields. Each
 * start of a non-welcome screen checks whether no other screen was started and the orientation is
 * unchanged; if so it records a foreground for statistics and points and calls onEnterForeground,
 * unless a one-time ready or force flag is consumed instead. Each stop lowers the count and
 * records a background when it reaches zero. The onStartTask and onStopTask hooks run only while
 * no ad screen is showing.
 */
package com.bravano.vvportal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravano.vvportal.browser.BrowserActivity;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.epubx.activity.EPubXActivity;
import com.bravano.vvportal.fragment.dialog.AppAdActivity;
import com.bravano.vvportal.listener.DialogClickListener;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;
import com.bravano.vvportal.social.helper.PushSwitch;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public abstract class BaseStatActivity extends AppCompatActivity {
    /**
     * -1 means no screen has started yet; comparing with the current orientation keeps a restart
     * after rotation from counting as a return to the foreground.
     */
    protected static int lastOrientation = -1;
    protected static int orientation;

    /**
     * Number of started non-welcome screens; zero at a start means the app was in the background.
     */
    private static int activeCount;

    /**
     * Set by an ad screen's start and by BaseActivity's foreground check, cleared when an ad
     * screen stops; while true, every screen skips its start and stop hooks.
     */
    protected static boolean adShowing;

    private boolean isWelcome;

    private boolean isAdActivity;

    protected void onStartTask() {}

    protected void onStopTask() {}

    protected void onEnterForeground() {}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(PushSwitch.isEnabled()) {
            PushAgent mPushAgent = PushAgent.getInstance(BaseApplication.instance);
            mPushAgent.onAppStart();
        }

        if (this instanceof WelcomeActivity) {
            isWelcome = true;
        } else if (this instanceof EPubXActivity
                || this instanceof BookActivity
                || this instanceof MultimediaActivity
                || this instanceof MicroLibActivity
                || this instanceof BrowserActivity
                || this instanceof CourseExamActivity) {
            // these activities set no flag
        } else if (this instanceof AppAdActivity) {
            isAdActivity = true;
        }
    }

    protected void onStart() {
//        仅仅在启动的第一个activity进行检查
        super.onStart();
        orientation = getResources().getConfiguration().orientation;

        if (isAdActivity) {
            adShowing = true;
        }

        if (!isWelcome) {

            // A forced entry calls onEnterForeground without statistics, the point task or an
            // orientation update, and still counts this screen.
            if (BaseApplication.instance.forceEnterForeground) {
                BaseApplication.instance.forceEnterForeground = false;
                onEnterForeground();
            } else {
                if ((orientation == lastOrientation || lastOrientation == -1) &&
                        BaseStatActivity.activeCount == 0) {

                    // The first foreground after the application sets appReady is consumed
                    // silently, so no statistics are recorded for it.
                    if (BaseApplication.instance.appReady) {
                        BaseApplication.instance.appReady = false;
                    } else {
                        CourseStatistics.onAppForeground();
                        PointIntentService.startPointTask(2, 0L);

                        onEnterForeground();
                    }
                }
                lastOrientation = orientation;
            }

            activeCount++;
        }

        String recordId = BaseApplication.instance.appInfo.recordId;

        // An empty recordId or one starting with "-1" is replaced by the prefix, an underscore and
        // the current time in milliseconds.
        if (TextUtils.isEmpty(recordId) || BaseApplication.instance.appInfo.recordId.startsWith("-1")) {
            BaseApplication.instance.appInfo.recordId = BaseApplication.instance.appInfo.recordPrefix + "_" + System.currentTimeMillis();
        }

        if (!adShowing) {
            try {
                onStartTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isWelcome) {
            activeCount--;
            // A screen recreated for a rotation stays in use: its restart records no foreground either.
            if (BaseStatActivity.activeCount == 0 && !BaseApplication.instance.appReady && !isChangingConfigurations()) {
                CourseStatistics.onAppBackground();
            }
        }

        if (!adShowing) {
            try {
                onStopTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared only after the stop hook check, so the ad screen's own stop also skips
        // onStopTask.
        if (isAdActivity) {
            adShowing = false;
        }
    }

    /**
     * Shows the rationale text from resId in a dialog tagged "PERMISSION"; a positive click
     * continues the pending permission request through executor.
     */
    public void showPermissionRationale(int resId, Context context, List<String> permissions, RequestExecutor executor) {
        BuyDialogHelper.showPermissionDialog(getSupportFragmentManager(), "PERMISSION", getString(resId), new DialogClickListener() {
            @Override
            public void onPositiveClick(String event, View v) {
                // Any click, whatever the event, calls executor.execute().
                executor.execute();
            }
        });
    }
}
