// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions and draws nothing; a resumed view's frames come 60 times a second,
// and a model file loads into a renderable that draws nothing.
package com.google.ar.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;

public class SceneView extends SurfaceView {
    /** A frame each 1/60 s, the display's rate. */
    private static final long FRAME_MS = 1000 / 60;

    private final Scene scene = new Scene();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::doFrame;
    private boolean resumed;
    private long lastFrameMs;

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return scene;
    }

    /** Frames come until pause. */
    public void resume() {
        if (!resumed) {
            resumed = true;
            lastFrameMs = SystemClock.uptimeMillis();
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    public void pause() {
        resumed = false;
        handler.removeCallbacks(frame);
    }

    public void destroy() {
        pause();
    }

    private void doFrame() {
        long now = SystemClock.uptimeMillis();
        scene.dispatchUpdate(new FrameTime((now - lastFrameMs) / 1000f));
        lastFrameMs = now;
        if (resumed) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    public void startMirroringToSurface(Surface surface, int left, int bottom, int width, int height) {
    }

    public void stopMirroringToSurface(Surface surface) {
    }
}
