package com.bravano.vvportal.multimedia.playback;

import com.bravano.vvportal.multimedia.lrc.LrcLine;
import com.bravano.vvportal.multimedia.lrc.SubtitleItem;
import com.bravano.vvportal.multimedia.model.Chapter;

/**
 * What MultimediaService tells the screens bound to it, on the main thread. Positions are in
 * milliseconds; progress values are on the service's seek scale (getSeekScale). Every call does
 * nothing unless the listener overrides it.
 */
public interface PlaybackListener {
    /** Nothing is loaded: the player was released or stopped without a next track. */
    default void onIdle() {
    }

    /** A track starts loading. */
    default void onStart() {
    }

    /** The player has prepared the track. */
    default void onPrepared() {
    }

    /** The prepared track is ready to be shown and, with auto play, is playing. */
    default void onPlayerReady() {
    }

    /** The track played to its end. */
    default void onPlaybackFinished() {
    }

    /** The last track of the queue played to its end. */
    default void onPlaybackEnd() {
    }

    /** The host should start this chapter again (a login changed what the user may play). */
    default void onTrackStart(Chapter chapter) {
    }

    /** The current track ended and the next is about to load. */
    default void onTrackEnd() {
    }

    /** Another chapter was loaded. */
    default void onTrackChanged(Chapter chapter) {
    }

    /** Loading finished: the play buttons work again. */
    default void enablePlayButton() {
    }

    /** Loading started: the play buttons take no taps. */
    default void disablePlayButton() {
    }

    default void onVolumeChanged(Integer currentVolume) {
    }

    default void onPlaybackPaused() {
    }

    default void onPlaybackResumed() {
    }

    default void onPlaybackStopped() {
    }

    /** Playing or paused changed. */
    default void updatePlayButton() {
    }

    /** The bar should seek playback to this progress. */
    default void seekTo(int progress) {
    }

    /** Playback moved on (sent twice a second while playing). */
    default void onProgressChanged(int progress) {
    }

    /** Share of the stream buffered, 0 to 100. */
    default void onBufferChanged(int progress) {
    }

    /** What the service plays now: MODE_COURSE, MODE_BOOK or MODE_BGM of MultimediaService. */
    default void onMediaListenModeChanged(int mode) {
    }

    /** Playback speed times 100 (100 is normal). */
    default void onSpeedChanged(int speed) {
    }

    default void onDurationChanged(int duration) {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    /** The service tries the failed track again. */
    default void onRetry() {
    }

    /** Playback failed; the alert makes sense only with a network. */
    default void showErrorAlert(boolean isNetAvailable) {
    }

    /** Audio focus was lost for a while. */
    default void shouldPause() {
    }

    /** Audio focus was lost for good. */
    default void shouldStop() {
    }

    /** The player's error code (MediaPlayer what). */
    default void onError(int mediaError) {
    }

    /** The track could not be loaded. */
    default void showLoadError() {
    }

    /** The track could not be played. */
    default void showPlayError() {
    }

    /** One of the STATE_ values of MultimediaService. */
    default void onPlayerState(int state) {
    }

    /** A seek to this position started. */
    default void onScrubbing(int position) {
    }

    /** The chapter's download state changed, or its lyrics and subtitles were loaded. */
    default void onTrackUpdate(Chapter chapter) {
    }

    /** A seek finished. */
    default void onSeekStateChanged() {
    }

    /** Whether this listener shows the video picture. */
    default boolean isVideoMode() {
        return false;
    }

    default boolean isFullScreen() {
        return false;
    }

    /** The session ended (logout): the player's screens should close. */
    default void onCloseRequested() {
    }

    /** The lyric line playing changed. */
    default void onSubtitleChanged(LrcLine currentLrc, Chapter chapter) {
    }

    /** The subtitle shown changed; null between subtitles. */
    default void onSubtitleUpdate(SubtitleItem subtitleItem) {
    }
}
