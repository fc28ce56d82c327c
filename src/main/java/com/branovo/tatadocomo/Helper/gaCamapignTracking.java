/*
 * Works out where a launch came from and pushes those campaign values to the Google Tag Manager
 * data layer. The constructor does the work, and on the very first launch it only records that the
 * app has been opened. On later launches it takes a referrer URI from the launch intent's data, or
 * else from the activity's referrer or the intent extras, sorts it into static source, medium,
 * campaign, term, content and gclid fields, and pushes the non-null ones. The static fields are
 * shared by all instances and are reset only when a referrer is found. clear later overwrites the
 * same data layer keys.
 */
package com.branovo.tatadocomo.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Iterator;

/**
 * Pushes campaign attribution values from the launching referrer to the Tag Manager data layer.
 */ public class gaCamapignTracking {

    private static final String LOG_TAG = "internalcmt_gact";
    private static final String INSTALL_REFF_FILE = "ref_file";
    private static final String FIRST_OPEN = "first_open";
    private static final String UTM_SOURCE = "utm_source";
    private static final String UTM_MEDIUM = "utm_medium";
    private static final String UTM_CAMPAIGN = "utm_campaign";
    private static final String UTM_CONTENT = "utm_content";
    private static final String GCLID = "gclid";
    private static final String UTM_TERM = "utm_term";
    private static final String DIRECT = "(direct)";
    private static final String NONE = "(none)";
    private static final String ORGANIC = "organic";
    /**
     * Pushed as "true" together with a source or gclid value, and as "false" by clear.
     */
    public static final String TVC_CP_PRESENT = "tvc_cp_present";
    private static final String REFERRAL = "referral";
    private static final String REFERRER = "referrer";

    private static final String QUICK_SEARCH_BOX = "com.google.android.googlequicksearchbox";
    private static final String APP_CRAWLER = "com.google.appcrawler";
    private static final String APP_VENDING = "com.android.vending";
    private static final String APP_LAUNCHER = "com.sec.android.app.launcher";

    /**
     * Results of the last classification, shared by every instance. A null value means that key is
     * not pushed.
     */
    private static String DL_MEDIUM_VALUE = null;
    private static String DL_SOURCE_VALUE = null;
    private static String DL_CAMPAIGN_VALUE = null;
    private static String DL_TERM_VALUE = null;
    private static String DL_CONTENT_VALUE = null;
    private static String DL_GCLID_VALUE = null;


    public gaCamapignTracking(Activity activity) {
        SharedPreferences prefs = activity.getApplicationContext()
                .getSharedPreferences(INSTALL_REFF_FILE, activity.getApplicationContext().MODE_PRIVATE);
        // The default of true sends the first construction with an empty preferences file down
        // this branch. commit writes the false flag before returning, so only later launches reach
        // the referrer logic.
        if (prefs.getBoolean(FIRST_OPEN, true)) {
            prefs.edit().putBoolean(FIRST_OPEN, false).commit();
        } else {

            // use either of installing referrer methods
            Uri dataLink = getRefferFromIntent(activity);
            // Intent data that carries a referrer or gclid parameter wins. The activity referrer
            // and the intent extras are consulted only when that data yields nothing.
            if (dataLink == null) {
                dataLink = getReferrer(activity);
            }


            // When no referrer is found, nothing is reset or pushed, so static values from an
            // earlier launch stay as they were.
            if (dataLink != null) {

                // reset values left over from an earlier launch
                gaCamapignTracking.DL_MEDIUM_VALUE = null;
                gaCamapignTracking.DL_SOURCE_VALUE = null;
                gaCamapignTracking.DL_CAMPAIGN_VALUE = null;
                gaCamapignTracking.DL_TERM_VALUE = null;
                gaCamapignTracking.DL_CONTENT_VALUE = null;
                gaCamapignTracking.DL_GCLID_VALUE = null;

               if ("http".equals(dataLink.getScheme()) || "https".equals(dataLink.getScheme())) {
                    String utmValue = dataLink.getHost();
                    if (utmValue.equals("www.google.com")) {
                        gaCamapignTracking.DL_MEDIUM_VALUE = ORGANIC;
                        gaCamapignTracking.DL_SOURCE_VALUE = "google.com";
                    } else {
                        gaCamapignTracking.DL_MEDIUM_VALUE = REFERRAL;
                        gaCamapignTracking.DL_SOURCE_VALUE = utmValue;
                        // Each lookup has its own try, so an exception leaves only that one value
                        // unset and the remaining parameters are still read.
                        try{
                            utmValue = dataLink.getQueryParameter(UTM_SOURCE);
                            if (utmValue!=null){
                                gaCamapignTracking.DL_SOURCE_VALUE = utmValue;
                            }
                        } catch(Exception e){
                        }
                        try{
                            utmValue = dataLink.getQueryParameter(UTM_MEDIUM);
                            if (utmValue!=null){
                                gaCamapignTracking.DL_MEDIUM_VALUE = utmValue;
                            }
                        } catch(Exception e){
                        }
                        try{
                            utmValue = dataLink.getQueryParameter(UTM_CAMPAIGN);
                            if (utmValue!=null){
                                gaCamapignTracking.DL_CAMPAIGN_VALUE = utmValue;
                            }
                        } catch(Exception e){
                        }
                        try{
                            utmValue = dataLink.getQueryParameter(GCLID);
                            if (utmValue!=null){
                                gaCamapignTracking.DL_GCLID_VALUE = utmValue;
                            }
                        } catch(Exception e){
                        }
                        try{
                            utmValue = dataLink.getQueryParameter(UTM_TERM);
                            if (utmValue!=null){
                                gaCamapignTracking.DL_TERM_VALUE = utmValue;
                            }
                        } catch(Exception e){
                        }
                        try{
                            utmValue = dataLink.getQueryParameter(UTM_CONTENT);
                            if (utmValue!=null){
                                gaCamapignTracking.DL_CONTENT_VALUE = utmValue;
                            }
                        } catch(Exception e){
                        }
                    }


                } else if ("android-app".equals(dataLink.getScheme())) {
                    AndroidAppUri androidAppLink = AndroidAppUri.newAndroidAppUri(dataLink);
                    String appPkgName = androidAppLink.getPackageName();

                    if (QUICK_SEARCH_BOX.equals(appPkgName)) {
                        // opened from the Google search app
                        if (dataLink.toString().contains("www.google.com")) {
                            gaCamapignTracking.DL_MEDIUM_VALUE = ORGANIC;
                            gaCamapignTracking.DL_SOURCE_VALUE = "google_app";
                        } else {
                            gaCamapignTracking.DL_MEDIUM_VALUE = NONE;
                            gaCamapignTracking.DL_SOURCE_VALUE = DIRECT;
                        }
                    } else
                    // the app crawler and the Play Store are not tracked as referrals
                    if (!APP_CRAWLER.equals(appPkgName)) {

                        // The Play Store package sets nothing here and the crawler never reaches
                        // this block, so for both of them the values stay null and nothing is
                        // pushed.
                        if (APP_VENDING.equals(appPkgName)) {

                        } else {
                            // Any other package, such as com.example.chat, becomes a referral with
                            // the package name as source. The launcher package is set and then
                            // cleared back to null.
                            gaCamapignTracking.DL_MEDIUM_VALUE = REFERRAL;
                            gaCamapignTracking.DL_SOURCE_VALUE = appPkgName;
                            if (APP_LAUNCHER.equals(appPkgName)) {
                                // launcher referrals are not tracked
                                gaCamapignTracking.DL_MEDIUM_VALUE = null;
                                gaCamapignTracking.DL_SOURCE_VALUE = null;
                            }
                        }
                    }
                } else {
                }

                // Referrers with schemes other than http, https and android-app fall through with
                // every value null. Null values are skipped below, so the data layer is then left
                // unchanged. Each push sits in its own try, so one failure does not stop the rest.
                DataLayer dataLayer = TagManager
                        .getInstance(activity.getApplicationContext()).getDataLayer();
                try{
                    // A source marks tvc_cp_present true, and a gclid does the same below, so
                    // either one alone is enough.
                    if (gaCamapignTracking.DL_SOURCE_VALUE != null) {
                    dataLayer.push(UTM_SOURCE, gaCamapignTracking.DL_SOURCE_VALUE);
                    dataLayer.push(TVC_CP_PRESENT,"true");
                }} catch(Exception e){}
                try{
                    if (gaCamapignTracking.DL_MEDIUM_VALUE != null) {
                        dataLayer.push(UTM_MEDIUM, gaCamapignTracking.DL_MEDIUM_VALUE);
                    } } catch(Exception e){}
                try{
                    if (gaCamapignTracking.DL_CAMPAIGN_VALUE != null) {
                    dataLayer.push(UTM_CAMPAIGN, gaCamapignTracking.DL_CAMPAIGN_VALUE);
                }} catch(Exception e){}
                try{
                    if (gaCamapignTracking.DL_TERM_VALUE != null) {
                    dataLayer.push(UTM_TERM, gaCamapignTracking.DL_TERM_VALUE);
                }} catch(Exception e){}
                try{
                    if (gaCamapignTracking.DL_CONTENT_VALUE != null) {
                    dataLayer.push(UTM_CONTENT, gaCamapignTracking.DL_CONTENT_VALUE);
                }} catch(Exception e){}
                try{
                    if (gaCamapignTracking.DL_GCLID_VALUE != null) {
                    dataLayer.push(GCLID, gaCamapignTracking.DL_GCLID_VALUE);
                    dataLayer.push(TVC_CP_PRESENT,"true");
                }
                } catch(Exception e){}

            }

        }
    }




    //clear tag manager values once, after 3 seconds
    public static void clear(final Context context) {
        // Handler() binds to the calling thread's Looper, so clear must be called from a thread
        // that has one, such as the main thread. The static DL_ fields are not touched.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataLayer dataLayer = TagManager
                        .getInstance(context).getDataLayer();
                // Three seconds after the call, this overwrites each campaign key with null and
                // sets tvc_cp_present to false.
                dataLayer.push(UTM_SOURCE, null);
                dataLayer.push(UTM_MEDIUM, null);
                dataLayer.push(UTM_CAMPAIGN, null);
                dataLayer.push(UTM_TERM, null);
                dataLayer.push(UTM_CONTENT, null);
                dataLayer.push(GCLID, null);
                dataLayer.push(TVC_CP_PRESENT,"false");
            }
        }, 3000);
    }

    private android.net.Uri getReferrer(Activity activity){
        Uri ref;
        // Activity.getReferrer exists from API 22 onward. Older devices read the intent extras
        // instead.
        if (Build.VERSION.SDK_INT >= 22) {
            if(activity.getReferrer()!=null) {
                // For these two exact package referrers, the intent extras are read instead of the
                // package URI.
                if (activity.getReferrer().toString().equals("android-app://com.android.chrome")) {
                    return getReferrerCompatible(activity);
                }
                if (activity.getReferrer().toString().equals("android-app://com.google.android.talk")) {
                    return getReferrerCompatible(activity);
                }
            }
            // This may still be null, which the constructor treats as no referrer.
            ref=activity.getReferrer();
        } else {
            ref = getReferrerCompatible(activity);
        }
        return ref;
    }



    private android.net.Uri getReferrerCompatible(Activity activity){
        Intent intent = activity.getIntent();
        // Tries the EXTRA_REFERRER Uri first, then a plain "referrer" string extra parsed as a
        // URI. It returns null when neither extra is present.
        android.net.Uri ref = intent.getParcelableExtra(intent.EXTRA_REFERRER);
        if (ref==null) {
            String referrer = intent.getStringExtra(REFERRER);
            if (referrer!=null){
                try{
                    ref = android.net.Uri.parse(referrer);
                } catch (ParseException e){
                    ref = null;
                }
            } else {
                ref = null;
            }
        }
        return ref;
    }


    /**
     * Reads a referrer or gclid parameter from the launching intent's data.
     *
     * @param activity the activity object
     * @return the referrer uri, or null if no referrer is found
     */
    private android.net.Uri getRefferFromIntent(Activity activity)
    {
        Intent intent = activity.getIntent();
        android.net.Uri data = intent.getData();

        if (data != null) {
            for (String de : data.getQueryParameterNames()) {
                // matches takes a regex, but with no special characters it works as an exact name
                // check. The loop returns on whichever of referrer or gclid it meets first.
                if (de.matches("referrer")) {
                    try {
                        String query = data.getEncodedQuery();
                        // start points at the r of the referrer pair: 0 when that pair opens the
                        // query, and otherwise just past its &.
                        int start = query.startsWith("referrer=") ? 0 : query.indexOf("&referrer=") + 1;
                        String[] litArgs = query.substring(start).split("=",2);
                        String refparam = "";
                        if (litArgs.length == 2) {
                            refparam = litArgs[1];
                        }
                        String encodedParam = android.net.Uri.decode(refparam);
                        return android.net.Uri.parse(data.getScheme() + "://" + data.getHost() + "?" + encodedParam);
                    } catch (Exception e) {
                        // malformed referrer: keep checking the other parameters
                    }
                }
                if (de.matches("gclid")) {
                    // A gclid parameter returns the intent data unchanged, so its gclid and any
                    // UTM parameters are read directly when the scheme is http or https.
                    return data;
                }
            }
        }
        return null;

    }
}
