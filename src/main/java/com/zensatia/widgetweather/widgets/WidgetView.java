/*
 * Provides the abstract base view shared by every widget card, plus a static factory that picks
 * the concrete subclass from a WidgetType and the design id stored in its WidgetData. The
 * constructor inflates a common frame, places the subclass layout inside it, applies the saved
 * background, and then posts the subclass hooks findViews, initViews and, for temporary demo
 * widgets, setDemoData, so they run only after construction has finished. Edit state is kept in
 * WidgetData and shown through the delete and warning buttons. State shared across all instances
 * lives in static fields: the one dialog currently shown, the lock-screen flag and the edit-mode
 * listener.
 */
package com.zensatia.widgetweather.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.OptionListAdapter;
import com.zensatia.widgetweather.dialogs.WidgetAddDialog;
import com.zensatia.widgetweather.dialogs.DecorateWidgetDialog;
import com.zensatia.widgetweather.dialogs.WidgetDeleteDialog;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.services.LockerViewService;
import com.zensatia.widgetweather.views.BorderView;
import com.zensatia.widgetweather.widgets.clocks.AnalogClockView_Id11;
import com.zensatia.widgetweather.widgets.clocks.AnalogClockView_Id12;
import com.zensatia.widgetweather.widgets.clocks.AnalogClockView_Id3;
import com.zensatia.widgetweather.widgets.clocks.AnalogClockView_Id4;
import com.zensatia.widgetweather.widgets.clocks.AnalogClockView_Id6;
import com.zensatia.widgetweather.widgets.clocks.AnalogClockView_Id7;
import com.zensatia.widgetweather.widgets.clocks.AnalogClockView_Id8;
import com.zensatia.widgetweather.widgets.clocks.AnalogClockView_Id9;
import com.zensatia.widgetweather.widgets.clocks.DigitalClock2by1View_Id10;
import com.zensatia.widgetweather.widgets.clocks.OvalDigitalClock1by1View_Id2;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock1by1View_Id1;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock1by1View_Id13;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock1by1View_Id14;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock1by1View_Id15;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock1by1View_Id19;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock1by1View_Id20;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock1by1View_Id5;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock2by1View_Id16;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock2by1View_Id17;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock2by1View_Id18;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock2by1View_Id21;
import com.zensatia.widgetweather.widgets.clocks.RectDigitalClock2by1View_Id22;
import com.zensatia.widgetweather.widgets.galleries.Gallery1by1View;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;
import com.zensatia.widgetweather.widgets.media.Media1x1View_Id1;
import com.zensatia.widgetweather.widgets.media.Media1x1View_Id2;
import com.zensatia.widgetweather.widgets.media.Media1x1View_Id3;
import com.zensatia.widgetweather.widgets.media.Media1x1View_Id4;
import com.zensatia.widgetweather.widgets.media.Media1x1View_Id5;
import com.zensatia.widgetweather.widgets.memo.MemoView;
import com.zensatia.widgetweather.widgets.news.FourNews2by2ViewId6;
import com.zensatia.widgetweather.widgets.news.NewsAndImg2by1View;
import com.zensatia.widgetweather.widgets.news.NewsView;
import com.zensatia.widgetweather.widgets.news.ThreeNews2by2ViewId5;
import com.zensatia.widgetweather.widgets.news.TwoNews2by2ViewId4;
import com.zensatia.widgetweather.widgets.tools.BatteryDataUsageView_Id4;
import com.zensatia.widgetweather.widgets.tools.BatteryDataUsageView_Id5;
import com.zensatia.widgetweather.widgets.tools.BatteryView_Id2;
import com.zensatia.widgetweather.widgets.tools.BatteryView_Id3;
import com.zensatia.widgetweather.widgets.tools.CovidView;
import com.zensatia.widgetweather.widgets.tools.DataUsageView_Id1;
import com.zensatia.widgetweather.widgets.tools.UtilsAndUsageView_Id6;
import com.zensatia.widgetweather.widgets.weathers.Dust1by1View_Id11;
import com.zensatia.widgetweather.widgets.weathers.Dust1by1View_Id12;
import com.zensatia.widgetweather.widgets.weathers.Dust1by1View_Id13;
import com.zensatia.widgetweather.widgets.weathers.Dust1by1View_Id14;
import com.zensatia.widgetweather.widgets.weathers.Dust1by1View_Id15;
import com.zensatia.widgetweather.widgets.weathers.Dust2by1View_Id16;
import com.zensatia.widgetweather.widgets.weathers.DustTimeTable2by1View_Id17;
import com.zensatia.widgetweather.widgets.weathers.Temperature1by1View_Id1;
import com.zensatia.widgetweather.widgets.weathers.Temperature1by1View_Id2;
import com.zensatia.widgetweather.widgets.weathers.Temperature1by1View_Id4;
import com.zensatia.widgetweather.widgets.weathers.TemperatureAndDust1by1View_Id3;
import com.zensatia.widgetweather.widgets.weathers.TemperatureAndDust2by1View_Id5;
import com.zensatia.widgetweather.widgets.weathers.TemperatureTimeTable2by1View_Id6;
import com.zensatia.widgetweather.widgets.weathers.TemperatureTimeTable2by1View_Id7;
import com.zensatia.widgetweather.widgets.weathers.TemperatureTimeTable2by1View_Id8;
import com.zensatia.widgetweather.widgets.weathers.TemperatureTimeTable2by2View_Id10;
import com.zensatia.widgetweather.widgets.weathers.TemperatureTimeTable2by2View_Id9;

import app.util.GlideProvider;
import app.util.WidgetUtils;
import app.dialog.DialogManager;
import app.storage.WidgetDbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public abstract class WidgetView extends FrameLayout implements OptionListAdapter.OnOptionItemClickListener, View.OnLongClickListener {
    /**
     * Shared by every widget instance; setEditState notifies it whenever it is called with
     * needEvent true, including during each widget's deferred initialisation.
     */
    protected static OnChangedEditModeListener mOnChangedEditModeListener;
    /**
     * Holds at most one dialog for all widgets together; each dialog-opening method dismisses the
     * previous one before storing the new one here.
     */
    public static Dialog mShownDialog;
    /**
     * When true, setEditState forces edit mode off unless the caller passes
     * isForceWidgetEditState.
     */
    protected static boolean mLockScreenMode;
    protected int mRadius;
    /**
     * A value of -1 means no forced size, so onAttachedToWindow computes the size from the
     * widget's occupancy instead; setWidgetWidth and setWidgetHeight overwrite these.
     */
    protected int mForceWidth = -1;
    protected int mForceHeight = -1;
    /**
     * mWidgetVg is this view itself. mWidgetArea is the container inside parent_widget that
     * receives the subclass layout.
     */
    private ViewGroup mWidgetVg;
    private ViewGroup mWidgetArea;
    // 배경
    protected CardView mBgCardView;
    protected ImageView mBgV;
    protected ImageView mBtnDelete;
    protected ImageView mBtnWarning;
    protected Context mContext;
    /**
     * Tracks whether a shake animation was started, so startShaking can clear the running one
     * before starting another.
     */
    private boolean mIsAnimate = false;
    private static long BACKGROUND_INIT_TERM = 2000;
    /**
     * Set to the current time at the start of each initBackground call.
     */
    private long mLastBackgroundUpdateTS = 0l;
    /**
     * While true, taps on a non-temporary widget are swallowed by its click listener; setSensor
     * toggles it.
     */
    protected boolean mSensorEnabled = false;
    /**
     * Becomes true inside the posted initialisation runnable, right after findViews has run.
     */
    protected boolean mInitialized = false;
    private boolean mResizeViewFlag;
    private LongClickListener mLongClickListener;
    /**
     * The drawable last put into mBgV by the image paths of initBackground. Comparing against it
     * lets repeated background updates skip reloading the same image; the colour and pattern paths
     * reset it to null.
     */
    private Drawable mLastBackgroundImage;
    protected WidgetBackground mWidgetBackground;
    // view listener
    private OnClickListener mClickListener;
    protected WidgetData mWidget;
    private BorderView mBorder;
    /**
     * Receives the final edit state after any lock-screen override has been applied.
     */
    public interface OnChangedEditModeListener {
        void onChangedEditMode(boolean editState);
    }

    /**
     * alreadyEditState tells the receiver whether the widget was already in edit mode before this
     * press; onLongClick switches it on only when it was not.
     */
    public interface LongClickListener {
        void onLongClick(View view, boolean alreadyEditState);
    }

    /**
     * Passing null data makes the main factory build default WidgetData for the type.
     */
    public static WidgetView create(Context context, WidgetType type) {
        return create(context, type, null);
    }
    
    public static WidgetView create(Context context, WidgetData data) {
        return create(context, data.getWidgetType(), data);
    }

    /**
     * Builds one demo view for each design id of the type, with no exclusion set.
     */
    public static List<WidgetView> createSameTypeDemoList(Context context, WidgetType wt) {
        return createSameTypeDemoList(context, wt, null);
    }

    /**
     * Design ids already in existingDesignMap are skipped, and each id that gets a view is added
     * to the set, so the caller's set is changed. For example, designs [1, 2, 3] with set {2}
     * produce views for 1 and 3 and leave the set as {1, 2, 3}.
     */
    public static List<WidgetView> createSameTypeDemoList(Context context, WidgetType wt, TreeSet<Integer> existingDesignMap) {
        List<WidgetView> widgetViewList = new ArrayList<>();
        List<Integer> designIds = wt.getDesignIdList();
        for (int designId : designIds) {
            if (existingDesignMap != null && existingDesignMap.contains(designId)) {
                continue;
            }
            WidgetData widgetData = null;
            try {
                widgetData = WidgetData.createFrom(wt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            widgetData.setDesignId(designId);
            // Passing the type explicitly, together with data that carries this design id, makes
            // the factory choose the subclass for that design.
            WidgetView view = WidgetView.create(context, wt, widgetData);
            widgetViewList.add(view);
            // Adding the id here also skips later duplicates of the same id within this loop, and
            // in any further call that shares the set.
            if (existingDesignMap != null) {
                existingDesignMap.add(designId);
            }
        }
        return widgetViewList;
    }

    /**
     * 해당 위젯의 디자인 데이터를 따르는 view 인스턴스를 생성한다.
     */
    public static WidgetView create(Context context, WidgetType type, WidgetData data) {
        // Dispatches first on the widget type and then on the design id. The chosen subclass
        // constructor receives the same data, so the view and its WidgetData stay paired.
        WidgetView view = null;

        // Missing data is built from the type; a failure is only printed, so the calls that follow
        // rely on createFrom succeeding.
        if (data == null) {
            try {
                data = WidgetData.createFrom(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A design id of -1 means none was chosen, so the type's first listed design is used. With
        // an empty design list the id stays -1 and falls to each group's default case.
        if (data.getDesignId() == -1 && type.getDesignIdList().size() > 0) {
            data.setDesignId(type.getDesignIdList().get(0));
        }

        int designId = data.getDesignId();

        switch (type) {
            case GALLERY_1X1:
                view = new Gallery1by1View(context, data);
                break;
            case MEDIA_1X1:
                switch (designId) {
                    case 1:
                        view =  new Media1x1View_Id1(context, data);
                        break;
                    case 2:
                        view =  new Media1x1View_Id2(context, data);
                        break;
                    default:
                        view =  new Media1x1View_Id3(context, data);
                        break;
                }
                break;
            case MEDIA_2X1:
                switch (designId) {
                    case 4:
                        view = new Media1x1View_Id4(context, data);
                        break;
                    default:
                        view = new Media1x1View_Id5(context, data);
                        break;
                }
                break;
            // All weather types share one design-id space, so the design id alone picks the
            // layout. Any id outside 1 to 17 falls back to Temperature1by1View_Id2.
            case WEATHER_TEMPERATURE_1X1:
            case WEATHER_DUST_1X1:
            case WEATHER_TEMPERATURE_2X1:
            case WEATHER_DUST_2X1:
            case WEATHER_TEMPERATURE_2X2:
            case WEATHER_TIME_TABLE_TEMPERATURE_2X1:
            case WEATHER_TIME_TABLE_TEMPERATURE_2X2:
            case WEATHER_TIME_TABLE_DUST_2X1:
                switch (designId) {
                    case 1:
                        view = new Temperature1by1View_Id1(context, data);
                        break;
                    case 2:
                        view = new Temperature1by1View_Id2(context, data);
                        break;
                    case 3:
                        view = new TemperatureAndDust1by1View_Id3(context, data);
                        break;
                    case 4:
                        view = new Temperature1by1View_Id4(context, data);
                        break;
                    case 5:
                        view = new TemperatureAndDust2by1View_Id5(context, data);
                        break;
                    case 6:
                        view = new TemperatureTimeTable2by1View_Id6(context, data);
                        break;
                    case 7:
                        view = new TemperatureTimeTable2by1View_Id7(context, data);
                        break;
                    case 8:
                        view = new TemperatureTimeTable2by1View_Id8(context, data);
                        break;
                    case 9:
                        view = new TemperatureTimeTable2by2View_Id9(context, data);
                        break;
                    case 10:
                        view = new TemperatureTimeTable2by2View_Id10(context, data);
                        break;
                    case 11:
                        view = new Dust1by1View_Id11(context, data);
                        break;
                    case 12:
                        view = new Dust1by1View_Id12(context, data);
                        break;
                    case 13:
                        view = new Dust1by1View_Id13(context, data);
                        break;
                    case 14:
                        view = new Dust1by1View_Id14(context, data);
                        break;
                    case 15:
                        view = new Dust1by1View_Id15(context, data);
                        break;
                    case 16:
                        view = new Dust2by1View_Id16(context, data);
                        break;
                    case 17:
                        view = new DustTimeTable2by1View_Id17(context, data);
                        break;
                    default:
                        view = new Temperature1by1View_Id2(context, data);
                        break;
                }
                break;
            // Design ids 1 and 2 both map to NewsView, as does any unlisted id.
            case NEWS_1X1:
            case NEWS_2X1:
            case NEWS_2X2:
                switch (designId) {
                    case 1:
                        view = new NewsView(context, data); break;
                    case 2:
                        view = new NewsView(context, data); break;
                    case 3:
                        view = new NewsAndImg2by1View(context, data); break;
                    case 4:
                        view = new TwoNews2by2ViewId4(context, data); break;
                    case 5:
                        view = new ThreeNews2by2ViewId5(context, data); break;
                    case 6:
                        view = new FourNews2by2ViewId6(context, data); break;
                    default:
                        view = new NewsView(context, data);
                }
                break;
            // This group has no default case, so a design id outside 1 to 7 leaves view null and
            // the method returns null.
            case BATTERY_1X1:
            case DATA_USAGE_1X1:
            case UTILS_2X1:
            case COVID_QR_1X1:
            case BATTERY_2X1:
            case DATA_USAGE_2X1:
                switch (designId) {
                    case 1:
                        view = new DataUsageView_Id1(context, data);
                        break;
                    case 2:
                        view = new BatteryView_Id2(context, data);
                        break;
                    case 3:
                        view = new BatteryView_Id3(context, data);
                        break;
                    case 4:
                        view = new BatteryDataUsageView_Id4(context, data);
                        break;
                    case 5:
                        view = new BatteryDataUsageView_Id5(context, data);
                        break;
                    case 6:
                        view = new UtilsAndUsageView_Id6(context, data);
                        break;
                    case 7:
                        view = new CovidView(context, data);
                        break;
                };
                break;
            // Every memo size uses the same class, whatever the design id.
            case MEMO_1X1:
            case MEMO_2X1:
            case MEMO_2X2:
                view = new MemoView(context, data);
                break;

            // Only the listed design ids produce a view here; any other id returns null.
            case RECT_DIGITAL_CLOCK_1X1:
                switch (designId) {
                    case 1:
                        view = new RectDigitalClock1by1View_Id1(context, data);
                        break;
                    case 5:
                        view = new RectDigitalClock1by1View_Id5(context, data);
                        break;
                    case 13:
                        view = new RectDigitalClock1by1View_Id13(context, data);
                        break;
                    case 14:
                        view = new RectDigitalClock1by1View_Id14(context, data);
                        break;
                    case 15:
                        view = new RectDigitalClock1by1View_Id15(context, data);
                        break;
                    case 19:
                        view = new RectDigitalClock1by1View_Id19(context, data);
                        break;
                    case 20:
                        view = new RectDigitalClock1by1View_Id20(context, data);
                        break;
                };
                break;
            case OVAL_DIGITAL_CLOCK_1X1:
                view = new OvalDigitalClock1by1View_Id2(context, data);
                break;
            // Unlisted design ids fall back to DigitalClock2by1View_Id10, the same class used for
            // id 10.
            case DIGITAL_CLOCK_2X1:
                switch (designId) {
                    case 10:
                        view = new DigitalClock2by1View_Id10(context, data);
                        break;

                    case 16:
                        view = new RectDigitalClock2by1View_Id16(context, data);
                        break;

                    case 17:
                        view = new RectDigitalClock2by1View_Id17(context, data);
                        break;

                    case 18:
                        view = new RectDigitalClock2by1View_Id18(context, data);
                        break;
                    case 21:
                        view = new RectDigitalClock2by1View_Id21(context, data);
                        break;
                    case 22:
                        view = new RectDigitalClock2by1View_Id22(context, data);
                        break;
                    default:
                        view = new DigitalClock2by1View_Id10(context, data);
                }
                break;
            // Analog clocks have no default case, so only ids 3, 4 and 6 to 9 for 1x1, and 11 and
            // 12 for 2x1, produce a view.
            case ANALOG_CLOCK_1X1:
                switch (designId) {
                    case 3:
                        view = new AnalogClockView_Id3(context, data);
                        break;
                    case 4:
                        view = new AnalogClockView_Id4(context, data);
                        break;
                    case 6:
                        view = new AnalogClockView_Id6(context, data);
                        break;
                    case 7:
                        view = new AnalogClockView_Id7(context, data);
                        break;
                    case 8:
                        view = new AnalogClockView_Id8(context, data);
                        break;
                    case 9:
                        view = new AnalogClockView_Id9(context, data);
                        break;
                }
                break;
            case ANALOG_CLOCK_2X1:
                switch (designId) {
                    case 11:
                        view = new AnalogClockView_Id11(context, data);
                        break;
                    case 12:
                        view = new AnalogClockView_Id12(context, data);
                        break;
                }
                break;

            // UNKNOWN is rejected with an exception, while any other type not listed above returns
            // null.
            case UNKNOWN:
                throw new IllegalStateException("Invalid widget type detected!");
            default:
                break;
        }
        return view;
    }

    /**
     * Static, so it switches lock-screen behaviour for every widget at once. It affects only later
     * setEditState calls; it does not change widgets already in edit mode.
     */
    public static void setLockScreenMode(boolean isLockScreen) {
        mLockScreenMode = isLockScreen;
    }

    public static boolean isLockScreenMode() {
        return mLockScreenMode;
    }

    public static void setOnChangedEditModeListener(OnChangedEditModeListener listeer) {
        mOnChangedEditModeListener = listeer;
    }

    /**
     * Called once from the posted runnable before initViews, so subclasses should look up their
     * child views here. initViews runs again on each updateView call.
     */
    protected abstract void findViews();

    protected abstract void initViews();

    public abstract String getDemoTitle(Context context);

    public abstract String getDemoDescription(Context context);

    /**
     * Runs only for temporary widgets, after initViews, to fill the view with sample content.
     */
    public abstract void setDemoData(Context context);

    /**
     * Called by the subclass constructor before the subclass's own fields are initialised. For
     * that reason the subclass hooks are posted to the handler rather than called here.
     */
    public WidgetView(Context context, final WidgetData widgetData, int layoutResId) {
        super(context);

        mWidget = widgetData;
        // getActivity walks the context wrappers, also caches the Activity in mContext, and
        // returns null when none is found.
        mContext = getActivity();

        // View 영역
        mWidgetVg = this;
        // Inflation order sets the z-order: the frame first, the subclass layout inside its widget
        // area, then the delete and warning overlays appended last so they draw on top.
        LayoutInflater.from(getActivity()).inflate(R.layout.parent_widget, mWidgetVg, true);
        mWidgetArea = mWidgetVg.findViewById(R.id.widget_area);
        LayoutInflater.from(getActivity()).inflate(layoutResId, mWidgetArea, true);
        LayoutInflater.from(getActivity()).inflate(R.layout.widget_delete_view, mWidgetVg, true);
        LayoutInflater.from(getActivity()).inflate(R.layout.widget_warning_view, mWidgetVg, true);

        // Both buttons are then pinned to the top-right corner of the frame.
        mBtnDelete = mWidgetVg.findViewById(R.id.btn_delete);
        mBtnWarning = mWidgetVg.findViewById(R.id.btn_widget_alarm);
        ((FrameLayout.LayoutParams) mBtnDelete.getLayoutParams()).gravity = Gravity.TOP | Gravity.RIGHT;
        ((FrameLayout.LayoutParams) mBtnWarning.getLayoutParams()).gravity = Gravity.TOP | Gravity.RIGHT;
        // Tapping delete replaces any open dialog with a delete confirmation for this widget's
        // data.
        mBtnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null Activity always passes instanceof, so the check also rejects a null
                // result. Finishing activities are skipped, because showing a dialog on one fails.
                if (getActivity() instanceof Activity && !getActivity().isFinishing()) {

                    dismissLastDialog();

                    mShownDialog = new WidgetDeleteDialog(getActivity(), mWidget);
                    mShownDialog.show();
                }
            }
        });

        // bg image
        mBgCardView = findViewById(R.id.vg_card_view);
        mBgV = findViewById(R.id.imgv_background);


        // misc
        if (mWidget.getBackgroundString().contains(mContext.getResources().getString(R.string.bg_type_uri))) {
            // For a URI background, the type and image prefixes are stripped to recover the stored
            // URI. If that file no longer exists, the background reverts to the default for this
            // design id and the change is saved, so the load below does not point at a missing
            // file.
            Uri saveUri = Uri.parse(mWidget.getBackgroundString().replace(mContext.getResources().getString(R.string.bg_type_uri), "").replace(mContext.getResources().getString(R.string.bg_prefix_image), ""));
            if (!WidgetUtils.fileExists(saveUri)) {
                mWidget.setBackgroundString(mWidget.getDefaultSet(mContext).getBackgroundString(mWidget.getDesignId()));
                mWidget.save(mContext);
            }
        }

        // Built from the constructor argument, which is the same object as mWidget, so any reset
        // background above is already included.
        mWidgetBackground = new WidgetBackground(context, widgetData.getBackgroundString(), widgetData.getBackgroundAlpha());
        mRadius = getActivity().getResources().getDimensionPixelSize(R.dimen.widget_common_radius);

        // Applied before the deferred hooks, so the background appears even before the subclass
        // views are initialised.
        initBackground();


        // Below API 21, CardView adds its own padding and elevation, so these calls flatten it to
        // a bare transparent container.
        if (Build.VERSION.SDK_INT < 21) {
            mBgCardView.setPreventCornerOverlap(false);
            mBgCardView.setMaxCardElevation(0);
            mBgCardView.setContentPadding(0, 0, 0, 0);

            mBgCardView.setBackgroundResource(R.color.transparent);
        }


        // 모든 뷰가 만들어 지고 난 다음에 초기화 한다.
        Handler h = new Handler();
        // Posting defers the hooks until the constructor and any subclass constructor have
        // returned, so subclass fields are set when findViews and initViews read them. new
        // Handler() binds to the calling thread's Looper, so construction must happen on a thread
        // that has one.
        h.post(new Runnable() {
            @Override
            public void run() {

                findViews();

                mInitialized = true;

                // Real widgets restore their saved edit state and notify the shared listener;
                // temporary demo widgets skip edit state and receive demo data instead.
                if (!mWidget.isTemporary()) {
                    initViews();

                    if (!mWidget.isEditState()) {
                        setEditState(false, true);
                    } else {
                        setEditState(true, true);
                    }
                } else {
                    initViews();
                    setDemoData(getActivity());
                }
            }
        });

        // view listener
        if (!widgetData.isTemporary()) {
            // Real widgets open the options dialog while in edit mode and call onOpen otherwise.
            // Long-press handling is attached only to them.
            mClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // While the sensor flag is on, taps do nothing.
                    if (isSensorEnabled()) {
                        return;
                    }

                    if (mWidget.isEditState()) {
                        showOptionDialog();
                    } else {
                        onOpen();
                    }
                }
            };
            setOnLongClickListener(this);

        } else {
            // Demo widgets offer an add dialog for their type on any tap.
            mClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    addDialog(getActivity());
                }
            };

        }
        // The chosen listener is stored in mClickListener so getClickListener can return it, and
        // setClickListener can later replace it.
        setOnClickListener(mClickListener);
    }

    /**
     * Syncs mWidgetBackground with the widget's current background string and alpha, then applies
     * one of three paths. Gradients and plain colours become the view background. Patterns become
     * an image drawable. Other images are either set directly for news widgets or loaded through
     * Glide with a dim tint for all other widgets.
     */
    private void initBackground() {
        mLastBackgroundUpdateTS = System.currentTimeMillis();

        Resources res = mContext.getResources();
        String extra = mWidget.getBackgroundString();
        mWidgetBackground.setBackgroundStr(extra);
        mWidgetBackground.setBackgroundAlpha(mWidget.getBackgroundAlpha());

        // Gradient and colour backgrounds clear the image and paint the drawable as the
        // ImageView's background, so no image is left to cover it.
        if (extra.contains(res.getString(R.string.bg_prefix_gradation_color)) ||
                WidgetBackground.getBackgroundType(mContext, extra) == WidgetBackground.BgType.COLOR) {
            mBgV.setImageDrawable(null);
            mLastBackgroundImage = null;
            mBgV.setBackground(mWidgetBackground.getBackgroundDrawable());
        } else {
            // Clearing the view background first keeps an earlier colour from showing behind a
            // pattern or image.
            mBgV.setBackground(null);
            // Pattern scaling depends on the locker service: CENTER_CROP in locker mode, CENTER
            // otherwise.
            if (WidgetBackground.getBackgroundType(mContext, extra) == WidgetBackground.BgType.PATTERN) {
                mLastBackgroundImage = null;
                mBgV.setImageDrawable(mWidgetBackground.getBackgroundDrawable());
                if (LockerViewService.isLockerMode()) {
                    mBgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    mBgV.setScaleType(ImageView.ScaleType.CENTER);
                }
            } else {
                if (mWidget.getWidgetType().getWidgetCategory() == WidgetCategory.NEWS) {

                    // News widgets set the drawable directly without Glide or tint, and only when
                    // it differs from the one last shown.
                    if (mLastBackgroundImage == null || !mLastBackgroundImage.equals(mWidgetBackground.getBackgroundDrawable())) {
                        mBgV.setImageDrawable(mWidgetBackground.getBackgroundDrawable());
                        mLastBackgroundImage = mWidgetBackground.getBackgroundDrawable();
                        if (LockerViewService.isLockerMode()) {
                            mBgV.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            mBgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                } else {
                    // When the image is unchanged, only the alpha is updated, which avoids a fresh
                    // Glide load on each update call.
                    if (mLastBackgroundImage != null && mLastBackgroundImage.equals(mWidgetBackground.getBackgroundDrawable())) {
                        if (mWidgetBackground.getBackgroundAlpha() != mBgV.getAlpha()) {
                            mBgV.setAlpha(mWidgetBackground.getBackgroundAlpha());
                        }
                    } else {
                        // Without storage permission, a URI background is left unloaded and the
                        // method returns early, after the view background has already been
                        // cleared.
                        if (!WidgetUtils.hasStoragePermission(mContext) && extra.toLowerCase().startsWith(res.getString(R.string.bg_type_uri))) {
                            return;
                        }

                        try {
                            // The Glide load is centre-cropped and cached on disk. The listener
                            // tints the result and records it as the last image, and the whole
                            // call is wrapped so that an exception here does not break
                            // construction.
                            GlideProvider.getInstance(mContext).getRequestManager()
                                    .asDrawable()
                                    .load(mWidgetBackground.getBackgroundDrawable())
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .listener(new RequestListener<Drawable>() {

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            e.printStackTrace();

                                            // Returning false lets Glide continue its normal
                                            // failure handling on the target.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                DataSource dataSource, boolean isFirstResource) {
                                            // Recorded only when the load succeeds, so a failed
                                            // load is retried on the next update.
                                            mLastBackgroundImage = mWidgetBackground.getBackgroundDrawable();
                                            int color = mWidgetBackground.getDimColor();
                                            if (resource != null) {
                                                // SRC_ATOP blends the dim colour over the image's
                                                // opaque pixels. API 29 and above use
                                                // BlendModeColorFilter; older versions use the
                                                // PorterDuff overload.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                    resource.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
                                                } else {
                                                    resource.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                                }
                                            }

                                            mBgV.setImageDrawable(resource);
                                            mBgV.setAlpha(mWidgetBackground.getBackgroundAlpha());

                                            // Returning false lets Glide also deliver the resource
                                            // to the mBgV target, on top of the direct set above.
                                            return false;
                                        }
                                    })
                                    .into(mBgV);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases the bitmap held by the background model; callers should not update the background
     * afterwards.
     */
    public void onDestroy() {
        mWidgetBackground.clearBitmap();
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press enters edit mode and notifies the shared edit-mode listener, but only if
        // edit mode was not already on. The per-view listener is told either way.
        boolean alreadyEditState = mWidget.isEditState();
        if (!alreadyEditState) {
            setEditState(true, true);
        }
        if (mLongClickListener != null) {
            mLongClickListener.onLongClick(v, alreadyEditState);
        }

        // Returning false leaves the long press unconsumed, so the framework may still deliver the
        // ordinary click when the finger lifts.
        return false;
    }

    public ImageView getDeleteButton() {
        return mBtnDelete;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public void addView(View child) {

        super.addView(child);
    }
    /**
     * Final so subclasses cannot skip the sizing step. It requires layout params to exist, which
     * holds once the view has been added to a parent.
     */
    @Override
    protected final void onAttachedToWindow() {

        super.onAttachedToWindow();

        ViewGroup.LayoutParams params = getLayoutParams();

        // Only -1 means not forced here, so a forced 0 yields a width of 0, while getWidgetWidth
        // treats 0 as not forced.
        if (mForceWidth == -1) {
            params.width = (int) getWidgetWidth();
        } else {
            params.width = mForceWidth;
        }
        if (mForceHeight == -1) {
            params.height = (int) getWidgetHeight();
        } else {
            params.height = mForceHeight;
        }
        // The border is rebuilt on every attach, so it picks up the current edge settings and
        // radius.
        updateBorder();
    }

    /**
     * Re-runs initBackground, for example after the background string or alpha in mWidget has
     * changed.
     */
    public WidgetView updateBackground() {
        initBackground();
        return this;
    }

    public boolean isDoublePaletteForce() {
        return false;
    }

    /**
     * Removes any previous border, then adds a new one when the edge weight is non-zero and the
     * colour string is non-empty and either equals "#00000000" (ignoring case) or does not start
     * with "#00". For example, "#FF000000" draws a border, while "#00FFFFFF" resets the margins
     * instead.
     */
    public WidgetView updateBorder() {
        // 테두리
        if (mBorder != null) {
            removeView(mBorder);
        }

        String edgeColorStr = mWidget.getEdgeColorStr();
        if (mWidget.getEdgeWeight() != 0 && !WidgetUtils.isEmpty(edgeColorStr)
                && (edgeColorStr.trim().equalsIgnoreCase("#00000000") || !edgeColorStr.trim().startsWith("#00"))) {

            mBorder = new BorderView(getActivity(), edgeColorStr, (int) mWidget.getEdgeWeight(), mRadius);
            // The border is inserted just above the background card or just below the delete
            // button, whichever index is larger. With the card at index 0 and the delete button at
            // 2, both give 1. indexOfChild returns -1 for a view that is not a direct child.
            addView(mBorder, Math.max((indexOfChild(mBgCardView) + 1), (indexOfChild(mBtnDelete) - 1)));
            invalidate();
        } else {
            ((MarginLayoutParams) ((ViewGroup) mBgV.getParent()).getLayoutParams()).setMargins(0, 0,
                    0, 0);
        }

        return this;
    }

    /**
     * These base update hooks do nothing and return this, so calls can be chained; subclasses that
     * support alignment or fonts override them.
     */
    public WidgetView updateAlign() {
        return this;
    }

    public WidgetView updateFontSize() {
        return this;
    }

    public WidgetView updateFontColor() {
        return this;
    }
    public WidgetView updateFontStyle() {
        return this;
    }

    /**
     * Re-runs the subclass initViews to redraw from the current WidgetData.
     */
    public WidgetView updateView() {
        initViews();

        return this;
    }

    /**
     * A forced width above 0 wins. Otherwise a positive x occupancy is converted through
     * WidgetUtils.screenWidthPercent, and otherwise the current measured width is used, which is 0
     * before layout.
     */
    public float getWidgetWidth() {
        if (mForceWidth > 0) {
            return mForceWidth;
        }

        int xOccupancy = mWidget.getXOccupancy();

        if (xOccupancy > 0) {
            return WidgetUtils.screenWidthPercent(getActivity(), xOccupancy);
        } else {
            return getWidth();
        }
    }

    public float getWidgetHeight() {
        if (mForceHeight > 0) {
            return mForceHeight;
        }

        // Uses the same screenWidthPercent helper as the width, so equal x and y occupancies
        // produce equal dimensions.
        int yOccupancy = mWidget.getYOccupancy();
        if (yOccupancy > 0) {
            return WidgetUtils.screenWidthPercent(getActivity(), yOccupancy);
        } else {
            return getHeight();
        }
    }

    public int getEdgeMaxWeightToDp() {
        return 7;
    }

    /**
     * Returns a new mutable list of twelve colour strings on each call. All of them start with
     * "#FF", so each passes the border check in updateBorder.
     */
    public List<String> getEdgeColorList() {
        return new ArrayList<String>(Arrays.asList("#FFFFFFFF",
                "#FF000000",
                "#FFCDCDCD",
                "#FFDBB98D",
                "#FFFFDD75",
                "#FFFFAEAE",
                "#FFF69E37",
                "#FFFF805E",
                "#FFFF7373",
                "#FF2BD1A4",
                "#FF96CBDF",
                "#FFC7AFE3"));
    }

    /**
     * Requires both the stored flag and a visible delete button, so it returns false until
     * applyEditState has run.
     */
    public boolean isEditState() {
        return mWidget.isEditState() && mBtnDelete.getVisibility() == View.VISIBLE;
    }

    public void setEditState(boolean isEdit, boolean needEvent) {
        setEditState(isEdit, needEvent, false);
    }

    /**
     * The listener receives the value after the lock-screen override, so in lock-screen mode a
     * request to enter edit mode is reported as false.
     */
    public void setEditState(boolean isEdit, boolean needEvent, boolean isForceWidgetEditState) {

        if (!isForceWidgetEditState && mLockScreenMode) {
            isEdit = false;
        }

        mWidget.setEditState(isEdit);
        applyEditState();

        if (needEvent && mOnChangedEditModeListener != null) {
            mOnChangedEditModeListener.onChangedEditMode(isEdit);
        }
    }

    /**
     * Only updates the overlay buttons from the stored flag. In edit mode the warning is hidden;
     * otherwise it shows only when the subclass reports that a permission is needed.
     */
    public void applyEditState() {
        if (mWidget.isEditState()) {
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnWarning.setVisibility(View.INVISIBLE);
        } else {
            mBtnDelete.setVisibility(View.GONE);
            mBtnWarning.setVisibility(View.INVISIBLE);

            if (isNeedPermissionRequest()) {
                mBtnWarning.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces both the stored listener and the one attached to the view, including the default
     * set by the constructor.
     */
    public void setClickListener(OnClickListener listener) {
        this.mClickListener = listener;
        setOnClickListener(this.mClickListener);
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setLongClickListener(LongClickListener listener) {
        this.mLongClickListener = listener;
    }

    /**
     * Only stores the flag; it has no effect in this class.
     */
    public WidgetView setResizeViewsFlag(boolean resizeViewFlag) {
        this.mResizeViewFlag = resizeViewFlag;
        return this;
    }

    /**
     * A no-op hook for subclasses.
     */
    public void resizeViews() {
    }

    public WidgetData getWidgetData() {
        return this.mWidget;
    }

    /**
     * Swaps the data reference without refreshing the views; call updateView or updateBackground
     * afterwards to reflect it.
     */
    public void setWidgetData(WidgetData data) {
        this.mWidget = data;
    }

    /**
     * Builds one fully opaque background model for each entry in the widget_background_list string
     * array, in array order.
     */
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> thumbnails = new ArrayList<WidgetBackground>();

        String[] assets = context.getResources().getStringArray(R.array.widget_background_list);
        List<String> assetList = Arrays.asList(assets);
        for (String asset : assetList) {
            thumbnails.add(new WidgetBackground(context, asset, 1f));
        }

        return thumbnails;
    }

    /**
     * Created lazily in case the constructor's instance is missing, using the current data.
     */
    public WidgetBackground getWidgetBackground() {
        if (mWidgetBackground == null) {
            mWidgetBackground = new WidgetBackground(getActivity(), mWidget.getBackgroundString(), mWidget.getBackgroundAlpha());
        }
        return mWidgetBackground;
    }

    /**
     * Uses the passed context rather than getActivity, and does nothing unless it is an Activity
     * that is not finishing.
     */
    protected void addDialog(Context context) {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dismissLastDialog();

                Dialog dialog = new WidgetAddDialog(context, mWidget.getWidgetType());

                dialog.show();
                mShownDialog = dialog;
            }
        }
    }

    /**
     * Any failure while dismissing the old dialog is printed and ignored, so the decoration dialog
     * still opens.
     */
    public void showDecorateDialog() {
        if (getActivity() instanceof Activity) {
            if (!getActivity().isFinishing()) {
                try {
                    dismissLastDialog();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }

                mShownDialog = new DecorateWidgetDialog(getActivity(), mWidget);
                mShownDialog.show();
            }
        }
    }

    /**
     * Despite its class name, this is the options dialog opened by tapping in edit mode. It is
     * also registered with DialogManager, as well as stored in mShownDialog.
     */
    public void showOptionDialog() {
        if (getActivity() instanceof Activity) {
            if (!getActivity().isFinishing()) {
                dismissLastDialog();

                ClockSettingsDialog dialog = new ClockSettingsDialog(getActivity(), mWidget, this);
                DialogManager.getInstance(getActivity()).setDialog(dialog);
                dialog.show();
                mShownDialog = dialog;
            }
        }
    }

    /**
     * Dismisses the shared dialog only when it is showing and the cached mContext Activity is not
     * finishing. It returns true only when a dismissal happened; any exception, including a failed
     * cast, is printed and turns into false.
     */
    public boolean dismissLastDialog() {
        try {
            if (mShownDialog != null && mShownDialog.isShowing()) {
                if (!((Activity) mContext).isFinishing()) {
                    mShownDialog.dismiss();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called when a real widget is tapped outside edit mode. The base class only asks for a
     * permission when the subclass says one is needed.
     */
    public void onOpen() {
        if (isNeedPermissionRequest()) {
            requestPermission();
        }
    }
    /**
     * The base class never needs a permission, so requestPermission is never reached and the
     * warning stays hidden unless a subclass overrides this.
     */
    public boolean isNeedPermissionRequest() {
        return false;
    }
    public void requestPermission() {
    }

    @Override
    public void onOptionItemClicked(int id, String title) {
        // Menu items are matched by title text, ignoring case, against the decoration string; any
        // other title does nothing.
        if (title.equalsIgnoreCase(getActivity().getResources().getString(R.string.str_decoration))) {
            showDecorateDialog();
        }
    }


    /**
     * Persists the new user order for this widget's row; it returns true when at least one row was
     * updated.
     */
    public boolean onPositionChanged(int modifiedIndex) {
        return WidgetDbManager.getInstance(getActivity()).getWidgetDao().updateUserOrder(mWidget.getRowId(), modifiedIndex) > 0;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found and caches it in mContext, which
     * dismissLastDialog later casts. It returns null if the chain ends without an Activity.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                mContext = context;
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The decoration options this widget offers; subclasses add theirs to the returned list.
     */
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<WidgetConfig>();
    }

    public void onConfigurationChanged() {
    }

    public void onPause() {

    }

    /**
     * Re-applying the edit state lets the warning disappear once a permission has been granted
     * while the screen was paused.
     */
    public void onResume() {
        applyEditState();
    }

    public ViewGroup getWidgetViewGroup() {
        return mWidgetVg;
    }

    public int getRadius() {
        return mRadius;
    }

    /**
     * Updates the card corners immediately, but an existing border keeps its old radius until
     * updateBorder runs again.
     */
    public WidgetView setRadius(int radius) {
        mBgCardView.setRadius(radius);
        mRadius = radius;
        return this;
    }

    public WidgetType getWidgetType() {
        return mWidget.getWidgetType();
    }

    /**
     * Read when the view is attached and by getWidgetWidth, so changing it after attachment does
     * not resize the view until it is attached again or re-laid out.
     */
    public WidgetView setWidgetWidth(int width) {
        mForceWidth = width;
        return this;
    }

    public WidgetView setWidgetHeight(int height) {
        mForceHeight = height;
        return this;
    }

    public boolean isSensorEnabled() {
        return mSensorEnabled;
    }

    /**
     * Enabling this makes taps on a real widget do nothing; see the click listener built in the
     * constructor.
     */
    public void setSensor(boolean enable) {
        this.mSensorEnabled = enable;
    }

    /**
     * A single entry point that starts or stops the shake animation, depending on show.
     */
    public void shakeView(boolean show, Animation anim) {
        if (show) {
            startShaking(anim);
        } else {
            stopShaking();
        }
    }

    /**
     * Clears a shake that is already running before starting the new one, so animations do not
     * stack.
     */
    public void startShaking(Animation animShake) {
        if (mIsAnimate) {
            clearAnimation();
        }
        mIsAnimate = true;

        this.startAnimation(animShake);
    }

    /**
     * Clears any animation on this view, not only the shake animation.
     */
    public void stopShaking() {
        mIsAnimate = false;
        this.clearAnimation();
    }
}
