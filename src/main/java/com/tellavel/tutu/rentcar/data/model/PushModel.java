/*
 * Holds one message record as public strings: ids, types, text and time, without logic.
 */
package com.tellavel.tutu.rentcar.data.model;

public class PushModel {
    public String id;
    public String userId;
    public String staffId;
    public String busiType;
    public String type;
    public String objId;
    public String msg;
    public String time;
}
