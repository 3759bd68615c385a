package f.p;

/**
 * String helpers that the compiled code calls.
 */
public final class f_2 {
    private f_2() {
    }

    public static boolean x(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
