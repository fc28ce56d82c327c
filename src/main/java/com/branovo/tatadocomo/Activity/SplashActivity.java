/*
 * Splash screen that, once READ_PHONE_STATE is granted, reads the device id and version strings,
 * loads the Tag Manager container once per process and pushes saved install-referral values to the
 * data layer. It then asks a chain of web services where to send the user, each AsyncTask's
 * onPostExecute starting the next step: CheckDownTime, then on Failure the optional
 * GetOldInfoDetailClassOnSplashScreen plus CheckAppVersion, then CheckPrimaryDisconnection when a
 * primary number is stored, ending in openHome, login or a number-choice screen. Routing reads and
 * clears four preference files (MyPref, otp_session, login_session, userType) and user tables
 * through MyDBHelper. Each request carries a RequestCreator token built from the device id,
 * version strings, the endpoint's last path segment and a timestamp.
 */
package com.branovo.tatadocomo.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyApplication;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Helper.gaCamapignTracking;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds that the posted routing runnables wait before starting the next
     * screen; 3000 gives three seconds of splash.
     */
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Preference files named MyPref, otp_session, login_session and userType, opened in
     * afterPermissionApproved; the routing reads flags such as update, login, OTP_PRESENT,
     * OTP_TYPE, one_time_trems and oneTimeOTP from them.
     */
    SharedPreferences myPrefs, otpSessionPrefs, loginSessionPrefs, userTypePrefs;
    /**
     * Editors kept beside each file so the wipe on a missing update flag can clear and commit
     * several files in turn.
     */
    SharedPreferences.Editor myPrefEditor, otpSessionEditor, loginSessionEditor, userTypeEditor;
    ConnectionDetector connectionDetector;
    /**
     * Target of the chosen route, assigned just before startActivity in each routing branch.
     */
    Intent nextIntent;
    /**
     * Dialog slot shared by the downtime, upgrade and upgradeToAirtel dialogs; each builder
     * overwrites it, and the Success1 branch of CheckPrimaryDisconnection cancels it only when it
     * is set.
     */
    Dialog dialog;
    Typeface typeface, boldTypeface;
    /**
     * Helper for the user master data and the temp other-MDN table; it is created in
     * afterPermissionApproved, so every method that uses it depends on that setup having run.
     */
    private MyDBHelper dbHelper;
    /**
     * Google tag manager campaign tracking
     */
    private static final String UTM_CAMPAIGN = "utm_campaign";
    /**
     * These strings serve at once as keys in the installref preferences, as data layer keys and as
     * referrer query parameter names, so renaming one changes all three lookups.
     */
    private static final String UTM_SOURCE = "utm_source";
    private static final String UTM_MEDIUM = "utm_medium";
    private static final String UTM_CONTENT = "utm_content";
    private static final String UTM_TERM = "utm_term";
    private static final String GCLID = "gclid";

    // Preference Categories
    private static final String INSTALL_REFF_FILE = "installref";

    // Preference keys
    private static final String IR_SENT = "ir_sent";
    // Referral source values
    private static final String ORGANIC = "organic";
    /**
     * Medium and source values settingUTMs assigns by referrer kind: organic for search, referral
     * for other sites or apps, and (none) with source (direct) when there is no referrer.
     */
    private static final String REFERRAL = "referral";
    private static final String DIRECT = "(direct)";
    private static final String NONE = "(none)";
    // App specific events
    private static final String FIRST_OPEN = "first_open";
    /**
     * Log tag shared by the referrer parsing helpers.
     */
    private static final String LOG_TAG = "<><> campaign data";
    /**
     * Intent extra that getReferrerCompatible reads as a string when no EXTRA_REFERRER Uri is
     * attached.
     */
    private static final String REFERRER_NAME = "android.intent.extra.REFERRER_NAME";
    /**
     * Package names settingUTMs compares with the package of an android-app referrer to pick the
     * source and medium.
     */
    private static final String QUICK_SEARCH_BOX = "com.google.android.googlequicksearchbox";
    private static final String APP_CRAWLER = "com.google.appcrawler";
    private static final String APP_VENDING = "com.android.vending";
    private static final String APP_LAUNCHER = "com.sec.android.app.launcher";
    /**
     * Campaign fields, filled from the installref preferences in startMainActivity or from a
     * referrer Uri in settingUTMs, then pushed to the data layer; settingUTMs resets CAMPAIGN,
     * TERM, CONTENT and GCLIDVALUE before reading new values.
     */
    private String CAMPAIGN;
    private String SOURCE;
    private String MEDIUM;
    private String TERM;
    private String CONTENT;
    private String GCLIDVALUE;

    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;

    /**
     * Created in afterPermissionApproved; supplies the timing start and interval and records crash
     * text.
     */
    Util util;

    /**
     * Formatter used only for timestamps in the console log lines; hh is the 12-hour hour field.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss");
    /**
     * Set in onStart and cleared in onStop; CheckDownTime pushes its timing event through this
     * field, so once onStop has run that push throws inside its try and the timing event is
     * skipped.
     */
    DataLayer dataLayer;
    FontClass fontHelper = new FontClass();
    /**
     * Views of the most recently built custom dialog, overwritten by each dialog builder.
     */
    ImageView dialogCloseImage;
    LinearLayout dialogLayout;

    /**
     * startTime is taken when setup begins and timingInterval is derived from it when the downtime
     * check returns, giving the screen load time that is pushed as a tvc_user_timing event.
     */
    long startTime, timingInterval;
    /**
     * Computed once in afterPermissionApproved and reused in every request URL: appVersion is
     * "Android|" plus the app_version resource and encodedAppVersion is its URL-encoded form.
     */
    String imei, appVersion, encodedAppVersion, osVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The title feature is requested before super.onCreate and setContentView because
            // window features must be requested before any content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            // On API 23 and up, setup waits for the phone-state grant, requested with code 10001
            // and answered in onRequestPermissionsResult; on older APIs or when already granted it
            // runs at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            10001);
                } else {
                    afterPermissionApproved();
                }
            } else {
                afterPermissionApproved();
            }
        } catch (Exception ex) {
            util.registerCrash(getApplicationContext(), ex.toString(), true);
        }
    }

    /**
     * Runs only once READ_PHONE_STATE is available, since getDeviceId needs it. Builds the
     * helpers, opens the preference files, derives device and version strings, records the launch
     * Uri, starts Tag Manager once per process, pushes install-referral data, then starts
     * CheckDownTime or closes the splash when offline. Any exception is logged and the activity
     * finishes.
     */
    private void afterPermissionApproved() {
        try {
            // Reports an AdWords conversion with the fixed identifiers shown, a value of 0.00 and
            // the repeatable flag false.
            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                    "863638175", "LMZsCIz5mW0Qn6XomwM", "0.00", false);
            util = new Util();
            // Timing starts here, so the measured load time covers setup plus the downtime
            // request.
            startTime = util.tvc_startTimingHit();
            connectionDetector = new ConnectionDetector(getApplicationContext());
            dbHelper = new MyDBHelper(getApplicationContext());

            boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Montserrat-Bold.otf");
            appVersion = "Android" + "|" + getResources().getString(R.string.app_version);

            userTypePrefs = getSharedPreferences("userType", MODE_PRIVATE);
            userTypeEditor = userTypePrefs.edit();

            myPrefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            myPrefEditor = myPrefs.edit();

            otpSessionPrefs = getApplicationContext().getSharedPreferences("otp_session", MODE_PRIVATE);
            otpSessionEditor = otpSessionPrefs.edit();

            loginSessionPrefs = getApplicationContext().getSharedPreferences("login_session", MODE_PRIVATE);
            loginSessionEditor = loginSessionPrefs.edit();

            TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            }
            // getDeviceId needs READ_PHONE_STATE; on API 23 and up this method is reached only
            // after that permission is granted.
            imei = telephonyManager.getDeviceId();
            Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
            // The second argument of Uri.encode lists characters to leave unencoded rather than
            // naming a charset; its letters and hyphen are unreserved anyway, so for example
            // "Android|1.0" becomes "Android%7C1.0".
            encodedAppVersion = Uri.encode("Android" + "|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = Build.VERSION.RELEASE;

            Uri data = getIntent().getData();
            // The launch Uri is saved as intent_data in the userType file; putting null removes
            // the key, so a launch without data clears any Uri stored by an earlier launch.
            if (data != null) {
                userTypeEditor.putString("intent_data", data.toString());
                userTypeEditor.commit();
            } else {
                userTypeEditor.putString("intent_data", null);
                userTypeEditor.commit();
            }

            // Tag Manager is kept on the application object, so the container is loaded only on
            // the first splash of a process; onStart builds the App Indexing client when none exists.
            if (((MyApplication) getApplication()).getTagManager() == null) {
                ((MyApplication) getApplication()).setTagManager(TagManager.getInstance(this));
                TagManager tagManager = ((MyApplication) getApplication()).getTagManager();
                // Enable verbose logging of the tag manager.
                tagManager.setVerboseLoggingEnabled(true);
                // Load the container, preferring a non-default one, with a 2-second timeout.
                PendingResult<ContainerHolder> pending =
                        tagManager.loadContainerPreferNonDefault("GTM-M8LS88", R.raw.gtm_m8ls88);
                // The onResult method will be called as soon as
                // one of the following happens:
                // 1. a saved container is loaded
                // 2. if there is no saved container, a network container is loaded
                // 3. the 2-second timeout occurs

                if (client == null) {
                    client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
                }
                // The callback stores the holder and, on success, registers the custom macro and
                // tag callbacks on the current container, installs ContainerLoadedCallback to
                // register them again on later container versions, then asks for a refresh.
                pending.setResultCallback(new ResultCallback<ContainerHolder>() {
                    @Override
                    public void onResult(ContainerHolder containerHolder) {
                        ContainerHolderSingleton.setContainerHolder(containerHolder);
                        Container container = containerHolder.getContainer();
                        // A failed load still stores the holder above; only the error dialog is
                        // shown and no callbacks are registered.
                        if (!containerHolder.getStatus().isSuccess()) {
                            Log.e("TataDocomo", "failure loading container");
                            displayErrorToUser(R.string.load_error);
                        } else {
                            ContainerHolderSingleton.setContainerHolder(containerHolder);
                            ContainerLoadedCallback.registerCallbacksForContainer(container);
                            containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                            ContainerHolderSingleton.getContainerHolder().refresh();
                        }
                    }
                }, 2, TimeUnit.SECONDS);
            }


            // Referral values are pushed before the connectivity check, so they reach the data
            // layer even when the device is offline and the splash closes.
            startMainActivity();

            // Offline, the splash shows a toast and closes; online, the result of the downtime
            // check drives all further routing.
            if (connectionDetector.isConnectingToInternet()) {
                // Check down time first method execution Start
                String CheckDownTimeRootUrl = getResources().getString(R.string.checkDownTime);
                String strCheckDownTimeDate = AdminHelper.getDateAndTime(new Date());
                // The IMEI parameter carries the URL-encoded pair "imei|date", while the token is
                // computed by RequestCreator from the raw values and the last path segment of the
                // checkDownTime URL, so a URL ending in /svc/Check would pass Check.
                CheckDownTimeRootUrl = CheckDownTimeRootUrl + "?IMEI=" +
                        URLEncoder.encode(imei + "|" + strCheckDownTimeDate, "UTF-8") +
                        "&OS=" + encodedAppVersion + "&OS_VERSION=" + osVersion + "&token=" +
                        RequestCreator.checkDownTime(imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.checkDownTime)).getLastPathSegment(), strCheckDownTimeDate);
                new CheckDownTime(getApplicationContext()).execute(CheckDownTimeRootUrl);
                // Check down time first method execution End
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception ex) {
            Log.e("TataDocomo", "splash setup failed", ex);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10001, the one used in onCreate and on re-asking, is handled; results
        // for other codes are ignored.
        if (requestCode == 10001) {
            // A denial asks again unless the user chose not to be asked, which closes the splash;
            // afterPermissionApproved runs only once the permission is granted.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            10001);
                } else {
                    finish();
                }
            } else {
                afterPermissionApproved();
            }
        }
    }

    /**
     * Starts no activity: it reads install-referral values saved in the installref file and pushes
     * each non-null one to the Tag Manager data layer. IR_SENT defaults to true, so a missing key
     * counts as not yet sent; after the push the flag is set false even when no value was found,
     * so later launches skip the block.
     */
    private void startMainActivity() {

        /**
         * TVC App Referrer
         */
        gaCamapignTracking gaObject = new gaCamapignTracking(this);

        Context context = getApplicationContext();

        SharedPreferences prefs = context.getSharedPreferences(
                INSTALL_REFF_FILE, Context.MODE_PRIVATE);

        if (prefs.getBoolean(IR_SENT, true)) {
            // Send up the referral data.
            SOURCE = prefs.getString(UTM_SOURCE, null);
            MEDIUM = prefs.getString(UTM_MEDIUM, null);
            CAMPAIGN = prefs.getString(UTM_CAMPAIGN, null);
            TERM = prefs.getString(UTM_TERM, null);
            CONTENT = prefs.getString(UTM_CONTENT, null);
            GCLIDVALUE = prefs.getString(GCLID, null);

            // A data layer is fetched from TagManager here rather than using the field, which
            // onStart may not have set yet when this runs from onCreate.
            DataLayer dataLayer = TagManager.getInstance(
                    getApplicationContext()).getDataLayer();

            boolean utmsent = false;

            // Each push has its own try so a failure on one value does not stop the rest; utmsent
            // records whether any value was pushed.
            try {
                if (null != SOURCE) {
                    dataLayer.push(UTM_SOURCE, SOURCE);
                    utmsent = true;
                }
            } catch (Exception e) {

            }
            try {
                if (null != MEDIUM) {
                    dataLayer.push(UTM_MEDIUM, MEDIUM);
                    utmsent = true;
                }
            } catch (Exception e) {

            }
            try {
                if (null != CAMPAIGN) {
                    dataLayer.push(UTM_CAMPAIGN, CAMPAIGN);
                    utmsent = true;
                }
            } catch (Exception e) {

            }
            try {
                if (null != TERM) {
                    dataLayer.push(UTM_TERM, TERM);
                    utmsent = true;
                }
            } catch (Exception e) {

            }
            try {
                if (null != CONTENT) {
                    dataLayer.push(UTM_CONTENT, CONTENT);
                    utmsent = true;
                }
            } catch (Exception e) {

            }
            try {
                if (null != GCLIDVALUE) {
                    dataLayer.push(GCLID, GCLIDVALUE);
                    utmsent = true;
                }
            } catch (Exception e) {

            }
            // tvc_ir_present is pushed only when at least one referral value was present.
            if (utmsent) {
                dataLayer.push("tvc_ir_present", "true");
            }

            // Persist that the referral data has been sent.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(IR_SENT, false).commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs app activation through the Facebook SDK's AppEventsLogger each time the splash
        // resumes.
        AppEventsLogger.activateApp((Activity) SplashActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connects the App Indexing client, pushes an openScreen event named after this class,
        // SplashActivity, and starts the view action that onStop ends; any exception is swallowed
        // so the splash keeps starting.
        try {

            if (client == null) {
                client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
            }
            client.connect();

            this.dataLayer = TagManager.getInstance(this).getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", this.getClass().getSimpleName()));

            AppIndex.AppIndexApi.start(client, getIndexApiAction());

        } catch (Exception e) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Ends the view action from a fresh getIndexApiAction copy, drops the data layer field
            // and disconnects the client, undoing onStart's steps; exceptions are swallowed.
            AppIndex.AppIndexApi.end(client, getIndexApiAction());
            this.dataLayer = null;
            client.disconnect();
        } catch (Exception e) {
        }
    }

    public Uri getReferrer(Activity activity) {
        Uri referrer = null;
        if (android.os.Build.VERSION.SDK_INT >= 22) {

            Log.d("activityReferrer", "activity.getReferrer : " + activity.getReferrer());

            if (activity.getReferrer() == null
                    || !activity.getReferrer().toString()
                    .equals("android-app://com.android.chrome")) {
                if (activity.getReferrer() != null
                        && activity.getReferrer().getQueryParameter("referrer") != null) {
                    Log.d(LOG_TAG,
                            "referrer "
                                    + activity.getReferrer().getScheme()
                                    + "://"
                                    + activity.getReferrer().getHost()
                                    + "?"
                                    + activity.getReferrer().getQueryParameter(
                                    "referrer").toString());
                }
                return activity.getReferrer();
            } else {
                return referrer = getReferrerCompatible(activity);
            }

        } else {
            return referrer = getReferrerCompatible(activity);
        }
    }

    private Uri getReferrerCompatible(Activity activity) {
        Uri referrer = null;
        Log.d(LOG_TAG, "getReferrerCampatible---------");
        Intent intent = activity.getIntent();
        Uri getDataUri = intent.getData();
        Log.d(LOG_TAG, "getData() : " + intent.getData());
        if (getDataUri.getQueryParameter("referrer") != null) {

            Log.d(LOG_TAG, "referrer "
                    + getDataUri.getQueryParameter("referrer").toString());
            referrer = Uri.parse("self://www.foo.com/?" + getDataUri.getQueryParameter("referrer").toString());

        } else {
            // Log all intent extras.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Set<String> keys = extras.keySet();
                Iterator<String> it = keys.iterator();

                while (it.hasNext()) {
                    String key = it.next();
                    Object valueObj = extras.get(key);
                    String value = valueObj.toString();
                    Log.d(LOG_TAG, String.format("%s %s (%s)", key, value, valueObj.getClass().getName()));
                }
            }
            // EXTRA_REFERRER is checked before the REFERRER_NAME string, so a Uri extra wins when
            // both are present.
            Uri referrerUri = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
            if (referrerUri != null) {
                Log.d(LOG_TAG, "referrerUri : " + referrerUri);
                referrer = referrerUri;
            } else {
                String referrerName = intent.getStringExtra(REFERRER_NAME);
                if (referrerName != null) {
                    try {
                        Log.d(LOG_TAG, "referrer : " + referrerName);
                        referrer = Uri.parse(referrerName);
                    } catch (ParseException e) {
                        referrer = null;
                    }
                }
            }
        }
        return referrer;
    }

    private Uri refineUri(Uri intent) {
        Uri referrer = intent;
        if (intent.getQueryParameter("referrer") != null) {

            Log.d(LOG_TAG,
                    "referrer " + intent.getScheme() + "://" + intent.getHost()
                            + "?" + intent.getQueryParameter("referrer").toString());
            referrer = Uri.parse(intent.getScheme() + "://" + intent.getHost()
                    + "?" + intent.getQueryParameter("referrer").toString());
        }

        return referrer;

    }

    private void settingUTMs(Uri referrer) {
        CAMPAIGN = null;
        GCLIDVALUE = null;
        TERM = null;
        CONTENT = null;
        if (referrer == null) {

            // No referrer: treat as a direct open.
            Log.d(LOG_TAG, "Referrer: Direct open");
            MEDIUM = NONE;
            SOURCE = DIRECT;
        } else if (referrer.getScheme().equals("http")
                || referrer.getScheme().equals("https")) {
            String referrerHost = referrer.getHost();
            if (referrerHost.equals("www.google.com")) {
                Log.d(LOG_TAG, "Referrer: Browser (google.com)");
                MEDIUM = ORGANIC;
                SOURCE = "google.com";
            } else {
                Log.d(LOG_TAG, "Referrer: Browser (other website)");
                MEDIUM = REFERRAL;
                SOURCE = referrerHost;
            }
        } else if (referrer.getScheme().equals("android-app")) {
            AndroidAppUri appUri = AndroidAppUri.newAndroidAppUri(referrer);
            String referrerPackage = appUri.getPackageName();

            // First check for `QUICK_SEARCH_BOX`
            if (QUICK_SEARCH_BOX.equals(referrerPackage)) {
                if (referrer.toString().contains("www.google.com")) {
                    // The source is `google_app` and the medium is "organic"
                    // for the Google Search app.
                    Log.d(LOG_TAG, "Referrer: Google Search App");
                    MEDIUM = ORGANIC;
                    SOURCE = "google_app";
                } else {
                    MEDIUM = NONE;
                    SOURCE = DIRECT;
                }

            } else if (APP_CRAWLER.equals(referrerPackage)
                    && APP_VENDING.equals(referrerPackage)) {

            } else if (APP_LAUNCHER.equals(referrerPackage)) {
                // A launch from the APP_LAUNCHER package clears source and medium instead of
                // treating the launcher as a referring app.
                MEDIUM = null;
                SOURCE = null;
            } else {
                // We have a regular install From a 3rd party app.
                Log.d(LOG_TAG, "Referrer: Other android app - " + referrerPackage);
                MEDIUM = REFERRAL;
                SOURCE = referrerPackage;
            }
        }

        if (referrer == null || referrer.getScheme().equals("self")) {

        } else {
            try {
                SOURCE = referrer.getQueryParameter(UTM_SOURCE);
            } catch (Exception e) {
            }
            try {
                MEDIUM = referrer.getQueryParameter(UTM_MEDIUM);
            } catch (Exception e) {
            }
            try {
                CAMPAIGN = referrer.getQueryParameter(UTM_CAMPAIGN);
            } catch (Exception e) {
            }
            try {
                GCLIDVALUE = referrer.getQueryParameter(GCLID);
            } catch (Exception e) {
            }
            try {
                TERM = referrer.getQueryParameter(UTM_TERM);
            } catch (Exception e) {
            }
            try {
                CONTENT = referrer.getQueryParameter(UTM_CONTENT);
            } catch (Exception e) {
            }

        }

        // pushing values to datalayer
        DataLayer dataLayer = TagManager.getInstance(
                getApplicationContext()).getDataLayer();
        // Campaign, term, content and gclid are pushed only when non-null, each in its own try;
        // source, medium and campaign are then pushed together in one map even when null.
        try {
            if (null != CAMPAIGN) {
                dataLayer.push(UTM_CAMPAIGN, CAMPAIGN);

            }
        } catch (Exception e) {
        }
        try {

            if (null != TERM) {
                dataLayer.push(UTM_TERM, TERM);

            }
        } catch (Exception e) {
        }

        try {
            if (null != CONTENT) {
                dataLayer.push(UTM_CONTENT, CONTENT);
            }
        } catch (Exception e) {
        }
        try {
            if (null != GCLIDVALUE) {
                dataLayer.push(GCLID, GCLIDVALUE);
            }
        } catch (Exception e) {
        }
        Log.d(LOG_TAG, "S : " + SOURCE + " :: M : " + MEDIUM);
        // tvc_cp_present is set to true on every call of this method, whatever was found, and the
        // next log reads it back from the data layer.
        dataLayer.push(DataLayer.mapOf(UTM_SOURCE, SOURCE, UTM_MEDIUM,
                MEDIUM, UTM_CAMPAIGN, CAMPAIGN, "tvc_cp_present", "true"));
        Log.d(LOG_TAG, "tvc_cp_present : "
                + TagManager.getInstance(getApplicationContext())
                .getDataLayer().get("tvc_cp_present"));
    }

    /**
     * Shows a plain alert titled Error with the given string resource; its OK button only closes
     * the dialog. The container-load failure path calls it.
     */
    private void displayErrorToUser(int messageID) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();

            alertDialog.setTitle("Error");
            alertDialog.setMessage(getResources().getString(messageID));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });
            alertDialog.show();
        } catch (Exception ex) {
            util.registerCrash(getApplicationContext(), ex.toString(), true);
        }
    }

    /**
     * Tag Manager custom function call macros
     */
    private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
        /**
         * Counts calls per instance; registerCallbacksForContainer creates a new instance for each
         * registration, so increment restarts at 1 after each registration and then returns 2, 3
         * and so on.
         */
        private int numCalls;

        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
            if ("increment".equals(name)) {
                return ++numCalls;
            } else if ("mod".equals(name)) {
                // mod needs key1 as a Long and key2 as a numeric String, e.g. key1 10 and key2 "3"
                // return 1; a key2 of "0" throws ArithmeticException.
                return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
            } else {
                // Any macro name other than increment or mod is rejected with
                // IllegalArgumentException.
                throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
            }
        }
    }

    /**
     * Handles custom_tag by logging the fired tag's name; no other action is taken.
     */
    private static class CustomTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
            // The code for firing this custom tag.
            Log.i("TataDocomo", "Custom function call tag :" + tagName + " is fired.");
        }
    }

    /**
     * Tag Manager container load callback
     */
    private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            // We load each container when it becomes available.
            Container container = containerHolder.getContainer();
            // Runs when a newer container version becomes available and registers the macro and
            // tag callbacks on that container.
            registerCallbacksForContainer(container);
        }

        /**
         * Registers the increment and mod macros and the custom_tag tag; the onResult success path
         * and onContainerAvailable both call it.
         */
        public static void registerCallbacksForContainer(Container container) {
            // Register two custom function call macros to the container.
            container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
            container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
            // Register a custom function call tag to the container.
            container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
        }
    }

    /**
     * Deletes the user master data and the temp other-MDN table, each in its own try, so a failure
     * in the first step still runs the second.
     */
    private void clearData() {
        //Delete the old details
        try {
            dbHelper.fun_delete_usermaster();
        } catch (Exception e) {
        }
        try {
            dbHelper.fun_deleteAll_tbl_temp_other_mdns();
        } catch (Exception e) {
        }

    }

    /**
     * Clears only the temp other-MDN table and keeps the user master data; it runs before the
     * old-info service refills that table and before the forced upgrade opens the store page.
     */
    private void clearData_1() {
        //Delete the old details
        try {
            dbHelper.fun_deleteAll_tbl_temp_other_mdns();
        } catch (Exception e) {
        }

    }

    // check downtime URL
    private class CheckDownTime extends AsyncTask<String, Void, String> {

        /**
         * response holds the raw body; message holds the text after the first pipe for SUCCESS and
         * FAILURE1 replies.
         */
        String response, message;
        Context context;

        public CheckDownTime(Context context) {
            this.context = context;
        }

        /**
         * Maps the pipe-separated body to a status: "SUCCESS|text" gives Success with message
         * text, "FAILURE|..." gives Failure, and "FAILURE1|text" gives Failure1 with message.
         * Anything else, a body without a pipe or a null body gives Failed. "SUCCESS|" also ends
         * as Failed, because split drops the trailing empty field and reading downTime[1] throws
         * into the catch.
         */
        @Override
        protected String doInBackground(String... urls) {

            // Making a request to url and getting response
            String checkDownTime = "Failed";
            WebServiceHandler sh = null;
            try {

                sh = new WebServiceHandler(SplashActivity.this);
                System.out.println("<><> Splash checkdowntime " + urls[0].toString());
                String result = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Splash Result.........." + result.toString());

                response = result;
                if (response.contains("|")) {
                    // The pipe is escaped because split takes a regular expression, in which a
                    // bare pipe is alternation.
                    String[] downTime = response.split("\\|");
                    if (downTime[0].equalsIgnoreCase("SUCCESS")) {
                        message = downTime[1];
                        checkDownTime = "Success";
                    } else if (downTime[0].equalsIgnoreCase("FAILURE")) {
                        checkDownTime = "Failure";
                    } else if (downTime[0].equalsIgnoreCase("FAILURE1")) {
                        message = downTime[1];
                        checkDownTime = "Failure1";
                    } else {
                        checkDownTime = "Failed";
                    }
                } else {
                    checkDownTime = "Failed";
                }


            } catch (Exception exp) {

            }

            return checkDownTime;
        }

        /**
         * First pushes the screen load timing, then branches: Success shows a blocking downtime
         * dialog whose buttons end the process, Failure starts the old-info and version checks,
         * Failure1 toasts the message and closes, and Failed falls through to local routing.
         */
        @Override
        protected void onPostExecute(String result) {
            System.out.println("<><> Splash CheckDownTime Pre " + (dateFormat.format(new Date())));
            timingInterval = util.tvc_calcInterval(startTime);
            //------------------- User timing tracking -------------------
            try {
                String timingCategory = "screen load time";
                String timingVariable = "Home Screen Activity";
                String timingLabel = "NA";
                long timingValue = timingInterval;

                dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf(
                        "timingCategory", timingCategory,
                        "timingVariable", timingVariable,
                        "timingLabel", timingLabel,
                        "timingValue", timingValue));
            } catch (Exception e) {
            }


            if (result.equalsIgnoreCase("Success")) {
                // The dialog is shown before its content view is set and again at the end; it
                // cannot be cancelled, so it closes only through its two buttons, both of which
                // dismiss it and kill this app's process.
                dialog = AlertBuilder.createDialog(SplashActivity.this);
                dialog.show();
                LayoutInflater inflater = (LayoutInflater) SplashActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflatedView = inflater.inflate(R.layout.dailog_down_time,
                        null, true);
                dialog.setContentView(inflatedView);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);
                TextView txtDailogRemove = (TextView) dialog
                        .findViewById(R.id.tv_dailog_remove);
                dialogCloseImage = (ImageView) dialog
                        .findViewById(R.id.dialog_close);

                Button btnDailogYes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
                btnDailogYes.setText("OK");

                txtDailogRemove.setText(message);
                dialogCloseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                });
                btnDailogYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                });

                fontHelper.setFont(dialogLayout, typeface);
                txtDailogRemove.setTypeface(typeface);

                dialog.show();

            } else if (result.equalsIgnoreCase("Failure")) {
                System.out.println("<><> Splash screen  " + connectionDetector.isConnectingToInternet());
                // The connection is checked again before the next requests; offline, the splash
                // toasts and finishes.
                if (connectionDetector.isConnectingToInternet()) {
                    // CheckAppVersion execution Start

                    String dateTime = AdminHelper.getDateAndTime(new Date());
                    String versionWithOs = "Android" + "|" + getResources().getString(R.string.app_version);
                    // URL
                    String appConfigNameSpace = null;
                    String appConfigRootUrl = null;
                    try {
                        appConfigNameSpace = getResources().getString(R.string.checkAppVersion);
                        // VersionName carries the URL-encoded pair "app_version|dateTime", while
                        // the token takes versionWithOs, the same "Android|" form as appVersion.
                        // If encoding fails the URL stays null.
                        appConfigRootUrl = appConfigNameSpace + "?VersionName=" +
                                URLEncoder.encode(getResources().getString(R.string.app_version) + "|" + dateTime, "UTF-8") +
                                "&IMEI=" + imei + "&OS=" + encodedAppVersion + "&OS_VERSION=" + osVersion + "&token=" +
                                RequestCreator.checkAppVersion(getResources().getString(R.string.app_version), imei, versionWithOs, osVersion, Uri.parse(getResources().getString(R.string.checkAppVersion)).getLastPathSegment(), dateTime);
                        System.out.println("<><> Splash checkAppversion URL " + appConfigRootUrl);
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }


                    /*old info service call*/
                    String loginFormDefaultMDN = dbHelper.fun_select_MDN();
                    System.out.println("<><> Splash Screen " + loginFormDefaultMDN + "<><>" + otpSessionPrefs.getString("MDN", ""));
                    // The other-MDN table is emptied before GetOldInfoDetailClassOnSplashScreen
                    // refills it from the service.
                    clearData_1();
                    String OtherMDNUrl;
                    try {
                        TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
                        // Without the phone-state permission at this point the whole onPostExecute
                        // returns, so neither the old-info request nor CheckAppVersion starts.
                        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        String IMEI = telephonyManager.getDeviceId();
                        String currentDate = AdminHelper.getDateAndTime(new Date());
                        OtherMDNUrl = getResources().getString(R.string.getMyAppConfig) + "?MDN=" + URLEncoder.encode(loginFormDefaultMDN.trim() + "|" + currentDate, "UTF-8") + "&IMEI=" + IMEI +
                                "&OS=" + encodedAppVersion + "&OS_VERSION=" + osVersion + "&token=" +
                                RequestCreator.getMyAppConfig(loginFormDefaultMDN.trim(), IMEI, appVersion, osVersion, Uri.parse(getResources().getString(R.string.getMyAppConfig)).getLastPathSegment(), currentDate);
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                        OtherMDNUrl = null;
                    }
                    // The old-info request goes out only when a primary number is stored; an empty
                    // number skips it, but CheckAppVersion still starts.
                    if (loginFormDefaultMDN.toString().trim().length() != 0) {
                        new GetOldInfoDetailClassOnSplashScreen(getApplicationContext()).execute(OtherMDNUrl);
                    }
                    /*service end*/
                    new CheckAppVersion(getApplicationContext()).execute(appConfigRootUrl);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(R.string.nonetwork),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (result.equalsIgnoreCase("Failure1")) {
                // Failure1 shows the service's own text from after the pipe, then closes the
                // splash.
                Toast.makeText(getApplicationContext(),
                        message, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Any result other than Success, Failure or Failure1 comes here. The update flag lives in
                // login_session. When it is absent, every preference file here and the user tables
                // are wiped once, then the flag is set so the wipe does not repeat.
                if (loginSessionPrefs.getBoolean("update", false)) {
                    if (otpSessionPrefs.getBoolean("OTP_PRESENT", false)) {
                        if (otpSessionPrefs.getBoolean("OTP_PRESENT", false)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, SPLASH_TIME_OUT);
                        }
                    } else {
                        // Without a pending OTP the routing waits SPLASH_TIME_OUT, then tries a
                        // logged-in session (home, storing the primary number), one_time_trems at
                        // 0 (login), oneTimeOTP at 1 (home), and otherwise login with reg_type
                        // REG. OTP_PRESENT is false in this branch, so each login path's guard
                        // always calls clearData.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loginSessionPrefs.getBoolean("login", false)) {
                                    storePrimaryNumberToSession();
                                    nextIntent = new Intent(SplashActivity.this, HomeScreenActivity.class);
                                    nextIntent.putExtra("fragment_name", "home");
                                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(nextIntent);
                                    finish();
                                } else if (myPrefs.getInt("one_time_trems", 0) == 0) {
                                    if (!(otpSessionPrefs.getBoolean("OTP_PRESENT", false) && otpSessionPrefs.getString("OTP_TYPE", "").trim().equalsIgnoreCase("REG"))) {
                                        clearData();
                                    }
                                    nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
                                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(nextIntent);
                                    finish();
                                } else if (myPrefs.getInt("oneTimeOTP", 0) == 1) {
                                    storePrimaryNumberToSession();
                                    nextIntent = new Intent(SplashActivity.this, HomeScreenActivity.class);
                                    nextIntent.putExtra("fragment_name", "home");
                                    startActivity(nextIntent);
                                    finish();
                                } else {
                                    if (!(otpSessionPrefs.getBoolean("OTP_PRESENT", false) && otpSessionPrefs.getString("OTP_TYPE", "").trim().equalsIgnoreCase("REG"))) {
                                        clearData();
                                    }
                                    nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
                                    nextIntent.putExtra("reg_type", "REG");
                                    startActivity(nextIntent);
                                    finish();
                                }
                            }
                        }, SPLASH_TIME_OUT);
                    }

                } else {
                    // An editor applies clear() before its puts at commit, so the update flag
                    // written after the clear survives and the next launch takes the routing
                    // branch instead of wiping again.
                    myPrefEditor.clear();
                    myPrefEditor.commit();
                    otpSessionEditor.clear();
                    otpSessionEditor.commit();
                    loginSessionEditor.clear();
                    loginSessionEditor.commit();
                    loginSessionEditor.putBoolean("update", true);
                    loginSessionEditor.commit();
                    clearData();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.new_update), Toast.LENGTH_LONG).show();
                    nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    nextIntent.putExtra("reg_type", "REG");
                    startActivity(nextIntent);
                    finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            System.out.println("<><> Splash CheckDownTime Pre " + (dateFormat.format(new Date())));
            super.onPreExecute();
        }
    }


    /**
     * Calls the version service, which answers JSON with status and statusMessage. SUCCESS shows a
     * forced upgrade dialog, SUCCESS1 an optional one, and any other status leads to the
     * primary-number check or openHome; a null body only shows the apidown toast and routes
     * nowhere.
     */
    private class CheckAppVersion extends AsyncTask<String, Void, String> {
        /**
         * Text shown in the upgrade dialogs, taken from statusMessage in the background step.
         */
        private String statusMessage;
        Context context;

        public CheckAppVersion(Context context) {
            this.context = context;
        }


        @Override
        protected String doInBackground(String... urls) {

            WebServiceHandler sh = new WebServiceHandler(getApplicationContext());

            // Making a request to url and getting response
            String appVersionFromAPI = null;
            String jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);

            // A null body returns null; a JSON parse error or a missing status or statusMessage
            // key returns Failure, which onPostExecute handles like any other non-upgrade status.
            if (jsonStr != null) {
                try {
                    JSONObject appVersionObject = new JSONObject(jsonStr);
                    String attr1 = appVersionObject.get("status").toString();
                    statusMessage = appVersionObject.get("statusMessage").toString();
                    System.out.println("<><> Splash CheckAppVersion response " + (dateFormat.format(new Date())));
                    if (attr1.equalsIgnoreCase("SUCCESS")) {
                        appVersionFromAPI = "SUCCESS";
                    } else if (attr1.equalsIgnoreCase("SUCCESS1")) {
                        appVersionFromAPI = "SUCCESS1";
                    } else {
                        appVersionFromAPI = "Failure";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    appVersionFromAPI = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return appVersionFromAPI;
        }

        @Override
        protected void onPostExecute(String appVersionFromAPI) {
            System.out.println("<><> Splash CheckAppVersion Post " + (dateFormat.format(new Date())));
            if (appVersionFromAPI == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (appVersionFromAPI.equalsIgnoreCase("SUCCESS")) {
                dialog = AlertBuilder.createDialog(SplashActivity.this);
                dialog.show();
                LayoutInflater inflater = (LayoutInflater) SplashActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflatedView = inflater.inflate(R.layout.dailog_down_time,
                        null, true);

                dialog.setContentView(inflatedView);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);
                TextView txtDailogRemove = (TextView) dialog
                        .findViewById(R.id.tv_dailog_remove);
                TextView txt_heading = (TextView) dialog.findViewById(R.id.txt_heading);
                dialogCloseImage = (ImageView) dialog
                        .findViewById(R.id.dialog_close);

                // The close icon is hidden, so this dialog offers only Upgrade Now and cannot be
                // cancelled.
                dialogCloseImage.setVisibility(View.INVISIBLE);


                Button btnDailogYes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
                btnDailogYes.setText("Upgrade Now");

                txtDailogRemove.setText(statusMessage);
                btnDailogYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Upgrade Now empties the other-MDN table and opens the store page but
                        // leaves the dialog open, so returning to the app shows it again.
                        clearData_1();
                        Uri uri;
                        uri = Uri.parse("https://play.google.com/store/apps/details?id=com.branovo.tatadocomo&hl=en");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                dialogCloseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        finish();
                    }
                });

                fontHelper.setFont(dialogLayout, typeface);
                txtDailogRemove.setTypeface(typeface);
                txt_heading.setTypeface(boldTypeface);

            } else if (appVersionFromAPI.equalsIgnoreCase("SUCCESS1")) {
                // Optional upgrade: No continues as if the version were current, Yes dismisses the
                // dialog and opens the store page, and the close icon finishes the splash.
                dialog = AlertBuilder.createDialog(SplashActivity.this);
                dialog.show();
                LayoutInflater inflater = (LayoutInflater) SplashActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflatedView = inflater.inflate(
                        R.layout.dailog_upgrade_now, null, true);

                dialog.setContentView(inflatedView);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);
                TextView txtDailogRemove = (TextView) dialog
                        .findViewById(R.id.tv_dailog_remove);

                Button btnDailogYes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
                Button btnDailogNo = (Button) dialog.findViewById(R.id.btn_dialog_no);
                dialogCloseImage = (ImageView) dialog
                        .findViewById(R.id.dialog_close);

                txtDailogRemove.setText(statusMessage);
                dialogCloseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        finish();
                    }
                });

                btnDailogNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.cancel();
                        if (connectionDetector.isConnectingToInternet()) {
                            // No runs the primary-disconnection check when a primary number is
                            // stored, otherwise goes straight to openHome; offline it only toasts,
                            // with the dialog already cancelled.
                            if (!dbHelper.fun_select_MDN().trim().equalsIgnoreCase("")) {
                                String MDN = dbHelper.fun_select_MDN();
                                String PrimaryUrl = null;
                                try {
                                    String primaryDate = AdminHelper.getDateAndTime(new Date());
                                    // PrimaryMDN carries the encoded "MDN|date" pair; if encoding
                                    // fails PrimaryUrl stays null.
                                    PrimaryUrl = getResources().getString(R.string.checkPrimaryDisconnection) +
                                            "?PrimaryMDN=" + URLEncoder.encode(MDN + "|" + primaryDate, "UTF-8") +
                                            "&IMEI=" + imei +
                                            "&OS=" + encodedAppVersion +
                                            "&OS_VERSION=" + osVersion + "&token=" +
                                            RequestCreator.checkPrimaryDisconnection(MDN, imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.checkPrimaryDisconnection)).getLastPathSegment(), primaryDate);
                                } catch (UnsupportedEncodingException ex) {
                                    ex.printStackTrace();
                                }
                                new CheckPrimaryDisconnection(getApplicationContext()).execute(PrimaryUrl);
                            } else {
                                openHome();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                btnDailogYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Uri uri;
                        uri = Uri.parse("https://play.google.com/store/apps/details?id=com.branovo.tatadocomo&hl=en");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    }
                });

                fontHelper.setFont(dialogLayout, typeface);
                txtDailogRemove.setTypeface(typeface);


            } else {

                // Any other status, Failure included, continues the same way as the No button,
                // except that offline the splash finishes.
                System.out.println("<><> Splash CheckDownTime else start " + (dateFormat.format(new Date())));
                if (connectionDetector.isConnectingToInternet()) {
                    if (!dbHelper.fun_select_MDN().trim().equalsIgnoreCase("")) {
                        String MDN = dbHelper.fun_select_MDN();
                        String PrimaryUrl = null;
                        try {
                            String primaryDate = AdminHelper.getDateAndTime(new Date());
                            PrimaryUrl = getResources().getString(R.string.checkPrimaryDisconnection) +
                                    "?PrimaryMDN=" + URLEncoder.encode(MDN + "|" + primaryDate, "UTF-8") +
                                    "&IMEI=" + imei +
                                    "&OS=" + encodedAppVersion +
                                    "&OS_VERSION=" + osVersion +
                                    "&token=" + RequestCreator.checkPrimaryDisconnection(MDN, imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.checkPrimaryDisconnection)).getLastPathSegment(), primaryDate);
                        } catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                        }
                        new CheckPrimaryDisconnection(getApplicationContext()).execute(PrimaryUrl);
                    } else {
                        openHome();
                    }
                    System.out.println("<><> Splash CheckDownTime else end " + (dateFormat.format(new Date())));
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("<><> Splash CheckAppVersion Pre " + (dateFormat.format(new Date())));
        }
    }


    public void upgradeToAirtel(String message) {
        System.out.println("<><> Airtel " + message);
        final String[] downTime = message.split("\\#");
        dialog = AlertBuilder.createDialog(SplashActivity.this);
        dialog.show();
        LayoutInflater inflater = (LayoutInflater) SplashActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.dailog_upgrade_airtel,
                null, true);
        dialog.setContentView(inflatedView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);
        TextView txtDailogRemove = (TextView) dialog
                .findViewById(R.id.tv_dailog_remove);

        Button btnDailogYes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        btnDailogYes.setText("OK");

        txtDailogRemove.setText(downTime[0]);
        btnDailogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(downTime[1]);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


    }


    /**
     * Calls the primary-disconnection service, whose body is status|message or, for Failure3,
     * status|message|n1-n2-..., and routes on the status in onPostExecute.
     */
    private class CheckPrimaryDisconnection extends AsyncTask<String, Void, String> {

        String response, message;
        Context context;
        /**
         * Numbers from the third field of a Failure3 reply, split on hyphens and passed to
         * ChooseNewPrimaryNumberActivity.
         */
        private ArrayList<String> otherNumber;

        public CheckPrimaryDisconnection(Context context) {
            this.context = context;
            otherNumber = new ArrayList<String>();
            System.out.println("<><> Splash CheckPrimaryDisconnection Pre " + (dateFormat.format(new Date())));
        }

        /**
         * For example "Failure3|Pick one|111-222" yields status Failure3, message "Pick one" and
         * otherNumber [111, 222]. The raw first field is returned and onPostExecute compares it
         * ignoring case. A body without a pipe, a body with nothing after the pipe, a null body or
         * a request exception leaves the result at Failed.
         */
        @Override
        protected String doInBackground(String... urls) {

            // Making a request to url and getting response
            String checkPrimarySuspend = "Failed";
            WebServiceHandler sh = null;
            try {

                sh = new WebServiceHandler(SplashActivity.this);

                String result = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                response = result;
                if (response.contains("|")) {
                    String[] suspend = response.split("\\|");
                    message = suspend[1];
                    if (suspend[0].trim().equalsIgnoreCase("Failure3")) {
                        for (String value : suspend[2].split("-")) {
                            otherNumber.add(value);
                        }
                    }
                    checkPrimarySuspend = suspend[0];
                } else {
                    checkPrimarySuspend = "Failed";
                }


            } catch (Exception exp) {

            }

            return checkPrimarySuspend;
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("<><> Splash CheckPrimaryDisconnection Post " + (dateFormat.format(new Date())));
            // Success and unrecognised statuses, Failed included, open home; Failure1 shows an
            // HTML message whose OK signs the user out; Failure3 moves to choosing a new primary
            // number; Success1 signs out at once; FAILURE5 hands the message to upgradeToAirtel.
            if (result.equalsIgnoreCase("Success")) {
                openHome();
            } else if (result.equalsIgnoreCase("Failure1")) {
                final Dialog dailog = new AlertDialog.Builder(SplashActivity.this)
                        .setView(new View(SplashActivity.this)).create();
                // The window attributes are copied, widened to full width with wrapped height, and
                // applied once the dialog is showing.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dailog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dailog.show();
                dailog.getWindow().setAttributes(params);
                LayoutInflater li = (LayoutInflater) SplashActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflatedView = li.inflate(R.layout.popup_txt_button, null,
                        true);
                dailog.setContentView(inflatedView);
                dailog.setCanceledOnTouchOutside(false);
                dailog.setCancelable(false);
                ImageView imageCancel = (ImageView) dailog
                        .findViewById(R.id.dialog_close);
                imageCancel.setVisibility(View.INVISIBLE);
                Button button_pop_ok = (Button) dailog
                        .findViewById(R.id.button_pop_ok);
                TextView textview_content_popup = (TextView) dailog
                        .findViewById(R.id.textview_content_popup);
                // The message is rendered as HTML, so tags in the reply format the popup text.
                textview_content_popup.setText(Html.fromHtml(message));
                button_pop_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK wipes MyPref, otp_session and the user tables but leaves
                        // login_session, then opens login with FLAG_ACTIVITY_CLEAR_TOP and closes
                        // the splash.
                        SharedPreferences.Editor prefsPrivateEditor = getSharedPreferences(
                                "MyPref", MODE_PRIVATE).edit();
                        prefsPrivateEditor.clear();
                        prefsPrivateEditor.commit();
                        SharedPreferences.Editor sessionPrefsEditor = getSharedPreferences(
                                "otp_session", MODE_PRIVATE).edit();
                        sessionPrefsEditor.clear();
                        sessionPrefsEditor.commit();
                        //Delete the old details
                        dbHelper.fun_delete_usermaster();
                        dbHelper.fun_deleteAll_tbl_temp_other_mdns();
                        Intent i = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        dailog.cancel();
                        finish();
                    }
                });
            } else if (result.equalsIgnoreCase("Failure3")) {
                // finish() only marks the splash for closing; the intent below is still built and
                // started.
                finish();
                Intent intent = new Intent(getApplicationContext(),
                        ChooseNewPrimaryNumberActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("respMessage", message);
                // The list travels as a Serializable ArrayList extra next to the reply message.
                intent.putExtra("otherNumber", otherNumber);
                startActivity(intent);
            } else if (result.equalsIgnoreCase("Success1")) {
                // Same sign-out as the Failure1 OK button, done without asking; finish() does not
                // stop the code after it.
                finish();
                SharedPreferences.Editor prefsPrivateEditor = getSharedPreferences(
                        "MyPref", MODE_PRIVATE).edit();
                prefsPrivateEditor.clear();
                prefsPrivateEditor.commit();
                SharedPreferences.Editor sessionPrefsEditor = getSharedPreferences(
                        "otp_session", MODE_PRIVATE).edit();
                sessionPrefsEditor.clear();
                sessionPrefsEditor.commit();
                // Delete the old details
                dbHelper.fun_delete_usermaster();
                dbHelper.fun_deleteAll_tbl_temp_other_mdns();
                Intent i = new Intent(getApplicationContext(),
                        LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // No dialog may have been shown on this path.
                if (dialog != null) {
                    dialog.cancel();
                }
            } else if (result.equalsIgnoreCase("FAILURE5")) {
                upgradeToAirtel(message);
            } else {
                openHome();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Builds the App Indexing view action for this page with a completed status; onStart and
     * onStop each build a fresh copy with the same name and URL.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Splash Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Fetches the other numbers linked to the primary number and stores each as a row of the temp
     * other-MDN table, behind a progress dialog that cannot be cancelled.
     */
    private class GetOldInfoDetailClassOnSplashScreen extends AsyncTask<String, Void, String> {
        Context context;
        ProgressDialog progressDialog;
        public GetOldInfoDetailClassOnSplashScreen(Context context) {
            this.context = context;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("<><> Splash GetOldInfoDetailClassOnSplashScreen Pre " + (dateFormat.format(new Date())));
            progressDialog = new ProgressDialog(SplashActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            WebServiceHandler sh = new WebServiceHandler(SplashActivity.this);

            // Making a request to url and getting response
            String oldInfoFromAPI = null;
            String jsonStr;
            try {
                System.out.println("<><> Splash screen Oldinfo URL " + urls[0].toString());
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                Log.d("Response: ", "> " + jsonStr);
                // The body is expected to be a bare JSON array; wrapping it as { "value":[...]}
                // lets JSONObject parse it and getJSONArray read it back.
                jsonStr = jsonStr == null ? null : "{ \"value\":" + jsonStr + "}";
            } catch (Exception e) {
                // A request exception returns Failed, a null body returns null and a JSON error
                // returns Failure.
                return "Failed";
            }
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray jsonArray = jsonObj.getJSONArray("value");
                    // Each row is flagged Y when its otherMDN matches the MDN saved in
                    // otp_session, ignoring case, and N otherwise; the status column is always A
                    // and that saved MDN is passed as the third value of every row.
                    String loginFormDefaultMDN = otpSessionPrefs.getString("MDN", "").trim();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject otherMDNObject = (JSONObject) jsonArray.get(i);
                        String attr1 = otherMDNObject.get("accountNumber").toString();
                        String attr2 = otherMDNObject.get("otherMDN").toString();
                        String attr3 = otherMDNObject.get("serviceType").toString();
                        String status = "A";
                        String attr5 = otherMDNObject.get("productType").toString();
                        String attr6 = otherMDNObject.get("butype").toString();
                        String attr7 = otherMDNObject.get("email").toString();
                        String attr8 = otherMDNObject.get("displayName").toString();
                        if (attr2.equalsIgnoreCase(loginFormDefaultMDN)) {
                            dbHelper.fun_insertAll_tbl_temp_other_mdns(attr1, attr2, loginFormDefaultMDN, attr3, status, "Y", attr5, attr6, attr7, attr8);
                        } else {
                            dbHelper.fun_insertAll_tbl_temp_other_mdns(attr1, attr2, loginFormDefaultMDN, attr3, status, "N", attr5, attr6, attr7, attr8);
                        }
                    }
                    oldInfoFromAPI = "Success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    oldInfoFromAPI = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return oldInfoFromAPI;
        }

        @Override
        protected void onPostExecute(String oldInfoFromAPI) {
            System.out.println("<><> Splash GetOldInfoDetailClassOnSplashScreen Post " + (dateFormat.format(new Date())));
            progressDialog.dismiss();
            // Only a null result shows the apidown toast; Failed and Failure pass without a
            // message.
            if (oldInfoFromAPI == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            }
            nextIntent = new Intent(SplashActivity.this, HomeScreenActivity.class);
            nextIntent.putExtra("fragment_name", "home");
        }
    }
    //------------ Function to open home --------------
    private void openHome() {
        // Same routing as the Failed branch of CheckDownTime, with two differences: the no-OTP
        // path runs at once instead of after SPLASH_TIME_OUT, and with a pending OTP the delayed
        // step opens home for OTP_TYPE NEW or login for REG, doing nothing for other types. A
        // missing update flag wipes the preferences and user tables first.
        try {
            if (loginSessionPrefs.getBoolean("update", false)) {
                if (otpSessionPrefs.getBoolean("OTP_PRESENT", false)) {
                    if (otpSessionPrefs.getBoolean("OTP_PRESENT", false)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (otpSessionPrefs.getString("OTP_TYPE", "").trim().equalsIgnoreCase("NEW")) {
                                    storePrimaryNumberToSession();
                                    nextIntent = new Intent(SplashActivity.this, HomeScreenActivity.class);
                                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    nextIntent.putExtra("fragment_name", "home");
                                    startActivity(nextIntent);
                                    finish();
                                } else if (otpSessionPrefs.getString("OTP_TYPE", "").trim().equalsIgnoreCase("REG")) {
                                    // Inside the REG branch both guard conditions hold, so
                                    // clearData is not called here.
                                    if (!(otpSessionPrefs.getBoolean("OTP_PRESENT", false) && otpSessionPrefs.getString("OTP_TYPE", "").trim().equalsIgnoreCase("REG"))) {
                                        clearData();
                                    }
                                    nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
                                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(nextIntent);
                                    finish();
                                }

                            }
                        }, SPLASH_TIME_OUT);

                    }
                } else {
                    if (loginSessionPrefs.getBoolean("login", false)) {
                        storePrimaryNumberToSession();
                        nextIntent = new Intent(SplashActivity.this, HomeScreenActivity.class);
                        nextIntent.putExtra("fragment_name", "home");
                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nextIntent);
                        finish();
                    } else if (myPrefs.getInt("one_time_trems", 0) == 0) {
                        // OTP_PRESENT is false on this path, so the guard always calls clearData
                        // before login.
                        if (!(otpSessionPrefs.getBoolean("OTP_PRESENT", false) && otpSessionPrefs.getString("OTP_TYPE", "").trim().equalsIgnoreCase("REG"))) {
                            clearData();
                        }
                        nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nextIntent);
                        finish();
                    } else if (myPrefs.getInt("oneTimeOTP", 0) == 1) {
                        storePrimaryNumberToSession();
                        nextIntent = new Intent(SplashActivity.this, HomeScreenActivity.class);
                        nextIntent.putExtra("fragment_name", "home");
                        startActivity(nextIntent);
                        finish();
                    } else {
                        if (!(otpSessionPrefs.getBoolean("OTP_PRESENT", false) && otpSessionPrefs.getString("OTP_TYPE", "").trim().equalsIgnoreCase("REG"))) {
                            clearData();
                        }
                        nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
                        nextIntent.putExtra("reg_type", "REG");
                        startActivity(nextIntent);
                        finish();
                    }
                }
            } else {
                myPrefEditor.clear();
                myPrefEditor.commit();
                otpSessionEditor.clear();
                otpSessionEditor.commit();
                loginSessionEditor.clear();
                loginSessionEditor.commit();
                loginSessionEditor.putBoolean("update", true);
                loginSessionEditor.commit();
                clearData();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.new_update), Toast.LENGTH_LONG).show();
                nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
                nextIntent.putExtra("reg_type", "REG");
                startActivity(nextIntent);
                finish();
            }
        } catch (Exception ex) {
            // Any exception during routing goes to util.registerCrash and no screen is started.
            util.registerCrash(getApplicationContext(), ex.toString(), true);
        }
    }

    /**
     * Looks up the primary number and its bu type and service type in the temp other-MDN table,
     * then saves the number, a label and an icon resource in the userType file under the
     * last_selected resource-string keys.
     */
    private void storePrimaryNumberToSession() {
        String primaryMdn = dbHelper.fun_select_MDN(); // For GTM primary Number Display
        String butype = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(primaryMdn);
        String servicetype = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(primaryMdn);
        int src = 0;
        // The service type picks the icon: Mobile, Data (relabelled Photon), Walky and the types
        // named by the BB and RWL resource strings each have one, and any other type keeps 0. For
        // example bu type "postpaid" with type "Data" passes "postpaid Photon" to ConvertText.
        if (servicetype.trim().equalsIgnoreCase("Mobile")) {
            src = R.drawable.phone_icon;
        } else if (servicetype.trim().equalsIgnoreCase("Data")) {
            src = R.drawable.photon_icon;
            servicetype = "Photon";
        } else if (servicetype.trim().equalsIgnoreCase("Walky")) {
            src = R.drawable.walky_icon;
        } else if (servicetype.trim().equalsIgnoreCase(getResources().getString(R.string.BB))) {
            src = R.drawable.broadband_icon;
        } else if (servicetype.trim().equalsIgnoreCase(getResources().getString(R.string.RWL))) {
            src = R.drawable.retailwireline_icon;
        }
        String numInfo = ConvertText.convertTextToCapSentences(butype + " " + servicetype);
        userTypeEditor.putString(getResources().getString(R.string.last_selected_number), primaryMdn);
        userTypeEditor.putString(getResources().getString(R.string.last_selected_type), numInfo);
        userTypeEditor.putInt(getResources().getString(R.string.last_selected_image), src);
        userTypeEditor.commit();
    }
}
