/*
 * Holds one rental order's details as strings, plus a nested car and user, and lets the order be
 * passed between Android components through a Parcel. writeToParcel writes every string field in
 * declaration order and then the car and user, and the Parcel constructor reads them back in that
 * same order, so both lists must change together. The status string drives the pay and cancel
 * visibility checks and the label shown by setStatusText; for example, "paid" gives isShowPay
 * false and isShowCancel true.
 */
package com.tellavel.tutu.rentcar.model

import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarBean
import com.tellavel.tutu.rentcar.utils.ResourcesUtil

/**
 * 起租单明细
 */
data class RentalOrderDetail(
        var orderTypeStr: String,
        var id: String = "",//orderid
        var user_id: String = "",
        var area_id: String = "",
        var fetch_place: String = "",
        var fetch_lat: String = "",
        var fetch_lng: String = "",
        var return_place: String = "",
        var return_lat: String = "",
        var return_lng: String = "",
        var text: String = "",
        var fetch_time: String = "",
        var return_time: String = "",
        var days: String = "",
        var fact_fetch_time: String = "",
        var fact_return_time: String = "",
        var fact_days: String = "",
        var rent_fee: String = "",
        var deposit_fee: String = "",
        var insurance_fee: String = "",
        var is_deductible: String = "",
        var deductible_fee: String = "",//免赔额
        var total_fee: String = "",
        var car_id: String = "",
        var pay_info_id: String = "",
        var reason: String = "",
        var status: String = "",//订单状态,unpay,paid,sent,fetched,returned,cancel
        var create_date: String = "", //表单创建时间
        var pay_date: String = "",
        var sent_date: String = "",
        var complete_date: String = "",
        var status_date: String = "",//状态改变时间
        var car: ChooseCarBean = ChooseCarBean(),
        var user: User = User()
) : Parcelable {
    /**
     * Values are read by position: the Nth readString fills the Nth constructor parameter, so
     * adding, removing or reordering a field here without the same change in writeToParcel shifts
     * every later value into the wrong property. The car and user are read last, each with its own
     * class's loader.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readParcelable<ChooseCarBean>(ChooseCarBean::class.java.classLoader),
            source.readParcelable<User>(User::class.java.classLoader)
    )

    /**显示我要支付*/
    fun isShowPay() = status == "unpay"

    /**取消当前订单*/
    fun isShowCancel() = (status == "unpay" || status == "paid")

    /**
     * Looks up the localized label for the current status through ResourcesUtil and puts it on the
     * given view.
     */
    fun setStatusText(tv: TextView) {
        // There is no else branch, so an unknown or empty status leaves the view's existing text
        // unchanged, and a reused view may keep an earlier order's label.
        when (status) {
            "cancel" -> tv.setText(ResourcesUtil.getString(R.string.order_status_cancel))
            "fetched" -> tv.setText(ResourcesUtil.getString(R.string.order_status_fetched))
            "returned" -> tv.setText(ResourcesUtil.getString(R.string.order_status_returned))
            "paid" -> tv.setText(ResourcesUtil.getString(R.string.order_status_paid))
            "sent" -> tv.setText(ResourcesUtil.getString(R.string.order_status_sent))
            "unpay" -> tv.setText(ResourcesUtil.getString(R.string.order_status_unpay))
        }
    }


    /**
     * Returns 0 because none of the parcelled values are special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * If dest is null, every safe call is skipped and nothing is written. The write order must
     * match the read order in the Parcel constructor exactly.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(orderTypeStr)
        dest?.writeString(id)
        dest?.writeString(user_id)
        dest?.writeString(area_id)
        dest?.writeString(fetch_place)
        dest?.writeString(fetch_lat)
        dest?.writeString(fetch_lng)
        dest?.writeString(return_place)
        dest?.writeString(return_lat)
        dest?.writeString(return_lng)
        dest?.writeString(text)
        dest?.writeString(fetch_time)
        dest?.writeString(return_time)
        dest?.writeString(days)
        dest?.writeString(fact_fetch_time)
        dest?.writeString(fact_return_time)
        dest?.writeString(fact_days)
        dest?.writeString(rent_fee)
        dest?.writeString(deposit_fee)
        dest?.writeString(insurance_fee)
        dest?.writeString(is_deductible)
        dest?.writeString(deductible_fee)
        dest?.writeString(total_fee)
        dest?.writeString(car_id)
        dest?.writeString(pay_info_id)
        dest?.writeString(reason)
        dest?.writeString(status)
        dest?.writeString(create_date)
        dest?.writeString(pay_date)
        dest?.writeString(sent_date)
        dest?.writeString(complete_date)
        dest?.writeString(status_date)
        // The nested car and user are written with flags 0 rather than the incoming flags.
        dest?.writeParcelable(car, 0)
        dest?.writeParcelable(user, 0)
    }

    /**
     * Android reads the static CREATOR field to rebuild instances from a Parcel.
     */
    companion object {
        /**
         * JvmField exposes CREATOR as a real static field on the class instead of a getter on the
         * companion, which is what Android requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RentalOrderDetail> = object : Parcelable.Creator<RentalOrderDetail> {
            override fun createFromParcel(source: Parcel): RentalOrderDetail = RentalOrderDetail(source)
            // The array starts with every slot null, and the caller fills it.
            override fun newArray(size: Int): Array<RentalOrderDetail?> = arrayOfNulls(size)
        }
    }
}
