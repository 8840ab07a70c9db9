// Stand-in for the AR experiences SDK's tracking source (see AppManager), which no registry serves: where
// an experience was opened from, as the app tells it.
package unnamed;

import android.content.Context;

public final class TrackingInfo {


    public TrackingInfo(Context context, String source, String title) {
    }
}
