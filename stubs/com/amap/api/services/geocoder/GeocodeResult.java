/*
 * A stand-in for the map maker's search SDK (com.amap.api.services), written for this project.
 * The answer to an address-to-point lookup, which the app never makes; it appears only in
 * GeocodeSearch.OnGeocodeSearchListener.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {

    GeocodeResult() {
    }
}
