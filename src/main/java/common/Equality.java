/*
 * Null-safe equality: true for the same reference, both null included; otherwise the result of
 * a.equals(b).
 */
package common;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class Equality {
  public static boolean equal(@NullableDecl Object a, @NullableDecl Object b) {
    return a == b || (a != null && a.equals(b));
  }
}
