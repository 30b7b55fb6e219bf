/*
 * Hosts the widget board and wires up its start-up order, lifecycle and edit mode. onCreate loads
 * the ad settings from preferences first, because the board background and the event button read
 * them. It then builds the WidgetAdapter, records that the widget list exists, and either offers
 * the themes on a first start or checks permissions. Edit mode is shared state: WidgetAdapter
 * holds it statically, and WidgetView keeps one static listener for changes, which this activity
 * claims in onCreate and again in onResume. Lifecycle calls are forwarded to the widgets and the
 * event control, and dialog dismissals lead into reloadBoard and the permission check.
 */
package com.zensatia.widgetweather.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.rewardevent.EventControl;
import com.zensatia.rewardevent.EventSDK;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.WidgetAdapter;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.BaseDialog;
import com.zensatia.widgetweather.dialogs.ChoiceCategoryDialog;
import com.zensatia.widgetweather.dialogs.PermissionDialog;
import com.zensatia.widgetweather.dialogs.ResetDesignDialog;
import com.zensatia.widgetweather.dialogs.ThemeSelectDialog;
import com.zensatia.widgetweather.models.AppConf;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.lib.views.BlurLoader;

import app.dialog.DialogManager;
import app.settings.AdConfig2;
import app.util.WidgetUtils;

/**
 * The widget board. A long press on a widget turns on edit mode (back turns it off); the edit
 * area's button opens the widget categories and its switch sets the background blur. The first
 * start seeds the default widgets and offers the themes. The settings button opens the settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed with the runtime permission request; onRequestPermissionsResult reacts
     * the same way whatever code comes back.
     */
    private static final int PERMISSION_REQUEST = 100;

    protected RecyclerView board;
    protected ImageView boardBackground;
    protected WidgetAdapter adapter;
    private EventControl eventControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WApplication.addActivity(this);
        AdConfig2.loadFromPreferences(PreferenceManager.getDefaultSharedPreferences(this), this);

        setContentView(R.layout.activity_main);
        board = findViewById(R.id.widget_board);
        boardBackground = findViewById(R.id.board_background);
        // The dialogs' backgrounds are blurred copies of the board.
        BlurLoader.getInstance().init(this, (ViewGroup) board.getParent());
        View settings = findViewById(R.id.btn_settings);
        settings.setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        // isLockScreen returns false here. A subclass returning true gets the board without the
        // settings entry, the event or the start-up dialogs.
        settings.setVisibility(isLockScreen() ? View.GONE : View.VISIBLE);

        // Fires when a widget changes its edit state. The comparison skips the update when the
        // adapter already has that mode, so reporting the current mode triggers no rebind.
        WidgetView.setOnChangedEditModeListener(editState -> {
            if (editState != WidgetAdapter.isEditMode()) setEditMode(editState);
        });

        // Read before the flag is written just below, so firstStart stays true for the rest of
        // this first onCreate.
        boolean firstStart = !WidgetUtils.getPrefBoolean(this, "INIT_WIDGET_LIST_DB", false);
        adapter = new WidgetAdapter(this, result -> {
            // 1: the widget database could not be read; offer to reset the board.
            if (result == 1) showResetDesign();
        });
        WidgetUtils.putPrefBoolean(this, "INIT_WIDGET_LIST_DB", true);
        adapter.setClickListener(v -> new ChoiceCategoryDialog(this).show());
        // The switch state is saved before reloadSettings, so the reload runs with the stored blur
        // value.
        adapter.setCheckedChangeListener((button, checked) -> {
            WidgetUtils.putPrefBoolean(this, "BLUR", checked);
            adapter.reloadSettings();
        });
        board.setAdapter(adapter);
        // Runs after AdConfig2 has loaded, since the fallback background comes from there.
        applyBoardBackground();

        if (!isLockScreen()) {
            startEvent();
            // On a first start, the permission check waits for the theme dialog to be dismissed,
            // so the two dialogs never open together.
            if (firstStart) showThemeSelect();
            else showPermissionsIfNeeded();
        }
    }

    /**
     * Starts the quiz/reward event while the app's config has it on and the settings don't hide its
     * button; the button floats over the board, and the event's sheet shows the bonus ad of its slot.
     */
    protected void startEvent() {
        // The flags come from a new AppConf on each call. The event is skipped when use_event_sdk
        // is off or AdConfig2 hides the gift button.
        AppConf appConf = new AppConf();
        if (!appConf.use_event_sdk || AdConfig2.giftHidden) return;
        // The setting "event.server" (a system property) points the event at another server.
        EventSDK.setServerUrl(System.getProperty("event.server"));
        EventSDK.init(getApplicationContext(), appConf.event_package_name, new String[]{"YOUR_AD_UNIT_ID"}, (ok, msg, control) -> {
            // The callback may arrive after the user has left; a finishing activity or a failed
            // init adds no button.
            if (!ok || isFinishing()) return;
            // Kept so onResume can forward to the event.
            eventControl = control;
            // addContentView places the button above the existing layout, anchored to the bottom
            // end corner.
            addContentView(control.getButtonView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            control.showButton(this);
        });
    }

    protected boolean isLockScreen() {
        return false;
    }

    public WidgetAdapter getAdapter() {
        return adapter;
    }

    public void setEditMode(boolean editMode) {
        // The widgets keep their own edit state (delete buttons); the adapter only rebinds them.
        for (WidgetView widget : adapter.getWidgetsCopy()) widget.setEditState(editMode, false);
        adapter.setEditMode(editMode, true);
    }

    public void setCompactMode(boolean compactMode) {
        // Compact mode is a static adapter flag. Re-applying the current edit mode forces the
        // rebind that shows the change.
        WidgetAdapter.setCompactMode(compactMode);
        adapter.setEditMode(WidgetAdapter.isEditMode(), true);
    }

    protected void applyBoardBackground() {
        String background = WidgetUtils.getPrefString(this, "BACKGROUND_URL_STRING", "");
        // The saved background wins and AdConfig2's default is the fallback. When
        // WidgetUtils.isEmpty holds for both, the image view keeps what it had.
        if (WidgetUtils.isEmpty(background)) background = AdConfig2.defaultBackground;
        if (WidgetUtils.isEmpty(background)) return;
        boardBackground.setImageDrawable(new WidgetBackground(this, background, 1f).getBackgroundDrawable());
    }

    /** Reloads the board after its widgets or background were replaced. */
    public void reloadBoard() {
        adapter.loadWidgets();
        // Marks the widget list as initialized here too, including when this is reached from the
        // reset dialog after the database could not be read.
        WidgetUtils.putPrefBoolean(this, "INIT_WIDGET_LIST_DB", true);
        adapter.reloadSettings();
        applyBoardBackground();
    }

    protected void showThemeSelect() {
        final ThemeSelectDialog dialog = new ThemeSelectDialog(this);
        dialog.setOnDismissListener(d -> {
            // Any dismissal applies the selected theme with a reset. The board then reloads from
            // the new data before permissions are checked.
            dialog.getSelectedTheme().applyThemeWithReset(this);
            reloadBoard();
            showPermissionsIfNeeded();
        });
        dialog.show();
    }

    protected void showResetDesign() {
        ResetDesignDialog dialog = new ResetDesignDialog(this);
        // The board reloads on every dismissal, whatever the user chose in the dialog.
        dialog.setOnDismissListener(d -> reloadBoard());
        dialog.show();
    }

    protected void showPermissionsIfNeeded() {
        boolean location = WidgetUtils.isLocationEnabled(this);
        // Before Android 6.0 (API 23), drawing overlays needs no runtime grant, so it counts as
        // granted.
        boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        boolean phoneState = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
        // The dialog appears only when location, overlay or phone-state access is missing; a
        // missing notification permission alone does not bring it up.
        if (location && overlay && phoneState) return;

        new PermissionDialog(this, (DialogInterface dialog, int which) -> {
            // Only the positive button starts requests; any other button does nothing here.
            if (which != DialogInterface.BUTTON_POSITIVE) return;
            // From API 33, posting notifications is a runtime permission too, so it joins the
            // batch. Permissions already granted are reported back as granted without a prompt.
            String[] requested = Build.VERSION.SDK_INT >= 33
                    ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE, "android.permission.POST_NOTIFICATIONS"}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
            ActivityCompat.requestPermissions(this, requested, PERMISSION_REQUEST);
            // Overlay access cannot be asked for through requestPermissions, so the app's page in
            // the overlay settings is opened after the request call.
            if (!overlay) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        })
                .addLocation(!location, location)
                .addNotification(Build.VERSION.SDK_INT >= 33)
                .addAlertWindow(!overlay, overlay)
                .addPhoneState(!phoneState, phoneState)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WApplication.activityResumed();
        ((WApplication) getApplication()).trackScreen(this, getClass().getSimpleName());
        // The listener is static; the board in front takes it back from any board that was shown over it.
        WidgetView.setOnChangedEditModeListener(editState -> {
            if (editState != WidgetAdapter.isEditMode()) setEditMode(editState);
        });
        adapter.resumeWidgets();
        // Forwarded only once the event init has delivered a control.
        if (eventControl != null) eventControl.onResume();

        // A dialog parked before a permission screen (ImagePicker) comes back here.
        BaseDialog pending = DialogManager.getInstance(this).takePendingDialog();
        if (pending != null) {
            // A dialog still on screen refreshes its content; one that is no longer showing is
            // shown again.
            if (pending.isShowing()) pending.onRefresh();
            else pending.show();
        }
    }

    @Override
    protected void onPause() {
        // The widgets pause before the base class does.
        adapter.pauseWidgets();
        WApplication.activityPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        WApplication.removeActivity(this);
        // Hands this activity to LocationRepository.release so the repository can drop whatever it
        // holds for it.
        LocationRepository.release(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode; a further press closes the board.
        if (WidgetAdapter.isEditMode()) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every request and every outcome: the ad settings are reloaded and the widgets
        // are resumed, so they can pick up newly granted access.
        AdConfig2.loadFromPreferences(PreferenceManager.getDefaultSharedPreferences(this), this);
        adapter.resumeWidgets();
    }
}
