/*
 * Shows a waiting screen with a looping loading GIF for one order, whose ID comes in the launching
 * intent, and lets the user cancel that order. The toolbar back button and the system back key
 * open the same confirmation dialog. Its left button posts a cancel request carrying the order ID.
 * On success a toast is shown and the screen closes; on failure the server message is toasted. The
 * activity registers with ScreenManager in onCreate and unregisters in onDestroy.
 */
package com.tellavel.tutu.rentcar.ui.activity.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity
import com.tellavel.tutu.rentcar.ui.dialog.BaseAlertDialog
import com.tellavel.tutu.rentcar.utils.ScreenManager

import org.json.JSONArray
import org.json.JSONObject

class OrderAssignActivity : BaseActivity() {
    companion object {
        private const val PARAM_ORDER = "order"
        /**
         * Build the launch intent here so the order ID is stored under the same key that init
         * reads back.
         */
        fun createIntent(ctx: Context, orderID: String): Intent {
            val intent = Intent(ctx, OrderAssignActivity::class.java)
            intent.putExtra(PARAM_ORDER, orderID)
            return intent
        }
    }

    lateinit var orderID: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_asign)
        ScreenManager.getScreenManager().pushActivity(this)
        init()
    }

    private fun init() {
        // cancelOrder sends this ID, so it has to be read here in onCreate, before any dialog can
        // be opened.
        orderID = intent.getStringExtra(PARAM_ORDER)
        enableBack()
        Glide.with(this).load(R.mipmap.tuyue_loading).asGif().into(findViewById(R.id.gif_image_view) as ImageView)
    }

    override fun onResume() {
        super.onResume()
    }

    // The back button asks for confirmation and cancels the order when confirmed
    override fun enableBack() {
        // When mLeft is null, no listener is attached and its visibility is left unchanged.
        if (mLeft != null) {
            mLeft!!.setOnClickListener {
                // The left button confirms the cancel; the right one adds nothing beyond the base
                // dialog behaviour.
                object : BaseAlertDialog(this, R.string.confirm_cancel_order) {
                    override fun onRightClicked() {
                        super.onRightClicked()
                    }

                    override fun onLeftClicked(data: Any?) {
                        super.onLeftClicked(data)
                        cancelOrder()
                    }
                }.show(null)
            }
            mLeft!!.visibility = View.VISIBLE
        }
    }

    fun cancelOrder() {
        TuYueAPI.Factory.postJSONString(UrlUtils.apiSpecialOrderCancel, mapOf("id" to orderID), object : TuYueAPI.TuYueCallBack {
            override fun success(json: JSONObject?, array: JSONArray?, result: String) {
                toast(R.string.cancel_success)
                // The screen closes only after the server accepts the cancel; on failure it stays
                // open.
                finish()
            }

            override fun failed(code: Int, msg: String) {
                APP.instance.showToast(msg)
            }

        })
    }

    /**
     * super is not called, so the back key never closes the screen directly; leaving requires a
     * confirmed cancel that succeeds.
     */
    override fun onBackPressed() {
        object : BaseAlertDialog(this, R.string.confirm_cancel_order) {
            override fun onRightClicked() {
                super.onRightClicked()
            }

            override fun onLeftClicked(data: Any?) {
                super.onLeftClicked(data)
                cancelOrder()
            }
        }.show(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the pushActivity call made in onCreate.
        ScreenManager.getScreenManager().popActivity(this)
    }
}
