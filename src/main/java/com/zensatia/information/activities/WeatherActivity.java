/*
 * Shows weather forecasts for a list of saved locations as swipeable pages, with a strip of daily
 * forecast entries under the pager, a web view for a particle map of the current coordinates, and
 * banner and medium-rectangle ad slots. onCreate inflates the layout and calls initViews, which
 * builds the pager adapter and the forecast-strip adapter. It then sets up ads, reads the starting
 * location from the intent, and fixes the margins. onResume rebuilds both adapters through
 * reloadViews, so each return to the screen reloads the location list. The pager adapter reports
 * loaded weather through a callback, which feeds the strip, and its first call after each rebuild
 * also saves the selected location, sets the header and moves the ad into the visible page. The
 * expanded, locationLoaded and currentLocationShown flags, the shared handler, and the dialog
 * field are the state these paths share.
 */
package com.zensatia.information.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.GsonBuilder;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.AdManagerAdView;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.AdViewContainer;
import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.LocationDataArray;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.view.WeatherWebChromeClient;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.AdActivity;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;

import app.settings.AdConfig2;
import app.weather.ui.WeatherUi;
import app.weather.forecast.DailyForecastAdapter2;
import app.weather.forecast.WeatherPagerAdapter;
import app.net.ItemCallback;
import app.util.WidgetUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Acts as its own click listener and popup-menu listener, so onClick and onMenuItemClick dispatch
 * on view and menu item ids.
 */
public class WeatherActivity extends AdActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private ViewPager viewPager;
    private TextView locationNameView;
    private RecyclerView categoryRecycler;
    private WeatherPagerAdapter weatherAdapter;
    private DailyForecastAdapter2 categoryAdapter;
    private FrameLayout openButtonLayout, closeButtonLayout,mainLayout;
    private TextView homeTextView;
    /**
     * True while the home buttons are open; a tap on the open layout or its text finishes the
     * activity only in that state.
     */
    private boolean expanded = false;
    /**
     * Holds the collapse task posted by scheduleHideHome and is set back to null when that task
     * runs.
     */
    private Runnable hideRunnable;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity. It carries both the home-button collapse and the 50 ms forecast
     * refresh, and openHomeButtons clears every callback on it, the refresh included.
     */
    private Handler handler = new Handler();
    private Dialog dialog;
    /**
     * Reset on each add-location tap so handleLocationResult shows the search dialog at most once
     * for that tap.
     */
    private boolean currentLocationShown;
    private RelativeLayout formLayout;
    private ImageView closeButton;
    private LocationRepository locationManager;
    private View topMarginView;
    /**
     * Parsed from the "LOCATION" extra; selectCurrentLocation moves the pager to the page whose
     * coordinates equal these.
     */
    private LocationData initialLocation;
    private LinearLayout bottomBanner;
    /**
     * False until the first weather callback after an adapter is built; reloadViews resets it so
     * that callback runs its one-time setup again.
     */
    private boolean locationLoaded;
    private Context appContext;
    private ImageView mapButton;
    private ImageView gpsIcon;
    private RelativeLayout webLayout;
    private WebView webView;
    private ImageView moreButton,backButton;

    private AdManagerAdView mrectAdView;
    private AdViewContainer adContainer;
    /**
     * Set once ads are initialised; onResume clears it and removes the bottom banner if the app
     * has become ad-free since then.
     */
    private boolean bannerPending = false;

    /**
     * Hides the main layout and shows the web layout with its top spacer. onBackPressed and the
     * back button undo these three visibility changes in the same way.
     */
    private void openMap() {
        WApplication.sendEvent(this,"Weather_Enther_map","Intent",null);

        webLayout.setVisibility(View.VISIBLE);
        topMarginView.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

        // Latitude and longitude are formatted with Locale.US to three decimals, so the separator
        // is always a dot; for example 37.56649 becomes "37.566" and -122.4194 becomes "-122.419".
        String coordinates = "https://earth.nullschool.net#current/particulates/surface/level/overlay=pm2.5/orthographic=-233.72,38.97,949/loc=" + String.format(
                Locale.US, "%.3f",
                locationManager.getLatitude()) + "," + String.format(
                Locale.US, "%.3f",
                locationManager.getLongitude());

        webView.loadUrl(coordinates);
    }

    /**
     * The field is cleared only when a dialog was showing; a dialog that was never shown stays
     * referenced until showDialog replaces it.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows the closed-state layout right away and runs the closing animations. The old animations
     * are cleared first so that a closing animation does not overlap an opening animation still
     * running.
     */
    private void closeHomeButtons() {
        closeButtonLayout.clearAnimation();
        homeTextView.clearAnimation();
        closeButtonLayout.setVisibility(View.VISIBLE);
        openButtonLayout.setVisibility(View.GONE);
        Animation buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_btn_closer);
        Animation textAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_txt_closer);
        expanded = false;
        closeButtonLayout.startAnimation(buttonAnimation);
        homeTextView.startAnimation(textAnimation);
    }

    /**
     * Pending handler callbacks are removed before opening, so an earlier collapse cannot fire
     * while the buttons expand. The open and closed layouts swap only when the button animation
     * ends, and that is when the 2000 ms collapse is scheduled.
     */
    private void openHomeButtons() {
        closeButtonLayout.clearAnimation();
        homeTextView.clearAnimation();
        handler.removeCallbacksAndMessages(null);
        homeTextView.setVisibility(View.VISIBLE);
        Animation buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_btn_opener);
        Animation textAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_txt_opener);
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                closeButtonLayout.setVisibility(View.GONE);
                openButtonLayout.setVisibility(View.VISIBLE);
                scheduleHideHome();
            }
        });
        expanded = true;
        closeButtonLayout.startAnimation(buttonAnimation);
        homeTextView.startAnimation(textAnimation);
    }

    /**
     * Returns the view of the pager's current page, or null when neither the adapter nor the
     * reflective search finds it or reflection throws.
     */
    private View findCurrentPageView() {
        try {
            final int position = viewPager.getCurrentItem();

            // The adapter's own record of the page is tried first, so reflection runs only when
            // the adapter returns null.
            ViewGroup v = weatherAdapter.getPage(position);
            if (v != null) {
                return v;
            }


            // Fall back to matching the pager's non-decor child by its private "position" field
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View child = viewPager.getChildAt(i);
                ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
                Field f;
                // Reads the private position field of ViewPager.LayoutParams; if the field is
                // absent, NoSuchFieldException is logged and the method returns null.
                f = lp.getClass().getDeclaredField("position");
                f.setAccessible(true);
                int childPosition = (Integer) f.get(lp);
                // Decor children such as indicators are skipped, because only real pages carry a
                // page position.
                if(!lp.isDecor && position == childPosition) {
                    return child;
                }
            }

        } catch (NoSuchFieldException e) {
            Log.e("WeatherActivity", e.toString());
        } catch (IllegalArgumentException e) {
            Log.e("WeatherActivity",e.toString());
        } catch (IllegalAccessException e) {
            Log.e("WeatherActivity",e.toString());
        }

        return null;
    }

    /**
     * Reads the "margin" ad property as a whole number of dp and applies it as the bottom margin
     * of the category layout. Any failure is logged and leaves the margin as it was: for example,
     * "12" gives 12 dp, while "12dp" or a missing value makes parseInt throw.
     */
    private void applyBottomMargin() {
        try {

            int margin = Integer.parseInt(getAdProperty("margin"));

            FrameLayout categoryLayout = (FrameLayout) findViewById(R.id.category_layout);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) categoryLayout.getLayoutParams();
            marginParams.bottomMargin = (int)WidgetUtils.dipToPxFloat(this, margin);
            categoryLayout.setLayoutParams(marginParams);

        } catch (Exception e) {

            Log.e("WeatherActivity", "MARGIN HANDLE!");
        }

    }

    /**
     * The base class loads the bottom banner into R.id.ads. The medium-rectangle view is wrapped
     * in adContainer, which has no parent until attachAdToView moves it into a page's ad area. The
     * listener callbacks here do nothing.
     */
    private void initAds() {
        AdActivity.initAds(this);

        loadAd(R.id.ads);


        bannerPending = true;
        adContainer = new AdViewContainer(this);
        mrectAdView = new AdManagerAdView(this, "YOUR_MRECT_AD_UNIT_ID", adContainer);
        mrectAdView.setRewardListener(rewardListener);
        mrectAdView.setAdType(AdType.BANNER_MRECT);
        mrectAdView.setAdListener(new AdManagerAdView.AdListener() {
            @Override
            public void onAdLoaded(String platform) {

            }

            @Override
            public void onAdFailedToLoad(String platform) {

            }

            @Override
            public void onAdRequested(String platform) {

            }

            @Override
            public void onAdClicked(String platform) {

            }
        });
    }

    /**
     * Builds the pager adapter before the strip adapter. This works because the pager callbacks
     * touch categoryAdapter only when weather arrives, after this method has returned.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {

        weatherAdapter = new WeatherPagerAdapter(appContext, this, new ItemCallback<ViewGroup>() {
            @Override
            public void callback(ViewGroup page) {

                categoryAdapter.notifyDataSetChanged();
            }
        }, new ItemCallback<WeakHashMap<Integer, WeatherModel>>() {
            @Override
            public void callback(WeakHashMap<Integer, WeatherModel> weatherModels) {
                // Weather is looked up by the pager's current index, so results for other pages
                // leave the strip as it is.
                int index = viewPager.getCurrentItem();

                // Only the first callback after a rebuild saves the selected location, refreshes
                // the header and moves the ad into the page now shown.
                if (!locationLoaded) {
                    locationLoaded = true;

                    LocationDataArray dataArray = weatherAdapter.getLocations();
                    locationManager.saveSelectedLocation(dataArray.dataArray.get(index));
                    updateHeader(weatherAdapter,index);

                    View v = findCurrentPageView();
                    attachAdToView(v);
                }

                // The map is keyed by page index; when there is no entry for the current page, the
                // strip keeps its previous forecast.
                WeatherModel forecast = weatherModels.get(index);

                if (forecast != null) {
                    WeatherUi.setRandomWeatherBackground(formLayout, forecast.status);
                    categoryAdapter.setForecast(forecast);
                    categoryAdapter.setSelectedIndex(null);

                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });




        // 광고
        bottomBanner = (LinearLayout) findViewById(R.id.bottom_banner);






        // Locations are given to the adapter before it is set on the pager, so the pager sees the
        // full page count from the start.
        weatherAdapter.setLocations(locationManager.getRecentLocationsWithCurrent());

        gpsIcon = (ImageView) findViewById(R.id.location_gps);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        locationNameView = (TextView) findViewById(R.id.location_name);
        homeTextView = (TextView) findViewById(R.id.home_txt);
        categoryRecycler = (RecyclerView) findViewById(R.id.category_recycler);
        topMarginView = findViewById(R.id.top_margin_white);


        // Tapping a day in the strip scrolls the current page to that section and marks the day as
        // selected.
        categoryAdapter = new DailyForecastAdapter2(appContext, new ItemCallback<Integer>() {
            @Override
            public void callback(Integer position) {

                ViewGroup v = (ViewGroup) findCurrentPageView();
                weatherAdapter.scrollToSection(v, position);
                categoryAdapter.setSelectedIndex(position);
                categoryAdapter.notifyDataSetChanged();
            }
        });
        categoryRecycler.setAdapter(categoryAdapter);

        webLayout = (RelativeLayout) findViewById(R.id.weather_web_layout);
        mainLayout = (FrameLayout) findViewById(R.id.weather_main_layout);

        mapButton = (ImageView) findViewById(R.id.location_map);

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
            }
        });
        openButtonLayout = (FrameLayout) findViewById(R.id.home_btn_layout_open);
        closeButtonLayout = (FrameLayout) findViewById(R.id.home_btn_layout_close);
        closeButton = (ImageView) findViewById(R.id.weather_close_btn);
        closeButtonLayout.setVisibility(View.GONE);
        closeButtonLayout.setOnClickListener(this);
        openButtonLayout.setOnClickListener(this);
        backButton = (ImageView)findViewById(R.id.weather_back_btn);
        moreButton = (ImageView)findViewById(R.id.weather_more_btn);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        viewPager.setAdapter(weatherAdapter);

        // The pager starts at page 0, so the header is filled for that page before any swipe.
        updateHeader(weatherAdapter, 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {


                updateHeader(weatherAdapter, position);

                LocationDataArray dataArray = weatherAdapter.getLocations();
                if (dataArray == null) {
                    return;
                }

                LocationData location = dataArray.dataArray.get(position);
                if (location == null) {
                    return;
                }

                locationManager.saveSelectedLocation(location);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WeatherModel forecast = weatherAdapter.getWeather(position);
                        if (forecast != null) {
                            WeatherUi.setRandomWeatherBackground(formLayout, forecast.status);
                            categoryAdapter.setForecast(forecast);
                            categoryAdapter.setSelectedIndex(null);
                            categoryAdapter.notifyDataSetChanged();

                        }
                    }
                }, 50L);



                // Moves the single ad container into the newly selected page's ad area.
                View v = findCurrentPageView();

                attachAdToView(v);

                // Called after every page change, once the ad has been moved.
                weatherAdapter.resetScrollPositions();
            }
        });

        findViewById(R.id.add_location).setOnClickListener(this);


        formLayout = (RelativeLayout) findViewById(R.id.weatherFormLayout);

        webView = (WebView) findViewById(R.id.weather_webview);

        // JavaScript is enabled and wide pages are scaled to fit, with built-in pinch zoom.
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setBuiltInZoomControls(true);
        s.setUseWideViewPort (true);
        s.setLoadWithOverviewMode (true);
        s.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WeatherWebChromeClient());




        // On the first onCreate this finds no initial location, because onCreate reads the intent
        // extra only after initViews; reloadViews in onResume repeats the call once the location
        // is known.
        selectCurrentLocation();
    }




    /**
     * True only when the pro feature is on and ad testing is off.
     */
    private boolean isAdFree() {

        return (AdConfig2.proFeature && !AdConfig2.adTest);
    }

    /**
     * Only a Boolean true result opens the search dialog, filtered to the current-location entry;
     * false, other types and the error are ignored.
     */
    private void handleLocationResult(LocationSearchDialog dialog, Object result, Error error) {
        if (result instanceof Boolean) {
            boolean flag = (boolean) result;
            if (flag && !currentLocationShown) {
                currentLocationShown = true;
                showDialog(dialog);
                dialog.filterResults(getString(R.string.str_current_location));
            }
        }
    }


    /**
     * Lists the activities that can view the URL as text/html and explicitly launches the first
     * whose class name contains the Chrome package string. If none matches, a plain ACTION_VIEW
     * intent is sent.
     */
    private void openInBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        final PackageManager pm = this.getPackageManager();
        Uri uri = Uri.parse(url);
        browserIntent.setDataAndType(uri, "text/html");
        List<ResolveInfo> b = pm.queryIntentActivities(browserIntent, 0);
        for (ResolveInfo info : b) {
            if (info.activityInfo.name.contains("com.android.chrome")) {
                Intent launchIntent = pm.getLaunchIntentForPackage
                        (info.activityInfo.packageName);
                ComponentName componentName =
                        new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                launchIntent.setAction(Intent.ACTION_VIEW);
                launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                launchIntent.setComponent(componentName);
                launchIntent.setData(uri);
                startActivity(launchIntent);
                return;
            }
        }

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Sends the URL as plain text through a chooser whose title comes from the weather_share
     * string.
     */
    private void shareUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        String title = appContext.getResources().getString(R.string.weather_share);
        Intent chooser = Intent.createChooser(intent, title);
        startActivity(chooser);
    }

    /**
     * Collapses the home buttons 2000 ms after they finish opening. openHomeButtons clears every
     * pending callback on handler, which cancels an earlier hide.
     */
    private void scheduleHideHome() {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Any exception from the collapse is swallowed, so a late timer cannot crash the
                // activity.
                try {
                    hideRunnable = null;
                    closeHomeButtons();
                } catch (Exception e) {
                }
            }
        };
        hideRunnable = r;
        handler.postDelayed(r, 2000);
    }

    /**
     * Runs on every resume and replaces both adapters with ones built on a fresh location list.
     * Unlike initViews, its page callback also clears the strip selection, and it resets
     * locationLoaded so the next weather callback saves the selection and moves the ad again.
     */
    private void reloadViews() {

        locationLoaded = false;

        weatherAdapter = new WeatherPagerAdapter(this, this, new ItemCallback<ViewGroup>() {
            @Override
            public void callback(ViewGroup page) {

                categoryAdapter.setSelectedIndex(null);
                categoryAdapter.notifyDataSetChanged();
            }
        }, new ItemCallback<WeakHashMap<Integer, WeatherModel>>() {
            @Override
            public void callback(WeakHashMap<Integer, WeatherModel> weatherModels) {
                int index = viewPager.getCurrentItem();

                if (!locationLoaded) {
                    locationLoaded = true;

                    LocationDataArray dataArray = weatherAdapter.getLocations();

                    locationManager.saveSelectedLocation(dataArray.dataArray.get(index));
                    updateHeader(weatherAdapter, index);

                    View v = findCurrentPageView();
                    attachAdToView(v);
                }

                WeatherModel forecast = weatherModels.get(index);

                if (forecast != null) {
                    WeatherUi.setRandomWeatherBackground(formLayout, forecast.status);
                    categoryAdapter.setForecast(forecast);
                    categoryAdapter.setSelectedIndex(null);
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });

        LocationDataArray resArray = locationManager.getRecentLocationsWithCurrent();
        weatherAdapter.setLocations(resArray);

        categoryAdapter = new DailyForecastAdapter2(appContext, new ItemCallback<Integer>() {
            @Override
            public void callback(Integer position) {

                ViewGroup v = (ViewGroup) findCurrentPageView();
                weatherAdapter.scrollToSection(v, position);
                categoryAdapter.setSelectedIndex(position);
                categoryAdapter.notifyDataSetChanged();
            }
        });

        // Setting a new adapter sends the pager back to page 0, so the header is set for page 0
        // and selectCurrentLocation then moves to the initial location.
        viewPager.setAdapter(weatherAdapter);

        updateHeader(weatherAdapter, 0);

        categoryRecycler.setAdapter(categoryAdapter);
        selectCurrentLocation();
    }

    /**
     * Compares doubles exactly and stops at the first match. For example, an initial location of
     * (37.5, 127.0) in the list [(35.1, 129.0), (37.5, 127.0)] selects page 1; with no match the
     * pager stays where it is.
     */
    private void selectCurrentLocation() {
        if (initialLocation != null) {
            int i = 0;
            LocationDataArray array = weatherAdapter.getLocations();
            for (LocationData loc : array.dataArray) {
                if (loc.lat == initialLocation.lat && loc.lng == initialLocation.lng) {
                    viewPager.setCurrentItem(i);
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Does nothing when ads were never set up or there is no page view. The page must contain a
     * LinearLayout with the ad_area id.
     */
    private void attachAdToView(View parent) {

        if(adContainer == null) return;
        if(parent == null) return;

        LinearLayout layout = (LinearLayout) parent.findViewById(R.id.ad_area);
        if (layout != adContainer.getParent()) {

            // A view can have only one parent, so the container is removed from its old page
            // first; otherwise addView would throw IllegalStateException.
            if(adContainer.getParent() != null) {
                ((LinearLayout)adContainer.getParent()).removeView(adContainer);
            }

            layout.addView(adContainer);
        }
    }

    /**
     * Sizes the status-bar spacers to the status bar height in dp, converted to pixels. onCreate
     * draws the content under the status bar, so without these spacers the top of the layout would
     * sit beneath it.
     */
    private void applyTopMargin() {
        View view = findViewById(R.id.top_margin);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int)WidgetUtils.dipToPxFloat(this, WidgetUtils.getStatusBarHeightDp(this));
        view.setLayoutParams(layoutParams);



        topMarginView.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(this, WidgetUtils.getStatusBarHeightDp(this));
        topMarginView.setLayoutParams(layoutParams);
    }

    /**
     * Dismisses any dialog already showing before tracking the new one; an exception from show is
     * swallowed and leaves the new dialog stored.
     */
    private void showDialog(Dialog dialog) {
        dismissDialog();
        this.dialog = dialog;
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed()
    {
        // While the map is open, back closes the map instead of leaving the activity.
        if( webLayout.getVisibility() == View.VISIBLE) {
            webLayout.setVisibility(View.GONE);
            topMarginView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_location: {
                LocationSearchDialog dialog = new LocationSearchDialog(this, LocationSearchDialog.MODE_LOCATION);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // After the search dialog closes, the list is reloaded and the pager jumps
                        // to the saved selection. The strip is emptied until weather for that page
                        // arrives.
                        weatherAdapter.setLocations(locationManager.getRecentLocationsWithCurrent());
                        weatherAdapter.notifyDataSetChanged();
                        int index = locationManager.indexOfSelected(weatherAdapter.getLocations());
                        viewPager.setCurrentItem(index);
                        updateHeader(weatherAdapter, index);
                        categoryAdapter.setForecast(null);
                        categoryAdapter.setSelectedIndex(null);
                        categoryAdapter.notifyDataSetChanged();
                    }
                });

                // Without location permission, a location request runs first and the dialog opens
                // from its callback; otherwise the dialog opens at once.
                if (!AdConfig2.locationGranted) {
                    currentLocationShown = false;
                    WidgetUtils.requestCurrentLocation(this, (result, error) ->
                            handleLocationResult(dialog, result, error)
                    );
                } else {
                    showDialog(dialog);
                    dialog.filterResults(getString(R.string.str_current_location));
                }
                break;
            }
            case R.id.home_btn_layout_close:
            case R.id.home_icon_close:
                openHomeButtons();
                break;
            case R.id.home_btn_layout_open:
            case R.id.home_icon_open:
            case R.id.home_txt:
                // The first tap, on the closed layout, expands the buttons; a second tap on the
                // open layout or its text within the 2000 ms window exits the activity.
                if (expanded) {

                    WApplication.finishWithAnimation( this );
                    finish();
                }
                break;
            case R.id.weather_close_btn: {

                WApplication.finishWithAnimation( this );
                finish();
            }
            break;
            case R.id.weather_back_btn: {
                webLayout.setVisibility(View.GONE);
                topMarginView.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.weather_more_btn: {
                PopupMenu popup = new PopupMenu(this, view);
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.map_content_more_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                popup.show();
            }
            break;

        }
    }

    /**
     * The application context and location repository must exist before initViews, which reads
     * locations from them. The intent's location is parsed afterwards, and the margins are applied
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WApplication.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.weather_form);

        appContext = getApplicationContext();
        locationManager = LocationRepository.getInstance(appContext);



        if (Build.VERSION.SDK_INT >= 21) {

            // Lets the content draw behind the status bar; applyTopMargin adds matching spacers.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().setStatusBarColor(getResources().getColor(com.fennera.sdk.R.color.black));

        }

        initViews();

        if(isAdFree()) {
            bottomBanner.setVisibility(View.GONE);
        } else {
            initAds();
        }

        String locationData = getIntent().getStringExtra("LOCATION");
        if (WidgetUtils.isEmpty(locationData)) {
            initialLocation = null;
        } else {
            // Decodes the extra as JSON into LocationData with a default Gson instance.
            initialLocation = new GsonBuilder().create().fromJson(locationData, LocationData.class);
        }
        applyBottomMargin();

        WApplication.sendEvent(this,"Weather_Enter_the_activity","Create",null);

        applyTopMargin();

    }

    /**
     * Releases the medium-rectangle ad if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mrectAdView != null) {
            mrectAdView.onDestroy();
        }

    }

    /**
     * Acts on the web view's current URL for both sharing and opening in a browser, and returns
     * false for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        String url = webView.getUrl();
        switch (menuItem.getItemId()) {
            case R.id.share:
                shareUrl(url);
                break;
            case R.id.other_browser:
                openInBrowser(url);
                break;
        }
        return false;
    }

    /**
     * Only logs an event; initialLocation is not read again from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        WApplication.sendEvent(this,"Weather_Enter_the_activity","Intent",null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        WApplication.activityPaused();


        if(mrectAdView != null) {
            mrectAdView.onPause();
        }
    }

    /**
     * Removes the bottom banner if the app became ad-free while ads were set up, resumes the
     * medium-rectangle ad, and then rebuilds the pager and strip.
     */
    @Override
    protected void onResume() {
        super.onResume();

        WApplication.activityResumed();


        if(bannerPending == true) {
            if(isAdFree()) {
                bannerPending = false;
                destroyAdView(R.id.bottom_banner);
            }
        }



        if(mrectAdView != null) {
            mrectAdView.onResume();
        }

        reloadViews();
    }

    // 광고
    @Override
    protected String getAdUnitId()
    {
        return "YOUR_AD_UNIT_ID";
    }

    // 광고
    @Override
    protected AdManager.Extras createExtras() {
        return AdManager.newConfigBuilder()
                .build();
    }

    /**
     * Resumes the medium-rectangle ad here as well as in onResume, so it is resumed twice when the
     * activity returns from the background.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(mrectAdView != null) {
            mrectAdView.onResume();
        }
    }

    /**
     * Pauses the ad and stops GPS updates; any exception from the tracker is printed and ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if(mrectAdView != null) {
            mrectAdView.onPause();
        }

        try {
            LocationRepository.getInstance(appContext).getGpsTracker().stopLocationUpdates(this);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    /**
     * Returns without changing the text when the list is null, the entry is null, or the index is
     * out of range; a list of 2 with index 2 stops at the size check.
     */
    public void updateHeader(WeatherPagerAdapter adapter, int index)
    {
        LocationDataArray locations = adapter.getLocations();

        if (locations == null) {
            return;
        }
        if(locations.dataArray.size() <= index) return;

        LocationData location = locations.dataArray.get(index);
        if (location == null) {
            return;
        }

        // Fills missing country, locality and sub-locality with empty strings on the stored object
        // itself, so the join below has no "null" parts for these fields.
        if(location.country == null) location.country = "";
        if(location.locality == null) location.locality = "";
        if(location.sub_locality == null) location.sub_locality = "";



        String locationName = "";
        // When WeatherUi.isKoreaLocation accepts the country, the name runs from admin area down
        // to sub-locality. Otherwise the order is country, sub-locality, locality, admin area: for
        // example "Japan", "Shibuya", "Tokyo", "Tokyo" gives "Japan Shibuya Tokyo Tokyo".
        if(WeatherUi.isKoreaLocation( location.country )) {
            locationName = location.admin_area + " " + location.locality + " " + location.sub_locality;
        } else {
            locationName = location.country + " " + location.sub_locality + " " + location.locality + " " + location.admin_area;
        }


        locationNameView.setText(locationName);
        // Only page 0 shows the GPS icon.
        if(index == 0) {
            gpsIcon.setVisibility(View.VISIBLE);
        } else {
            gpsIcon.setVisibility(View.GONE);
        }
    }
}
