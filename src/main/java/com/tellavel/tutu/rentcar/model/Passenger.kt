/*
 * Holds a passenger's contact and ID card details plus a selection flag, and implements Parcelable
 * so it can travel through a Parcel. writeToParcel writes the seven strings and then the flag, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.tellavel.tutu.rentcar.model

import android.os.Parcel
import android.os.Parcelable

data class Passenger(
    var id: String = "",
    var name: String = "",
    var phone: String = "",
    var id_card_type: String = "",
    var id_card: String = "",
    var user_id: String = "",
    var creare_date: String = "",
    var isSelected: Boolean = false
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly; the !! throws if any string read back is
     * null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,//id
        source.readString()!!,//name
        source.readString()!!,//phone
        source.readString()!!,//id_card_type
        source.readString()!!,//id_card
        source.readString()!!,//user_id
        source.readString()!!,//creare_date
        1 == source.readInt()//isSelected
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        dest?.writeString(phone)
        dest?.writeString(id_card_type)
        dest?.writeString(id_card)
        dest?.writeString(user_id)
        dest?.writeString(creare_date)
        // The boolean is stored as 1 or 0, and the constructor treats only 1 as selected.
        dest?.writeInt((if (isSelected) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Passenger> = object : Parcelable.Creator<Passenger> {
            override fun createFromParcel(source: Parcel): Passenger = Passenger(source)
            override fun newArray(size: Int): Array<Passenger?> = arrayOfNulls(size)
        }
    }
}
