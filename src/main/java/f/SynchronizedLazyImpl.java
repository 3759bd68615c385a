/*
 * Computes a value on first request and caches it, using double-checked locking. getValue returns
 * _value directly unless it still holds the UNINITIALIZED_VALUE marker; only then does it lock,
 * run the initializer and publish the result. Serialization replaces the object with an
 * InitializedLazyImpl.
 */
package f;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    public Function0<? extends T> initializer;
    /**
     * Volatile so that a value stored under the lock is seen by other threads on the unlocked fast
     * path.
     */
    public volatile Object _value;
    public final Object lock;

    public SynchronizedLazyImpl(Function0 initializer, Object lockObject, int defaultMask) {
        this.initializer = initializer;
        _value = UNINITIALIZED_VALUE.INSTANCE;
        // the lock argument is not used; the instance itself is the lock
        this.lock = this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getValue() {
        Object _v1 = _value;
        // The fast path reads the volatile field once; UNINITIALIZED_VALUE marks a value not yet
        // computed.
        if (_v1 != UNINITIALIZED_VALUE.INSTANCE) {
            return (T) _v1;
        }

        Object _v2;
        synchronized (lock) {
            _v2 = _value;
            // Checked again under the lock so the initializer runs at most once when threads race.
            if (_v2 == UNINITIALIZED_VALUE.INSTANCE) {
                // If invoke throws, nothing is stored and the initializer stays, so a later call
                // tries again.
                _v2 = this.initializer.invoke();
                _value = _v2;
                // Dropped after use so whatever it references can be collected.
                this.initializer = null;
            }
        }
        // A thread that waited on the lock gets the value that the first thread stored.
        return (T) _v2;
    }

    @Override
    public boolean isInitialized() {
        return _value != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public String toString() {
        // Does not trigger initialization.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    /**
     * Serializes as an InitializedLazyImpl holding the value, computing it first if needed.
     */
    private final Object writeReplace() {
        return new InitializedLazyImpl<>(getValue());
    }
}
