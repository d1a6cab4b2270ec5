// Stand-in for Google Play services' maps UiSettings (reached by GoogleMap.m()): keeps the my-location button switch.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    /** Shows or hides the my-location button. */
    public void a(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
