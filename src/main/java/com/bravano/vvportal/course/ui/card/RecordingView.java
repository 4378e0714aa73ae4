/*
 * Holds one card side's audio bar as a small state machine: the three buttons turn clicks into
 * callback requests chosen by the current State, and the host answers by calling the on...
 * methods, each of which ends in applyState. Whether a recording exists is read from the file
 * system on every state change, so the play button and time label follow the file on disk.
 */
package com.bravano.vvportal.course.ui.card;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.coursecard.data.model.CardData;

import java.io.File;
import java.util.Locale;

/**
 * The bar under one side of a study card: play the card's own audio, record yourself and play the
 * recording back. The view only reports clicks; the card fragment records and plays, and tells
 * the view through the on... methods, which set its state.
 */
public class RecordingView extends LinearLayout {

    public enum State {
        Idle, Recording, Loading, PlayingRecord, PlayingDefault
    }

    public interface Callback {
        void onPlayBtnClick(RecordingView view);

        void onPlayDefBtnClick(RecordingView view);

        void onStopPlayBtnClick(RecordingView view);

        void onStopPlayDefBtnClick(RecordingView view);

        void onRecordBtnClick(RecordingView view, boolean record);

        void onStopRecordBtnClick(RecordingView view, boolean record);
    }

    private final ImageView btnDef;
    private final ImageView btnRecord;
    private final ImageView btnPlay;
    private final TextView tvTime;
    private final View pbLoading;

    private Callback callback;
    /**
     * Starts Idle; it changes only through applyState, which setup and the on... methods call.
     */
    private State state = State.Idle;
    private CardData cardData;
    private boolean front;
    /**
     * elapsedRealtime at the start of recording, used only to show the recording's length once it
     * stops.
     */
    private long recordStart;

    public RecordingView(Context context) {
        this(context, null);
    }

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The layout is inflated straight into this LinearLayout, so the ids below are found among
        // its children.
        LayoutInflater.from(context).inflate(R.layout.view_course_card_recording, this, true);
        btnDef = findViewById(R.id.btn_recording_def);
        btnRecord = findViewById(R.id.btn_recording_record);
        btnPlay = findViewById(R.id.btn_recording_play);
        tvTime = findViewById(R.id.tv_recording_time);
        pbLoading = findViewById(R.id.pb_recording);

        // Each button picks stop or start from the current state, and with no callback set a click
        // does nothing; clicks never change the state themselves, only the host's on... calls do.
        btnDef.setOnClickListener(v -> {
            if (callback == null) return;
            if (state == State.PlayingDefault) callback.onStopPlayDefBtnClick(this);
            else callback.onPlayDefBtnClick(this);
        });
        btnRecord.setOnClickListener(v -> {
            if (callback == null) return;
            // Stopping keeps the new recording.
            if (state == State.Recording) callback.onStopRecordBtnClick(this, false);
            else callback.onRecordBtnClick(this, true);
        });
        btnPlay.setOnClickListener(v -> {
            if (callback == null) return;
            if (state == State.PlayingRecord) callback.onStopPlayBtnClick(this);
            else callback.onPlayBtnClick(this);
        });
    }

    /**
     * recordMode 0 hides the bar; the card's own audio button shows only where the side has audio.
     */
    public void setup(int recordMode, State state, CardData cardData, boolean front) {
        this.cardData = cardData;
        this.front = front;
        // The bar is also hidden when there is no card; the state is still applied so the icons
        // are right if the bar shows later.
        setVisibility(recordMode == 0 || cardData == null ? GONE : VISIBLE);
        btnDef.setVisibility(TextUtils.isEmpty(getDefUrl()) ? GONE : VISIBLE);
        applyState(state);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    /**
     * One file per card side, kept in the app's files.
     */
    public File getRecordingFile() {
        if (cardData == null) return null;
        File dir = new File(getContext().getFilesDir(), "card_record");
        // Creating the directory here means any caller, including applyState on every state
        // change, makes card_record under the app's files dir if it is missing; for libraryId 12
        // and itemId 7 on the front, the file is card_record/12_7_front.m4a.
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, cardData.libraryId + "_" + cardData.itemId + (front ? "_front" : "_back") + ".m4a");
    }

    public String getDefUrl() {
        if (cardData == null) return null;
        return front ? cardData.frontListenFile : cardData.backListenFile;
    }

    public String getOss() {
        return cardData != null ? cardData.ossPath : null;
    }

    public void onRecordingStarted() {
        recordStart = SystemClock.elapsedRealtime();
        tvTime.setText(R.string.card_recording);
        applyState(State.Recording);
    }

    public void onRecordingStopped() {
        // The time is set only when a recording was running, so stopping from another state leaves
        // the label alone; a stop 75,300 ms after the start shows 1:15.
        if (state == State.Recording) {
            tvTime.setText(formatTime(SystemClock.elapsedRealtime() - recordStart));
        }
        applyState(State.Idle);
    }

    public void onPlayLoading() {
        applyState(State.Loading);
    }

    /**
     * Hides the spinner but keeps the Loading state until a start call arrives.
     */
    public void onPlayPrepared() {
        pbLoading.setVisibility(GONE);
    }

    /**
     * duration is taken as milliseconds, the unit formatTime expects.
     */
    public void onPlayRecordingStart(int duration) {
        tvTime.setText(formatTime(duration));
        applyState(State.PlayingRecord);
    }

    public void onPlayDefaultStart(int duration) {
        tvTime.setText(formatTime(duration));
        applyState(State.PlayingDefault);
    }

    public void onPlayStopped() {
        applyState(State.Idle);
    }

    private void applyState(State state) {
        this.state = state;
        // Every visible part is recomputed from the new state and the file on disk, so applying
        // the same state again changes nothing.
        pbLoading.setVisibility(state == State.Loading ? VISIBLE : GONE);
        btnRecord.setImageResource(state == State.Recording ? R.mipmap.ic_course_card_record_stop : R.mipmap.ic_course_card_record_start);
        btnPlay.setImageResource(state == State.PlayingRecord ? R.mipmap.ic_course_card_replay_pause : R.mipmap.ic_course_card_replay_play);
        File file = getRecordingFile();
        // The play button needs a saved recording and is hidden while recording; the time label
        // hides only when idle with no recording, so after a stop the length stays visible.
        btnPlay.setVisibility(file != null && file.exists() && state != State.Recording ? VISIBLE : GONE);
        tvTime.setVisibility(state == State.Idle && (file == null || !file.exists()) ? GONE : VISIBLE);
    }

    private static String formatTime(long ms) {
        // Negative spans show as 0:00, and minutes are not wrapped into hours, so 3,725,000 ms
        // gives 62:05; Locale.US keeps the digits ASCII.
        long s = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
