// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions but draws nothing, and loads no 3D model.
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
}
