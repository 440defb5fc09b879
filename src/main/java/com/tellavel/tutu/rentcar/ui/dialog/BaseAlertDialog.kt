/*
 * Wraps a two-button AlertDialog titled with the app name. Subclasses override onLeftClicked and
 * onRightClicked to react to the buttons, and both defaults only dismiss. Callers pass a payload
 * to show, which stores it in mData before display so that the confirm-labelled button can hand it
 * to onLeftClicked.
 */
package com.tellavel.tutu.rentcar.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import com.tellavel.tutu.rentcar.R

open class BaseAlertDialog {
    /**
     * Attached to the cancel-labelled positive button, and calls onRightClicked without the
     * payload.
     */
    internal var mLeftButtonListener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            onRightClicked()
        }
    }
    internal var mRightButtonListener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            onLeftClicked(mData)
        }
    }
    internal var mAD: AlertDialog
    /**
     * Holds the payload from the latest show call and stays null until then.
     */
    var mData: Any? = null

    constructor(ctx: Context, msg: Int) {
        val builder = android.app.AlertDialog.Builder(ctx)
        builder.setTitle(R.string.app_name)
        builder.setMessage(msg)

        builder.setPositiveButton(R.string.cancel, mLeftButtonListener)
        builder.setNegativeButton(R.string.confirm, mRightButtonListener)
        mAD = builder.create()
    }

    constructor(ctx: Context, msg: String) {
        val builder = android.app.AlertDialog.Builder(ctx)
        builder.setTitle(R.string.app_name)
        builder.setMessage(msg)

        builder.setPositiveButton(R.string.cancel, mLeftButtonListener)
        builder.setNegativeButton(R.string.confirm, mRightButtonListener)
        mAD = builder.create()
    }

    fun show(data: Any?) {
        mData = data
        mAD.show()
    }

    fun isShowing(): Boolean {
        return mAD.isShowing
    }

    fun dissmiss() {
        mAD.dismiss()
    }

    /**
     * The default only dismisses, so an override that still needs the dialog to close must dismiss
     * it itself or call super.
     */
    open fun onLeftClicked(data: Any?) {
        mAD.dismiss()
    }

    open fun onRightClicked() {
        mAD.dismiss()
    }
}
