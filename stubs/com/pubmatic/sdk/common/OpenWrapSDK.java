// Stand-in for the PubMatic OpenWrap SDK: called members only; serves no real ads.
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.pubmatic.sdk.common.models.POBLocation;

public class OpenWrapSDK {
    public enum LogLevel { All, Verbose, Debug, Info, Warn, Error, Off }

    /**
     * These setters ignore their arguments, while the SDK keeps each setting.
     */
    public static void setLogLevel(LogLevel level) {
    }

    public static void allowLocationAccess(boolean allow) {
    }

    public static void setApplicationInfo(POBApplicationInfo info) {
    }

    public static void setLocation(POBLocation location) {
    }
}
