// Stand-in for Google Play services' OnMapReadyCallback: receives a MapView's GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
