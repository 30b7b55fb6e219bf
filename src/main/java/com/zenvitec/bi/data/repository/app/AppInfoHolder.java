/*
 * The field is volatile, so an AppInfo set on one thread is seen by readers on another.
 */
package com.zenvitec.bi.data.repository.app;

import com.zenvitec.bi.data.model.AppInfo;

/**
 * Holds the app's info for the BI parts that read it; null until it is set.
 */
public class AppInfoHolder {
    private volatile AppInfo appInfo;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
