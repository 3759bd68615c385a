/*
 * Builds the opening of a log line from a stack frame's source file name. The class has no
 * instances.
 */
package app.support;

public final class LogLineSupport {
    private LogLineSupport() {
    }

    /** Starts a log line with "[file name] ", as the Kotlin logDebug helpers do. */
    public static StringBuffer startLine(StackTraceElement element) {
        return new StringBuffer().append("[").append(element.getFileName()).append("] ");
    }
}
