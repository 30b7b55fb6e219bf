/*
 * Hosts a preference screen whose every change is pushed into AdConfig2 straight away. The
 * fragment listens to its shared preferences only between onResume and onPause. A change to
 * pref_gift_hide also stores a marker in the app's own preferences before the reload.
 */
package com.zensatia.widgetweather.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.zensatia.widgetweather.R;

import app.settings.AdConfig2;
import app.util.WidgetUtils;

/**
 * The pref_* settings that AdConfig2 reads: lock-screen interval, temperature unit, and the event
 * button. A change is loaded into AdConfig2 at once.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commitNow();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered on resume and removed on pause, so changes made while the screen is in
            // the background are not seen here.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Once the user has chosen, AdConfig2 keeps the stored event-button flag instead of
            // following the pro state.
            if ("pref_gift_hide".equals(key)) {
                // Written before loadFromPreferences below, so that reload already sees the
                // marker.
                WidgetUtils.putPrefInt(requireContext(), "EVENT_REWARD_CHANGED_KEY", 1);
            }
            AdConfig2.loadFromPreferences(preferences, requireContext());
        }
    }
}
