/*
 * Runs a full-screen dialog where the user restyles a home-screen widget preview before saving it.
 * The constructor clones the given WidgetData so every edit goes to the copy and originalData
 * stays as it was. onCreate binds the views, reads which WidgetConfig options the WidgetView
 * supports, and builds the background, text and border tabs with their adapters and listeners.
 * Each picker writes a value into widgetData and then calls the matching widgetView update method.
 * The sync methods move adapter highlights back onto whatever widgetData holds, and onViewsReady
 * attaches and sizes the preview once layout exists. Save persists the copy; closing without
 * saving reopens a ClockSettingsDialog with the original data when one is on top.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;
import app.util.WidgetUtils;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.adapters.BackgroundAdapter;
import com.zensatia.widgetweather.adapters.BorderAdapter;
import com.zensatia.widgetweather.adapters.ColorPickerAdapter;
import com.zensatia.widgetweather.adapters.FontOptionAdapter;
import com.zensatia.widgetweather.adapters.TapAdapter;
import com.zensatia.widgetweather.models.BlockFontStyle;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.views.picker.PickerView;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;
import com.zensatia.widgetweather.widgets.deco_data.SettingAlign;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;
import com.zensatia.widgetweather.widgets.memo.MemoView;

import app.ui.slide.SwipeDismisser;
import app.ui.slide.SwipeDismisserBuilder;
import app.dialog.DialogManager;
import lib.core.common.constant.FontAlignTypes;
import app.widget.gesture.DragTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also serves as the click listener for the root, close, save and reset views; onClick tells them
 * apart by view id.
 */
public class DecorateWidgetDialog extends BaseDialog implements View.OnClickListener{
	/**
	 * Must be the hosting activity, because dismiss casts it to Activity and the image picker
	 * branch casts it to MainActivity.
	 */
	private Context context;

    private ViewGroup rootView;
    private ViewGroup contentArea;

	/**
	 * The data passed in, left unedited so that an unsaved close can reopen the settings dialog
	 * with it.
	 */
	private WidgetData originalData;
    /**
     * Working copy that every control edits; the preview is created from it, and each control
     * writes here before asking widgetView to redraw.
     */
    private WidgetData widgetData;
    private WidgetView widgetView;
    private RelativeLayout toastBlur;
    private TextView toastText;
    private View resetView;
    private View closeButton;
    private View saveButton;
	private ViewGroup widgetArea;
	private RecyclerView tapList;
	
    private ViewGroup borderArea;
    private RecyclerView borderColorList;
    private SeekBar borderSeekBar;
    
    private ViewGroup fontArea;
    private RecyclerView fontColorList;
    private ViewGroup fontSizeArea;
    private RecyclerView fontSizeList;
    private ViewGroup fontStyleArea;
    private RecyclerView fontStyleList;
    private ViewGroup fontAlignArea;
    private RecyclerView fontAlignList;

    private TextView liveBgFontText;

    private ViewGroup bgArea;
    private ViewGroup bgPaletteArea;
    private RecyclerView upPalette;
    private RecyclerView downPalette;
    private SeekBar opacitySeekBar;
    
    /**
     * Filled by collectWidgetConfigs from the supported configs. They decide which tabs, palettes
     * and seek bars appear, so they must be set before setupTabs and the other setup steps read
     * them.
     */
    private boolean hasBackground = false;
    private boolean hasText = false;
    private boolean hasOpacity = false;
    private boolean hasBorder = false;
    
    private SwipeDismisser swipeDismisser;
    
	private BorderAdapter borderAdapter;
	private BackgroundAdapter upPaletteAdapter;
	private BackgroundAdapter downPaletteAdapter;
	private ColorPickerAdapter fontColorAdapter;
	private FontOptionAdapter fontSizeAdapter;
	private FontOptionAdapter fontStyleAdapter;
	private FontOptionAdapter alignAdapter;
	private TapAdapter tapAdapter;
	
    /**
     * Option lists behind the adapters. An adapter position indexes the same list, so the
     * selection callbacks and sync methods translate between positions and values through these.
     */
    private List<WidgetConfig> widgetConfigs;
    private List<WidgetBackground> backgrounds;
    private List<String> edgeColors;
    private List<String> fontColors;
    private List<String> fontSizeLabels;
    private List<Integer> fontDpSizes;
    private List<BlockFontStyle> fontStyles;
    private List<Integer> alignTypes;

    // 119: 배경 탭, 118: 글자 탭, 117: 테두리 탭
    private int selectedTab = 119;
    /**
     * Name of the last tab tapped; a repeat tap on the same name is ignored. It starts empty, so
     * the first tap on any tab is handled.
     */
    private String selectedTabName = "";

    /**
     * Set by the save button just before dismiss runs; it switches dismiss from reopening settings
     * to closing the managed dialog.
     */
    private boolean saved;
    /**
     * The background hint toast is shown once per dialog; after its first showing, showToast(true)
     * only hides it.
     */
    private boolean firstToast = true;

    private boolean hasStoragePermission;
    /**
     * Kept so an older picker can be dismissed before a new one opens, and so onRefresh can
     * rebuild it.
     */
    private ImagePicker imagePicker;

    /**
     * Edits go to the clone; the preview view is built from that clone, and click and long-click
     * handlers are removed so the preview only displays.
     */
    public DecorateWidgetDialog(Context context, WidgetData data) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;

        this.originalData = data;
        this.widgetData = (WidgetData)data.clone();

        widgetView = WidgetView.create(context, widgetData);

        // 위젯뷰에서 클릭, 롱클릭 불가하게
        widgetView.setOnClickListener(null);
        widgetView.setOnLongClickListener(null);
        
    }

    /**
     * Runs first in onCreate because every later setup step reads the fields bound here.
     */
    private void initViews() {
        setContentView(R.layout.dialog_decorate_widget);

        rootView = findViewById(R.id.root_vg);
        contentArea = findViewById(R.id.content);

        toastBlur = findViewById(R.id.toast_blur);
        toastText = findViewById(R.id.txt_toast);
        resetView = findViewById(R.id.reset);
        closeButton = findViewById(R.id.btn_close);
        saveButton = findViewById(R.id.btn_save);
		widgetArea = findViewById(R.id.widget_area);
		tapList = findViewById(R.id.tap);
        
        borderArea = findViewById(R.id.border_area);
        borderColorList = findViewById(R.id.border_color);
        borderSeekBar = findViewById(R.id.border_seek_bar);
        
        fontArea = findViewById(R.id.font_area);
        fontColorList = findViewById(R.id.font_color);
        fontSizeArea = findViewById(R.id.font_size_area);
        fontSizeList = findViewById(R.id.font_size);
        fontStyleArea = findViewById(R.id.font_style_area);
        fontStyleList = findViewById(R.id.font_style);
        fontAlignArea = findViewById(R.id.font_align_area);
        fontAlignList = findViewById(R.id.font_align);

        liveBgFontText = findViewById(R.id.noti_live_bg_font);

        bgArea = findViewById(R.id.bg_area);
        bgPaletteArea = findViewById(R.id.bg_palette_area);
        upPalette = findViewById(R.id.up_palette);
        downPalette = findViewById(R.id.down_palette);
        opacitySeekBar = findViewById(R.id.opa_seek_bar);
        
        // 세로 크기가 1칸보다 크면 토스트는 상단에 표시
        if(widgetView.getWidgetData().getYOccupancy() > 1) {
            // ABOVE is removed before ALIGN_PARENT_TOP is added so the two vertical rules do not
            // both apply to the toast.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)toastBlur.getLayoutParams();
            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            toastBlur.setLayoutParams(params);
        }
        
        setupBlur();
    }

    /**
     * Runs last in onCreate, after the content panel and reset views are bound.
     */
    private void setupListeners() {
        rootView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        resetView.setOnClickListener(this);
        
        // Reset icon, text color touch listener
        View resetIcon = findViewById(R.id.icon_reset);
        TextView resetText = findViewById(R.id.txt_reset);
        // Gives the reset control a pressed look: every action other than UP or CANCEL shows the
        // pressed icon and white text, while UP or CANCEL restores them. Returning false lets the
        // tap still reach onClick.
        resetView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    boolean consumeEvent = false;
			    switch (event.getAction()) {
			    case MotionEvent.ACTION_CANCEL:
			    case MotionEvent.ACTION_UP:
                    resetIcon.setBackgroundResource(R.drawable.icon_resetwidget);
                    resetText.setTextColor(context.getResources().getColor(R.color.black_trans35));
                    consumeEvent=false;
                    break;
			    default:
                    resetIcon.setBackgroundResource(R.drawable.icon_resetwidget_f);
                    resetText.setTextColor(context.getResources().getColor(R.color.white));
                    consumeEvent=false;
                    break;
			    }
			    
				return consumeEvent; // false : 다른 ontouch의 이벤트들이 사라지지 않는다.
			}
		});
        
        // To swipe ...
        SwipeDismisserBuilder builder = new SwipeDismisserBuilder(contentArea);
		builder.setStartState(SwipeDismisser.State.SHOWED);
		builder.setStartGravity(Gravity.BOTTOM);
        builder.setListener(new DismissCallback());
        this.swipeDismisser = builder.build();
        // A downward swipe on the panel hides it through the dismisser, which in turn reaches
        // DismissCallback. Up and left swipes do nothing, and a right swipe only runs the base
        // handler.
        contentArea.setOnTouchListener(new DragTouchListener(context) {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		return super.onTouch(v, event);
        	}
        	
            @Override
        	public void onSwipeDown() {
            	super.onSwipeDown();
            	swipeDismisser.hide();
            }
            
            @Override
        	public void onSwipeUp() {
            }
            
            @Override
        	public void onSwipeLeft() {
            }
            
            @Override
        	public void onSwipeRight() {
            	super.onSwipeRight();
            }
        });
    }

    /**
     * Maps each supported config to one of four feature flags. Several configs can set the same
     * flag, and configs not listed leave every flag unchanged.
     */
    private void collectWidgetConfigs() {
        widgetConfigs = widgetView.getWidgetConfig();
        for(WidgetConfig config : widgetConfigs) {
            switch (config) {
                case FONT_COLOR:
                case FONT_SIZE:
                case FONT_STYLE:
                case FONT_FAMILY:
                case TEXT_H_ALIGN:
                case TEXT_V_ALIGN:
                    hasText = true;
                    break;

                case BG_IMG:
                case BG_COLOR:
                case BG_PATTERN:
                    hasBackground = true;
                    break;

                case BG_OPACITY:
                    hasOpacity = true;
                    break;

                case EDGE_COLOR:
                case EDGE_WEIGHT:
                    hasBorder = true;
                    break;
            }
        }

        if(widgetConfigs == null) widgetConfigs = new ArrayList<>();
    }

    /**
     * Builds one or two rows of background thumbnails. With no background config the palette area
     * is hidden and both palette adapters stay null, so syncBackgroundSelection skips them.
     */
    private void setupBackgroundPalette() {
        if (!hasBackground) {
            bgPaletteArea.setVisibility(View.GONE);
            return;
        }

        final Resources resources = context.getResources();

        backgrounds = widgetView.getBackgroundThumbnailList(context);

        int headTailMargin = context.getResources().getDimensionPixelSize(R.dimen.deco_bg_palette_head_tail_margin);
        int interval = context.getResources().getDimensionPixelSize(R.dimen.deco_bg_palette_interval);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.deco_bg_palette_margin);
        int size = context.getResources().getDimensionPixelSize(R.dimen.deco_bg_palette_size);

        // 단일팔레트와 더블팔레트 여부 결정
        boolean needDoublePalette = false;
        boolean imageFlag = true;
        // imageFlag stays true only if every entry is a color or image background. The first other
        // entry clears it, and only then is the width check done, so an all-color/image list stays
        // in one row unless the view forces two.
        for(WidgetBackground background : backgrounds) {
        	if(!background.getBackgroundStr().contains(context.getResources().getString(R.string.bg_prefix_color)) 
        		&& !background.getBackgroundStr().startsWith(context.getResources().getString(R.string.bg_prefix_image))) {
        		imageFlag = false;
        		break;
        	}
        }
        
        if( imageFlag == false ) {
	        // Width of a single row. Example: head/tail margin 20, interval 10, size 40, margin 5
	        // and 9 entries give 40 + 55 * 8 = 480 px, which on a 400 px wide screen forces two
	        // rows.
	        int requiredWidth = headTailMargin * 2 + (interval + size + margin) * (backgrounds.size() - 1);
	        if (requiredWidth > WidgetUtils.getScreenWidth(context)) {
	            needDoublePalette = true;
	        }
        }

        // 상단,하단 아이템 선택시 공통 리스너
        BackgroundAdapter.OnBackgroundClickListener onBackgroundSelectedListener = new BackgroundAdapter.OnBackgroundClickListener() {
            @Override
            public void onBackgroundSelected(WidgetBackground background, int position) {
                final String imagePrefix = resources.getString(R.string.bg_prefix_image);
                final String uriPrefix = resources.getString(R.string.bg_type_uri);
                final String livePrefix = resources.getString(R.string.bg_prefix_live);
                String newBgDesc = background.getBackgroundStr();

                // A live background forces white text, and the font color highlight is resynced
                // before the background itself changes.
                if(newBgDesc.startsWith(livePrefix)) {
                    widgetData.setFontColorStr("#FFFFFFFF");
                    syncFontColorSelection();
                    widgetData.setBackgroundString(background.getBackgroundStr());
                    widgetView.updateBackground();
                }
                // 이미지 일때
                else if (newBgDesc.startsWith(imagePrefix) || newBgDesc.contains(uriPrefix)) {
                    // News widgets apply the image entry at once with white text, with no picker
                    // step.
                    if (widgetData.getWidgetType().getWidgetCategory() == WidgetCategory.NEWS) {
                        widgetData.setFontColorStr("#FFFFFFFF");
                        syncFontColorSelection();
                        widgetData.setBackgroundString(background.getBackgroundStr());
                        widgetView.updateFontColor();
                        widgetView.updateBackground();
                        syncBackgroundSelection();
                    } else {
                        // 이미지 선택후 적용
                        hasStoragePermission = WidgetUtils.hasStoragePermission(context);
                        if (imagePicker != null && imagePicker.getPickerView() != null && imagePicker.getPickerView().isAdded()) {
                            imagePicker.getPickerView().dismissAllowingStateLoss();
                        }
                        imagePicker = new ImagePicker((MainActivity)context, DecorateWidgetDialog.this);
                        imagePicker.setShowCamera(false);
                        imagePicker.setTitle(DecorateWidgetDialog.this.context.getResources().getString(R.string.str_choice_widget_background));
                        imagePicker.setAllowMultiple(false);
                        List<Uri> uris = new ArrayList<>();
                        // When the current background already holds a uri, that path, with the
                        // image prefix removed, is preselected in the picker.
                        String bgDesc = widgetData.getBackgroundString();
                        if (bgDesc.contains(DecorateWidgetDialog.this.context.getResources().getString(R.string.bg_type_uri))) {
                            String imgPath = bgDesc.replaceFirst(context.getResources().getString(R.string.bg_prefix_image), "");
                            if(!WidgetUtils.isEmpty(imgPath)) {
                                uris.add(Uri.parse(imgPath));
                                imagePicker.setSelectedUris(uris);
                            }
                        }
                        imagePicker.setPickListener(new PickerView.OnUrisSelectedListener() {
                            @Override
                            public void onUrisSelected(List<Uri> selectedUris) {
                                // An empty pick leaves the background as it is. Default resource
                                // paths are stored as picked, and any other uri gets the image
                                // prefix so later prefix checks treat it as an image.
                                if (selectedUris.size() == 0) return;
                                String pickedPath = selectedUris.get(0).toString();
                                if (pickedPath.startsWith(context.getResources().getString(R.string.bg_prefix_default_bg_res))) {
                                    widgetData.setBackgroundString(pickedPath);
                                } else {
                                    widgetData.setBackgroundString(imagePrefix + pickedPath);
                                }
                                syncBackgroundSelection();
                                widgetView.updateBackground();
                            }
                        });
                        // The picker flow starts from the permission request; the listener above
                        // applies the picked result.
                        imagePicker.requestPermission();
                    }
                } else {
                    // Plain entries such as colors are stored as given and redrawn.
                    widgetData.setBackgroundString(newBgDesc);
                    widgetView.updateBackground();
                }
                updateToast();
            }
        };
        
        // 더블팔레트로 할것이 정해질 경우
        if (needDoublePalette || widgetView.isDoublePaletteForce()) {
            // The upper row gets the extra item on odd counts: 7 entries split 4 and 3, while 8
            // entries split 4 and 4.
            int upCount;
            if (backgrounds.size() % 2 == 0) {
                upCount = backgrounds.size() / 2;
            } else {
                upCount = backgrounds.size() / 2 + 1;
            }

            // subList returns views over backgrounds, not copies.
            List<WidgetBackground> upBackgrounds = backgrounds.subList(0, upCount);
            List<WidgetBackground> downBackgrounds = backgrounds.subList(upCount, backgrounds.size());

            // 백그라운드 어댑터 설정
            upPaletteAdapter = new BackgroundAdapter(context, upBackgrounds);
            downPaletteAdapter = new BackgroundAdapter(context, downBackgrounds);

            // 리사이클러 뷰 offset설정
            int dispW = WidgetUtils.getScreenWidth(context);
            int paletteInterval = context.getResources().getDimensionPixelSize(R.dimen.deco_bg_palette_interval);

            // Centers the upper row. Its width counts two intervals per gap, so 4 items of 40 px
            // with interval 10 give 160 + 60 = 220, and on a 400 px screen the offset is (400 -
            // 220) / 2 = 90. The same offset goes to both adapters.
            int totalPaletteWidth = upBackgrounds.size() * context.getResources().getDimensionPixelSize(R.dimen.deco_bg_palette_size);
            totalPaletteWidth += paletteInterval * 2 * (upBackgrounds.size() - 1);
            int offset = (int) ((dispW - totalPaletteWidth) / 2f);

            upPaletteAdapter.setHighlightIndex(offset);
            downPaletteAdapter.setHighlightIndex(offset);

            // 선택된 아이템 적용
            upPaletteAdapter.setSelectedBackground(widgetData.getBackgroundString(), false);
            syncBackgroundSelection();

            // A non-image pick clears the other row's highlight so only one row shows a selection;
            // image entries leave it, since those may only change the background after a picture
            // is picked.
            upPaletteAdapter.setOnBackgroundClickListener(new BackgroundAdapter.OnBackgroundClickListener() {
                @Override
                public void onBackgroundSelected(WidgetBackground background, int position) {
                    final String imagePrefix = context.getResources().getString(R.string.bg_prefix_image);

                    // 선택이 포지션이 이미지가 아닐 때만 다른쪽 아이템 선택 취소
                    if (!background.getBackgroundStr().contains(imagePrefix)) {
                        downPaletteAdapter.setSelectedPosition(-1);
                    }
                    onBackgroundSelectedListener.onBackgroundSelected(background, position);
                }
            });
            downPaletteAdapter.setOnBackgroundClickListener(new BackgroundAdapter.OnBackgroundClickListener() {
                @Override
                public void onBackgroundSelected(WidgetBackground background, int position) {
                    final String imagePrefix = context.getResources().getString(R.string.bg_prefix_image);

                    if (!background.getBackgroundStr().contains(imagePrefix)) {
                        upPaletteAdapter.setSelectedPosition(-1);
                    }
                    onBackgroundSelectedListener.onBackgroundSelected(background, position);
                }
            });

            upPalette.setAdapter(upPaletteAdapter);
            downPalette.setAdapter(downPaletteAdapter);
            downPalette.setVisibility(View.VISIBLE);

        }

        // 단일팔레트로 할것이 정해질 경우
        else {
            // With one row, all entries go to the upper adapter, the shared listener is used
            // directly, and the lower list is hidden.
            upPaletteAdapter = new BackgroundAdapter(context, backgrounds);
            upPaletteAdapter.setOnBackgroundClickListener(onBackgroundSelectedListener);

            syncBackgroundSelection();
            upPalette.setAdapter(upPaletteAdapter);
            downPalette.setVisibility(View.GONE);
        }

        bgPaletteArea.setVisibility(View.VISIBLE);
    }

    /**
     * Skipped without a border config, which leaves borderAdapter null so syncBorderSelection does
     * nothing.
     */
    private void setupBorder() {
        if(!hasBorder) return;

    	edgeColors = widgetView.getEdgeColorList();
        borderAdapter = new BorderAdapter(context, edgeColors);
        syncBorderSelection();
        borderAdapter.setOnBorderSelectedListener(new BorderAdapter.OnBorderSelectedListener() {
            @Override
			public void onBorderSelected(String borderColor, int position) {
                // The no_border entry clears the edge color string instead of storing a color.
                if (borderColor.equalsIgnoreCase("no_border")){
                    // No border
                    widgetData.setEdgeColorStr("");
                    widgetView.updateBorder();
					widgetView.invalidate();
                } else {
                    widgetData.setEdgeColorStr(borderColor.trim());
                    // With a zero weight, the seek bar is moved instead of redrawing directly, so
                    // its change listener sets a weight of 1 or more and then redraws. That only
                    // fires if the position actually changes.
                    if (widgetData.getEdgeWeight() == 0.0f) {
                        borderSeekBar.setProgress((int) (250f / (float) (widgetView.getEdgeMaxWeightToDp() - 1)));
                    } else {
                    	widgetView.updateBorder();
      					widgetView.invalidate();
                    }
                }
            }
        });
        borderColorList.setAdapter(borderAdapter);

        final int maxWeight = widgetView.getEdgeMaxWeightToDp();
        // Maps the weight to progress so that weight 1 is 0 and maxWeight is 100. Example:
        // maxWeight 5 and weight 3 give (2 * 100) / 4 = 50.
        borderSeekBar.setProgress((int) (((widgetData.getEdgeWeight() - 1) * 100f) / ((float) (maxWeight - 1))));
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping above: progress 50 with maxWeight 5 gives 0.5 * 4 + 1 =
                // 3. Progress 0 is treated as 0.1, so the weight lands slightly above 1 when
                // maxWeight is above 1.
                float adjustedProgress = progress == 0 ? 0.1f : progress;
            	float resizeWeight = (adjustedProgress / 100f) * (float)(maxWeight - 1) + 1f;
            	widgetData.setEdgeWeight(resizeWeight);
            	
            	widgetView.updateBorder();
            	widgetView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

}
    
    /**
     * Runs from onCreate and again each time the text tab is chosen with a non-live background.
     * Each run rebuilds the adapters, shows or hides each sub-area and hides the live-background
     * notice. It does nothing without a text config.
     */
    private void setupFontOptions() {
        if(!hasText) return;

        liveBgFontText.setVisibility(View.GONE);

        // font color
        if(widgetConfigs.contains(WidgetConfig.FONT_COLOR)) {
        	// The view is cast to FontColorStringList, so any widget that reports FONT_COLOR must
        	// implement it.
        	fontColors = ((FontColorStringList) widgetView).getFontColorStringList();
            fontColorAdapter = new ColorPickerAdapter(context, fontColors);
            syncFontColorSelection();
            fontColorAdapter.setOnColorSelectedListener(new ColorPickerAdapter.ColorSelectedListener() {
                @Override
                public void onColorSelected(String fontColor, int position) {
                    widgetData.setFontColorStr(fontColor);
                    widgetView.updateFontColor();
                }
            });
            fontColorList.setAdapter(fontColorAdapter);
            fontColorList.setVisibility(View.VISIBLE);
        } else {
            fontColorList.setVisibility(View.GONE);
        }

        // font size
        if(widgetConfigs.contains(WidgetConfig.FONT_SIZE)) {
            // Labels come from resources and dp sizes from the view. One adapter position indexes
            // both lists, so they must match in length and order.
            fontSizeLabels = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.fontsize_list)));
            fontDpSizes = ((FontSizeList)widgetView).getFontDpSizeList();
            fontSizeAdapter = new FontOptionAdapter(context, fontSizeLabels, 101);
            syncFontSizeSelection();
            fontSizeAdapter.setOnOptionSelectedListener(new FontOptionAdapter.OptionSelectedListener() {
                @Override
                public void onOptionSelected(int position) {
                    widgetData.setFontSize(fontDpSizes.get(position));
                    widgetView.updateFontSize();
                }
            });
            // One grid column per option keeps all options in a single row; the style and align
            // lists below do the same.
            fontSizeList.setLayoutManager(new GridLayoutManager(context, fontSizeLabels.size()));
            fontSizeList.setAdapter(fontSizeAdapter);

            fontSizeArea.setVisibility(View.VISIBLE);
        } else {
            fontSizeArea.setVisibility(View.GONE);
        }

        // font style
        if(widgetConfigs.contains(WidgetConfig.FONT_STYLE)) {
            // Every BlockFontStyle constant is offered, in declaration order.
            fontStyles = new ArrayList<>(Arrays.asList(BlockFontStyle.values()));
            fontStyleAdapter = new FontOptionAdapter(context, fontStyles, 104);
            syncFontStyleSelection();
            fontStyleAdapter.setOnOptionSelectedListener(new FontOptionAdapter.OptionSelectedListener() {
                @Override
                public void onOptionSelected(int position) {
                    widgetData.setFontStyle(fontStyles.get(position));
                    widgetView.updateFontStyle();
                }
            });
            fontStyleList.setLayoutManager(new GridLayoutManager(context, fontStyles.size()));
            fontStyleList.setAdapter(fontStyleAdapter);
            fontStyleArea.setVisibility(View.VISIBLE);
        } else {
            fontStyleArea.setVisibility(View.GONE);
        }

        // font align
        if((widgetConfigs.contains(WidgetConfig.TEXT_H_ALIGN)
                || widgetConfigs.contains(WidgetConfig.TEXT_V_ALIGN))
                && widgetData instanceof SettingAlign) {
            alignTypes = new ArrayList<>();
            // Copies the align types into a boxed list so the adapter position maps straight to a
            // type.
            for(int align : FontAlignTypes.TYPES) {
                alignTypes.add(align);
            }
            alignAdapter = new FontOptionAdapter(context, alignTypes, 102);
            syncAlignSelection();
            alignAdapter.setOnOptionSelectedListener(new FontOptionAdapter.OptionSelectedListener() {
                @Override
                public void onOptionSelected(int position) {
                    ((SettingAlign)widgetData).setAlignType(alignTypes.get(position));
                    widgetView.updateAlign();
                }
            });
            fontAlignList.setLayoutManager(new GridLayoutManager(context, alignTypes.size()));
            fontAlignList.setAdapter(alignAdapter);
            fontAlignArea.setVisibility(View.VISIBLE);
        } else {
            fontAlignArea.setVisibility(View.GONE);
        }
    }

    /**
     * Progress is alpha times 100: alpha 0.4 shows as 40, and moving the bar back sets alpha =
     * progress / 100 and redraws the background.
     */
    private void setupOpacity() {
    	View opacityArea = findViewById(R.id.opacity_area);
        if(hasOpacity) {
            // 배경 팔레트가 없으면 배경 영역의 레이아웃 조정
            if(!hasBackground) {
                ((ConstraintLayout.LayoutParams)bgArea.getLayoutParams()).topToTop = 0;
            }
            opacityArea.setVisibility(View.VISIBLE);

            opacitySeekBar.setProgress((int)(widgetData.getBackgroundAlpha() * 100));
            opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                	float alpha = seekBar.getProgress()/100f;
                    widgetData.setBackgroundAlpha(alpha);
                    widgetView.updateBackground();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
        	opacityArea.setVisibility(View.GONE);
        	// Without an opacity bar, the palette gets a fixed bottom margin of 34.73 dp instead.
        	if(hasBackground) {
        		((ViewGroup.MarginLayoutParams)bgPaletteArea.getLayoutParams()).bottomMargin = WidgetUtils.dipToPx(context, 34.73f);
        	}
        }
    }

    /**
     * Adds tab names in the order background, text, border for each feature present; the first
     * present one sets selectedTab and the first visible area. Example: text and border only give
     * tabs [text, border], selectedTab 118 and the font area shown. Opacity counts as background,
     * and with no features selectedTab stays 119.
     */
    private void setupTabs() {
        List<String> tabNames = new ArrayList<>();
        if(hasBackground || hasOpacity) {
            tabNames.add(context.getResources().getString(R.string.str_background));
            selectedTab = 119;
        }
        if(hasText) {
            tabNames.add(context.getResources().getString(R.string.str_text));

            // 배경 설정이 없을때 첫탭
            if(!hasBackground && !hasOpacity) selectedTab = 118;
        }
        if(hasBorder) {
            tabNames.add(context.getResources().getString(R.string.str_border));

            // 배경 폰트 설정 아무것도없을때 첫탭
            if(!hasBackground && !hasOpacity && !hasText) selectedTab = 117;
        }

        // Hidden areas use INVISIBLE, not GONE, so they still take up layout space.
        if(selectedTab == 119) {
            fontArea.setVisibility(View.INVISIBLE);
            borderArea.setVisibility(View.INVISIBLE);
            bgArea.setVisibility(View.VISIBLE);

        } else if(selectedTab == 118) {
            bgArea.setVisibility(View.INVISIBLE);
            borderArea.setVisibility(View.INVISIBLE);
            fontArea.setVisibility(View.VISIBLE);
        } else {
            bgArea.setVisibility(View.INVISIBLE);
            fontArea.setVisibility(View.INVISIBLE);
            borderArea.setVisibility(View.VISIBLE);
        }

        tapAdapter = new TapAdapter(context, tabNames);
        tapAdapter.setOnTapSelectedListener(new TapAdapter.OnTapSelectedListener() {
            @Override
            public void onSelected(int position, String tab) {
                final Resources resources = context.getResources();

                if (selectedTabName != null && selectedTabName.equals(tab)) return;

                selectedTabName = tab;
                // Tabs are matched by display name, case-insensitively, against the same resource
                // strings used to build the list.
                if (tab.equalsIgnoreCase(resources.getString(R.string.str_background))) {
                    fontArea.setVisibility(View.INVISIBLE);
                    borderArea.setVisibility(View.INVISIBLE);
                    bgArea.setVisibility(View.VISIBLE);
                } else if (tab.equalsIgnoreCase(resources.getString(R.string.str_text))) {
                    bgArea.setVisibility(View.INVISIBLE);
                    borderArea.setVisibility(View.INVISIBLE);
                    fontArea.setVisibility(View.VISIBLE);

                    // With a live background the color, size and align controls are replaced by a
                    // notice. Otherwise setupFontOptions runs again, rebuilding the adapters and
                    // showing the sub-areas.
                    if (widgetData.getBackgroundString().toUpperCase().contains(context.getResources().getString(R.string.bg_prefix_live))) {
                        liveBgFontText.setVisibility(View.VISIBLE);
                        fontColorList.setVisibility(View.GONE);
                        fontSizeArea.setVisibility(View.GONE);
                        fontAlignArea.setVisibility(View.GONE);
                    } else {
                        setupFontOptions();
                    }

                } else if (tab.equalsIgnoreCase(resources.getString(R.string.str_border))) {
                    bgArea.setVisibility(View.INVISIBLE);
                    fontArea.setVisibility(View.INVISIBLE);
                    borderArea.setVisibility(View.VISIBLE);
                }
            }
        });
        tapList.setAdapter(tapAdapter);
        tapList.setAnimation(null);
    }

    private void setToastText(String text) {
        this.toastText.setText(text);
    }

    /**
     * Shows the hint only on its first request and posts a hide 2100 ms later on a Handler for the
     * current thread's looper. Every other call hides it.
     */
    private void showToast(boolean show) {
    	
        if (show && firstToast) {
        	toastBlur.setVisibility(View.VISIBLE);
        	new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showToast(false);
				}
			}, 2100);
            firstToast = false;
        } else {
        	toastBlur.setVisibility(View.GONE);
        }
    }
    
    /**
     * Picks a hint by background: live, then temperature, then a weather widget with design 13 or
     * 14, or a gradation background; anything else hides the toast. Since && binds tighter than
     * ||, a gradation background with another design id matches the third branch but shows nothing
     * and leaves the toast as it is.
     */
    private void updateToast() {
    	String bgStr = widgetData.getBackgroundString();
    	Resources resources = context.getResources();

    	String liveBgPrefix = resources.getString(R.string.bg_prefix_live);
        String temperatureBgPrefix = resources.getString(R.string.bg_prefix_temperature);
        String gradation = resources.getString(R.string.bg_prefix_gradation_color);
        if (bgStr.toUpperCase().contains(liveBgPrefix)) {
            setToastText(resources.getString(R.string.toast_bg_live));
            showToast(true);
        } else if (bgStr.toUpperCase().contains(temperatureBgPrefix)) {
			setToastText(resources.getString(R.string.toast_bg_temerature));
        	showToast(true);
		} else if ((widgetData.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) 
    		    && (widgetData.getDesignId() == 13 
    		    || widgetData.getDesignId() == 14)
    		    || bgStr.toUpperCase().contains(gradation)) {
    	    if (widgetData.getDesignId() == 13) {
    	    	setToastText(resources.getString(R.string.toast_bg_dust));
                showToast(true);
    	    } else if (widgetData.getDesignId() == 14) {
    	    	setToastText(resources.getString(R.string.toast_bg_ultra_dust));
                showToast(true);
    	    }
        } else {
            showToast(false);
        }
    }

    /**
     * Highlights the palette entry that matches widgetData's background in one row and clears the
     * other. The upper row is searched first, and a match there skips the lower row. Within a row
     * the last matching entry wins because the loop does not break. With no match, selectedIndex
     * stays 0, so the lower row's first entry is highlighted when that row exists.
     */
    private void syncBackgroundSelection() {
        List<WidgetBackground> upPaletteBackgrounds = null;
        List<WidgetBackground> downPaletteBackgrounds = null;
        if(upPaletteAdapter != null) upPaletteBackgrounds = upPaletteAdapter.getBackgrounds();
        if(downPaletteAdapter != null) downPaletteBackgrounds = downPaletteAdapter.getBackgrounds();
        final Resources resources = context.getResources();

        boolean fromUpPallete = false;
        int selectedIndex = 0;

        // Trimmed and uppercased so substring checks ignore case and surrounding spaces. A match
        // is an entry string contained in it, a shared temperature, image or uri marker, or a
        // default resource background paired with an image entry.
        String designBg = widgetData.getBackgroundString().trim().toUpperCase();
        String temperatureBgPrefix = resources.getString(R.string.bg_prefix_temperature);
        String imgBgPrefix = resources.getString(R.string.bg_prefix_image);
        String uriBgPrefix = resources.getString(R.string.bg_type_uri);
        String resBgPrefix = resources.getString(R.string.bg_prefix_default_bg_res);

        if(upPaletteBackgrounds != null && upPaletteBackgrounds.size() > 0) {
            for (WidgetBackground b : upPaletteBackgrounds) {
                String upPaletteStr = b.getBackgroundStr().toUpperCase().trim();

                if (designBg.contains(upPaletteStr.toUpperCase())
                        || (designBg.startsWith(temperatureBgPrefix.toUpperCase()) && upPaletteStr.contains(temperatureBgPrefix))
                        || (designBg.startsWith(imgBgPrefix.toUpperCase()) && upPaletteStr.contains(imgBgPrefix))
                	    || (designBg.contains(uriBgPrefix.toUpperCase()) && upPaletteStr.contains(uriBgPrefix))
                        || (designBg.contains(resBgPrefix) && upPaletteStr.contains(imgBgPrefix))) {
                    selectedIndex = upPaletteBackgrounds.indexOf(b);
                    fromUpPallete = true;
                }
            }
        }

        if(!fromUpPallete) {
            if (downPaletteBackgrounds != null && downPaletteBackgrounds.size() > 0) {
                for (WidgetBackground b : downPaletteBackgrounds) {
                    String downPaletteStr = b.getBackgroundStr().toUpperCase().trim();

                    if (designBg.contains(downPaletteStr)
                            || (designBg.startsWith(temperatureBgPrefix) && downPaletteStr.contains(temperatureBgPrefix))
                            || (designBg.startsWith(imgBgPrefix) && downPaletteStr.contains(imgBgPrefix))
                    		|| (designBg.contains(uriBgPrefix) && downPaletteStr.contains(uriBgPrefix))
                            || (designBg.contains(resBgPrefix) && downPaletteStr.contains(imgBgPrefix))) {
                        selectedIndex = downPaletteBackgrounds.indexOf(b);
                    }
                }
            }
        }

        if(upPaletteAdapter != null) {
            upPaletteAdapter.setSelectedBackground(widgetData.getBackgroundString(), false);
            upPaletteAdapter.setSelectedPosition((fromUpPallete ? selectedIndex : -1));
        }
        if(downPaletteAdapter != null) {
            downPaletteAdapter.setSelectedBackground(widgetData.getBackgroundString(), false);
            downPaletteAdapter.setSelectedPosition((fromUpPallete ? -1 : selectedIndex));
        }
    }

    /**
     * Picks the first edge color equal to the stored one, trimmed and ignoring case; with no
     * match, index 0 is used.
     */
    private void syncBorderSelection() {
        int selectedIndex = 0;
        if(borderAdapter != null) {
            for (String edgeColor : edgeColors) {
                if (edgeColor.trim().equalsIgnoreCase(widgetData.getEdgeColorStr().trim())) {
                    selectedIndex = edgeColors.indexOf(edgeColor);
                    break;
                }
            }
            borderAdapter.setSelectedPosition(selectedIndex);
        }
    }

    /**
     * Counts positions until the stored align type is found, giving that type's index in
     * alignTypes.
     */
    private void syncAlignSelection() {
        int selectedIndex = 0;
        if(alignAdapter != null) {
            for (int align : alignTypes) {
                if (((SettingAlign) widgetData).getAlignType() == align) break;
                selectedIndex++;
            }
            alignAdapter.setSelectedPosition(selectedIndex);
        }
    }

    /**
     * Uppercased substring match, so a stored string carrying extra characters still matches. The
     * last matching color wins, and with no match index 0 is used.
     */
    private void syncFontColorSelection() {
        int selectedIndex = 0;
        if(fontColorAdapter != null) {
            for (String fontColor : fontColors) {
                if (widgetData.getFontColorStr().toUpperCase().contains(fontColor.toUpperCase())) {
                    selectedIndex = fontColors.indexOf(fontColor);
                }
            }
            fontColorAdapter.setSelectedPosition(selectedIndex);
        }
    }

    /**
     * Finds the dp size equal to the stored one (the last match wins, default 0), then selects the
     * label at that same index, which relies on the two lists lining up.
     */
    private void syncFontSizeSelection() {
        int selectedIndex = 0;
        if(fontSizeAdapter != null) {
            for (int i = 0; i < fontDpSizes.size(); i++) {
                if (widgetData.getFontDpSize() == fontDpSizes.get(i)) selectedIndex = i;
            }
            fontSizeAdapter.selectByName(fontSizeLabels.get(selectedIndex));
        }
    }

    private void syncFontStyleSelection() {
        if(fontStyleAdapter != null) {
            fontStyleAdapter.selectStyle(widgetData.getFontStyle());
        }
    }

    public WidgetView getWidgetView() {
        return widgetView;
    }

    /**
     * Hides any leftover toast, adds the preview once (the parent check prevents adding it twice
     * on repeat calls), and resumes it. Sizing waits for the posted runnable.
     */
    @Override
	public void onViewsReady() {
		// 백그라운드 토스트 강제로 이곳에서 해제한다.
		showToast(false);

		final int occupancyX = widgetView.getWidgetData().getXOccupancy();
		final int occupancyY = widgetView.getWidgetData().getYOccupancy();
		widgetView.setVisibility(View.INVISIBLE);
        if(widgetView.getParent() == null) {
        	widgetArea.addView(widgetView);
        }
        
		widgetView.onResume();
        
		// 레이아웃이 잡힌 뒤 위젯 크기를 계산한다.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Below 360 dp both margins use scale 11.0. From 360 to 600 dp both use 6.6, and
				// above 600 dp the horizontal margin uses 6.6 and the vertical 2.5.
				int displayW = DisplayUtils.getScreenWidthDp(context);

				int hMargin = 0;
				if (360 > displayW) {
					hMargin = (int) WidgetUtils.getScaledSize(context, 11.0, 'x');
				} else {
					hMargin = (int) WidgetUtils.getScaledSize(context, 6.6, 'x');
				}
                
				int vMargin = 0;
				if (360 > displayW) {
					vMargin = (int) WidgetUtils.getScaledSize(context, 11.0, 'x');
				} else if (600 >= displayW) {
					vMargin = (int) WidgetUtils.getScaledSize(context, 6.6, 'x');
				} else {
					vMargin = (int) WidgetUtils.getScaledSize(context, 2.5, 'x');
				}

				// Both sides come from screen width percentages by occupancy, so height also
				// scales with screen width.
				int widthSpace = WidgetUtils.screenWidthPercent(context, occupancyX);
				int heightSpace = WidgetUtils.screenWidthPercent(context, occupancyY);

				// Two-column widgets lose two vertical margins; others lose one plus half the
				// horizontal margin. Example: widthSpace 600, vMargin 20, hMargin 30 give 560 for
				// two columns and 585 otherwise.
				int w = widthSpace - (occupancyX == 2 ? (vMargin * 2) : (vMargin + (hMargin / 2)));
				int h = heightSpace - (vMargin + (hMargin / 2));
				boolean resizeViewFlag = false;
                
                // For two-row widgets, the height is capped by the room above the panel: display
                // height minus status bar, panel height and 20 dp. Example: 1000 - 50 - 600 - 40 =
                // 310 caps a height of 400 to 310, a 2x2 widget becomes square, and the resize
                // flag is set.
                if(occupancyY == 2) {
                    // 남은 공간이 위젯 높이보다 작으면 남은 공간에 맞춘다
                    h = heightSpace - (vMargin * 2);
                    Point point = DisplayUtils.getDisplaySize(DecorateWidgetDialog.this.context);
                    int dialogContentH = findViewById(R.id.content).getHeight();
                    int roomSpace = point.y - DisplayUtils.getStatusBarHeight(context) - dialogContentH - WidgetUtils.dipToPx(context, 20f);
                    if(roomSpace < h) {
                        h = roomSpace;
                        if(occupancyX == 2) w = h;
                        resizeViewFlag = true;
                    }
                }
                
				// Layout params exist because the view was added to widgetArea above; the same
				// size is also passed to the widget itself.
				ViewGroup.LayoutParams p = widgetView.getLayoutParams();
				p.width = w;
				p.height = h;
				widgetView.setWidgetWidth(p.width);
				widgetView.setWidgetHeight(p.height);
				widgetView.setLayoutParams(p);

				if(widgetView.getWidgetType().getWidgetCategory() == WidgetCategory.MEMO) {
					((MemoView)widgetView).setForceHidenState(false);
				}
				// Force resize views flag set.
                if(resizeViewFlag) widgetView.setResizeViewsFlag(true);

				// 미리보기이므로 삭제 버튼은 숨긴다.
				widgetView.getDeleteButton().setVisibility(View.GONE);
				widgetView.setVisibility(View.VISIBLE);
				
				// Redrawn after the new size is applied, then the background hint is shown for the
				// current background.
				widgetView.updateBackground();

				// 백그라운드 토스트 이곳에서 게시한다.
				updateToast();
			}
		});
		
		// Runs right away, before the posted sizing.
		updateDimBackground();
	}
    
	@Override
	public void onRefresh() {
        refreshBlur();
        if(imagePicker!=null) imagePicker.buildPicker();
	}
	
	/**
	 * 배경이 거의 투명하고 글자색이 어두우면 밝은 디밍, 아니면 어두운 디밍을 적용한다.
	 */
	private void updateDimBackground() {
	    // Returns when the layout holds no bg view. Example: alpha 0.1 with a dark font gets the
	    // white dim; alpha 0.5 gets the black one.
	    if(findViewById(R.id.bg) == null) return;
        if(widgetData.getBackgroundAlpha() < 0.15f && WidgetUtils.isDarkColor(widgetData.getFontColorStr())) {
        	findViewById(R.id.bg).setBackground(context.getResources().getDrawable(R.color.white_trans85));
        } else {
        	findViewById(R.id.bg).setBackground(context.getResources().getDrawable(R.color.black_trans35));
        }
    }
	
    /**
     * Order matters: views are bound first, then the feature flags are filled, because setupTabs
     * and every panel setup read hasBackground, hasText, hasOpacity and hasBorder. Listeners are
     * wired last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        collectWidgetConfigs();
        setupTabs();
        setupBackgroundPalette();
        setupOpacity();
        setupFontOptions();
        setupBorder();
        setupListeners();
    }
    
    /**
     * Unsaved: if the top managed dialog is a ClockSettingsDialog, a new one opens with
     * originalData and that dialog's listener. Saved: DialogManager dismisses its dialog.
     * super.dismiss runs only while showing and while the activity is not finishing.
     */
    @Override
    public void dismiss() {
        if (!saved) {
            Dialog topDialog = DialogManager.getInstance(context).getDialog();
            if(topDialog instanceof ClockSettingsDialog) {
                new ClockSettingsDialog(context, originalData, ((ClockSettingsDialog)topDialog).getOptionListener()).show();
            }
        } else {
            DialogManager.getInstance(context).dismiss();
        }
        if (isShowing() && !((Activity)context).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
	public void onClick(View v) {
		int vid = v.getId();
        if (vid == rootView.getId()) {
            dismiss();
        } else if (vid == resetView.getId()){
        	// Resets the copy's design data and redraws each aspect, then resyncs every picker and
        	// both seek bars. Syncs for features that were not set up skip through their null
        	// adapter checks. Moving a seek bar fires its listener where set, writing the weight
        	// or alpha back from the rounded progress.
        	widgetData.resetDesignData(context);
        	widgetView.updateBackground();
        	widgetView.updateBorder();
        	widgetView.updateFontColor();
        	widgetView.updateFontSize();
        	widgetView.updateAlign();
        	
        	syncBackgroundSelection();
            syncBorderSelection();
            borderSeekBar.setProgress((int) (((widgetData.getEdgeWeight() - 1) * 100f) / ((float) (widgetView.getEdgeMaxWeightToDp() - 1))));
            syncFontColorSelection();
            syncFontSizeSelection();
            syncAlignSelection();
            syncFontStyleSelection();
            opacitySeekBar.setProgress((int) (widgetData.getBackgroundAlpha() * 100));
        } else if(vid == closeButton.getId()) {
        	dismiss();
        } else if (vid == saveButton.getId()){        
        	// The saved flag is set before dismiss because dismiss reads it to choose its path.
        	widgetData.save(context);
        	saved = true;
        	dismiss();
        }
    }

	/**
	 * Bridges the swipe dismisser to the dialog, closing it when the panel leaves the screen.
	 */
	private class DismissCallback implements SwipeDismisser.Listener.Slide, SwipeDismisser.Listener.Visibility {

		@Override
		public void onSlide(float percent) {
			// Sliding the panel more than 40 percent out, or the panel becoming hidden, closes the
			// dialog.
			if(percent>40.0f && isShowing()) dismiss();
		}

		/**
		 * The isShowing check skips dismiss once the dialog is already gone.
		 */
		@Override
		public void onVisibilityChanged(int visibility) {
			if(visibility==View.GONE && isShowing()) dismiss();
		}
	}
    
}
