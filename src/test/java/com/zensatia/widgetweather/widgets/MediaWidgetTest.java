/*
 * Tests the 1x1 media widget against a media session built on Robolectric's shadows. The player
 * method wraps a dynamic proxy of ISessionController in a MediaController; the proxy records the
 * name of each call, and the shadow supplies the metadata and a paused playback state. With
 * notification listener access in secure settings, the widget mirrors the title and artist and
 * forwards play and next. With the setting empty, it shows its default title and a warning button,
 * and a tap opens the listener settings.
 */
package com.zensatia.widgetweather.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zensatia.lib.mediacontroller.MediaNotificationListener;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaWidgetTest {

  /**
   * The enabled_notification_listeners setting holds the flattened component names of the enabled
   * listeners, so an empty string enables none.
   */
  private static void setListenerAccess(Activity a, String value) {
    Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners", value);
  }

  /** A player's session: what it plays comes from the shadow, the commands it gets land in calls. */
  private static MediaController player(Activity a, List<String> calls) {
    Binder binder = new Binder();
    ISessionController session = (ISessionController) Proxy.newProxyInstance(
        MediaWidgetTest.class.getClassLoader(), new Class<?>[] {ISessionController.class}, (p, m, args) -> {
          // asBinder answers with one fixed Binder and is left out of the recorded calls.
          if (m.getName().equals("asBinder")) return binder;
          calls.add(m.getName());
          // Every other call returns the zero value of its primitive return type, or null for
          // objects, so the controller can invoke any method on the proxy.
          if (m.getReturnType() == boolean.class) return false;
          if (m.getReturnType() == int.class) return 0;
          return m.getReturnType() == long.class ? (Object) 0L : null;
        });
    // The token uses this process's own uid.
    MediaController controller = new MediaController(a, new MediaSession.Token(Process.myUid(), session));
    shadowOf(controller).setPackageName(a.getPackageName());
    shadowOf(controller).setMetadata(new MediaMetadata.Builder()
        .putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Song")
        .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Band").build());
    shadowOf(controller).setPlaybackState(
        new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build());
    return controller;
  }

  @Test
  public void mirrorsTheSessionAndSendsCommands() throws Exception {
    Activity a = WidgetHost.activity();
    setListenerAccess(a, new ComponentName(a, MediaNotificationListener.class).flattenToString());
    List<String> calls = new ArrayList<>();
    MediaSessionManager manager = (MediaSessionManager) a.getSystemService(Context.MEDIA_SESSION_SERVICE);
    MediaController player = player(a, calls);
    shadowOf(manager).addController(player);

    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.MEDIA_1X1, 1));
    // Clears the calls made while the view was being shown, so only the two clicks are compared.
    calls.clear();
    view.findViewById(R.id.btn_play).performClick();
    view.findViewById(R.id.btn_next).performClick();

    assertEquals("Blue Song", ((TextView) view.findViewById(R.id.media_title)).getText().toString());
    assertEquals("The Band", ((TextView) view.findViewById(R.id.media_artist)).getText().toString());
    // Both commands must be recorded, in click order.
    assertEquals(List.of("play", "next"), calls);

    // Paused, the widget leaves the next song alone; resumed, it shows it.
    view.onPause();
    MediaMetadata next = new MediaMetadata.Builder()
        .putString(MediaMetadata.METADATA_KEY_TITLE, "Red Song")
        .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Band").build();
    shadowOf(player).setMetadata(next);
    // Delivers the change to the registered callbacks while the widget is paused.
    shadowOf(player).executeOnMetadataChanged(next);
    WidgetHost.idle();
    assertEquals("Blue Song", ((TextView) view.findViewById(R.id.media_title)).getText().toString());
    view.onResume();
    WidgetHost.idle();
    assertEquals("Red Song", ((TextView) view.findViewById(R.id.media_title)).getText().toString());
  }

  @Test
  public void withoutNotificationAccessItWarnsAndAsks() throws Exception {
    Activity a = WidgetHost.activity();
    setListenerAccess(a, "");
    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.MEDIA_1X1, 1));

    // Without access, the widget keeps its default title instead of any session's.
    assertEquals("Media title", ((TextView) view.findViewById(R.id.media_title)).getText().toString());
    assertEquals(View.VISIBLE, view.findViewById(R.id.btn_widget_alarm).getVisibility());
    view.performClick();
    Intent asked = shadowOf(a).getNextStartedActivity();
    assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, asked.getAction());
  }
}
