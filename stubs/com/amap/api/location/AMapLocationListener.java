/*
 * A stand-in for the map maker's location SDK (com.amap.api.location), written for this project.
 * Gets each fix (or failed attempt) of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
