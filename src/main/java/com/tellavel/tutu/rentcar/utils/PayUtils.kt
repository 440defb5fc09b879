package com.tellavel.tutu.rentcar.utils

/**
 * Payment setup at application start.
 */
object PayUtils {
    /**
     * Nothing to set up here: payments go through BCPay, and WeChat pay is initialised by each
     * paying screen with BCPay.initWechatPay(activity, WXUtils.APP_ID).
     */
    fun init() {
    }
}
