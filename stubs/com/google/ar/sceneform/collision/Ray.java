// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions but draws nothing, and loads no 3D model.
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

public class Ray {

    public Ray(Vector3 origin, Vector3 direction) {
    }
}
