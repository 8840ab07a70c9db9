package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.leanback.app.BackgroundManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * The backdrop of the television screens: the selected item's image, loaded with Picasso into
 * the activity's leanback BackgroundManager; cleared to the window's color.
 */
final class BaseBackground implements Target {

    private BackgroundManager manager;

    void attach(Activity activity) {
        if (manager != null || activity == null) {
            return;
        }
        manager = BackgroundManager.getInstance(activity);
        if (!manager.isAttached()) {
            manager.attach(activity.getWindow());
        }
    }

    void show(String url) {
        if (manager == null) {
            return;
        }
        Picasso.get().load(url).into(this);
    }

    void clear() {
        if (manager == null) {
            return;
        }
        Picasso.get().cancelRequest(this);
        manager.clearDrawable();
    }

    void release() {
        if (manager != null) {
            Picasso.get().cancelRequest(this);
            manager.release();
            manager = null;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (manager != null) {
            manager.setBitmap(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        if (manager != null) {
            manager.clearDrawable();
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
