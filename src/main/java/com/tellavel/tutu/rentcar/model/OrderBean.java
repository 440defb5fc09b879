/*
 * Parcelable order record with place names, start, destination and current coordinates, price,
 * mileage, creation time, order type and a numeric status. Only status has logic: the value 1
 * marks an order waiting for assignment.
 */
package com.tellavel.tutu.rentcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderBean implements Parcelable{

    private static final int STATUS_WAITTING_FOR_ASSIGN = 1;

    /**
     * True only when status is exactly 1; any other value, including the default 0 of a new
     * OrderBean, gives false.
     */
    public boolean isWaittingForAssign(){
        return status == STATUS_WAITTING_FOR_ASSIGN;
    }

    public int uid;
    public long   id;
    public String   start_place ;
    public String   dest_place ;
    public double   dest_longitude;
    public double   dest_latitude;
    public double   start_longitude;
    public double   start_latitude;// 初始经纬度
    public double   latitude;
    public double   longitude;// 当前经纬度
    public double   price;// 当前费用
    public long     create_date ;
    public int      order_type;// 下单模式
    public double   mileage;// 路程
    public int      status ;

    /**
     * Leaves every field at its Java default: zero for numbers, null for strings.
     */
    public OrderBean() {

    }

    /**
     * Reads the same types in the same order that writeToParcel writes; both lists must change
     * together or fields are read from the wrong bytes.
     */
    protected OrderBean(Parcel in) {
        uid = in.readInt();
        id = in.readLong();
        start_place = in.readString();
        dest_place = in.readString();
        dest_longitude = in.readDouble();
        dest_latitude = in.readDouble();
        start_longitude = in.readDouble();
        start_latitude = in.readDouble();
        latitude = in.readDouble();
        longitude = in.readDouble();
        price = in.readDouble();
        create_date = in.readLong();
        order_type = in.readInt();
        mileage = in.readDouble();
        status = in.readInt();
    }

    /**
     * Parcelable factory that rebuilds single orders and arrays.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeLong(id);
        dest.writeString(start_place);
        dest.writeString(dest_place);
        dest.writeDouble(dest_longitude);
        dest.writeDouble(dest_latitude);
        dest.writeDouble(start_longitude);
        dest.writeDouble(start_latitude);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(price);
        dest.writeLong(create_date);
        dest.writeInt(order_type);
        dest.writeDouble(mileage);
        dest.writeInt(status);
    }
}
