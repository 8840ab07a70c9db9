// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions and draws nothing; a resumed view's frames come 60 times a second,
// and a model file loads into a renderable that draws nothing.
package com.google.ar.sceneform.animation;

public class AnimationData {
}
