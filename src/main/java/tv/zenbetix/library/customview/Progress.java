/*
 * A clickable overlay that inflates a progress layout into itself and passes text and colour
 * changes to its label. show and hide change visibility, fading only when animation is requested
 * and the view is not already in the target state.
 */
package tv.zenbetix.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.playsoft.elleria.R;
import unnamed.ViewAnimations;

public class Progress extends LinearLayout {
    private TextView label;

    public Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated, so label stays null there.
        if (isInEditMode()) return;

        LayoutInflater.from(context).inflate(R.layout.progress, this);

        this.label = findViewById(R.id.progressText);

        // Being clickable makes the overlay consume touches, so views beneath it cannot be tapped
        // while it is visible.
        setClickable(true);
    }

    public void hide(boolean animate) {
        // Fading only when not already gone avoids replaying the animation on a view that is
        // already hidden.
        if (animate && getVisibility() != GONE) {
            ViewAnimations.fadeOut(this, 150L);
        } else {
            setVisibility(GONE);
        }
    }

    public void show(boolean animate) {
        if (animate && getVisibility() != VISIBLE) {
            ViewAnimations.fadeIn(this, 150L);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void setBackgroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setText(int resId) {
        label.setText(resId);
    }
}
