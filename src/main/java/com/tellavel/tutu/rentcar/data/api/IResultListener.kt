package com.tellavel.tutu.rentcar.data.api

/**
 * 网络请求结果回调
 */
interface IResultListener {
    fun done(result: Array<Any>)

    fun error(msg: String)
}
