package com.zenvitec.buzzad.benefit.pop.application

/** What the app may add when it shows the pop: the unit of the screen the pop is shown for. */
class ExtraShowPopParam(val purposeUnitId: String?)
