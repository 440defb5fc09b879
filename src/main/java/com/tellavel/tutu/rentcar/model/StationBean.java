package com.tellavel.tutu.rentcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One up or down station of a bus line, filled by Gson from the line info ("up"/"down").
 */
public class StationBean implements Parcelable{

	/** "1" is the first (up) station, "99" the last (down) one. */
	public String seq;
	public String place;
	/** Minutes after the line's start time. */
	public String time;
	public String price;
	public boolean isSelected;

	public StationBean(){}

	/**
	 * Reads follow writeToParcel's order: seq, place, time, price, then the flag.
	 */
	protected StationBean(Parcel in){
		seq = in.readString();
		place = in.readString();
		time = in.readString();
		price = in.readString();
		isSelected = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(seq);
		dest.writeString(place);
		dest.writeString(time);
		dest.writeString(price);
		dest.writeByte((byte) (isSelected ? 1 : 0));
	}

	@Override
	public int describeContents(){
		return 0;
	}

	public static final Creator<StationBean> CREATOR = new Creator<StationBean>(){
		@Override
		public StationBean createFromParcel(Parcel in){
			return new StationBean(in);
		}

		@Override
		public StationBean[] newArray(int size){
			return new StationBean[size];
		}
	};
}
