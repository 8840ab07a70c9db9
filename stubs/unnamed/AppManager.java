// Stand-in for the AR experiences SDK's manager (under the obfuscated name that elleria.dni.DNIActivityLauncher
// imports), which the project does not hold and no registry serves: init answers at once that it is ready,
// and openDeeplink takes the link; the SDK's experiences can't be had here, so none is shown.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public final class AppManager {

    public interface OnReadyListener {
        void onReady();
    }

    private static final AppManager INSTANCE = new AppManager();

    /** The brand logo that the experiences show. */
    public Bitmap logo;

    /** The source of the experience being opened, for the SDK's tracking. */
    public TrackingInfo trackingInfo;

    private boolean ready;

    public static AppManager instance() {
        return INSTANCE;
    }

    public static boolean isReady() {
        return INSTANCE.ready;
    }

    public void init(Context context, OnReadyListener listener) {
        ready = true;
        listener.onReady();
    }

    public void openDeeplink(Activity activity, Uri uri) {
    }
}
