/*
 * Yields split pieces lazily: hasNext computes and caches the next piece, and next hands it out
 * and clears the cache. Although the class is generic, hasNext casts itself to
 * Splitter.SplitIterator and CharSplitIterator, so only those subclasses work and T must be
 * String.
 */
package common;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * A base class for {@link Iterator} implementations whose results are generated lazily, one or a
 * few at a time.
 */
public abstract class StatefulIterator<T> implements Iterator<T> {

  // For eagerly computing the next element to return
  @NullableDecl public T nextValue;

  // 1: ready, 2: not ready, 3: done, 4: failed
  public int state = 2;

  @Override
  public final boolean hasNext() {
    // A computation that threw left state at 4, so later calls throw instead of retrying.
    if (state == 4) {
      throw new IllegalStateException();
    }
    // State 3 (done) reports false and state 1 (ready) reports true; only state 2 falls through to
    // compute.
    switch (state - 1) {
      case 2:
        return false;
      case 0:
        return true;
    }

    // Marked failed until the piece is found, so an exception below leaves the iterator failed.
    state = 4;
    // Compute the next piece of the sequence being split
    Splitter.SplitIterator splitIterator = (Splitter.SplitIterator) this;
    String result;
    nextPiece:
    while (true) {
      int start = splitIterator.offset;
      while (true) {
        int offset = splitIterator.offset;
        if (offset == -1) {
          splitIterator.state = 3;
          result = null;
          break nextPiece;
        }
        CharSplitIterator charSplitIterator = (CharSplitIterator) splitIterator;
        // Example with a ',' matcher on "a,": the first piece is "a" and offset becomes 2. Then
        // indexIn from 2 finds nothing, so end is 2, giving a trailing "" before the done state.
        int end = charSplitIterator.strategy.matcher.indexIn(charSplitIterator.toSplit, offset);
        if (end == -1) {
          end = splitIterator.toSplit.length();
          splitIterator.offset = -1;
        } else {
          splitIterator.offset = end + 1;
        }
        int nextOffset = splitIterator.offset;
        if (nextOffset == start) {
          nextOffset++;
          splitIterator.offset = nextOffset;
          if (nextOffset > splitIterator.toSplit.length()) {
            splitIterator.offset = -1;
          }
          continue;
        }
        // Trims matching chars from both ends of the piece; with the default none matcher these
        // loops never move.
        while (start < end && splitIterator.trimmer.matches(splitIterator.toSplit.charAt(start))) {
          start++;
        }
        while (end > start && splitIterator.trimmer.matches(splitIterator.toSplit.charAt(end - 1))) {
          end--;
        }
        if (splitIterator.omitEmpty && start == end) {
          continue nextPiece;
        }
        int limit = splitIterator.limit;
        // At limit 1 the rest of the input becomes the final piece, separators included; otherwise
        // the remaining count drops by one.
        if (limit == 1) {
          end = splitIterator.toSplit.length();
          splitIterator.offset = -1;
          while (end > start && splitIterator.trimmer.matches(splitIterator.toSplit.charAt(end - 1))) {
            end--;
          }
        } else {
          splitIterator.limit = limit - 1;
        }
        result = splitIterator.toSplit.subSequence(start, end).toString();
        break nextPiece;
      }
    }
    // The done branch set state 3 on this same object, so the check below sees it and nextValue is
    // null.
    nextValue = (T) result;
    if (state != 3) {
      state = 1;
      return true;
    }
    return false;
  }

  @Override
  public final T next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Back to not-ready so the following hasNext computes a fresh piece.
    state = 2;
    T result = nextValue;
    // Drops the reference so the iterator stops holding the piece it handed out.
    nextValue = null;
    return result;
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

}
