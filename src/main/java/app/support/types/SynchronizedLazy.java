/*
 * Computes a value on first request and caches it, running the supplied initializer under a lock
 * so concurrent callers share one result. The sentinel UninitializedValue.INSTANCE stands for a
 * value not yet computed. isInitialized and toString compare against it without locking, and
 * getValue takes the lock only while the sentinel is still there.
 */
package app.support.types;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    public Function0<? extends T> initializer;
    public final Object lock;
    private volatile Object value;

    /**
     * The second and third arguments are ignored, and the lock is always this instance.
     */
    public SynchronizedLazy(Function0 initializer, Object obj, int unused) {
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    @Override
    public String toString() {
        return (this.value != UninitializedValue.INSTANCE ? 1 : 0) != 0 ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @Override
    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    // Double-checked locking so the initializer runs only once
    @Override
    public T getValue() {
        Object result;
        Object current = this.value;
        UninitializedValue uninit = UninitializedValue.INSTANCE;
        if (current != uninit) {
            return (T) current;
        }
        synchronized (this.lock) {
            result = this.value;
            if (result == uninit) {
                Function0<? extends T> provider = this.initializer;
                Intrinsics.checkNotNull(provider);
                // If invoke throws, value stays uninitialized and the initializer is kept, so the
                // next call tries again.
                result = provider.invoke();
                this.value = result;
                // Clearing the initializer drops its reference once a value exists; later calls
                // take the fast path and never read it.
                this.initializer = null;
            }
        }
        return (T) result;
    }
}
