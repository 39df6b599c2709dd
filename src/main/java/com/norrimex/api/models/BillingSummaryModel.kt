/*
 * Carries three totals (billing, collection and due) and parcels them as three doubles in that
 * order.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class BillingSummaryModel(val billing:Double,val collection:Double,val due:Double) :Parcelable{

    /**
     * createFromParcel reads the doubles back by position, so reordering these writes would swap
     * the totals on the receiving side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(billing)
        parcel.writeDouble(collection)
        parcel.writeDouble(due)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BillingSummaryModel> {
        override fun createFromParcel(parcel: Parcel): BillingSummaryModel {
            return BillingSummaryModel(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<BillingSummaryModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * The static CREATOR field that Android reads to rebuild the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BillingSummaryModel> = Creator()
    }
}
