/*
 * Shows the invoice menu screen. The title bar's right action opens InvoiceTipsActivity, and each
 * of the three rows starts its own invoice screen with a plain Intent carrying no extras.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.activity.invoice.InvoceiHistoryActivity
import com.tellavel.tutu.rentcar.ui.activity.invoice.InvoceiOnRouteActivity
import com.tellavel.tutu.rentcar.ui.activity.invoice.InvoiceInfomSetActivity
import kotlinx.android.synthetic.main.activity_invoice.*

class InvoiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice)
        initViews()
    }

    private fun initViews() {
        enableBack()
        setTitleMid(R.string.invoice)
        setRightFunction(R.string.invoice_tips, View.OnClickListener { startActivity(Intent(this, InvoiceTipsActivity::class.java)) })

        // Each row uses startActivity rather than startActivityForResult, so this screen receives
        // nothing back and does not refresh when the user returns.
        view_invoice_distance.setOnClickListener { startActivity(Intent(this, InvoceiOnRouteActivity::class.java)) }
        view_invioce_history.setOnClickListener { startActivity(Intent(this, InvoceiHistoryActivity::class.java)) }
        view_invioce_setting.setOnClickListener { startActivity(Intent(this, InvoiceInfomSetActivity::class.java)) }
    }
}
