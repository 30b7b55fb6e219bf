/*
 * Reads a VAST XML string with the DOM parser and copies what it finds into a caller-supplied
 * VastAd, its only output. parse dispatches on the root element. A VAST root fills ad, creative,
 * tracking, media and extension fields and finally marks the error as E000. An Error root copies
 * its Code and Message, and any other root is ignored. The private Node extensions wrap tag
 * searches, attribute reads and trimmed text for these steps.
 */
package covi.vast

import java.io.ByteArrayInputStream
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.SAXException
import org.xml.sax.SAXParseException
import vast.model.VastAd

class VastParser(
    private val xmlText: String,
    private val ad: VastAd?
) {

    /**
     * Blank text fails fast with ConfigException before any parsing; SAX errors are rethrown as
     * ConfigException, while IOException and ParserConfigurationException are printed and
     * swallowed, so the call returns normally.
     */
    fun parse() {
        if (xmlText.isBlank()) {
            throw ConfigException("text가 빈 값입니다.")
        }
        runCatching {
            val stream = ByteArrayInputStream(xmlText.toByteArray())
            val factory = DocumentBuilderFactory.newInstance()
            // Keep external entities and DTDs from being resolved where the parser supports it.
            runCatching {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
            }
            val builder = factory.newDocumentBuilder();
            val document = builder.parse(stream)
            document.documentElement.normalize()
            val root = document.documentElement
            when (root.nodeName) {
                "VAST" -> parseAd(root)
                "Error" -> readError(root)
                else -> parseUnknown(root)
            }
        }.onFailure {
            it.printStackTrace()
            // The when has no else, so a NullPointerException from a missing required element, a
            // NumberFormatException from a non-numeric value or any other unlisted throwable is
            // only printed. The ad keeps whatever fields were set before the failure.
            when (it) {
                is IOException -> Unit
                is ParserConfigurationException -> Unit
                is SAXException -> {
                    throw ConfigException("유효하지 않은 포맷입니다.")
                }
                is SAXParseException -> {
                    throw ConfigException("유효하지 않은 포맷입니다.")
                }
            }
        }

    }

    /**
     * Every element reached with !! is required; if one is missing, the NullPointerException skips
     * the remaining steps and is absorbed by parse's onFailure. VideoClicks and unlisted Tracking,
     * Extension or NativeItem kinds are optional.
     */
    private fun parseAd(node: Element) {
        // With no ad to fill, a VAST document is parsed but nothing is recorded.
        if (ad == null) return

        //Ad
        val adNode = node.findFirstElement("Ad")!!
        ad.adId = adNode.getAttributeValue("id")

        //InLine
        val inLIne = adNode.findFirstElement("InLine")!!
        //AdSystem
        val adSystem = inLIne.findFirstElement("AdSystem")!!
        ad.adSystem = adSystem.getTrimmedText()
        //AdTitle
        val adTitle = inLIne.findFirstElement("AdTitle")!!
        ad.adTitle = adTitle.getTrimmedText()
        //Impression
        val impression = inLIne.findFirstElement("Impression")!!
        ad.impressionUrl = impression.getTrimmedText()

        // Mirrors the impression URL into the tracking entry keyed imp, which must already exist
        // in trackEvents or the !! throws.
        ad.creative.trackEvents["imp"]!!.url = ad.impressionUrl

        //Description
        val description = inLIne.findFirstElement("Description")!!
        ad.description = description.getTrimmedText()
        //Creatives
        val creatives = inLIne.findFirstElement("Creatives")!!
        //Creative
        val creative = creatives.findFirstElement("Creative")!!
        // An absent or non-numeric id throws NumberFormatException here, since getAttributeValue
        // returns an empty string for missing attributes.
        ad.creative.creativeId = creative.getAttributeValue("id").toInt()

        //Creatives > Creative > Linear
        val linear = creative.findFirstElement("Linear")!!
        //Duration
        val durationNode = linear.findFirstElement("Duration")!!
        val durationText = durationNode.getTrimmedText()
        // A malformed Duration yields -1, which then flows into every quartile offset below.
        val duration = DurationParser.parseSeconds(durationText)
        ad.creative.duration = duration
        
        //TrackingEvents
        val trackingEvents = linear.findFirstElement("TrackingEvents")!!
        //Tracking
        for (trackingNode in trackingEvents.findElements("Tracking").nodeIterable()) {
            val event = trackingNode.getAttributeValue("event")
            val url = trackingNode.getTrimmedText()
            // URLs are routed by event name into fixed trackEvents keys; unrecognized events are
            // skipped, and a repeated event overwrites the earlier URL.
            when (event) {
                "start" -> {
                    ad.creative.trackEvents["start"]!!.url = url
                }
                "firstQuartile" -> {
                    // The offset is a percentage of the duration in seconds, rounded to two
                    // decimals. Duration 30 gives rint(750.0) / 100 = 7.5 here, 15.0 at midpoint,
                    // 22.5 at third quartile and 30.0 at complete, while duration -1 gives -0.25.
                    val offset = Math.rint((duration * 25 * 1.0)) / 100
                    ad.creative.trackEvents["qtr1"]!!.let {
                        it.offset = offset
                        it.url = url
                    }
                }
                "midpoint" -> {
                    val offset = Math.rint((duration * 50 * 1.0)) / 100
                    ad.creative.trackEvents["qtr2"]!!.let {
                        it.offset = offset
                        it.url = url
                    }
                }
                "thirdQuartile" -> {
                    val offset = Math.rint((duration * 75 * 1.0)) / 100
                    ad.creative.trackEvents["qtr3"]!!.let {
                        it.offset = offset
                        it.url = url
                    }
                }
                "complete" -> {
                    val offset = Math.rint((duration * 100 * 1.0)) / 100
                    ad.creative.trackEvents["qtr4"]!!.let {
                        it.offset = offset
                        it.url = url
                    }
                }
                "progress" -> {
                    // Only these three exact offset strings are mapped; any other progress offset,
                    // including 3 written without the H:M:S form, is ignored.
                    when (trackingNode.getAttributeValue("offset")) {
                        "00:00:03" -> {
                            ad.creative.trackEvents["vimp"]!!.url = url
                        }
                        "00:00:15" -> {
                            ad.creative.trackEvents["sec15"]!!.url = url
                        }
                        "00:00:30" -> {
                            ad.creative.trackEvents["sec30"]!!.url = url
                        }
                    }
                }
            }
        }
        //VideoClicks
        val videoClicks = linear.findFirstElement("VideoClicks")
        // VideoClicks is optional, but once present, both ClickThrough and ClickTracking are
        // required.
        if (videoClicks !== null) {
            ad.creative.videoClicks.let {
                val clickThroughNode = videoClicks.findFirstElement("ClickThrough")!!
                it.clickThrough = clickThroughNode.getTrimmedText()
                val clickTrackingNode = videoClicks.findFirstElement("ClickTracking")!!
                it.clickTracking = clickTrackingNode.getTrimmedText()
            }
        }
        //MediaFiles
        val mediaFiles = linear.findFirstElement("MediaFiles")!!
        //MediaFile[0]
        val mediaFile = mediaFiles.findFirstElement("MediaFile")!!
        // Only the first MediaFile is read; width and height must be integer attributes or toInt
        // throws.
        ad.creative.mediaFile.also {
            it.delivery = mediaFile.getAttributeValue("delivery")
            it.type = mediaFile.getAttributeValue("type")
            it.width = mediaFile.getAttributeValue("width").toInt()
            it.height = mediaFile.getAttributeValue("height").toInt()
            it.url = mediaFile.textContent.trim()
        }

        //inLineNode > Extensions
        val extensions = inLIne.findFirstElement("Extensions")!!
        // Extension
        for (extension in extensions.findElements("Extension").nodeIterable()) {
            // Extensions are matched by their type attribute; a repeated type overwrites earlier
            // values and unknown types are skipped.
            val value = extension.getAttributeValue("type")
            when (value) {
                "play_type" -> {
                    val trackings = extension.findElements("Tracking").nodeIterable()
                    for (tracking in trackings) {
                        val event = tracking.getAttributeValue("event")
                        val text = tracking.getTrimmedText()
                        when (event) {
                            "atp" -> ad.playTypeAtpUrl = text
                            "ctp" -> ad.playTypeCtpUrl = text
                        }
                    }
                }
                "viewable_rate" -> {
                    // Rate must be present and hold an integer, otherwise parsing stops here.
                    val rateNode = extension.findChild("Rate")!!
                    ad.viewableRate = rateNode.getTrimmedText().toInt()
                }
                "native_item" -> {
                    // Each NativeItem's attr selects one nativeItem field; unmatched attr values
                    // are dropped.
                    for (nativeItem in extension.findElements("NativeItem").nodeIterable()) {
                        val attr = nativeItem.getAttributeValue("attr")
                        val text = nativeItem.getTrimmedText()
                        when (attr) {
                            "ad_channel" -> ad.nativeItem.adChannel = text
                            "ad_identity" -> ad.nativeItem.adIdentity = text
                            "body_copy" -> ad.nativeItem.bodyCopy = text
                            "end_card" -> ad.nativeItem.endCard = text
                            "landing_button" -> ad.nativeItem.landingButton = text
                            "landing_title" -> ad.nativeItem.landingTitle = text
                            "logo" -> ad.nativeItem.logo = text
                            "name" -> ad.nativeItem.name = text
                            "sub_copy" -> ad.nativeItem.subCopy = text
                            "thumbnail" -> ad.nativeItem.thumbnail = text
                            "title" -> ad.nativeItem.title = text
                        }
                    }
                }
                "video_aspect_ratio" -> {
                    val node = extension.findChild("VideoAspectRatio")!!
                    ad.videoAspectRatio = node.getTrimmedText()
                }
            }
        }
        //에러 코드 및 메시지 설정
        ad.error.errorCode = "E000"
        // Reached only when every required step above succeeded, so E000 here is what VastLoader
        // treats as success.
        ad.error.errorMessage = "No Error"
    }

    /**
     * Returns an empty string rather than null when the node has no attribute map or lacks the
     * named attribute.
     */
    private fun Node.getAttributeValue(attribute: String): String {
        var value = ""
        if (attributes != null) {
            attributes.getNamedItem(attribute)?.let { value = it.nodeValue }
        }
        return value
    }

    private fun readError(node: Element) {
        ad?:return
        // Takes the first Code and Message anywhere under the root; if either is missing, item(0)
        // is null and the resulting exception is printed by parse without setting the error.
        val errorCode =
            node.getElementsByTagName("Code").item(0).textContent.trim()
        val errorMessage =
            node.getElementsByTagName("Message").item(0).textContent.trim()
        ad.error.errorCode = errorCode
        ad.error.errorMessage = errorMessage
    }

    private fun parseUnknown(parent: Element) {
        // Root elements other than VAST and Error are not handled.
    }

    /**
     * getElementsByTagName searches all descendants in document order, not only direct children,
     * so the first match may be nested deeper.
     */
    private fun Node.findFirstElement(tagName: String): Node? = findElements(tagName).item(0)

    private fun Node.findElements(tagName: String): NodeList = (this as Element).getElementsByTagName(tagName)

    private fun Node.findChild(tagName: String): Node? = findFirstElement(tagName)

    private fun Node.getTrimmedText(): String = textContent.trim()

    /**
     * Copies the live NodeList into a list so it can be looped with for.
     */
    private fun NodeList.nodeIterable(): Iterable<Node> = (0 until length).map { item(it) }

}
