/*
 * Parcelable form of an order's user: three strings, written and read back in one fixed order.
 */
package com.tellavel.tutu.rentcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user nested in a rental order (RentalOrderDetail.user), filled by Gson.
 */
public class User implements Parcelable{

	public String id;
	public String username;
	public String phone;

	public User(){}

	/**
	 * The reads must match writeToParcel's order (id, username, phone); swapping two of them would
	 * silently put one field's value into another.
	 */
	protected User(Parcel in){
		id = in.readString();
		username = in.readString();
		phone = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(id);
		dest.writeString(username);
		dest.writeString(phone);
	}

	@Override
	public int describeContents(){
		return 0;
	}

	public static final Creator<User> CREATOR = new Creator<User>(){
		@Override
		public User createFromParcel(Parcel in){
			return new User(in);
		}

		@Override
		public User[] newArray(int size){
			return new User[size];
		}
	};
}
