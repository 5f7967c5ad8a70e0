/*
 * Checks Result.Failure's null-tolerant equality, hash and text, and that exceptionOrNull returns
 * an exception only for a Failure.
 */
package app.support.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ResultTest {
  @Test
  public void failureEqualityHashAndTextAcceptNulls() {
    Exception e = new IllegalStateException("x");
    Result.Failure f = new Result.Failure(e);
    assertEquals(f, new Result.Failure(e));
    // Equality follows the exception's own equals, which for exceptions is identity, so an
    // exception of the same type and message makes a different Failure.
    assertNotEquals(f, new Result.Failure(new IllegalStateException("x")));
    assertNotEquals(f, new Result.Failure(null));
    assertEquals(new Result.Failure(null), new Result.Failure(null));
    assertEquals(e.hashCode(), f.hashCode());
    assertEquals("Failure(java.lang.IllegalStateException: x)", f.toString());
    assertEquals("Failure(null)", new Result.Failure(null).toString());
  }

  @Test
  public void exceptionOrNull() {
    Exception e = new RuntimeException();
    assertSame(e, Result.exceptionOrNull(new Result.Failure(e)));
    // Any value that is not a Failure, null included, gives null.
    assertNull(Result.exceptionOrNull("value"));
    assertNull(Result.exceptionOrNull(null));
  }
}
