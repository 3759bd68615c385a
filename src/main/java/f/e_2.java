package f;

import java.io.Serializable;

public final class e_2<T> implements c_2<T>, Serializable {
    public f.m.a.a<? extends T> initializer;
    public volatile Object _value;
    public final Object lock;

    public e_2(f.m.a.a initializer, Object lockObject, int defaultMask) {
        int defaultsApplied = defaultMask & 2;
        this.initializer = initializer;
        _value = g_2.a;
        // the lock argument is not used; the instance itself is the lock
        this.lock = this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getValue() {
        Object _v1 = _value;
        // The fast path reads the volatile field once; g_2.a marks a value not yet computed.
        if (_v1 != g_2.a) {
            return (T) _v1;
        }

        Object _v2;
        synchronized (lock) {
            _v2 = _value;
            // Checked again under the lock so the initializer runs at most once when threads race.
            if (_v2 == g_2.a) {
                f.m.a.a<? extends T> typedInitializer = this.initializer;
                _v2 = typedInitializer.b();
                _value = _v2;
                // Dropped after use so whatever it references can be collected.
                this.initializer = null;
            }
        }
        return (T) _v2;
    }

    @Override
    public String toString() {
        // Does not trigger initialization.
        return _value != g_2.a ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    /**
     * Serializes as an a holding the value, computing it first if needed.
     */
    private final Object writeReplace() {
        return new a<>(getValue());
    }
}
