/*
 * Adapts a Cauly interstitial to the mediation base class. requestInterstitial builds a fresh ad
 * for the "id" extra, wires its listener to the notify methods and starts the request, and show
 * displays it afterwards. Each request replaces the held ad. onDestroy cancels the ad and clears
 * the reference, so show does nothing until the next request.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;

public class CaulyInterstitial extends BaseInterstitial {

	private CaulyInterstitialAd interstitial;


	public static void onInit( Context context, AdContext adContext)
	{
		AdManager.enableMediationTracker(true);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

        if( interstitial != null){
            interstitial.cancel();
            interstitial = null;
        }
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * Each call overwrites the previous ad reference; the context must be an Activity, since the
	 * final request casts it.
	 */
	@Override
	public void requestInterstitial(Context context, AdContext adContext)
	{
		
		String unit_id = adContext.getExtraValue("id");

		// create ad info
		CaulyAdInfo adInfo = new CaulyAdInfoBuilder(unit_id).build();
				
		// create an instance
		interstitial = new CaulyInterstitialAd();

		// set ad info
		interstitial.setAdInfo(adInfo);

		// set listener
		interstitial.setInterstialAdListener(new CaulyInterstitialAdListener() {
			
			@Override
			public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
				// An ad that is not chargeable is reported as a failure rather than a load.
				if(isChargeableAd) {
					CaulyInterstitial.this.notifyLoaded();
				} else {
					CaulyInterstitial.this.notifyFailed();
				}
			}
			
			@Override
			public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
				// Leaving the app through the ad counts as both a click and a dismissal, in that
				// order.
				CaulyInterstitial.this.notifyClicked();
				CaulyInterstitial.this.notifyDismissed();
			}
			
			@Override
			public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errMsg) {
			    CaulyInterstitial.this.notifyFailed();
			}
			
			@Override
			public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
				CaulyInterstitial.this.notifyDismissed();

			}
		});

		// 요청하기
		interstitial.requestInterstitialAd((Activity)context);
	}

	@Override
	public void show()
	{
		if( interstitial != null ) {

			interstitial.show();
			notifyShown();
		}
	}

}
