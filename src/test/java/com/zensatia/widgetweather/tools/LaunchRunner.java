package com.zensatia.widgetweather.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import com.zensatia.widgetweather.Installed;
import local.quiz.QuizServer;
import local.server.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a test (surefire skips the name): the Robolectric body of {@link Launch}. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchRunner {
  @Test public void launch() throws Exception {
    String q = System.getProperty("launch.qualifiers");
    if (q != null) RuntimeEnvironment.setQualifiers(q);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(System.getProperty("launch.activity"));
    // The host as a device and this machine give it: an installed, signed package, and the
    // stand-in servers (weather and news, the quiz event) that the settings point the app at.
    Installed.sign(RuntimeEnvironment.getApplication());
    LocalServers.start(0);
    QuizServer quiz = QuizServer.start(0);
    quiz.seedDemo();
    System.setProperty("event.server", quiz.url());
    Activity a = Robolectric.buildActivity(c).setup().get();
    // Replies come in on background threads: let the main looper deliver them for a while, and
    // let its clock run with the wall clock so that fades and timers get to their end.
    for (int i = 0; i < 30; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(100);
    }
    View decor = a.getWindow().getDecorView();
    if (decor.getWidth() == 0 || decor.getHeight() == 0) {
      android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics();
      decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    // A fade starts its clock on the first frame: draw one, let the fades run out, draw again.
    decor.draw(new Canvas(bitmap));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    decor.draw(new Canvas(bitmap));
    File png = new File(System.getProperty("launch.png"));
    png.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
        + ", activity: " + c.getName() + ", screenshot: " + png.getAbsolutePath());
  }
}
