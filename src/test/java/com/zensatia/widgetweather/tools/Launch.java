/*
 * Turns command-line arguments into system properties and runs the single method
 * LaunchRunner.launch through JUnitCore, so the app starts under Robolectric from a plain main.
 * Arguments are positional: activity, PNG path, qualifiers, then any number of steps. The runner
 * reads them back as launch.* properties. Failures print their stack traces, and the process exits
 * with 0 or 1.
 */
package com.zensatia.widgetweather.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric outside a test run: the real Application is created, the
 * launcher Activity (or the Activity named by the first argument) is started, the steps that follow
 * the qualifiers are done as a user does them (see {@link LaunchRunner}), and a PNG of the top
 * window is saved.
 *
 * <pre>mvn -q test-compile exec:java -Dexec.classpathScope=test \
 *     -Dexec.mainClass=com.zensatia.widgetweather.tools.Launch [-Dexec.args="ActivityClass [png] [qualifiers] [step ...]"]</pre>
 */
public final class Launch {
  static final String LAUNCHER = "com.zensatia.widgetweather.activities.MainActivity";

  private Launch() {}

  public static void main(String[] args) {
    // The default PNG name is the activity's simple name, so MainActivity gives
    // target/screenshots/MainActivity.png.
    String activity = args.length > 0 ? args[0] : LAUNCHER;
    System.setProperty("launch.activity", activity);
    System.setProperty("launch.png", args.length > 1 ? args[1]
        : "target/screenshots/" + activity.substring(activity.lastIndexOf('.') + 1) + ".png");
    if (args.length > 2) System.setProperty("launch.qualifiers", args[2]);
    if (args.length > 3) {
      // All arguments from the fourth on are joined with single spaces; the runner splits them on
      // spaces again, so a step cannot contain a space (text steps use + instead).
      System.setProperty("launch.steps", String.join(" ", java.util.Arrays.copyOfRange(args, 3, args.length)));
    }
    // Only an unset property is changed, so a -D value given on the command line wins.
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    Result r = new JUnitCore().run(Request.method(LaunchRunner.class, "launch"));
    for (Failure f : r.getFailures()) System.err.println(f.getTrace());
    // Robolectric's main thread is not a daemon and exec:java joins such threads: leave explicitly.
    System.out.flush();
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
