// Stand-in for the AR experiences SDK's tracking source (see AppManager), which no registry serves: it holds
// where an experience was opened from.
package unnamed;

import android.content.Context;

public final class TrackingInfo {


    public TrackingInfo(Context context, String source, String title) {
    }
}
