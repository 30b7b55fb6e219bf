/*
 * Picks which of two host screens a feed is shown in.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.container

/** Where a feed opens: in the pop's content screen, or in the feed's own full screen. */
enum class FeedContainerType {
    Pop,
    FullScreen
}
