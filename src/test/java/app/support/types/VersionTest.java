/*
 * Checks that Version packs its three components into one int, orders by it, and rejects
 * components that do not fit.
 */
package app.support.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {
  @Test
  public void packsOrdersAndCompares() {
    Version a = new Version(1, 5, 21);
    Version b = new Version(1, 6, 0);
    // Major goes in from bit 16, minor from bit 8, patch in the low byte: 1·65536 + 5·256 + 21 =
    // 66837, so comparing packed ints orders versions.
    assertEquals(66837, a.packed);
    assertTrue(a.compareTo(b) < 0);
    assertTrue(new Version(2, 0, 0).compareTo(b) > 0);
    // Version.CURRENT is 1.5.21 here, so it equals a new instance with the same components.
    assertEquals(0, a.compareTo(Version.CURRENT));
    assertEquals(a, Version.CURRENT);
    assertEquals(a.hashCode(), Version.CURRENT.hashCode());
    assertNotEquals(a, b);
    assertNotEquals(a, "1.5.21");
    assertEquals("1.5.21", a.toString());
    assertThrows(NullPointerException.class, () -> a.compareTo(null));
  }

  @Test
  public void rejectsComponentsOutOfRange() {
    IllegalArgumentException e =
        assertThrows(IllegalArgumentException.class, () -> new Version(1, 256, 0));
    assertEquals("Version components are out of range: 1.256.0", e.getMessage());
    assertThrows(IllegalArgumentException.class, () -> new Version(-1, 0, 0));
    assertThrows(IllegalArgumentException.class, () -> new Version(0, 0, 256));
  }
}
