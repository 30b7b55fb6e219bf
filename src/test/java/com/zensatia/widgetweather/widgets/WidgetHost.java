/*
 * Shared helpers for the widget tests. activity builds a resumed AppCompatActivity and loads
 * AdConfig2 from its default preferences. data creates a widget model of a type and design, filled
 * with that design's defaults. show saves the model, builds its WidgetView, attaches it to a new
 * board layout and resumes it. The view is attached and the main looper drained before onResume,
 * then drained again, so posted work has run by the time the view is returned.
 */
package com.zensatia.widgetweather.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import org.robolectric.Robolectric;

import app.settings.AdConfig2;

/** Puts one saved widget of the board on screen, as the board does: create, attach, resume. */
final class WidgetHost {
  private WidgetHost() {}

  /** A host activity with the settings the app loads at its start. */
  static Activity activity() {
    Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    AdConfig2.loadFromPreferences(PreferenceManager.getDefaultSharedPreferences(activity), activity);
    return activity;
  }

  /** A new widget of the type and design with that design's defaults, as the default themes make them. */
  static WidgetData data(Activity activity, WidgetType type, int designId) throws Exception {
    WidgetData data = WidgetData.createFrom(type);
    // The design id is set before resetDesignData, so the defaults applied are those of this
    // design.
    data.setDesignId(designId);
    data.resetDesignData(activity);
    return data;
  }

  static WidgetView show(Activity activity, WidgetData data) {
    // Saving comes before building the view, so tests that read the database find the widget's
    // row.
    data.save(activity);
    WidgetView view = WidgetView.create(activity, data);
    FrameLayout board = new FrameLayout(activity);
    // Each call replaces the activity's content, so only the latest widget is on screen.
    activity.setContentView(board);
    board.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT));
    idle();
    view.onResume();
    idle();
    return view;
  }

  static void idle() {
    // Runs every task already due on the main looper without advancing the clock.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
