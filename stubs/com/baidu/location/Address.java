// Stand-in for Baidu's location Address (com.baidu.location, not served by any registry): the city
// and the full address text of a fix.
package com.baidu.location;

public class Address {
    public final String city;
    public final String address;

    public Address(String city, String address) {
        this.city = city;
        this.address = address;
    }
}
