/*
 * A mutable boolean held by reference, so listeners that share one instance see each other's
 * writes.
 */
package ref;

/** A row's favourite state, shared by the listeners that set it. */
public final class FavouriteFlag {
   public boolean value;
}
