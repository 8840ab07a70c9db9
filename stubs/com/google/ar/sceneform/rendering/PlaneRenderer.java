// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions but draws nothing, and loads no 3D model.
package com.google.ar.sceneform.rendering;

public class PlaneRenderer {

    public void setEnabled(boolean enabled) {
    }

    public void setShadowReceiver(boolean shadowReceiver) {
    }
}
