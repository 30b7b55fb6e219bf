/*
 * show runs inside the load callback, so the pop appears only once loading has finished.
 */
package com.zenvitec.buzzad.benefit.pop.application

import com.zenvitec.buzzad.benefit.pop.BuzzAdPop

/** After the opt-in: preloads the pop's feed (for its first article), then shows the pop. */
class PreloadAndShowPopUseCase {
    fun execute() {
        val buzzAdPop = BuzzAdPop.getInstance()
        buzzAdPop.load { buzzAdPop.show() }
    }
}
