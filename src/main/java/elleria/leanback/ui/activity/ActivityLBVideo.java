/*
 * Plays one video with leanback playback controls. onCreate reads a VideoLite from a parcelable
 * extra or from JSON in the launch URI, and closes if there is none. For "brightcove" videos,
 * onStart looks the video up in the Brightcove catalog using credentials from the provider config
 * and adds the result to the player. When the player is prepared, onVideoPrepared records the
 * duration, starts playback and starts a once-per-second loop that feeds position, play state and
 * buffering to FragmentLBVideo. Control clicks and the play/pause key toggle, seek or restart that
 * loop; completion or a catalog error closes the screen.
 */
package elleria.leanback.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.taltator.addapptr.R;

import java.util.List;

import elleria.leanback.ui.fragment.FragmentLBVideo;
import elleria.section.videos.library.model.gson.VideoLite;

import unnamed.BaseActivity;
import unnamed.PluginLoader;
import unnamed.CastStatus;
import com.google.gson.Gson;

public class ActivityLBVideo extends BaseActivity implements OnActionClickedListener {

  private BrightcoveExoPlayerVideoView videoView;

  private VideoLite video;

  private FragmentLBVideo videoFragment;

  private ProgressBar progressBar;

  /**
   * Player duration recorded in onVideoPrepared; it is 0 until then, and onActionClicked ignores
   * rewind and fast-forward while it is 0.
   */
  private int duration;

  /**
   * Created while the activity is constructed on the main thread, so progressUpdater runs there
   * and can touch views.
   */
  private final Handler handler = new Handler();

  private final Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      videoFragment.updatePlaybackProgress(duration, videoView.getCurrentPosition(),
          videoView.isPlaying(), videoView.getBufferPercentage());
      // Reposts itself, so the loop keeps running every second until onStop removes it.
      handler.postDelayed(this, 1000);
    }
  };

  private void onVideoPrepared(MediaPlayer mp) {
    if (videoView != null) {
      duration = videoView.getDuration();
      videoView.start();
    }
    videoFragment.setVideoReady(true);
    // The controls follow the playback from its start (the loop that togglePlayback restarts).
    handler.removeCallbacks(progressUpdater);
    handler.post(progressUpdater);
    // Fades the loading spinner out over 200 ms; it stays in the layout, only transparent.
    progressBar.animate().alpha(0.0f).setDuration(200);
  }

  private void onVideoCompleted(MediaPlayer mp) {
    finish();
  }

  private void showPlaybackError() {
    // Any catalog lookup error lands here, since there is nothing to play.
    Toast.makeText(this, "Une erreur est survenu pendant la lecture.", Toast.LENGTH_SHORT).show();
    finish();
  }

  private void stopVideo() {
    if (videoView != null) {
      videoView.stopPlayback();
    }
  }

  private void togglePlayback() {
    if (videoView == null) {
      return;
    }

    // Pauses only when the video is playing and the player allows pausing; in every other case,
    // including when already paused, it starts playback.
    if (videoView.isPlaying() && videoView.canPause()) {
      videoView.pause();
    } else {
      videoView.start();
    }

    // Restarting the loop refreshes the controls with the new state at once instead of up to a
    // second later; removing first keeps only one loop.
    handler.removeCallbacks(progressUpdater);
    handler.post(progressUpdater);
  }

  @Override
  public void onActionClicked(Action event) {
    if (event instanceof PlaybackControlsRow.PlayPauseAction) {
      togglePlayback();
    } else if (event instanceof PlaybackControlsRow.RewindAction) {
      if (duration > 0) {
        // Seeks by a tenth of the duration: with a duration of 600000 and a position of 100000,
        // rewind seeks to 40000 and fast-forward to 160000.
        final int diff = duration / 10;
        videoView.seekTo(videoView.getCurrentPosition() - diff);
      }
    } else if (event instanceof PlaybackControlsRow.FastForwardAction) {
      if (duration > 0) {
        final int diff = duration / 10;
        videoView.seekTo(videoView.getCurrentPosition() + diff);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131624207);

    videoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view);
    progressBar = (ProgressBar) findViewById(R.id.progress);
    videoFragment = (FragmentLBVideo) getSupportFragmentManager().findFragmentById(R.id.fragment_video);

    // Accepts a parcelable passed by another screen, or a JSON string in the query parameter when
    // the activity is opened from a URI.
    if (getIntent().hasExtra("extra_video")) {
      video = getIntent().getParcelableExtra("extra_video");
    } else if (getIntent().getData() != null) {
      final String json = getIntent().getData().getQueryParameter("extra_video_gson");
      if (!TextUtils.isEmpty(json)) {
        video = new Gson().fromJson(json, VideoLite.class);
      }
    }

    if (video == null) {
      finish();
      return;
    }

    // Clears the player's own media controller, so the leanback actions handled here are the
    // controls.
    videoView.setMediaController((BrightcoveMediaController) null);
    // These listeners are set before onStart adds the video, so preparation and completion reach
    // this activity.
    videoView.setOnPreparedListener(this::onVideoPrepared);
    videoView.setOnCompletionListener(this::onVideoCompleted);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    videoView.stopPlayback();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The remote's play/pause key is consumed here; other keys get the default handling.
    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
      togglePlayback();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops playback rather than pausing it when the screen leaves the foreground.
    if (videoView.isPlaying()) {
      stopVideo();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Videos from any other platform get no lookup, so nothing is added to the player; this runs
    // on each onStart, so returning to the screen fetches the video again.
    if (video != null && "brightcove".equals(video.getPlatform())) {
      final CastStatus filter = PluginLoader.INSTANCE.getProviderConfig(getApplicationContext());
      final String videoCloudAccountId = filter.getAccountId(getApplicationContext());
      final String videoCloudPolicyKey = filter.getPolicyKey(getApplicationContext());

      // The catalog reports through the player's event emitter, which lets the player receive the
      // video it finds.
      final Catalog catalog = new Catalog(
          videoView.getEventEmitter(), videoCloudAccountId, videoCloudPolicyKey);
      catalog.findVideoByID(video.getProviderId(), new VideoListener() {
        @Override
        public void onError(List<CatalogError> list) {
          showPlaybackError();
        }

        @Override
        public void onVideo(Video video) {
          videoView.add(video);
        }
      });
    }
  }

  @Override
  protected void onStop() {
    // Removed before super so that the reposting loop stops reading the player once the screen is
    // no longer visible.
    handler.removeCallbacks(progressUpdater);
    super.onStop();
  }
}
