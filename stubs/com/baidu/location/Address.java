// Stand-in for the Baidu location SDK (com.baidu.location). Replaces its Address: the address
// parts of a fix; the code reads the public field "address" (the full text).
package com.baidu.location;

public class Address {
    public final String address;
    public final String country;
    public final String countryCode;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String street;
    public final String streetNumber;
    public final String adcode;

    public Address(String address, String country, String countryCode, String province, String city,
                   String cityCode, String district, String street, String streetNumber, String adcode) {
        this.address = address;
        this.country = country;
        this.countryCode = countryCode;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        this.adcode = adcode;
    }
}
