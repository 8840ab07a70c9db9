// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions and draws nothing; a resumed view's frames come 60 times a second,
// and a model file loads into a renderable that draws nothing.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.ar.sceneform.animation.AnimationData;

import java.io.IOException;
import java.io.InputStream;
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
        private Context context;
        private Uri source;

        public Builder setSource(Context context, Uri source) {
            this.context = context.getApplicationContext();
            this.source = source;
            return this;
        }

        /**
         * Reads the model file off the main thread; the future completes on the main thread, with a
         * renderable (that draws nothing) or the failure to read the file.
         */
        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try (InputStream in = context.getContentResolver().openInputStream(source)) {
                    if (in == null || in.readAllBytes().length == 0) {
                        throw new IOException("No model in " + source);
                    }
                    main.post(() -> future.complete(new ModelRenderable()));
                } catch (IOException | RuntimeException e) {
                    main.post(() -> future.completeExceptionally(e));
                }
            }, "sceneform-load").start();
            return future;
        }
    }
}
