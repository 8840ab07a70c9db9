package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalrofen.arviewer.CaptureButton;

/**
 * End of the stop-recording button's entrance: it stays shown.
 */
public class StopButtonShowListener extends AnimatorListenerAdapter {
    private final CaptureButton button;

    public StopButtonShowListener(CaptureButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        button.stopRecordButton.setVisibility(View.VISIBLE);
    }
}
