/*
 * Base for rewarded-ad adapters, with the same request, timeout and listener flow as the
 * interstitial base. notifyRequest arms a delayCheckTime millisecond timer, and notifyLoaded or
 * notifyFailed sends the single result to mHandler and then clears it. Shown, clicked, dismissed
 * and rewarded events keep going to mHandlerUnSafe. Only the what codes differ, for example 3
 * carries the reward here, so a listener must decode them for this base.
 */
package com.zensatia.ads.mediation.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.RewardSession;
import com.zensatia.ads.mediation.customevent.CustomEventReward;
import com.zensatia.ads.mediation.util.LogUtil;

public abstract class BaseReward implements CustomEventReward {

	/**
	 * Null once a result has been sent, so later result calls reach no one until setAdListener is
	 * called again.
	 */
	protected Handler mHandler;
	private Handler mHandlerUnSafe;
	/**
	 * True once a result has arrived; the timeout runnable checks it.
	 */
	private boolean isAdResponse;
	private Handler delayCheckHandler;  // 열지 않았을 경우 Response를 받지 못했다고 간주한다.
	protected int delayCheckTime = 5000;

	protected void notifyClicked() {
		if (mHandlerUnSafe != null)
			mHandlerUnSafe.sendMessage(Message.obtain(mHandlerUnSafe, 6));
	}
	protected void notifyDismissed() {
		if (mHandlerUnSafe != null)
			mHandlerUnSafe.sendMessage(Message.obtain(mHandlerUnSafe, 4));
	}
	protected void notifyFailed() {
		notifyFailed("General Failure");
	}
	
	protected void notifyFailed(String reason) {
		LogUtil.getInstance().info("notifyFailed() reason = " + reason);
		// Setting the flag and cancelling the timer first stops a pending timeout from sending a
		// second failure.
		isAdResponse = true;
		if (delayCheckHandler != null) {
			delayCheckHandler.removeCallbacksAndMessages(null);
			delayCheckHandler = null;
		}
		
		if (mHandler != null) {
			// what -1, with the reason stored under "reason" in the data Bundle.
			Message msg = Message.obtain(mHandler, -1);
			Bundle b = new Bundle();
			b.putString("reason", reason);
			msg.setData(b);
			mHandler.sendMessage(msg);
			mHandler = null;   // error 호출 후는 move to idle
		}
	}
	protected void notifyLoaded() {
		isAdResponse = true;
		if (delayCheckHandler != null) {
			delayCheckHandler.removeCallbacksAndMessages(null);
			delayCheckHandler = null;
		}
		
		if (mHandler != null) {
			mHandler.sendMessage(Message.obtain(mHandler, 1));
			mHandler = null;   // load 후에도 move to idle
		}
	}
	protected void notifyRequest() {
		isAdResponse = false;
		if (delayCheckHandler != null) {
			delayCheckHandler.removeCallbacksAndMessages(null);
			delayCheckHandler = null;
		}
		// Handler() binds to the calling thread's Looper; example: with the default 5000, no
		// result within five seconds gives a failure with reason "General Failure".
		delayCheckHandler = new Handler();
		delayCheckHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAdResponse) {
					notifyFailed();   // time out 됐을 때 failed를 발생 시키고, move to idle
					mHandler = null;
				}
			}
		}, delayCheckTime);
		// The request message goes out only while a listener is registered; the timer runs
		// regardless.
		if (mHandler != null)
			mHandler.sendMessage(Message.obtain(mHandler, 5));
	}
	/**
	 * The session travels in Message.obj.
	 */
	protected void notifyRewarded(RewardSession session) {
		if (mHandlerUnSafe != null)
			mHandlerUnSafe.sendMessage(Message.obtain(mHandlerUnSafe, 3, session));
	}
	protected void notifyShown() {
		if (mHandlerUnSafe != null)
			mHandlerUnSafe.sendMessage(Message.obtain(mHandlerUnSafe, 2));
	}
	
	@Override
	public void onClear() {

	}

	@Override
	public void onCreated(AdContext context) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}
	
	/**
	 * Returns to the state before any listener was set, so setAdListener must be called again
	 * before the next request reports anything.
	 */
	public void reset() {
		isAdResponse = false;
		if (delayCheckHandler != null) {
			delayCheckHandler.removeCallbacksAndMessages(null);
			delayCheckHandler = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;  // 콜백 리스너를 제거 함으로 초기화 시킴
		}
		if (mHandlerUnSafe != null) {
			mHandlerUnSafe.removeCallbacksAndMessages(null);
			mHandlerUnSafe = null;
		}
	}
	
	/**
	 * Queued messages on mHandlerUnSafe are left in place when a result has already cleared
	 * mHandler.
	 */
	public void setAdListener(Handler handler) {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);   // 이전 등록된 콜백메시지 제거
			mHandler = null;
			mHandlerUnSafe = null;
		}
		
		mHandler = handler;
		mHandlerUnSafe = handler;
	}

}
