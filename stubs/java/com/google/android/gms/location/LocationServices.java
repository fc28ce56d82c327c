/*
 * Stand-in for the location library's LocationServices (its fused location provider runs in
 * Google Play services on the phone, which the phone stand-in does not have). API is a real Api of
 * the Play services base library, so the real GoogleApiClient.Builder takes it: its client needs
 * no Play services and connects at once. FusedLocationApi answers with the phone's
 * own last known position: the newest fix of the system LocationManager's enabled providers.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.StandInClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<StandInClient, Api.ApiOptions.NoOptions>() {
                @Override
                public StandInClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                  Api.ApiOptions.NoOptions options,
                                                  GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new StandInClient(context, looper, connectionCallbacks);
                }
            },
            new Api.ClientKey<StandInClient>());

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
            return newest;
        }
    };

    private LocationServices() {
    }
}
