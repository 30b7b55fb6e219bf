/*
 * What DefaultPushComponent provides: a context, and two inject methods that fill the fields of a
 * BuzzAdPush or PushNotificationReceiver that already exists.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.di

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush
import com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver

/** What push's parts are given: the app's context, and BuzzAdPush's and the receiver's fields. */
interface PushComponent {
    fun context(): Context

    fun inject(buzzAdPush: BuzzAdPush)

    fun inject(pushNotificationReceiver: PushNotificationReceiver)
}
