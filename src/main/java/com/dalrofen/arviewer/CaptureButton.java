/*
 * Switches between a snapshot image button and a stop-record button, both found among its inflated
 * children, using 200 ms fade and scale animations. A tap on the snapshot button reports
 * onSnapshot. A long press sets recording, swaps to the stop button and reports onRecordStart, and
 * tapping stop reports onRecordStop and swaps back through showSnapshotButton. The two button
 * fields are assigned only in onFinishInflate, so the other methods need inflation to have run
 * first.
 */
package com.dalrofen.arviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import fr.playsoft.elleria.R;
import unnamed.SnapshotButtonHideListener;
import unnamed.StopButtonShowListener;

public final class CaptureButton extends FrameLayout {


    /**
     * The click handlers call this without a null check, so it must be set through setListener
     * before the user presses, and it is cleared on detach.
     */
    public CaptureListener listener = null;
    public ImageButton snapshotButton = null;
    public Button stopRecordButton = null;
    /**
     * True from a long press until showSnapshotButton runs; cancelRecording reads it to decide
     * whether a swap is needed.
     */
    public boolean recording = false;


    public CaptureButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public CaptureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CaptureButton(Context context) {
        super(context);
    }

    /**
     * Returns this so the call can be chained right after the view is looked up.
     */
    public CaptureButton setListener(final CaptureListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Swaps back without calling onRecordStop, so the caller stops the recording itself; when
     * nothing is recording this does nothing.
     */
    public void cancelRecording() {
        if (recording) {
            showSnapshotButton();
        }
    }


    public final void showSnapshotButton() {
        // Switch to an unpressed state.
        recording = false;

        // Hide the stop button.
        stopRecordButton.setAlpha(1f);
        // Alpha and scale are forced to full first, so the shrink starts from full size even if
        // the grow animation was cut off partway.
        stopRecordButton.setScaleX(1f);
        stopRecordButton.setScaleY(1f);
        stopRecordButton.animate()
                .setDuration(200)
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // GONE is set only after the fade ends, so the button takes no layout
                        // space and gets no clicks once it has vanished.
                        stopRecordButton.setVisibility(View.GONE);
                    }
                });

        // Show the snapshot button.
        snapshotButton.setVisibility(VISIBLE);
        // Made visible at alpha 0 so it fades in from transparent rather than popping in.
        snapshotButton.setAlpha(0f);
        snapshotButton.animate()
                .setDuration(200)
                .alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        snapshotButton.setVisibility(VISIBLE);
                    }
                });
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Remove button listeners.
        snapshotButton.setOnLongClickListener(null);
        // Dropping the handlers and the listener releases the lambdas that capture this view and
        // the host's callback.
        snapshotButton.setOnClickListener(null);
        stopRecordButton.setOnClickListener(null);

        // Remove the listener.
        listener = null;
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        snapshotButton = super.findViewById(R.id.activity_viewer_CaptureButton_snapshotButton);
        stopRecordButton = super.findViewById(R.id.activity_viewer_CaptureButton_stopRecordButton);


        // Add button listeners.
        snapshotButton.setOnLongClickListener(view -> {
            // Perform feedback.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            // Switch to pressed state.
            recording = true;

            // Show the stop button.
            stopRecordButton.setVisibility(VISIBLE);
            // The stop button starts transparent and at zero scale, so it grows to full size over
            // 200 ms while the snapshot button fades out over the same time.
            stopRecordButton.setAlpha(0f);
            stopRecordButton.setScaleX(0f);
            stopRecordButton.setScaleY(0f);
            stopRecordButton.animate()
                    .setDuration(200)
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setListener(new StopButtonShowListener(this));

            // Hide the snapshot button.
            snapshotButton.animate()
                    .setDuration(200)
                    .alpha(0f)
                    .setListener(new SnapshotButtonHideListener(this));

            // Start recording video.
            listener.onRecordStart();

            // Consuming the long press keeps the tap handler from also firing, so starting a
            // recording never takes a snapshot too.
            return true;
        });
        snapshotButton.setOnClickListener(view -> {

            // Take a snapshot
            listener.onSnapshot();
        });
        // The stop is reported before the swap, and showSnapshotButton then clears recording.
        stopRecordButton.setOnClickListener(view -> {

            // Stop recording video.
            listener.onRecordStop();

            // Switch buttons.
            showSnapshotButton();
        });
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Only the two buttons change; super is not called, so this frame's own enabled state
        // stays as it was.
        snapshotButton.setEnabled(enabled);
        stopRecordButton.setEnabled(enabled);
    }


    public interface CaptureListener {
        void onSnapshot();

        void onRecordStart();

        void onRecordStop();
    }
}
