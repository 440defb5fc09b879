/*
 * Holds the fields of a push message as plain strings, Serializable so it can pass through Java
 * serialization.
 */
package com.tellavel.tutu.rentcar.model;

import java.io.Serializable;

public class PushMsgModel implements Serializable
{
    public String id;
    public String user_id;
    public String staff_id;
    public String obj_id;
    public String type;
    public String busi_type;
    public String msg;
    public String create_date;
}
