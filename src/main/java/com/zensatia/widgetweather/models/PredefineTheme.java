/*
 * Rebuilds the stored home-screen widget set from one of five fixed presets. applyThemeWithReset
 * empties the shared WidgetDataManager store and then runs that preset's builder. Each builder
 * writes a background URI into preferences and adds widgets one at a time through fluent
 * WidgetData chains; the colorful preset instead builds a list through getDefaultWidgetList and
 * adds it in one batch. Every preset creates the same widget types in the same order and differs
 * only in colours, alpha, edges and background, and a news widget is included only when the
 * country code is kor. getThemeScreenshot and getThemeTitleStr map each constant to its preview
 * drawable and title string.
 */
package com.zensatia.widgetweather.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.zensatia.information.info_service.LocationInfoService;
import com.zensatia.information.info_service.NewsPickRepository;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.clocks.ClockData;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;
import com.zensatia.widgetweather.widgets.memo.MemoData;
import com.zensatia.widgetweather.widgets.news.NewsData;
import com.zensatia.widgetweather.widgets.tools.ToolData;

import app.util.WidgetUtils;
import app.settings.AdConfig2;
import app.widget.manager.WidgetDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Each constant selects one preset. DEAULT maps to the colorful resources and builder in all three
 * switches below, and each switch's default branch shares that case.
 */
public enum PredefineTheme {

    /**
     * Reordering these changes ordinal() and the order returned by values().
     */
    DEAULT, DARK, CLEAR, SIMPLE, PASTEL;

    /**
     * Replaces the stored widgets with this preset's set. If the builder throws partway, the
     * exception is printed and swallowed. The store then holds only the widgets added before the
     * failure, possibly none, and the caller sees no error.
     */
    public void applyThemeWithReset(Context context) {

        // This must run before the builder. Builders only add, so without it the previous theme's
        // widgets would stay alongside the new ones.
        WidgetDataManager.getInstance(context).clearAll();

        // Each branch wraps its builder in its own try. A failure such as an out-of-range
        // background index or a failed subtype cast is logged here instead of propagating.
        switch (this) {
            case DARK:
                try {
                    setDarkTheme(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CLEAR:
                try {
                    setClearTheme(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SIMPLE:
                try {
                    setSimpleTheme(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case PASTEL:
                try {
                    setPastelTheme(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // DEAULT and any constant without its own case both fall through to the colorful
            // builder.
            case DEAULT:
            default:
                try {
                    setColorfulTheme(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns the preview drawable for this preset, using the same mapping as applyThemeWithReset.
     * DEAULT and the default branch both yield the colorful screenshot.
     */
    public Drawable getThemeScreenshot(Context context) {
        switch (this) {
            case DARK:
                return context.getResources().getDrawable(R.drawable.screenshot_set_dark);
            case CLEAR:
                return context.getResources().getDrawable(R.drawable.screenshot_set_clear);
            case SIMPLE:
                return context.getResources().getDrawable(R.drawable.screenshot_set_simple);
            case PASTEL:
                return context.getResources().getDrawable(R.drawable.screenshot_set_pastel);
            case DEAULT:
            default:
                return context.getResources().getDrawable(R.drawable.screenshot_set_colorful);
        }
    }


    /**
     * Returns this preset's title from string resources, so the text follows the device locale.
     * DEAULT resolves to the colorful title, matching the screenshot and the builder.
     */
    public String getThemeTitleStr(Context context) {
        switch (this) {
            case DARK:
                return context.getResources().getString(R.string.str_theme_dark);
            case CLEAR:
                return context.getResources().getString(R.string.str_theme_clear);
            case SIMPLE:
                return context.getResources().getString(R.string.str_theme_simple);
            case PASTEL:
                return context.getResources().getString(R.string.str_theme_pastel);
            case DEAULT:
            default:
                return context.getResources().getString(R.string.str_theme_colorful);
        }
    }






    /**
     * Colorful preset. Unlike the other builders, it reuses getDefaultWidgetList and adds the
     * whole result in one addWidgets call. A failure inside one of that method's widget chains is
     * caught there, so the widgets built before it are still added and no exception reaches
     * applyThemeWithReset.
     */
    private void setColorfulTheme(Context context) throws Exception {


        // Stores index 5 of the default background list as a URI string under
        // BACKGROUND_URL_STRING. The cast requires that entry to be a Uri. A list shorter than six
        // entries throws here, before any widget is added, leaving the store empty after the
        // clear.
        WidgetUtils.putPrefString(context, "BACKGROUND_URL_STRING", ((Uri) AdConfig2.getDefaultBackgroundUris(context).get(5)).toString());


        // This is the same singleton that applyThemeWithReset has just cleared.
        WidgetDataManager dataStore = WidgetDataManager.getInstance(context);


        // The country-code and time-zone lookups in getDefaultWidgetList run outside its try
        // block. An exception from either propagates out of here to the catch in
        // applyThemeWithReset.
        List<WidgetData> widgetDataArrayList = getDefaultWidgetList(context);

        dataStore.addWidgets(widgetDataArrayList);
    }

    /**
     * Dark preset: every widget except the gallery gets a black background. Text is white on all
     * but the analog clock. Alpha is 1.0 on the dust, 2x1 temperature and 1x1 battery widgets and
     * 0.5 on most of the rest. Widgets are added one by one, so a failure partway leaves the
     * earlier ones stored.
     */
    private void setDarkTheme(Context context) throws Exception {

        // Reads index 11 of the default background list, so this preset needs at least twelve Uri
        // entries there.
        WidgetUtils.putPrefString(context, "BACKGROUND_URL_STRING", ((Uri) AdConfig2.getDefaultBackgroundUris(context).get(11)).toString());

        WidgetDataManager dataStore = WidgetDataManager.getInstance(context);

        // Resolves the device's current time-zone ID, for example Europe/Paris, to a ClockLocation
        // once. Both clock widgets below reuse this same object.
        ClockLocation currentLocation = LocationInfoService.getTimeZoneDatabase(context)
                .findByTzid(TimeZone.getDefault().getID());

        // Lower-casing first makes the match case-insensitive, so KOR and Kor both pass. The flag
        // is computed once and gates the news widget.
        boolean isSouthKoreaCountryCode = AdConfig2.getCountryCode(context).toLowerCase().equals("kor");


        // The setters return the base type, so a cast to ToolData is needed to reach
        // setMaxDataUsage. The cast holds only if createFrom yields a ToolData for BATTERY_2X1;
        // otherwise a ClassCastException aborts the rest of this preset. The colour and alpha
        // calls follow resetDesignData, so they are the last values written for those properties.
        WidgetData toolWidgetSet = ((ToolData) WidgetData.createFrom(WidgetType.BATTERY_2X1)
                .setDesignId(6)
                .resetDesignData(context)
                .setBackgroundAlpha(0.5f)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF"))
                .setMaxDataUsage(5.0f);
        // addWidget writes to the store immediately, so this widget remains even if a later chain
        // throws.
        dataStore.addWidget(toolWidgetSet);


        // No alpha is set here, so the analog clock keeps the value left by resetDesignData. Both
        // its background and its font are black. Its zone and display name come from
        // currentLocation.
        WidgetData clockWidgetSet = ((ClockData) WidgetData.createFrom(WidgetType.ANALOG_CLOCK_1X1)
                .setDesignId(3)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FF000000"))
                .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);
        dataStore.addWidget(clockWidgetSet);


        // Design 10001 is the 1x1 memo design in every preset. The initial text comes from the
        // init_memo_txt resource, so it is localized. The timestamp is the current time in epoch
        // milliseconds.
        WidgetData memoData = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_1X1)
                .setDesignId(10001)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.5f))
                .setDescription(context.getResources().getString(R.string.init_memo_txt))
                .setLastUpdateDate(System.currentTimeMillis());
        dataStore.addWidget(memoData);


        WidgetData weatherTempWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_1X1)
                .setDesignId(2)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.5f);
        dataStore.addWidget(weatherTempWidgetSet);

        // The gallery widget gets only resetDesignData, with no design ID or colours. It is
        // configured identically in every preset.
        WidgetData galleryWidgetSet = WidgetData.createFrom(WidgetType.GALLERY_1X1)
                .resetDesignData(context);
        dataStore.addWidget(galleryWidgetSet);

        // The news widget is only added for Korea.
        if (isSouthKoreaCountryCode) {
            // The application context is passed here rather than the caller's context. Every
            // available category is selected, so a new news widget starts with all of them.
            List<String> allNewsCategories = NewsPickRepository.getInstance(context.getApplicationContext()).getAllCategories();
            WidgetData newsWidgetSet = ((NewsData) WidgetData.createFrom(WidgetType.NEWS_2X2)
                    .setDesignId(6)
                    .resetDesignData(context)
                    .setBackgroundString("#FF000000")
                    .setFontColorStr("#FFFFFFFF")
                    .setBackgroundAlpha(0.5f))
                    .setSelectedCategoryList(allNewsCategories);
            dataStore.addWidget(newsWidgetSet);
        }

        // This widget, the 2x1 temperature and the 1x1 battery use alpha 1.0, giving a fully
        // opaque black fill behind white text.
        WidgetData weatherDustWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_DUST_2X1)
                .setDesignId(16)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f);
        dataStore.addWidget(weatherDustWidgetSet);

        WidgetData weatherTempWidgetSet2x1 = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_2X1)
                .setDesignId(7)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f);

        dataStore.addWidget(weatherTempWidgetSet2x1);


        // The 2x2 memo starts with the literal text memo rather than a resource string, so this
        // text is not localized.
        WidgetData memoData2x2 = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_2X2)
                .setDesignId(30001)
                .setBackgroundString("#FF000000")
                .resetDesignData(context)
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.5f))
                .setDescription("memo")
                .setLastUpdateDate(System.currentTimeMillis());
        dataStore.addWidget(memoData2x2);

        // The digital clock shares currentLocation with the analog clock, so both start on the
        // same zone.
        WidgetData clockWidgetSet2x1 = ((ClockData) WidgetData.createFrom(WidgetType.DIGITAL_CLOCK_2X1)
                .setDesignId(10)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.5f))
                .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);

        dataStore.addWidget(clockWidgetSet2x1);

        WidgetData tool1x1WidgetSet = WidgetData.createFrom(WidgetType.BATTERY_1X1)
                .setDesignId(3)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f);

        dataStore.addWidget(tool1x1WidgetSet);

    }

    /**
     * Clear preset: most widgets get a white background at alpha 0.3 with white text. Both memos
     * instead have a fully transparent fill (alpha 0.0) with a white edge of weight 4.0. The
     * analog clock is the only widget with black text.
     */
    private void setClearTheme(Context context) throws Exception {

        // Reads index 12, the highest index any preset reads, so the default background list must
        // hold at least thirteen entries.
        WidgetUtils.putPrefString(context, "BACKGROUND_URL_STRING", ((Uri) AdConfig2.getDefaultBackgroundUris(context).get(12)).toString());


        WidgetDataManager dataStore = WidgetDataManager.getInstance(context);

        ClockLocation currentLocation = LocationInfoService.getTimeZoneDatabase(context)
                .findByTzid(TimeZone.getDefault().getID());

        // Like every builder, this one reads the country code itself at apply time rather than
        // sharing a cached value.
        boolean isSouthKoreaCountryCode = AdConfig2.getCountryCode(context).toLowerCase().equals("kor");


        WidgetData toolWidgetSet = ((ToolData) WidgetData.createFrom(WidgetType.BATTERY_2X1)
                .setDesignId(6)
                .resetDesignData(context)
                .setBackgroundAlpha(0.3f)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FFFFFFFF"))
                .setMaxDataUsage(5.0f);
        dataStore.addWidget(toolWidgetSet);


        WidgetData clockWidgetSet = ((ClockData) WidgetData.createFrom(WidgetType.ANALOG_CLOCK_1X1)
                .setDesignId(3)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FF000000")
                .setBackgroundAlpha(0.3f))
                .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);
        dataStore.addWidget(clockWidgetSet);


        // setEdgeWeight and setEdgeColorStr are called inside the parentheses, before the MemoData
        // cast, so they are base WidgetData setters. Alpha 0.0 leaves the background fill fully
        // transparent.
        WidgetData memoData = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_1X1)
                .setDesignId(10001)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.0f)
                .setEdgeWeight(4.0f)
                .setEdgeColorStr("#FFFFFFFF"))
                .setDescription(context.getResources().getString(R.string.init_memo_txt))
                .setLastUpdateDate(System.currentTimeMillis());
        dataStore.addWidget(memoData);


        WidgetData weatherTempWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_1X1)
                .setDesignId(2)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.3f);
        dataStore.addWidget(weatherTempWidgetSet);

        WidgetData galleryWidgetSet = WidgetData.createFrom(WidgetType.GALLERY_1X1)
                .resetDesignData(context);
        dataStore.addWidget(galleryWidgetSet);

        // Same kor gate as the other presets. When the news widget is added, it sits sixth in
        // store order, between the gallery and the dust widgets.
        if (isSouthKoreaCountryCode) {
            List<String> allNewsCategories = NewsPickRepository.getInstance(context.getApplicationContext()).getAllCategories();
            WidgetData newsWidgetSet = ((NewsData) WidgetData.createFrom(WidgetType.NEWS_2X2)
                    .setDesignId(6)
                    .resetDesignData(context)
                    .setBackgroundString("#FFFFFFFF")
                    .setFontColorStr("#FFFFFFFF")
                    .setBackgroundAlpha(0.3f))
                    .setSelectedCategoryList(allNewsCategories);
            dataStore.addWidget(newsWidgetSet);
        }

        WidgetData weatherDustWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_DUST_2X1)
                .setDesignId(16)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.3f);

        dataStore.addWidget(weatherDustWidgetSet);


        WidgetData weatherTempWidgetSet2x1 = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_2X1)
                .setDesignId(7)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.3f);
        dataStore.addWidget(weatherTempWidgetSet2x1);


        // Edge colour and weight are set in the opposite order to the 1x1 memo. Both memos end
        // with a white edge of weight 4.0.
        WidgetData memoData2x2 = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_2X2)
                .setDesignId(30001)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.0f)
                .setEdgeColorStr("#FFFFFFFF")
                .setEdgeWeight(4.0f))
                .setDescription("memo")
                .setLastUpdateDate(System.currentTimeMillis());
        dataStore.addWidget(memoData2x2);

        WidgetData clockWidgetSet2x1 = ((ClockData) WidgetData.createFrom(WidgetType.DIGITAL_CLOCK_2X1)
                .setDesignId(10)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.3f))
                .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);
        dataStore.addWidget(clockWidgetSet2x1);

        WidgetData tool1x1WidgetSet = WidgetData.createFrom(WidgetType.BATTERY_1X1)
                .setDesignId(3)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(0.3f);
        dataStore.addWidget(tool1x1WidgetSet);

    }


    /**
     * Simple preset: the wallpaper is a bundled white drawable rather than an entry of the default
     * background list. Widgets get black backgrounds, with alpha 1.0 wherever alpha is set, and
     * mostly white text. The two memos are transparent with black text and a black 4.0 edge, and
     * the analog clock also has black text.
     */
    private void setSimpleTheme(Context context) throws Exception {

        // getResourceUri turns the drawable ID into a URI. This keeps the BACKGROUND_URL_STRING
        // preference holding a URI string in every preset.
        WidgetUtils.putPrefString(context, "BACKGROUND_URL_STRING", WidgetUtils.getResourceUri(context, R.drawable.bg_color_white)
                .toString());

        WidgetDataManager dataStore = WidgetDataManager.getInstance(context);

        ClockLocation currentLocation = LocationInfoService.getTimeZoneDatabase(context)
                .findByTzid(TimeZone.getDefault().getID());

        boolean isSouthKoreaCountryCode = AdConfig2.getCountryCode(context).toLowerCase().equals("kor");


        // No alpha is set on this 2x1 battery, so it keeps whatever resetDesignData left.
        WidgetData toolWidgetSet = ((ToolData) WidgetData.createFrom(WidgetType.BATTERY_2X1)
                .setDesignId(6)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF"))
                .setMaxDataUsage(5.0f);
        dataStore.addWidget(toolWidgetSet);


        WidgetData clockWidgetSet = ((ClockData) WidgetData.createFrom(WidgetType.ANALOG_CLOCK_1X1)
                .setDesignId(3)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FF000000")
                .setBackgroundAlpha(1.0f))
                .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);
        dataStore.addWidget(clockWidgetSet);


        WidgetData memoData = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_1X1)
                .setDesignId(10001)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FF000000")
                .setBackgroundAlpha(0.0f)
                .setEdgeColorStr("#FF000000")
                .setEdgeWeight(4.0f))
                .setDescription(context.getResources().getString(R.string.init_memo_txt))
                .setLastUpdateDate(System.currentTimeMillis());
        dataStore.addWidget(memoData);


        WidgetData weatherTempWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_1X1)
                .setDesignId(2)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f);
        dataStore.addWidget(weatherTempWidgetSet);

        WidgetData galleryWidgetSet = WidgetData.createFrom(WidgetType.GALLERY_1X1)
                .resetDesignData(context);
        dataStore.addWidget(galleryWidgetSet);

        if (isSouthKoreaCountryCode) {
            List<String> allNewsCategories = NewsPickRepository.getInstance(context.getApplicationContext()).getAllCategories();
            WidgetData newsWidgetSet = ((NewsData) WidgetData.createFrom(WidgetType.NEWS_2X2)
                    .setDesignId(6)
                    .resetDesignData(context)
                    .setBackgroundString("#FF000000")
                    .setFontColorStr("#FFFFFFFF")
                    .setBackgroundAlpha(1.0f))
                    .setSelectedCategoryList(allNewsCategories);
            dataStore.addWidget(newsWidgetSet);
        }

        WidgetData weatherDustWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_DUST_2X1)
                .setDesignId(16)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f);


        dataStore.addWidget(weatherDustWidgetSet);


        WidgetData weatherTempWidgetSet2x1 = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_2X1)
                .setDesignId(7)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f);
        dataStore.addWidget(weatherTempWidgetSet2x1);


        WidgetData memoData2x2 = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_2X2)
                .setDesignId(30001)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FF000000")
                .setBackgroundAlpha(0.0f)
                .setEdgeColorStr("#FF000000")
                .setEdgeWeight(4.0f))
                .setDescription("memo")
                .setLastUpdateDate(System.currentTimeMillis());
        dataStore.addWidget(memoData2x2);

        WidgetData clockWidgetSet2x1 = ((ClockData) WidgetData.createFrom(WidgetType.DIGITAL_CLOCK_2X1)
                .setDesignId(10)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f))
                .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);
        dataStore.addWidget(clockWidgetSet2x1);

        WidgetData tool1x1WidgetSet = WidgetData.createFrom(WidgetType.BATTERY_1X1)
                .setDesignId(3)
                .resetDesignData(context)
                .setBackgroundString("#FF000000")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f);
        dataStore.addWidget(tool1x1WidgetSet);

    }

    /**
     * Pastel preset: backgrounds mix white, individual hex colours and the named values PAT7 and
     * PAT3. Every alpha that is set is 1.0. Text is white on the two temperature widgets, the news
     * widget and the digital clock, and black on the other widgets that set a font colour.
     */
    private void setPastelTheme(Context context) throws Exception {

        // Reads index 6 of the default background list, one past the colorful preset's index 5.
        WidgetUtils.putPrefString(context, "BACKGROUND_URL_STRING", ((Uri) AdConfig2.getDefaultBackgroundUris(context).get(6)).toString());

        WidgetDataManager dataStore = WidgetDataManager.getInstance(context);


        ClockLocation currentLocation = LocationInfoService.getTimeZoneDatabase(context)
                .findByTzid(TimeZone.getDefault().getID());

        boolean isSouthKoreaCountryCode = AdConfig2.getCountryCode(context).toLowerCase().equals("kor");


        WidgetData toolWidgetSet = ((ToolData) WidgetData.createFrom(WidgetType.BATTERY_2X1)
                .setDesignId(6)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FF000000"))
                .setMaxDataUsage(5.0f);
        dataStore.addWidget(toolWidgetSet);


        // Colour strings are #AARRGGBB, so the leading FF byte makes this fill colour itself
        // opaque, and background alpha 1.0 is applied on top.
        WidgetData clockWidgetSet = ((ClockData) WidgetData.createFrom(WidgetType.ANALOG_CLOCK_1X1)
                .setDesignId(3)
                .resetDesignData(context)
                .setBackgroundString("#FFFF8282")
                .setFontColorStr("#FF000000")
                .setBackgroundAlpha(1.0f))
                .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);
        dataStore.addWidget(clockWidgetSet);


        // setBackgroundString also accepts a non-hex value here, so backgrounds are not limited to
        // #AARRGGBB strings.
        WidgetData memoData = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_1X1)
                .setDesignId(10001)
                .resetDesignData(context)
                .setBackgroundString("PAT7")
                .setFontColorStr("#FF000000")
                .setBackgroundAlpha(1.0f))
                .setDescription(context.getResources().getString(R.string.init_memo_txt))
                .setLastUpdateDate(System.currentTimeMillis());
        dataStore.addWidget(memoData);


        WidgetData weatherTempWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_1X1)
                .setDesignId(2)
                .resetDesignData(context)
                .setBackgroundString("#FFF0A35E")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f);
        dataStore.addWidget(weatherTempWidgetSet);

        WidgetData galleryWidgetSet = WidgetData.createFrom(WidgetType.GALLERY_1X1)
                .resetDesignData(context);
        dataStore.addWidget(galleryWidgetSet);

        if (isSouthKoreaCountryCode) {
            List<String> allNewsCategories = NewsPickRepository.getInstance(context.getApplicationContext()).getAllCategories();
            WidgetData newsWidgetSet = ((NewsData) WidgetData.createFrom(WidgetType.NEWS_2X2)
                    .setDesignId(6)
                    .resetDesignData(context)
                    .setBackgroundString("#FFA9B5D8")
                    .setFontColorStr("#FFFFFFFF")
                    .setBackgroundAlpha(1.0f))
                    .setSelectedCategoryList(allNewsCategories);
            dataStore.addWidget(newsWidgetSet);
        }

        WidgetData weatherDustWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_DUST_2X1)
                .setDesignId(16)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FF000000")
                .setBackgroundAlpha(1.0f);


        dataStore.addWidget(weatherDustWidgetSet);


        WidgetData weatherTempWidgetSet2x1 = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_2X1)
                .setDesignId(7)
                .resetDesignData(context)
                .setBackgroundString("#FFD796B9")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f);
        dataStore.addWidget(weatherTempWidgetSet2x1);


        // The 2x2 memo uses PAT3 where the 1x1 memo uses PAT7, with the same black text.
        WidgetData memoData2x2 = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_2X2)
                .setDesignId(30001)
                .resetDesignData(context)
                .setBackgroundString("PAT3")
                .setFontColorStr("#FF000000")
                .setBackgroundAlpha(1.0f))
                .setDescription("memo")
                .setLastUpdateDate(System.currentTimeMillis());
        dataStore.addWidget(memoData2x2);

        WidgetData clockWidgetSet2x1 = ((ClockData) WidgetData.createFrom(WidgetType.DIGITAL_CLOCK_2X1)
                .setDesignId(10)
                .resetDesignData(context)
                .setBackgroundString("#FF96CBDF")
                .setFontColorStr("#FFFFFFFF")
                .setBackgroundAlpha(1.0f))
                .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);
        dataStore.addWidget(clockWidgetSet2x1);

        WidgetData tool1x1WidgetSet = WidgetData.createFrom(WidgetType.BATTERY_1X1)
                .setDesignId(3)
                .resetDesignData(context)
                .setBackgroundString("#FFFFFFFF")
                .setFontColorStr("#FF000000")
                .setBackgroundAlpha(1.0f);
        dataStore.addWidget(tool1x1WidgetSet);

    }


    /**
     * Builds the default widget list used by the colorful preset without storing it. Being static,
     * it needs no constant to be called. Most widgets keep the colours that resetDesignData gives
     * their design; only the two batteries and the news widget receive explicit colours.
     */
    public static List<WidgetData> getDefaultWidgetList(Context context) {
        // A new list is created on each call, so a caller can modify it without affecting later
        // calls.
        List<WidgetData> dataList = new ArrayList<>();

        // The time-zone and country lookups sit outside the try. An exception from either
        // propagates to the caller instead of producing a partial list.
        ClockLocation currentLocation = LocationInfoService.getTimeZoneDatabase(context)
                .findByTzid(TimeZone.getDefault().getID());

        boolean isSouthKoreaCountryCode = AdConfig2.getCountryCode(context).toLowerCase().equals("kor");


        // Any exception from a chain below stops the build at that point. The catch prints it and
        // the widgets added so far are still returned. For example, a failure in the 1x1 memo
        // chain returns just the 2x1 battery and the analog clock.
        try {
            WidgetData toolWidgetSet = ((ToolData) WidgetData.createFrom(WidgetType.BATTERY_2X1)
                    .setDesignId(6)
                    .resetDesignData(context)
                    .setBackgroundString("#FFFFFFFF")
                    .setFontColorStr("#FF000000"))
                    .setMaxDataUsage(5.0f);
            dataList.add(toolWidgetSet);


            WidgetData clockWidgetSet = ((ClockData) WidgetData.createFrom(WidgetType.ANALOG_CLOCK_1X1)
                    .setDesignId(3)
                    .resetDesignData(context))
                    .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);
            dataList.add(clockWidgetSet);


            WidgetData memoData = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_1X1)
                    .setDesignId(10001)
                    .resetDesignData(context))
                    .setDescription(context.getResources().getString(R.string.init_memo_txt))
                    .setLastUpdateDate(System.currentTimeMillis());

            dataList.add(memoData);


            WidgetData weatherTempWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_1X1)
                    .setDesignId(2)
                    .resetDesignData(context);
            dataList.add(weatherTempWidgetSet);

            WidgetData galleryWidgetSet = WidgetData.createFrom(WidgetType.GALLERY_1X1)
                    .resetDesignData(context);
            dataList.add(galleryWidgetSet);

            // With the kor flag the list holds eleven widgets, otherwise ten, and the news widget
            // is sixth when present.
            if (isSouthKoreaCountryCode) {
                List<String> selectedNewsCategories = NewsPickRepository.getInstance(context.getApplicationContext()).getAllCategories();
                // The news widget here gets a white background at alpha 0.5 with black text,
                // unlike the widgets around it, which keep their design colours.
                WidgetData newsWidgetSet = ((NewsData) WidgetData.createFrom(WidgetType.NEWS_2X2)
                        .setDesignId(6)
                        .resetDesignData(context)
                        .setBackgroundString("#FFFFFFFF")
                        .setFontColorStr("#FF000000")
                        .setBackgroundAlpha(0.5f))
                        .setSelectedCategoryList(selectedNewsCategories);
                dataList.add(newsWidgetSet);
            }

            WidgetData weatherDustWidgetSet = WidgetData.createFrom(WidgetType.WEATHER_DUST_2X1)
                    .setDesignId(16)
                    .resetDesignData(context);
            dataList.add(weatherDustWidgetSet);

            WidgetData weatherTempWidgetSet2x1 = WidgetData.createFrom(WidgetType.WEATHER_TEMPERATURE_2X1)
                    .setDesignId(7)
                    .resetDesignData(context);

            dataList.add(weatherTempWidgetSet2x1);


            WidgetData memoData2x2 = ((MemoData) WidgetData.createFrom(WidgetType.MEMO_2X2)
                    .setDesignId(30001)
                    .resetDesignData(context))
                    .setDescription("memo")
                    .setLastUpdateDate(System.currentTimeMillis());

            dataList.add(memoData2x2);

            WidgetData clockWidgetSet2x1 = ((ClockData) WidgetData.createFrom(WidgetType.DIGITAL_CLOCK_2X1)
                    .setDesignId(10)
                    .resetDesignData(context))
                    .setTimeZoneAndLocationDisplayNameAtFirst(context, currentLocation);

            dataList.add(clockWidgetSet2x1);

            // Background and font are both white here, at alpha 0.5.
            WidgetData tool1x1WidgetSet = WidgetData.createFrom(WidgetType.BATTERY_1X1)
                    .setDesignId(3)
                    .resetDesignData(context)
                    .setBackgroundString("#FFFFFFFF")
                    .setFontColorStr("#FFFFFFFF")
                    .setBackgroundAlpha(0.5f);

            dataList.add(tool1x1WidgetSet);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is returned even after a caught failure and is never null. A list shorter than
        // ten widgets means a chain threw.
        return dataList;
    }
}
