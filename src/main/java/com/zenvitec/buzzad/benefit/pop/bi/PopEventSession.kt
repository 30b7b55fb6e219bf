/*
 * Wraps a session id so it can travel in intents and bundles as a Parcelable. Because it is a data
 * class, two sessions are equal exactly when their ids are.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import java.util.UUID

/** One showing of the pop, from its icon to what it opened: its events carry the session's id. */
data class PopEventSession(val sessionId: String) : Parcelable {
    /**
     * A null string in the parcel becomes an empty id rather than null.
     */
    constructor(parcel: Parcel) : this(parcel.readString().orEmpty())

    /** A new session; one started from a notification shares the entry point's [uuid]. */
    constructor() : this(UUID.randomUUID().toString())

    constructor(uuid: ParcelUuid) : this(uuid.toString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android finds it as the class's static CREATOR field when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<PopEventSession> {
        override fun createFromParcel(parcel: Parcel) = PopEventSession(parcel)

        override fun newArray(size: Int) = arrayOfNulls<PopEventSession>(size)
    }
}
