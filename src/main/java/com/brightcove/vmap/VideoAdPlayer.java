/*
 * Plays an ad inside a BaseVideoView, drawing a countdown and learn-more strip at the top and a
 * skip control on the right, and reports playback through the view's EventEmitter. Callers set the
 * ad id, title, learn-more flag and skip offset, then a video path. onPrepared shows or hides the
 * overlays, and start begins playback and schedules a task on a shared single-thread executor that
 * emits adProgress every 500 ms. The nested progress listener consumes those events to update the
 * countdown, the buffering notice and the skip text. Completion and errors remove the overlays,
 * stop the progress task and reset the MediaPlayer before the matching event is emitted.
 */
package com.brightcove.vmap;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BaseVideoView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Adds the ability to play ad(s) from VMAP.
 */
@Emits(events = {
        "adCompleted",
        "adError",
        "adPaused",
        "adProgress",
        "adResumed",
        "adStarted",
        VideoAdPlayer.VIDEO_AD_LEARN_MORE,
        VideoAdPlayer.VIDEO_AD_PLAYBACK_ERROR,
        VideoAdPlayer.VIDEO_AD_SKIP
})
@SuppressLint("ViewConstructor")
public class VideoAdPlayer extends VideoView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = VideoAdPlayer.class.getSimpleName();

    // One thread shared by every instance; each player tracks at most one scheduled task on it
    // through updater.
    private static final ScheduledExecutorService EXECUTOR =
            Executors.newScheduledThreadPool(1);

    // Milliseconds between adProgress emissions; with STALL_LIMIT at 4, the buffering text appears
    // after about 2 seconds without a position change.
    private static final int PROGRESS_INTERVAL = 500;

    // Number of unchanged progress updates after which the ad is shown as buffering.
    private static final int STALL_LIMIT = 4;

    private static final int BACKGROUND_COLOR_GRAY = 0x66000000;
    private static final int TEXT_COLOR = Color.WHITE;
    private static final int TEXT_SIZE = 14;
    private static final float SHADOW_DEPTH = 1.5f;
    private static final int MARGIN = 10;

    // The BaseVideoView this player was built from; the overlays are added to it as siblings of
    // this view rather than as children.
    private ViewGroup parent;
    private EventEmitter eventEmitter;
    private Resources resources;
    // Read in onPrepared to show or hide learnMoreTextView.
    private boolean learnMoreEnabled;
    private String adId;
    private String adTitle;
    // Last path passed to setVideoPath(String), reused by the no-argument setVideoPath.
    private String path;
    // -1 hides the skip control; any other value is a position in milliseconds compared against
    // getCurrentPosition. Left at its default of 0, the skip text is visible and clickable from
    // the first progress update.
    private int skipOffset;

    private TextView countDownTextView;
    private TextView learnMoreTextView;
    private RelativeLayout countDownLearnMoreOverlay;

    private TextView skipTextView;
    private RelativeLayout skipOverlay;

    // Handle to the progress task; null when none is scheduled.
    private ScheduledFuture<?> updater;

    // Number of consecutive progress updates whose position equaled previousPosition.
    private int stallCounter;
    private int previousPosition;
    // Last whole-second value written to the countdown; -1 forces the next update to write it.
    private int previousTimeLeft;

    /**
     * Emit when the user interacts with the "Ad Information" text area. This is the text area
     * directly under the ad when it is playing.
     */
    public static final String VIDEO_AD_LEARN_MORE = "videoAdLearnMore";
    /**
     * Emit when there was an error while attempting to play the ad(s).
     */
    public static final String VIDEO_AD_PLAYBACK_ERROR = "videoAdPlaybackError";
    /**
     * Emit when the user interacts with the "Skip" text area. This is the text area on the right
     * that allows you to skip the ad.
     */
    public static final String VIDEO_AD_SKIP = "videoAdSkip";
    /**
     * Key that identifies the "what" from an error.
     */
    public static final String WHAT = "what";
    /**
     * Key that identifies the "extra" from an error.
     */
    public static final String EXTRA = "extra";

    VideoAdPlayer(BaseVideoView baseVideoView) {
        super(baseVideoView.getContext());
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
        super.setOnPreparedListener(this);
        eventEmitter = baseVideoView.getEventEmitter();
        resources = baseVideoView.getContext().getResources();
        parent = baseVideoView;
        // Registered on the emitter, so this listener handles the adProgress events this player's
        // updater emits through it.
        eventEmitter.on("adProgress", new OnVideoAdProgressListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Both branches go through the overridden pause and start, so a tap also emits
                // adPaused, adResumed or adStarted.
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
                // Do not consume, we still want the SDK to have an opportunity to consume
                // the event to show/hide the media controls.
                return false;
            }
        });
        createCountDownLearnMoreOverlay();
        createSkipOverlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The overlays are added each time this view is attached and are taken off by
        // removeOverlays on completion or error.
        parent.addView(countDownLearnMoreOverlay);
        parent.addView(skipOverlay);
    }

    @Override
    public void start() {
        Log.v(TAG, "start");
        super.start();
        // super.start may not begin playback right away (for example, before the media is
        // prepared), so events and the updater are set up only once isPlaying reports true.
        if (isPlaying()) {
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("adId", adId);
            properties.put("adTitle", adTitle);
            // A position above 0 is treated as resuming, so the first start reports adStarted and
            // later ones report adResumed.
            if (getCurrentPosition() > 0) {
                eventEmitter.emit("adResumed", properties);
            } else {
                eventEmitter.emit("adStarted", properties);
            }
            // Resetting these makes the next update redraw the countdown instead of waiting for
            // the seconds value to drop, and restarts stall detection.
            previousPosition = -1;
            previousTimeLeft = -1;
            // Cancels any earlier task, so repeated start calls do not leave two tracked updaters
            // emitting.
            stopUpdater();
            updater = EXECUTOR.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    // Runs on the executor thread every PROGRESS_INTERVAL ms, starting
                    // immediately; while paused it emits nothing, but the task keeps running until
                    // stopUpdater.
                    if (isPlaying()) {
                        Map<String, Object> properties = new HashMap<String, Object>(2);
                        properties.put("playheadPosition", getCurrentPosition());
                        properties.put("duration", getDuration());
                        properties.put("adId", adId);
                        properties.put("adTitle", adTitle);
                        eventEmitter.emit("adProgress", properties);
                    }
                }

            }, 0, PROGRESS_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    /*
     * Creates the overlay panel at the top of the ad player - the one that has the count
     * down and learn more link.
     */
    private void createCountDownLearnMoreOverlay() {
        final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP);
        // Overriding setLayoutParams makes the overlay drop whatever params the parent supplies on
        // addView and keep the top-aligned, full-width, wrap-height params built above.
        countDownLearnMoreOverlay = new RelativeLayout(getContext()) {
            @Override
            public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
                super.setLayoutParams(frameLayoutParams);
            }
        };
        countDownLearnMoreOverlay.setBackgroundColor(BACKGROUND_COLOR_GRAY);
        countDownTextView = new TextView(getContext());
        RelativeLayout.LayoutParams countDownLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        countDownLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        countDownLayoutParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        countDownTextView.setTextColor(TEXT_COLOR);
        countDownTextView.setTextSize(TEXT_SIZE);
        countDownLearnMoreOverlay.addView(countDownTextView, countDownLayoutParams);
        countDownTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);

        learnMoreTextView = new TextView(getContext());
        RelativeLayout.LayoutParams learnMoreLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        learnMoreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        learnMoreLayoutParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        learnMoreTextView.setTextColor(TEXT_COLOR);
        learnMoreTextView.setTextSize(TEXT_SIZE);
        learnMoreTextView.setText(R.string.learn_more_text);
        // Hidden until onPrepared finds learnMoreEnabled set.
        learnMoreTextView.setVisibility(View.INVISIBLE);
        countDownLearnMoreOverlay.addView(learnMoreTextView, learnMoreLayoutParams);
        learnMoreTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
        learnMoreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventEmitter.emit(VIDEO_AD_LEARN_MORE);
            }
        });
    }

    /*
     * Creates the panel where the skip message is displayed.
     */
    private void createSkipOverlay() {
        final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.TOP);
        // Same override as the top overlay, here forcing full-parent size so the skip text can be
        // centered vertically on the right edge.
        skipOverlay = new RelativeLayout(getContext()) {
            @Override
            public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
                super.setLayoutParams(frameLayoutParams);
            }
        };
        skipTextView = new TextView(getContext());
        RelativeLayout.LayoutParams skipLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        skipTextView.setGravity(Gravity.CENTER);
        skipTextView.setPadding(MARGIN, MARGIN, MARGIN, MARGIN);
        skipTextView.setTextColor(TEXT_COLOR);
        skipTextView.setTextSize(TEXT_SIZE);
        skipTextView.setVisibility(View.INVISIBLE);
        skipTextView.setBackgroundColor(BACKGROUND_COLOR_GRAY);
        // With no ellipsizing, at most two lines and horizontal scrolling off, long skip text
        // wraps onto a second line.
        skipTextView.setEllipsize(null);
        skipTextView.setMaxLines(2);
        skipTextView.setHorizontallyScrolling(false);
        skipOverlay.addView(skipTextView, skipLayoutParams);
        skipTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
    }

    @Override
    public void pause() {
        // Emits adPaused on every call, whether or not the ad was playing.
        Log.v(TAG, "pause");
        super.pause();
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("adId", adId);
        properties.put("adTitle", adTitle);
        eventEmitter.emit("adPaused", properties);
    }

    private void stopUpdater() {
        if (updater != null) {
            updater.cancel(false);
            updater = null;
        }
    }

    @Override
    public void stopPlayback() {
        // Stops the progress task but leaves the overlays attached; only completion and error
        // remove them.
        super.stopPlayback();
        stopUpdater();
    }

    /** Takes the overlays off the parent and stops the progress updates. */
    private void removeOverlays() {
        if (parent != null) {
            if (countDownLearnMoreOverlay != null) {
                parent.removeView(countDownLearnMoreOverlay);
            }
            if (skipOverlay != null) {
                parent.removeView(skipOverlay);
            }
        }
        stopUpdater();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.v(TAG, "onCompletion");
        // The overlays and updater are cleared and the player is reset before adCompleted is
        // emitted, so listeners see an already cleared player.
        removeOverlays();
        resetMediaPlayer(mp);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("adId", adId);
        properties.put("adTitle", adTitle);
        eventEmitter.emit("adCompleted", properties);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Visibility is decided here for each prepared ad, so flags set before the next
        // setVideoPath take effect.
        if (learnMoreEnabled) {
            learnMoreTextView.setVisibility(View.VISIBLE);
        } else {
            learnMoreTextView.setVisibility(View.INVISIBLE);
        }
        if (skipOffset != -1) {
            skipTextView.setVisibility(View.VISIBLE);
        } else {
            skipTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.v(TAG, "onError");
        removeOverlays();
        resetMediaPlayer(mp);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(WHAT, what);
        properties.put(EXTRA, extra);
        properties.put("adId", adId);
        properties.put("adTitle", adTitle);
        // Both events carry the same property map.
        eventEmitter.emit(VIDEO_AD_PLAYBACK_ERROR, properties);
        eventEmitter.emit("adError", properties);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and no adCompleted follows a failed ad.
        return true;
    }

    private void resetMediaPlayer(MediaPlayer mp) {
        if (mp != null) {
            // Detaching the display before reset and reattaching this view's holder afterwards
            // keeps the reset player drawing to this view's surface.
            mp.setDisplay(null);
            mp.reset();
            mp.setDisplay(getHolder());
        }
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    /*
     * Reloads the last set video path, if any.
     */
    public void setVideoPath() {
        // Does nothing until setVideoPath(String) has been called at least once.
        if (path != null) {
            super.setVideoPath(path);
        }
    }

    @Override
    public void setVideoPath(String path) {
        Log.v(TAG, "setVideoPath: " + path);
        super.setVideoPath(path);
        this.path = path;
    }

    public void setLearnMoreEnabled(boolean enabled) {
        learnMoreEnabled = enabled;
    }

    public void setSkipOffset(int skipOffset) {
        Log.v(TAG, "setSkipOffset: " + skipOffset);
        this.skipOffset = skipOffset;
    }

    /*
     * AD_PROGRESS listener that manages the display of information about the ad, like the count
     * down and whether the ad can be skipped.
     */
    private class OnVideoAdProgressListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            int currentPosition = getCurrentPosition();
            // Times are in milliseconds, and the integer division truncates to whole seconds: a
            // duration of 30000 at position 12500 gives 17.
            long timeLeft = (getDuration() - currentPosition) / 1000;
            int secondsLeft = (int) timeLeft;
            // Four updates in a row at the same position (about 2 seconds) reach STALL_LIMIT.
            if (currentPosition == previousPosition) {
                stallCounter++;
            } else {
                stallCounter = 0;
                previousPosition = currentPosition;
            }
            if (stallCounter >= STALL_LIMIT) {
                countDownTextView.setText(R.string.ad_buffering_text);
            } else {
                // Between starts the countdown is rewritten only when the seconds value falls.
                // After buffering clears, the countdown returns only once seconds drop below
                // previousTimeLeft, which buffering left unchanged.
                if (previousTimeLeft == -1 ||secondsLeft < previousTimeLeft) {
                    String adInfoText = resources.getString(R.string.ad_info_text);
                    // Minutes are unpadded and seconds are padded to two digits: 75 seconds left
                    // shows as 1:15, and 9 shows as 0:09.
                    countDownTextView.setText(
                            String.format(adInfoText,
                                    String.format("%01d", (secondsLeft / 60)) + ":" +
                                            String.format("%02d", (secondsLeft % 60))));
                    previousTimeLeft = secondsLeft;
                }
            }
            if (skipOffset != -1) {
                // Time left before skipping is truncated to whole seconds: a skipOffset of 5000 at
                // position 3200 shows 1.
                if (skipOffset > currentPosition) {
                    String youCanSkipText = resources.getString(R.string.you_can_skip_text);
                    skipTextView.setText(
                            String.format(youCanSkipText, (skipOffset - currentPosition) / 1000));
                } else {
                    String skipText = resources.getString(R.string.skip_text);
                    skipTextView.setText(skipText);
                    // Past the skip point, this listener is set again on every update; a click
                    // only emits VIDEO_AD_SKIP, and nothing in this class stops the ad itself.
                    skipTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            eventEmitter.emit(VIDEO_AD_SKIP);
                        }
                    });
                }
            }
        }

    }
}
