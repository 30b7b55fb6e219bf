package com.zensatia.widgetweather.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.provider.Settings;
import android.widget.TextView;

import com.zensatia.lib.mediacontroller.MediaNotificationListener;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaWidgetTest {

  @Test
  public void mirrorsTheSessionAndSendsCommands() throws Exception {
    Activity a = WidgetHost.activity();
    Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners",
        new ComponentName(a, MediaNotificationListener.class).flattenToString());
    final StringBuilder commands = new StringBuilder();
    MediaSession session = new MediaSession(a, "player");
    session.setCallback(new MediaSession.Callback() {
      @Override public void onPlay() { commands.append("play "); }
      @Override public void onSkipToNext() { commands.append("next "); }
    });
    session.setMetadata(new MediaMetadata.Builder()
        .putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Song")
        .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Band").build());
    session.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build());
    session.setActive(true);
    MediaSessionManager manager = (MediaSessionManager) a.getSystemService(Context.MEDIA_SESSION_SERVICE);
    shadowOf(manager).addController(session.getController());

    WidgetView view = WidgetHost.show(a, WidgetHost.data(WidgetType.MEDIA_1X1, 1));
    view.findViewById(R.id.btn_play).performClick();
    view.findViewById(R.id.btn_next).performClick();
    WidgetHost.idle();

    assertEquals("Blue Song", ((TextView) view.findViewById(R.id.media_title)).getText().toString());
    assertEquals("The Band", ((TextView) view.findViewById(R.id.media_artist)).getText().toString());
    assertEquals("play next ", commands.toString());
  }

  @Test
  public void withoutNotificationAccessItWarnsAndAsks() throws Exception {
    Activity a = WidgetHost.activity();
    WidgetView view = WidgetHost.show(a, WidgetHost.data(WidgetType.MEDIA_1X1, 1));

    assertEquals("Media title", ((TextView) view.findViewById(R.id.media_title)).getText().toString());
    assertEquals(android.view.View.VISIBLE, view.findViewById(R.id.btn_widget_alarm).getVisibility());
    view.performClick();
    Intent asked = shadowOf(a).getNextStartedActivity();
    assertTrue(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(asked.getAction()));
  }
}
