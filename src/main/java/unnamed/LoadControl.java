/*
 * Declares lifecycle callbacks, track configuration, an allocator accessor and buffering decisions
 * based on the buffered duration and playback speed.
 */
package unnamed;

public interface LoadControl {
    void onPrepared();
    void onReleased();
    void configure(Renderer[] renderers, TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.e trackSelections);
    void onStopped();
    Allocator getAllocator();
    long getBufferedPositionUs();
    boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed);
    boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering);
    boolean isReady();
}
