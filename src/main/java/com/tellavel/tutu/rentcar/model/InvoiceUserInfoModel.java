/*
 * Serializable user invoice details: name, phone, address, invoice title, ids and creation date,
 * all strings.
 */
package com.tellavel.tutu.rentcar.model;

import java.io.Serializable;

/**
 * Intro ：用户信息类型实体
 */

public class InvoiceUserInfoModel implements Serializable {
    public String address;
    public String name;
    public String user_id;
    public String invoice_title;
    public String create_date;
    public String id;
    public String phone;


}
