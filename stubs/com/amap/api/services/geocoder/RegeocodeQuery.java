/*
 * A stand-in for the map maker's search SDK (com.amap.api.services), written for this project.
 * What to look up: the address of a point. The platform Geocoder that answers it takes neither a
 * search radius nor a coordinate system, so those two arguments are not kept.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
