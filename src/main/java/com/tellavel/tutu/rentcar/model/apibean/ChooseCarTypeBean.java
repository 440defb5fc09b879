/*
 * Holds one car category's pricing: base price and distance, per-distance and per-minute prices,
 * long-distance terms, seats, charter price and an image field, all strings. writeToParcel and the
 * Parcel constructor share one order, so any change must be made to both.
 */
package com.tellavel.tutu.rentcar.model.apibean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseCarTypeBean implements Parcelable
{
    public String id;
    public String car_category_name;
    public String car_category_id;
    public String car_category;
    public String base_price;
    public String base_mile;
    public String mile_price;
    public String minutes_price;
    public String count;
    public String long_mile;
    public String long_price;
    public String seats;
    public String charter_price;
    public String fakeImg;

    /**
     * fakeImg is written between long_price and seats, not in declaration order; the constructor
     * reads it at that same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(this.id);
        dest.writeString(car_category_name);
        dest.writeString(car_category_id);
        dest.writeString(car_category);

        dest.writeString(base_price);
        dest.writeString(base_mile);
        dest.writeString(mile_price);
        dest.writeString(minutes_price);
        dest.writeString(count);
        dest.writeString(long_mile);
        dest.writeString(long_price);
        dest.writeString(fakeImg);
        dest.writeString(seats);
        dest.writeString(charter_price);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public ChooseCarTypeBean(){}

    protected ChooseCarTypeBean(Parcel in){
        this.id = in.readString();
        this.car_category_name = in.readString();
        this.car_category_id = in.readString();
        this.car_category = in.readString();

        this.base_price = in.readString();
        this.base_mile = in.readString();
        this.mile_price = in.readString();
        this.minutes_price = in.readString();
        this.count = in.readString();
        this.long_mile = in.readString();
        this.long_price = in.readString();
        // Read at the same position it was written, so the seats and charter_price reads that
        // follow stay aligned.
        this.fakeImg = in.readString();
        this.seats = in.readString();
        this.charter_price = in.readString();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ChooseCarTypeBean> CREATOR = new Creator<ChooseCarTypeBean>(){
        @Override
        public ChooseCarTypeBean createFromParcel(Parcel in){
            return new ChooseCarTypeBean(in);
        }

        @Override
        public ChooseCarTypeBean[] newArray(int size){
            return new ChooseCarTypeBean[size];
        }
    };
}
