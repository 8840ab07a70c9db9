// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions but draws nothing, and loads no 3D model.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.ar.sceneform.animation.AnimationData;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    public static Builder builder() {
        return new Builder();
    }

    public int getAnimationDataCount() {
        return 0;
    }

    public AnimationData getAnimationData(int index) {
        throw new IndexOutOfBoundsException("no animation " + index);
    }

    public static final class Builder {
        private Uri source;

        public Builder setSource(Context context, Uri source) {
            this.source = source;
            return this;
        }

        /** There is no renderer to load a model into: the future fails. */
        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            future.completeExceptionally(new IllegalStateException("No 3D renderer in this build: " + source));
            return future;
        }
    }
}
