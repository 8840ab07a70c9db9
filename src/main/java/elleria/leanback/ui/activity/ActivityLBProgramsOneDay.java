/*
 * Inflates its layout and keeps its progress view, so that other code can call fadeOutProgress;
 * that method fades the view to transparent over 400 ms and then sets it GONE.
 */
package elleria.leanback.ui.activity;

import android.os.Bundle;
import android.view.View;

import fr.playsoft.elleria.R;

import unnamed.BaseActivity;

public class ActivityLBProgramsOneDay extends BaseActivity {

  private View progressView;

  private void hideProgress() {
    progressView.setVisibility(View.GONE);
  }

  public void fadeOutProgress() {
    if (progressView != null) {
      progressView.animate()
          .alpha(0.0f)
          .setDuration(400)
          .withEndAction(this::hideProgress);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131624206);
    progressView = findViewById(R.id.progress);
  }
}
