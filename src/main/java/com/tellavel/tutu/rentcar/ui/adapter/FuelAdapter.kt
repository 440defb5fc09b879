/*
 * Binds each fuel-history record to a row of the gasoline charge layout. On every bind, findViews
 * looks up the four TextViews into shared fields and setViews fills them from the record. The
 * fields hold only the most recently bound row, so findViews must run before setViews.
 */
package com.tellavel.tutu.rentcar.ui.adapter

import android.view.View
import android.widget.TextView

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.model.FuelHistory
import com.tellavel.tutu.rentcar.utils.CommonUtils

class FuelAdapter : BaseRecyclerAdapter<FuelHistory>(){
    lateinit var textID :TextView
    lateinit var textFee :TextView
    lateinit var textTime :TextView
    lateinit var textStatus :TextView
    override fun getContentViewID(): Int =R.layout.item_list_gasoline_charge

    override fun onBindingViewHolder(v: View?, data: FuelHistory?, position: Int, type: Int) {
        findViews(v!!)
        setViews(data)

    }

    override fun onInitViewHolder(vh: VirtualViewHolder<*>?, v: View?) {

    }
    fun findViews(view: View){
        textID = view.findViewById<TextView>(R.id.order_id)
        textFee = view.findViewById<TextView>(R.id.order_amount)
        textTime = view.findViewById<TextView>(R.id.date)
        textStatus = view.findViewById<TextView>(R.id.status)
    }
    fun setViews(data:FuelHistory?) {
        // A null record leaves the row's text as it was.
        data ?: return
        // The order id and the amount are each formatted through a string resource pattern.
        textID.text = String.format(CommonUtils.getString(R.string.order_id),data.id)
        textFee.text= String.format(CommonUtils.getString(R.string.order_amount),data.fee)
        textTime.text = data.create_date
        textStatus.text = data.getStatusText()
    }

}
