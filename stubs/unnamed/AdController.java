// Stand-in for the streaming measurement SDK of the audience panel (the eStat streaming tagger that
// EstatVideoTracker drives), which no registry serves; the code names it by obfuscated names. A
// tagger sends nothing.
package unnamed;

/** One measured stream: told of its playback states and of the ads played in it. */
public class AdController {

    public enum PlaybackState { PLAY, PAUSE, STOP }

    public enum LoadMode { LIVE, REPLAY }

    /** Where the stream is, in seconds. */
    public interface PositionSource {
        int getPosition();
    }

    /** The stream's current state. */
    public interface PlaybackStateSource {
        PlaybackState getState();
    }

    /** Settings of a streaming measurement; the defaults. */
    public static class StreamingSettings {
    }

    private boolean enabled = true;
    private int adsStarted;

    public void reportState(PlaybackState state, int position) {
        if (enabled) {
        }
    }

    public void disable() {
        enabled = false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onAdStarted() {
        adsStarted++;
    }

    public void onAdCompleted() {
    }

    public boolean isEnabled() {
        return enabled;
    }
}
