/*
 * Parcels an attachment by hand. It writes the URL string first and then the owner id as a
 * primitive long, and CREATOR reads them back in that same order.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A file attached to an assignment or a submission; docs is its URL.
 */
data class Document(
    val docs: String,
    val documentable_id: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(docs)
        parcel.writeLong(documentable_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Document> {
        override fun createFromParcel(parcel: Parcel): Document {
            // The !! throws if the parcel holds a null string here, because docs is non-null.
            return Document(parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<Document?> {
            return arrayOfNulls(size)
        }
    }
}
