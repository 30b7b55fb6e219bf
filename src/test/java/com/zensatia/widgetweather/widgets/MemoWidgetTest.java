/*
 * Shows a memo widget, taps it, types new text into the MemoEditDialog and confirms. It then
 * reloads the last widget row from the database to check that the text and the updated date were
 * saved. Dates are compared as formatted strings, so the memo's date is first pushed back to zero
 * to make sure an edit produces a different string.
 */
package com.zensatia.widgetweather.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.MemoEditDialog;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;
import com.zensatia.widgetweather.widgets.memo.MemoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.storage.WidgetDbManager;

@RunWith(RobolectricTestRunner.class)
public class MemoWidgetTest {

  @Test
  public void tapEditsTextAndDate() throws Exception {
    Activity a = WidgetHost.activity();
    MemoData memo = (MemoData) WidgetHost.data(a, WidgetType.MEMO_1X1, 10001);
    memo.setDescription("old");
    WidgetView view = WidgetHost.show(a, memo);
    // setLastUpdateDate returns the memo itself. This moves the date to 0 after show has saved the
    // memo, and reads the formatted string in the same step.
    String dateBefore = memo.setLastUpdateDate(0).getLastUpdateDateStr(); // last edited long ago

    view.performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof MemoEditDialog);
    ((EditText) dialog.findViewById(R.id.edt_memo)).setText("buy milk");
    dialog.findViewById(R.id.btn_ok).performClick();

    Cursor saved = WidgetDbManager.getInstance(a).getWidgetDao().queryAllWidgets();
    // moveToLast takes the newest row, which the test relies on being the memo it just edited.
    assertTrue(saved.moveToLast());
    MemoData reloaded = (MemoData) WidgetData.createFrom(saved);
    assertEquals("buy milk", reloaded.getDescription());
    // The dialog updates the in-memory memo's date. The saved row must carry that same date
    // string.
    assertNotEquals(dateBefore, memo.getLastUpdateDateStr());
    assertEquals(memo.getLastUpdateDateStr(), reloaded.getLastUpdateDateStr());
  }
}
