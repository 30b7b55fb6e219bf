/*
 * Each call builds a new HeaderBuilder from the constructor's SDK values and returns its default
 * headers for the stored context. A null AppInfo passes an empty app id.
 */
package com.zenvitec.bi.data.repository.event.remote

import android.content.Context
import com.zenvitec.bi.data.model.AppInfo
import com.zenvitec.lib.header.HeaderBuilder

/**
 * The headers of an upload: the component's default ones, with the app's id as the client id.
 */
class HeadersBuilder(
    private val context: Context,
    private val sdkType: String,
    private val sdkVersion: String,
    private val sdkVersionCode: Int,
) {
    fun getHeaders(appInfo: AppInfo?): Map<String, String> =
        HeaderBuilder(appInfo?.appId ?: "", sdkType, sdkVersion, sdkVersionCode).buildDefaultHeaders(context)
}
