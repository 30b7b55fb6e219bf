/*
 * Drives the one-by-one gallery widget through WidgetHost in two independent tests, each with its
 * own activity. Without the image-read permission, the widget's warning button is visible and a
 * tap requests READ_MEDIA_IMAGES. After the grant and one second of main-looper time, an
 * AlbumTypeDialog is the latest dialog. With the permission granted and FakeMediaStore registered
 * under the MediaStore authority, a tap opens a dialog whose image slider pages through five
 * photos, even though the provider returns seven.
 */
package com.zensatia.widgetweather.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.SliderView;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.AlbumTypeDialog;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryWidgetTest {

  /** MediaStore with seven photo files, newest first when sorted by date. */
  public static class FakeMediaStore extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    /**
     * Ignores the projection, selection, arguments and sort order, and always answers with one
     * DATA column of seven rows, photo7 first down to photo1. Each path is created as an empty
     * file in the cache dir, so every returned path names a file that exists. An IOException there
     * fails the query with IllegalStateException.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
      for (int i = 7; i > 0; i--) {
        File photo = new File(getContext().getCacheDir(), "photo" + i + ".jpg");
        try {
          photo.createNewFile();
        } catch (IOException e) {
          throw new IllegalStateException(e);
        }
        c.addRow(new Object[] {photo.getPath()});
      }
      return c;
    }
    /**
     * The remaining provider operations do nothing: no type, nothing inserted, zero rows deleted
     * or updated.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  /**
   * Shows a fresh gallery widget of design 1, taps it, and drains the main looper so the tap's
   * dialog is up. It then counts the pages of the ViewPager that is the slider's first child. This
   * throws if the latest dialog lacks R.id.imageSlider or the pager has no adapter.
   */
  private static int viewerPages(Activity a) throws Exception {
    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.GALLERY_1X1, 1));
    view.performClick();
    WidgetHost.idle();
    SliderView slider = ShadowDialog.getLatestDialog().findViewById(R.id.imageSlider);
    return ((ViewPager) slider.getChildAt(0)).getAdapter().getCount();
  }

  @Test
  public void withoutPermissionAsksForItThenOffersTheAlbums() throws Exception {
    Activity a = WidgetHost.activity();
    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.GALLERY_1X1, 1));
    assertEquals(View.VISIBLE, view.findViewById(R.id.btn_widget_alarm).getVisibility());

    view.performClick();
    assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
        shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    // The grant alone is not enough for the check. Running the main-looper tasks due within one
    // second is what must bring up the album dialog.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    assertTrue(ShadowDialog.getLatestDialog() instanceof AlbumTypeDialog);
  }

  @Test
  public void withPermissionShowsTheFiveNewestPhotos() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    // The permission is granted first, so the tap goes to the photo viewer rather than to a
    // permission request, and the widget's image query reaches this provider.
    Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    // Five pages are expected out of the seven rows the provider offers.
    assertEquals(5, viewerPages(WidgetHost.activity()));
  }
}
