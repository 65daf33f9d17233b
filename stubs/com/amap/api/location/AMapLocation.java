/*
 * A stand-in for the map maker's location SDK (com.amap.api.location), written for this project.
 * One answer of AMapLocationClient: the fix (from a platform Location), the result code, how the
 * fix was made and its address. A failed attempt has an error code other than LOCATION_SUCCESS
 * and location type 0. A plain object, so that the app can log it with Gson.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Unlike the SDK's class, which extends the platform Location, this one keeps only the fields
 * below; there is no accuracy, time or provider.
 */
public class AMapLocation {

    /** Error code of a good fix. */
    public static final int LOCATION_SUCCESS = 0;
    /** Error code: no fix could be made (no provider had a location). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    /** Error code: the app may not use the device's location. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    /** Location type: satellite fix. */
    public static final int LOCATION_TYPE_GPS = 1;
    /** Location type: fix from the network (cells, Wi-Fi). */
    public static final int LOCATION_TYPE_NETWORK = 6;

    private double latitude;
    private double longitude;
    private float speed;
    private float bearing;
    private int errorCode = LOCATION_SUCCESS;
    private int locationType;
    private String address;
    private String province;
    private String city;
    private String district;

    /** A failed attempt, with no fix. */
    public AMapLocation(int errorCode) {
        this.errorCode = errorCode;
    }

    /** A good fix. */
    public AMapLocation(Location location, int locationType) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        speed = location.getSpeed();
        bearing = location.getBearing();
        this.locationType = locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Metres per second. */
    public float getSpeed() {
        return speed;
    }

    /** Degrees east of true north. */
    public float getBearing() {
        return bearing;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** How the fix was made (LOCATION_TYPE_*); 0 when there is no fix. */
    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
