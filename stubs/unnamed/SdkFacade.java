// Stand-in for the entry point of the streaming measurement SDK (see AdController.java), which no
// registry serves: creates taggers that send nothing.
package unnamed;

import android.content.Context;

public final class SdkFacade {


    private SdkFacade() {
    }

    public static void setTrackingEnabled(Context context, boolean enabled) {
    }

    public static void setLoggingEnabled(boolean enabled) {
    }

    /** A tagger of the stream of [url] ([durationSeconds] long) for the measurement [serial]. */
    public static AdController createAd(String serial, String name, int level, String url, int durationSeconds,
                                        AdController.LoadMode mode, AdController.PositionSource position,
                                        AdController.PlaybackStateSource state, AdController.StreamingSettings settings) {
        if (serial == null || serial.isEmpty()) {
            throw new IllegalArgumentException("no measurement serial");
        }
        return new AdController();
    }
}
