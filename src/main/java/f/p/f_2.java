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

    // Bits of defaultsMask: 2 leaves startIndex at 0, 4 leaves ignoreCase false.
    public static int j(CharSequence text, String other, int startIndex, boolean ignoreCase, int defaultsMask) {
        if ((defaultsMask & 2) != 0) startIndex = 0;
        if ((defaultsMask & 4) != 0) ignoreCase = false;
        String s = text.toString();
        if (!ignoreCase) {
            return s.indexOf(other, startIndex);
        }
        for (int i = Math.max(startIndex, 0); i <= s.length() - other.length(); i++) {
            if (s.regionMatches(true, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }
}
