/*
 * Modal that shows either a download frame with a progress bar and activity indicator, or an error
 * frame with a retry button. showDownload and showError switch which of the two frames is visible.
 * Its views are bound in onFinishInflate, so the setters need inflation first. retryListener must
 * be set before a retry tap, and both it and the button handler are cleared on detach.
 */
package com.dalrofen.arviewer;

import fr.playsoft.elleria.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;


public final class LoadingModal extends Modal {
    /**
     * After showDownload or showError, exactly one of these two frames is VISIBLE; before either
     * call, the layout's own visibility applies.
     */
    public FrameLayout downloadFrame = null;
    public FrameLayout errorFrame = null;
    public ProgressBar progressBar = null;
    public ProgressBar activityIndicator = null;
    public Button retryButton = null;

    public RetryListener retryListener = null;

    public LoadingModal(Context context) {
        super(context);
    }


    public LoadingModal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LoadingModal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public LoadingModal setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
        return this;
    }


    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setActivityVisibility(int visibility) {
        activityIndicator.setVisibility(visibility);
    }


    public void showDownload() {
        downloadFrame.setVisibility(VISIBLE);
        errorFrame.setVisibility(GONE);
    }


    /**
     * The value goes straight to the ProgressBar, which clamps it to its range; with the default
     * max of 100, 150 shows a full bar.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }


    public void showError() {
        downloadFrame.setVisibility(GONE);
        errorFrame.setVisibility(VISIBLE);
    }


    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        retryButton.setOnClickListener(null);
        retryListener = null;
    }


    @Override
    public void onFinishInflate() {
        // The base class sets visible from the inflated visibility before the children are looked
        // up.
        super.onFinishInflate();
        downloadFrame = super.findViewById(R.id.activity_viewer_LoadingModal_DownloadFrame);
        errorFrame = super.findViewById(R.id.activity_viewer_LoadingModal_ErrorFrame);
        progressBar = super.findViewById(R.id.activity_viewer_LoadingModal_ProgressBar);
        activityIndicator = super.findViewById(R.id.activity_viewer_LoadingModal_ActivityIndicator);
        retryButton = super.findViewById(R.id.activity_viewer_LoadingModal_RetryButton);
        // No null check on retryListener, so a tap after detach or before setRetryListener has
        // nothing to call.
        retryButton.setOnClickListener(view -> {
            // Retry the download.
            retryListener.onRetry();
        });
    }


    public interface RetryListener {
        void onRetry();
    }
}
