/*
 * Home screen for TV devices: on any other device it opens the splash intent and closes; otherwise
 * it inflates its layout, keeps the progress view and triggers a recommendation update.
 */
package elleria.leanback.ui.activity;

import android.os.Bundle;
import android.view.View;

import fr.playsoft.elleria.R;

import unnamed.BaseActivity;
import unnamed.AppIntents;
import unnamed.DeviceUtils;
import unnamed.RecommendationUpdater;

public class ActivityLBHome extends BaseActivity {

  private View progressView;

  private void hideProgress() {
    progressView.setVisibility(View.GONE);
  }

  public void fadeOutProgress() {
    // progressView stays null when the non-TV branch returns before findViewById, so this guard
    // prevents a crash there.
    if (progressView != null) {
      // Fades out over 400 ms, then hideProgress sets the view GONE so it no longer takes layout
      // space.
      progressView.animate()
          .alpha(0.0f)
          .setDuration(400)
          .withEndAction(this::hideProgress);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!DeviceUtils.isTvDevice(this)) {
      startActivity(AppIntents.INSTANCE.splashIntent(this));
      finish();
      return;
    }

    setContentView(2131624205);
    progressView = findViewById(R.id.progress);

    RecommendationUpdater.launchRecommendationUpdate(getApplicationContext(), false);
  }
}
