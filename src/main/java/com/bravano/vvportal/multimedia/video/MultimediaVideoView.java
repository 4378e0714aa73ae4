/*
 * Wraps one TextureView that fills the frame and routes every touch into a gesture detector, which
 * reports confirmed single taps to the registered listener. resetTextureView swaps in a fresh
 * TextureView, and size changes ask the size listener to move subtitles. Callers pair
 * onPlaybackStarted and onSurfaceReleased to switch keep-screen-on.
 */
package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.bravano.vvportal.listener.VideoPageContract;

/**
 * Frame of the video: a TextureView the player draws into, a single-tap report and a size-change
 * report. The screen is kept on while a video plays.
 */
public class MultimediaVideoView extends FrameLayout {

    public interface GestureListener {
        void onSingleTap();
    }

    private TextureView textureView;
    private VideoPageContract sizeChangeListener;
    private GestureListener gestureListener;
    private final GestureDetector detector;

    public MultimediaVideoView(Context context) {
        this(context, null);
    }

    public MultimediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) gestureListener.onSingleTap();
                return true;
            }
        });
        // Built after the detector, so the view has its surface child from construction on.
        resetTextureView();
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Replaces the TextureView with a new one, whose surface is handed out afresh when attached.
     */
    public void resetTextureView() {
        // The old view is removed before the new one is added, so the frame never holds two.
        if (textureView != null) removeView(textureView);
        textureView = new TextureView(getContext());
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoViewSizeChangeListener(VideoPageContract listener) {
        this.sizeChangeListener = listener;
    }

    public void setVideoViewGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public void onPlaybackStarted() {
        setKeepScreenOn(true);
    }

    public void onSurfaceReleased() {
        setKeepScreenOn(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) sizeChangeListener.refreshSubtitlePosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
