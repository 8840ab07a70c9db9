/*
 * Declares a playback controller that is initialized with an Android Context, reports support,
 * availability and connection, starts sessions with playlist and position arguments, mutes, and
 * releases.
 */
package unnamed;

import android.content.Context;

public interface PlaybackController {

    byte getLevel(int eventId);

    boolean startSession(String eventDataJson, String channelId, boolean isPositive, int builtInPlaylistId, int positionMs, int customPlaylistId, boolean istagEnabled, PlaybackContext positionContext, boolean isCachingPack);

    boolean isSupported(int playerId);

    boolean isAvailable();

    void initialize(Context androidContext);

    void release();

    boolean isConnected();

    boolean hasFlag(int flag);

    void setMuted(boolean muted);
}
