/*
 * Holds one special-car order as mutable string fields plus nested car, staff, evaluation and
 * pricing objects, and maps its status string to what the order screen shows. setStatus writes a
 * localized label into a TextView, and each isShow method tests the same status field against a
 * fixed set of values. Every field starts non-null, so any can be read before it is filled.
 */
package com.tellavel.tutu.rentcar.model

import android.widget.TextView
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarBean
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean
import com.tellavel.tutu.rentcar.utils.ResourcesUtil

/**
 * 专车订单 (完整订单)
 */
class SpecialOrderDetail() {

    var id: String = ""
    var user_id: String = ""
    var linkman: String = ""
    var linkphone: String = ""
    var is_other: String = ""
    var start_place: String = ""
    var start_lat: String = ""
    var start_lng: String = ""
    var dest_place: String = ""
    var dest_lat: String = ""
    var dest_lng: String = ""
    var flight_number: String = ""
    var use_time: String = ""
    var order_type: String = ""
    var orderTypeStr: String = ""
    var car_category_id: String = ""
    var text: String = ""
    var mileage: String = ""
    var price: String = ""
    var staff_id: String = ""
    var car_id: String = ""
    var pay_info_id: String = ""
    var reason: String = ""
    /**
     * Drives every method below; values compared are cancel, normal, insufficient, arrived, deal,
     * trip, evaluted and charged, matched exactly and case-sensitively.
     */
    var status: String = ""
    var deal_time: String = ""
    var complete_time: String = ""
    var create_date: String = ""
    var status_date: String = ""
    var car = ChooseCarBean()
    var staff = Staff()
    /**
     * Fees are kept as preformatted strings defaulting to "0.00", and the times below default to
     * "0".
     */
    var base_fee: String = "0.00"
    var long_fee: String = "0.00"
    var mile_fee: String = "0.00"
    var minutes_fee: String = "0.00"
    var total_fee: String = "0.00"
    var start_time: String = "0"
    var end_time: String = "0"
    var evaluate = Evaluate()
    var car_price: ChooseCarTypeBean = ChooseCarTypeBean()

    fun setStatus(textView: TextView) {
        // There is no else branch, so a status outside the eight listed, including an empty one,
        // leaves the TextView's existing text unchanged.
        when (status) {
            "cancel" ->  textView.text = ResourcesUtil.getString(R.string.special_order_status_cancel)
            "normal" ->  textView.text = ResourcesUtil.getString(R.string.special_order_status_normal)
            "insufficient" ->  textView.text = ResourcesUtil.getString(R.string.special_order_status_insufficient)

            "arrived" ->  textView.text = ResourcesUtil.getString(R.string.special_order_status_arrived)

            "deal" ->  textView.text = ResourcesUtil.getString(R.string.special_order_status_deal)

            "trip" ->  textView.text = ResourcesUtil.getString(R.string.special_order_status_trip)

            "evaluted" ->  textView.text = ResourcesUtil.getString(R.string.special_order_status_evaluted)

            "charged" ->   textView.text = ResourcesUtil.getString(R.string.special_order_status_charged)
        }


    }

    //是否显示车辆信息
    fun isShowCarArea(): Boolean {
        // Cancel and normal are the only listed statuses that give false; for example "trip" gives
        // true.
        if (status.equals("deal")
                || status.equals("trip")
                || status.equals("arrived")
                || status.equals("insufficient")
                || status.equals("charged")
                || status.equals("evaluted"))
            return true
        return false
    }

    //是否显示评价区域
    fun isShowRateArea(): Boolean {
        // True only for charged, while isShowRatedArea is true only for evaluted, so the two are
        // never true together.
        if (status.equals("charged"))
            return true
        return false
    }

    //是否显示评价 订单区域
    fun isShowRatedArea(): Boolean {
        if (status.equals("evaluted"))
            return true
        return false
    }

    //是否显示价格 订单区域
    fun isShowPriceArea(): Boolean {
        // Unlike the car area, deal and trip give false here.
        if (status.equals("arrived")
                ||status.equals("insufficient")
                ||status.equals("charged")
                ||status.equals("evaluted"))
            return true
        return false
    }

    //是否显示 取消行程 的按钮
    fun isShowCancel(): Boolean {
        // Cancelling is offered only for normal and deal, both statuses where the price area is
        // hidden.
        if (status.equals("normal")
                ||status.equals("deal"))
            return true
        return false
    }

    //是否显示 去充余额 的按钮
    fun isShowCharge(): Boolean {
        // Only the insufficient status offers the recharge button, and that status also shows the
        // car and price areas.
        if (status.equals("insufficient"))
            return true
        return false
    }



}
