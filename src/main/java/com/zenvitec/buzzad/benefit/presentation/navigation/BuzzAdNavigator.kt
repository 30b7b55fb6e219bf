/*
 * EntryPoint is passed as a Parcelable so a screen can learn where it was opened from, and a
 * BuzzAdNavigator is given one in entryPoint before open starts that screen. The parcel holds
 * three strings in a fixed order: the type's name, the unit id, then the session id.
 * createFromParcel reads them back in that same order.
 */
package com.zenvitec.buzzad.benefit.presentation.navigation

import android.content.Context
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable

/** Where a screen of the component was opened from: the kind of entry, its unit and, where it has one, its session. */
class EntryPoint @JvmOverloads constructor(val type: Type, val unitId: String?, val sessionId: String? = null) : Parcelable {
    /** The kind of entry by name, as the feed's events report it. */
    val name: String get() = type.name

    /** An entry whose session is the pop's: the same id as the pop's event session. */
    constructor(type: Type, unitId: String?, sessionId: ParcelUuid) : this(type, unitId, sessionId.toString())

    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel; otherwise the unit and session ids are swapped
     * when read back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(unitId)
        dest.writeString(sessionId)
    }

    enum class Type {
        FEED,
        INTERSTITIAL,
        NATIVE_TO_FEED_OVERLAY,
        NATIVE2_TO_FEED_OVERLAY,
        POP,
        POP_SERVICE_NOTI,
        PUSH,
        PUSH_SERVICE_NOTI,
    }

    companion object CREATOR : Parcelable.Creator<EntryPoint> {
        /**
         * valueOf throws for a name that no Type has, and !! throws if the type string is null, so
         * renaming a Type stops older parcels with that name from being read.
         */
        override fun createFromParcel(source: Parcel) = EntryPoint(Type.valueOf(source.readString()!!), source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<EntryPoint>(size)
    }
}

/** Opens a screen of the component, telling it where it was opened from. */
interface BuzzAdNavigator {
    /**
     * Set this before open so the opened screen can read where it came from.
     */
    var entryPoint: EntryPoint?

    fun open(context: Context)
}
