package unnamed;

import android.graphics.Point;

import com.google.ar.core.Anchor;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.animation.ModelAnimator;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;

import java.util.ArrayList;
import java.util.List;

/**
 * The AR viewer's model in the scene: a node that holds the loaded renderable in a child node (so
 * that scaling leaves the anchor alone), its animations, and the state of the user's gestures
 * (ARView reads and sets the flags).
 */
public class ModelNode extends Node {

    public interface LoadListener {
        /** Called once the load has ended, with loaded telling whether a model came. */
        void onLoaded(ModelNode model);
    }

    public boolean loaded = false;
    public ModelRenderable source = null;
    public Node childNode = null;
    public List<ModelAnimator> animators = new ArrayList<>();

    public AnchorNode anchorNode = null;
    public Point screenPosition = new Point();
    public float scale = 1f;

    public boolean anchored = false;
    public boolean placed = false;
    public boolean selected = false;
    public boolean moving = false;
    public boolean rotating = false;
    public boolean scaling = false;

    /**
     * Ends a load: result is the renderable, or the Throwable that the load failed with. Returns
     * null so that it can also end the future's exceptionally branch.
     */
    public Void load(LoadListener listener, Object result) {
        if (result instanceof ModelRenderable) {
            source = (ModelRenderable) result;
            childNode = new Node();
            childNode.setParent(this);
            childNode.setRenderable(source);
            animators.clear();
            for (int i = 0; i < source.getAnimationDataCount(); i++) {
                animators.add(new ModelAnimator(source.getAnimationData(i), source));
            }
            loaded = true;
        } else {
            loaded = false;
        }
        listener.onLoaded(this);
        return null;
    }

    /** Scales the model (its child node) evenly; 1 is the model's own size. */
    public void applyScale(float newScale) {
        scale = newScale;
        if (childNode != null) {
            childNode.setLocalScale(new Vector3(newScale, newScale, newScale));
        }
    }

    /** Moves the model's anchor node onto a new anchor, releasing the one it held. */
    public void updateAnchor(Anchor anchor) {
        if (anchorNode == null) {
            return;
        }
        Anchor previous = anchorNode.getAnchor();
        if (previous != null && previous != anchor) {
            previous.detach();
        }
        anchorNode.setAnchor(anchor);
    }
}
