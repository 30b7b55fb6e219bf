/*
 * Parses the ad server's JSON into an Ad and its Creative. Ad.fromJson reads the ad's own fields
 * and hands the nested "creative" object to Creative.fromJson, which picks the Creative subclass
 * from its "type" field. VAST and COVI creatives also implement CreativeVideo, so player code can
 * read autoplay without knowing which kind it has. Optional strings become null when absent or
 * empty, except the creative's display texts and image and landing URLs, which stay as empty
 * strings.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.ad.AdType
import org.json.JSONObject

/**
 * One ad as the ad server serves it: what it shows (its creative), what a user earns for taking
 * part, and the URLs the component calls when it is shown and clicked.
 */
class Ad(
    val id: Long,
    val unitId: String,
    val creative: Creative,
    val reward: Int,
    val impressionUrls: List<String>,
    val clickBeacons: List<String>,
    val rewardUrl: String?,
    val payload: String? = null,
    val extra: String? = null,
    val revenueType: AdRevenueType? = null,
    val adType: AdType? = null,
    val category: String? = null,
) {
    /**
     * These getters read the creative on every call, and its text fields are var, so a later
     * change to the creative shows here too.
     */
    val title get() = creative.title
    val description get() = creative.description
    val iconUrl get() = creative.iconUrl
    val callToAction get() = creative.callToAction

    /** Whether the user earns the reward by doing something on the landing page (install, sign up, buy). */
    fun isActionType() = AdRevenueType.isActionType(revenueType)

    companion object {
        // A missing "id" or "creative" throws JSONException, while a missing reward becomes 0 and
        // missing URL lists become empty. unitId comes from the caller, not the JSON. Example:
        // "reward_url": "" gives rewardUrl null, the same as leaving the key out.
        fun fromJson(unitId: String, json: JSONObject) = Ad(
            json.getLong("id"),
            unitId,
            Creative.fromJson(json.getJSONObject("creative")),
            json.optInt("reward"),
            strings(json, "impression_urls"),
            strings(json, "click_beacons"),
            json.optString("reward_url").ifEmpty { null },
            json.optString("payload").ifEmpty { null },
            json.optString("extra").ifEmpty { null },
            AdRevenueType.of(json.optString("revenue_type")),
            AdType.of(json.optString("ad_type")),
            json.optString("category").ifEmpty { null },
        )

        private fun strings(json: JSONObject, key: String): List<String> {
            // An absent key, or a value that is not an array, gives an empty list rather than an
            // error.
            val array = json.optJSONArray(key) ?: return emptyList()
            return (0 until array.length()).map { array.getString(it) }
        }
    }
}

/**
 * Creatives hold these as name strings, and a creative whose JSON lacks "autoplay" gets ON_WIFI.
 */
enum class AutoplayType {
    ENABLED,
    DISABLED,
    ON_WIFI,
}

/** What an ad shows; video kinds carry what their player needs. */
open class Creative(
    val type: Type,
    var title: String?,
    var description: String?,
    var iconUrl: String?,
    var callToAction: String?,
    val imageUrl: String?,
    val landingUrl: String?,
    val clickUrl: String?,
) {
    /**
     * Creative.fromJson reads "type" with valueOf, so the server's value must match one of these
     * names exactly.
     */
    enum class Type {
        IMAGE,
        NATIVE,
        VAST,
        VIDEO,
        VIDEO_SDK_COVI,
    }

    companion object {
        fun fromJson(json: JSONObject): Creative {
            // A missing "type" means NATIVE, but a name outside the enum throws
            // IllegalArgumentException and fails the whole ad.
            val type = Type.valueOf(json.optString("type", Type.NATIVE.name))
            val title = json.optString("title")
            val description = json.optString("description")
            val iconUrl = json.optString("icon_url")
            val callToAction = json.optString("call_to_action")
            val imageUrl = json.optString("image_url")
            val landingUrl = json.optString("landing_url")
            // Only clickUrl turns empty into null; the fields above stay "" when absent.
            val clickUrl = json.optString("click_url").ifEmpty { null }
            return when (type) {
                // autoplay falls back to ON_WIFI only when the key is absent; any other string the
                // server sends is kept unchecked, and pcode and category are "" when missing.
                Type.VIDEO_SDK_COVI -> CreativeVideoSdkCovi(
                    title, description, iconUrl, callToAction, imageUrl, landingUrl, clickUrl,
                    json.optString("autoplay", AutoplayType.ON_WIFI.name), json.optString("pcode"), json.optString("category"),
                )
                // vast_tag is "" when absent; click trackings stay null, not empty, without the
                // array; an unknown template_type throws from valueOf; allow_replay is null when
                // absent and throws JSONException if present but not readable as a boolean.
                Type.VAST -> CreativeVastVideo(
                    title, description, iconUrl, callToAction, imageUrl, landingUrl, clickUrl, json.optString("vast_tag"),
                    json.optString("autoplay", AutoplayType.ON_WIFI.name), json.optString("vast_click_through").ifEmpty { null },
                    json.optJSONArray("vast_click_trackings")?.let { array -> (0 until array.length()).map { array.getString(it) } },
                    json.optString("template_type").ifEmpty { null }?.let { CreativeVideo.TemplateType.valueOf(it) },
                    if (json.has("allow_replay")) json.getBoolean("allow_replay") else null, json.optString("thumbnail_url").ifEmpty { null },
                )
                // IMAGE and NATIVE fall to the plain Creative below, keeping the parsed type.
                Type.VIDEO -> CreativeDirectVideo(title, description, iconUrl, callToAction, imageUrl, landingUrl, clickUrl)
                else -> Creative(type, title, description, iconUrl, callToAction, imageUrl, landingUrl, clickUrl)
            }
        }
    }
}

/**
 * Its type is always VIDEO_SDK_COVI, whatever else the constructor is given.
 */
class CreativeVideoSdkCovi(
    title: String?, description: String?, iconUrl: String?, callToAction: String?,
    imageUrl: String?, landingUrl: String?, clickUrl: String?,
    override val autoplay: String,
    val pcode: String,
    val category: String,
) : Creative(Type.VIDEO_SDK_COVI, title, description, iconUrl, callToAction, imageUrl, landingUrl, clickUrl), CreativeVideo

/**
 * The defaults let a VAST creative be made from a tag alone, with ON_WIFI autoplay and every other
 * optional field null.
 */
class CreativeVastVideo(
    title: String?, description: String?, iconUrl: String?, callToAction: String?,
    imageUrl: String?, landingUrl: String?, clickUrl: String?,
    val vastTag: String,
    override val autoplay: String = AutoplayType.ON_WIFI.name,
    val vastClickThrough: String? = null,
    val vastClickTrackings: List<String>? = null,
    val templateType: CreativeVideo.TemplateType? = null,
    val allowReplay: Boolean? = null,
    val thumbnailUrl: String? = null,
) : Creative(Type.VAST, title, description, iconUrl, callToAction, imageUrl, landingUrl, clickUrl), CreativeVideo

/**
 * Does not implement CreativeVideo, so it has no autoplay value.
 */
class CreativeDirectVideo(
    title: String?, description: String?, iconUrl: String?, callToAction: String?,
    imageUrl: String?, landingUrl: String?, clickUrl: String?,
) : Creative(Type.VIDEO, title, description, iconUrl, callToAction, imageUrl, landingUrl, clickUrl)

/** A creative that plays a video; autoplay is an AutoplayType name. */
interface CreativeVideo {
    /**
     * A plain string, so a value outside AutoplayType does not fail parsing; readers compare it
     * against AutoplayType names.
     */
    val autoplay: String

    /**
     * Filled only for VAST creatives, from "template_type".
     */
    enum class TemplateType {
        VERTICAL,
        LANDSCAPE,
    }
}
