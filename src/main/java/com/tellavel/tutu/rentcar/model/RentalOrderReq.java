/*
 * Collects a rental request: pickup and return day and hour text, rental length, deductible
 * choice, start and end timestamps, locations, city, car and car type. It is Parcelable so it can
 * move between Android components; the Parcel constructor reads the exact sequence writeToParcel
 * writes.
 */
package com.tellavel.tutu.rentcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarBean;
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean;

public class RentalOrderReq implements Parcelable
{
    public String startDay;
    public String startHour;
    public String endDay;
    public String endHour;
    public String duringDay;
    /**
     * Boxed and defaulted to false; writeToParcel unboxes it, so setting it to null makes
     * parcelling throw.
     */
    public Boolean hasDeductibleFee = false;
    public Long startDate;
    public Long endDate;
    public PoiInfo startLocation;
    public PoiInfo endLocation;
    public City city;
    public ChooseCarBean car;
    public ChooseCarTypeBean carType;

    /**
     * Integer encoding of the boolean flag in the Parcel; the reader treats only 1 as true.
     */
    static final int TRUE = 1;

    static final int FALSE = 0;

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(this.startDay);
        dest.writeString(this.startHour);
        dest.writeString(this.endDay);
        dest.writeString(this.endHour);
        dest.writeString(this.duringDay);
        dest.writeInt(this.hasDeductibleFee ? TRUE : FALSE);
        // writeLong unboxes startDate and endDate, so both must be set before parcelling or a
        // NullPointerException is thrown.
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeParcelable(this.startLocation, flags);
        dest.writeParcelable(this.endLocation, flags);
        // Write order is car, city, carType, not declaration order; the constructor reads them in
        // this same order.
        dest.writeParcelable(this.car, flags);
        dest.writeParcelable(this.city, flags);
        dest.writeParcelable(this.carType, flags);
    }

    public RentalOrderReq(){}

    protected RentalOrderReq(Parcel in){
        this.startDay = in.readString();
        this.startHour = in.readString();
        this.endDay = in.readString();
        this.endHour = in.readString();
        this.duringDay = in.readString();
        // Any value other than TRUE, including a stray 0 or 2, yields false.
        this.hasDeductibleFee = in.readInt() == TRUE ? true : false;
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        this.startLocation = in.readParcelable(PoiInfo.class.getClassLoader());
        this.endLocation = in.readParcelable(PoiInfo.class.getClassLoader());
        this.car = in.readParcelable(ChooseCarBean.class.getClassLoader());
        this.city = in.readParcelable(City.class.getClassLoader());
        this.carType = in.readParcelable(ChooseCarTypeBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<RentalOrderReq> CREATOR = new Parcelable.Creator<RentalOrderReq>(){
        @Override
        public RentalOrderReq createFromParcel(Parcel source){
            return new RentalOrderReq(source);
        }
        @Override
        public RentalOrderReq[] newArray(int size){
            return new RentalOrderReq[size];
        }
    };
}
