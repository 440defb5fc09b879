/*
 * Drives a list with one row, whose position 0 maps to viewTpyeBind; both view types inflate the
 * same card layout, and binding and holder setup leave the row as inflated.
 */
package com.tellavel.tutu.rentcar.ui.adapter

import android.view.View

import com.tellavel.tutu.rentcar.R

class BankCardAdapter: BaseDuoItemRecyclerAdapter(){
     val viewTpyeBind=0;
     val viewTpyeAdd=1;

    override fun onBindingViewHolder(v: View?, data: Any?, position: Int, type: Int) {

    }

    override fun onInitViewHolder(vh: VirtualViewHolder?, v: View?) {
    }

    override fun getViewTypeByPosition(position: Int): Int = if (position==0) viewTpyeBind else viewTpyeAdd

    /**
     * With a count of one, only position 0 is asked for, so getViewTypeByPosition yields
     * viewTpyeBind.
     */
    override fun getTotalItemCount(): Int=1

    override fun getLayoutByType(viewType: Int): Int {
        if(viewType==viewTpyeBind) return R.layout.item_rcc_bind_card
        return R.layout.item_rcc_bind_card
    }

    override fun getDataByPosition(position: Int): Any? {
        return "Hello Kitty"
    }


 }
