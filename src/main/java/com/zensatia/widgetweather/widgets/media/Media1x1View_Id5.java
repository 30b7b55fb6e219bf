/*
 * Renders a media widget design whose background is the current track's thumbnail, blurred. Taps
 * open the option dialog or the player. initViews resizes on narrow screens, then runs the update
 * chain, and updateAlign posts its rule changes. Thumbnails are loaded with Glide using a center
 * crop plus blur, from either a URI or a bitmap. updateBackground applies the widget's background
 * alpha to the thumbnail views, so the blurred art carries the chosen opacity.
 */
package com.zensatia.widgetweather.widgets.media;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zensatia.lib.mediacontroller.MediaMetaInfo;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;

import app.util.DisplayUtils;
import app.util.GlideProvider;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class Media1x1View_Id5 extends MediaWidgetView implements
		FontSizeList, FontColorStringList, View.OnClickListener {

	public Media1x1View_Id5(Context context, WidgetData _data) {
		super(context, _data, R.layout.widget_media_id5);
		// Temporary data gets no listener. Otherwise a tap is ignored while the sensor is enabled,
		// opens the option dialog in edit state, and calls onOpen in every other state.
		if(mWidgetData.isTemporary() == false) {
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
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
		// Set after super returns, so anything the superclass constructor does runs before this
		// flag is true.
		mNeedBlur = true;
	}

	@Override
	public void applyDemoInfo() {
		// Returns early while the view fields are still null, since every later step touches them.
		if (mTitle == null) return;
		mThumbnailDef.setVisibility(View.VISIBLE);
		mThumbnail.setVisibility(View.GONE);
		setControllerVisible(true);
		mTitle.setText("Media title");
		mArtist.setText("Media Artist");
		mAppSource.setText("Music Player");
		mThumbnailDef.setVisibility(View.GONE);
		mThumbnail.setVisibility(View.VISIBLE);
		try {
			// Demo art is blurred with radius 20 and sampling 3, stronger than the radius 15 and
			// sampling 2 used for real track art.
			RequestOptions reqOpts = new RequestOptions()
					.transform(new CenterCrop(), new BlurTransformation(20, 3));

			GlideProvider.getInstance(mContext).getRequestManager()
					.asDrawable()
					.load(mContext.getResources().getDrawable(R.drawable.media_def_thumbnail))
					.centerCrop()
					.apply(reqOpts)
					.into(mThumbnail);

		} catch (Exception e) {
			// A failed load is only logged; the thumbnail keeps whatever it showed before.
			e.printStackTrace();
		}


	}

	@Override
	public void applyThumbnail(MediaMetaInfo mediaMetaData) {
		try {
			RequestOptions reqOpts = new RequestOptions()
					.transform(new CenterCrop(), new BlurTransformation(15, 2));

			// Prefer the thumbnail object when no thumbnail path is available
			if (WidgetUtils.isEmpty(mediaMetaData.getThumbnailUri()) && mediaMetaData.getThumbnailBitmap() != null) {
				// Both caches are skipped, so each request decodes the art again instead of
				// showing a cached result for an earlier bitmap or URI.
				GlideProvider.getInstance(mContext).getRequestManager()
						.asDrawable()
						.load(mediaMetaData.getThumbnailBitmap())
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.centerCrop()
						.apply(reqOpts)
						.into(mThumbnail);
			} else {
				// Used whenever a URI is present, even if a bitmap also exists, because the URI
				// check comes first.
				GlideProvider.getInstance(mContext).getRequestManager()
						.asDrawable()
						.load(mediaMetaData.getThumbnailUri())
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.centerCrop()
						.apply(reqOpts)
						.into(mThumbnail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void findViews() {
		super.findViews();
	}
	
	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		// Index i of these 24 colour strings becomes entry i+1 below, behind the image prefix at
		// entry 0.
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
		// Produces 25 backgrounds, each at alpha 1.0f.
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
		return mContext.getResources().getString(R.string.str_media_id_3_desc);
	}
	
	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.str_media_id_3_title);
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
		// Adds no background or edge options; the superclass list is returned unchanged.
		return super.getWidgetConfig();
	}
	
	@Override
	public void initViews() {
		// At or below 600 dp of width, for example 360 dp, resizeViews runs; wider screens keep
		// the layout's sizes.
		double scale = DisplayUtils.getScreenWidthDp(mContext);
		int dpi = 600;
		if (dpi >= scale) {
			resizeViews();
		}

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
		
		// Base size in pixels from factor 18.74 on the x axis; for example, 40 px gives a 100 by
		// 100 px default icon through the 2.5 multiplier.
		int dimensionX = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 18.74, 'x'));


		// Only the default icon is resized; the blurred thumbnail keeps its layout size.
		if (mThumbnailDef != null) {
			mThumbnailDef.getLayoutParams().height = (int) (dimensionX * 2.5);
			mThumbnailDef.getLayoutParams().width = (int) (dimensionX * 2.5);
		}

	}

	@Override
	public WidgetView updateAlign() {
		// Posted, so super.updateAlign returns before these rules change.
		post(new Runnable() {
			@Override
			public void run() {
				int alignType = mWidgetData.getAlignType();
				// The media source area moves with the title and artist, so all three share one
				// horizontal rule.
				RelativeLayout.LayoutParams area = (RelativeLayout.LayoutParams) mMediaSourceArea.getLayoutParams();
				RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
				RelativeLayout.LayoutParams artistParam = (RelativeLayout.LayoutParams) mArtist.getLayoutParams();

				// Left clears both rules. Center and end each remove the opposite rule so a view
				// never holds both. Any other value takes the end branch.
				if (alignType == MediaData.ALIGN_TYPE_LEFT) {
					area.removeRule(RelativeLayout.CENTER_HORIZONTAL);
					area.removeRule(RelativeLayout.ALIGN_PARENT_END);
					titleParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
					titleParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
					artistParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
					artistParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
				} else if (alignType == MediaData.ALIGN_TYPE_CENTER) {
					area.removeRule(RelativeLayout.ALIGN_PARENT_END);
					area.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					titleParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
					titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					artistParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
					artistParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				} else {

					area.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
					area.removeRule(RelativeLayout.CENTER_HORIZONTAL);
					titleParam.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
					titleParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
					artistParam.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
					artistParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				}

				mMediaSourceArea.setLayoutParams(area);
				mTitle.setLayoutParams(titleParam);
				mArtist.setLayoutParams(artistParam);
			}});
				
		return super.updateAlign();
	}

	@Override
	public WidgetView updateBackground() {
		super.updateBackground();
		// Media info is applied between the superclass background step and the alpha step below.
		applyMediaInfo();
		if (mThumbnail != null) {
			// Background alpha goes on the thumbnail and its backdrop, so an alpha of 0.5f shows
			// the blurred art at half opacity.
			mThumbnail.setAlpha(mWidgetData.getBackgroundAlpha());
		}

		if (mThumbnailBg != null) {
			mThumbnailBg.setAlpha(mWidgetData.getBackgroundAlpha());
		}
		return this;
	}
	
	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();
		// After the superclass colour, alpha ranks the texts: title 1.0, artist and app source
		// 0.6.
		mTitle.setAlpha(1.0f);
		mArtist.setAlpha(0.6f);
		mAppSource.setAlpha(0.6f);
		return this;
	}
}
