/*
 * Reports this video SDK's version as a fixed string.
 */
package com.zenvitec.buzzvideo

object VersionProvider {
    val sdkVersion: String
        get() = "1.21.1"
}
