package com.zenvitec.buzzad.benefit.pop.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.lib.BuzzLog

/** Opens what the pop links to (a tutorial, a landing page) in the browser, from the pop's unit. */
class PopNavigator {
    fun launchUri(context: Context, uri: Uri, unitId: String, popEventSession: PopEventSession?) {
        BuzzLog.d(TAG, "launchUri $uri from $unitId (session ${popEventSession?.sessionId})")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    private companion object {
        const val TAG = "PopNavigator"
    }
}
