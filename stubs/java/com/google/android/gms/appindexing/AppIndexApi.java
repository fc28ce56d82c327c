/*
 * Stand-in for App Indexing's AppIndexApi (the phone's indexing service, through Google Play
 * services; no registry serves the library): tells the index when the user starts and ends an
 * Action. Reached through AppIndex.AppIndexApi.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface AppIndexApi {

    PendingResult<Status> start(GoogleApiClient client, Action action);

    PendingResult<Status> end(GoogleApiClient client, Action action);
}
