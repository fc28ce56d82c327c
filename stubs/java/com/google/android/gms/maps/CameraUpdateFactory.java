/*
 * Stand-in for the maps library's CameraUpdateFactory (the real maps need Google Play services on
 * the phone): makes the camera moves GoogleMap.moveCamera takes.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
