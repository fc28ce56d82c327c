/*
 * Stand-in for the location library's FusedLocationProviderApi (the fused location provider runs
 * in Google Play services on the phone): the phone's last known position.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /** The most recent position any of the phone's location providers knows, or null if none. */
    Location getLastLocation(GoogleApiClient client);
}
