/*
 * A stand-in for the map maker's search SDK (com.amap.api.services), written for this project.
 * The address found for a point; the parts are "" when unknown.
 */
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {

    private String formatAddress = "";
    private String province = "";
    private String city = "";
    private String district = "";

    RegeocodeAddress() {
    }

    RegeocodeAddress(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(i > 0 ? " " : "").append(address.getAddressLine(i));
        }
        formatAddress = text.toString();
        province = orEmpty(address.getAdminArea());
        city = orEmpty(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
        district = orEmpty(address.getSubLocality());
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    /** The whole address as one line. */
    public String getFormatAddress() {
        return formatAddress;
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
}
