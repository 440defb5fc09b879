/*
 * Hosts the bank card detail layout and runs init() once the layout is set, so that init can reach
 * its views.
 */
package com.tellavel.tutu.rentcar.ui.activity.bank

import android.os.Bundle

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_bank_detail.*

class BankCardDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_detail)
        // init() must run after setContentView, because the synthetic view references such as
        // confirm are looked up in this layout.
        init()
    }

   fun init(){
       confirm.setOnClickListener {
       }
   }
}
