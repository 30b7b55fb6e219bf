/*
 * Puts an outside account behind two calls: a login check, and a request for the message shown
 * against a view for a rewarded ad. The factory may return null, so callers must handle a screen
 * without a manager.
 */
package com.zenvitec.buzzad.benefit.presentation.extauth

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.core.models.Ad

/** An outside account the user's points are paid to: whether they are logged in, and the message after a reward. */
interface ExtauthProviderManager {
    fun isLoggedIn(): Boolean

    fun requestPointHistoryMessage(view: View, ad: Ad)
}

/** Makes the outside-account manager of a screen, tied to the screen's lifecycle. */
fun interface ExtauthProviderManagerFactory {
    fun getProviderManager(context: Context, lifecycle: Lifecycle): ExtauthProviderManager?
}
