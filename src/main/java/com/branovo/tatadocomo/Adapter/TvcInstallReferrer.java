/*
 * Handles the install-referrer broadcast. It parses the referrer extra as a URL query string and
 * stores the UTM campaign fields and gclid in the installref shared preferences, together with an
 * ir_sent flag. It then hands the same intent to the analytics CampaignTrackingReceiver. Each
 * field is read in its own try block, so a missing field does not stop the others.
 */
package com.branovo.tatadocomo.Adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class TvcInstallReferrer extends BroadcastReceiver {
    private static final String IR_SENT = "ir_sent";
    private static final String INSTALL_REFF_FILE = "installref";

    @Override
    public void onReceive(Context context, Intent intent) {
        String campaignData = intent.getStringExtra("referrer");
        // Prefixing a host and '?' lets the sanitizer parse campaignData as a query, e.g.
        // "utm_source=a&utm_medium=b".
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer("www.foo.com/?" + campaignData);

        // save in preferences
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                INSTALL_REFF_FILE, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Set on every broadcast, even when none of the fields below is found.
        editor.putBoolean(IR_SENT, true);

        try{
            // getValue returns null for an absent key, so the equals call throws and the empty
            // catch skips that key; a present key is stored as parsed.
            if(!(sanitizer.getValue("utm_source").equals(null))) {
                editor.putString("utm_source", sanitizer.getValue("utm_source"));
            }
        }
        catch(Exception e){}


        try{
            if(!(sanitizer.getValue("utm_medium").equals(null))) {
                editor.putString("utm_medium", sanitizer.getValue("utm_medium"));
            }
        }
        catch(Exception e){}

        try{
            if(!(sanitizer.getValue("utm_campaign").equals(null))) {
                editor.putString("utm_campaign", sanitizer.getValue("utm_campaign"));
            }
        }
        catch(Exception e){}

        try{
            if(!(sanitizer.getValue("utm_content").equals(null))) {
                editor.putString("utm_content", sanitizer.getValue("utm_content"));
            }
        }
        catch(Exception e){}

        try{
            if(!(sanitizer.getValue("utm_term").equals(null))) {
                editor.putString("utm_term", sanitizer.getValue("utm_term"));
            }
        }
        catch(Exception e){}
        try{
            if(!(sanitizer.getValue("gclid").equals(null))) {
                editor.putString("gclid", sanitizer.getValue("gclid"));
            }
        }
        catch(Exception e){}
        // commit writes synchronously, so the stored values are on disk before the analytics
        // receiver runs.
        editor.commit();

        // Passes the unchanged intent to the analytics library after local storage is done.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
