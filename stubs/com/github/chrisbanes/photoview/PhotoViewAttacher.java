// Stand-in for PhotoView's attacher (com.github.chrisbanes:PhotoView), which only JitPack serves:
// it keeps the image fitted in its view, with no pinch or double-tap zoom.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /** Called when the drawable changed: the stand-in only asks for a new layout. */
    public void update() {
        if (imageView != null) {
            imageView.requestLayout();
        }
    }
}
