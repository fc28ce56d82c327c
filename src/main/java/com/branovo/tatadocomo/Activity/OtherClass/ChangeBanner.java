/*
 * Fetches a banner for a phone number and screen from a remote endpoint and shows it in a WebView
 * or an ImageView, then wires taps on that view to a banner action. Each of the four callBanner
 * overloads first runs init to bind the context, shared preferences and Tag Manager data layer. It
 * then reads the number's BU, service and product type from the local database and builds a query
 * URL whose token comes from RequestCreator.getBanner7. A BannerAsyncTask performs the request and
 * hands the Banner to processFinish, which shows the view and attaches listeners. Each tap logs a
 * GTM banner-click event and then either runs an in-app NotificationAction built by
 * convertJsonToObject (action "INT") or opens the action URL with a VIEW intent.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.Banner;
import com.branovo.tatadocomo.Pojo.NotificationList;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;
import com.squareup.picasso.Picasso;

import java.util.Date;

import org.json.JSONObject;

/**
 * Holds per-call state in fields, so one instance reflects whichever callBanner ran last. The
 * listeners read dataLayer and sharedPreferences from these fields at tap time, not at setup time.
 */
public class ChangeBanner {

    /**
     * Settings of the most recently configured WebView, replaced by each WebView overload when its
     * banner arrives.
     */
    WebSettings webSettings;

    private Context context;

    /**
     * Callback that the overloads without a BannerClick argument invoke after opening an external
     * link. It starts as null.
     */
    BannerClick bannerClickCallback = null;

    /**
     * Set by init to the simple class name of the context. The callBanner methods use their screen
     * argument for requests and events instead.
     */
    private String screenName;
    /**
     * Reassigned on every call: OS is the URL-encoded form placed in the query, osName the
     * unencoded form passed to the token builder, and osVersionName the device release string.
     */
    private String OS,osVersionName,osName;
    /**
     * Read from TelephonyManager only when READ_PHONE_STATE is granted. Otherwise it keeps the
     * value from an earlier call, or null, which string concatenation writes into the URL as the
     * text null.
     */
    private String imei;

    /**
     * Used to report exceptions from setup and from JSON conversion.
     */
    Util utility = new Util();

    /**
     * Preferences file "userType", opened by init. The listeners and convertJsonToObject read the
     * last selected number from it.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private DataLayer dataLayer;

    /**
     * Recreated on every callBanner call with that call's context.
     */
    private MyDBHelper dbHelper;

    /**
     * Lets the host react after a banner tap has launched an external VIEW intent. The in-app
     * "INT" path does not call it.
     */
    public interface BannerClick{
        public void checkBannerClick();
    }

    /**
     * Leaves context and preferences unset. Call init before convertJsonToObject; callBanner runs
     * init itself.
     */
    public ChangeBanner(){

    }

    public ChangeBanner(Context context){
        init(context);
    }


    /**
     * WebView variant without its own callback. Nothing is requested unless READ_PHONE_STATE is
     * granted, so without that permission the view keeps its current state.
     */
    public void callBanner(final Context context, final String mdn, final WebView webView,final String screen){
        try{
            // Rebinds context, preferences and data layer to this call's context, because the
            // listeners created below read them through the fields.
            init(context);

            dbHelper = new MyDBHelper(context);

            // The three lookups are keyed by the number, so each number can get a different banner
            // for the same screen.
            String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
            String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
            String screenName = screen;
            String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdn);
            System.out.println("<><> ProductType "+productType);

            // A single timestamp is used both inside BU and as a token input, so the query and the
            // token carry the same value.
            String datetime = AdminHelper.getDateAndTime(new Date());

            // Only the OS field is URL-encoded here. osName keeps the raw value because the token
            // is computed from the unencoded form.
            OS = Uri.encode("Android|2.3","utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|2.3";

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = tm.getDeviceId();

                String url = context.getString(R.string.getBanner7)+"?BU="+ Uri.encode(buType+ "|"+datetime,"utf-8")+"&ServiceType="+serviceType+"&SCREEN="+ Uri.encode(screenName,"utf-8") +"&ProductType="+productType+"&IMEI="+imei+"&OS="+OS+"&OS_VERSION="+osVersionName+"&MDN="+mdn+"&token="+RequestCreator.getBanner7(buType,serviceType,screenName,productType,imei,osName,osVersionName, Uri.parse(context.getResources().getString(R.string.getBanner7)).getLastPathSegment(),datetime);
                System.out.println("<><> Banner URL "+url);
                // The listeners below capture the final banner from this callback, so each tap
                // uses the banner from this response.
                new BannerAsyncTask(context, url, new BannerAsyncTask.BannerResponse() {
                    @Override
                    public void processFinish(final Banner banner) {

                        webView.setVisibility(View.VISIBLE);
                        // A scale of 0 leaves the initial zoom to the WebView, which works with
                        // overview mode and wide viewport below to fit the page to the view width.
                        webView.setInitialScale(0);
                        webView.getSettings().setLoadsImagesAutomatically(true);
                        webView.setVerticalScrollBarEnabled(false);
                        // Clearing the cache, including disk files, stops content from a previous
                        // banner being reused for this one.
                        webView.clearCache(true);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);

                        webSettings = webView.getSettings();
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        // JavaScript is switched on before loading, so any script in the banner
                        // markup runs on this first load.
                        webSettings.setJavaScriptEnabled(true);

                        System.out.println("<><> Banner Response  "+banner.getBannerImageURL());

                        // The value from getBannerImageURL is passed as the page's HTML content
                        // with no base URL, not navigated to as an address.
                        webView.loadDataWithBaseURL(null, banner.getBannerImageURL(), "text/html", "utf-8", null);

                        // Click and touch listeners below run the same logging and action logic.
                        webView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try{
                                    // Takes the last selected number from preferences, or "" if
                                    // none is stored, at tap time rather than when the banner was
                                    // loaded.
                                    GTMEvents gtmEvents = new GTMEvents(dataLayer,sharedPreferences.getString(context.getResources().getString(R.string.last_selected_number),""),screen,context);
                                    gtmEvents.bannerClick(banner.getBannerName());
                                    System.out.println("<><> Banner action "+banner.getBannerAction());
                                    // The comparison trims and ignores case, so " int " also
                                    // selects the in-app path.
                                    if(banner.getBannerAction().trim().equalsIgnoreCase("INT")){
                                        // For "INT" banners the action URL field holds JSON text,
                                        // which convertJsonToObject turns into a NotificationList.
                                        NotificationList notificationList = convertJsonToObject(banner.getBannerActionURL());
                                        NotificationAction action = new NotificationAction(notificationList,context);
                                        action.setAction();
                                    }
                                    else {
                                        // Any other action value is treated as a URI and handed to
                                        // whatever activity handles ACTION_VIEW for it.
                                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(banner.getBannerActionURL()));
                                        context.startActivity(intent);
                                        // Reached only after startActivity returns. If it throws,
                                        // the catch below ends the tap silently, with no crash
                                        // report.
                                        bannerClickCallback.checkBannerClick();
                                    }

                                }catch (Exception ex){
                                }

                            }
                        });

                        // Handles taps at the touch level as well, using the same logging and
                        // action branch as the click listener.
                        webView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                try{
                                    // Only ACTION_UP passes both checks; DOWN, MOVE and CANCEL
                                    // events do nothing here.
                                    if(event.getAction() != MotionEvent.ACTION_MOVE) {
                                        if (event.getAction() == MotionEvent.ACTION_UP) {

                                            GTMEvents gtmEvents = new GTMEvents(dataLayer,sharedPreferences.getString(context.getResources().getString(R.string.last_selected_number),""),screen,context);
                                            gtmEvents.bannerClick(banner.getBannerName());
                                            if(banner.getBannerAction().trim().equalsIgnoreCase("INT")){
                                                NotificationList notificationList = convertJsonToObject(banner.getBannerActionURL());
                                                NotificationAction action = new NotificationAction(notificationList,context);
                                                action.setAction();
                                            }
                                            else {
                                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(banner.getBannerActionURL()));
                                                context.startActivity(intent);

                                                bannerClickCallback.checkBannerClick();
                                            }
                                        }
                                    }
                                }catch (Exception ex){
                                }


                                // Returning false leaves the event unconsumed, so the WebView
                                // still gets it for its own handling.
                                return false;
                            }
                        });

                    }
                }).execute();
            }



        }catch (Exception ex){
            // Reports failures from setup, such as the database reads or URL building. Exceptions
            // thrown inside the listeners are caught there and never reach this point.
            utility.registerCrash(context,ex.toString(),true);
        }

    }

    /**
     * @param bannerClick : When click on banner it send the message via call back
     */
    public void callBanner(final Context context, final String mdn, final WebView webView, final String screen, final BannerClick bannerClick){
        // Same flow as the first WebView overload, except that external-link taps report to the
        // bannerClick argument rather than to the field.
        try{
            init(context);

            dbHelper = new MyDBHelper(context);

            String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
            String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
            String screenName = screen;
            String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdn);
            System.out.println("<><> ProductType "+productType);
            String datetime = AdminHelper.getDateAndTime(new Date());

            OS = Uri.encode("Android|2.3","utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|2.3";

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = tm.getDeviceId();

                String url = context.getString(R.string.getBanner7)+"?BU="+ Uri.encode(buType+ "|"+datetime,"utf-8")+"&ServiceType="+serviceType+"&SCREEN="+ Uri.encode(screenName,"utf-8") +"&ProductType="+productType+"&IMEI="+imei+"&OS="+OS+"&OS_VERSION="+osVersionName+"&MDN="+mdn+"&token="+RequestCreator.getBanner7(buType,serviceType,screenName,productType,imei,osName,osVersionName, Uri.parse(context.getResources().getString(R.string.getBanner7)).getLastPathSegment(),datetime);
                new BannerAsyncTask(context, url, new BannerAsyncTask.BannerResponse() {
                    @Override
                    public void processFinish(final Banner banner) {

                        webView.setVisibility(View.VISIBLE);
                        webView.setInitialScale(0);
                        webView.getSettings().setLoadsImagesAutomatically(true);
                        webView.setVerticalScrollBarEnabled(false);
                        webView.clearCache(true);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);

                        webSettings = webView.getSettings();
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        webSettings.setJavaScriptEnabled(true);

                        webView.loadDataWithBaseURL(null, banner.getBannerImageURL(), "text/html", "utf-8", null);

                        webView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try{
                                    GTMEvents gtmEvents = new GTMEvents(dataLayer,sharedPreferences.getString(context.getResources().getString(R.string.last_selected_number),""),screen,context);
                                    gtmEvents.bannerClick(banner.getBannerName());

                                    if(banner.getBannerAction().trim().equalsIgnoreCase("INT")){
                                        NotificationList notificationList = convertJsonToObject(banner.getBannerActionURL());
                                        NotificationAction action = new NotificationAction(notificationList,context);
                                        action.setAction();
                                    }
                                    else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(banner.getBannerActionURL()));
                                        context.startActivity(intent);
                                        // The supplied callback fires only after startActivity
                                        // succeeds.
                                        bannerClick.checkBannerClick();
                                    }

                                }catch (Exception ex){
                                }

                            }
                        });

                        webView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                try{
                                    if(event.getAction() != MotionEvent.ACTION_MOVE) {
                                        if (event.getAction() == MotionEvent.ACTION_UP) {

                                            GTMEvents gtmEvents = new GTMEvents(dataLayer,sharedPreferences.getString(context.getResources().getString(R.string.last_selected_number),""),screen,context);
                                            gtmEvents.bannerClick(banner.getBannerName());
                                            if(banner.getBannerAction().trim().equalsIgnoreCase("INT")){
                                                NotificationList notificationList = convertJsonToObject(banner.getBannerActionURL());
                                                NotificationAction action = new NotificationAction(notificationList,context);
                                                action.setAction();
                                            }
                                            else {
                                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(banner.getBannerActionURL()));
                                                context.startActivity(intent);

                                                bannerClick.checkBannerClick();
                                            }
                                        }
                                    }
                                }catch (Exception ex){
                                }


                                return false;
                            }
                        });

                    }
                }).execute();
            }


        }catch (Exception ex){
            utility.registerCrash(context,ex.toString(),true);
        }

    }

    /**
     * ImageView variant: the banner value is loaded as an image address through Picasso, and only
     * a click listener is attached.
     */
    public void callBanner(final Context context, final String mdn, final ImageView imageView, final String screen){
        try{
            init(context);

            dbHelper = new MyDBHelper(context);

            String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
            String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
            String screenName = screen;
            String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdn);
            System.out.println("<><> ProductType "+productType);
            String datetime = AdminHelper.getDateAndTime(new Date());

            OS = Uri.encode("Android|2.3","utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|2.3";

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // As in the WebView overloads, no request is made without READ_PHONE_STATE.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = tm.getDeviceId();

                String url = context.getString(R.string.getBanner7)+"?BU="+ Uri.encode(buType+ "|"+datetime,"utf-8")+"&ServiceType="+serviceType+"&SCREEN="+ Uri.encode(screenName,"utf-8") +"&ProductType="+productType+"&IMEI="+imei+"&OS="+OS+"&OS_VERSION="+osVersionName+"&MDN="+mdn+"&token="+RequestCreator.getBanner7(buType,serviceType,screenName,productType,imei,osName,osVersionName, Uri.parse(context.getResources().getString(R.string.getBanner7)).getLastPathSegment(),datetime);
                System.out.println("<><>Best Offer URL "+url);
                new BannerAsyncTask(context, url, new BannerAsyncTask.BannerResponse() {
                    @Override
                    public void processFinish(final Banner banner) {

                        imageView.setVisibility(View.VISIBLE);
                        // Picasso fetches and sets the image asynchronously, so the view is
                        // already visible, possibly empty, while the image downloads.
                        Picasso.with(context).load(banner.getBannerImageURL()).into(imageView);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try{
                                    GTMEvents gtmEvents = new GTMEvents(dataLayer,sharedPreferences.getString(context.getResources().getString(R.string.last_selected_number),""),screen,context);
                                    gtmEvents.bannerClick(banner.getBannerName());
                                    if(banner.getBannerAction().trim().equalsIgnoreCase("INT")){
                                        NotificationList notificationList = convertJsonToObject(banner.getBannerActionURL());
                                        NotificationAction action = new NotificationAction(notificationList,context);
                                        action.setAction();
                                    }
                                    else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(banner.getBannerActionURL()));
                                        context.startActivity(intent);

                                        // External-link taps here report to the
                                        // bannerClickCallback field.
                                        bannerClickCallback.checkBannerClick();
                                    }

                                }catch (Exception ex){
                                }

                            }
                        });

                    }
                }).execute();
            }



        }catch (Exception ex){
            utility.registerCrash(context,ex.toString(),true);
        }

    }

    /**
     * ImageView variant with its own callback. Unlike the other overloads, it builds the URL and
     * sends the request even when READ_PHONE_STATE is not granted.
     */
    public void callBanner(final Context context, final String mdn, final ImageView imageView, final String screen, final BannerClick bannerClick){
        try{
            init(context);

            dbHelper = new MyDBHelper(context);

            String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
            String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);

            String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdn);
            String datetime = AdminHelper.getDateAndTime(new Date());

            OS = Uri.encode("Android|2.3","utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|2.3";

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // This is the only step guarded by the permission here; the request below goes out
                // either way.
                imei = tm.getDeviceId();
            }

            // Uses the screen argument directly in both the SCREEN parameter and the token.
            String url = context.getString(R.string.getBanner7)+"?BU="+ Uri.encode(buType+ "|"+datetime,"utf-8")+"&ServiceType="+serviceType+"&SCREEN="+ Uri.encode(screen,"utf-8") +"&ProductType="+productType+"&IMEI="+imei+"&OS="+OS+"&OS_VERSION="+osVersionName+"&MDN="+mdn+"&token="+RequestCreator.getBanner7(buType,serviceType,screen,productType,imei,osName,osVersionName, Uri.parse(context.getResources().getString(R.string.getBanner7)).getLastPathSegment(),datetime);

            new BannerAsyncTask(context, url, new BannerAsyncTask.BannerResponse() {
                @Override
                public void processFinish(final Banner banner) {

                    imageView.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(banner.getBannerImageURL()).into(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try{

                                GTMEvents gtmEvents = new GTMEvents(dataLayer,sharedPreferences.getString(context.getResources().getString(R.string.last_selected_number),""),screen,context);
                                gtmEvents.bannerClick(banner.getBannerName());
                                if(banner.getBannerAction().trim().equalsIgnoreCase("INT")){
                                    NotificationList notificationList = convertJsonToObject(banner.getBannerActionURL());

                                    NotificationAction action = new NotificationAction(notificationList,context);
                                    action.setAction();
                                }
                                else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(banner.getBannerActionURL()));
                                    context.startActivity(intent);
                                    // The supplied callback fires only after startActivity
                                    // succeeds.
                                    bannerClick.checkBannerClick();
                                }

                            }catch (Exception ex){
                            }

                        }
                    });

                }
            }).execute();

        }catch (Exception ex){
            // Reports setup failures only; exceptions from a tap are dropped by the listener's own
            // catch.
            utility.registerCrash(context,ex.toString(),true);
        }

    }

    /**
     * Expects an outer object whose "data" entry is parsed a second time as JSON, for example
     * {"data":"{\"message\":\"Hi\",...}"}. Android's getString coerces non-string values, so a
     * nested object also works. The number is taken from preferences, not from the JSON.
     */
    public NotificationList convertJsonToObject(String json){
        NotificationList notificationList = new NotificationList();
        try{
            JSONObject jsonObject = new JSONObject(json);
            String data = jsonObject.getString("data");
            JSONObject jsonObject1 = new JSONObject(data);

            // Each key is read with getString, which throws if the key is missing. Setters that
            // ran before the failure keep their values and the rest stay at their defaults.
            notificationList.setAlert(jsonObject1.getString("message"));
            notificationList.setAction(jsonObject1.getString("actionName"));
            notificationList.setMdn(sharedPreferences.getString(context.getResources().getString(R.string.last_selected_number),""));
            notificationList.setImage(jsonObject1.getString("image"));
            notificationList.setButton(jsonObject1.getString("button"));
            notificationList.setHeader(jsonObject1.getString("header"));
            notificationList.setType(jsonObject1.getString("type"));
            notificationList.setUrl(jsonObject1.getString("ext_url"));
            notificationList.setParams(jsonObject1.getString("params"));
        }catch (Exception ex){
            // Parse errors are reported, and the partly filled object is still returned, so the
            // caller gets a non-null NotificationList.
            utility.registerCrash(context, ex.toString(), true);
        }
        return notificationList;
    }

    /**
     * Must run before convertJsonToObject or any listener that reads preferences or the data
     * layer. All callBanner overloads call it first.
     */
    public void init(Context context){
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences = context.getSharedPreferences("userType", 0);
        editor = sharedPreferences.edit();

        dataLayer = TagManager.getInstance(context).getDataLayer();
        // Derived from the runtime class of the context, for example MainActivity for an activity
        // of that class.
        screenName = this.context.getClass().getSimpleName();
    }
}
