/*
 * Parcelable by hand: writeToParcel writes step, point, reached and rewarded in that order, the
 * booleans as 1 or 0, and the Parcel constructor reads them back in the same order.
 */
package com.zenvitec.pedometer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A goal of a day's walk: its step count and the points it gives, whether today's steps reached
 * it, and whether its points were given.
 */
data class Milestone(
    val step: Long = 0L,
    val point: Int = 0,
    val reached: Boolean = false,
    val rewarded: Boolean = false,
) : Parcelable {
    /**
     * Reader and writer must change together; any difference in order or type shifts every later
     * field.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(step)
        parcel.writeInt(point)
        parcel.writeInt(if (reached) 1 else 0)
        parcel.writeInt(if (rewarded) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Milestone> {
        override fun createFromParcel(parcel: Parcel) = Milestone(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Milestone>(size)
    }
}
