package com.zensatia.rewardevent;

import android.content.Context;
import android.text.TextUtils;

import api.ServerConfig;
import logging.LogManager;
import app.reward.GiftEventLogger;
import app.reward.RewardManager;

import java.net.URL;

/**
 * Static entry point. Results come back through a single static listener.
 */
public class EventSDK {

	/*
	 * Common
	 */
	public static final String SUCCESS                  = "SUCCESS";
	/**
	 * ERR_PARAM is sent with the bad parameter name in parentheses, e.g. "ERR_PARAM(context)".
	 */
	public static final String ERR_DISABLED             = "ERR_DISABLED";
	public static final String ERR_SERVER               = "ERR_SERVER";
	public static final String ERR_REGION               = "ERR_REGION";
	public static final String ERR_PARAM                = "ERR_PARAM";

	private static final String TAG = "RES/RewardEventSDK";

	public interface OnEventSdkListener {
		void onResult(boolean isSuccess, String msg, EventControl eventControl);
	}

	/**
	 * Static, so a later init replaces it, and results from an earlier init still running go to
	 * the newest listener.
	 */
	private static OnEventSdkListener onEventSdkListener; // Listener

	/**
	 * enableAnalytics
	 *
	 * @param enable true : analytics enabled
	 */
	public static void enableAnalytics(boolean enable) {
		GiftEventLogger.setEnabled(enable);
	}

	/**
	 * enableLog
	 *
	 * @param enable true : enableLog
	 */
	public static void enableLog(boolean enable) {
		LogManager.setEnabled(enable);
	}

	/**
	 * init sdk
	 *
	 * @param context context
	 * @param bundleId application bundleId
	 * @param promotionIds slot ids
	 * @param onEventSdkListener result of sdk
	 */
	public static void init(Context context, String bundleId, String[] promotionIds, OnEventSdkListener onEventSdkListener) {
		// Stored before the checks so the context error can be reported. When the listener itself
		// is null, sendInitResult has nobody to call and the error is dropped.
		EventSDK.onEventSdkListener = onEventSdkListener;

		if (context == null) {
			sendInitError(EventSDK.ERR_PARAM + "(context)");
			return;
		}

		if (onEventSdkListener == null) {
			sendInitError(EventSDK.ERR_PARAM + "(onEventSdkListener)");
			return;
		}

		// bundleId and promotionIds are not checked here and go to RewardManager as given.
		RewardManager.init(context, bundleId, promotionIds, new RewardManager.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, String msg) {
				if (isSuccess) {
					EventSDK.succeedInit(msg);
				} else {
					EventSDK.failInit(msg);
				}
			}
		});
	}

	/**
	 * reset sdk
	 */
	public static void reset() {
		RewardManager.release();
	}

	/**
	 * send init error
	 *
	 * @param msg msg
	 */
	private static void sendInitError(String msg) {
		sendInitResult(false, msg);
	}

	/**
	 * send init result
	 *
	 * @param isSuccess is success
	 * @param msg msg
	 */
	private static void sendInitResult(boolean isSuccess, String msg) {
		if (onEventSdkListener != null) {
			// Only a success carries an EventControl; a failure passes null.
			onEventSdkListener.onResult(isSuccess, msg, isSuccess ? new EventControl() : null);
		}
	}

	/**
	 * send init success
	 *
	 * @param msg msg
	 */
	private static void sendInitSuccess(String msg) {
		// A null success message becomes SUCCESS.
		sendInitResult(true, msg != null ? msg : EventSDK.SUCCESS);
	}

	/**
	 * set server url
	 *
	 * @param url server url
	 */
	public static void setServerUrl(String url) {
		// A null or empty url is ignored, keeping the current server url.
		if (!TextUtils.isEmpty(url)) {
			// only a well-formed url is applied
			try {
				new URL(url);
			} catch (Exception e) {
				// A malformed url is only logged and the current server url stays.
				e.printStackTrace();
				return;
			}
			ServerConfig.setServerUrl(url);
		}
	}

	/**
	 * on fail init
	 *
	 * @param msg error msg
	 */
	static void failInit(String msg) {
		sendInitError(msg);
	}

	/**
	 * on succeed init
	 *
	 * @param msg success msg
	 */
	static void succeedInit(String msg) {
		sendInitSuccess(msg);
	}

}
