/*
 * Runs an ARCore session inside an ArSceneView and lets the user place one ModelNode on a
 * horizontal plane, then drag, rotate and scale it by touch. onFinishInflate registers the
 * per-frame update and touch handling; startSession configures and resumes the session, and
 * stopSession undoes both. Each frame, onUpdate anchors the unplaced model to the plane under the
 * view centre, or, while the model is selected and moving, to the plane under
 * model.screenPosition, which onScroll shifts. The first touch after anchoring places the model;
 * later touches feed three detectors that wait for their own accumulator to pass a threshold
 * before acting. The model's flags placed, anchored, selected, moving, rotating and scaling are
 * the shared state, and finished gestures are reported to ModelActionDispatcher.
 */
package com.dalrofen.arviewer;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.ar.core.Anchor;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.animation.ModelAnimator;
import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

import java.util.List;

import unnamed.ModelActionDispatcher;
import unnamed.ModelNode;
import unnamed.RotationGestureDetector;

public final class ARView extends ArSceneView
        implements Scene.OnUpdateListener, View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, RotationGestureDetector.OnRotationGestureListener, GestureDetector.OnGestureListener
{
    public interface ARViewListener
    {
        void onFirstTouch();

        void onAnchorPlaced();
    }

    /**
     * Called without a null check from onTouch and onUpdate, so it must be set before the model
     * can be anchored or touched.
     */
    public ARViewListener listener = null;
    public Session session = null;
    /**
     * Becomes true only after resume() succeeds in startSession; a failed configure or resume
     * leaves it false.
     */
    public boolean sessionStarted = false;

    public ModelNode model = null;
    /**
     * Makes onFirstTouch fire once per view, even when resetModel later un-places the model and it
     * is placed again.
     */
    public boolean firstTouchNotified = false;

    /**
     * Straight-line distance of the camera from its world position on the first frame, recomputed
     * every frame in onUpdate.
     */
    public float distanceMoved = 0f;
    public float elapsedTime = 0f;
    /**
     * Null until the first onUpdate, which records it instead of computing a distance.
     */
    public Vector3 cameraStartPosition = null;

    //////////////////////////////////////////////////////////////////////////// Gesture detection
    public GestureDetector gestureDetector = null;
    public ScaleGestureDetector scaleDetector = null;
    public RotationGestureDetector rotationDetector = null;

    /**
     * Thresholds before a gesture takes effect: finger travel in pixels (>150), summed rotation
     * deltas (>0.12), summed scale factor minus one (>0.2), and for pinchAccumulator the pull
     * needed to leave scale 1 (>0.1).
     */
    public float scrollAccumulator = 0;
    public float rotateAccumulator = 0;
    public float scaleAccumulator = 0;
    public float pinchAccumulator = 0;

    ////////////////////////////////////////////////////////////////////////////
    public ARView(Context context)
    {
        super(context);
    }

    ////////////////////////////////////////////////////////////////////////////
    public ARView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    ////////////////////////////////////////////////////////////////////////////
    public final Camera getCamera()
    {
        return super.getScene().getCamera();
    }

    ////////////////////////////////////////////////////////////////////////////
    public ARView setListener(ARViewListener listener)
    {
        this.listener = listener;
        return this;
    }

    ////////////////////////////////////////////////////////////////////////////
    public void startDrag(float x, float y)
    {
        // A drag already in progress keeps its screen position, so a second finger starting a
        // pinch or twist does not reset it.
        if (model.selected) { return; }

        Ray ray = super.getScene().getCamera().screenPointToRay(x, y);
        HitTestResult hitResult = super.getScene()
                .hitTest(ray);

        if (hitResult != null)
        {
            // Hitting either the model node or its child counts, since the ray can land on either
            // node.
            boolean hasHitModel = hitResult.getNode() == model.childNode || hitResult.getNode() == model;
            if (hasHitModel)
            {
                model.selected = true;
                model.moving = false;
                scrollAccumulator = 0f;

                Vector3 screenAnchor = getCamera().worldToScreenPoint(model.getWorldPosition());
                // This projected point is what onScroll shifts and onUpdate hit-tests against
                // planes; it is truncated to whole pixels.
                model.screenPosition = new Point((int) screenAnchor.x, (int) screenAnchor.y);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    public void setModel(ModelNode model)
    {
        this.model = model;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onRotate(RotationGestureDetector detector)
    {
        // Until rotating is set, deltas only accumulate: three deltas of 0.05 sum to 0.15 > 0.12,
        // so the third event sets rotating, yet none of the three is applied.
        if (model.selected && detector.getRotationDelta() != 0f)
        {
            if (!model.rotating)
            {
                rotateAccumulator += detector.getRotationDelta();
                if (Math.abs(rotateAccumulator) > 0.12f) { model.rotating = true; }
            }
            else
            {
                // Once rotation is under way, a drag or pinch that had not yet passed its own
                // threshold must start counting again.
                scrollAccumulator = 0;
                scaleAccumulator = 0;

                Quaternion rotation = model.getLocalRotation();
                // The delta goes into a Y-axis Euler rotation (Sceneform takes degrees) multiplied
                // in front of the current rotation, so the model turns about its parent's vertical
                // axis.
                Quaternion q = Quaternion.eulerAngles(new Vector3(0,-detector.getRotationDelta(),0));
                model.setLocalRotation(Quaternion.multiply(q, rotation));
            }
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    public final HitResult hitTestPlane(float x, float y)
    {
        // Returns the first plane among ARCore's hits, which are ordered nearest first, or null
        // when no hit is a plane.
        Frame frame = super.getArFrame();
        List<HitResult> hitResults = frame.hitTest(x, y);
        if (hitResults.isEmpty()) { return null; }

        for (HitResult hitResult : hitResults)
        {
            Trackable trackable = hitResult.getTrackable();
            if (trackable instanceof Plane) { return hitResult; }
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onRotateEnd(RotationGestureDetector detector)
    {
        // Only a twist that passed the threshold is reported; smaller ones end silently.
        if (model.rotating)
        {
            ModelActionDispatcher.getInstance().dispatch(ModelActionDispatcher.Action.OBJECT_ROTATED);
        }

        model.rotating = false;
    }

    ////////////////////////////////////////////////////////////////////////////
    public boolean isSessionStarted() { return sessionStarted; }

    ////////////////////////////////////////////////////////////////////////////
    public void resetModel()
    {
        // Returns a placed model to the hovering, unplaced state; anchored stays true, so onUpdate
        // keeps moving the existing anchor under the view centre and the next ACTION_DOWN places
        // it again.
        if (!model.placed) { return; }

        model.placed = false;
        model.applyScale(1f);
        // Same 0.05 hover offset that onUpdate gives on first anchoring; placing drops it to zero.
        model.setLocalPosition(new Vector3(0,0.05f,0));
        model.selected = false;
        model.moving = false;
        model.rotating = false;
        model.scaling = false;

        super.getPlaneRenderer().setEnabled(true);

        // Pausing rather than ending lets onTouch resume these animators on the next placement.
        for (ModelAnimator animator : model.animators)
        {
            if (animator.isStarted())
            {
                animator.pause();
            }
        }

        ModelActionDispatcher.getInstance().dispatch(ModelActionDispatcher.Action.RESTARTED);
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onGestureBegin(RotationGestureDetector detector)
    {
        // A two-finger twist can also select the model, using the gesture's focus point as the
        // hit-test position.
        startDrag(detector.focusX, detector.focusY);
        rotateAccumulator = 0;
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    public void startSession()
    {
        // A configuration failure returns without resuming. Only a successful resume
        // sets sessionStarted.
        try
        {
            session = new Session(getContext());
            Config config = new Config(session);
            config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
            // Only horizontal planes are detected, so every hit hitTestPlane can return lies on a
            // horizontal surface.
            config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL);
            config.setFocusMode(Config.FocusMode.AUTO);
            config.setLightEstimationMode(Config.LightEstimationMode.AMBIENT_INTENSITY);
            session.configure(config);
            // The configured session is handed to the scene view; this must follow configure().
            setupSession(session);

            setLightEstimationEnabled(true);

            // Planes are drawn so the user can see where the model can go; placing the model hides
            // them again.
            super.getPlaneRenderer().setEnabled(true);
            super.getPlaneRenderer().setShadowReceiver(false);
        }
        catch (Exception ex) { return; }

        try
        {
            resume();
        }
        catch (Exception ex)
        {
            ex.getMessage();
            return;
        }

        // sessionStarted is set only after a resume that did not throw.
        sessionStarted = true;
        invalidate();
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void destroy()
    {
        // Ends running animators and releases the model's animator list and source before the
        // scene view is destroyed; resetModel and onTouch iterate animators, so they must not run
        // on this model afterwards.
        if (model != null)
        {
            model.setParent(null);

            for (ModelAnimator animator : model.animators)
            {
                if (animator.isStarted())
                {
                    animator.end();
                }
            }
            model.animators.clear();
            model.animators = null;
            model.source = null;
        }
        super.destroy();
    }

    ////////////////////////////////////////////////////////////////////////////
    public void stopSession()
    {
        pause();
        // The touch listener is removed before the detectors are nulled, so onTouch can no longer
        // reach a null detector.
        super.setOnTouchListener(null);
        super.getScene().removeOnUpdateListener(this);

        gestureDetector = null;
        scaleDetector = null;
        rotationDetector = null;

        // No session when ARCore was not available (startSession never ran).
        if (session != null) {
            session.pause();
            session.close();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onDown(MotionEvent e)
    {
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        // Layout previews get no scene listener, touch handling or detectors.
        if (isInEditMode()) { return; }

        super.getScene().addOnUpdateListener(this);
        super.setOnTouchListener(this);

        // onTouch feeds every event to these three detectors once the model is placed.
        gestureDetector = new GestureDetector(getContext(), this);
        scaleDetector = new ScaleGestureDetector(getContext(), this);
        rotationDetector = new RotationGestureDetector(this);
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        // Before scaling starts, factors only accumulate: 1.1 then 1.15 sum to 0.25 > 0.2, so the
        // second event sets scaling without changing the size.
        float scaleFactor = detector.getScaleFactor();

        if (model.selected && scaleFactor != 1f)
        {
            if (!model.scaling)
            {
                scaleAccumulator += scaleFactor - 1;
                if (Math.abs(scaleAccumulator) > 0.2f) { model.scaling = true; }
            }
            else
            {
                scrollAccumulator = 0;
                rotateAccumulator = 0;

                float scale = model.scale;
                // At exactly 1 the size sticks: factors 1.04 three times give 0.12 > 0.1, giving
                // scale 1.12 with a haptic tick.
                if (scale == 1f)
                {
                    pinchAccumulator += scaleFactor - 1;
                    if (Math.abs(pinchAccumulator) > 0.1f)
                    {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        model.applyScale(model.scale * (pinchAccumulator + 1f));
                        pinchAccumulator = 0;
                    }
                }
                else
                {
                    // Away from 1 the factor multiplies in, and a result within 0.1 of 1 snaps to
                    // exactly 1: 1.2 × 0.9 = 1.08 becomes 1, and the next events go back through
                    // the sticky branch above.
                    float newScale = scale * detector.getScaleFactor();

                    if (Math.abs(1-newScale) < 0.1f) { model.applyScale(1f); performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); }
                    else { model.applyScale(newScale); }
                }
            }
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // Both scale accumulators are cleared so each pinch measures its thresholds from its own
        // start.
        startDrag(detector.getFocusX(), detector.getFocusY());
        scaleAccumulator = 0;
        pinchAccumulator = 0;
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        if (model.scaling)
        {
            ModelActionDispatcher.getInstance().dispatch(ModelActionDispatcher.Action.OBJECT_SCALED);
        }

        model.scaling = false;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // distanceX and distanceY are old minus new position, so subtracting them moves
        // screenPosition with the finger.
        if (!model.selected) { return true; }

        if (!model.moving)
        {
            // Start moving only once the finger has travelled far enough
            scrollAccumulator += (float) Math.sqrt(distanceY * distanceY + distanceX * distanceX);
            // With steps of (30, 40) each event adds 50 px: 150 is not above 150, so the fourth
            // event, at 200, starts the move.
            if (scrollAccumulator > 150f) { model.moving = true; }
        }
        else
        {
            Point screenPosition = model.screenPosition;
            screenPosition.x = (int) (screenPosition.x - distanceX);
            screenPosition.y = (int) (screenPosition.y - distanceY);
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Touches do nothing until onUpdate has found a plane and anchored the model.
        boolean modelValid
                = model != null
                && model.anchored;

        if (modelValid)
        {
            // Using getAction means only the first finger down and the last finger up match; extra
            // fingers reach only the detectors.
            switch (event.getAction() )
            {
                case MotionEvent.ACTION_DOWN:
                    // The first touch places the model: it notifies once, hides the planes, starts
                    // or resumes the animators (resuming those paused by resetModel) and drops the
                    // model from its hover offset onto the anchor.
                    if (!model.placed)
                    {
                        if (!firstTouchNotified)
                        {
                            listener.onFirstTouch();
                            firstTouchNotified = true;
                        }

                        super.getPlaneRenderer().setEnabled(false);
                        model.placed = true;

                        for (ModelAnimator animator : model.animators)
                        {
                            if (animator.isStarted()) { animator.resume(); }
                            else { animator.start(); }
                        }

                        model.setLocalPosition(Vector3.zero());
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                    else
                    {
                        startDrag(event.getX(), event.getY());
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A move is reported only if the drag passed a threshold; every gesture flag
                    // is then cleared for the next touch.
                    if (model.moving) { ModelActionDispatcher.getInstance().dispatch(ModelActionDispatcher.Action.OBJECT_MOVED); }

                    model.selected = false;
                    model.scaling = false;
                    model.moving = false;
                    model.rotating = false;
                    break;
            }

            // The placing touch is itself passed on, as placed has just been set, but it cannot
            // drag because the model was not selected.
            if (model.placed)
            {
                gestureDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);
                rotationDetector.onTouchEvent(event);
            }
        }

        // The event is never consumed, so the view's own touch handling still runs.
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onUpdate(FrameTime frameTime)
    {
        if (cameraStartPosition == null) { cameraStartPosition = getCamera().getWorldPosition(); }
        else
        {
            distanceMoved = Vector3.subtract(getCamera().getWorldPosition(), cameraStartPosition).length();
        }
        elapsedTime += frameTime.getDeltaSeconds();

        boolean modelValid = model != null;
        if (!modelValid) { return; }

        // While unplaced, each frame with a plane under the centre makes a new anchor; the
        // AnchorNode is built only on the first hit, and every anchor, the first included, goes to
        // updateAnchor.
        if (!model.placed)
        {
            // View centre in pixels, e.g. a 1080 × 1920 view tests (540, 960).
            final float viewX = getWidth() / 2f;
            final float viewY = getHeight() / 2f;

            HitResult hitResult = hitTestPlane(viewX, viewY);

            if (hitResult != null)
            {
                Anchor anchor = hitResult.createAnchor();

                if (!model.anchored)
                {
                    model.anchored = true;
                    AnchorNode node = new AnchorNode(anchor);
                    node.setParent(getScene());

                    model.setParent(node);
                    // The model hovers 0.05 above the anchor until the first touch places it.
                    model.setLocalPosition(new Vector3(0, 0.05f, 0));
                    model.anchorNode = node;

                    listener.onAnchorPlaced();
                }

                model.updateAnchor(anchor);
            }
        }
        else if (model.selected)
        {
            HitResult pointedPlane = hitTestPlane(model.screenPosition.x, model.screenPosition.y);
            if (pointedPlane != null)
            {
                Vector3 hitPoint = new Vector3(pointedPlane.getHitPose().tx(), pointedPlane.getHitPose().ty(),
                        pointedPlane.getHitPose().tz());

                // Either this check or onScroll's travel threshold can set moving; here it
                // triggers when the on-screen distance between the model and the plane point under
                // screenPosition exceeds 100 px.
                if (!model.moving)
                {
                    Vector3 anchor = getCamera().worldToScreenPoint(model.getWorldPosition());
                    Vector3 newPoint = getCamera().worldToScreenPoint(hitPoint);

                    float distance = Vector3.subtract(newPoint, anchor).length();
                    if (distance > 100) { model.moving = true; }
                }
                else
                {
                    // While moving, each frame that finds a plane hands the model a new anchor at
                    // the hit point.
                    Anchor anchor = pointedPlane.createAnchor();
                    model.updateAnchor(anchor);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void resume()
    {
        // If the model's anchor stopped tracking while paused, the model is reparented under a new
        // AnchorNode without an ARCore anchor at its current world position; as that node's
        // getAnchor() is null, this happens only once.
        super.resume();

        if (model != null && model.anchored && model.anchorNode.getAnchor() != null && model.anchorNode.getAnchor().getTrackingState() != TrackingState.TRACKING)
        {
            AnchorNode newAnchorNode = new AnchorNode();
            newAnchorNode.setWorldPosition(model.getWorldPosition());

            model.setParent(newAnchorNode);
            newAnchorNode.setParent(getScene());

            model.anchorNode = newAnchorNode;
            if (model.placed) { getPlaneRenderer().setEnabled(false); }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
}
