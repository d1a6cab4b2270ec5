// Stand-in for Google Play services' LocationRequest (obfuscated names as the app calls them): keeps interval, fastest interval, priority and smallest displacement.
package com.google.android.gms.location;

public final class LocationRequest {
    long interval = 3600000L;
    long fastestInterval = 600000L;
    int priority = 102;
    float smallestDisplacement;

    private LocationRequest() {
    }

    /** create(). */
    public static LocationRequest a() {
        return new LocationRequest();
    }

    /** setInterval(ms): the wanted time between fixes. */
    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    /** setFastestInterval(ms): the shortest time between fixes the app accepts. */
    public LocationRequest c(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** setPriority(p), e.g. 102 for balanced power and accuracy. */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    /** Fixes closer than this many metres to the previous one are not delivered. */
    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
