/*
 * Holds the optional channel name, title, text and icon resource ids for a roulette notification,
 * gathered through a chained Builder. Each builder setter returns the builder itself. build()
 * passes the builder to a private constructor that copies its values into read-only properties.
 */
package com.zenvitec.buzzad.benefit.roulette

class RouletteNotificationServiceConfig private constructor(
        val channelName: String?,
        val largeIconResourceId: Int?,
        val smallIconResourceId: Int?,
        val text: String?,
        val title: String?
) {

    class Builder {
        var channelName: String? = null
            private set

        var title: String? = null
            private set

        var text: String? = null
            private set

        var largeIconResourceId: Int? = null
            private set

        var smallIconResourceId: Int? = null
            private set

        fun channelName(channelName: String) = apply {
            this.channelName = channelName
        }

        fun title(title: String) = apply {
            this.title = title
        }

        fun text(text: String) = apply {
            this.text = text
        }

        fun largeIconResourceId(largeIconResourceId: Int) = apply {
            this.largeIconResourceId = largeIconResourceId
        }

        fun smallIconResourceId(largeIconResourceId: Int) = apply {
            this.smallIconResourceId = largeIconResourceId
        }

        fun build() = RouletteNotificationServiceConfig(this)
    }

    /**
     * Named arguments pass each builder value to its matching parameter, so their order here
     * doesn't matter. Any value the builder never set arrives as null.
     */
    private constructor(builder: Builder) : this(
            channelName = builder.channelName,
            largeIconResourceId = builder.largeIconResourceId,
            smallIconResourceId = builder.smallIconResourceId,
            title = builder.title,
            text = builder.text
    )

}
