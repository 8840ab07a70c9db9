/*
 * Subtitle whose cue list never changes: it has one event time, 0, and every cue is active from
 * then on.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

final class StaticCueSubtitle implements Subtitle {
    private final List<Cue> cues;

    public StaticCueSubtitle(List<Cue> cues) {
        this.cues = Collections.unmodifiableList(cues);
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // A time of -5 gives an empty list; a time of 0 or later gives all cues.
        if (timeUs >= 0L)
            return this.cues;
        return Collections.emptyList();
    }

    @Override
    public long getEventTime(int index) {
        // Only index 0 is valid, because getEventTimeCount is 1.
        Assertions2.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Before time 0 the next event is index 0 (time 0); from 0 on, -1 means there is no later
        // event.
        if (timeUs < 0L)
            return 0;
        return -1;
    }
}
