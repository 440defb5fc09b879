/*
 * Parcelable city entry that can also act as a list header row, holding ids, names, level, sort
 * order, status, a linked route and coordinates, all as strings. The class also carries int codes
 * and string keys for use elsewhere.
 */
package com.tellavel.tutu.rentcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class City implements Parcelable {

    /**
     * Distinct int codes 10, 20 and 30, with no logic attached in this class.
     */
    public static final int UP_CITY = 10;
    public static final int DOWN_CITY = 20;
    public static final int CITY_LIST = 30;
    public static final String CITY_DATA = "city_data";
    public static final String CITY_TYPE = "city_type";
    public static final String CITY_DATE = "city_date";
    public static final String CITY_DOWN = "city_down";
    public static final String CITY_DOWN_NAME = "city_down_name";
    public static final String CITY_UP = "city_up";
    public static final String CITY_UP_NAME = "city_up_name";
    public static final String CITY_MILES = "city_miles";
    public static final String CITY_PRICE = "city_price";
    public static final String CITY_BUS_LINE = "city_bus_line";

    public boolean isHeader = false;
    public String header;
    public String id;
    public String pid;
    public String name;
    public String short_name;
    public String level;
    public String sort;
    public String status;
    public String bus_line_id ;
    public String bus_line_name;
    public String lat ;
    public String lng ;

    public City() {
    }

    /**
     * header is set to name only for header rows; City(false, "X") keeps header null while name is
     * "X".
     */
    public City(boolean isHeader, String name) {
        this.isHeader = isHeader;
        this.name = name;
        if (isHeader)
            header = name;
    }

    /**
     * Shorthand for an ordinary, non-header entry.
     */
    public City(String name) {
        this(false, name);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both, or values shift into the wrong fields. isHeader travels as one byte,
     * nonzero meaning true.
     */
    protected City(Parcel in) {
        isHeader = in.readByte() != 0;
        header = in.readString();
        id = in.readString();
        pid = in.readString();
        name = in.readString();
        short_name = in.readString();
        level = in.readString();
        sort = in.readString();
        status = in.readString();
        bus_line_id = in.readString();
        bus_line_name = in.readString();
        lat = in.readString();
        lng = in.readString();
    }

    /**
     * Required by Parcelable to rebuild City objects and arrays from a Parcel.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeString(header);
        dest.writeString(id);
        dest.writeString(pid);
        dest.writeString(name);
        dest.writeString(short_name);
        dest.writeString(level);
        dest.writeString(sort);
        dest.writeString(status);
        dest.writeString(bus_line_id);
        dest.writeString(bus_line_name);
        dest.writeString(lat);
        dest.writeString(lng);
    }
}
