/*
 * Checks that Pair's equals, hashCode and toString accept null elements.
 */
package app.support.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PairTest {
  @Test
  public void equalityHashAndTextAcceptNulls() {
    Pair<String, Integer> p = new Pair<>(null, 2);
    assertEquals(p, new Pair<>(null, 2));
    assertNotEquals(p, new Pair<>("a", 2));
    assertNotEquals(p, new Pair<>(null, null));
    assertNotEquals(p, null);
    // The hash is 31 times the first element's hash plus the second's, with null counting as 0:
    // (null, 2) gives 2.
    assertEquals(2, p.hashCode());
    assertEquals(31 * "a".hashCode(), new Pair<>("a", null).hashCode());
    assertEquals("(null, 2)", p.toString());
  }
}
