/*
 * Stand-in for the maps library's OnMapReadyCallback (the real maps need Google Play services on
 * the phone): told when the map of a SupportMapFragment is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
