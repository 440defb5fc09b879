/*
 * Holds a summary of an order, with route, fee, start time, status, id and type, and moves it
 * through a Parcel. Its only constructor reads from a Parcel, in the same order writeToParcel
 * writes. setStatusText turns the status string into a localized label on a TextView.
 */
package com.tellavel.tutu.rentcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.utils.ResourcesUtil;

public class TakeCarOrderBListean implements Parcelable
{

	public String start_place;
	public String end_place;
	public String total_fee;
	public String start_time;
	public String status;
	public String id;
	public String order_type;

	/**
	 * The only constructor, so instances are made by unparcelling through CREATOR.
	 */
	protected TakeCarOrderBListean(Parcel in){
		start_place = in.readString();
		end_place = in.readString();
		total_fee = in.readString();
		start_time = in.readString();
		status = in.readString();
		id = in.readString();
		order_type = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(start_place);
		dest.writeString(end_place);
		dest.writeString(total_fee);
		dest.writeString(start_time);
		dest.writeString(status);
		dest.writeString(id);
		dest.writeString(order_type);
	}

	@Override
	public int describeContents(){
		return 0;
	}



	public static final Creator<TakeCarOrderBListean> CREATOR = new Creator<TakeCarOrderBListean>(){
		@Override
		public TakeCarOrderBListean createFromParcel(Parcel in){
			return new TakeCarOrderBListean(in);
		}

		@Override
		public TakeCarOrderBListean[] newArray(int size){
			return new TakeCarOrderBListean[size];
		}
	};

	/**
	 * Switching on a null status throws NullPointerException; an unmatched status leaves the
	 * TextView text unchanged.
	 */
	public void setStatusText(TextView tv){
		switch (status)
		{
			// The three cancel variants share one label, as do "assigned", "catched" and "trip"
			// below, which all show the processing label.
			case "cancel":
				tv.setText(ResourcesUtil.getString(R.string.order_status_cancel));
				break;
			case "cancelWithRefound":
				tv.setText(ResourcesUtil.getString(R.string.order_status_cancel));
				break;
			case "cancelByServer":
				tv.setText(ResourcesUtil.getString(R.string.order_status_cancel));
				break;
			case "unpay":
				tv.setText(ResourcesUtil.getString(R.string.order_status_unpay));
				break;
			case "paid":
				tv.setText(ResourcesUtil.getString(R.string.order_status_paid));
				break;
			case "assigned":
				tv.setText(ResourcesUtil.getString(R.string.order_status_processing));
				break;
			case "catched":
				tv.setText(ResourcesUtil.getString(R.string.order_status_processing));
				break;
			case "trip":
				tv.setText(ResourcesUtil.getString(R.string.order_status_processing));
                break;
			case "arrived":
				tv.setText(ResourcesUtil.getString(R.string.special_order_status_charged));
                break;
			// Matches "evaluated" with this spelling only; any other spelling falls through to
			// default and sets no text.
			case "evaluated":
				tv.setText(ResourcesUtil.getString(R.string.special_order_status_evaluted));
				break;
			default:
                break;
		}
	}
}
