/*
 * Checks that splitting on a comma keeps every piece, empty ones included: each of these inputs
 * gives one more piece than it has commas, so an empty input gives one empty string.
 */
package common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class SplitterTest {
  @Test
  public void splitsOnACharKeepingEmptyPieces() {
    Splitter splitter = new Splitter(new CharStrategy(new CharMatcher.IsChar(',')));
    assertEquals(Arrays.asList("a", "b", "", "c", ""), splitter.split("a,b,,c,"));
    assertEquals(Arrays.asList("", ""), splitter.split(","));
    assertEquals(Arrays.asList(""), splitter.split(""));
  }
}
