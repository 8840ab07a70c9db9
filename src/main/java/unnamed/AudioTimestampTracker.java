/*
 * Tracks how far an AudioTrack has played by polling its hardware timestamp through the nested
 * wrapper, and judges how far those timestamps can be trusted. An int state moves from waiting for
 * a first timestamp, to waiting for the frame position to advance, to stable; it drops to a
 * no-timestamp state or is paused from outside. setState ties each state to a poll interval, and
 * maybeUpdate both throttles the polls and moves between states. Callers should call maybeUpdate
 * often and read getFramePosition and getSystemTimeUs after it returns true.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

final class AudioTimestampTracker {

    /**
     * 0 waits for a first timestamp, 1 waits for the position to advance, 2 is stable, 3 means no
     * usable timestamps, 4 is paused.
     */
    private int state;
    /**
     * Microseconds from System.nanoTime when state 0 was entered, so maybeUpdate's systemTimeUs
     * must be on that same clock.
     */
    private long stateStartUs;
    private long pollIntervalUs;
    private final AudioTimestampV19 timestampPoller;
    private long lastPollTimeUs;
    /**
     * Frame position of the first timestamp seen in state 0; -1 until then.
     */
    private long initialFramePosition;

    public AudioTimestampTracker(AudioTrack track) {

        // Below API 19 there is no poller, so the tracker stays in state 3 and maybeUpdate always
        // returns false.
        if (PlatformInfo.SDK_INT >= 19) {

            timestampPoller = new AudioTimestampV19(track);

            reset();

        } else {

            timestampPoller = null;

            setState(3);
        }

    }

    private void setState(int state) {
        this.state = state;

        switch (state) {

            default: {

                throw new IllegalStateException();

            }

            case 0: {

                // Zero makes the next maybeUpdate poll at once.
                lastPollTimeUs = 0;
                initialFramePosition = -1L;
                stateStartUs = (System.nanoTime() / 1000L);
                pollIntervalUs = 5000L;

                return;
            }

            case 1: {

                pollIntervalUs = 5000L;

                return;
            }

            // States 2 and 3 poll only every 10 s.
            case 2:
            case 3: {

                pollIntervalUs = 10000000L;

                return;
            }

            // Case 4 leaves the switch and falls to the 500 ms interval below.
            case 4:

        }

        pollIntervalUs = 500000L;
    }

    public void resume() {

        if (state == 4)

            reset();

    }

    public long getFramePosition() {

        return timestampPoller != null ? timestampPoller.getFramePosition() : -1;

    }

    public long getSystemTimeUs() {

        // Long.MIN_VALUE + 1 is returned when there is no poller.
        return timestampPoller != null ? timestampPoller.getSystemTimeUs() : -9223372036854775807L;

    }

    public boolean isStarted() {

        return (state == 1) || (state == 2);

    }

    public boolean isStable() {

        return state == 2;

    }

    public boolean maybeUpdate(long systemTimeUs) {

        if (timestampPoller == null) {

            return false;

        }

        // Polls are throttled to pollIntervalUs.
        if (systemTimeUs - lastPollTimeUs < pollIntervalUs) {

            return false;

        }

        // The poll time is stored before the fetch, so a failed fetch still waits out the
        // interval.
        lastPollTimeUs = systemTimeUs;

        boolean isUpdated = timestampPoller.updateTimestamp();

        switch (state) {

            default: {

                throw new IllegalStateException();

            }

            case 0: {

                // With no timestamp for more than 500 ms since reset, the tracker gives up and
                // enters state 3.
                if (isUpdated) {

                    // A timestamp taken before this state began is stale and is ignored.
                    if (timestampPoller.getSystemTimeUs() < stateStartUs) {

                        return false;

                    }

                    initialFramePosition = timestampPoller.getFramePosition();

                    setState(1);

                } else if (systemTimeUs - stateStartUs > 500000L) {

                    setState(3);

                }

                break;
            }

            case 1: {

                if (isUpdated) {

                    // An unchanged position keeps state 1 polling every 5 ms.
                    if (timestampPoller.getFramePosition() > initialFramePosition) {

                        setState(2);

                    }

                } else {

                    // A failed fetch after a timestamp was seen starts detection over.
                    reset();

                }

                break;
            }

            case 2: {

                if (!isUpdated) {

                    reset();

                }

                break;
            }

            case 3: {

                // Even in state 3 a successful fetch restarts detection.
                if (isUpdated)

                    reset();

                break;
            }

            // While paused, fetches still happen but the state never changes.
            case 4:

        }

        return isUpdated;
    }

    public void pause() {

        setState(4);

    }

    public void reset() {

        if (timestampPoller != null)

            setState(0);

    }

    /**
     * Wraps AudioTrack.getTimestamp and keeps a 64-bit frame count across wraps.
     */
    @TargetApi(19)
    private static final class AudioTimestampV19 {
        private long wrapCount;
        private final AudioTimestamp timestamp;
        private long lastRawFramePosition;
        private final AudioTrack audioTrack;
        private long accumulatedFramePosition;

        public AudioTimestampV19(AudioTrack track) {

            this.audioTrack = track;
            this.timestamp = new AudioTimestamp();

        }

        public long getFramePosition() {

            return accumulatedFramePosition;

        }

        public long getSystemTimeUs() {

            return timestamp.nanoTime / 1000L;

        }

        public boolean updateTimestamp() {

            boolean updated = audioTrack.getTimestamp(timestamp);

            if (updated) {

                long rawFramePosition = timestamp.framePosition;

                // the raw frame position is 32-bit and wraps around
                if (lastRawFramePosition > rawFramePosition)

                    wrapCount += 1L;

                lastRawFramePosition = rawFramePosition;
                // For example, last raw 4294967000 then raw 100 gives wrapCount 1 and 100 +
                // 4294967296 = 4294967396.
                accumulatedFramePosition = (rawFramePosition + (wrapCount << 32));

            }

            return updated;

        }

    }

}
