/*
 * Marker type with a shared static instance; toString returns a fixed text.
 */
package app.support.types;

public final class Unit {
    public static final Unit instance = new Unit();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
