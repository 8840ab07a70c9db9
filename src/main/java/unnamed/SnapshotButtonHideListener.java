package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalrofen.arviewer.CaptureButton;

/**
 * End of the snapshot button's exit while recording: it is taken out of the layout until
 * showSnapshotButton brings it back.
 */
public class SnapshotButtonHideListener extends AnimatorListenerAdapter {
    private final CaptureButton button;

    public SnapshotButtonHideListener(CaptureButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        button.snapshotButton.setVisibility(View.GONE);
    }
}
