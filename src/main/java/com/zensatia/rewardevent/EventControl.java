/*
 * Exposes reward-event controls as instance methods that each make one call on a RewardManager
 * created in the constructor. Several wrapper names differ from their callees, for instance
 * hideMain calls resumeView and setSyncFlag calls hideButton, so the effect of each is whatever
 * the called RewardManager method does.
 */
package com.zensatia.rewardevent;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.reward.RewardManager;

public class EventControl {

	private static final String TAG = "RES/EventControl";

	/**
	 * The constructor runs after this initializer and replaces the null, so methods see a manager
	 * once construction completes.
	 */
	private RewardManager mainController = null;


	public void addTicket(int ticketCount) {
		mainController.rewardCoupon(ticketCount);
	}

	public View getButtonView() {
		return mainController.getView();
	}

	public String getInitGuideText() {
		// Yields null while sdkApp is null instead of calling through it.
		return (mainController.sdkApp != null ? mainController.sdkApp.getInitGuideText() : null);
	}

	public int getTicketCount() {
		return mainController.getRemainingCount();
	}

	public void hideButton() {
		mainController.detach();
	}

	public void hideMain() {
		mainController.resumeView();
	}

	public boolean isButtonShow() {
		return mainController.hasActivity();
	}

	public boolean isMainShow() {
		return mainController.isViewVisible();
	}

	public void onResume() {
		mainController.refresh();
	}

	public void setSyncFlag() {
		mainController.hideButton();
	}

	public void showButton(AppCompatActivity activity) {
		mainController.showEntryButton(activity);
	}

	public void showButtonForce(AppCompatActivity activity) {
		mainController.restoreButton(activity);
	}

	public void showMain(AppCompatActivity activity) {
		mainController.onActivityCreated(activity);
	}

	public void syncTicket() {
		mainController.claimGift();
	}



	public EventControl() {
		mainController = new RewardManager();
	}

	
}
