/*
 * Holds a route as strings: id and name plus start and end area ids, names, latitudes and
 * longitudes.
 */
package com.tellavel.tutu.rentcar.model;

public class HotBusLineBean {
    public  String start_area_id;
    public String start_lng;
    public String end_lng;
    public String name;
    public String end_area_id;
    public String start_area_name;
    public String id;
    public String end_area_name;
    public String end_lat;
    public String start_lat;
}
