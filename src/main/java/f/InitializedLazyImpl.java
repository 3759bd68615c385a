/*
 * Presents an already known value through the Lazy interface. isInitialized is always true, and
 * getValue hands back the stored value with nothing to compute.
 */
package f;

import java.io.Serializable;

import kotlin.Lazy;

/**
 * Holds an already computed value; toString prints "null" for a null value.
 */
public final class InitializedLazyImpl<T> implements Lazy<T>, Serializable {
    public final T value;

    public InitializedLazyImpl(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
