package com.tellavel.tutu.rentcar.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * One progress dialog at a time, shown on an activity while a request runs. Both calls may come
 * from any thread; the work is done on the main thread.
 */
object ProgressUtil {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var dialog: ProgressDialog? = null

    /**
     * Shows msgRes in a progress dialog on ctx, replacing the one shown before. Nothing is shown
     * when ctx is not an activity or is finishing.
     */
    fun show(ctx: Context?, msgRes: Int) {
        runOnMain {
            if (ctx is Activity && !ctx.isFinishing) {
                dismiss()
                val progress = ProgressDialog(ctx)
                progress.setMessage(ctx.getString(msgRes))
                progress.setCanceledOnTouchOutside(false)
                progress.show()
                dialog = progress
            }
        }
    }

    /** Closes the dialog, if one is showing. */
    fun hide() {
        runOnMain { dismiss() }
    }

    private fun dismiss() {
        val shown = dialog ?: return
        dialog = null
        if (shown.isShowing) {
            try {
                shown.dismiss()
            } catch (e: IllegalArgumentException) {
                // The window went away with its destroyed activity.
            }
        }
    }

    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
    }
}
