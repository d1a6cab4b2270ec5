// Stand-in for Google Play services' LocationRequest: keeps interval, fastest interval, priority and smallest displacement.
package com.google.android.gms.location;

/**
 * The setters accept any value, while Play services rejects negative intervals and unknown
 * priorities with IllegalArgumentException.
 */
public final class LocationRequest {
    long interval = 3600000L;
    long fastestInterval = 600000L;
    int priority = 102;
    float smallestDisplacement;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The wanted time between fixes. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The shortest time between fixes the app accepts. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** For example 102 for balanced power and accuracy. */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Fixes closer than this many metres to the previous one are not delivered. */
    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
