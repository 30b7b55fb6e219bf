package com.zensatia.widgetweather.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import org.robolectric.Robolectric;

/** Puts one saved widget of the board on screen, as the board does: create, attach, resume. */
final class WidgetHost {
  private WidgetHost() {}

  static Activity activity() {
    return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  static WidgetData data(WidgetType type, int designId) throws Exception {
    WidgetData data = WidgetData.createFrom(type);
    data.setDesignId(designId);
    return data;
  }

  static WidgetView show(Activity activity, WidgetData data) {
    data.save(activity);
    WidgetView view = WidgetView.create(activity, data);
    FrameLayout board = new FrameLayout(activity);
    activity.setContentView(board);
    board.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT));
    idle();
    view.onResume();
    idle();
    return view;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
