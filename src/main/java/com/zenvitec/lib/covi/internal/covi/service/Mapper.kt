/*
 * Turns domain values into the codes the ad SDK takes, VAST load errors into domain exceptions,
 * and a loaded VastAd into the domain VideoAd.
 */
package com.zenvitec.lib.covi.internal.covi.service

import com.zenvitec.lib.covi.internal.domain.model.AutoPlay
import com.zenvitec.lib.covi.internal.domain.model.LoadVideoAdParams
import com.zenvitec.lib.covi.internal.domain.model.VideoAd
import com.zenvitec.lib.covi.internal.domain.model.VideoAdInvalidParameterException
import com.zenvitec.lib.covi.internal.domain.model.VideoAdNoFillException
import com.zenvitec.lib.covi.internal.domain.model.VideoAdUnknownException
import vast.model.VastAd
import vast.model.VastAdError

internal class Mapper {
    fun map(gender: LoadVideoAdParams.Gender) = when(gender) {
        LoadVideoAdParams.Gender.MALE -> "M"
        LoadVideoAdParams.Gender.FEMALE -> "F"
    }

    /**
     * Example: ENABLED gives atp, while DISABLED and ON_WIFI give ctp. Because this when is an
     * expression, a new AutoPlay value must be handled here before the code compiles.
     */
    fun map(autoPlay: AutoPlay) = when(autoPlay) {
        AutoPlay.ENABLED -> "atp"

        AutoPlay.DISABLED -> "ctp"

        /**
         * Handles AutoPlay.ON_WIFI the same as AutoPlay.DISABLED.
         */
        AutoPlay.ON_WIFI -> "ctp"
    }

    fun map(adError: VastAdError): Throwable {
        // The message keeps both code and text, so code E100 yields a VideoAdNoFillException whose
        // message starts with "E100: ".
        val message = "${adError.errorCode}: ${adError.errorMessage}"
        // Codes E001 through E004 map to the invalid-parameter exception and E100 to no fill. Any
        // other code maps to the unknown exception.
        return when (adError.errorCode) {
            "E001", "E002", "E003", "E004" -> VideoAdInvalidParameterException(message)
            "E100" -> VideoAdNoFillException(message)
            else -> VideoAdUnknownException(message)
        }
    }

    fun map(vastAd: VastAd): VideoAd {
        // Four fields of the native item are passed by position to VideoAd: title, body copy, logo
        // and landing button.
        return VideoAd(
            vastAd.nativeItem.title,
            vastAd.nativeItem.bodyCopy,
            vastAd.nativeItem.logo,
            vastAd.nativeItem.landingButton,
        )
    }
}
