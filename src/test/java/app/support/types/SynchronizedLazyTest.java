package app.support.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SynchronizedLazyTest {
  @Test
  public void runsInitializerOnceAndRetriesAfterAThrow() {
    int[] calls = {0};
    SynchronizedLazy<String> lazy = new SynchronizedLazy<>(() -> {
      if (calls[0]++ == 0) {
        throw new IllegalStateException();
      }
      return "v";
    }, null, 0);
    assertEquals("Lazy value not initialized yet.", lazy.toString());
    assertThrows(IllegalStateException.class, lazy::getValue);
    assertEquals("v", lazy.getValue());
    assertEquals("v", lazy.getValue());
    assertEquals("v", lazy.toString());
    assertEquals(2, calls[0]);
  }
}
