/*
 * A subtitle whose cue list holds at every moment. It reports one event at time 0, has no next
 * event index, and returns the same list for any timestamp.
 */
package subtitle.pgs;

import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

/**
 * A representation of a PGS subtitle.
 */
public final class PgsSubtitle implements Subtitle {

  public final List<Cue> cues;

  public PgsSubtitle(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return -1;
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
  public List<Cue> getCues(long timeUs) {
    return cues;
  }
}
