package com.zenvitec.buzzad.benefit.core.io

import android.content.Context

/** The component's store of one app id's settings, for the parts that keep their own. */
class PreferenceStore(context: Context, appId: String) : DataStore(context, appId)
