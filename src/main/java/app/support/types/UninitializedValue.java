/*
 * Holds no state; INSTANCE is the shared marker object.
 */
package app.support.types;

/**
 * Marks a SynchronizedLazy whose initializer has not yet run.
 */
public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();
}
