/*
 * Single-method transform from F to T, where both the input and the result may be null.
 */
package common;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public interface Function<F, T> {
  @CanIgnoreReturnValue
  @NullableDecl
  T apply(@NullableDecl F input);
}
