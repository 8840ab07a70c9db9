package unnamed;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * The system's camera permission request of the AR viewer (request code 965, answered in
 * ViewerActivity.onRequestPermissionsResult).
 */
public final class CameraPermissionDialog {
    private CameraPermissionDialog() {
    }

    public static void show(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 965);
    }
}
