/*
 * Stand-in for App Indexing's AppIndex (the phone's indexing service, through Google Play
 * services; no registry serves the library). API is a real Api of the Play services base library,
 * so the real GoogleApiClient.Builder takes it: its client connects at once and needs no Play
 * services (StandInClient). AppIndexApi records nothing and answers every start and end with an already
 * successful result.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.StandInClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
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

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    private AppIndex() {
    }
}
