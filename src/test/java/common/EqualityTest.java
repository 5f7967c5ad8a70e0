/*
 * Checks that Equality.equal treats two nulls as equal, a single null as unequal, and otherwise
 * compares with equals rather than identity.
 */
package common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EqualityTest {
  @Test
  public void equalAcceptsNulls() {
    assertTrue(Equality.equal(null, null));
    assertTrue(Equality.equal("a", new String("a")));
    assertFalse(Equality.equal("a", null));
    assertFalse(Equality.equal(null, "a"));
    assertFalse(Equality.equal("a", "b"));
  }
}
