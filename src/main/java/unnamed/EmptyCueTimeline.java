/*
 * Subtitle with a single event at time zero, holding either no cues (EMPTY) or exactly one cue.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

final class EmptyCueTimeline implements Subtitle {

  public static final EmptyCueTimeline EMPTY = new EmptyCueTimeline();

  private final List<Cue> cues;

  private EmptyCueTimeline() {
    cues = Collections.emptyList();
  }

  public EmptyCueTimeline(Cue cue) {
    cues = Collections.singletonList(cue);
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    // Negative times fall before the only event, so they get no cues; from zero onward the stored
    // list is returned.
    return timeUs >= 0 ? cues : Collections.<Cue>emptyList();
  }

  @Override
  public long getEventTime(int index) {
    Assertions2.checkArgument(index == 0);
    return 0;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Before time zero the next event is index 0; at or after it there is none, signalled by -1.
    return timeUs < 0 ? 0 : -1;
  }

}
