/*
 * Holds a three-part version and packs it into one int, so comparison, equality and hashing all
 * use that single number. Each part must lie in 0..255, or the constructor throws
 * IllegalArgumentException, for example for 1.256.0.
 */
package app.support.types;

import kotlin.jvm.internal.Intrinsics;

public final class Version implements Comparable<Object> {
    public static final Version CURRENT = new Version(1, 5, 21);
    public final int packed;
    public final int major;
    public final int minor;
    public final int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        if ((0 <= major && 255 >= major)
                && (0 <= minor && 255 >= minor)
                && (0 <= patch && 255 >= patch)) {
            // Each part takes 8 bits: 1.5.21 gives 65536 + 1280 + 21 = 66837.
            packed = ((major << 16) + (minor << 8)) + patch;
        } else {
            String sb = "Version components are out of range: "
                    + major + '.'
                    + minor + '.'
                    + patch;
            throw new IllegalArgumentException(sb.toString());
        }
    }

    @Override
    public int compareTo(Object other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // packed never exceeds 0xFFFFFF, so the difference cannot overflow; a non-Version argument
        // fails the cast with ClassCastException.
        return packed - ((Version) other).packed;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            Version that = (Version) (other instanceof Version ? other : null);
            return that != null && packed == that.packed;
        }
    }

    @Override
    public int hashCode() {
        return packed;
    }

    @Override
    public String toString() {
        return "" + major + '.' + minor + '.' + patch;
    }
}
