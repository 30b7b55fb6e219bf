/*
 * Collects device and app state checks used before showing ads. isScreenOnAndForeground combines
 * the PowerManager screen state with isAppInBackground, which looks at running processes or, on
 * older releases, at the top task. The file also holds network reachability, string emptiness and
 * URL encoding checks, plus a calculation of the largest multiple that fits a size.
 */
package app.mraid;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

public class DeviceUtil2 {
	public static boolean isEmpty(String str) {

		// Whitespace-only strings count as empty, so "  " returns true.
		if (str == null || str.length() <= 0 || str.trim().length() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns "" when encoding fails, and a null url also throws inside the try and gives "".
	 * URLEncoder turns spaces into "+".
	 */
	public static String urlEncode(String url) {

		String msg = "";

		try {
			url = url.trim();
			msg = URLEncoder.encode(url, "UTF-8");
			msg = msg.trim();
		} catch (Exception e) {

			Logger.logError("getEncode : " + Log.getStackTraceString(e));
		}
		return msg;
	}

	public static String newUuid() {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * True only when the screen is on and isAppInBackground returns false. With any test value
	 * other than "1", the background check is skipped and a lit screen alone is enough.
	 */
	public static boolean isScreenOnAndForeground(Context context,  String isBackgrounTestPos){
		
		boolean isOn = false;
		boolean isScreenOn = false;
		boolean isBackground = false;
		
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		isScreenOn = powerManager.isScreenOn();
 
		if(isScreenOn){
			Logger.logDebug("화면 켜짐 상태 : 정상");
	 
			isBackground = DeviceUtil2.isAppInBackground(context, isBackgrounTestPos);
			if(!isBackground) {
				Logger.logDebug("포그라운드 상태 : 정상");
				isOn = true;
			}
			else {
				Logger.logDebug("백그라운드 상태 : 비정상");
			}
			
		} else {

			Logger.logDebug("화면 꺼짐 상태 : 비정상");

		}
		
		return isOn;
	}
	

	// returns true when the app is not in the foreground (only checked for "1")
	public static boolean isAppInBackground(Context mContext, String isBackgrounTestPos) {
		
		boolean isBackground = false;
		
		if("1".equals(isBackgrounTestPos)) {

			
			// The app counts as background unless a foreground match is found, so an exception
			// during the check also leaves true.
			isBackground = true;
			try {
				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				
				// get the info from the currently running task
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
		            
		            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		            
		            if (procInfos != null && procInfos.size() > 0) {
		    
		                for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
		                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		    
		                        for (String activeProcess : processInfo.pkgList) {
		                            if (activeProcess.equals(mContext.getPackageName())) {
		                            	isBackground = false;
		                            }
		                        }
		                    }
		                }
		            }
		        } else {
		        	
		
		        	// Only the top task is requested, and the app is in front when that task's top
		        	// activity belongs to this package.
		        	List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
		
					if (taskInfo != null && taskInfo.size() > 0) {
		
						ComponentName componentInfo = taskInfo.get(0).topActivity;
		
						String curActivityName = componentInfo.getPackageName();
		
						if (curActivityName.equals(mContext.getPackageName())) {
		
							isBackground = false;
		
						}
					}
		        }
		
				
		
			} catch (Exception e) {
		
				if(Logger.loggingEnabled) {
					e.printStackTrace();
				}
			}
		}
		return isBackground;

	}

	public static boolean isOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			Logger.logDebug("isOnline true");
			return true;
		}
		Logger.logWarning("isOnline false");
		return false;
	}

    /**
     * Steps up one multiple at a time and returns the largest multiple of unit not above maxSize.
     * With unit 50 and maxSize 180 it passes 50, 100 and 150, stops at 200 and returns 150. It
     * returns 0 when unit alone exceeds maxSize. unit must be positive, or next never passes a
     * non-negative maxSize.
     */
    public static int largestMultipleWithin(int unit, float maxSize){
        int start = 1;
        int result = 0;
        while(true){
            int next = unit * start;
            if(!(next <= maxSize))
                break;
            Logger.logDebug("maxSize : " + maxSize);
            Logger.logDebug("start : " + start);
            Logger.logDebug("result : " + next);
            start++;
            result = next;

        }
        return result;
    }
}
