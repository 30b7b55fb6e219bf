/*
 * Starts the app under Robolectric with native graphics, plays a list of user steps and saves a
 * PNG of what is on top. launch reads the launch.* properties that Launch sets and starts the
 * local servers before building the activity, so setup reaches them. Each step finds its target in
 * the top dialog or the activity, clicks it, and then settles the looper. The picture is the
 * activity's decor view, with any showing dialog composited centred over a dim. draw lays out
 * views that were never laid out, clears view animations and draws twice so fades finish.
 */
package com.zensatia.widgetweather.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import com.zensatia.widgetweather.Installed;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.WidgetView;
import local.buzzad.AdServer;
import local.quiz.QuizServer;
import local.server.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Not a test (surefire skips the name): the Robolectric body of {@link Launch}. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchRunner {
  @Test public void launch() throws Exception {
    String q = System.getProperty("launch.qualifiers");
    // Qualifiers given on the command line replace the @Config ones for this run only.
    if (q != null) RuntimeEnvironment.setQualifiers(q);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(System.getProperty("launch.activity"));
    // The host as a device and this machine give it: an installed, signed package, and the
    // stand-in servers (weather and news, the quiz event, the reward-ad component's ad server)
    // that the settings point the app at.
    Installed.sign(RuntimeEnvironment.getApplication());
    LocalServers.start(0);
    AdServer.start();
    QuizServer quiz = QuizServer.start(0);
    quiz.seedDemo();
    // The quiz server's URL goes into the event.server property before the activity is built, so
    // the app can read it during setup.
    System.setProperty("event.server", quiz.url());
    Activity a = Robolectric.buildActivity(c).setup().get();
    settle();
    // The steps after the qualifiers: what a user does before the picture is taken.
    for (String step : System.getProperty("launch.steps", "").split(" ")) {
      // An empty steps property splits to one empty string, which this skips.
      if (!step.isEmpty()) {
        run(a, step);
        settle();
        Dialog top = topDialog();
        // Each step prints which window is on top afterwards: the dialog class, or the activity
        // class when no dialog shows.
        System.out.println(step + " -> " + (top != null ? top.getClass().getName() : c.getName()));
      }
    }
    Bitmap bitmap = draw(a.getWindow().getDecorView());
    // A showing dialog is the top window: it is drawn over the activity, centred, behind its dim.
    Dialog top = topDialog();
    if (top != null) {
      View d = top.getWindow().getDecorView();
      WindowManager.LayoutParams lp = top.getWindow().getAttributes();
      Canvas canvas = new Canvas(bitmap);
      if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
        // dimAmount runs from 0 to 1 and alpha from 0 to 255, so a dim of 0.6 gives alpha 153.
        canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
      }
      // Centring offsets are half the size difference: a 720 px wide screen and a 600 px dialog
      // give x = 60.
      canvas.drawBitmap(draw(d), (bitmap.getWidth() - d.getWidth()) / 2f,
          (bitmap.getHeight() - d.getHeight()) / 2f, null);
    }
    File png = new File(System.getProperty("launch.png"));
    // The parent is taken from the absolute path, so a bare relative file name still has a
    // directory to create.
    png.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
        + ", activity: " + c.getName() + ", screenshot: " + png.getAbsolutePath());
  }

  /** Replies come in on background threads: lets the main looper deliver them for a while, with its
   *  clock running with the wall clock so that fades and timers get to their end. */
  private static void settle() throws InterruptedException {
    // Thirty rounds of 100 ms advance both the looper clock and wall time by about 3 seconds.
    for (int i = 0; i < 30; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(100);
    }
  }

  private static Dialog topDialog() {
    java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
    // Walks from the newest shown dialog back and returns the first one still showing, so a
    // dismissed dialog is passed over.
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i).isShowing()) return shown.get(i);
    }
    return null;
  }

  /**
   * One step: {@code back}; {@code long:N} or {@code tap:N}, a long press or tap on the board's
   * N-th widget (from 0); {@code tap:ID} or {@code tap:ID/K}, a tap on the view with that id in
   * the top window, or on its K-th child; {@code text:WORDS}, a tap on the view showing that text
   * ({@code +} for a space).
   */
  private static void run(Activity a, String step) {
    Dialog top = topDialog();
    View root = top != null ? top.getWindow().getDecorView() : a.getWindow().getDecorView();
    // The argument is everything after the first colon; a step without a colon, such as back,
    // keeps the whole string.
    String arg = step.substring(step.indexOf(':') + 1);
    View target;
    if (step.equals("back")) {
      if (top != null) top.onBackPressed();
      else a.onBackPressed();
      return;
    } else if (step.startsWith("text:")) {
      target = find(root, v -> v instanceof TextView && v.isShown()
          && arg.replace('+', ' ').contentEquals(((TextView) v).getText()), new int[1]);
      while (target != null && !target.isClickable()) target = (View) target.getParent();
    } else if (arg.matches("\\d+")) {
      View board = a.findViewById(R.id.widget_board);
      target = find(board, v -> v instanceof WidgetView, new int[] {Integer.parseInt(arg)});
    } else {
      // Any other argument is an id name, looked up in the app's package; with /K it targets the
      // K-th child, which needs a ViewGroup.
      String[] idAndChild = arg.split("/");
      target = root.findViewById(a.getResources().getIdentifier(idAndChild[0], "id", a.getPackageName()));
      if (target != null && idAndChild.length > 1) {
        target = ((ViewGroup) target).getChildAt(Integer.parseInt(idAndChild[1]));
      }
    }
    if (target == null) throw new IllegalArgumentException("nothing on screen for " + step);
    // Only a long: prefix gives a long press; tap: and text: both click.
    if (step.startsWith("long:")) target.performLongClick();
    else target.performClick();
  }

  /** The {@code skip[0]}-th view under {@code v}, in drawing order, that {@code match} accepts. */
  private static View find(View v, java.util.function.Predicate<View> match, int[] skip) {
    // Views are visited parent first, then children in order. The counter drops on each match, and
    // the view that finds it at 0 is returned. With skip {2}, the first match leaves 1, the second
    // leaves 0 and the third is returned.
    if (match.test(v) && skip[0]-- == 0) return v;
    if (!(v instanceof ViewGroup)) return null;
    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
      View found = find(((ViewGroup) v).getChildAt(i), match, skip);
      if (found != null) return found;
    }
    return null;
  }

  /** Lays the window out at the screen size if the host has not, and draws it. */
  private static Bitmap draw(View decor) {
    // An activity's decor is already laid out by its host, but a dialog's may not be; it is then
    // sized to the whole screen, which also makes its centring offsets 0.
    if (decor.getWidth() == 0 || decor.getHeight() == 0) {
      android.util.DisplayMetrics dm = decor.getResources().getDisplayMetrics();
      decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }
    // A view animation reads the window's drawing time, which only a device's frames advance: a
    // still shows each view as its animation leaves it.
    find(decor, v -> {
      v.clearAnimation();
      return false;
    }, new int[1]);
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    // A fade starts its clock on the first frame: draw one, let the fades run out, draw again.
    decor.draw(new Canvas(bitmap));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Erasing to transparent keeps the first frame from showing under the second.
    bitmap.eraseColor(0);
    decor.draw(new Canvas(bitmap));
    return bitmap;
  }
}
