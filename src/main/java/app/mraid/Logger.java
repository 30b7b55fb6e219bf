/*
 * Routes all log calls through static flags. With loggingEnabled set, errors and warnings go to
 * logcat, and most levels are also added to htmlLog as colored HTML lines when htmlLogEnabled is
 * set. logCount numbers those lines, and reset clears both.
 */
package app.mraid;

import android.util.Log;

public class Logger {
    public static String htmlLog = "";
    public static int logCount = 0;

    public static void reset() {
        logCount = 0;
        htmlLog = "";
    }

    public static boolean loggingEnabled = false;
    public static boolean htmlLogEnabled = false;
    public static boolean verbose = false;

    // appends msg to the HTML log, colored by type
    private static void appendLog(String msg, String type) {
        String colorcode;
        if ("e".equals(type)) {
            colorcode = "CD0000";
        } else if ("d".equals(type)) {
            colorcode = "EF8B47";
        } else if ("i".equals(type)) {
            colorcode = "aaaaaa";
        } else if ("v".equals(type)) {
            colorcode = "dcdcdc";
        } else if ("w".equals(type)) {
            colorcode = "E17878";
        } else if ("devLog".equals(type)) {
            colorcode = "DA70D6";
        } else if ("javascriptLog".equals(type)) {
            colorcode = "46D2D2";
        } else {
            colorcode = "E57733";
        }

        if (!htmlLogEnabled)
            return;

        ++logCount;
        // htmlLog grows until reset and takes msg unchanged, so markup inside a message is
        // rendered. The third entry, for example, starts with "3. " in white and shows the message
        // in its type's color.
        htmlLog += "<font color='#FFFFFF'>" + logCount + ". </font><font color='#" + colorcode + "'>" + msg + "</font><br>";
    }

    /**
     * Debug messages reach only the HTML log, never logcat.
     */
    public static final void logDebug(String msg) {

        if (!loggingEnabled)
            return;

        appendLog(msg, "d");

    }

    public static final void logVerbose(String msg) {

        if (!loggingEnabled)
            return;

    }

    public static final void logError(String msg) {

        if (!loggingEnabled)
            return;

        Log.e("MZ_", msg);

        appendLog(msg, "e");

    }

    public static final void logJavascript(String log) {
        // Runs only when loggingEnabled and verbose are both set.
        if (!loggingEnabled || !verbose)
            return;

        String msg = "MANJS LOG : " + log;
        appendLog(log, "javascriptLog");

    }

    public static final void logWarning(String msg) {
        if (!loggingEnabled)
            return;

        Log.w("MZ_", msg);

        appendLog(msg, "w");

    }
}
