/*
 * Immutable snapshot of a player's state: timeline, manifest, current and loading period ids,
 * positions, duration, playback state, loading flag and track info. Each with method copies every
 * field into a new instance and replaces only the named ones, so existing snapshots keep their
 * final values; only the three volatile position fields can change in place. createDummy builds a
 * starting snapshot on an empty timeline, and getDefaultMediaPeriodId picks the period to start
 * from.
 */
package unnamed;

import unnamed.MediaSource.MediaPeriodId;
import unnamed.Timeline.Window;

final class PlaybackInfo {
    /**
     * Its uid is a fresh Object, distinct from any other, shared by createDummy and the
     * empty-timeline case of getDefaultMediaPeriodId.
     */
    private static final MediaPeriodId DUMMY_MEDIA_PERIOD_ID;
    /**
     * Volatile so positions moved in place are seen by other threads without building a new
     * snapshot.
     */
    public volatile long bufferedPositionUs;
    public final MediaPeriodId loadingMediaPeriodId;
    public final Object manifest;
    public final MediaPeriodId mediaPeriodId;
    public final long requestedPositionUs;
    public volatile long totalBufferedDurationUs;
    public volatile long positionUs;
    public final Timeline timeline;
    public final long durationUs;
    public final int playbackState;
    public final boolean isLoading;
    public final TrackGroupArray trackGroups;
    public final TrackSelectorResult trackSelectorResult;

    static {
        DUMMY_MEDIA_PERIOD_ID = new MediaPeriodId(new Object());
    }

    public PlaybackInfo(Timeline timeline, Object manifest, MediaPeriodId mediaPeriodId, long requestedPositionUs, long durationUs, int playbackState, boolean isLoading, TrackGroupArray trackGroups, TrackSelectorResult trackSelectorResult, MediaPeriodId loadingMediaPeriodId, long bufferedPositionUs, long totalBufferedDurationUs, long positionUs) {
        this.timeline = timeline;
        this.manifest = manifest;
        this.mediaPeriodId = mediaPeriodId;
        this.requestedPositionUs = requestedPositionUs;
        this.durationUs = durationUs;
        this.playbackState = playbackState;
        this.isLoading = isLoading;
        this.trackGroups = trackGroups;
        this.trackSelectorResult = trackSelectorResult;
        this.loadingMediaPeriodId = loadingMediaPeriodId;
        this.bufferedPositionUs = bufferedPositionUs;
        this.totalBufferedDurationUs = totalBufferedDurationUs;
        this.positionUs = positionUs;
    }

    public static PlaybackInfo createDummy(long j, TrackSelectorResult trackSelectorResult) {
        Timeline timeline = Timeline.EMPTY;
        MediaPeriodId mediaPeriodId = DUMMY_MEDIA_PERIOD_ID;
        // Requested, buffered and current positions all start at j and total buffered duration at
        // 0; e.g. j = 5000 gives 5000, 5000, 5000 and 0, with both period ids the dummy one.
        return new PlaybackInfo(timeline, null, mediaPeriodId, j, -9223372036854775807L, 1, false, TrackGroupArray.EMPTY, trackSelectorResult, mediaPeriodId, j, 0, j);
    }

    public PlaybackInfo withIsLoading(boolean isLoading) {
        return new PlaybackInfo(timeline, manifest, mediaPeriodId, requestedPositionUs, durationUs, playbackState, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId, bufferedPositionUs, totalBufferedDurationUs, positionUs);
    }

    public PlaybackInfo withLoadingMediaPeriodId(MediaPeriodId loadingMediaPeriodId) {
        return new PlaybackInfo(timeline, manifest, mediaPeriodId, requestedPositionUs, durationUs, playbackState, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId, bufferedPositionUs, totalBufferedDurationUs, positionUs);
    }

    /**
     * j becomes both requested and current position and j3 the total buffered duration, while
     * buffered position and loading period stay; j2 is kept as duration only for an ad period,
     * otherwise the fixed constant is stored.
     */
    public PlaybackInfo withUpdatedMediaPeriod(MediaPeriodId mediaPeriodId, long j, long j2, long j3) {
        long j4;
        long j5 = j;
        if (mediaPeriodId.isAd()) {
            j4 = j2;
        } else {
            j4 = -9223372036854775807L;
        }
        return new PlaybackInfo(timeline, manifest, mediaPeriodId, j5, j4, playbackState, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId, bufferedPositionUs, j3, j5);
    }

    public PlaybackInfo withPlaybackState(int i) {
        return new PlaybackInfo(timeline, manifest, mediaPeriodId, requestedPositionUs, durationUs, i, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId, bufferedPositionUs, totalBufferedDurationUs, positionUs);
    }

    /**
     * Timeline and manifest are replaced together; period ids and positions are kept.
     */
    public PlaybackInfo withTimeline(Timeline timeline, Object obj) {
        return new PlaybackInfo(timeline, obj, mediaPeriodId, requestedPositionUs, durationUs, playbackState, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId, bufferedPositionUs, totalBufferedDurationUs, positionUs);
    }

    public PlaybackInfo withTrackInfo(TrackGroupArray trackGroupArray, TrackSelectorResult trackSelectorResult) {
        return new PlaybackInfo(timeline, manifest, mediaPeriodId, requestedPositionUs, durationUs, playbackState, isLoading, trackGroupArray, trackSelectorResult, loadingMediaPeriodId, bufferedPositionUs, totalBufferedDurationUs, positionUs);
    }

    public MediaPeriodId getDefaultMediaPeriodId(boolean z, Window window) {
        if (timeline.isEmpty()) {
            return DUMMY_MEDIA_PERIOD_ID;
        }
        // The flag z picks the first window, the given window object is filled by getWindow, and
        // that window's first period uid becomes the id.
        return new MediaPeriodId(timeline.getUidOfPeriod(timeline.getWindow(timeline.getFirstWindowIndex(z), window).firstPeriodIndex));
    }

    /**
     * Unlike withUpdatedMediaPeriod, also makes the new id the loading period and resets buffered
     * position to j and total buffered to 0; e.g. j = 2000 gives requested, buffered and current
     * 2000 with nothing buffered.
     */
    public PlaybackInfo withMediaPeriodPosition(MediaPeriodId mediaPeriodId, long j, long j2) {
        long j3;
        long j4 = j;
        if (mediaPeriodId.isAd()) {
            j3 = j2;
        } else {
            j3 = -9223372036854775807L;
        }
        return new PlaybackInfo(timeline, manifest, mediaPeriodId, j4, j3, playbackState, isLoading, trackGroups, trackSelectorResult, mediaPeriodId, j4, 0, j4);
    }
}
