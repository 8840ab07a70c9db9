package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the AR viewer's model file into the cache (keeping the file name, whose extension the
 * viewer checks) on a background thread; progress, end and failure reach the listener on the main
 * thread, unless the task was cancelled.
 */
public class DownloadTask {

    public interface DownloadListener {
        /** Percent of the file received, when the server gives its length. */
        void onDownloadProgress(int progress);

        void onDownloadComplete(File file);

        /** The download failed: the loading screen gives way to the error. */
        void onLoadingHidden();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DownloadListener listener;
    private volatile boolean cancelled = false;

    public DownloadTask(Context context, DownloadListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void execute(final String url) {
        Thread thread = new Thread(() -> run(url), "arviewer-download");
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        cancelled = true;
        listener = null;
    }

    private void run(String url) {
        File file;
        try {
            file = download(url);
        } catch (IOException e) {
            file = null;
        }
        final File result = file;
        mainHandler.post(() -> {
            DownloadListener l = listener;
            if (cancelled || l == null) {
                return;
            }
            if (result != null) {
                l.onDownloadComplete(result);
            } else {
                l.onLoadingHidden();
            }
        });
    }

    private File download(String url) throws IOException {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "model";
        }
        File dir = new File(context.getCacheDir(), "arviewer");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no cache folder");
        }
        File file = new File(dir, name);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long received = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    if (length > 0) {
                        final int progress = (int) (received * 100 / length);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mainHandler.post(() -> {
                                DownloadListener l = listener;
                                if (!cancelled && l != null) {
                                    l.onDownloadProgress(progress);
                                }
                            });
                        }
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }
}
