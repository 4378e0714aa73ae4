package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.bravano.adGD2A2.R;

/**
 * Holds the mini player above the host's bottom bar. Moved down, it slides over the bar (by the
 * bar's height and its top line), for pages that cover the bar.
 */
public class ContainerMediaCTL extends FrameLayout {
    public static final int STATE_UP = 0;
    public static final int STATE_DOWN = 1;

    @BindDimen(R.dimen.bottom_bar_height)
    int mBottomHeight;
    @BindDimen(R.dimen.line_1px)
    int mBLHeight;
    @BindDimen(R.dimen.multimedia_ctl_height)
    int mGroupHeight;

    private int mState = STATE_UP;
    /**
     * 1 while the next move is to jump without animating: true until the first move, so the
     * container is placed at once when its host is built or restored.
     */
    private int mImmediately = 1;

    public ContainerMediaCTL(Context context) {
        this(context, null);
    }

    public ContainerMediaCTL(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);
    }

    public int getState() {
        return mState;
    }

    public int getImmediately() {
        return mImmediately;
    }

    public void setImmediately(int immediately) {
        mImmediately = immediately;
    }

    public void setState(int state) {
        mState = state;
        float y = state == STATE_DOWN ? mBottomHeight + mBLHeight : 0;
        if (mImmediately == 1) {
            animate().cancel();
            setTranslationY(y);
        } else {
            animate().translationY(y).setDuration(250).start();
        }
        mImmediately = 0;
    }

    public void moveUp() {
        setState(STATE_UP);
    }

    public void moveDown() {
        setState(STATE_DOWN);
    }
}
