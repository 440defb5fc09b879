/*
 * Pairs a place name and address with a flag marking whether it is selected.
 */
package com.tellavel.tutu.rentcar.model;

/**
 * 简单的地址实体类
 */

public class SimpleLocation
{
    public String name;
    public String address;
    public boolean isSelected;
}
