package f;

import java.io.Serializable;

/**
 * Holds an already computed value; toString prints "null" for a null value.
 */
public final class a<T> implements c_2<T>, Serializable {
    public final T value;

    public a(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
