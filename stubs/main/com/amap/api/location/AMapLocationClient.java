// Stand-in for the AMap SDK's AMapLocationClient: reports the platform LocationManager's GPS fixes as AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener gpsListener = this::deliver;

    public AMapLocationClient(Context context) {
        this.geocoder = new Geocoder(context);
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** (Re)starts GPS updates on the main looper at the option's interval. Without permission nothing arrives. */
    public void startLocation() {
        stopLocation();
        // Only the GPS provider is asked here, and the option's mode and GPS-first settings are
        // ignored. The AMap SDK also locates by network and Wi-Fi, and it reports a missing
        // permission to the listener as a location with a nonzero error code, where this stub
        // sends nothing.
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0f,
                    gpsListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no GPS provider: no fixes
        }
    }

    public void stopLocation() {
        if (started) {
            started = false;
            try {
                locationManager.removeUpdates(gpsListener);
            } catch (SecurityException e) {
                // nothing to stop
            }
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The LocationManager's last GPS fix as an AMapLocation, or null when there is none. */
    public AMapLocation getLastKnownLocation() {
        try {
            Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return fix != null ? wrap(fix) : null;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private void deliver(Location fix) {
        AMapLocation location = wrap(fix);
        if (option.onceLocation) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @SuppressWarnings("deprecation")
    private AMapLocation wrap(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        if (option.needAddress) {
            try {
                // City and address come from the platform Geocoder in this stub, not from the AMap
                // SDK's own reverse-geocoding service.
                List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address place = found.get(0);
                    String city = place.getLocality() != null ? place.getLocality() : place.getSubAdminArea();
                    location.setPlace(city, place.getAddressLine(0));
                }
            } catch (IOException | IllegalArgumentException e) {
                // no geocoder result: city and address stay empty
            }
        }
        return location;
    }
}
