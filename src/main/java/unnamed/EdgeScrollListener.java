package unnamed;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * <p>A base class to provide automatic scrolling of a view while a touch stays near its edges.</p>
 */
public abstract class EdgeScrollListener implements View.OnTouchListener {

    // Constants

    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    // Attributes

    private float[] maxEdges;
    /**
     * Per-axis arrays: index 0 is horizontal and 1 is vertical. Velocities are stored in pixels
     * per millisecond because the setters divide their per-second input by 1000.
     */
    private float[] minVelocity;
    private float[] maxVelocity;
    private float[] relativeEdges;
    private float[] relativeVelocity;

    private int edgeType;
    private int activationDelay;

    private boolean enabled;
    private boolean consumeTouch;
    /**
     * Reset on ACTION_DOWN, so only the first start in a gesture waits for activationDelay.
     */
    private boolean startPosted;

    private final Interpolator interpolator;

    private Runnable scrollRunnable;
    final ScrollState scrollState;

    /**
     * True from startScroll until the runnable's first run calls scrollState.start().
     */
    boolean delayed;
    boolean scrolling;
    /**
     * Set on ACTION_DOWN, so one ACTION_CANCEL reaches the view before the first scroll step of
     * each gesture.
     */
    boolean needsCancelEvent;

    final View view;

    /**
     * Construct a new edge scroller for the given view.
     *
     * @param view the view to scroll
     */
    public EdgeScrollListener(View view) {
        this.interpolator = new AccelerateInterpolator();
        this.scrollState = new ScrollState();
        this.maxEdges = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.relativeEdges = new float[]{0.0f, 0.0f};
        this.minVelocity = new float[]{0.0f, 0.0f};
        this.relativeVelocity = new float[]{0.0f, 0.0f};
        this.maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.view = view;

        // Example at density 2: the maximum is 1575 * 2 + 0.5 = 3150 px/s, stored as 3.15 px/ms.
        // The minimum is 630 px/s, stored as 0.63 px/ms.
        final float density = Resources.getSystem().getDisplayMetrics().density;

        final int maxVelocity_ = (int) (DEFAULT_MAX_VELOCITY * density + 0.5f);
        setMaxVelocity(maxVelocity_, maxVelocity_);

        final int minVelocity_ = (int) (DEFAULT_MIN_VELOCITY * density + 0.5f);
        setMinVelocity(minVelocity_, minVelocity_);

        // By default each edge band is 20% of the view on both axes with no absolute cap. Relative
        // velocity 1 means one view length per second, and activation waits for the tap timeout.
        setEdgeType(EDGE_LEADING);
        setMaxEdges(Float.MAX_VALUE, Float.MAX_VALUE);
        setRelativeEdges(DEFAULT_EDGE, DEFAULT_EDGE);
        setRelativeVelocity(DEFAULT_RELATIVE_VELOCITY, DEFAULT_RELATIVE_VELOCITY);
        setActivationDelay(TAP_TIMEOUT);
        setRampUpDuration(DEFAULT_RAMP_UP_DURATION);
        setMaxDuration(DEFAULT_MAX_DURATION);
    }

    /**
     * @param index      0 for horizontal, 1 for vertical
     * @param position   the position along the axis
     * @param viewLength the size of the touched view along the axis
     * @param viewHeight the size of the scrolled view along the axis
     * @return the scroll velocity along the axis
     */
    private float computeAxisDelta(int index, float position, float viewLength, float viewHeight) {
        // Example: a scrolled view 1000 px tall gives a baseline of 1 px/ms. A delta of 0.5 yields
        // 0.5 px/ms, which is raised to the 0.63 minimum at density 2.
        final float delta = computeInterpolatedDelta(
                relativeEdges[index],
                viewLength,
                maxEdges[index],
                position);

        if (delta == 0) return 0;

        final float relativeVel = relativeVelocity[index];
        final float minVel = minVelocity[index];
        final float maxVelocity = this.maxVelocity[index];
        final float relativeDelta = relativeVel * viewHeight; // the baseline scroll velocity

        if (delta > 0) {
            return clamp(relativeDelta * delta, minVel, maxVelocity);
        }
        // Clamp the magnitude so the minimum and maximum apply to both directions, then restore
        // the sign.
        return -clamp(relativeDelta * -delta, minVel, maxVelocity);
    }

    /**
     * Maps the position along an axis to a value telling how deep it lies in the edge region.
     *
     * @param position          the position along the axis of the view
     * @param relativeEdgeValue the size of the edge region
     * @return a value in [0, 1], or 0 if the position is outside the edge region
     */
    private float computeEdgeValue(float position, float relativeEdgeValue) {
        // A zero-size band disables the axis.
        if (relativeEdgeValue == 0) return 0;

        switch (edgeType) {
            case EDGE_AROUND:
            case EDGE_LEADING:
                // Inside the band the value falls from 1 at the edge to 0 at the inner boundary.
                // With a 200 px band, position 50 gives 0.75.
                if (position < relativeEdgeValue) {
                    if (position >= 0) {
                        return 1 - position / relativeEdgeValue;
                    }
                    // A touch outside the view keeps full speed only while already scrolling, and
                    // never for EDGE_AROUND.
                    if (scrolling && edgeType != EDGE_AROUND) {
                        return 1;
                    }
                }
                break;
            case EDGE_TRAILING:
                if (position < 0) {
                    // Only positions outside the view count, and the value is not capped at 1. For
                    // example, -100 with a 200 px band gives 0.5, while -400 gives 2.
                    return position / -relativeEdgeValue;
                }
                break;
        }
        return 0;
    }

    private float computeInterpolatedDelta(float relativeValue, float viewSize, float maxValue, float position) {
        // The band is the relative size capped at maxValue; 0.2 of 1000 px gives 200 px. The far
        // edge is measured as viewSize - position, so the result is positive near the right or
        // bottom edge and negative near the left or top.
        final float range = clamp(relativeValue * viewSize, 0, maxValue);
        final float leadingEdge = computeEdgeValue(position, range);
        final float trailingEdge = computeEdgeValue(viewSize - position, range);
        final float delta = trailingEdge - leadingEdge;

        if (delta < 0) {
            // AccelerateInterpolator squares its input, so 0.5 becomes 0.25. The clamp bounds
            // inputs above 1 that can come from EDGE_TRAILING.
            return clamp(-interpolator.getInterpolation(-delta), -1, 1);
        } else if (delta > 0) {
            return clamp(interpolator.getInterpolation(delta), -1, 1);
        }
        return 0;
    }

    private void stopScroll() {
        // If the state was never started, clearing scrolling lets the pending run exit. Otherwise
        // decay begins, and the runnable stops once isFinished.
        if (delayed) {
            scrolling = false;
        } else {
            scrollState.release();
        }
    }

    private void startScroll() {
        if (scrollRunnable == null) scrollRunnable = new ScrollRunnable();

        scrolling = true;
        delayed = true;

        // Restarts within the same gesture, and a zero delay, run the first step immediately on
        // this thread.
        if (!startPosted && activationDelay > 0) {
            ViewPostUtils.postOnAnimationDelayed(view, scrollRunnable, activationDelay);
        } else {
            scrollRunnable.run();
        }
        startPosted = true;
    }


    void cancelTouch() {
        final long now = SystemClock.uptimeMillis();
        // Obtained events are pooled, so the event is recycled right after dispatch and must not
        // be kept.
        final MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private static class ScrollState {

        // Attributes

        private long startTime;
        private long stopTime;
        private long lastTime;

        /**
         * The number of pixels to scroll
         */
        private int deltaX;
        private int deltaY;

        /**
         * The duration of the deceleration after release
         */
        private int decayDuration;
        private int maxDuration;
        private int rampUpDuration;


        private float rawDeltaX;
        private float rawDeltaY;

        /**
         * The value of the scroll curve at the time of release
         */
        private float decayFactor;

        // Constructor

        ScrollState() {
            // A stopTime of -1 means not released, and a lastTime of 0 means not started.
            startTime = Long.MIN_VALUE;
            stopTime = -1;
            lastTime = 0;
            deltaX = 0;
            deltaY = 0;
        }

        /**
         * Computes the value of the scroll curve at the given time.
         *
         * @param time the current time
         * @return a value between 0 and 1, inclusive
         */
        private float computeValue(long time) {
            if (time < startTime) {
                return 0;
            }
            // Before release the curve rises linearly to 0.5 over rampUpDuration; 250 ms into a
            // 500 ms ramp gives 0.25.
            if (stopTime < 0 || time < stopTime) {
                // Linear increase up to the specified ramp up duration.
                return clamp((float) (time - startTime) / rampUpDuration, 0, 1) * .5f;
            }
            // After release the curve jumps from v to 1 - v, then moves linearly to 1. easeOut is
            // symmetric about 0.5, so the speed is unchanged at the jump and reaches 0 at the end.
            return 1 - decayFactor + decayFactor * clamp((float) (time - stopTime) / decayDuration, 0, 1);
        }

        private float easeOut(float a) {
            // This is 4a(1 - a): it is 0 at 0 and at 1, peaks at 1 when a is 0.5, and gives 0.75
            // for 0.25.
            return -4 * a * a + 4 * a;
        }

        public void computeScrollDelta() {
            if (lastTime == 0) {
                throw new RuntimeException("Cannot compute scroll delta before calling start()");
            }

            final long now = AnimationUtils.currentAnimationTimeMillis();
            final float velocity = easeOut(computeValue(now));
            final long dt = now - lastTime;

            lastTime = now;

            // dt is in ms and rawDelta is in px/ms. For example, 0.63 * 1 * 16 = 10.08, which
            // truncates to 10 px, so fractional pixels are dropped every frame.
            final float dp = velocity * dt;

            deltaX = (int) (rawDeltaX * dp);
            deltaY = (int) (rawDeltaY * dp);
        }

        public int getDeltaX() {
            return deltaX;
        }

        public int getDeltaY() {
            return deltaY;
        }

        public int getDirectionX() {
            // A zero delta gives 0/0, which is NaN, and NaN casts to 0, so no motion reports
            // direction 0.
            return (int) (rawDeltaX / Math.abs(rawDeltaX));
        }

        public int getDirectionY() {
            return (int) (rawDeltaY / Math.abs(rawDeltaY));
        }

        public boolean isFinished() {
            // The stopTime > 0 check excludes the unreleased -1 state.
            return stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + decayDuration;
        }

        public void release() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // Decay lasts as long as scrolling ran, capped at maxDuration. A release after 300 ms
            // with a 500 ms cap decays over 300 ms.
            decayDuration = clamp((int) (now - startTime), 0, maxDuration);
            // This must read the curve before stopTime is set so it takes the ramp branch.
            decayFactor = computeValue(now);
            stopTime = now;
        }

        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        public void setRampUpDuration(int rampUpDuration) {
            this.rampUpDuration = rampUpDuration;
        }

        public void setDelta(float x, float y) {
            rawDeltaX = x;
            rawDeltaY = y;
        }

        public void start() {
            startTime = AnimationUtils.currentAnimationTimeMillis();
            stopTime = -1;
            lastTime = startTime;
            decayFactor = .5f;
            deltaX = 0;
            deltaY = 0;
        }
    }

    private class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            // A stop that arrives before the first run ends here without starting the state.
            if (!scrolling) {
                return;
            }

            // The clock starts on the first run, so the activation delay is not part of the ramp.
            if (delayed) {
                delayed = false;
                scrollState.start();
            }

            final ScrollState scroller = scrollState;

            // Ends the loop when decay is over or neither axis can move; nothing is reposted.
            if (scroller.isFinished() || !canScroll()) {
                scrolling = false;
                return;
            }

            if (needsCancelEvent) {
                needsCancelEvent = false;
                cancelTouch();
            }

            scroller.computeScrollDelta();

            final int x = scroller.getDeltaX();
            final int y = scroller.getDeltaY();

            scrollBy(x, y);
            // Reposts itself every animation frame while scrolling continues.
            ViewPostUtils.postOnAnimation(view, this);
        }
    }

    // API

    public abstract boolean canScrollHorizontal(int direction);

    public abstract boolean canScrollVertical(int direction);

    public abstract void scrollBy(int x, int y);

    boolean canScroll() {
        final ScrollState scroller = scrollState;
        final int directionY = scroller.getDirectionY();
        final int directionX = scroller.getDirectionX();

        // True if either axis has a nonzero direction that can still move.
        return (directionY != 0 && canScrollVertical(directionY))
                || (directionX != 0 && canScrollHorizontal(directionX));
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Falls through to ACTION_MOVE so the down position is evaluated as well.
                needsCancelEvent = true;
                startPosted = false;
            case MotionEvent.ACTION_MOVE:
                // Band sizes come from the touched view v, while speeds come from the scrolled
                // view.
                final float dx = computeAxisDelta(0, event.getX(), v.getWidth(), view.getWidth());
                final float dy = computeAxisDelta(1, event.getY(), v.getHeight(), view.getHeight());
                scrollState.setDelta(dx, dy);

                // While already scrolling, new deltas feed the running loop without restarting it.
                if (!scrolling && canScroll()) {
                    startScroll();
                }

                return consumeTouch && scrolling;

            case MotionEvent.ACTION_UP:
                stopScroll();
                return consumeTouch && scrolling;

            case MotionEvent.ACTION_CANCEL:
                stopScroll();
                return consumeTouch && scrolling;
        }

        return consumeTouch && scrolling;
    }

    /**
     * Sets the maximum offset between the leading/trailing edge and the window
     * edge.
     *
     * @param offsetHorizontal the maximum horizontal edge offset, in pixels.
     * @param offsetVertical   the maximum vertical edge offset, in pixels
     * @return this
     */
    public EdgeScrollListener setMaxEdges(float offsetHorizontal, float offsetVertical) {
        maxEdges[0] = offsetHorizontal;
        maxEdges[1] = offsetVertical;
        return this;
    }

    /**
     * Sets the offset between the leading/trailing edge and the window
     * edge. The offset defines how far inwards from the edge the touch
     * must be for a scroll to start.
     *
     * @param horizontalEdge the horizontal edge offset
     * @param verticalEdge   the vertical edge offset
     * @return this
     */
    public EdgeScrollListener setRelativeEdges(float horizontalEdge, float verticalEdge) {
        relativeEdges[0] = horizontalEdge;
        relativeEdges[1] = verticalEdge;
        return this;
    }

    /**
     * Sets the maximum velocity at which the window scrolls when the touch is
     * in the window edge.
     *
     * @param maxVelocityHorizontal the maximum horizontal scroll speed, in pixels per second
     * @param maxVelocityVertical   the maximum vertical scroll speed, in pixels per second
     * @return this
     */
    public EdgeScrollListener setMaxVelocity(float maxVelocityHorizontal, float maxVelocityVertical) {
        maxVelocity[0] = maxVelocityHorizontal / 1000;
        maxVelocity[1] = maxVelocityVertical / 1000;
        return this;
    }

    /**
     * Sets the minimum velocity at which the window scrolls when the touch is
     * in the window edge.
     *
     * @param minVelocityHorizontal the minimum horizontal scroll speed, in pixels per second
     * @param minVelocityVertical   the minimum vertical scroll speed, in pixels per second
     * @return this
     */
    public EdgeScrollListener setMinVelocity(float minVelocityHorizontal, float minVelocityVertical) {
        minVelocity[0] = minVelocityHorizontal / 1000;
        minVelocity[1] = minVelocityVertical / 1000;
        return this;
    }

    /**
     * Sets the velocity at which the window scrolls when the touch is in
     * the window edge, relative to the scrolled view's width / height.
     *
     * @param relativeVelocityHorizontal the horizontal width-relative scroll speed
     * @param relativeVelocityVertical   the vertical height-relative scroll speed
     * @return this
     */
    public EdgeScrollListener setRelativeVelocity(float relativeVelocityHorizontal, float relativeVelocityVertical) {
        relativeVelocity[0] = relativeVelocityHorizontal / 1000;
        relativeVelocity[1] = relativeVelocityVertical / 1000;
        return this;
    }

    /**
     * Sets the maximum duration of the deceleration once scrolling is released.
     *
     * @param durationMillis the maximum duration, in milliseconds
     * @return this
     */
    public EdgeScrollListener setMaxDuration(int durationMillis) {
        scrollState.setMaxDuration(durationMillis);
        return this;
    }

    /**
     * Sets the duration for the ramp up from 0 to the maximum velocity.
     *
     * @param rampDurationMillis the ramp up duration, in milliseconds
     * @return this
     */
    public EdgeScrollListener setRampUpDuration(int rampDurationMillis) {
        scrollState.setRampUpDuration(rampDurationMillis);
        return this;
    }

    /**
     * Sets the duration to wait before starting to scroll once the touch has
     * entered the window edge.
     *
     * @param delayMillis the activation delay, in milliseconds
     * @return this
     */
    public EdgeScrollListener setActivationDelay(int delayMillis) {
        this.activationDelay = delayMillis;
        return this;
    }

    /**
     * Sets how the edge regions are evaluated.
     *
     * @param edgeType one of {@link #EDGE_AROUND}, {@link #EDGE_LEADING}, {@link #EDGE_TRAILING}
     * @return this
     */
    public EdgeScrollListener setEdgeType(int edgeType) {
        this.edgeType = edgeType;
        return this;
    }

    /**
     * Enables or disables automatic scrolling.
     *
     * @param enabled true if this scroll provider should be enabled
     * @return this
     */
    public EdgeScrollListener setEnabled(boolean enabled) {
        // Stops scrolling only on a change from enabled to disabled.
        if (this.enabled && !enabled) {
            // Stop any current scrolling process
            stopScroll();
        }
        this.enabled = enabled;
        return this;
    }

    // Statics

    static float clamp(float d, float min, float max) {
        // If min exceeds max, max wins because it is checked first.
        return d > max ? max : (d < min ? min : d);
    }

    static int clamp(int d, int min, int max) {
        return d > max ? max : (d < min ? min : d);
    }

    // Constants

    public static final int EDGE_AROUND = 0x0;
    public static final int EDGE_LEADING = 0x1;
    public static final int EDGE_TRAILING = 0x2;

    public static final float DEFAULT_EDGE = 0.2f;

    /**
     * Default ramp-up duration, in milliseconds
     */
    public static final int DEFAULT_RAMP_UP_DURATION = 500;

    /**
     * Default max duration, in milliseconds.
     */
    public static final int DEFAULT_MAX_DURATION = 500;

    /**
     * Default maximum velocity at which a view scrolls if the touch is
     * near the view's edge, in pixels per second
     */
    public static final int DEFAULT_MAX_VELOCITY = 1575;

    /**
     * Default minimum velocity at which a view scrolls if the touch is
     * near the view's edge, in pixels per second
     */
    public static final int DEFAULT_MIN_VELOCITY = 315;

    /**
     * Default velocity at which a view scrolls if the touch is near
     * the view's edge, relative to the view width / height.
     */
    public static final float DEFAULT_RELATIVE_VELOCITY = 1f;
}
