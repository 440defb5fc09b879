/*
 * Lists invoice tips in a vertical RecyclerView. The five strings are fixed in code rather than
 * fetched from the server, so changing a tip means editing this list.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.adapter.InvoiceTipsAdapter
import com.tellavel.tutu.rentcar.ui.adapter.divider.SpacesItemDecoration
import kotlinx.android.synthetic.main.activity_invoice_tips.*

class InvoiceTipsActivity : BaseActivity() {

    lateinit var adapter: InvoiceTipsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_tips)
        initViews()
    }

    private fun initViews() {
        enableBack()
        setTitleMid(R.string.invoice_tips)

        adapter = InvoiceTipsAdapter()
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(this)
        // Passes 1 to SpacesItemDecoration for the gap between rows.
        list.addItemDecoration(SpacesItemDecoration(1))

        // Covers the invoice category, the payments that qualify, the payments excluded, how to
        // request an invoice and the mailing terms; addDatas also receives true.
        adapter.addDatas(listOf(
                "发票类别为客运服务类",
                "通过银行卡（包括信用卡和借记卡）和网上支付平台（包括支付宝和微信支付）支付的乘车，可用于开具发票。",
                "以代金券和充值获赠金额支付的乘车费用，怒不能开发票。",
                "您可通过手机应用端里的'发票'选项，提交发票要求。",
                "我们将在收到您的要求后5个工作日内寄出发票，开票金额达200元将免费邮寄。"
        ),true)
    }
}
