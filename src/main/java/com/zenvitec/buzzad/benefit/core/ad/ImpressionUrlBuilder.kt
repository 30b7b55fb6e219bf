/*
 * Builds an impression URL by replacing the session id placeholder in a template with the
 * URL-encoded session id. Set the id with sessionId() before calling build().
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.lib.BuzzLog

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ImpressionUrlBuilder {
	class Builder(val url: String) {
		var sessionId: String? = null

		private fun encodeUrl(
			url: String?,
			defaultValue: String,
		): String {
			return url?.let {
				try {
					// This return exits encodeUrl directly with the encoded value. The let block
					// yields defaultValue only when encoding fails, and that value is the
					// placeholder itself, so the URL stays unchanged.
					return URLEncoder.encode(it, "utf-8")
				} catch (e: UnsupportedEncodingException) {
					BuzzLog.e(TAG, "Failed to encode url $url", e)
					defaultValue
				}
			} ?: defaultValue
		}

		fun build(): String {
			var builtUrl = url

			// A null or empty id skips replacement. Otherwise every occurrence is replaced and
			// matching ignores case, so __SESSION_ID__ is replaced too.
			if (!sessionId.isNullOrEmpty()) {
				builtUrl =
					builtUrl.replace(
						KEY_SESSION_ID,
						encodeUrl(
							sessionId,
							KEY_SESSION_ID,
						),
						true,
					)
			}

			return builtUrl
		}

		fun sessionId(sessionId: String?): Builder {
			this.sessionId = sessionId
			return this
		}
	}

	companion object {
		const val TAG = "ImpressionUrlBuilder"
		const val KEY_SESSION_ID = "__session_id__"
	}
}
