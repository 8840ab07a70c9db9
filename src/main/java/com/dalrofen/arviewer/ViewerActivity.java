/*
 * The screen that shows a model in AR and drives its lifecycle. onResume checks that ARCore is
 * installed and the camera permission is granted, then starts the AR session and loads the model
 * named by the launching intent's data URI. Network URIs are downloaded first and local files are
 * loaded directly. Loaded models then move through a chain of modals: the loading modal fades out,
 * the scan modal gives way to the place modal, and the first touch reveals the capture controls
 * and help panel. The overlay's callbacks come back here to record video, save snapshots, reload
 * the model, toggle help and close, and close reports session figures before finishing.
 */
package com.dalrofen.arviewer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import fr.playsoft.elleria.R;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.google.ar.sceneform.rendering.ModelRenderable;

import java.io.File;
import java.io.IOException;

import unnamed.BaseActivity;
import unnamed.CameraPermissionDialog;
import unnamed.DownloadTask;
import unnamed.ModelNode;
import unnamed.ScreenshotSaver;
import unnamed.SessionReporter;
import unnamed.VideoRecorder;
import unnamed.WebRequests;

public final class ViewerActivity
  extends BaseActivity
  implements View.OnSystemUiVisibilityChangeListener,
             ARCoreNotInstalledModal.OnInstallListener,
             CameraNotAuthorizedModal.OnAuthorizeListener,
             DownloadTask.DownloadListener,
             LoadingModal.RetryListener,
             OverlayUI.OverlayListener,
             ARView.ARViewListener
{
  /**
   * Set from onSystemUiVisibilityChange. It is true while the system bars are visible, so the next
   * touch-down on the overlay hides them again.
   */
  public boolean touchHidesUi = true;
  /**
   * Passed to ARCore's requestInstall. It starts true so the first check may prompt for
   * installation, and is cleared after a prompt so a later resume does not prompt again.
   */
  public boolean userRequestedInstall = true;
  /**
   * The first missing camera permission shows the permission dialog. Every later one shows the
   * camera modal instead.
   */
  public boolean cameraPermissionPending = true;
  /**
   * Cleared after the first storage request. After that, a refusal with no rationale only shows a
   * toast.
   */
  public boolean storagePermissionPending = true;
  public DownloadTask downloadTask = null;
  public VideoRecorder recorder = null;
  public ARView arView = null;
  public ARCoreNotInstalledModal arCoreModal = null;
  public CameraNotAuthorizedModal cameraModal = null;
  public Modal scanModal = null;
  public Modal placeModal = null;
  public LoadingModal loadingModal = null;
  public OverlayUI overlayUI = null;
  public HelpPanel helpPanel = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Enable full screen
    super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    super.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
    hideSystemUi();

    // Hide action bar
    ActionBar actionBar = super.getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }

    super.setContentView(R.layout.activity_viewer);

    arView = ((ARView)super.findViewById(R.id.activity_viewer_ARView)).setListener(this);
    overlayUI = ((OverlayUI)super.findViewById(R.id.activity_viewer_OverlayUI)).setListener(this);
    arCoreModal = ((ARCoreNotInstalledModal)super.findViewById(R.id.activity_viewer_ARCoreNotInstalledModal)).setListener(this);
    cameraModal = ((CameraNotAuthorizedModal)super.findViewById(R.id.activity_viewer_CameraNotAuthorizedModal)).setListener(this);
    loadingModal = ((LoadingModal)super.findViewById(R.id.activity_viewer_LoadingModal)).setRetryListener(this);
    helpPanel = super.findViewById(R.id.activity_viewer_HelpPanel);
    scanModal = super.findViewById(R.id.activity_viewer_ScanModal);
    placeModal = super.findViewById(R.id.activity_viewer_PlaceModal);

    // Returns false so the touch is not consumed and the overlay's own handling still runs.
    overlayUI.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (touchHidesUi && event.getAction() == MotionEvent.ACTION_DOWN) {
          hideSystemUi();
        }

        return false;
      }
    });

    // The recorder mirrors the AR view into its video surface, so it needs this reference before
    // any recording starts.
    recorder = new VideoRecorder();
    recorder.arView = arView;
  }

  /**
   * Cancels the download and stops recording before pausing AR. Listeners and the recorder's view
   * reference are then cleared so nothing calls back into this finished activity, and
   * arView.destroy runs last.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();

    if (downloadTask != null) {
      downloadTask.cancel();
      downloadTask = null;
    }

    // Stop recording if needed
    if (recorder.recording) {
      recorder.stop();
    }

    // Pause AR
    arView.pause();

    // Clear listeners
    arView.setListener(null);
    overlayUI.setListener(null);
    arCoreModal.setListener(null);
    cameraModal.setListener(null);
    loadingModal.setRetryListener(null);
    recorder.arView = null;

    arView.destroy();
  }

  @Override
  public void onPause()
  {
    super.onPause();

    // The session may never have started, for example when ARCore installation or camera
    // permission is still pending, so pause only applies to a started session.
    if (arView.isSessionStarted()) {
      arView.pause();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      if (requestCode == 965) {
        Analytics.instance().log(Analytics.Event.CAMERA_ACCESS_DENIED);
      } else if (requestCode == 964) {
        Analytics.instance().log(Analytics.Event.STORAGE_ACCESS_DENIED);
      }
    } else {
      if (requestCode == 965) {
        Analytics.instance().log(Analytics.Event.CAMERA_ACCESS_AUTHORIZED);
      } else if (requestCode == 964) {
        Analytics.instance().log(Analytics.Event.STORAGE_ACCESS_AUTHORIZED);
      }
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Runs the whole start-up check only until a session exists. Later resumes just resume the
    // session and show a toast if that throws.
    if (!arView.isSessionStarted()) {
      // Check ARCore installation
      boolean installed = false;
      // The install state is checked whether or not analytics is enabled.
      {
        try {
          switch (ArCoreApk.getInstance().requestInstall(this, userRequestedInstall)) {
            // Installation was handed to ARCore's installer; the session starts on a later resume
            // once the result is INSTALLED.
            case INSTALL_REQUESTED:
              userRequestedInstall = false;
              Analytics.instance().log(Analytics.Event.ARCORE_INSTALL_REQUESTED);
              break;
            case INSTALLED:
              installed = true;
              break;
          }
        } catch (UnavailableUserDeclinedInstallationException itEx) {
          // User declined the ARCore installation
          arCoreModal.showImmediately();
          Analytics.instance().log(Analytics.Event.ARCORE_INSTALL_DENIED);
        } catch (UnavailableDeviceNotCompatibleException incompatibleEx) {
          installed = false;
        }
      }

      // Check camera permission
      boolean permissionGranted = false;
      if (installed) {
        // With permission missing, the first pass asks through CameraPermissionDialog and every
        // later pass shows the camera modal.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
          if (cameraPermissionPending) {
            cameraPermissionPending = false;
            CameraPermissionDialog.show(this);
          }
          else {
            cameraModal.showImmediately();
          }
        }
        else {
          permissionGranted = true;
        }
      }

      if (permissionGranted) {
        arView.startSession();
        Analytics.instance().log(Analytics.Event.STARTED);

        loadUri(super.getIntent().getData());
      }
    } else {
      try {
        arView.resume();
      } catch (Exception e) {
        Toast.makeText(this, "Impossible de reprendre la cam\u00e9ra.", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility)
  {
    this.touchHidesUi = ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      hideSystemUi();
    }
  }

  public final void hideSystemUi()
  {
    super.getWindow().getDecorView().setSystemUiVisibility(
      View.SYSTEM_UI_FLAG_FULLSCREEN |
      View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
      View.SYSTEM_UI_FLAG_IMMERSIVE
    );
  }

  /**
   * Called from OverlayUI.onRecordStart. Without storage permission it calls the overlay's
   * onRecordStop and returns, and nothing is recorded. recording is set only after the output
   * file, the media recorder, its surface and mirroring all succeed. An IOException leaves it
   * false, so the toast below reports the failure.
   */
  @Override
  public void onRecordStarted()
  {
    if (!hasStoragePermission()) {
      overlayUI.onRecordStop();
      return;
    }

    recorder.configure(6, super.getResources().getConfiguration().orientation);
    if (!recorder.recording) {
      // An existing MediaRecorder is reused and only created on the first recording.
      if (recorder.mediaRecorder == null) {
        recorder.mediaRecorder = new MediaRecorder();
      }
      try {
        recorder.setUpOutputFile();
        recorder.setUpMediaRecorder();
        recorder.surface = recorder.mediaRecorder.getSurface();
        recorder.arView.startMirroringToSurface(recorder.surface, 0, 0, recorder.videoSize.getWidth(), recorder.videoSize.getHeight());
        recorder.recording = true;
      } catch (IOException e) {
        // Recording stays off, reported below
      }
    }
    if (!recorder.recording) {
      Toast.makeText(this, "Impossible de d\u00e9marrer l'enregistrement.", Toast.LENGTH_SHORT).show();
    }
    else {
      Analytics.instance().log(Analytics.Event.VIDEO_CAPTURE_BEGIN);
    }
  }

  @Override
  public void onRecordStopped()
  {
    recorder.stop();
    Analytics.instance().log(Analytics.Event.VIDEO_CAPTURE_ENDED);
  }

  /**
   * Shows the loading modal first. A network URL shows the progress bar and downloads through
   * DownloadTask, whose results arrive in onDownloadProgress and onDownloadComplete. Any other URI
   * is loaded as a local model.
   */
  public final void loadUri(Uri uri)
  {
    loadingModal.fadeIn(200);

    if (URLUtil.isNetworkUrl(uri.toString())) {
      loadingModal.setProgressVisibility(View.VISIBLE);

      // Download the object model
      downloadTask = new DownloadTask(this, this);
      downloadTask.execute(uri.toString());
    }
    else {
      loadModel(uri);
    }
  }

  public final void loadModel(Uri uri)
  {
    // Check model file extension, should be SFB
    String ext = uri.getPath().substring(uri.getPath().lastIndexOf(".") + 1);
    if (!ext.equals("sfb")) {
      loadingModal.setActivityVisibility(View.GONE);
      loadingModal.showError();
      return;
    }

    // Show activity loader
    loadingModal.setActivityVisibility(View.VISIBLE);

    // Load the model
    ModelNode.LoadListener modelLoadListener = new ModelNode.LoadListener() {
      @Override
      public void onLoaded(final ModelNode model)
      {
        // A null or not-loaded model shows the retry error in place of the loader.
        if (model == null || !model.loaded) {
          loadingModal.setActivityVisibility(View.GONE);
          loadingModal.showError();
          return;
        }

        Analytics.instance().log(Analytics.Event.OBJECT_LOADED);

        // Hide modal loader
        loadingModal.fadeOut(200, new Modal.ModalListener() {
          @Override
          public void onDismissed()
          {
            // Set model into renderer
            arView.setModel(model);

            // Activate plane scanning
            scanModal.fadeIn(200);
          }
        });
      }
    };
    final ModelNode model = new ModelNode();
    // The model builds asynchronously. Both success and failure go to model.load with the same
    // listener, so onLoaded above handles both outcomes.
    ModelRenderable.builder()
    .setSource(this, uri)
    .build()
    .thenAccept((object) -> {
      model.load(modelLoadListener, object);
    })
    .exceptionally((throwable) -> {
      return model.load(modelLoadListener, throwable);
    });
  }

  @Override
  public void onDownloadProgress(int progress)
  {
    loadingModal.setProgress(progress);
  }

  /**
   * Hides the progress bar and releases the finished task before loading the downloaded file as a
   * local model.
   */
  @Override
  public void onDownloadComplete(File file)
  {
    loadingModal.setProgressVisibility(View.GONE);
    downloadTask.cancel();
    downloadTask = null;

    // Begin the loading process
    loadModel(Uri.fromFile(file));
  }

  @Override
  public void onLoadingHidden()
  {
    // Show error modal
    loadingModal.showError();
  }

  /**
   * Resets the modal to its download state and loads the same intent URI again from the start.
   */
  @Override
  public void onRetry()
  {
    loadingModal.showDownload();
    loadUri(super.getIntent().getData());
  }

  /**
   * Plane scanning is over, so the scan modal fades out and the place modal fades in after it is
   * dismissed.
   */
  @Override
  public void onAnchorPlaced()
  {
    Analytics.instance().log(Analytics.Event.PLANE_DETECTED);
    scanModal.fadeOut(200, new Modal.ModalListener() {
      @Override
      public void onDismissed()
      {
        // Show the placing modal
        placeModal.fadeIn(200);
      }
    });
  }

  /**
   * After the place modal is dismissed, this shows the capture and reload buttons and gives the
   * help panel the overlay's help container and button. It expands the panel one second later.
   */
  @Override
  public void onFirstTouch()
  {
    Analytics.instance().log(Analytics.Event.OBJECT_PLACED);
    placeModal.fadeOut(200, new Modal.ModalListener() {
      @Override
      public void onDismissed()
      {
        overlayUI.showCaptureButton();
        helpPanel.bottomPanel = overlayUI.helpButtonContainer;
        helpPanel.toggleButton = overlayUI.helpButton;
        new Handler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            helpPanel.expand();
          }
        }, 1000);
      }
    });
  }

  /**
   * Without storage permission it returns silently; hasStoragePermission has already asked or
   * shown a toast.
   */
  @Override
  public void onSnapshot()
  {
    if (!hasStoragePermission()) return;

    // Save snapshot
    ScreenshotSaver.save(arView);

    // Flash effect
    overlayUI.flashSnapshot();

    // Analytics
    Analytics.instance().log(Analytics.Event.SNAPSHOT_CAPTURED);
  }

  /**
   * Stops downloading, recording and the AR session before reading the session's elapsed time and
   * distance. When a reporter is set it must be a SessionReporter. Both values are truncated to
   * whole numbers in the request paths, so 12.9 becomes 12.
   */
  @Override
  public void close()
  {
    if (downloadTask != null) {
      downloadTask.cancel();
      downloadTask = null;
    }
    if (recorder.recording) {
      recorder.stop();
    }
    arView.pause();
    arView.stopSession();

    // Report session duration and traveled distance
    Analytics analytics = Analytics.instance();
    float elapsedTime = arView.elapsedTime;
    float distanceMoved = arView.distanceMoved;
    Analytics.Reporter reporter = analytics.reporter;
    if (reporter != null) {
      SessionReporter sessionReporter = (SessionReporter)reporter;
      WebRequests.send(sessionReporter.client, sessionReporter.baseUrl + "/ar-duration-session/" + sessionReporter.sessionId + "/" + (long)elapsedTime);
      WebRequests.send(sessionReporter.client, sessionReporter.baseUrl + "/ar-traveled-distance/" + sessionReporter.sessionId + "/" + (long)distanceMoved);
    }

    ViewerActivity.this.finish();
  }

  @Override
  public void onReload()
  {
    arView.resetModel();
  }

  @Override
  public void showHelp()
  {
    helpPanel.toggle();
  }

  /**
   * Forces the install prompt with true. A new decline shows the modal again, and any other
   * exception is ignored with the modal left hidden.
   */
  @Override
  public void onInstall()
  {
    arCoreModal.hideImmediately();
    try {
      ArCoreApk.getInstance().requestInstall(this, true);
      Analytics.instance().log(Analytics.Event.ARCORE_INSTALL_REQUESTED);
    } catch (UnavailableUserDeclinedInstallationException e) {
      arCoreModal.showImmediately();
      Analytics.instance().log(Analytics.Event.ARCORE_INSTALL_DENIED);
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onAuthorize()
  {
    cameraModal.hideImmediately();
    // When Android gives no rationale, a new request would not show the dialog, so the app's
    // settings page is opened for the user to grant it. Otherwise the permission is requested
    // again with code 965.
    if (!ActivityCompat.shouldShowRequestPermissionRationale(ViewerActivity.this, Manifest.permission.CAMERA)) {
      Intent it = new Intent();
      it.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      it.setData(Uri.fromParts("package", ViewerActivity.this.getPackageName(), null));
      ViewerActivity.this.startActivity(it);
    }
    else {
      ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 965);
    }
  }

  /**
   * Returns true only if storage is granted. Otherwise it either shows a toast or requests the
   * permission with code 964 and returns false. The caller then aborts, and the user must repeat
   * the action after granting.
   */
  public final boolean hasStoragePermission()
  {
    boolean permissionGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    if (!permissionGranted) {
      if (!storagePermissionPending && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        Toast.makeText(this, "Impossible d'effectuer l'action.\nLe stockage n'est pas autoris\u00e9 pour cette application.", Toast.LENGTH_SHORT).show();
      }
      else {
        ActivityCompat.requestPermissions(this, new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 964);
        storagePermissionPending = false;
      }

      return false;
    }

    return true;
  }

  /**
   * Back goes through close, so it gets the same teardown and session report as the close button.
   */
  @Override
  public void onBackPressed()
  {
    this.close();
  }
}
