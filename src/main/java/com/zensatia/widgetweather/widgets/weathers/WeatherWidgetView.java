/*
 * Base view for weather widgets: it loads weather through WeatherManager for the location in the
 * widget's WeatherData and passes accepted responses to the subclass's setWeatherResponse. A
 * response is applied only when at least ten minutes have passed since the last applied one and it
 * differs from that one. A refresh tap, onPause and onResume paths reset the timestamp so the next
 * reply can get through. The AdConfig2 location permission flag decides whether a loading overlay
 * or a no-data overlay sits on mBgCardView, and whether resuming runs a GPS lookup, a plain reload
 * or the permission path. A refresh tap spins the refresh icon, and the timer behind the spin is
 * cleared when any weather reply arrives.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.zensatia.information.info_service.GpsTracker;
import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.info_service.WeatherManager;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherCallback;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.tasks.CompletionCallback;
import com.zensatia.widgetweather.widgets.WidgetView;
import app.net.ItemCallback;
import app.util.DelayedTask;
import app.util.LogUtils;
import app.util.WidgetUtils;
import app.dialog.DialogManager;
import app.settings.AdConfig2;

public abstract class WeatherWidgetView extends WidgetView {
    /**
     * Minimum gap between applied responses: 10 * 60 * 1000 = 600000 ms.
     */
    private static final long WEATHER_IGNORE_TERM = 10 * 60 * 1000L; // 10분
    protected WeatherData mWeather;
    private DelayedTask rotateTask;
    protected LoadingWeatherDataView mLoadingView;
    protected View mNoDataView;
    protected WeatherManager mWeatherMgr;
    /**
     * Time of the last applied response; 0 lets the next non-equal response through at once,
     * because the current time minus 0 is far above the gap.
     */
    private long mLastResponseApplyTS = 0L;
    /**
     * Kept so that a response equal to the one already shown is dropped.
     */
    private WeatherResponse lastResponse;

    public WeatherWidgetView(Context context, WidgetData data, int skinType) {
        super(context, data, skinType);
        // The cast requires the data passed in to be a WeatherData, or construction fails with
        // ClassCastException.
        mWeather = (WeatherData) data;
        mWeatherMgr = WeatherManager.getInstance(context);
    }

    /**
     * Works whether or not a timer is pending and leaves rotateTask null, so a later
     * setRotateTimer starts fresh.
     */
    private void clearRotateTimer() {
        if (rotateTask != null) {
            rotateTask.stop();
        }
        rotateTask = null;
    }

    private boolean hasNoDataView() {
        // True only when the no-data view exists and is currently a child of mBgCardView.
        return mNoDataView != null && mBgCardView.indexOfChild(mNoDataView) > -1;
    }

    @Override
    protected abstract void findViews();

    @Override
    public String getDemoDescription(Context context) {
        return mWidget.getWidgetType().getWidgetTag().getTagTitleString(context) + "description";
    }

    @Override
    public String getDemoTitle(Context context) {
        return mWidget.getWidgetType().getWidgetTag().getTagTitleString(context) + mWidget.getWidgetType()
                .getWidgetSize()
                .getSizeTitleStr();
    }

    /**
     * Loads weather for the widget's saved location, passing false and 5 as given; the rotate
     * timer is cleared first, so the spin stops on every reply, even a null or ignored one.
     */
    public void getWeather() {
        mWeatherMgr.loadWeather(new WeatherCallback() {
            @Override
            public void callback(WeatherResponse rsp) {
                try {
                    clearRotateTimer();
                    if (rsp != null) {
                        // Example: a response applied at T blocks any reply at T+300000 ms; at
                        // T+600000 ms a reply is applied if it is not equal to lastResponse. State
                        // is updated before setWeatherResponse, so a reply that throws there still
                        // counts as applied.
                        if ((System.currentTimeMillis() - mLastResponseApplyTS) >= WEATHER_IGNORE_TERM
                                && (lastResponse == null || !lastResponse.equals(rsp))) {
                            mLastResponseApplyTS = System.currentTimeMillis();
                            lastResponse = rsp;
                            setWeatherResponse(rsp);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the subclass rendering is printed and swallowed so the
                    // callback never propagates it.
                    e.printStackTrace();
                }
            }
        }, mWeather.getLocationData(), false, 5);
    }

    public WeatherData getWeatherData() {
        return mWeather;
    }

    @Override
    protected void initViews() {
        View refreshLocation = findViewById(R.id.refresh_location);

        // Temporary data gets no refresh control and no overlay at all.
        if (!mWeather.isTemporary()) {
            if (refreshLocation != null) {
                refreshLocation.setVisibility(VISIBLE);
                findViewById(R.id.location_area).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zeroing the timestamp lets the tapped refresh's reply pass the
                        // ten-minute check; an equal reply is still dropped.
                        mLastResponseApplyTS = 0L;
                        WApplication.sendEvent(mContext, "LWW_USE_BLOCK_WEATHER", "Intent",
                                "REFRESH Lock:" + isLockScreenMode());

                        setRotateTimer(refreshLocation);

                        // Without a local location it either requests permission or fetches one by
                        // GPS; with one it only reloads weather.
                        if (mWeather.getLocalLocationData() == null) {
                            if(!AdConfig2.locationGranted) {
                                requestLocationPermission();
                            } else {
                                updateWeatherWithGPS();
                            }
                        } else {
                            getWeather();
                        }
                    }
                });
            }

            // A loading overlay is shown when permission is granted or a cached GPS fix exists;
            // otherwise the no-data overlay.
            if (AdConfig2.locationGranted
                    || GpsTracker.getInstance(mContext).getCachedLocation() != null) {
                setLoadingView();
            } else {
                setNoDataView();
            }
        } else {
            if (refreshLocation != null) {
                refreshLocation.setVisibility(GONE);
            }
        }

        updateBackground();

        updateFontColor();
    }

    @Override
    public boolean isNeedPermissionRequest() {
        // While editing, no permission request is ever reported as needed.
        if (isEditState()) {
            return false;
        }
        return !WidgetUtils.isLocationEnabled(mContext);
    }

    @Override
    public void onOpen() {
        WApplication.sendEvent(mContext, "LWW_USE_BLOCK_WEATHER", "Intent",
                "DETAIL Lock:" + isLockScreenMode());

        // With location disabled the base class handles the open; otherwise the weather screen
        // opens for the local location.
        if (isNeedPermissionRequest()) {
            super.onOpen();
        } else {
            WidgetUtils.startWeatherActivity(mContext, mWeather.getLocalLocationData());
        }
    }

    @Override
    public void onOptionItemClicked(int itemId, String item) {
        Resources resources = mContext.getResources();

        // The option is matched by its localized title, ignoring case.
        if (item.equalsIgnoreCase(resources.getString(R.string.str_edit_location))) {
            // The dialog open before this one is remembered so it can be reopened when the editor
            // closes without a choice.
            Dialog lastD = DialogManager.getInstance(mContext).getDialog();

            String localStr = "";
            if (mWeather.getLocationData() != null
                    && !WidgetUtils.isEmpty(mWeather.getLocationData().locality)) {
                localStr = mWeather.getLocationData().locality;
            }
            // Without permission, a notice is appended to the text given to the editor.
            if(!AdConfig2.locationGranted) {
                localStr = localStr + resources.getString(R.string.need_loc_permission);
            }

            LocationEditDialog2 editDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_LOCATION, localStr);
            editDialog.setLocationCallback(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData item) {
                    // Only when the chosen item equals the current location is the location
                    // replaced by the repository's current location and the weather reloaded.
                    if (mWeather.getLocationData() != null && mWeather.getLocationData().equals(item)) {
                        mWeather.setLocation(LocationRepository.getInstance(mContext).getCurrentLocation());
                        getWeather();
                    }
                }
            });
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(!AdConfig2.locationGranted) {
                        updateAccoringToLocationPermission();
                    }

                    // A selection is stored, saved and the managed dialog dismissed; otherwise a
                    // settings dialog that launched the editor is rebuilt with the same listener
                    // and registered again.
                    if (editDialog.isSelectionMade()) {
                        mWeather.setLocation(editDialog.getLocationData());
                        mWeather.onSave(mContext);
                        DialogManager.getInstance(mContext).dismiss();
                    } else if (lastD instanceof ClockSettingsDialog) {
                        ClockSettingsDialog newlastD = new ClockSettingsDialog(mContext, mWeather,
                                ((ClockSettingsDialog) lastD).getOptionListener());
                        newlastD.show();
                        DialogManager.getInstance(mContext).setDialog(newlastD);
                    }
                }
            });
            editDialog.show();
            DialogManager.getInstance(mContext).setDialog(editDialog);
        } else {
            super.onOptionItemClicked(itemId, item);
        }
    }

    @Override
    public void onPause() {
        // Cleared so the first response after resuming is applied regardless of the ten-minute
        // gap.
        mLastResponseApplyTS = 0L;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // In lock screen mode, an intent with no action ends the resume here; if mContext is
            // not a MainActivity the cast throws, which is logged and also ends it.
            if(isLockScreenMode()) {
                if(((MainActivity) mContext).getIntent().getAction() == null)
                    return;
            }
        } catch (Exception e) {
            LogUtils.log(e.toString());
            return;
        }

        if(AdConfig2.locationGranted) {
            // The GPS path ends in getWeather too, so two loads can be requested; the ten-minute
            // and equality checks limit which reply is applied.
            if (mWeather.getLocalLocationData() == null) {
                updateWeatherWithGPS();
            }
            getWeather();
        } else {
            updateAccoringToLocationPermission();
        }
    }

    protected void removeLoadingView() {
        // Removed only if attached; mLoadingView is kept for reuse, unlike removeNoDataView, which
        // nulls its view.
        if (mLoadingView != null && mBgCardView.indexOfChild(mLoadingView) != -1) {
            mBgCardView.removeView(mLoadingView);
        }
    }

    protected void removeNoDataView() {
        if (mNoDataView != null) {
            mBgCardView.removeView(mNoDataView);
            mNoDataView = null;
        }
    }

    public void requestLocationPermission() {
        WidgetUtils.requestCurrentLocation(mContext,new CompletionCallback() {
            @Override
            public void onComplete(Object rslt, Error err) {
                // On a true result the data update listener is told that mWeather changed.
                if((boolean)rslt) {
                    mWeather.getDataUpdateListener().onWidgetDataChanged(mWeather);
                }
            }
        });
    }

    @Override
    public void requestPermission() {
        // The request counter grows only while below 2 and is persisted under
        // LOCATION_PERMISSION_COUNT_KEY.
        if(!AdConfig2.locationGranted && AdConfig2.locationPermissionCount < 2) {
            WidgetUtils.putPrefInt(mContext,
                    "LOCATION_PERMISSION_COUNT_KEY",
                    ++AdConfig2.locationPermissionCount);
        }

        if (!WidgetUtils.isLocationEnabled(mContext)) {
            // After repeated requests, show the location dialog instead of asking again
            if ( (AdConfig2.dontAskLocationAgain && AdConfig2.locationPermissionCount >= 2) ||
                    (Build.VERSION.SDK_INT >= 30 && AdConfig2.locationPermissionCount > 2)) {
                // Example: with dontAskLocationAgain set and a count of 2, the location dialog is
                // shown instead of the system prompt.
                WidgetUtils.showLocationRequiredDialog(getActivity());
            } else {
                String[] perms = new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                // Asks for both fine and coarse location with request code 100.
                ActivityCompat.requestPermissions(getActivity(), perms, 100);
            }
        }
    }

    @Override
    public abstract void setDemoData(Context context);

    public void rotateImage(View refreshBtn) {
        // Two full turns around the view's centre over 3000 ms, keeping the final state.
        RotateAnimation ra = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(3000);
        ra.setFillAfter(true);
        refreshBtn.startAnimation(ra);
    }

    protected void setLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingWeatherDataView(mContext, mWidget.getWidgetType().getWidgetSize());
        }
        // The indexOfChild check keeps the view from being added twice, since addView throws for a
        // view that already has a parent.
        if (mBgCardView.indexOfChild(mLoadingView) == -1) {
            mBgCardView.addView(mLoadingView);
        }
    }

    protected void setNoDataView() {
        if (mNoDataView == null) {
            // Inflated with this for layout params but not attached; attaching to mBgCardView
            // happens below.
            mNoDataView = LayoutInflater.from(mContext).inflate(R.layout.no_weather_data, this, false);
        }

        if (mBgCardView.indexOfChild(mNoDataView) == -1) {
            mBgCardView.addView(mNoDataView);
        }
    }

    public void setRotateTimer(View refreshBtn) {
        if (rotateTask != null) {
            rotateTask.stop();
        }
        rotateImage(refreshBtn);
        // Any earlier task is stopped first so only one is pending; the runnable spins the icon
        // again with a 4000 ms delay, after the first 3000 ms spin has ended.
        rotateTask = new DelayedTask();
        rotateTask.start(new Runnable() {
            @Override
            public void run() {
                rotateImage(refreshBtn);
            }
        }, 4000);
    }

    public void updateAccoringToLocationPermission() {
        updateAccoringToLocationPermission(WidgetUtils.isLocationEnabled(mContext));
    }

    @Override
    public WidgetView updateBackground() {
        View iconSpot = findViewById(R.id.icon_spot);
        if (iconSpot != null) {
            // The spot icon hides when the local location has both locality and country empty, or
            // when location is disabled, no fix is cached and the data is not temporary.
            if ((mWeather.getLocalLocationData() != null
                    && TextUtils.isEmpty(mWeather.getLocalLocationData().locality)
                    && TextUtils.isEmpty(mWeather.getLocalLocationData().country))
                    || (!WidgetUtils.isLocationEnabled(mContext)
                    && GpsTracker.getInstance(mContext).getCachedLocation() == null
                    && !mWeather.isTemporary())) {
                iconSpot.setVisibility(INVISIBLE);
            } else {
                iconSpot.setVisibility(VISIBLE);
            }
        }
        return super.updateBackground();
    }

    public void updateWeatherWithGPS() {
        // The cast requires mContext to be an Activity. The chain runs last GPS location, then
        // current location lookup, then label update, then getWeather.
        GpsTracker.getInstance(mContext).requestLastLocation((Activity) mContext, new ItemCallback<Location>() {
            @Override
            public void callback(Location loc) {
                LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                    @Override
                    public void callback(LocationData locationData) {
                        TextView locationView = findViewById(R.id.location);
                        if (locationData != null && locationView != null) {
                            locationView.setText(locationData.locality);
                        }
                        // Weather is reloaded even when no location data came back.
                        getWeather();
                    }
                });
            }
        });
    }


    public void updateAccoringToLocationPermission(boolean enabledOnResume) {
        // This branch runs only when location is enabled now while the flag was still false, that
        // is, permission was just granted.
        if (enabledOnResume && AdConfig2.locationGranted != enabledOnResume) {
            // 이전에는 위치권한이 없었으나 현재 위치권한이 허용된 경우이다.
            setLoadingView();
            getWeather();
            AdConfig2.locationGranted = true;

            // 위치권한 요청 횟수를 초기화한다.
            if (AdConfig2.locationPermissionCount > 0) {
                // Granting resets the persisted and in-memory request counters to 0.
                WidgetUtils.putPrefInt(mContext, "LOCATION_PERMISSION_COUNT_KEY", 0);
                AdConfig2.locationPermissionCount = 0;
            }
        } else {
            // Otherwise the loading overlay is shown if the no-data overlay is attached or no fix
            // is cached, and weather is reloaded either way.
            if (hasNoDataView() || GpsTracker.getInstance(mContext).getCachedLocation() == null)
                setLoadingView();
            getWeather();
        }
    }

    public boolean isFailedResponse(WeatherResponse rsp) {
        // Only a null response counts as failed.
        return rsp == null;
    }

    /**
     * Subclasses render an accepted response; it is called only after the gap and equality checks
     * pass.
     */
    protected abstract void setWeatherResponse(WeatherResponse rsp);
}
