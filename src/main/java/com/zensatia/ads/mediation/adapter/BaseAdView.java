/*
 * Base banner view for mediation adapters: tryLoad screens a request against the version and
 * show-rate extras in AdContext before calling load, and subclasses then report progress through
 * the notify methods, each of which forwards a Message to listener Handlers. notifyRequest arms a
 * timer that reports failure if neither notifyLoaded nor notifyFailed arrives within
 * delayCheckTime milliseconds. mHandler receives the request and at most one result per
 * registration and is then cleared, while mHandlerUnSafe, set to the same Handler, keeps receiving
 * clicks and rewards. A separate tracker Handler also receives the request, load, failure and
 * click messages.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.RewardSession;
import com.zensatia.ads.mediation.customevent.CustomEventBanner;
import com.zensatia.ads.mediation.util.LogUtil;

public abstract class BaseAdView extends LinearLayout implements CustomEventBanner {

	// constants
	private static final String TAG = "BaseADView";
	
	/**
	 * Result listener; nulled after the first load or failure, so each registration gets at most
	 * one result message.
	 */
	private Handler mHandler;
	/**
	 * Holds the same Handler as mHandler but is not cleared by load or failure, so click and
	 * reward messages still arrive after the result.
	 */
	private Handler mHandlerUnSafe;
	/**
	 * Optional second listener set on its own; reset leaves it in place, while load or failure
	 * clears it.
	 */
	private Handler mHandlerForTracker;
	/**
	 * Set by load or failure and read by the timeout runnable, so no timeout is reported once a
	 * result has arrived.
	 */
	private boolean isAdResponse;
	private Handler delayCheckHandler;  // 열지 않았을 경우 Response를 받지 못했다고 간주한다.
	/**
	 * Timeout in milliseconds used by the next notifyRequest; a subclass can change it before
	 * requesting.
	 */
	protected int delayCheckTime = 5000;

	protected boolean isAttached;  
	
	public BaseAdView(Context context) {
		super(context);
	}
	
	/**
	 * Any Throwable thrown while drawing is caught and reported as a load failure whose reason
	 * ends with the concrete class's simple name, so drawing does not throw out of this view.
	 */
	@Override
	public void draw(Canvas c) {
		try {
			super.draw(c);
		} catch (Throwable tr) {
			tr.printStackTrace();
			notifyFailed("DROW_ERROR_" + this.getClass().getSimpleName());
		}
	}
	
	public boolean isAttached() {
		return isAttached;
	}

	protected void notifyClicked() {
		if (mHandlerUnSafe != null)
			mHandlerUnSafe.sendMessage(Message.obtain(mHandlerUnSafe, 3));
		if (mHandlerForTracker != null) {
			mHandlerForTracker.sendMessage(Message.obtain(mHandlerForTracker, 3));
		}
	}
	protected void notifyFailed() {
		notifyFailed("Gerneral Failure");
	}
	
	protected void notifyFailed(String reason) {
		LogUtil.getInstance().info("notifyFailed() reason = " + reason);
		// Setting the flag and cancelling the timer first keeps a pending timeout from sending a
		// second failure.
		isAdResponse = true;
		if (delayCheckHandler != null) {
			delayCheckHandler.removeCallbacksAndMessages(null);
			delayCheckHandler = null;
		}
		
		if (mHandler != null) {
			// The failure Message has what -1 and carries the reason string under the key "reason"
			// in its data Bundle.
			Message msg = Message.obtain(mHandler, -1);
			Bundle b = new Bundle();
			b.putString("reason", reason);
			msg.setData(b);
			mHandler.sendMessage(msg);
			mHandler = null;   // error 호출 후는 move to idle
		}
		
		if (mHandlerForTracker != null) {
			mHandlerForTracker.sendMessage(Message.obtain(mHandlerForTracker, -1));
			mHandlerForTracker = null;   // error 호출 후는 move to idle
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
			mHandler = null;  // load 후에도 move to idle
		}
		
		if (mHandlerForTracker != null) {
			mHandlerForTracker.sendMessage(Message.obtain(mHandlerForTracker, 1));
			mHandlerForTracker = null;  // load 후에도 move to idle
		}
	}
	protected void notifyRequest() {
		isAdResponse = false;
		// Any earlier timer is cancelled, so only one timeout is ever pending.
		if (delayCheckHandler != null) {
			delayCheckHandler.removeCallbacksAndMessages(null);
			delayCheckHandler = null;
		}
		// Handler() binds to the calling thread's Looper and throws if that thread has none, so
		// notifyRequest must run on a Looper thread such as the main one.
		delayCheckHandler = new Handler();
		// Example: with delayCheckTime 5000, if neither notifyLoaded nor notifyFailed is called
		// within five seconds, the listeners get a failure with reason "timeout!!".
		delayCheckHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAdResponse) {
					notifyFailed("timeout!!");   // time out 됐을 때 failed를 발생 시키고, move to idle
					mHandler = null;
				}
			}
		}, delayCheckTime);
		
		// The request goes out after the timer is armed; with no listener set, the timer still
		// runs.
		if (mHandler != null)
			mHandler.sendMessage(Message.obtain(mHandler, 2));
		if (mHandlerForTracker != null)
			mHandlerForTracker.sendMessage(Message.obtain(mHandlerForTracker, 2));
	}
	protected void notifyRewarded(RewardSession reward) {
		if (mHandlerUnSafe != null)
			mHandlerUnSafe.sendMessage(Message.obtain(mHandlerUnSafe, 4, reward));
	}
	
	@Override
	public void onClear() {
		onDestroy();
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
	 * Drops the pending timer and both result listeners along with their queued messages; the
	 * tracker Handler is not touched.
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
	 * Queued messages on the old listener are removed only while mHandler is still set; once a
	 * result has cleared it, messages already queued through mHandlerUnSafe stay.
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
	
	public void setAdListenerForTracker(Handler handler) {
		mHandlerForTracker = handler;
	}

    public void setAttached(boolean isAttached) {
        this.isAttached = isAttached;
    }

	/**
	 * The version check runs before the show-rate draw; the first rejection reports failure and
	 * load is never called.
	 */
	public void tryLoad(AdContext context) {
		if (checkVersionValidity(context)) {
			// 버전 검사를 먼저 함
		} else {
			notifyFailed("Not allowed version");
			return;
		}
		
		if (checkShowRate(context)) {
			// 버전 검사 후 show rate 체크
		} else {
			notifyFailed("Skipped by showrate");
			return;
		}

		load(context);
	}
	
	/**
	 * showrate 검사
	 */
	private boolean checkShowRate(AdContext context) {
		
		// The show rate is a probability: "0.3" passes when Math.random() falls below 0.3, about
		// three requests in ten; "1" always passes, "0" never does, and text that is not a number
		// rejects the request.
		String showrate = context.getExtraValue("showrate");
		
		// Without the extra, every request passes.
		if (TextUtils.isEmpty(showrate))
			return true;
		
		try {
			double rate = Double.parseDouble(showrate);
			double chance = Math.random();  // 0.0f ~ 1.0f
			
			if (chance < rate) return true;
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 버전 체크
	 */
	private boolean checkVersionValidity(AdContext context) {
		String blockVersion = context.getExtraValue("block_version");
		String allowVersion = context.getExtraValue("allow_version");
		
		// With neither extra set, the package lookup is skipped.
		if (TextUtils.isEmpty(blockVersion) && TextUtils.isEmpty(allowVersion))
			return true;

		Context appContext = getContext();

		// A parse or package-lookup exception is swallowed here, so a malformed allow_version
		// skips this check instead of rejecting the request.
		try {
			int versionCode = 0;
			if (TextUtils.isEmpty(allowVersion) == false) {
				// allow_version is a min-max range of version codes: "100-200" admits 100 through
				// 200, and "100" alone has no upper bound.
				String[] tokens = allowVersion.split("-");
				int min = 0, max = Integer.MAX_VALUE;
				
				if (tokens != null) {
					if (tokens.length > 0)
						min = Integer.parseInt(tokens[0]);
					if (tokens.length > 1)
						max = Integer.parseInt(tokens[1]);
					
					PackageInfo pkgInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
					versionCode = pkgInfo.versionCode;

					if (versionCode < min || versionCode > max)
						return false;
				}
				
			}
		} catch (Exception e) {
			
		}
		
		try {
			int version = -1;
			if (TextUtils.isEmpty(blockVersion) == false) {
				version = Integer.parseInt(blockVersion);
				PackageInfo pkgInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
				int versionCode = pkgInfo.versionCode;
				// block_version rejects this code and every higher one: "300" blocks 300 and above
				// while 299 passes; a parse failure again lets the request through.
				if (versionCode >= version)
					return false;
			}
		} catch (Exception e) {
			
		}

		return true;
	}
}
