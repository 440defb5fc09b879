/*
 * Pairs a car type name with a count, both kept as strings.
 */
package com.tellavel.tutu.rentcar.model;

public class CarTypeBean {
    public String carTypeName;
    public String carNums;
}
