/*
 * Widget block that shows a tinted QR icon and a title. When tapped outside edit mode, it asks for
 * confirmation and then opens an external app found by a fixed package name, or that app's store
 * page if the app is not installed. findViews binds the icon, its spacer and the title. initViews
 * rescales them on narrow screens and then applies alignment, font color, font size and
 * background, in that order. The other methods supply the lists the editor offers for font colors,
 * font sizes, backgrounds and editable settings.
 */
package com.zensatia.widgetweather.widgets.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.ConfirmDialog;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;

import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CovidView extends WidgetView implements FontSizeList, FontColorStringList {

    private boolean mHasMaxLines;
    private View mQRIconArea;

    @Override
    protected void findViews() {
        // Binds the icon, the spacer below it and the title, which resizeViews and updateFontColor
        // later dereference, and forces the icon visible.
        mQRIcon = findViewById(R.id.qr_icon);
        mQRIconMargin = findViewById(R.id.icon_bottom_margin);
        mQRTitle = findViewById(R.id.qr_title);
        mQRIcon.setVisibility(VISIBLE);

    }
    private ImageView mQRIcon;
    private View mQRIconMargin;
    private TextView mQRTitle;

    private Typeface mFontBold;
    private ToolData mWidgetData;

    @Override
    public void applyEditState() {
        super.applyEditState();
    }

    /**
     * Inflates R.layout.widget_covid, keeps the data cast to ToolData, and loads the bold typeface
     * once so resizeViews can reuse it.
     */
    public CovidView(Context context, WidgetData data) {
        super(context, data, R.layout.widget_covid);
        mWidgetData = (ToolData) data;
        mFontBold = WidgetUtils.getTypeface(context, "Roboto-Bold.ttf");

        // No click listener is set for temporary widget data, so such an instance does not react
        // to taps through this handler.
        if (!mWidgetData.isTemporary()) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the sensor mode is on; in edit state they open the
                    // option dialog instead of starting the app flow.
                    if (isSensorEnabled()) {
                        return;
                    }

                    if (isEditState()) {
                        showOptionDialog();
                        return;
                    }

                    onOpen();
                }
            });
        }
    }

    @Override
    protected void initViews() {
        // Icon and title are rescaled only when the screen is at most 600dp wide; for example,
        // 411dp rescales, while 800dp keeps the layout's own sizes.
        if(600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
        updateAlign();
        updateFontColor();
        updateFontSize();
        updateBackground();
    }

    @Override
    public void setDemoData(Context context) {
        // Design data is reset before initViews so the preview is drawn from defaults; the
        // background is then reapplied and the border updated afterwards.
        mWidgetData.resetDesignData(context);
        initViews();

        updateBackground();
        updateBorder();
    }

    @Override
    public List<String> getFontColorStringList() {
        // Twelve opaque ARGB strings offered as font colors; each has to be accepted by
        // Color.parseColor, because updateFontColor parses whichever one is chosen.
        return new ArrayList<String>(
                Arrays.asList(
                        "#FFFFFFFF"
                        , "#FF000000"

                        , "#FFCDCDCD"
                        , "#FF7A7A7A"

                        , "#FFFFDD75"
                        , "#FFFFAEAE"

                        , "#FFF69E37"
                        , "#FFFF7550"
                        , "#FFFF4848"

                        , "#FF00AD7E"
                        , "#FF0084FF"
                        , "#FF8E60F6"
                )
        );
    }

    @Override
    public void onOpen() {
        // The confirm dialog needs an Activity context that is not finishing; with any other
        // context this method does nothing.
        if (mContext instanceof Activity) {
            Activity activity = (Activity)mContext;
            if (activity.isFinishing()) {
                return;
            }
            // Closes any dialog left open by an earlier call, then logs the tap together with the
            // lock-screen flag before building the new dialog.
            dismissLastDialog();
            WApplication.sendEvent(mContext,"LWW_USE_BLOCK_QRCODE", "Intent", "Lock:"+isLockScreenMode() );

            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setTitle(mContext.getString(R.string.str_move_to_coov));
            dialog.setDescription(mContext.getString(R.string.str_move_to_coov_desc));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dlg) {
                    // The decision is read only when the dialog goes away, and only a confirmed
                    // dismissal launches anything.
                    if (dialog.isConfirmed()) {
                        // When the package is installed, its launcher intent is started with
                        // FLAG_ACTIVITY_NEW_TASK so it runs as its own task; any failure is caught
                        // and only printed.
                        if (WidgetUtils.isPackageInstalled(mContext, "kr.go.kdca.coov")) {
                            try {
                                Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("kr.go.kdca.coov");
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(launchIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.go.kdca.coov")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            dialog.show();
        }

    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Settings the editor exposes for this block: background pattern, color, opacity and
        // image, font color, horizontal alignment, and edge color and weight. Font size is not
        // among them.
        return new ArrayList<WidgetConfig> (
                Arrays.asList(
                        WidgetConfig.BG_PATTERN,
                        WidgetConfig.BG_COLOR,
                        WidgetConfig.BG_OPACITY,
                        WidgetConfig.BG_IMG,
                        WidgetConfig.FONT_COLOR,
                        WidgetConfig.TEXT_H_ALIGN,
                        WidgetConfig.EDGE_COLOR,
                        WidgetConfig.EDGE_WEIGHT
                )
        );
    }

    @Override
    public void onOptionItemClicked(int position, String value) {
        super.onOptionItemClicked(position, value);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.tool_title_7);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.tool_desc_7);
    }

    @Override
    public List<Integer> getFontDpSizeList() {
        List<Integer> fontSizeList = new ArrayList<Integer>();
        // Copies the memo_font_size_list integer-array resource into a list, keeping its order.
        final int[] fontSize = mContext.getResources().getIntArray(R.array.memo_font_size_list);
        final int size = fontSize.length;
        for (int i=0; i<size; i++) {
            fontSizeList.add(fontSize[i]);
        }
        return fontSizeList;
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> dataList = new ArrayList<WidgetBackground>();
        // The first entry is the image-background prefix from resources, followed by solid ARGB
        // colors and PAT pattern names; each string becomes one WidgetBackground, in this same
        // order.
        List<String> bgArray = new ArrayList<String>(
                Arrays.asList(
                        mContext.getResources().getString(R.string.bg_prefix_image)

                        , "#FFFFFFFF"
                        , "#FFFFF06D"
                        , "#FFFFB36F"
                        , "#FFDBB98D"
                        , "#FFEE9898"
                        , "#FFD796B9"
                        , "#FFC5F195"
                        , "#FF95DAAA"
                        , "#FF96CBDF"
                        , "#FFA9B5D8"
                        , "#FF8EAEE4"
                        , "#FFC7AFE3"

                        , "PAT1"
                        , "PAT2"
                        , "PAT3"
                        , "PAT4"
                        , "PAT11"
                        , "PAT12"

                        , "#FF000000"
                        , "#FF8A8E9B"
                        , "#FFF69E37"
                        , "#FFE48750"
                        , "#FFFF7550"
                        , "#FFEF6363"

                        , "#FFA0B239"
                        , "#FF0FAB81"
                        , "#FF1AA6AB"

                        , "#FF699BD9"
                        , "#FF2F8DE5"
                        , "#FF8E60F6"

                        , "PAT5"
                        , "PAT6"
                        , "PAT7"
                        , "PAT8"
                        , "PAT9"
                        , "PAT10"
                        , "PAT13"
                )
        );

        final int size = bgArray.size();
        String bgStr = null;
        for ( int i=0; i<size; i++) {
            bgStr = bgArray.get(i);
            dataList.add(new WidgetBackground(context, bgStr, 1f, true));
        }

        return dataList;
    }

    @Override
    public void resizeViews() {
        // Returns early when findViews has not bound the views yet.
        if (mQRIcon == null) {
            return;
        }

        // Every size comes from one scaled width, so the icon keeps its proportions; for example,
        // with iconSize 361px the icon is 100px tall and the spacer 38px.
        int iconSize = WidgetUtils.dipToPx(mContext, WidgetUtils.getScaledSize(mContext, 4.82, 'x'));

        mQRIcon.getLayoutParams().width = iconSize;
        mQRIcon.getLayoutParams().height = (int) (iconSize / 3.61);
        mQRIconMargin.getLayoutParams().height = (int) (iconSize / 9.37);

        // The title size is scaled from 25 by the same width rule, and the title uses the bold
        // typeface loaded in the constructor.
        mQRTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScaledSize(mContext, 25f, 'x'));
        mQRTitle.setTypeface(mFontBold);
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        // The chosen font color string is parsed once and used both as the title's text color and
        // as a color filter that tints the QR icon.
        int color = Color.parseColor(mWidget.getFontColorStr());

        mQRTitle.setTextColor(color);
        mQRIcon.setColorFilter(color);

        return this;
    }

    @Override
    public WidgetView updateFontSize() {
        return super.updateFontSize();
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
            }
        });

        return this;
    }
}
