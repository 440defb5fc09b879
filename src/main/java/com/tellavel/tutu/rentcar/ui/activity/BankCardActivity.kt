/*
 * Inflates a layout and wires its RecyclerView to a BankCardAdapter with a vertical
 * LinearLayoutManager, and onCreate must set the content view before initViews looks up the list.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.adapter.BankCardAdapter

class BankCardActivity : BaseActivity() {

    /**
     * Set only in initViews, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: BankCardAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_card)
        initViews()
    }

    private fun initViews() {
        enableBack()

        adapter = BankCardAdapter()
        (findViewById(R.id.list) as RecyclerView).adapter = adapter
        (findViewById(R.id.list) as RecyclerView).layoutManager = LinearLayoutManager(this)
    }

}
