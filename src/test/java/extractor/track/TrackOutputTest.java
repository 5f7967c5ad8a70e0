/*
 * Checks that CryptoData equality compares the key bytes by content along with its three ints, and
 * that swapping the last two ints changes it.
 */
package extractor.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import extractor.track.TrackOutput.CryptoData;
import org.junit.Test;

public class TrackOutputTest {
  @Test
  public void cryptoDataEqualityComparesKeyByContent() {
    CryptoData a = new CryptoData(1, new byte[] {1, 2}, 3, 4);
    CryptoData b = new CryptoData(1, new byte[] {1, 2}, 3, 4);
    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());
    assertNotEquals(a, new CryptoData(1, new byte[] {1, 3}, 3, 4));
    assertNotEquals(a, new CryptoData(1, new byte[] {1, 2}, 4, 3));
    assertNotEquals(a, new CryptoData(2, new byte[] {1, 2}, 3, 4));
    assertNotEquals(a, new CryptoData(1, null, 3, 4));
    assertNotEquals(a, null);
    // 29791 is 31 cubed: with the first int 1, the key null and both other ints 0, nothing but the
    // repeated multiplications by 31 adds to the hash.
    assertEquals(29791, new CryptoData(1, null, 0, 0).hashCode());
  }
}
