package unnamed;

import android.view.MotionEvent;

/**
 * Two-finger twist detector of the AR viewer: the angle of the line between the first two
 * pointers, reported as a delta in degrees at each move, with the gesture's focus (the midpoint).
 */
public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        boolean onRotate(RotationGestureDetector detector);

        boolean onGestureBegin(RotationGestureDetector detector);

        void onRotateEnd(RotationGestureDetector detector);
    }

    public float focusX;
    public float focusY;

    private final OnRotationGestureListener listener;
    private boolean inProgress;
    private float previousAngle;
    private float rotationDelta;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    public float getRotationDelta() {
        return rotationDelta;
    }

    private float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private void updateFocus(MotionEvent event) {
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    inProgress = true;
                    rotationDelta = 0f;
                    previousAngle = angle(event);
                    updateFocus(event);
                    listener.onGestureBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float current = angle(event);
                    float delta = current - previousAngle;
                    // The angle wraps at +/-180: a step across it is the short way round.
                    if (delta > 180f) {
                        delta -= 360f;
                    } else if (delta < -180f) {
                        delta += 360f;
                    }
                    rotationDelta = delta;
                    previousAngle = current;
                    updateFocus(event);
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    rotationDelta = 0f;
                    listener.onRotateEnd(this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
