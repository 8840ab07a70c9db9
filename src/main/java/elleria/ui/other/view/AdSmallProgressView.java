/*
 * Shows a small centered spinner on a transparent frame drawn at 80% opacity. All three
 * constructors run the same setup, which adds one small-style ProgressBar with a 10 dp margin
 * above and below. Under wrap_content the frame is therefore the spinner plus those margins tall.
 */
package elleria.ui.other.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import unnamed.DimenUtils;

public class AdSmallProgressView extends FrameLayout {

    public AdSmallProgressView(Context context) {
        super(context);

        setup(context, null);
    }

    public AdSmallProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup(context, attrs);
    }

    public AdSmallProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setup(context, attrs);
    }

    private void setup(final Context context, final AttributeSet attrs){

            setBackgroundColor(Color.TRANSPARENT);
            setAlpha(0.8f);

            //  Small progress
        ProgressBar progress = new ProgressBar(context, attrs, android.R.attr.progressBarStyleSmall);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 10 dp margin is converted to pixels for the current screen density before it is
            // applied.
            layoutParams.topMargin = layoutParams.bottomMargin = DimenUtils.dpToPx(getResources(), 10);
            layoutParams.gravity = Gravity.CENTER;
            addView(progress, layoutParams);

    }

}
