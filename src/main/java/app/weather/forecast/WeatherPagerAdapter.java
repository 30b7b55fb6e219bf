/*
 * Backs a ViewPager with one weather page per location held in locations. instantiateItem inflates
 * a page, starts a loading animation and a 10-second no-data timeout, then asks WeatherManager for
 * data. When the WeatherCallback delivers a response, the page's current-conditions, hourly, daily
 * and air sections are bound, its WeatherModel is cached by position, and the whole model map goes
 * to dataCallback. Pages are also cached by position, so callers can fetch them, reset their
 * scroll, or jump to a section; a shared flag keeps that programmatic jump from reaching
 * scrollCallback. setLocations refills the list and, because getItemPosition answers
 * POSITION_NONE, every page is rebuilt and reloaded.
 */
package app.weather.forecast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.info_service.WeatherManager;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.LocationDataArray;
import com.zensatia.information.model.WeatherCallback;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;

import app.net.ItemCallback;
import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import java.util.Locale;
import java.util.WeakHashMap;

public class WeatherPagerAdapter extends PagerAdapter {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; both the timeout and its cancellation go through it.
     */
    private Handler uiHandler = new Handler();
    private final WeatherManager weatherService;
    private final Context context;
    /**
     * Maps a position to the current-conditions model of that page. bindCurrentWeather fills it,
     * getWeather reads it, dispatchWeatherData hands over the whole map, and setLocations clears
     * it.
     */
    private WeakHashMap<Integer, WeatherModel> weatherModels;
    /**
     * Maps a position to its inflated page; filled in instantiateItem and read by getPage and
     * resetScrollPositions.
     */
    private WeakHashMap<Integer, ViewGroup> pageViews;
    /**
     * Shared by all pages: scrollToSection sets it, and the next scroll change on any page
     * consumes it without calling scrollCallback.
     */
    private boolean skipScrollCallback = false;
    private Activity activity;
    /**
     * The same instance is kept for the adapter's lifetime; setLocations refills it rather than
     * replacing it, so a reference from getLocations stays current.
     */
    private LocationDataArray locations = new LocationDataArray();

    private final ItemCallback<ViewGroup> scrollCallback;
    private final ItemCallback<WeakHashMap<Integer, WeatherModel>> dataCallback;

    public WeatherPagerAdapter(Context context, Activity activity, ItemCallback<ViewGroup> callback, ItemCallback<WeakHashMap<Integer, WeatherModel>> dataCallback) {
        // Keeps the application context rather than the one passed in, so inflation and resource
        // lookups do not hold the activity through this field.
        this.context = context.getApplicationContext();
        // Called only for what getInstance does; the returned instance is not stored.
        LocationRepository.getInstance(context);
        this.weatherService = WeatherManager.getInstance(context);
        weatherModels = new WeakHashMap<>();
        pageViews = new WeakHashMap<>();
        this.activity = activity;
        this.scrollCallback = callback;
        this.dataCallback = dataCallback;
    }

    /**
     * Fills the current-conditions part of a page and records its model under position, switching
     * from the loading view to the scroll content. Visibilities are set in both directions because
     * the refresh button can bind the same page again.
     */
    @SuppressLint("SetTextI18n")
    private void bindCurrentWeather(ViewGroup page, WeatherResponse data, int position) {
        ScrollView scrollView = page.findViewById(R.id.weather_content_scroll);
        ImageView loadingImageView = page.findViewById(R.id.loading_image_view);
        LinearLayout no_data_layout = page.findViewById(R.id.no_data_layout);
        loadingImageView.setVisibility(View.GONE);
        no_data_layout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        View underZero = page.findViewById(R.id.under_zero);
        TextView diffText1 = page.findViewById(R.id.text_differ_1);
        TextView diffText2 = page.findViewById(R.id.text_differ_2);
        TextView diffText3 = page.findViewById(R.id.text_differ_3);
        LinearLayout differLayout = page.findViewById(R.id.text_differ_layout);
        differLayout.setVisibility(View.VISIBLE);
        // Null or -9999 hides the comparison row. Otherwise the sign picks the wording and only
        // the magnitude is printed; for example, -3 shows "3" plus the unit symbol with the "low"
        // text.
        if (data.data.weather.current_fcst.sub_yesterday == null || data.data.weather.current_fcst.sub_yesterday == -9999) {
            differLayout.setVisibility(View.GONE);
        } else {
            if (data.data.weather.current_fcst.sub_yesterday > 0) {
                diffText2.setVisibility(View.VISIBLE);
                diffText3.setVisibility(View.VISIBLE);
                diffText2.setText(Math.abs(data.data.weather.current_fcst.sub_yesterday) + WeatherUi.getTempUnitSymbol(context));
                diffText3.setText(context.getResources().getText(R.string.weather_yesterday_high));
            } else if (data.data.weather.current_fcst.sub_yesterday < 0) {
                diffText2.setVisibility(View.VISIBLE);
                diffText3.setVisibility(View.VISIBLE);
                diffText2.setText(Math.abs(data.data.weather.current_fcst.sub_yesterday) + WeatherUi.getTempUnitSymbol(context));
                diffText3.setText(context.getResources().getText(R.string.weather_yesterday_low));
            } else {
                // A zero difference hides the number and the second label and puts the "same" text
                // into the first label instead.
                diffText2.setVisibility(View.GONE);
                diffText3.setVisibility(View.GONE);
                diffText1.setText(context.getResources().getText(R.string.weather_yesterday_same));
            }
        }

        TextView temp = page.findViewById(R.id.text_temp);
        // A value with no tenths, such as 21.0 (210 % 10 == 0), goes through WeatherUi.roundTemp;
        // one like 21.5 (215 leaves 5) is shown as getTempFloatAbs returns it.
        if (data.data.weather.current_fcst.temp * 10 % 10 == 0) {
            temp.setText(WeatherUi.roundTemp(data.data.weather.current_fcst.getTempFloatAbs(context) + "") + "˚");
        } else {
            temp.setText(data.data.weather.current_fcst.getTempFloatAbs(context) + "˚");
        }

        // The number is shown as an absolute value, so a separate marker carries the minus sign;
        // INVISIBLE rather than GONE keeps its space so the layout does not shift.
        if (data.data.weather.current_fcst.getTempFloat(context) < 0) {
            underZero.setVisibility(View.VISIBLE);
        } else {
            underZero.setVisibility(View.INVISIBLE);
        }

        TextView maxTemp = page.findViewById(R.id.main_max_temp);
        maxTemp.setText(data.data.weather.current_fcst.getMaxTemp(context) + "" + WeatherUi.getTempUnitSymbol(context));
        TextView minTemp = page.findViewById(R.id.main_min_temp);
        minTemp.setText(data.data.weather.current_fcst.getMinTemp(context) + "" + WeatherUi.getTempUnitSymbol(context));

        /* 날씨 아이콘 */
        ImageView statusIcon = page.findViewById(R.id.status_icon);
        WeatherUi.setWeatherIconSmallAlt(statusIcon, data.data.weather.current_fcst.status);

        TextView rainValueTextView = page.findViewById(R.id.rain_value);
        LinearLayout rainLayout = page.findViewById(R.id.rain_layout);
        ImageView rainTypeImageView = page.findViewById(R.id.rain_type);
        // "rain" is tested first, so a status containing both words shows millimetres and the
        // rainfall icon; snow amounts are labelled in centimetres.
        if (data.data.weather.current_fcst.status.contains("rain")) {
            rainLayout.setVisibility(View.VISIBLE);
            rainValueTextView.setText(data.data.weather.current_fcst.rain_value + " mm");
            rainTypeImageView.setImageResource(R.drawable.icon_amountofrainfall);
        } else if (data.data.weather.current_fcst.status.contains("snow")) {
            rainLayout.setVisibility(View.VISIBLE);
            rainTypeImageView.setImageResource(R.drawable.icon_amountofsnowfall);
            rainValueTextView.setText(data.data.weather.current_fcst.rain_value + " cm");
        } else {
            rainLayout.setVisibility(View.GONE);
        }

        /* 체감 온도 */
        TextView feelTemp = page.findViewById(R.id.feel_temp);
        feelTemp.setText(WeatherUi.roundTemp(data.data.weather.current_fcst.getFeelTemp(context)) + WeatherUi.getTempUnitSymbol(context));

        /* 날씨 텍스트 */
        TextView wthrTxt = page.findViewById(R.id.status_txt);
        WeatherUi.setWeatherLabel(context, wthrTxt, data.data.weather.current_fcst.status);

        /* 풍속, 풍향 */
        LinearLayout windInfoLayout = page.findViewById(R.id.wind_info_layout);
        TextView windValueText = page.findViewById(R.id.wind_value_txt);
        TextView wndVecTxt = page.findViewById(R.id.wind_vector_txt);
        ImageView vectorImg = page.findViewById(R.id.wind_vector_icon);
        // Reset to visible first; a missing wind speed or a missing direction each hides the whole
        // wind row.
        windInfoLayout.setVisibility(View.VISIBLE);

        if (data.data.weather.current_fcst.wind_value != null) {
            windValueText.setText(data.data.weather.current_fcst.wind_value + "");
        } else {
            windInfoLayout.setVisibility(View.GONE);
        }

        if (data.data.weather.current_fcst.wind_vec != null) {
            WeatherUi.bindWindDirection(context, data.data.weather.current_fcst.wind_vec, wndVecTxt, vectorImg);
        } else {
            windInfoLayout.setVisibility(View.GONE);
        }

        /* 대기질 */
        LinearLayout mainAirLayout = page.findViewById(R.id.main_air_layout);
        LinearLayout dustForecastLayout = page.findViewById(R.id.dust_forecast);
        TextView fineDustText = page.findViewById(R.id.main_finedust_txt);
        ImageView fineDustIcon = page.findViewById(R.id.main_finedust_icon);
        ImageView dustIcon = page.findViewById(R.id.finedust_main_icon);
        TextView statusTxt = page.findViewById(R.id.finedust_main_txt);
        TextView mainStatus = page.findViewById(R.id.weather_air_txt_value);

        // When no dust value is present, both the current air row and the air forecast block are
        // hidden and none of the air setters run.
        if (!WeatherUi.hasAnyDust(data.data.weather.current_fcst)) {
            mainAirLayout.setVisibility(View.GONE);
            dustForecastLayout.setVisibility(View.GONE);
        } else {
            mainAirLayout.setVisibility(View.VISIBLE);
            dustForecastLayout.setVisibility(View.VISIBLE);

            /* Current & Forecasted Air info */
            /* 초미세먼지(PM2.5) & 미세먼지 */
            WeatherUi.setAirDescription(context, 0, fineDustText, data.data.weather.current_fcst);
            WeatherUi.setAirTextColor(context, 0, fineDustText, data.data.weather.current_fcst);
            WeatherUi.setAirIcon83(0, dustIcon, data.data.weather.current_fcst);

            /* 공기질 종합평가 */
            WeatherUi.setAirTextColor(context, 0, mainStatus, data.data.weather.current_fcst);
            // Without a description list the text comes from the air level. Otherwise one entry is
            // picked at random and its ko or en text is used, depending on the device language.
            if (data.data.weather.current_fcst.air_desc == null) {
                WeatherUi.setAirLevelText(context, 0, statusTxt, data.data.weather.current_fcst);
            } else {
                if (Locale.getDefault().getLanguage().equals("ko")) {
                    // Math.random() * 100 lies in [0, 100); the remainder by the list size gives
                    // [0, size), and floor makes it an index. For example, 53.7 with three entries
                    // gives 53.7 % 3 = 2.7, index 2.
                    statusTxt.setText(data.data.weather.current_fcst.air_desc.get((int) Math.floor(Math.random() * 100 % data.data.weather.current_fcst.air_desc.size())).ko);
                } else {
                    statusTxt.setText(data.data.weather.current_fcst.air_desc.get((int) Math.floor(Math.random() * 100 % data.data.weather.current_fcst.air_desc.size())).en);
                }
            }

            WeatherUi.setAirDescription(context, 0, mainStatus, data.data.weather.current_fcst);
            WeatherUi.setAirIcon83(0, fineDustIcon, data.data.weather.current_fcst);
        }


        TextView statusInfoText = page.findViewById(R.id.status_info_txt);
        // Uses the same scheme as the air text: a status-based description when no list is given,
        // else a random entry in the device language.
        if (data.data.weather.current_fcst.weather_desc == null) {
            WeatherUi.setWeatherDesc(context, statusInfoText, data.data.weather.current_fcst.status);
        } else {
            if (Locale.getDefault().getLanguage().equals("ko")) {
                statusInfoText.setText(data.data.weather.current_fcst.weather_desc.get((int) Math.floor(Math.random() * 100 % data.data.weather.current_fcst.weather_desc.size())).ko);
            } else {
                statusInfoText.setText(data.data.weather.current_fcst.weather_desc.get((int) Math.floor(Math.random() * 100 % data.data.weather.current_fcst.weather_desc.size())).en);
            }
        }

        // Stored after the page is bound, so getWeather returns null for a position until its
        // first successful load.
        weatherModels.put(position, data.data.weather.current_fcst);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page that instantiateItem returned and added to the container.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // One page per location.
        return locations.dataArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    public void bindAirRecycler(ViewGroup page, WeatherResponse data) {
        // Builds a fresh AirForecastAdapter from the response on each call, replacing any earlier
        // one on the list.
        AirForecastAdapter adapter = new AirForecastAdapter(context, data);
        RecyclerView air_recycler = page.findViewById(R.id.air_recycler);
        air_recycler.setAdapter(adapter);
    }

    public void bindDailyRecycler(ViewGroup page, WeatherResponse data) {
        DailyForecastAdapter adapter = new DailyForecastAdapter(context, data);
        RecyclerView daily_recycler = page.findViewById(R.id.daily_recycler);
        daily_recycler.setAdapter(adapter);
        // A spacing decoration is added on every call, including rebinds after a refresh.
        daily_recycler.addItemDecoration(new SpacingItemDecoration(1));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LocationData location = locations.dataArray.get(position);
        // Inflated without attaching; the page is added to the container only at the end, after
        // loading has started.
        ViewGroup page = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.weather_data, container, false);
        final ImageView loadingImageView = page.findViewById(R.id.loading_image_view);
        final LinearLayout no_data_layout = page.findViewById(R.id.no_data_layout);
        final ScrollView scrollView = page.findViewById(R.id.weather_content_scroll);

        // Cached before any data arrives, so getPage returns the page even while it still shows
        // the loading view.
        pageViews.put(position, page);
        // A one-element array lets the anonymous listener flip it, so the air-info analytics event
        // fires at most once per page instance.
        final boolean[] scrolledToAir = new boolean[]{false};

        loadingImageView.setVisibility(View.VISIBLE);
        no_data_layout.setVisibility(View.GONE);
        // The loading view's background must be an AnimationDrawable, or this cast fails.
        final AnimationDrawable loadingAnim = (AnimationDrawable) loadingImageView.getBackground();
        loadingAnim.start();
        // Shows the "no data" view if nothing arrives within 10 seconds
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    loadingAnim.stop();
                    loadingImageView.setVisibility(View.GONE);
                    no_data_layout.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {

                }
            }
        };
        // 10000 ms; the response callback removes it once any answer arrives.
        uiHandler.postDelayed(runnable, 10000l);

        // setOnScrollChangeListener needs API 23, so on older devices neither the air-info event
        // nor scrollCallback fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The threshold is the top of the air forecast block less the same 20-unit
                    // offset scrollToSection uses, so jumping to that section reaches it.
                    if (scrollY >= page.findViewById(R.id.dust_forecast).getTop() - (int)WidgetUtils.dipToPxFloat(context, 20)) {
                        if (!scrolledToAir[0]) {
                            WApplication.sendEvent(context, "Weather_Arrive_at_air_info", "Scrolled", null);
                            scrolledToAir[0] = true;
                        }
                    }
                    // The flag is consumed by the first scroll change after scrollToSection, so a
                    // programmatic jump is not reported but later user scrolls are.
                    if (!skipScrollCallback) {
                        scrollCallback.callback(page);
                    } else {
                        skipScrollCallback = false;
                    }
                }
            });
        }
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        loadingImageView.setVisibility(View.VISIBLE);
        // Content stays hidden until bindCurrentWeather makes the scroll view visible.
        scrollView.setVisibility(View.GONE);

        WeatherCallback callback = new WeatherCallback() {
            @Override
            public void callback(WeatherResponse data) {
                // Cancelled before the null check. A null response shows the no-data view at once
                // and stops the loading animation.
                uiHandler.removeCallbacks(runnable);
                if (data == null) {
                    runnable.run();
                    return;
                }
                /* 여기서부터는 데이터 있음. */
                bindCurrentWeather(page, data, position);
                bindHourlyRecycler(page, data);
                bindDailyRecycler(page, data);
                bindAirRecycler(page, data);

                loadingAnim.stop();
                loadingImageView.setVisibility(View.INVISIBLE);
                no_data_layout.setVisibility(View.GONE);

                // Sends the whole position-to-model map, including pages loaded earlier, not just
                // this one.
                dispatchWeatherData();
            }
        };

        // Reuses the same callback and location, so a retry binds into this same page.
        no_data_layout.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingAnim.start();
                loadingImageView.setVisibility(View.VISIBLE);
                no_data_layout.setVisibility(View.GONE);
                weatherService.loadWeather(callback, location, true, 5);
            }
        });
        // Requested before the page is attached; the callback works on the page reference, not on
        // the container.
        weatherService.loadWeather(callback, location, true, 5);
        container.addView(page);
        return page;
    }

    public void bindHourlyRecycler(ViewGroup page, WeatherResponse data) {
        HourlyForecastAdapter adapter = new HourlyForecastAdapter(context, data);
        RecyclerView hourly_recycler = page.findViewById(R.id.hourly_recycler);
        hourly_recycler.setAdapter(adapter);
        hourly_recycler.addItemDecoration(new SpacingItemDecoration(1));
    }

    public void resetScrollPositions() {
        // Every cached page is reset, whatever its position.
        for (ViewGroup page : pageViews.values()) {
            // setScrollY does not touch skipScrollCallback, so on API 23+ each resulting scroll
            // change is passed to scrollCallback.
            if (page != null) {
                ((ScrollView) page.findViewById(R.id.weather_content_scroll)).setScrollY(0);
            }
        }
    }

    /**
     * Scrolls a page's content so the chosen section sits just below the top: 0 is hourly, 1
     * daily, and 2 or any other value the air forecast.
     */
    public final void scrollToSection(final View view, final int scrollPosition) {
        final ScrollView scrollView = view.findViewById(R.id.weather_content_scroll);
        // Posted so it runs after pending layout, when getTop of the target section is valid.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = null;
                switch (scrollPosition) {
                    case 0:
                        layout = view.findViewById(R.id.hourly_forecast);
                        break;
                    case 1:
                        layout = view.findViewById(R.id.daily_forecast);
                        break;
                    case 2:
                    default:
                        layout = view.findViewById(R.id.dust_forecast);
                        break;
                }
                // Set before scrolling so the scroll change this causes is swallowed instead of
                // reaching scrollCallback.
                skipScrollCallback = true;
                int top = layout.getTop();
                // For example, a section top of 1200 with an offset converting to 40 scrolls to
                // 1160, which also meets the listener's air-info threshold.
                scrollView.scrollTo(0, top - (int) WidgetUtils.dipToPxFloat(context, 20));
            }
        });
    }

    public LocationDataArray getLocations() {
        // Returns the adapter's own instance; changes made through it reach the pager only after
        // notifyDataSetChanged.
        return locations;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as gone makes the pager destroy and re-create all pages on
        // notifyDataSetChanged, so each reloads its weather.
        return PagerAdapter.POSITION_NONE;
    }

    public WeatherModel getWeather(int position) {
        // Guards by key, so any cached model for the position is returned.
        if (weatherModels.containsKey(position)) {
            return weatherModels.get(position);
        } else {
            return null;
        }
    }

    public ViewGroup getPage(int position) {
        try {
            // Null when no page has been cached for that position.
            return pageViews.get(position);
        } catch (Exception ignored) {
            return null;
        }
    }

    public void dispatchWeatherData() {
        // Passes the live map rather than a copy, so the receiver sees later updates too.
        dataCallback.callback(weatherModels);
    }

    public void setLocations(LocationDataArray data) {
        // Cleared in place, and the models are dropped so old positions do not map to another
        // list's weather; null or empty input leaves zero pages.
        locations.dataArray.clear();
        weatherModels.clear();
        if (data != null && !data.dataArray.isEmpty()) {
            locations.dataArray.addAll(data.dataArray);
        }
        // Combined with POSITION_NONE, this rebuilds every page and starts a new load for each
        // location.
        notifyDataSetChanged();
    }
}
