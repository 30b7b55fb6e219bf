/*
 * Subclasses show the reward passed to setReward; the factory builds them through a (Context)
 * constructor.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context

/** The message that tells the user how many points the pop's ads give now. */
abstract class PopAdMessageView(context: Context) : PopMessageView(context) {
    abstract fun setReward(reward: Int)
}
