/*
 * Stand-in for the maps library's BitmapDescriptor (the real maps need Google Play services on the
 * phone): names the image a marker is drawn with, here a drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
