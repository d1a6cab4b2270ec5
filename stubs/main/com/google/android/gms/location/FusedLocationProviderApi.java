// Stand-in for Google Play services' FusedLocationApi: GPS fixes from the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> active = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The LocationManager's last GPS fix, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        try {
            return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether fixes can be had: the GPS provider is switched on (the app only prints it). */
    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        return new LocationAvailability(manager(client).isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /** GPS updates on the main looper at the request's interval and smallest displacement. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platform = listener::onLocationChanged;
        try {
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval,
                    request.smallestDisplacement, platform, Looper.getMainLooper());
            active.put(listener, platform);
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no GPS provider: no fixes
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = active.remove(listener);
        if (platform != null) {
            try {
                manager(client).removeUpdates(platform);
            } catch (SecurityException e) {
                // nothing to stop
            }
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
