/*
 * Single-method source of a T; callers may ignore the value returned.
 */
package common;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

public interface Supplier<T> {
  @CanIgnoreReturnValue
  T get();
}
