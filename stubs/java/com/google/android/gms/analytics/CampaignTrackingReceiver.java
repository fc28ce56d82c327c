/*
 * Stand-in for the analytics library's CampaignTrackingReceiver (an analytics service that needs
 * Google Play services on the phone): takes the install referrer broadcast handed on to it and
 * keeps or sends nothing.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    public CampaignTrackingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
