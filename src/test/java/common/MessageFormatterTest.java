/*
 * Checks lenientFormat, which fills %s placeholders in order and returns text even when the
 * arguments don't fit the template.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageFormatterTest {
  @Test
  public void fillsPlaceholdersInOrderAndBracketsExtraArguments() {
    assertEquals("a 1 b 2", MessageFormatter.lenientFormat("a %s b %s", 1, 2));
    assertEquals("a 1 b %s", MessageFormatter.lenientFormat("a %s b %s", 1));
    // Missing arguments leave %s in place; extra ones are appended in square brackets, comma
    // separated, with null printed as null.
    assertEquals("x 1 [2, null]", MessageFormatter.lenientFormat("x %s", 1, 2, null));
    assertEquals("null [1]", MessageFormatter.lenientFormat(null, 1));
  }

  @Test
  public void describesAnArgumentWhoseToStringThrows() {
    Object bad = new Object() {
      @Override
      public String toString() {
        throw new IllegalStateException();
      }
    };
    String text = MessageFormatter.lenientFormat("v=%s", bad);
    // A throwing toString is replaced by the class name, an @ and more text, then the thrown
    // exception's class name, so formatting still returns.
    assertTrue(text, text.startsWith("v=<" + bad.getClass().getName() + "@"));
    assertTrue(text, text.endsWith(" threw java.lang.IllegalStateException>"));
  }
}
