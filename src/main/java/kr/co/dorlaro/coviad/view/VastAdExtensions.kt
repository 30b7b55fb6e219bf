/*
 * Read-only aliases that give the parsed VastAd, its creative and its native item the names the
 * player code uses. Each property just returns the parser's field, and reset forwards to
 * resetTrackEventCounts.
 */
package kr.co.dorlaro.coviad.view

import vast.model.Creative
import vast.model.NativeItem
import vast.model.Tracking
import vast.model.VastAd

// The player's names for the parsed ad's parts: its linear creative, and the native item that
// carries the CTA text and the end-screen images.
internal val VastAd.linear: Creative get() = creative
internal val Creative.trackingEvents: Map<String, Tracking> get() = trackEvents
internal val VastAd.companion: NativeItem get() = nativeItem
internal val NativeItem.buttonText: String get() = landingButton
internal val NativeItem.imageUrl: String get() = endCard
internal val NativeItem.backgroundImageUrl: String get() = thumbnail
internal fun VastAd.reset() = resetTrackEventCounts()
