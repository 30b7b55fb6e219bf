/*
 * Builds the inquiry page address from the INQUIRY server URL plus query parameters.
 */
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings

/** The address of the page where a user asks about a missing reward. */
object InquiryUrlBuilder {
    /** Null until the user's profile is set, since the page asks on the user's behalf. */
    @JvmStatic
    fun buildPageUrl(context: Context, unitId: String, appId: String, userProfile: UserProfile?): String? {
        val userId = userProfile?.userId ?: return null
        // The parameters are appended in the order app_id, unit_id, user_id, package, after any
        // query the base URL already has, and Uri.Builder encodes each value.
        return Uri.parse(ServerUrlSettings.get(ServerDomain.INQUIRY).url).buildUpon()
            .appendQueryParameter("app_id", appId)
            .appendQueryParameter("unit_id", unitId)
            .appendQueryParameter("user_id", userId)
            .appendQueryParameter("package", context.packageName)
            .build().toString()
    }
}
