/*
 * Models one charter order as a Parcelable bean: route, time, distance, fee, passengers, car,
 * staff, wait date and rating, nearly all held as strings. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together. The isShow and
 * isCanEdit methods map the status string to what the UI may show or allow.
 */
package com.tellavel.tutu.rentcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PieceCharterBean implements Parcelable
{
	public String status;
	public String id;
	public String start_place;
	public String end_place;
	public String start_time;
	public String miles;
	public String total_fee;
	public ArrayList<Passenger> passagers;
	public String is_need_ticket;
	public String remark;
	public String car_num;
	public String car_model;
	public String car_name;
	public String car_img;
	public String seats;
	public String start_area;
	public String end_area;
	public String staff_name;
	public String staff_phone;
	public String wait_date;
	/****************************评价信息****************************************/
    public String evaluate_stars;
    public String evaluate_text;

    public PieceCharterBean(){}

    protected PieceCharterBean(Parcel in){
        this.status = in.readString();
        this.id = in.readString();
        this.start_place = in.readString();
        this.end_place = in.readString();
        this.start_time = in.readString();
        this.miles = in.readString();
        this.total_fee = in.readString();
        // The passenger list is parcelled as a typed list through Passenger.CREATOR, at the same
        // position as in writeToParcel; a null list written by writeTypedList comes back as null.
        this.passagers = in.createTypedArrayList(Passenger.CREATOR);
        this.is_need_ticket = in.readString();
        this.remark = in.readString();
        this.car_num = in.readString();
        this.car_model = in.readString();
        this.car_name = in.readString();
        this.car_img = in.readString();
        this.seats = in.readString();
        this.start_area = in.readString();
        this.end_area = in.readString();
        this.staff_name = in.readString();
        this.staff_phone = in.readString();
        this.wait_date = in.readString();
        this.evaluate_stars = in.readString();
        this.evaluate_text = in.readString();
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(this.status);
        dest.writeString(this.id);
        dest.writeString(this.start_place);
        dest.writeString(this.end_place);
        dest.writeString(this.start_time);
        dest.writeString(this.miles);
        dest.writeString(this.total_fee);
        dest.writeTypedList(this.passagers);
        dest.writeString(this.is_need_ticket);
        dest.writeString(this.remark);
        dest.writeString(this.car_num);
        dest.writeString(this.car_model);
        dest.writeString(this.car_name);
        dest.writeString(this.car_img);
        dest.writeString(this.seats);
        dest.writeString(this.start_area);
        dest.writeString(this.end_area);
        dest.writeString(this.staff_name);
        dest.writeString(this.staff_phone);
        dest.writeString(this.wait_date);
        dest.writeString(this.evaluate_stars);
        dest.writeString(this.evaluate_text);
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<PieceCharterBean> CREATOR = new Parcelable
            .Creator<PieceCharterBean>(){
        @Override
        public PieceCharterBean createFromParcel(Parcel source){
            return new PieceCharterBean(source);
        }
        @Override
        public PieceCharterBean[] newArray(int size){
            return new PieceCharterBean[size];
        }
    };

    /**
     * status must be non-null, or equals throws NullPointerException; this holds for all four
     * status checks below.
     */
    public boolean isShowDriverInfo(){
        return status.equals("assigned")
                || status.equals("catched")
                || status.equals("trip");
    }

    /**
     * True only for "paid" and "assigned"; for example "catched" returns false here but true for
     * isShowDriverInfo.
     */
    public boolean isShowWatiTime(){
        return status.equals("paid")
                || status.equals("assigned");
    }

    /**
     * Matches "evaluted" exactly as spelled, so status strings must use that spelling to count as
     * rated.
     */
    public boolean isShowRate(){
        return status.equals("arrived")
                || status.equals("evaluted");
    }

    /**
     * Any status other than "evaluted" counts as editable, including unknown or empty strings.
     */
    public boolean isCanEdit(){
        return !status.equals("evaluted");
    }
}
