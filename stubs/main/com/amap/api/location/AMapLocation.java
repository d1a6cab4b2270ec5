// Stand-in for the AMap SDK's AMapLocation: a platform GPS fix with AMap's result fields (error code, type, satellites, city, address).
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    private final int satellites;
    private String city = "";
    private String address = "";
    private int locationType = 1;

    /** Wraps a GPS fix; satellites come from the fix's "satellites" extra (0 when absent). */
    public AMapLocation(Location fix) {
        super(fix);
        Bundle extras = fix.getExtras();
        satellites = extras != null ? extras.getInt("satellites", 0) : 0;
    }

    void setPlace(String city, String address) {
        this.city = city != null ? city : "";
        this.address = address != null ? address : "";
    }

    /** 0: success. The stand-in only reports real fixes. */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getLocationDetail() {
        // Always empty in this stub, whereas the AMap SDK returns a detail string describing the
        // fix.
        return "";
    }

    /** 1: GPS fix (the client's fixes); others, e.g. 5 Wi-Fi, only through setLocationType. */
    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getSatellites() {
        return satellites;
    }

    /** City from the Geocoder, "" when it had no result. */
    public String getCity() {
        return city;
    }

    /** Address line from the Geocoder, "" when it had no result. */
    public String getAddress() {
        return address;
    }
}
