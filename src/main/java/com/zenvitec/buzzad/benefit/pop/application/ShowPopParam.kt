package com.zenvitec.buzzad.benefit.pop.application

import android.net.Uri
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint

/** How the pop is asked to show: the link its content screen opens at, where from, and the app's extras. */
class ShowPopParam(val uri: Uri?, val entryPoint: EntryPoint?, val extraParam: ExtraShowPopParam?)
