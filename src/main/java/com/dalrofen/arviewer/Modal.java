/*
 * Overlay whose visible flag records whether it is shown or fading toward shown. fadeIn and
 * fadeOut check the flag so repeated calls do not restart an animation, while the immediate
 * methods set it without animating. At the end of fadeOut the view goes GONE, calls the listener
 * and removes itself from its parent, so it must be added again before it can be shown.
 */
package com.dalrofen.arviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Modal extends FrameLayout {
    /**
     * Flipped as soon as a fade starts, so calling fadeOut during a fadeIn starts the fade to
     * transparent at once.
     */
    public boolean visible = false;


    public Modal(Context context) {
        super(context);
    }


    public Modal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public Modal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void hideImmediately() {
        visible = false;
        setVisibility(GONE);
    }


    public void fadeIn(int duration) {
        if (!visible) {
            visible = true;
            setVisibility(VISIBLE);
            setAlpha(0f);
            // animate() returns the same animator each time, so clearing fadeOut's end listener
            // keeps a fade-in from ending by hiding and removing the view.
            animate()
                    .setListener(null)
                    .setDuration(duration)
                    .alpha(1f);
        }
    }


    /**
     * If the modal is already hidden, a non-null listener is called at once, with no animation.
     */
    public void fadeOut(int duration, ModalListener listener) {
        if (visible) {
            visible = false;
            animate()
                    .setDuration(duration)
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hide the modal.
                            setVisibility(GONE);

                            // Call the listener.
                            if (listener != null) {
                                listener.onDismissed();
                            }

                            // Remove the view from the parent.
                            ViewGroup parent = (ViewGroup) getParent();
                            // The parent may already be null if the view was detached before the
                            // fade ended.
                            if (parent != null) {
                                parent.removeView(Modal.this);
                            }
                        }
                    });
        } else if (listener != null) {
            listener.onDismissed();
        }
    }


    public void showImmediately() {
        visible = true;
        setVisibility(VISIBLE);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // For example android:visibility="gone" in the layout gives false, so the first fadeIn
        // runs.
        visible = getVisibility() == VISIBLE;
    }


    public interface ModalListener {
        void onDismissed();
    }
}
