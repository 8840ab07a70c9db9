// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions and draws nothing; a resumed view's frames come 60 times a second,
// and a model file loads into a renderable that draws nothing.
package com.google.ar.sceneform.animation;

import android.animation.ValueAnimator;

import com.google.ar.sceneform.rendering.ModelRenderable;

public class ModelAnimator extends ValueAnimator {

    public ModelAnimator(AnimationData animationData, ModelRenderable renderable) {
        setFloatValues(0f, 1f);
    }
}
