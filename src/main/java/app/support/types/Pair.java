/*
 * Immutable holder of two values whose equality and hash come from both elements. equals uses
 * Kotlin's null-tolerant areEqual on each element and accepts any Pair, whatever its type
 * arguments. It serializes only when both elements can.
 */
package app.support.types;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Either value may be null; equals, hashCode and toString all accept nulls.
 */
public final class Pair<A, B> implements Serializable {
    /**
     * Only the references are final. Changing a stored object changes the pair's hash, which
     * matters when the pair is a map key.
     */
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Pair) {
                Pair that = (Pair) other;
                if (Intrinsics.areEqual(this.first, that.first)
                        && Intrinsics.areEqual(this.second, that.second)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        A a = this.first;
        int i = 0;
        // A null first counts as 0, so (null, x) hashes to x's hash alone.
        int result = (a != null ? a.hashCode() : 0) * 31;
        B b = this.second;
        if (b != null) {
            i = b.hashCode();
        }
        return result + i;
    }

    @Override
    public String toString() {
        // Nulls print as "null", for example "(null, 2)".
        return '(' + String.valueOf(this.first) + ", "
                + String.valueOf(this.second) + ')';
    }
}
