/*
 * Stand-in for the maps library's BitmapDescriptorFactory (the real maps need Google Play services
 * on the phone): makes marker images from drawable resources.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
