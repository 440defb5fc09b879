/*
 * Callback pair: done takes any number of result values, error a message.
 */
package com.tellavel.tutu.rentcar.data.api;

/**
 * 网络请求结果回调
 */
public interface IResultListener {
    void done(Object... result);

    void error(String msg);
}
