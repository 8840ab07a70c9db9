// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions and draws nothing; a resumed view's frames come 60 times a second,
// and a model file loads into a renderable that draws nothing.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

public class Node extends NodeParent {
    private NodeParent parent;
    private Vector3 localPosition = new Vector3();
    private Quaternion localRotation = new Quaternion();

    public void setParent(NodeParent newParent) {
        if (parent != null) {
            parent.detach(this);
        }
        parent = newParent;
        if (newParent != null) {
            newParent.attach(this);
        }
    }

    public NodeParent getParent() {
        return parent;
    }

    public Vector3 getLocalPosition() {
        return new Vector3(localPosition);
    }

    public void setLocalPosition(Vector3 position) {
        localPosition = new Vector3(position);
    }

    /** The parents' offsets added up; the stand-in leaves rotation and scale out of positions. */
    public Vector3 getWorldPosition() {
        if (parent instanceof Node) {
            return Vector3.add(((Node) parent).getWorldPosition(), localPosition);
        }
        return new Vector3(localPosition);
    }

    public void setWorldPosition(Vector3 position) {
        if (parent instanceof Node) {
            localPosition = Vector3.subtract(position, ((Node) parent).getWorldPosition());
        } else {
            localPosition = new Vector3(position);
        }
    }

    public Quaternion getLocalRotation() {
        return localRotation;
    }

    public void setLocalRotation(Quaternion rotation) {
        localRotation = rotation;
    }

    public void setLocalScale(Vector3 scale) {
    }

    public void setRenderable(Renderable renderable) {
    }
}
