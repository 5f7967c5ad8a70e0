package app.support.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class Pair2Test {
  @Test
  public void equalityHashAndTextAcceptNulls() {
    Pair2<String, Integer> p = new Pair2<>(null, 2);
    assertEquals(p, new Pair2<>(null, 2));
    assertNotEquals(p, new Pair2<>("a", 2));
    assertNotEquals(p, new Pair2<>(null, null));
    assertNotEquals(p, null);
    assertEquals(2, p.hashCode());
    assertEquals(31 * "a".hashCode(), new Pair2<>("a", null).hashCode());
    assertEquals("(null, 2)", p.toString());
  }
}
