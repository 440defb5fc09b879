/*
 * Shows the airport number input layout on a BaseActivity and adds no behaviour beyond setting
 * that view.
 */
package com.tellavel.tutu.rentcar.ui.activity.specialcar

import android.os.Bundle

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity

class InputAirportNoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_airport_no)
    }
}
