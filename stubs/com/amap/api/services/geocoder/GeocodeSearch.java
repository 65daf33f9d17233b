/*
 * A stand-in for the map maker's search SDK (com.amap.api.services), written for this project.
 * Finds the address of a point with the platform Geocoder: getFromLocationAsyn answers the
 * listener's onRegeocodeSearched on the main looper with CODE_SUCCESS, or with an empty address
 * and CODE_NO_RESULT. A test sets the Geocoder's answers on getGeocoder(context).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

    /** Coordinates of the map maker's own system. */
    public static final String AMAP = "autonavi";
    /** Coordinates as satellites give them. */
    public static final String GPS = "gps";

    /** Result code: an address was found. */
    public static final int CODE_SUCCESS = 1000;
    /** Result code: no address was found or the lookup failed. */
    public static final int CODE_NO_RESULT = 1001;

    private static Geocoder geocoder;
    private static Context geocoderContext;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context;
    }

    /**
     * The platform Geocoder that the stand-ins use for addresses, one for the application (also
     * used by AMapLocationClient).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.getDefault());
            geocoderContext = app;
        }
        return geocoder;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks up the address of query's point (see RegeocodeQuery). */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = lookUp(query.getPoint());
                int code = address != null ? CODE_SUCCESS : CODE_NO_RESULT;
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(
                            address != null ? address : new RegeocodeAddress()), code);
                }
            }
        });
    }

    private RegeocodeAddress lookUp(LatLonPoint point) {
        if (point == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = getGeocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : new RegeocodeAddress(addresses.get(0));
        } catch (Exception e) {
            return null;
        }
    }
}
