/*
 * Splits a char sequence into strings at each separator char found by a CharStrategy's matcher.
 * split builds a CharSplitIterator over the input, drains it into a list and returns that list
 * unmodifiable. The piece-finding itself runs in StatefulIterator.hasNext, which reads the
 * trimmer, limit and offset held by SplitIterator.
 */
package common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Splitter {

  public interface Strategy {
  }

  public final Strategy strategy;
  public final CharMatcher trimmer;
  public final int limit;

  public Splitter(Strategy strategy) {
    // Defaults: the trimmer matches nothing, so pieces keep every char, and the limit is
    // Integer.MAX_VALUE.
    CharMatcher.NoneMatcher none = CharMatcher.NoneMatcher.INSTANCE;
    this.strategy = strategy;
    this.trimmer = none;
    this.limit = Integer.MAX_VALUE;
  }

  public List<String> split(CharSequence sequence) {
    Objects.requireNonNull(sequence);
    // Only CharStrategy is supported; any other Strategy throws ClassCastException here.
    CharStrategy charStrategy = (CharStrategy) strategy;
    Objects.requireNonNull(charStrategy);
    StatefulIterator<String> iterator = new CharSplitIterator(charStrategy, this, sequence);

    List<String> result = new ArrayList<>();
    while (iterator.hasNext()) {
      result.add(iterator.next());
    }
    return Collections.unmodifiableList(result);
  }

  public abstract static class SplitIterator extends StatefulIterator<String> {
    public final CharSequence toSplit;
    public final CharMatcher trimmer;
    public final boolean omitEmpty;
    public int limit;
    /**
     * Start of the next piece; -1 once the last piece has been produced.
     */
    public int offset = 0;

    public SplitIterator(Splitter splitter, CharSequence toSplit) {
      this.trimmer = splitter.trimmer;
      this.omitEmpty = false;
      this.limit = splitter.limit;
      this.toSplit = toSplit;
    }

  }
}
