/*
 * Marks a failed outcome by wrapping a Throwable in Failure, so failures are told apart from
 * ordinary values by type alone. exceptionOrNull accepts any object and returns the wrapped
 * exception only for a Failure, otherwise null.
 */
package app.support.types;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {
    public static final Throwable exceptionOrNull(Object obj) {
        return obj instanceof Failure ? ((Failure) obj).exception : null;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable th) {
            exception = th;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality follows the wrapped exceptions' own equals, and Intrinsics.areEqual also
            // treats two nulls as equal.
            return (obj instanceof Failure) && Intrinsics.areEqual(exception, ((Failure) obj).exception);
        }

        @Override
        public int hashCode() {
            return exception.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Failure(");
            sb.append(exception);
            sb.append(')');
            return sb.toString();
        }
    }
}
