// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions and draws nothing; a resumed view's frames come 60 times a second,
// and a model file loads into a renderable that draws nothing.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.sceneform.rendering.PlaneRenderer;

public class ArSceneView extends SceneView {
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private Session session;

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /** The latest camera frame; without a camera, a frame where nothing is found. */
    public Frame getArFrame() {
        return session != null ? session.update() : new Frame();
    }

    public PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    public void setLightEstimationEnabled(boolean enabled) {
    }
}
