/*
 * Shows a Zenvitec native ad as a full-width banner or a 300 by 250 dp medium rectangle inside the
 * mediation view. The static onInit sets up the SDK and user profile unless the SDK is already
 * initialized. load asks the inner BannerView's loader for an ad, and the load callback binds that
 * ad into the inflated layout before reporting success. Clicks and successful rewards travel from
 * the ad's event listener through BannerView's forwarding listener to the listener set up in
 * initView, which calls the base view's notify methods. onDestroy drops the inner view, so the
 * next load rebuilds it.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNative;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdRequest;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.RewardSession;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView.CtaState;
import com.zensatia.ads.mediation.adapter.zenvitec.CustomCtaView;
import com.zensatia.ads.mediation.adapter.zenvitec.R;
import com.zensatia.ads.mediation.util.DeviceUtil;
import com.zensatia.ads.mediation.util.TargetEstimator;

import java.util.Date;

/**
 * Banner adapter that shows one Zenvitec native ad inside this view; the ad view is built on the
 * first load and reused for every later load.
 */
public class ZenvitecRAdView extends BaseAdView {

	private final static String TAG = "ZenvitecAdView";
	private BannerView m_view;
	private static final int HEIGHT_IN_DP = 100;

    public ZenvitecRAdView(Context context) {
        super(context);
    }

    /**
     * Reads all id and styling extras from the context and builds a hidden BannerView; it stays
     * GONE until a loaded ad is shown. Called only from load, before the view is attached.
     */
    private void initView(AdContext adContext) {

		String unit_id = adContext.getExtraValue("id");
		String feed_id = adContext.getExtraValue("app.feed_id");
		String bgcolor = adContext.getExtraValue("bgcolor");
		String cta_bgcolor = adContext.getExtraValue("cta_bgcolor");
		String cta_txtcolor = adContext.getExtraValue("cta_txtcolor");
		String cta_reward_available = adContext.getExtraValue("cta_reward_available");
		String cta_reward_not_available = adContext.getExtraValue("cta_reward_not_available");
		String app_test = adContext.getExtraValue("app.test");

		m_view = new BannerView(getContext(), feed_id, unit_id, adContext.getAdType(), bgcolor, cta_bgcolor, cta_txtcolor, cta_reward_available, cta_reward_not_available);
		m_view.setVisibility(View.GONE);

		// onImpressed, onRewardRequested and onParticipated are accepted but report nothing to the
		// mediation layer.
		m_view.bind(unit_id, new NativeAdEventListener() {
			@Override
			public void onImpressed(NativeAd nativeAd) {
				/// 광고 imp
			}
			@Override
			public void onClicked(NativeAd nativeAd) {
				/// 광고 클릭
				ZenvitecRAdView.this.notifyClicked();
			}
			@Override
			public void onRewardRequested(NativeAd nativeAd) {
			}
			@Override
			public void onRewarded(NativeAd nativeAd, RewardResult rewardResult) {
				// Only a SUCCESS result pays out; the session id is the native ad's numeric id as
				// a decimal string, e.g. 42 becomes "42".
				if(rewardResult == RewardResult.SUCCESS){
					long id = nativeAd.getId();
					RewardSession session = new RewardSession();
					session.id = Long.toString(id);
					ZenvitecRAdView.this.notifyRewarded(session);
				}
			}
			@Override
			public void onParticipated(NativeAd nativeAd) {
			}
		});

		// Centers children both ways, so a child narrower than this view, such as the 300 by 250
		// dp medium rectangle, sits in the middle.
		setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    }
	/**
	 * Returns at once when the SDK is already initialized, so the profile below is set only on a
	 * call that attempts initialization. The user id joins the DeviceUtil.getAndroidId value and
	 * the package name with an underscore.
	 */
	public static void onInit(Context context, AdContext adContext) {

		if(BuzzAdBenefit.isInitialized()){
			return;
		}

		String feed_id = adContext.getExtraValue("app.feed_id");
		String androidId = DeviceUtil.getAndroidId(context);
		String app_id = adContext.getExtraValue("app.id");
		String userId = String.format("%s_%s", androidId, context.getApplicationContext().getPackageName());

		try {
			// Initialize Zenvitec SDK
			BuzzAdBenefitConfig.Builder builder = new BuzzAdBenefitConfig.Builder(context);
			builder.setAppId(app_id);

			// A default feed config is installed only when a feed id is given; without one,
			// BannerView also hides the NativeToFeed entry.
			if(!TextUtils.isEmpty(feed_id)) {
				FeedConfig feedConfig =
						new FeedConfig.Builder(feed_id)
								.feedHeaderViewAdapterClass(null)
								.build();

				/// 기본 피드 설정적용
				builder.setDefaultFeedConfig(feedConfig);
			}

			BuzzAdBenefit.init(context, builder.build());

		} catch (Exception exception) {
			// A failed SDK setup is only printed; execution still continues to the profile update.
			exception.printStackTrace();
		}

		int year = 0;

		// Date.getYear counts from 1900, so adding 1900 gives the calendar year, and subtracting
		// the estimated age gives an approximate birth year.
		year = (new Date()).getYear() + 1900  - TargetEstimator.getAge(context);

		// Any gender other than FEMALE is sent as MALE.
		TargetEstimator.Gender gender = TargetEstimator.getGender(context);
		BuzzAdBenefit.setUserProfile(
				new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
						.userId(userId)
						.gender((gender==TargetEstimator.Gender.FEMALE) ? UserProfile.Gender.FEMALE : UserProfile.Gender.MALE)
						.birthYear(year)
						.build());
	}

	@Override
	public void onCreated(AdContext adContext) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void load(AdContext adContext) {

		// True on the first load, or on the first load after onDestroy cleared the view.
		if( m_view == null) {
			/// 맨 처음에 한번만 호출됨
			initView(adContext);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Medium rectangles get a fixed 300 by 250 dp box converted to pixels; other types
			// fill the width and wrap their height.
			if( m_view.getAdType() == AdType.BANNER_MRECT ) {
				lp = new LinearLayout.LayoutParams((int)DeviceUtil.pxFromDP(getContext(), 300), (int)DeviceUtil.pxFromDP(getContext(), 250));
			}
			addView( m_view, lp);
		}

		m_view.loadAd( new BuzzAdNative.AdLoadListener() {
			@Override
			public void onAdLoaded(NativeAd nativeAd) {
				try {
					// notifyLoaded runs only if binding the ad into the layout completes; an
					// exception here is printed and nothing is reported.
					m_view.show(nativeAd);
					ZenvitecRAdView.this.notifyLoaded();
				}catch(Exception exception) {
					exception.printStackTrace();
				}
			}

			@Override
			public void onLoadFailed(AdError adError) {
				ZenvitecRAdView.this.notifyFailed(adError.toString());
			}
		});

		// Called after loadAd returns, whichever of the two callbacks ends up firing.
		ZenvitecRAdView.this.notifyRequest();
	}
	
	@Override
	public void onDestroy() {

		// Guarded so that a second destroy, or one before any load, does nothing.
		if (m_view != null) {

			removeView(m_view);
			m_view.destroy();
			m_view = null;
		}
	}

	/**
	 * Holds the inflated layout and the Zenvitec native loader; bind() must run before loadAd(),
	 * because loadAd uses the loader that bind creates.
	 */
	class BannerView extends FrameLayout {

		private Context m_context;
		private String m_feedId;
		private String m_slotId;
		private AdType m_adType;
		private String m_ctaRewardAvailable;
		private String m_ctaRewardNotAvailable;
		/**
		 * Zero marks a CTA color as unset, so show keeps the CTA's own color; a parsed fully
		 * transparent black also equals zero and is skipped the same way.
		 */
		private int m_ctaBgColor = 0;
		private int m_ctaTxtColor = 0;
		/**
		 * Opaque white unless a valid bgcolor string overrides it.
		 */
		private int m_bgcolor = 0xffffffff;

		private BuzzAdNative m_buzzAdNative;
		private NativeAdEventListener m_nativeAdListener;
		private NativeAdView m_nativeAdView;
		private NativeAd m_nativeAd;

		public BannerView(Context context, String feedId, String slotId, AdType adType, String bgcolor, String cta_bgcolor, String cta_txtcolor, String cta_reward_available, String cta_reward_not_available) {
			super(context);

			m_context = context;
			m_feedId = feedId;
			m_slotId = slotId;
			m_adType = adType;

			// The medium rectangle uses its own layout; every other ad type uses the standard one.
			if( m_adType == AdType.BANNER_MRECT ) {
				init(R.layout.zenvitec_r_ad_mrect);
			}else{
				init(R.layout.zenvitec_r_ad);
			}

			// A missing or unparsable color string leaves the default in place, since the parse
			// exception is swallowed.
			if (bgcolor != null){
				try {
					m_bgcolor = Color.parseColor(bgcolor);
				}catch(Exception e){}
			}
			if (cta_bgcolor != null){
				try {
					m_ctaBgColor = Color.parseColor(cta_bgcolor);
				}catch(Exception e){}
			}
			if (cta_txtcolor != null){
				try {
					m_ctaTxtColor = Color.parseColor(cta_txtcolor);
				}catch(Exception e){}
			}

			m_ctaRewardAvailable = cta_reward_available;
			m_ctaRewardNotAvailable = cta_reward_not_available;
		}

		private void init(int res) {
			// Inflated without a parent, then added to this frame at the end of the method.
			ViewGroup cusomView = (ViewGroup) LayoutInflater.from(m_context).inflate(res, null, false);
			m_nativeAdView = cusomView.findViewById(R.id.native_ad_view);

			// Below lines are for enabling NativeToFeed feature.
			// Ignore and move on if you don't use NativeToFeed.
			NativeToFeedLayout nativeToFeedLayout = cusomView.findViewById(R.id.native_to_feed_layout);
			if (nativeToFeedLayout != null) {
				nativeToFeedLayout.setOnTouchListener(
						new OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent motionEvent) {
								// Lifting a finger on the NativeToFeed entry reports a reward with
								// no session; returning false leaves the event to the view's own
								// touch handling.
								if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
										motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
									ZenvitecRAdView.this.notifyRewarded(null);
									// 점핑한 경우
								}
								return false;
							}
						});

				nativeToFeedLayout.setNativeUnitId(m_slotId);

				// Without a feed id the entry is hidden, matching onInit, which installs a feed
				// config only when a feed id exists.
				if (TextUtils.isEmpty(m_feedId)) {
					nativeToFeedLayout.setVisibility(GONE);
				}
			}

			addView(cusomView);

			setClickable(true);
		}

		public void bind(String unitId, NativeAdEventListener listener) {
			m_buzzAdNative = new BuzzAdNative(unitId);
			m_nativeAdListener = listener;
		}

		public  AdType getAdType(){
			return m_adType;
		}

		public void loadAd(BuzzAdNative.AdLoadListener listener) {

			// Each call issues a fresh request with default options through the loader created by
			// bind.
			NativeAdRequest request = new NativeAdRequest.Builder().build();
			m_buzzAdNative.loadAd(request, listener);
		}

		public void destroy(){
		}

		public void show(NativeAd nativeAd) {

			// Makes the banner visible, since initView created it GONE.
			setVisibility(View.VISIBLE);
			m_nativeAd = nativeAd;

			MediaView mediaView = m_nativeAdView.findViewById(R.id.mediaView);
			TextView titleTextView = m_nativeAdView.findViewById(R.id.textTitle);
			ImageView imageIcon = m_nativeAdView.findViewById(R.id.imageIcon);
			TextView textDescription = m_nativeAdView.findViewById(R.id.textDescription);
			// Views are looked up by id in the inflated layout; the icon is optional, so it is
			// bound only when the layout has one.
			CustomCtaView ctaView = m_nativeAdView.findViewById(R.id.ctaView);

			// 광고 내부 돈표시는 무시하고 원하는 텍스트를 넣을 수 있음.
			if( !TextUtils.isEmpty(m_ctaRewardAvailable) ) {
				ctaView.setCustomCtaText(CtaState.REWARD_AVAILABLE, m_ctaRewardAvailable);
			}
			// 참여가 불가능 할 경우 액션
			if( !TextUtils.isEmpty(m_ctaRewardNotAvailable) ) {
				ctaView.setCustomCtaText(CtaState.REWARD_NOT_AVAILABLE, m_ctaRewardNotAvailable);
			}
			// 배경 색을 커스텀한 경우
			if(m_ctaBgColor != 0){
				ctaView.setBackgroundColor(m_ctaBgColor);
			}
			// 글자 색을 커스텀한 경우
			if(m_ctaTxtColor  != 0){
				ctaView.setTextColor(m_ctaTxtColor);
			}

			// 뷰 컨테이너의 백그라운드 색 지정
			m_nativeAdView.setBackgroundColor(m_bgcolor);

			// 보여지는대로 디자인 배치. 미리 준비해놓은 xml의 id에 광고의 위치를 매핑하면 그때 화면에 표시가 됨.
			NativeAdViewBinder.Builder nativeAdViewBinderBuilder =
					new NativeAdViewBinder.Builder(m_nativeAdView, mediaView)
							.titleTextView(titleTextView)
							.descriptionTextView(textDescription)
							.ctaView(ctaView)
							.addClickableView(mediaView)  // 이미지 클릭
							.addClickableView(titleTextView) // 제목 클릭
							.addClickableView(textDescription) // 설명 클릭
							.addClickableView(ctaView); // CTA 클릭

			if (imageIcon != null) {
				nativeAdViewBinderBuilder.iconImageView(imageIcon);
			}

			NativeAdViewBinder nativeAdViewBinder = nativeAdViewBinderBuilder.build();

			// 최종적으로 설정값을 바탕으로 변환된 디자인 배치를 적용.
			nativeAdViewBinder.bind(m_nativeAd);

			// 이벤트 전달
			m_nativeAd.addNativeAdEventListener(new NativeAdEventListener() {
				@Override
				public void onImpressed(NativeAd nativeAd) {
					// Each show call adds another such listener to the given ad. Every forwarded
					// callback checks for a listener and catches any Exception it throws, so that
					// exception stays inside this method.
					try
					{
						if( m_nativeAdListener != null ) {
							m_nativeAdListener.onImpressed(nativeAd);
						}
					}catch( Exception e){
					}
				}
				@Override
				public void onClicked(NativeAd nativeAd) {
					try
					{
						if( m_nativeAdListener != null ) {
							m_nativeAdListener.onClicked(nativeAd);
						}
					}catch( Exception e){
					}
				}
				@Override
				public void onRewardRequested(NativeAd nativeAd) {
					try
					{
						if( m_nativeAdListener != null ) {
							m_nativeAdListener.onRewardRequested(nativeAd);
						}
					}catch( Exception e){
					}
				}
				@Override
				public void onRewarded(NativeAd nativeAd, RewardResult rewardResult) {
					try
					{
						if( m_nativeAdListener != null ) {
							m_nativeAdListener.onRewarded(nativeAd, rewardResult);
						}
					}catch( Exception e){
					}
				}
				@Override
				public void onParticipated(NativeAd nativeAd) {
					try
					{
						if( m_nativeAdListener != null ) {
							m_nativeAdListener.onParticipated(nativeAd);
						}
					}catch( Exception e){
					}
				}
			});
		}
	}
}
