/*
 * Checks the two CharMatcher kinds for matching one char, finding the next match from a start
 * index, checking bounds, and describing themselves.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharMatcherTest {
  private final CharMatcher none = CharMatcher.NoneMatcher.INSTANCE;
  private final CharMatcher isB = new CharMatcher.IsChar('b');

  @Test
  public void matchesAndFindsFromStart() {
    assertFalse(none.matches('b'));
    assertTrue(isB.matches('b'));
    assertFalse(isB.matches('c'));
    assertEquals(-1, none.indexIn("abc", 0));
    assertEquals(1, isB.indexIn("abcb", 0));
    assertEquals(3, isB.indexIn("abcb", 2));
    // A start equal to the length is allowed and finds nothing, where a larger start throws.
    assertEquals(-1, isB.indexIn("abcb", 4));
  }

  @Test
  public void indexInRejectsStartOutsideSequence() {
    // A start past the length or below zero throws, even for the matcher that matches nothing.
    assertThrows(IndexOutOfBoundsException.class, () -> none.indexIn("ab", 3));
    assertThrows(IndexOutOfBoundsException.class, () -> isB.indexIn("ab", 3));
    assertThrows(IndexOutOfBoundsException.class, () -> isB.indexIn("ab", -1));
  }

  @Test
  public void describesItself() {
    assertEquals("CharMatcher.none()", none.toString());
    // toString writes the char as an escape of four uppercase hex digits, whether it is ASCII or
    // not.
    assertEquals("CharMatcher.is('\\u002C')", new CharMatcher.IsChar(',').toString());
    assertEquals("CharMatcher.is('\\u20AC')", new CharMatcher.IsChar('\u20AC').toString());
  }
}
