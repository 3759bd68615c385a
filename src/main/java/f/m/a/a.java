package f.m.a;

/**
 * A function of no argument; b() runs it.
 */
public interface a<R> {
    R b();
}
