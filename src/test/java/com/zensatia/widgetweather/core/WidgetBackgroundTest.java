/*
 * Builds WidgetBackground objects from stored background strings and checks the type that
 * getBackgroundType parses from them and the drawable each one gives. Strings are either a plain
 * colour or a resource prefix followed by a value. The prefixes are read from string resources, so
 * the tests follow any change to them. Cases cover a colour, a temperature colour, an image with
 * no path, a built-in image whose resource id is 0, and a gradation pattern.
 */
package com.zensatia.widgetweather.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.RuntimeEnvironment;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored background strings parse back to the kind of drawable they were written for. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBackgroundTest {
    /**
     * JUnit makes a new instance per test, so each test gets the application of its own
     * Robolectric run.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void colorStringGivesThatColor() {
        WidgetBackground bg = new WidgetBackground(context, "#FF336699", 1f);
        // The type is parsed from the string the object writes back, so this checks the round
        // trip, not just the input.
        assertEquals(WidgetBackground.BgType.COLOR, WidgetBackground.getBackgroundType(context, bg.getBackgroundStr()));
        assertTrue(bg.getBackgroundDrawable() instanceof ColorDrawable);
        assertEquals(Color.parseColor("#FF336699"), ((ColorDrawable) bg.getBackgroundDrawable()).getColor());
    }

    @Test
    public void temperatureBelowZeroIsAColor() {
        String str = context.getString(R.string.bg_prefix_temperature) + "-3";
        WidgetBackground bg = new WidgetBackground(context, str, 1f);
        assertEquals(WidgetBackground.BgType.COLOR, WidgetBackground.getBackgroundType(context, str));
        // A temperature of -3 must map to exactly this fixed colour as a ColorDrawable.
        assertEquals(Color.parseColor("#FFBAD4F4"), ((ColorDrawable) bg.getBackgroundDrawable()).getColor());
    }

    @Test
    public void emptyImageIsTheWhiteDefault() {
        // The image prefix with nothing after it must still parse as IMAGE but draw a white
        // ColorDrawable.
        String str = context.getString(R.string.bg_prefix_image);
        WidgetBackground bg = new WidgetBackground(context, str, 1f);
        assertEquals(WidgetBackground.BgType.IMAGE, WidgetBackground.getBackgroundType(context, str));
        assertEquals(Color.WHITE, ((ColorDrawable) bg.getBackgroundDrawable()).getColor());
    }

    @Test
    public void missingBuiltInImageIsTheWhiteDefault() {
        // a built-in background whose resource no longer exists, as after an app update
        String str = context.getString(R.string.bg_prefix_default_bg_res) + context.getPackageName() + "/0";
        // The resource id after the package name is 0, which names no resource.
        WidgetBackground bg = new WidgetBackground(context, str, 1f);
        assertEquals(WidgetBackground.BgType.IMAGE, WidgetBackground.getBackgroundType(context, str));
        assertEquals(Color.WHITE, ((ColorDrawable) bg.getBackgroundDrawable()).getColor());
    }

    @Test
    public void gradationIsAPattern() {
        String str = context.getString(R.string.bg_prefix_gradation_color) + context.getString(R.string.weather_good);
        WidgetBackground bg = new WidgetBackground(context, str, 1f);
        assertEquals(WidgetBackground.BgType.PATTERN, WidgetBackground.getBackgroundType(context, str));
        // A pattern string must come back unchanged; only a non-null drawable is required of it.
        assertEquals(str, bg.getBackgroundStr());
        assertTrue(bg.getBackgroundDrawable() != null);
    }
}
