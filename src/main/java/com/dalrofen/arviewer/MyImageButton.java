/*
 * Image button that shrinks to 90% scale and dims to 70% alpha while pressed, then restores on
 * release or cancel. Disabled buttons skip the effect. Every event still goes to the base class,
 * so clicks work as usual.
 */
package com.dalrofen.arviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

public final class MyImageButton extends AppCompatImageButton {
    public MyImageButton(Context context) {
        super(context);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Don't use animation if disabled.
        if (!isEnabled()) {
            // A disabled button stays at full size and opacity when touched.
            return super.onTouchEvent(event);
        }

        // Perform touch animations.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setScaleX(0.9f);
            setScaleY(0.9f);
            setAlpha(0.7f);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // ACTION_CANCEL is handled too, so the button recovers when a parent takes over the
            // gesture, for example to scroll.
            setScaleX(1f);
            setScaleY(1f);
            setAlpha(1f);
        }

        // Make sure click event is performed.
        return super.onTouchEvent(event);
    }
}
