/*
 * Exposes one Tracker through getInstance, with reporting methods for an event and for an event
 * with a duration. The class is marked deprecated, and both reporting methods return without
 * reading their arguments or changing any state.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

@Deprecated
public class Tracker {

    /**
     * Created when the class loads and never reassigned in this class, so getInstance returns the
     * same object on every call.
     */
    private static Tracker instance = new Tracker();

    // --------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------------------------------------------------------

    @RecentlyNonNull
    public static Tracker getInstance() {
        return instance;
    }

    public void reportEvent(@RecentlyNonNull Context context, @RecentlyNonNull String componentName,
            int eventType, @RecentlyNonNull String uri,
            @RecentlyNonNull String apiKey, @RecentlyNonNull String channelId, int adId,
            @RecentlyNonNull List<String> slotIds) {
    }

    /**
     * Takes the same arguments as reportEvent plus a long duration.
     */
    public void reportEventWithDuration(@RecentlyNonNull Context context,
            @RecentlyNonNull String componentName, int eventType, @RecentlyNonNull String uri,
            @RecentlyNonNull String apiKey, @RecentlyNonNull String channelId, int adId,
            @RecentlyNonNull List<String> slotIds, long duration) {
    }

}
