/*
 * Holds a named value with a type tag; constructor arguments name, value, type land in key, data,
 * type.
 */
package com.tellavel.tutu.rentcar.data.model;

public class NovaKeyValue {
    public String key;
    public String type;
    public Object data;

    public NovaKeyValue(String paramName,Object fieldValue,String type){
        this.key=paramName;
        this.data=fieldValue;
        this.type=type;
    }
}
