/*
 * Opens the settings screen the way a user does, by clicking the board's settings button and
 * building the SettingsActivity from the intent that click started. It then changes preferences
 * through the fragment and checks the static state and helpers that read them. setUp resets
 * statics and signs the application before each test, so values set by one test do not carry into
 * the next. The second test starts the board again after the change, to check that a stored choice
 * survives a fresh setup.
 */
package com.zensatia.widgetweather.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.zensatia.widgetweather.Installed;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.AdConfig2;
import app.weather.ui.WeatherUi;

/** The board's settings button opens the pref_* settings, and what is changed there takes effect. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetStatics();
        Installed.sign(RuntimeEnvironment.getApplication());
    }

    /**
     * The fragment is looked up in android.R.id.content, so the cast fails if SettingsActivity
     * puts anything else there.
     */
    private static PreferenceFragmentCompat openFromTheBoard() {
        MainActivity board = Robolectric.buildActivity(MainActivity.class).setup().get();
        board.findViewById(R.id.btn_settings).performClick();
        Intent started = shadowOf(board).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void theUnitAndTheLockIntervalTakeEffect() {
        PreferenceFragmentCompat settings = openFromTheBoard();
        ((ListPreference) settings.findPreference("pref_temp_unit")).setValue("2");
        ((ListPreference) settings.findPreference("pref_lock")).setValue("3");
        // setValue alone must update both effects without restarting anything. A unit of "2" makes
        // WeatherUi report Fahrenheit. A lock of "3" must set the static timeout to 30 minutes,
        // which is 1,800,000 ms.
        assertTrue(WeatherUi.usesFahrenheit(settings.requireContext()));
        assertEquals(30 * 60 * 1000, AdConfig2.lockTimeoutMillis);
    }

    @Test
    public void aHiddenEventButtonStaysHiddenOnTheNextStart() {
        ((TwoStatePreference) openFromTheBoard().findPreference("pref_gift_hide")).setChecked(true);
        // without the user's choice the flag would follow the (unpaid) pro state back to false
        Robolectric.buildActivity(MainActivity.class).setup();
        // The flag is read after a second MainActivity setup, which reloads settings, so it must
        // come from the stored preference.
        assertTrue(AdConfig2.giftHidden);
    }
}
