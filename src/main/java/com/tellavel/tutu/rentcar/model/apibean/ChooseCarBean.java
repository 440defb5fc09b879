/*
 * Holds one car's details: look, seats, plate, category, special and rent flags, fees, status,
 * area, company and dates, all as strings. getCarIntro builds a one-line description. The Parcel
 * constructor and writeToParcel use the same field order, which differs from the declaration
 * order: id, model, shift, volume and the rest first, with company_id, create_date and status_date
 * last. A new field has to be added at the same position in both methods.
 */
package com.tellavel.tutu.rentcar.model.apibean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.utils.ResourcesUtil;

public class ChooseCarBean implements Parcelable
{
    public String color;
    public String seat;
    public String text;
    public String avatar;
    public String car_num;
    public String car_category_id;
    public String id;
    public String model;
    public String shift;
    public String volume;

    public String is_special;
    public String staff_id;
    public String is_rent;
    public String rent_fee;
    public String deposit_fee;
    public String insurance_fee;
    public String deductible_fee;
    public String car_status;
    public String area_id;
    public String company_id;
    public String create_date;
    public String status_date;
    public String car_start_date;

    public String getCarIntro(){
        // Joins text, volume and the seat string with "|"; for example text "SUV", volume "2.0L",
        // seat "5" gives "SUV|2.0L|" followed by the seat resource formatted with "5". A null
        // field shows as "null".
        return text + "|" + volume + "|" + String.format(ResourcesUtil.getString(R.string.seat), seat);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public ChooseCarBean(){}

    protected ChooseCarBean(Parcel in){
        this.id = in.readString();
        this.model = in.readString();
        this.shift = in.readString();
        this.volume = in.readString();
        this.color = in.readString();
        this.seat = in.readString();
        this.text = in.readString();
        this.avatar = in.readString();
        this.car_num = in.readString();
        // car_start_date follows car_num here, matching writeToParcel rather than declaration
        // order.
        this.car_start_date = in.readString();
        this.car_category_id = in.readString();

        this.is_special = in.readString();
        this.staff_id = in.readString();
        this.is_rent = in.readString();
        this.rent_fee = in.readString();
        this.deposit_fee = in.readString();
        this.insurance_fee = in.readString();
        this.deductible_fee = in.readString();
        this.car_status = in.readString();
        this.area_id = in.readString();

        this.company_id = in.readString();
        this.create_date = in.readString();
        this.status_date = in.readString();
    }

    /**
     * Writes the same 23 strings in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags){

        parcel.writeString(this.id);
        parcel.writeString(this.model);
        parcel.writeString(this.shift);
        parcel.writeString(this.volume);
        parcel.writeString(this.color);
        parcel.writeString(this.seat);
        parcel.writeString(this.text);
        parcel.writeString(this.avatar);
        parcel.writeString(this.car_num);
        parcel.writeString(this.car_start_date);
        parcel.writeString(this.car_category_id);

        parcel.writeString(this.is_special);
        parcel.writeString(this.staff_id);
        parcel.writeString(this.is_rent);
        parcel.writeString(this.rent_fee);
        parcel.writeString(this.deposit_fee);
        parcel.writeString(this.insurance_fee);
        parcel.writeString(this.deductible_fee);
        parcel.writeString(this.car_status);
        parcel.writeString(this.area_id);

        parcel.writeString(this.company_id);
        parcel.writeString(this.create_date);
        parcel.writeString(this.status_date);
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ChooseCarBean> CREATOR = new Creator<ChooseCarBean>(){
        @Override
        public ChooseCarBean createFromParcel(Parcel in){
            return new ChooseCarBean(in);
        }

        @Override
        public ChooseCarBean[] newArray(int size){
            return new ChooseCarBean[size];
        }
    };
}
