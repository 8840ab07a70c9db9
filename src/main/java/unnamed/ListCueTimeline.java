/*
 * Subtitle that returns the same cue list at every time and reports one event at time zero, with
 * no next event from any time.
 */
package unnamed;

import java.util.List;

final class ListCueTimeline implements Subtitle {

  private final List<Cue> cues;

  public ListCueTimeline(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return cues;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return -1;
  }
}
