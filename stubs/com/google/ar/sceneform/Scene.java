// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions and draws nothing; a resumed view's frames come 60 times a second,
// and a model file loads into a renderable that draws nothing.
package com.google.ar.sceneform;

import com.google.ar.sceneform.collision.Ray;

import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final Camera camera = new Camera();
    private final List<OnUpdateListener> updateListeners = new ArrayList<>();

    public Camera getCamera() {
        return camera;
    }

    /** Nothing is drawn, so a ray hits no node. */
    public HitTestResult hitTest(Ray ray) {
        return new HitTestResult();
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeOnUpdateListener(OnUpdateListener listener) {
        updateListeners.remove(listener);
    }

    /** One frame: each listener is told, in the order they were added. */
    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onUpdate(frameTime);
        }
    }
}
