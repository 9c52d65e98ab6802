/* Stand-in for the device location (Baidu Location SDK, com.baidu.location), not rebuilt: one location fix (bd09ll degrees, accuracy radius
 * in metres, address parts). Made by tests for LocationClient.setDeviceLocation. */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String province;
    private final String city;
    private final String district;
    private final String cityCode;
    private final String addrStr;
    private final String locationDescribe;

    public BDLocation(double latitude, double longitude, float radius, String province, String city, String district,
                      String cityCode, String addrStr, String locationDescribe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
        this.addrStr = addrStr;
        this.locationDescribe = locationDescribe;
    }

    /** This fix as delivered to a client: the address parts and the description only when its option asks for them. */
    BDLocation asRequested(boolean address, boolean describe) {
        return new BDLocation(latitude, longitude, radius, address ? province : null, address ? city : null,
                address ? district : null, address ? cityCode : null, address ? addrStr : null, describe ? locationDescribe : null);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
