package f.m.b;

/**
 * Holds one value that a lambda may read and change.
 */
public final class g_2<T> {
    public T element;
}
