/*
 * Holds one fuel order record and turns its status code into a localized label from CommonUtils
 * string resources.
 */
package com.tellavel.tutu.rentcar.model

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.utils.CommonUtils

data class FuelHistory(
    var id: String = "",
    var fee: String = "",
    var status: String = "",//unpay, paid, complete
    var status_date: String = "",
    var create_date: String = ""
){
fun getStatusText(): String {
// Any status other than the three known codes, empty included, shows the unpay label.
return when (status) {
"unpay" -> CommonUtils.getString(R.string.fuel_order_status_unpay)
"paid" -> CommonUtils.getString(R.string.fuel_order_status_paid)
"complete" -> CommonUtils.getString(R.string.fuel_order_status_complete)
else -> CommonUtils.getString(R.string.fuel_order_status_unpay)
}
}
}
