// Stand-in for the Baidu location SDK (com.baidu.location). Replaces its BDLocation: one fix with
// the result type codes the SDK uses (61 GPS, 161 network, 66 offline, 62/63/167 failures).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeCriteriaException;
    private double latitude;
    private double longitude;
    private float speed;
    private float radius;
    private Address address = new Address("", "", "", "", "", "", "", "", "", "");

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public Address getAddress() { return address; }
    public void setAddr(Address address) { this.address = address; }
    public String getAdCode() { return address.adcode; }
    public String getCity() { return address.city; }
    public String getCityCode() { return address.cityCode; }
    public String getCountry() { return address.country; }
    public String getCountryCode() { return address.countryCode; }
    public String getDistrict() { return address.district; }
    public String getProvince() { return address.province; }
    public String getStreet() { return address.street; }
    public String getStreetNumber() { return address.streetNumber; }
}
