/*
 * Shows numbered invoice tips: each bind looks up the number and content views into shared fields,
 * then writes the 1-based position and the data cast to String.
 */
package com.tellavel.tutu.rentcar.ui.adapter

import android.view.View
import android.widget.TextView

import com.tellavel.tutu.rentcar.R

class InvoiceTipsAdapter : BaseRecyclerAdapter<Any?>() {
    lateinit var textNumber:TextView
    lateinit var textContent:TextView
    override fun getContentViewID(): Int = R.layout.item_rcc_invoice_tips

    override fun onInitViewHolder(vh: VirtualViewHolder<*>?, v: View?) {}

    fun findViews(v: View) {
        textNumber = v.findViewById(R.id.number)
        textContent = v.findViewById(R.id.text_content)
    }

    fun setViews(data: Any?, pos: Int) {
         // Position 0 shows "1" and position 2 shows "3".
         textNumber.setText((pos+1).toString())
        textContent.setText(data as String)
    }

    override fun onBindingViewHolder(v: View, data: Any?, position: Int, type: Int) {
        findViews(v)
        setViews(data, position)
    }

}
