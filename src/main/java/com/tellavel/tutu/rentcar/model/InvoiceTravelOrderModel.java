/*
 * Serializable travel order used for invoices, with string fields, two named type values and a
 * selection flag.
 */
package com.tellavel.tutu.rentcar.model;

import java.io.Serializable;

public class InvoiceTravelOrderModel implements Serializable {

    public static final String RENT_CAR = "rent";//包车
    public static final String SPECIAL_CAR = "special";//专车
    /**
     * The only non-string field; starts false for each new instance.
     */
    public boolean isChecked = false;

    public String total_fee;
    public String phone;
    public String end_place;
    public String create_date;
    public String id;
    public String type;
    public String evaluate;
    public String start_place;
}
