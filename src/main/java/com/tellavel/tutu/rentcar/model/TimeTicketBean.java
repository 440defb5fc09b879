/*
 * Groups the ticket slots of one date with a total ticket count, and parcels the date, list and
 * total in that order. The list is parcelled through TicketBean.CREATOR. The selection flag is not
 * written, so it resets to false after a round trip.
 */
package com.tellavel.tutu.rentcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TimeTicketBean implements Parcelable{

    public String date;
    /**
     * Starts empty; unparcelling replaces it with the list read back, which is null if null was
     * written.
     */
    public ArrayList<TicketBean> ticketTimeList = new ArrayList<>();
    public String total_ticket;

    public TimeTicketBean(){}

    protected TimeTicketBean(Parcel in){
        date = in.readString();
        ticketTimeList = in.createTypedArrayList(TicketBean.CREATOR);
        total_ticket = in.readString();
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(date);
        dest.writeTypedList(ticketTimeList);
        dest.writeString(total_ticket);
    }

    public static final Creator<TimeTicketBean> CREATOR = new Creator<TimeTicketBean>(){
        @Override
        public TimeTicketBean createFromParcel(Parcel in){
            return new TimeTicketBean(in);
        }

        @Override
        public TimeTicketBean[] newArray(int size){
            return new TimeTicketBean[size];
        }
    };

    /**
     * Not parcelled, so a bean rebuilt from a Parcel always has false here.
     */
    public boolean isSelected = false;
}
