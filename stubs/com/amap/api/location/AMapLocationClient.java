/*
 * A stand-in for the map maker's location SDK (com.amap.api.location), written for this project.
 * The location device is the platform's: startLocation answers at once from the providers' last
 * known fixes and then with every new fix the LocationManager reports, and (unless the option says
 * once) again each interval; with no fix it answers a failed AMapLocation. Fixes get their
 * address from the platform Geocoder (GeocodeSearch.getGeocoder). Listeners are called on the
 * main looper.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean permissionDenied;
    private Location latest;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!started) {
                return;
            }
            latest = location;
            handler.removeCallbacks(answer);
            deliverFix(location);
            scheduleNext();
        }
    };

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            Location fix = newestFix();
            if (fix != null) {
                deliverFix(fix);
            } else {
                deliverFailure(permissionDenied ? AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION
                        : AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            }
            scheduleNext();
        }
    };

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Adds a listener for the answers. */
    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        permissionDenied = false;
        latest = null;
        for (String provider : providers()) {
            try {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0f,
                        platformListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                permissionDenied = true;
            } catch (RuntimeException e) {
                // the device has no such provider
            }
        }
        // The first answer comes at once from last known fixes, even with onceLocationLatest,
        // which in the SDK waits for a fresh fix.
        handler.post(answer);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(answer);
        if (locationManager != null) {
            locationManager.removeUpdates(platformListener);
        }
    }

    /** Stops locating and drops the listeners. */
    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (locationManager == null) {
            return providers;
        }
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    /** The newest of the fixes reported since start and the providers' last known ones. */
    private Location newestFix() {
        Location newest = latest;
        for (String provider : providers()) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            } catch (SecurityException e) {
                permissionDenied = true;
            } catch (RuntimeException e) {
                // the device has no such provider
            }
        }
        return newest;
    }

    private boolean once() {
        return option.isOnceLocation() || option.isOnceLocationLatest();
    }

    private void scheduleNext() {
        if (started && !once()) {
            handler.postDelayed(answer, option.getInterval());
        }
    }

    private void deliverFix(Location fix) {
        // Every fix not from GPS gets the network type; the SDK tells more kinds apart, such as
        // cached, Wi-Fi and cell fixes.
        AMapLocation location = new AMapLocation(fix, LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_NETWORK);
        fillAddress(location);
        deliver(location);
    }

    private void deliverFailure(int errorCode) {
        deliver(new AMapLocation(errorCode));
    }

    private void deliver(AMapLocation location) {
        if (once()) {
            stopLocation();
        }
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    private void fillAddress(AMapLocation location) {
        Geocoder geocoder = GeocodeSearch.getGeocoder(context);
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(i > 0 ? " " : "").append(address.getAddressLine(i));
            }
            location.setAddress(text.toString());
            location.setProvince(address.getAdminArea());
            location.setCity(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
            location.setDistrict(address.getSubLocality());
        } catch (Exception e) {
            // no address service: the fix goes out without an address
        }
    }
}
