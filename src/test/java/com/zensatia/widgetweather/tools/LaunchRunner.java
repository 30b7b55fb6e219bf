package com.zensatia.widgetweather.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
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
    Activity a = Robolectric.buildActivity(c).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    View decor = a.getWindow().getDecorView();
    if (decor.getWidth() == 0 || decor.getHeight() == 0) {
      android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics();
      decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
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
