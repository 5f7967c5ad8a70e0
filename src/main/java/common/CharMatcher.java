/*
 * Character predicates used for splitting text. The base class scans a sequence for the first char
 * its matches accepts and returns that index or -1. Two concrete matchers are defined: one accepts
 * no char and one accepts a single given char. Each matcher also serves as a Guava Predicate over
 * boxed Characters.
 */
package common;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

public abstract class CharMatcher implements Predicate<Character> {
  
  public static final class NoneMatcher extends NamedMatcher {

    public static final NoneMatcher INSTANCE = new NoneMatcher();

    public NoneMatcher() {
      super("CharMatcher.none()");
    }

    @Override
    public int indexIn(CharSequence sequence, int start) {
      // start is still validated, so a bad index throws just as in the general scan. Then -1 is
      // returned without reading any char.
      Preconditions.checkPositionIndex(start, sequence.length());
      return -1;
    }

    @Override
    public boolean matches(char c) {
      return false;
    }

  }
  public abstract static class NamedMatcher extends AbstractMatcher {
    public final String description;

    public NamedMatcher(String description) {
      this.description = description;
    }

    @Override
    public final String toString() {
      return description;
    }
  }

  public abstract static class AbstractMatcher extends CharMatcher {
  }

  public int indexIn(CharSequence sequence, int start) {
    int length = sequence.length();
    // start equal to length is allowed and gives an empty scan returning -1. A negative start, or
    // one past length, throws IndexOutOfBoundsException.
    Preconditions.checkPositionIndex(start, length);
    for (int i = start; i < length; i++) {
      if (matches(sequence.charAt(i))) {
        return i;
      }
    }
    return -1;
  }

  public abstract boolean matches(char c);

  @Override
  public boolean apply(Character character) {
    // This unboxes the Character, so a null argument throws NullPointerException.
    return matches(character);
  }

  public static final class IsChar extends AbstractMatcher {

    public final char match;

    public IsChar(char c) {
      this.match = c;
    }

    @Override
    public boolean matches(char c) {
      return c == match;
    }

    @Override
    public String toString() {
      StringBuilder description = new StringBuilder("CharMatcher.is('");
      char c = this.match;
      char[] value = {'\\', 'u', '\0', '\0', '\0', '\0'};
      for (int i = 0; i < 4; ++i) {
        value[5 - i] = "0123456789ABCDEF".charAt(c & 0xF);
        c >>= 4;
      }
      return description.append(String.copyValueOf(value)).append("')").toString();
    }
  }

}
