/*
 * Holds one parsed VAST ad as mutable fields that start empty or at fixed defaults and are filled
 * in after construction. The creative starts with nine tracking entries keyed by short names, each
 * with an event name, an offset and a send counter. resetTrackEventCounts clears every counter,
 * and toString prints the full ad only when the error code is "E000".
 */
package vast.model

class VastAd{
        var adId :      String =                ""
        var adSystem :  String =                ""
        var adTitle :   String =                ""
        var impressionUrl : String =            ""
        var description: String =                ""
        /**
         * Callers look entries up by key and report the event name. "vimp" maps to progress_03 at
         * offset 3.0, and "sec15" and "sec30" map to offsets 15.0 and 30.0. The quartile entries
         * keep offset 0.0.
         */
        val creative    :   Creative =          Creative(
                0,
                0,
                trackEvents = hashMapOf(
                        "imp"    to Tracking("imp",0.0,"",0),
                        "start"  to Tracking("start",0.0,"",0),
                        "vimp"   to Tracking("progress_03",3.0,"",0),
                        "sec15"  to Tracking("progress_15",15.0,"",0),
                        "sec30"  to Tracking("progress_30",30.0,"",0),
                        "qtr1"   to Tracking("firstQuartile",0.0,"",0),
                        "qtr2"   to Tracking("midpoint",0.0,"",0),
                        "qtr3"   to Tracking("thirdQuartile",0.0,"",0),
                        "qtr4"   to Tracking("complete",0.0,"",0)
                ),
                VideoClicks("",""),
                MediaFile("","",0,0,"")
        )
        val nativeItem :NativeItem =            NativeItem("","","","","","","","","","","")
        var playTypeAtpUrl :    String =        ""
        var playTypeCtpUrl :    String =        ""
        var viewableRate :      Int =           100
        var videoAspectRatio :  String =        "16:9"
        val error : VastAdError =               VastAdError("","")

        /**
         * Sets sendCount back to 0 on every Tracking in the creative's map, which undoes the
         * duplicate-send count kept in each entry.
         */
        fun resetTrackEventCounts (){
                creative.trackEvents.forEach {
                        it.value.sendCount = 0
                }
        }

        /**
         * A new VastAd has an empty error code, so it prints only the two error fields until
         * errorCode is set to "E000".
         */
        override fun toString(): String {
                return if(error.errorCode == "E000") """
                VastAd {
                    adId = $adId
                    adSystem = $adSystem
                    adTitle = $adTitle
                    impressionUrl = $impressionUrl
                    description = $description
                    creative = $creative
                    nativeItem = $nativeItem
                    playTypeAtpUrl = $playTypeAtpUrl
                    playTypeCtpUrl = $playTypeCtpUrl
                    viewableRate = $viewableRate
                    videoAspectRatio = $videoAspectRatio
                    errorCode = ${error.errorCode}
                    errorMessage = ${error.errorMessage}
                }
            """.trimIndent()
                else """
                VastAd {
                    errorCode = ${error.errorCode}
                    errorMessage = ${error.errorMessage}
                }
            """.trimIndent()
        }
}
