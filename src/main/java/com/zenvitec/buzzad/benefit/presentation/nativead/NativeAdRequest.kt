/*
 * Built only through its Builder, which asks for one ad unless count is set.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

/** What a native ad load asks for: how many ads to fetch for the unit. */
class NativeAdRequest private constructor(val count: Int) {
    class Builder {
        private var count = 1

        fun count(count: Int) = apply { this.count = count }

        fun build() = NativeAdRequest(count)
    }
}
