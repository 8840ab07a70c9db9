// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions but draws nothing, and loads no 3D model.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;

public class SceneView extends SurfaceView {
    private final Scene scene = new Scene();

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return scene;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void startMirroringToSurface(Surface surface, int left, int bottom, int width, int height) {
    }

    public void stopMirroringToSurface(Surface surface) {
    }
}
