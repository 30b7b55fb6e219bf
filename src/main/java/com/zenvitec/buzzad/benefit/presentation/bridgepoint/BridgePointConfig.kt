package com.zenvitec.buzzad.benefit.presentation.bridgepoint

import java.io.Serializable

/** What the current-point sheet shows above the user's point unit: its title (the default one where null). */
class BridgePointConfig(val title: String? = null) : Serializable
