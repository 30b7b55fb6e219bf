/*
 * Drives the board's editing dialogs against a MainActivity that setUp builds after resetting
 * statics and signing the package. Each change is checked in the widget database, through stored,
 * and usually also in the adapter, whose count is the stored widgets plus two spacer rows. Dialogs
 * are shown and their buttons clicked directly. idle drains the main looper after each step, so
 * posted saves and reloads finish before the assertions.
 */
package com.zensatia.widgetweather.core;

import com.zensatia.widgetweather.Installed;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.dialogs.ChoiceCategoryDialog;
import com.zensatia.widgetweather.dialogs.DecorateWidgetDialog;
import com.zensatia.widgetweather.dialogs.ResetDesignDialog;
import com.zensatia.widgetweather.dialogs.WidgetAddDialog;
import com.zensatia.widgetweather.dialogs.WidgetDeleteDialog;
import com.zensatia.widgetweather.models.PredefineTheme;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.views.picker.BottomPicker;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.util.WidgetUtils;
import app.widget.manager.WidgetDataManager;

/** The board's editing jobs, each through its dialog: add, delete, decorate + save, theme, reset. */
@RunWith(RobolectricTestRunner.class)
public class BoardEditTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetStatics();
        Installed.sign(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Called after each action rather than kept in a variable, so every assertion compares against
     * a fresh load.
     */
    private List<WidgetData> stored() {
        return WidgetDataManager.getInstance(activity).loadAllWidgets();
    }

    @Test
    public void addPutsThePickedWidgetOnTheBoard() {
        int before = stored().size();
        ChoiceCategoryDialog categories = new ChoiceCategoryDialog(activity);
        categories.show();
        WidgetAddDialog add = new WidgetAddDialog(activity, WidgetType.MEMO_1X1);
        add.show();
        idle();
        RecyclerView previews = add.findViewById(R.id.demo_types);
        // RecyclerView creates its rows during layout, so the preview list is measured and laid
        // out at an exact 1080 by 1920 size. Without this, getChildAt(0) has no row to return.
        previews.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        previews.layout(0, 0, 1080, 1920);
        // Clicking the first preview adds that widget. With 5 stored widgets before, the test
        // expects 6 stored and 8 adapter rows.
        previews.getChildAt(0).performClick();
        idle();

        assertEquals(before + 1, stored().size());
        assertEquals(before + 1 + 2, activity.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheWidget() {
        int before = stored().size();
        // Deletes the first stored row, so the test needs at least one default widget; the
        // activity started in setUp provides it.
        WidgetDeleteDialog dialog = new WidgetDeleteDialog(activity, stored().get(0));
        dialog.show();
        dialog.findViewById(R.id.btn_remove).performClick();
        idle();
        assertEquals(before - 1, stored().size());
    }

    @Test
    public void decorateAndSaveWritesTheNewBackground() {
        WidgetData data = stored().get(0);
        DecorateWidgetDialog dialog = new DecorateWidgetDialog(activity, data);
        dialog.show();
        idle();
        // the dialog edits a clone: set its background through the palette's listener path
        String color = "#FF336699";
        // The dialog's view holds the copy being edited, so the stored row changes only if the
        // save click writes that copy back.
        dialog.getWidgetView().getWidgetData().setBackgroundString(color);
        dialog.findViewById(R.id.btn_save).performClick();
        idle();
        WidgetData saved = null;
        // Matches by row id in a fresh load. If the row is gone, saved stays null and the
        // assertion below throws.
        for (WidgetData d : stored()) if (d.getRowId() == data.getRowId()) saved = d;
        assertEquals(color, saved.getBackgroundString());
    }

    @Test
    public void themeReplacesTheBoard() {
        PredefineTheme.DARK.applyThemeWithReset(activity);
        activity.reloadBoard();
        idle();
        assertFalse(stored().isEmpty());
        assertNotEquals("", WidgetUtils.getPrefString(activity, "BACKGROUND_URL_STRING", ""));
        // The adapter must follow the new stored list after reloadBoard, plus the two spacer rows.
        assertEquals(stored().size() + 2, activity.getAdapter().getItemCount());
    }

    @Test
    public void resetClearsTheBoard() {
        ResetDesignDialog dialog = new ResetDesignDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.btn_reset).performClick();
        idle();
        assertTrue(stored().isEmpty());
        // The default of true makes this fail if the flag is missing, not only if it is set.
        assertFalse(WidgetUtils.getPrefBoolean(activity, "INIT_WIDGET_LIST_DB", true));
        // the board comes back with the default widgets once reloaded
        activity.reloadBoard();
        // No idle comes between reloadBoard and this check, so the default widgets must be written
        // before reloadBoard returns.
        assertTrue(stored().size() > 0);
    }

    @Test
    public void anOpenImagePickerIsClosedWhenTheScreenIsRebuilt() {
        // Uses its own controller because recreate needs one; the activity from setUp stays alive
        // alongside it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        BottomPicker.with(controller.get()).setTitle("Pictures").show(uris -> { });
        idle();
        controller.recreate();
        idle();
        // After recreate, controller.get() is the new activity. A picker restored by its fragment
        // manager would be found under this tag.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("bottom_picker"));
    }
}
