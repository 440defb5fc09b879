/*
 * Couples a string key and string value with an arbitrary attached object.
 */
package com.tellavel.tutu.rentcar.model;

public class KeyValueModel {
    public String key;
    public String value;
    public Object data;
}
