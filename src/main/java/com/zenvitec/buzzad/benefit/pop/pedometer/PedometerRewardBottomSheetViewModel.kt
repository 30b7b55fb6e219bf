package com.zenvitec.buzzad.benefit.pop.pedometer

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader

/** The pedometer's reward sheet: the ad it shows under the milestone. */
class PedometerRewardBottomSheetViewModel(adLoader: NativeAdLoader) : PedometerAdViewModel(adLoader)
