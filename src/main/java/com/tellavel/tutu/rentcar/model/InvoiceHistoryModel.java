/*
 * Serializable invoice record whose fields are all strings, with two named status values.
 */
package com.tellavel.tutu.rentcar.model;

import java.io.Serializable;

/**
 * Intro ：发票邮寄记录数据类
 */

public class InvoiceHistoryModel implements Serializable {
    /**
     * Status values named here; nothing in the class checks status against them.
     */
    public static final String SEND = "send";
    public static final String IN_HAND = "in_hand";
    public String status;
    public String total_fee;
    public String phone;
    public String address;
    public String invoice_title;
    public String create_date;
    public String id;
    public String invoice_type;

}
