/*
 * A full-screen overlay of controls for the AR viewer: close, reload, help and capture buttons, a
 * recording timer and a white-flash view for snapshots. Its capture button reports record and
 * snapshot events to this class, which slides controls in or out and forwards each event to the
 * host listener. The boolean shown flags mirror what is on screen, so each show or hide animation
 * runs once per state change. onFinishInflate must run before any other method, because it looks
 * up every child view and sets the starting hidden or shown state.
 */
package com.dalrofen.arviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import fr.playsoft.elleria.R;
import unnamed.ShowAnimation;

final public class OverlayUI
  extends FrameLayout
  implements CaptureButton.CaptureListener
{
  /**
   * Callbacks to the hosting screen. The button click lambdas and the record handlers call these
   * without a null check, so a listener must be set while the overlay can receive input.
   */
  public interface OverlayListener
  {
    void onRecordStarted();
    void onRecordStopped();
    void onReload();
    void close();
    void onSnapshot();
    void showHelp();
  }

  public OverlayListener listener = null;

  public ImageButton closeButton = null;
  public ImageButton reloadButton = null;
  public FrameLayout reloadButtonContainer = null;
  public ImageButton helpButton = null;
  public FrameLayout helpButtonContainer = null;
  public CaptureButton captureButton = null;
  public FrameLayout recordTimerContainer = null;
  public TextView timerText = null;
  public Handler handler = new Handler();
  public View snapshotFlash = null;
  public int elapsedSeconds = 0;
  public boolean closeShown;
  public boolean helpShown;
  public boolean captureShown;
  public boolean reloadShown;
  public boolean timerShown;
  /**
   * Counts recording time while posted on handler, re-posting itself every 1000 ms until
   * removeCallbacks stops it. For example, at elapsedSeconds 3725: hours 1, remainder 125, minutes
   * 2, seconds 5, shown as "01:02:05".
   */
  public Runnable tickRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      String text;

      elapsedSeconds += 1;
      int hours = elapsedSeconds / 3600;
      int remainingSeconds = elapsedSeconds - hours * 3600;
      int minutes = remainingSeconds / 60;
      remainingSeconds -= minutes * 60;

      text = String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
      timerText.setText(text);

      handler.postDelayed(tickRunnable, 1000);
    }
  };

  public OverlayUI(Context context)
  {
    super(context);
  }

  public OverlayUI(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public OverlayUI(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Scales dp by densityDpi over the 160 dpi baseline and truncates. For example, at 480 dpi the
   * factor is 3, so dpToPx(10) gives 30 px.
   */
  public final int dpToPx(int dp)
  {
    return (int)(dp * ((double)getContext().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
  }

  /**
   * Returns this so the lookup, cast and listener setup can be chained in one expression.
   */
  public OverlayUI setListener(OverlayListener listener)
  {
    this.listener = listener;
    return this;
  }

  /**
   * Hides close, help and reload only if shown, then shows the timer if hidden. Close and reload
   * slide up and help slides down by 110% of their height while fading out. They are disabled
   * first so a tap during the fade does nothing.
   */
  @Override
  public void onRecordStart()
  {
    if (closeShown) {
      closeShown = false;
      closeButton.setEnabled(false);
      closeButton.animate().setDuration(200).translationY(-closeButton.getHeight() * 1.1f).alpha(0.0f).setInterpolator(new AccelerateInterpolator());
    }
    if (helpShown) {
      helpShown = false;
      helpButton.setEnabled(false);
      helpButtonContainer.animate().setDuration(200).translationY(helpButtonContainer.getHeight() * 1.1f).alpha(0.0f).setInterpolator(new AccelerateInterpolator());
    }
    if (reloadShown) {
      reloadShown = false;
      reloadButton.setEnabled(false);
      reloadButtonContainer.animate().setDuration(200).translationY(-reloadButtonContainer.getHeight() * 1.1f).alpha(0.0f).setInterpolator(new AccelerateInterpolator());
    }
    if (!timerShown) {
      timerShown = true;
      // Starts the timer 1.3 heights below its place so it slides up into view.
      recordTimerContainer.setTranslationY(recordTimerContainer.getHeight() * 1.3f);
      ShowAnimation.apply(recordTimerContainer.animate().setDuration(200).translationY(0.0f).alpha(1.0f));
    }

    // The host may call onRecordStop from inside this call when it cannot record. The timer is
    // reset to zero and the first tick is scheduled one second out.
    listener.onRecordStarted();
    timerText.setText("00:00:00");
    elapsedSeconds = 0;
    handler.postDelayed(tickRunnable, 1000);
  }

  /**
   * Undoes onRecordStart: close and help slide back from their off-screen offsets, reload shows
   * through showReloadButton, and the timer only fades out. Removing tickRunnable stops the
   * counter at its last value.
   */
  @Override
  public void onRecordStop()
  {
    listener.onRecordStopped();
    if (!closeShown) {
      closeShown = true;
      closeButton.setEnabled(true);
      closeButton.setTranslationY(-closeButton.getHeight() * 1.1f);
      ShowAnimation.apply(closeButton.animate().setDuration(200).translationY(0.0f).alpha(1.0f));
    }
    showReloadButton();
    if (!helpShown) {
      helpShown = true;
      helpButton.setEnabled(true);
      helpButtonContainer.setTranslationY(helpButtonContainer.getHeight() * 1.1f);
      ShowAnimation.apply(helpButtonContainer.animate().setDuration(200).translationY(0.0f).alpha(1.0f));
    }
    if (timerShown) {
      timerShown = false;
      recordTimerContainer.animate().setDuration(200).alpha(0.0f);
    }
    captureButton.cancelRecording();
    handler.removeCallbacks(tickRunnable);
  }

  @Override
  public void onSnapshot()
  {
    listener.onSnapshot();
  }

  /**
   * Also shows reload, so both appear together once the model is placed. The slide direction
   * follows orientation, matching the layout from onConfigurationChanged: up from below in
   * portrait, in from the right in landscape.
   */
  public void showCaptureButton()
  {
    showReloadButton();
    if (!captureShown) {
      captureShown = true;
      captureButton.setEnabled(true);
      if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        captureButton.setTranslationY(captureButton.getHeight() * 1.3f);
        captureButton.setTranslationX(0.0f);
        ShowAnimation.apply(captureButton.animate().setDuration(200).translationY(0.0f).alpha(1.0f));
      }
      else {
        captureButton.setTranslationY(0.0f);
        captureButton.setTranslationX(captureButton.getWidth() * 1.3f);
        ShowAnimation.apply(captureButton.animate().setDuration(200).translationX(0.0f).alpha(1.0f));
      }
    }
  }

  /**
   * Sets the flash view fully opaque, then fades it to transparent over one second.
   */
  public void flashSnapshot()
  {
    snapshotFlash.setAlpha(1.0f);
    ShowAnimation.apply(snapshotFlash.animate().setDuration(1000).alpha(0.0f));
  }

  /**
   * Does nothing if reload is already shown. Otherwise it places the reload container 110% of its
   * height above its slot and slides it down while fading in.
   */
  public final void showReloadButton()
  {
    if (reloadShown) return;

    reloadShown = true;
    reloadButton.setEnabled(true);
    reloadButtonContainer.setTranslationY(-reloadButtonContainer.getHeight() * 1.1f);
    ShowAnimation.apply(reloadButtonContainer.animate().setDuration(200).translationY(0.0f).alpha(1.0f));
  }

  /**
   * In landscape the capture button sits at the right edge, centred vertically, so the 85 dp timer
   * keeps 20 dp from the bottom. In portrait the capture button sits at the bottom, so the timer
   * is raised to 90 dp to sit above it.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    // Adjust capture button and recording timer container position
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      LayoutParams captureParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      captureParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
      captureParams.rightMargin = dpToPx(10);
      captureButton.setLayoutParams(captureParams);

      LayoutParams timerParams = new LayoutParams(dpToPx(85), LayoutParams.WRAP_CONTENT);
      timerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      timerParams.bottomMargin = dpToPx(20);
      recordTimerContainer.setLayoutParams(timerParams);
    }
    else {
      LayoutParams captureParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      captureParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      captureParams.bottomMargin = dpToPx(10);
      captureButton.setLayoutParams(captureParams);

      LayoutParams timerParams = new LayoutParams(dpToPx(85), LayoutParams.WRAP_CONTENT);
      timerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      timerParams.bottomMargin = dpToPx(90);
      recordTimerContainer.setLayoutParams(timerParams);
    }
  }

  /**
   * Drops every listener and the host reference when the view leaves the window. The tick callback
   * must be removed before handler is nulled, because the removal goes through handler.
   */
  @Override
  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    captureButton.setListener(null);
    closeButton.setOnClickListener(null);
    reloadButton.setOnClickListener(null);
    helpButton.setOnClickListener(null);
    listener = null;
    handler.removeCallbacks(tickRunnable);
    handler = null;
  }

  /**
   * isInEditMode returns early so the layout preview does not try to find the child views or set
   * up listeners.
   */
  @Override
  public void onFinishInflate()
  {
    super.onFinishInflate();
    if (isInEditMode()) return;

    closeButton = super.findViewById(R.id.activity_viewer_OverlayUI_closeButton);
    reloadButtonContainer = super.findViewById(R.id.activity_viewer_OverlayUI_reloadButtonContainer);
    reloadButton = super.findViewById(R.id.activity_viewer_OverlayUI_reloadButton);
    helpButtonContainer = super.findViewById(R.id.activity_viewer_OverlayUI_helpButtonContainer);
    helpButton = super.findViewById(R.id.activity_viewer_OverlayUI_helpButton);
    captureButton = ((CaptureButton)super.findViewById(R.id.activity_viewer_CaptureButton)).setListener(this);
    recordTimerContainer = super.findViewById(R.id.activity_viewer_OverlayUI_recordTimer);
    timerText = super.findViewById(R.id.activity_viewer_OverlayUI_recordTimer_time);
    snapshotFlash = super.findViewById(R.id.activity_viewer_OverlayUI_snapshotFlash);

    closeButton.setOnClickListener((v) -> listener.close());
    reloadButton.setOnClickListener((v) -> listener.onReload());
    helpButton.setOnClickListener((v) -> listener.showHelp());

    // Applies the orientation layout once at start, because onConfigurationChanged is otherwise
    // called only on later changes.
    if (getContext() instanceof Activity) {
      onConfigurationChanged(getContext().getResources().getConfiguration());
    }

    int orientation = getContext().getResources().getConfiguration().orientation;

    closeShown = true;

    // The help container starts invisible but helpShown is true. The flag only gates the
    // record-time slide animations, and the host later hands this container to its help panel.
    helpButtonContainer.setVisibility(View.INVISIBLE);
    helpShown = true;
    helpButton.setEnabled(true);

    reloadButtonContainer.setTranslationY(-reloadButtonContainer.getHeight() * 1.1f);
    reloadButtonContainer.setAlpha(0f);
    reloadShown = false;
    reloadButton.setEnabled(false);

    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      captureButton.setTranslationY(captureButton.getHeight() * 1.3f);
    }
    else {
      captureButton.setTranslationX(captureButton.getWidth() * 1.3f);
    }
    captureButton.setAlpha(0.0f);
    captureShown = false;
    captureButton.setEnabled(false);

    // The timer starts two heights below its slot and transparent. onRecordStart moves it to 1.3
    // heights before sliding it in.
    recordTimerContainer.setTranslationY(recordTimerContainer.getHeight() * 2);
    recordTimerContainer.setAlpha(0.0f);
    timerShown = false;
  }
}
