/*
 * Stand-in for the maps library's LatLng (the real maps need Google Play services on the phone):
 * a point given by latitude and longitude in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
