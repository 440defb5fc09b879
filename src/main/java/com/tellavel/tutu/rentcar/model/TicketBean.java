/*
 * Holds one ticket slot (count, time, date, bus line batch ID) with an availability flag, and
 * parcels them in a fixed order.
 */
package com.tellavel.tutu.rentcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketBean implements Parcelable{

	public String count;
	public String time;
	public String date;
	public String busLineBatchID;
	/**
	 * Defaults to true for beans built with the no-argument constructor.
	 */
	public boolean isValuable = true;

	public TicketBean(){}

	/**
	 * Reads follow writeToParcel's order: count, time, date, busLineBatchID, then the flag.
	 */
	protected TicketBean(Parcel in){
		count = in.readString();
		time = in.readString();
		date = in.readString();
		busLineBatchID = in.readString();
		// Any non-zero byte restores true, matching the 1 or 0 written in writeToParcel.
		isValuable = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(count);
		dest.writeString(time);
		dest.writeString(date);
		dest.writeString(busLineBatchID);
		dest.writeByte((byte) (isValuable ? 1 : 0));
	}

	@Override
	public int describeContents(){
		return 0;
	}

	public static final Creator<TicketBean> CREATOR = new Creator<TicketBean>(){
		@Override
		public TicketBean createFromParcel(Parcel in){
			return new TicketBean(in);
		}

		@Override
		public TicketBean[] newArray(int size){
			return new TicketBean[size];
		}
	};
}
