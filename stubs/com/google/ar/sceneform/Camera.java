// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions and draws nothing; a resumed view's frames come 60 times a second,
// and a model file loads into a renderable that draws nothing.
package com.google.ar.sceneform;

import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Vector3;

public class Camera extends Node {
    public Ray screenPointToRay(float x, float y) {
        return new Ray(new Vector3(x, y, 0f), new Vector3(0f, 0f, -1f));
    }

    /** No projection: a world point stands for its own screen point. */
    public Vector3 worldToScreenPoint(Vector3 point) {
        return new Vector3(point);
    }
}
