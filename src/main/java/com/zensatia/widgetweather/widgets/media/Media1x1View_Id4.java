/*
 * Renders one compact media widget design whose square thumbnail sits inside a larger area. The
 * constructor inflates the layout and wires taps. initViews resizes the thumbnail on narrow
 * screens, then applies alignment, font colour, font size, background and media info in that
 * order. Settings are read from the MediaData held in mWidgetData. updateAlign posts its rule
 * changes, so they land on the view's message queue after the superclass call has returned. The
 * thumbnail-list and font-colour methods supply the selectable backgrounds and text colours.
 */
package com.zensatia.widgetweather.widgets.media;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zensatia.widgetweather.R;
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

public class Media1x1View_Id4 extends MediaWidgetView implements
		FontSizeList, FontColorStringList, View.OnClickListener {

	public Media1x1View_Id4(Context context, WidgetData _data) {
		super(context, _data, R.layout.widget_media_id4);
		// The cast assumes callers pass MediaData; any other WidgetData subclass throws
		// ClassCastException here.
		mWidgetData = (MediaData) _data;
		// Temporary data gets no listener here, so such a view does not react to taps through this
		// path.
		if(mWidgetData.isTemporary() == false) {
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// While the sensor is enabled the tap is swallowed; otherwise edit state opens
					// the option dialog and normal state calls onOpen.
					if (isSensorEnabled()) {
						return;
					}

					if(isEditState() == true)
						showOptionDialog();
					else
						onOpen();
				}
			});
		}		
	}

	@Override
	public void findViews() {
		super.findViews();
	}
	
	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		// Twenty-four colour strings; index i here becomes entry i+1 of the returned list, because
		// the image prefix takes entry 0.
		String[] gradationList = new String[]{
				"#FFFFFFFF",
				"#FFFFF06D",
				"#FFFFB36F",
				"#FFDBB98D",
				"#FFEE9898",
				"#FFD796B9",
				"#FFC5F195",
				"#FF95DAAA",
				"#FF96CBDF",
				"#FFA9B5D8",
				"#FF8EAEE4",
				"#FFC7AFE3",
				"#FF000000",
				"#FF8A8E9B",
				"#FFF69E37",
				"#FFE48750",
				"#FFFF7550",
				"#FFEF6363",
				"#FFA0B239",
				"#FF0FAB81",
				"#FF1AA6AB",
				"#FF699BD9",
				"#FF2F8DE5",
				"#FF8E60F6",
		};
	
		List<WidgetBackground> backgroundThumbnailList = new ArrayList<WidgetBackground>();
		String bg_prefix_image = mContext.getResources().getString(R.string.bg_prefix_image);
		List<String> bgList = new ArrayList<String>(Arrays.asList(bg_prefix_image,
				gradationList[0],
				gradationList[1],
				gradationList[2],
				gradationList[3],
				gradationList[4],
				gradationList[5],
				gradationList[6],
				gradationList[7],
				gradationList[8],
				gradationList[9],
				gradationList[10],
				gradationList[11],
				gradationList[12],
				gradationList[13],
				gradationList[14],
				gradationList[15],
				gradationList[16],
				gradationList[17],
				gradationList[18],
				gradationList[19],
				gradationList[20],
				gradationList[21],
				gradationList[22],
				gradationList[23]));
		// Produces 25 backgrounds, all at alpha 1.0f, in list order: the image entry first, then
		// the colours.
		int bgSize = bgList.size();
		for(int i=0; i<bgSize; i++) {
			float bgAlpha = 1.0f;
			WidgetBackground bt = new WidgetBackground(context, bgList.get(i), bgAlpha, true);
			backgroundThumbnailList.add(bt);
		}
		return backgroundThumbnailList;
	}
	
	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.str_media_id_1_desc);
	}
	
	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.str_media_id_1_title);
	}
	
	@Override
	public List<String> getFontColorStringList() {
		String[] gradationList = new String[]{
			"#FFFFFFFF",
			"#FF000000",
			"#FFCDCDCD",
			"#FF7A7A7A",
			"#FFFFDD75",
			"#FFFFAEAE",
			"#FFF69E37",
			"#FFFF7550",
			"#FFFF4848",
			"#FF00AD7E",
			"#FF0084FF",
			"#FF8E60F6",
	};
		return new ArrayList<String>(Arrays.asList(gradationList));
	}

	@Override
	public List<WidgetConfig> getWidgetConfig() {
		List<WidgetConfig> configs = super.getWidgetConfig();
		// Adds background colour, image, opacity, edge colour and edge weight to the superclass
		// list, which must therefore be mutable.
		configs.add(WidgetConfig.BG_COLOR);
		configs.add(WidgetConfig.BG_IMG);
		configs.add(WidgetConfig.BG_OPACITY);
		configs.add(WidgetConfig.EDGE_COLOR);
		configs.add(WidgetConfig.EDGE_WEIGHT);
		return configs;
	}
	
	@Override
	public void initViews() {
		// Screen width in dp is compared with 600: a 411 dp phone (600 >= 411) gets resizeViews,
		// while an 800 dp screen keeps the layout's sizes.
		double scale = DisplayUtils.getScreenWidthDp(mContext);
		int dpi = 600;
		if (dpi >= scale) {
			resizeViews();
		}

		// The posted alignment work runs later than the synchronous colour, size, background and
		// media updates that follow.
		updateAlign();
		updateFontColor();
		updateFontSize();
		updateBackground();
		updateMediaInfo();

	}

	@Override
	public void onOptionItemClicked(int itemIndex, String optionItemName) {
		mContext.getResources();
		super.onOptionItemClicked(itemIndex, optionItemName);
	}
	
	@Override
	public void resizeViews() {
		super.resizeViews();
		
		// Base edge in pixels, from a screen-derived dp size with factor 4.84 on the x axis; every
		// thumbnail view below scales from it.
		int dimensionX = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 4.84, 'x'));
		

		mThumbnail.getLayoutParams().width = dimensionX;
		mThumbnail.getLayoutParams().height = dimensionX;
		// Example: a dimensionX of 100 px gives a 137 px area and a 40 px default icon; each (int)
		// cast truncates.
		mThumbnailArea.getLayoutParams().width = (int)(dimensionX*1.37);
		mThumbnailArea.getLayoutParams().height = (int)(dimensionX*1.37);
		mThumbnailBorder.getLayoutParams().width = dimensionX;
		mThumbnailBorder.getLayoutParams().height = dimensionX;
		mThumbnailDef.getLayoutParams().width = (int)(dimensionX*0.4);
		mThumbnailDef.getLayoutParams().height = (int)(dimensionX*0.4);
		// The rounding value is ten percent of the edge in pixels converted back to dp, so 100 px
		// gives pxToDp(10).
		mGlideRoundValue = (int)WidgetUtils.pxToDp(mContext, (int)(dimensionX*0.10));
		

	}

	@Override
	public WidgetView updateAlign() {
		// Posting queues the rule changes, so super.updateAlign below runs first and the new rules
		// are applied afterwards.
		post(new Runnable() {
			@Override
			public void run() {
				int alignType = mWidgetData.getAlignType();
				RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
				RelativeLayout.LayoutParams artistParam = (RelativeLayout.LayoutParams) mArtist.getLayoutParams();

				// Left removes both horizontal rules, leaving the default start placement. Center
				// and end each remove the opposite rule first, so a view never holds both. Any
				// value other than LEFT or CENTER takes the end branch.
				if (alignType == MediaData.ALIGN_TYPE_LEFT) {
					titleParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
					titleParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
					artistParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
					artistParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
				} else if (alignType == MediaData.ALIGN_TYPE_CENTER) {
					titleParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
					titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					artistParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
					artistParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				} else {

					titleParam.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
					titleParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
					artistParam.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
					artistParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				}

				// Setting the params again makes each view request a layout pass with the changed
				// rules.
				mTitle.setLayoutParams(titleParam);
				mArtist.setLayoutParams(artistParam);
			}});

		return super.updateAlign();
	}

	@Override
	public WidgetView updateBackground() {
		super.updateBackground();
		return this;
	}
	
	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();
		// After the superclass sets the colour, alpha ranks the texts: title fully opaque, artist
		// at 0.6 and app source at 0.4.
		mTitle.setAlpha(1.0f);
		mArtist.setAlpha(0.6f);
		mAppSource.setAlpha(0.4f);
		return this;
	}
}
