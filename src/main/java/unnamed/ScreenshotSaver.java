package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;

import com.dalrofen.arviewer.ARView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves what the AR view shows as a JPEG under Pictures/ARViewer (the copy and the write run off
 * the main thread; a failed copy saves nothing).
 */
public final class ScreenshotSaver {
    private ScreenshotSaver() {
    }

    public static void save(ARView view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final HandlerThread thread = new HandlerThread("arviewer-snapshot");
        thread.start();
        PixelCopy.request(view, bitmap, result -> {
            if (result == PixelCopy.SUCCESS) {
                try {
                    write(bitmap);
                } catch (IOException ignored) {
                    // Nothing saved.
                }
            }
            thread.quitSafely();
        }, new Handler(thread.getLooper()));
    }

    static File write(Bitmap bitmap) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ARViewer");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, "ar-" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
