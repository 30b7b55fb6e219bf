/*
 * A process-wide switch, off by default, read and set through static methods.
 */
package logging;

/**
 * Whether the reward event SDK writes its debug log.
 */
public class LogManager {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        LogManager.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
