/*
 * Binds car-type rows for a list adapter. Each bind looks up the row's name, seat count, image and
 * checkbox views, ticks the checkbox only for the row whose position equals mPos, and fills the
 * text and image from the bound ChooseCarTypeBean. The view fields are shared by all rows and hold
 * whichever row was bound last.
 */
package com.tellavel.tutu.rentcar.ui.adapter.takecaradapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean
import com.tellavel.tutu.rentcar.ui.adapter.BaseRecyclerAdapter

open class TakeBusCarTypeAdapter:BaseRecyclerAdapter<ChooseCarTypeBean>() {

    override fun getContentViewID(): Int {
        return R.layout.item_grid_car_type
    }
    var carName: TextView? = null
    var seatSum: TextView? = null
    var imgCar: ImageView? = null
    var selectBtn: CheckBox? = null
    /**
     * Position of the ticked row; it starts at 0, so the first row is ticked until this changes
     * and the list rebinds.
     */
    var mPos:Int = 0
    override fun onBindingViewHolder(v: View?, data: ChooseCarTypeBean?, position: Int, type: Int) {
        findViews(v!!)
        if (mPos == position){
            selectBtn!!.isChecked = true
        }else{
            selectBtn!!.isChecked = false
        }
        setViews(data!!)
    }

    override fun onInitViewHolder(vh: BaseRecyclerAdapter.VirtualViewHolder<*>?, v: View?) {

    }

    private fun findViews(v:View){
        carName = v.findViewById(R.id.tv_car_type_name) as TextView
        seatSum = v.findViewById(R.id.tv_car_seat_sum) as TextView
        imgCar = v.findViewById(R.id.iv_car_img) as ImageView
        selectBtn = v.findViewById(R.id.cb_select_btn) as CheckBox
    }

    private fun setViews(data:Any?){
        val carInfo:ChooseCarTypeBean = data as ChooseCarTypeBean
        carName!!.text = carInfo.car_category_name.toString()
        // The seat count gets the 座 suffix, so 5 shows as 5座.
        seatSum!!.text = carInfo.seats.toString()+"座"
        // Glide loads fakeImg into the image and shows fake_small_car while loading and on
        // failure.
        Glide.with(APP.instance.baseContext)
                .load(carInfo.fakeImg)
                .placeholder(R.mipmap.fake_small_car)
                .error(R.mipmap.fake_small_car)
                .into(imgCar)
    }
}
