/*
 * Plain holder of public string fields, with no behaviour or validation of its own.
 */
package com.tellavel.tutu.rentcar.data.model;

public class HomePageCustom {
    public String id;
    public String area_id;
    public String model_name;
    public String code;
    public String create_date;
    public String type;
    public String status;
}
