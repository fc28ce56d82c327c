/*
 * Shows a prepaid dashboard for the number given as "mdns": data balance and unit, validity,
 * current pack, open service request count and usage date, plus a banner and an optional server
 * popup. onCreateView builds a timestamped, tokened GET URL from the arguments and from device
 * fields that init sets, and DashboardAsync fetches it, copies the response into the shared
 * balanceDetails and fills the views on the main thread. A "FAILURE2" status instead shows a
 * message whose OK button runs GetDeleteAssociatedNumber, which deletes the number locally and
 * returns to the home activity. The click handlers push DataLayer events built from "othermdns"
 * and "othermdns_type" and replace content_frame with other screens, mostly passing on the same
 * arguments Bundle. The e-bill dialog checks an e-mail and sends GetBillRequest, and on success
 * the first service request entry is shown.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.DBRecharge;
import com.branovo.tatadocomo.Activity.OtherClass.FacebookEvents;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.NotificationAction;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.MDNBalanceDetails;
import com.branovo.tatadocomo.Pojo.NotificationList;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects its arguments Bundle to carry "mdn", "mdns", "othermdns" and "othermdns_type".
 * onCreateView reads the first two at once, and the click handlers call toString() on the last
 * two, so all four must be present before any of those handlers runs.
 */
public class PrePaidPhotonFragment extends Fragment {
    /**
     * Root of the inflated layout. Views that Butterknife does not bind are looked up from it in
     * init, and the banner WebView is looked up from it again for ChangeBanner.
     */
    View rootView;
    @BindView(R.id.txt_mypack_rupee) TextView txtMypackRupee;
    @BindView(R.id.txt_mypack_type) TextView txtMypackType;
    @BindView(R.id.txt_usage_summary_date) TextView txtUsageSummaryDate;
    @BindView(R.id.linMyServices) LinearLayout linMyServices;
    @BindView(R.id.linMyServicesList) LinearLayout linMyServicesList;
    @BindView(R.id.linServiceRequest) LinearLayout linServiceRequest;
    @BindView(R.id.txt_service_request) TextView txtServiceRequest;
    @BindView(R.id.txt_service_request_count) TextView txtServiceRequestCount;
    @BindView(R.id.linMyPack) LinearLayout linMyPack;
    @BindView(R.id.linMyPackList) LinearLayout linMyPackList;
    @BindView(R.id.linViewPackDetails) LinearLayout linViewPackDetails;
    @BindView(R.id.linViewAllPlans) LinearLayout linViewAllPlans;
    /**
     * Not annotated, so init looks it up by id; fontHelper applies the regular typeface through it
     * before the bold typeface is set on single views.
     */
    LinearLayout mainLayout;
    @BindView(R.id.imgMyPack) ImageView imgMyPack;
    @BindView(R.id.imgMyServices) ImageView imgMyServices;
    @BindView(R.id.btn_recharge_now) Button btnRechargeNow;
    @BindView(R.id.btn_req_ebill) Button btnReqEbill;
    /**
     * These three buttons, like usageSummaryText, gbText and myPackText, are found by id in init
     * rather than bound by Butterknife.
     */
    Button rechargeHistoryButton, callHistoryButton, bestOffersButton;
    @BindView(R.id.txt_data) TextView txtData;
    @BindView(R.id.txt_validity_data) TextView txtValidityData;
    TextView usageSummaryText, gbText;
    @BindView(R.id.txt_myservices) TextView txtMyservices;
    @BindView(R.id.image_stay_online) ImageView imageStayOnline;
    @BindView(R.id.image_banners) WebView webView;
    TextView myPackText;
    @BindView(R.id.scrollMain) ScrollView scrollMain;
    private ConnectionDetector connectionDetector;
    /**
     * mdn goes into the dashboard request's MDN parameter, while mdns is the key for every local
     * database lookup, the banner, the e-bill and service request screens, and the delete-number
     * request.
     */
    private String mdns, mdn;
    private String screenName;
    /**
     * Filled in init before any URL is built: OS is the percent-encoded form of osName used as a
     * query value, osName is the raw "Android|version" text given to RequestCreator, and imei
     * comes from TelephonyManager.
     */
    private String imei, osVersionName, OS, osName;
    /**
     * Supplies the load-timing start and interval, and records caught exceptions through
     * registerCrash.
     */
    Util timingUtil;
    SharedPreferences userTypePrefs, namePrefs;
    SharedPreferences.Editor userTypeEditor, nameEditor;
    /**
     * The same Bundle the fragment was created with; it is handed on to most fragments opened from
     * here, so they share one instance with this screen.
     */
    Bundle arguments;
    FontClass fontHelper = new FontClass();
    private TextView txt_dailog_name;
    /**
     * Shared by the e-bill entry dialog and the result dialog from GetBillRequest; each replaces
     * the previous reference. The popups in DashboardAsync use their own local dialog instead.
     */
    Dialog dialog;
    EditText emailField;
    ImageView dialogCloseImage;
    Button submitButton;
    MyDBHelper dbHelper;
    DataLayer dataLayer;
    /**
     * startTime is taken in onCreateView and timeInterval is computed when the dashboard response
     * arrives, giving the screen's load time.
     */
    long startTime, timeInterval;
    DBRecharge rechargeDb;
    Typeface regularTypeface, boldTypeface;
    /**
     * Filled only by DashboardAsync.doInBackground; read by its onPostExecute, by the popup button
     * handler, and by the e-bill dialog events for the validity field.
     */
    MDNBalanceDetails balanceDetails = new MDNBalanceDetails();
    /**
     * Recomputed by every tracking click handler just before it pushes its event, so they hold the
     * values from the most recent click.
     */
    String connectionType, cardType, selectedName, mdnHash, encodedEmail;

    /**
     * Inflates, binds and prepares the views, then starts the dashboard request and the banner
     * load. The view is returned before the request finishes, and its values are filled in later
     * by DashboardAsync.onPostExecute.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prepaid_photon, container, false);
        timingUtil = new Util();
        // Taken before binding and before the network call, so the interval computed in
        // onPostExecute covers the whole screen load.
        startTime = timingUtil.tvc_startTimingHit();
        // Must run before init, which sets typefaces on bound views such as txtData and
        // txtMypackRupee.
        ButterKnife.bind(this, rootView);
        // init also sets imei, OS, osName and osVersionName, which the URLs below need, so it has
        // to run first.
        init(rootView);
        onClick();
        // getArguments() must return a Bundle here; its "mdn" and "mdns" values go into every
        // request built below.
        arguments = getArguments();
        mdn = arguments.getString("mdn");
        mdns = arguments.getString("mdns");

        // One timestamp is shared by the MDN parameter and the token, so both describe the same
        // moment. It is appended after a "|" and encoded together with the number, so
        // "mdn|timestamp" is sent as "mdn%7Ctimestamp".
        String dateAndTime = AdminHelper.getDateAndTime(new Date());
        String BundleStatus = null;
        try {
            // The token comes from RequestCreator.dashboard, built from the same fields sent in
            // the query plus the last path segment of the dashboard URL. Only MDN is URL-encoded
            // here; MDNS, IMEI and OS_VERSION go in as they are.
            BundleStatus = getResources().getString(R.string.dashboard) + "?MDN=" + URLEncoder.encode(mdn + "|" + dateAndTime, "UTF-8")
                    + "&MDNS=" + mdns + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName
                    + "&token=" + RequestCreator.dashboard(mdn, mdns, imei, osName, osVersionName,
                    Uri.parse(getResources().getString(R.string.dashboard)).getLastPathSegment(), dateAndTime);
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, BundleStatus stays null. doInBackground then throws on
            // strings[0].toString() inside its try block, returns "Failed", and the apidown
            // message is shown.
            e.printStackTrace();
        }
        // Runs off the main thread; the non-cancelable progress dialog it shows covers the screen
        // until onPostExecute dismisses it.
        new DashboardAsync(getActivity()).execute(BundleStatus);

        // Three lookups keyed by mdns in the temporary other-numbers table supply the BU, service
        // type and product type for the banner URL below.
        String bu_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
        String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);
        String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdns);
        // BU is joined to the timestamp and percent-encoded in the same way as the dashboard MDN,
        // and the screen name is encoded. ServiceType, ProductType and MDN are appended as they
        // are, and the token is computed from the raw values.
        String banner7url = getResources().getString(R.string.getBanner7) + "?BU=" + Uri.encode((bu_type + "|" + dateAndTime), "utf-8")
                + "&ServiceType=" + serviceType + "&SCREEN=" + Uri.encode(getResources().getString(R.string.screen_landing), "utf-8")
                + "&ProductType=" + productType + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&MDN="
                + mdns + "&" + "token=" + RequestCreator.getBanner7(bu_type, serviceType,
                getResources().getString(R.string.screen_landing), productType, imei, osName, osVersionName,
                Uri.parse(getResources().getString(R.string.getBanner7)).getLastPathSegment(), dateAndTime);
        // ChangeBanner loads the landing-screen banner into the image_banners WebView, keyed on
        // the trimmed mdns.
        ChangeBanner changeBanner = new ChangeBanner();
        changeBanner.callBanner(getActivity(), mdns.toString().trim(),
                (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_landing));
        return rootView;
    }

    /**
     * Sets up tracking, the storage helpers, the views not bound by Butterknife, the fonts, and
     * the device fields that every request URL needs.
     */
    private void init(View v) {
        screenName = this.getClass().getSimpleName();
        // Pushes an "openScreen" event with the class's simple name once for each view creation.
        dataLayer = TagManager.getInstance(getContext()).getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf(
                "screenName", getClass().getSimpleName()));
        System.out.println("Screen Name : " + getClass().getSimpleName());
        connectionDetector = new ConnectionDetector(getActivity());
        rechargeDb = new DBRecharge(getActivity());
        dbHelper = new MyDBHelper(getActivity());
        // Mode 0 is Context.MODE_PRIVATE. "userType" holds the last selected number and the
        // "barred" flag that is written after a successful dashboard load.
        userTypePrefs = getActivity().getSharedPreferences("userType", 0);
        userTypeEditor = userTypePrefs.edit();
        namePrefs = getActivity().getSharedPreferences("name", 0);
        nameEditor = namePrefs.edit();

        usageSummaryText = (TextView) v.findViewById(R.id.txt_usage_summary);
        myPackText = (TextView) v.findViewById(R.id.txt_mypack);
        mainLayout = (LinearLayout) v.findViewById(R.id.mainlinear);
        rechargeHistoryButton = (Button) v.findViewById(R.id.btn_recharge_history);
        callHistoryButton = (Button) v.findViewById(R.id.btn_call_history);
        bestOffersButton = (Button) v.findViewById(R.id.btn_my_best_offers);

        // Both faces are loaded from the app's assets by file name, so the two font files must
        // ship with the app or createFromAsset throws.
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        // The regular face is applied to the whole main layout first; the bold face is then set on
        // the heading and value texts so it overrides the regular one there.
        fontHelper.setFont(mainLayout, regularTypeface);
        gbText = (TextView) v.findViewById(R.id.txt_gb);

        txtMypackRupee.setTypeface(boldTypeface);
        txtMypackType.setTypeface(boldTypeface);
        txtData.setTypeface(boldTypeface);
        gbText.setTypeface(boldTypeface);
        myPackText.setTypeface(boldTypeface);
        usageSummaryText.setTypeface(boldTypeface);
        txtMyservices.setTypeface(boldTypeface);

        // Uri.encode escapes the pipe, so the OS query value is "Android%7C" followed by the app
        // version. osName keeps the unescaped form because the token is computed from it.
        OS = Uri.encode("Android" + "|" + getResources().getString(R.string.app_version), "utf-8");
        osVersionName = Build.VERSION.RELEASE;
        osName = "Android" + "|" + getResources().getString(R.string.app_version);
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission. Its value is sent as IMEI in every
        // request and goes into each token.
        imei = telephonyManager.getDeviceId();
    }

    /**
     * Attaches all click listeners. It must run after binding and init, because the handlers use
     * the views, dbHelper, dataLayer and preferences set up there.
     */
    private void onClick() {
        linMyServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each section header toggles its list, and the arrow image follows the state:
                // popup_arrows when collapsed, popup_arrows_up when expanded.
                if (linMyServicesList.getVisibility() == View.VISIBLE) {
                    linMyServicesList.setVisibility(View.GONE);
                    imgMyServices.setImageResource(R.drawable.popup_arrows);
                } else {
                    linMyServicesList.setVisibility(View.VISIBLE);
                    imgMyServices.setImageResource(R.drawable.popup_arrows_up);

                    // Posted so it runs after the list has been laid out as visible;
                    // requestChildFocus then asks the parent to bring the list into view inside
                    // scrollMain.
                    scrollMain.post(new Runnable() {
                        @Override
                        public void run() {
                            linMyServicesList.getParent().requestChildFocus(linMyServicesList, linMyServicesList);
                        }
                    });
                }
            }
        });
        // Expands and collapses the pack list in the same way as the services section.
        linMyPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linMyPackList.getVisibility() == View.VISIBLE) {
                    linMyPackList.setVisibility(View.GONE);
                    imgMyPack.setImageResource(R.drawable.popup_arrows);
                } else {
                    linMyPackList.setVisibility(View.VISIBLE);
                    imgMyPack.setImageResource(R.drawable.popup_arrows_up);

                    scrollMain.post(new Runnable() {
                        @Override
                        public void run() {
                            linMyPackList.getParent().requestChildFocus(linMyPackList, linMyPackList);
                        }
                    });
                }
            }
        });
        // Logs the view-plan-details event with the last selected number from preferences, then
        // opens ViewPackDetailsFragment with the shared arguments.
        linViewPackDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GTMEvents(dataLayer,
                        userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        screenName, getActivity()).viewPlanDetails();
                // Each value is written back under its own key, so the Bundle handed on holds the
                // same othermdns values it already had.
                arguments.putString("othermdns", arguments.getString("othermdns"));
                arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                Fragment fragment = new ViewPackDetailsFragment();
                fragment.setArguments(arguments);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replacing content_frame and adding to the back stack lets Back return to this
                // dashboard. Every navigation handler here follows the same pattern.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Opens the same Recharge_Now_Fragment as btnRechargeNow, but logs viewAllPacks instead of
        // the detailed recharge event.
        linViewAllPlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GTMEvents(dataLayer,
                        userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        screenName, getActivity()).viewAllPacks();
                arguments.putString("othermdns", arguments.getString("othermdns"));
                arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                Fragment fragment = new Recharge_Now_Fragment();
                fragment.setArguments(arguments);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Builds the event fields from the othermdns values, pushes one event and then navigates;
        // the fields are computed anew on each click, as in every tracking handler below.
        callHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("othermdns println" + arguments.getString("othermdns"));
                System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                byte[] messageMDNBytes = (arguments.getString("othermdns").toString().trim()).getBytes();
                // The trimmed number is passed through AdminHelper.sha256, and only that result
                // goes into the event's number field.
                mdnHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                // Encodes the e-mail returned by fun_getEmail, not the one looked up for
                // othermdns. With Base64.DEFAULT the encoded text ends with a newline.
                byte[] messageEmailBytes = dbHelper.fun_getEmail().getBytes();
                encodedEmail = Base64.encodeToString(messageEmailBytes, Base64.DEFAULT);

                // othermdns_type must hold at least two whitespace-separated words. For "Prepaid
                // Photon", cardType is "Prepaid" and connectionType is "Photon"; any words after
                // the second are ignored.
                String arrType[] = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                cardType = (arrType[0]).toString().trim();
                connectionType = (arrType[1]).toString().trim();

                // The name is looked up with the flag "A" and the trimmed othermdns, and is sent
                // as the event's name field.
                selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                System.out.println("selected_name" + selectedName);

                // Chooses which number field holds the hash: "Mobile" fills mobilenumber, "Photon"
                // fills photonnumber, and any other type fills walkynumber. The other two fields
                // get "NA", and the type comparison ignores case.
                if (connectionType.equalsIgnoreCase("Mobile")) {
                    // "{{dynamic}}" is sent as literal text for dataconsumed, and the secondary
                    // contact number and validity are sent empty.
                    dataLayer.pushEvent("call_history click_photon_prepaidhomescreen_2", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", mdnHash,
                            "walkynumber", "NA", "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("call_history click_photon_prepaidhomescreen_2", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", "NA", "photonnumber", mdnHash,
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else {
                    dataLayer.pushEvent("call_history click_photon_prepaidhomescreen_2", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", mdnHash, "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                }
                arguments.putString("othermdns", arguments.getString("othermdns"));
                arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                Fragment fragment = new CallHistoryFragment();
                fragment.setArguments(arguments);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Does the same tracking as the call history handler under its own event name, then opens
        // RechargeHistoryFragment with the shared arguments.
        rechargeHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("othermdns println" + arguments.getString("othermdns"));
                System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                byte[] messageMDNBytes = (arguments.getString("othermdns").toString().trim()).getBytes();
                mdnHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                byte[] messageEmailBytes = dbHelper.fun_getEmail().getBytes();
                encodedEmail = Base64.encodeToString(messageEmailBytes, Base64.DEFAULT);

                String arrType[] = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                cardType = (arrType[0]).toString().trim();
                connectionType = (arrType[1]).toString().trim();

                selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                System.out.println("selected_name" + selectedName);

                if (connectionType.equalsIgnoreCase("Mobile")) {
                    dataLayer.pushEvent("recharge_history click_photon_prepaidhomescreen_3", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", mdnHash,
                            "walkynumber", "NA", "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("recharge_history click_photon_prepaidhomescreen_3", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", "NA", "photonnumber", mdnHash,
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else {
                    dataLayer.pushEvent("recharge_history click_photon_prepaidhomescreen_3", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", mdnHash, "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                }
                arguments.putString("othermdns", arguments.getString("othermdns"));
                arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                Fragment fragment = new RechargeHistoryFragment();
                fragment.setArguments(arguments);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Does the same tracking steps under the mbo event name before opening the plan screen.
        bestOffersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("othermdns println" + arguments.getString("othermdns"));
                System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                byte[] messageMDNBytes = (arguments.getString("othermdns").toString().trim()).getBytes();
                mdnHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                byte[] messageEmailBytes = dbHelper.fun_getEmail().getBytes();
                encodedEmail = Base64.encodeToString(messageEmailBytes, Base64.DEFAULT);

                String arrType[] = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                cardType = (arrType[0]).toString().trim();
                connectionType = (arrType[1]).toString().trim();

                selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                System.out.println("selected_name" + selectedName);

                if (connectionType.equalsIgnoreCase("Mobile")) {
                    dataLayer.pushEvent("mbo_click_photon_prepaidhomescreen_4", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", mdnHash,
                            "walkynumber", "NA", "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("mbo_click_photon_prepaidhomescreen_4", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", "NA", "photonnumber", mdnHash,
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else {
                    dataLayer.pushEvent("mbo_click_photon_prepaidhomescreen_4", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", mdnHash, "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                }
                // Unlike the other navigation handlers, this one gives the new fragment no
                // arguments.
                Fragment fragment = new Prepaid_recharge_plan_Fragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Logs the service request click twice: once through GTMEvents and once as the detailed
        // event below.
        linServiceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GTMEvents(dataLayer,
                        userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        screenName, getActivity()).myServiceRequestClick();
                System.out.println("othermdns println" + arguments.getString("othermdns"));
                System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                byte[] messageMDNBytes = (arguments.getString("othermdns").toString().trim()).getBytes();
                mdnHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                byte[] messageEmailBytes = dbHelper.fun_getEmail().getBytes();
                encodedEmail = Base64.encodeToString(messageEmailBytes, Base64.DEFAULT);

                String arrType[] = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                cardType = (arrType[0]).toString().trim();
                connectionType = (arrType[1]).toString().trim();

                selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                System.out.println("selected_name" + selectedName);

                if (connectionType.equalsIgnoreCase("Mobile")) {
                    dataLayer.pushEvent("view_all service click_photon_prepaidhomescreen_6", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", mdnHash,
                            "walkynumber", "NA", "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("view_all service click_photon_prepaidhomescreen_6", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", "NA", "photonnumber", mdnHash,
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else {
                    dataLayer.pushEvent("view_all service click_photon_prepaidhomescreen_6", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", mdnHash, "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                }
                // Gets a new Bundle holding only mdns instead of the shared arguments.
                Fragment fragment = new ServiceRequestFragment();
                Bundle b = new Bundle();
                b.putString("mdns", mdns);
                fragment.setArguments(b);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // First logs the FacebookEvents recharge event, passing the service-type value looked up
        // for mdns, then pushes the detailed tracking event.
        btnRechargeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);
                new FacebookEvents(getActivity()).logRechargeNowEvent(buType);

                System.out.println("othermdns println" + arguments.getString("othermdns"));
                System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                byte[] messageMDNBytes = (arguments.getString("othermdns").toString().trim()).getBytes();
                mdnHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                byte[] messageEmailBytes = dbHelper.fun_getEmail().getBytes();
                encodedEmail = Base64.encodeToString(messageEmailBytes, Base64.DEFAULT);

                String arrType[] = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                cardType = (arrType[0]).toString().trim();
                connectionType = (arrType[1]).toString().trim();

                selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                System.out.println("selected_name" + selectedName);

                if (connectionType.equalsIgnoreCase("Mobile")) {
                    dataLayer.pushEvent("photon_rechargenowclick_photon_prepaidhomescreen_1", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", mdnHash,
                            "walkynumber", "NA", "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("photon_rechargenowclick_photon_prepaidhomescreen_1", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", "NA", "photonnumber", mdnHash,
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else {
                    dataLayer.pushEvent("photon_rechargenowclick_photon_prepaidhomescreen_1", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", mdnHash, "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                }
                arguments.putString("othermdns", arguments.getString("othermdns"));
                arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                // Gets the shared arguments, so it sees the same othermdns values as the other
                // screens.
                Fragment fragment = new Recharge_Now_Fragment();
                fragment.setArguments(arguments);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Logs the e-bill event and then opens the e-mail dialog; no request is sent until that
        // dialog's submit passes validation.
        btnReqEbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("othermdns println" + arguments.getString("othermdns"));
                System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                byte[] messageMDNBytes = (arguments.getString("othermdns").toString().trim()).getBytes();
                mdnHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                byte[] messageEmailBytes = dbHelper.fun_getEmail().getBytes();
                encodedEmail = Base64.encodeToString(messageEmailBytes, Base64.DEFAULT);

                String arrType[] = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                cardType = (arrType[0]).toString().trim();
                connectionType = (arrType[1]).toString().trim();

                selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                System.out.println("selected_name" + selectedName);

                if (connectionType.equalsIgnoreCase("Mobile")) {
                    dataLayer.pushEvent("request_ebill click_photon_prepaidhomescreen_5", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", mdnHash,
                            "walkynumber", "NA", "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("request_ebill click_photon_prepaidhomescreen_5", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", "NA", "photonnumber", mdnHash,
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                } else {
                    dataLayer.pushEvent("request_ebill click_photon_prepaidhomescreen_5", DataLayer.mapOf(
                            "dataconsumed", "{{dynamic}}", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", mdnHash, "photonnumber", "NA",
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "secondarycontactnumber", "",
                            "validity", ""));
                }
                // The dialog is built fresh on each click and replaces the dialog field.
                openEBill();

            }
        });

    }

    /**
     * Shows the e-bill e-mail dialog, prefilled with the stored e-mail. Cancel and submit each
     * push their own event, and only submit sends GetBillRequest.
     */
    private void openEBill() {
        dialog = AlertBuilder.createDialog(getActivity());
        // The dialog is shown before its content is set, so the layout is put into a dialog that
        // is already visible.
        dialog.show();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = layoutInflater.inflate(R.layout.dailog_request_ebill, null, true);
        dialog.setContentView(promptView);
        // A tap outside the dialog closes it without pushing the cancel event; only the close
        // image sends that event.
        dialog.setCanceledOnTouchOutside(true);
        txt_dailog_name = (TextView) dialog.findViewById(R.id.txt_dailog_name);
        emailField = (EditText) dialog.findViewById(R.id.edt_email_id);
        // Let the e-mail field receive focus and show the soft keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // This is only a prefill; the user may change it, and the text left in the field is what
        // gets validated and sent.
        String email = dbHelper.fun_getEmail();
        emailField.setText(email);
        txt_dailog_name.setTypeface(boldTypeface);

        // The close image pushes the cancel event before dismissing. If building the event throws,
        // the exception is recorded and the dialog stays open.
        dialogCloseImage = (ImageView) dialog.findViewById(R.id.dialog_close);
        dialogCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    System.out.println("othermdns println" + arguments.getString("othermdns"));
                    System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                    System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                    byte[] messageMDNBytes = (arguments.getString("othermdns").toString().trim()).getBytes();
                    mdnHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                    byte[] messageEmailBytes = dbHelper.fun_getEmail().getBytes();
                    encodedEmail = Base64.encodeToString(messageEmailBytes, Base64.DEFAULT);

                    String arrType[] = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                    cardType = (arrType[0]).toString().trim();
                    connectionType = (arrType[1]).toString().trim();

                    selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                    System.out.println("selected_name" + selectedName);
                    // In this event both mobilenumber and photonnumber carry the hash, whatever
                    // the connection type, and validity comes from the last dashboard response.
                    dataLayer.pushEvent("request_ebill cancel click_photon_prepaidhomescreen_11", DataLayer.mapOf(
                            "dataconsumed", "NA", "name", selectedName, "mobilenumber", mdnHash,
                            "walkynumber", "NA", "photonnumber", mdnHash,
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "validity", balanceDetails.getDataValidity()));

                    dialog.cancel();
                } catch (Exception e) {
                    timingUtil.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        submitButton = (Button) dialog.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed only for the emptiness test: "   " becomes "" and shows the
                // prompt. The pattern check and the request use the text as typed.
                String str_email = emailField.getText().toString().replaceAll(" ", "");
                if (emailField.getText().toString().equalsIgnoreCase("") || str_email.length() == 0) {
                    Toast.makeText(getActivity(), "Kindly enter e-mail Id", Toast.LENGTH_LONG).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
                    Toast.makeText(getActivity(), "Kindly enter e-mail Id", Toast.LENGTH_LONG).show();
                } else {
                    System.out.println("othermdns println" + arguments.getString("othermdns"));
                    System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                    System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                    byte[] messageMDNBytes = (arguments.getString("othermdns").toString().trim()).getBytes();
                    mdnHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                    byte[] messageEmailBytes = dbHelper.fun_getEmail().getBytes();
                    encodedEmail = Base64.encodeToString(messageEmailBytes, Base64.DEFAULT);

                    String arrType[] = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                    cardType = (arrType[0]).toString().trim();
                    connectionType = (arrType[1]).toString().trim();

                    selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                    System.out.println("selected_name" + selectedName);
                    // The event's emailid is the stored e-mail, not the typed one, and
                    // photonnumber carries the hash whatever the connection type.
                    dataLayer.pushEvent("request_ebill submit click_photon_prepaidhomescreen_12", DataLayer.mapOf(
                            "dataconsumed", "NA", "name", selectedName, "mobilenumber", "NA",
                            "walkynumber", "NA", "photonnumber", mdnHash,
                            "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "validity", balanceDetails.getDataValidity()));

                    // The dialog is closed before the request starts; GetBillRequest shows its own
                    // progress dialog.
                    dialog.cancel();

                    String str_email_id = emailField.getText().toString();
                    String str_temp_bu_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
                    // Upper-cases the first character for the BU parameter, so "prepaid" becomes
                    // "Prepaid". The lookup must return a non-empty string for charAt(0).
                    String str_capt_temp_bu_type = Character.toUpperCase(str_temp_bu_type.charAt(0)) + str_temp_bu_type.substring(1);

                    String dateAndTime = AdminHelper.getDateAndTime(new Date());
                    String requestEBill = null;
                    try {
                        // MDN with its timestamp and the typed e-mail are URL-encoded.
                        // RequestCreator computes the token from the raw e-mail and the
                        // capitalised BU.
                        requestEBill = getResources().getString(R.string.getBillRequest) + "?MDN=" + URLEncoder.encode(mdns + "|" + dateAndTime, "UTF-8")
                                + "&BU=" + str_capt_temp_bu_type + "&EMAIL=" + URLEncoder.encode(str_email_id, "UTF-8") + "&IMEI=" + imei + "&OS=" + OS
                                + "&OS_VERSION=" + osVersionName
                                + "&token=" + RequestCreator.getBillRequest(mdns, str_capt_temp_bu_type, str_email_id,
                                imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getBillRequest)).getLastPathSegment(), dateAndTime);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // If encoding failed, requestEBill is null; doInBackground returns "Failed"
                    // from its catch, and the apidown message is shown.
                    new GetBillRequest(getActivity()).execute(requestEBill);
                }
            }
        });
    }

    /**
     * Sends the e-bill request and reduces the response to a result string: "Success" with
     * itemlist filled, "Failure", "Failed", or the server's failure message, which onPostExecute
     * shows as it is.
     */
    private class GetBillRequest extends AsyncTask<String, Void, String> {
        Context context;
        private ProgressDialog pDialog;
        private String str_json_msg;
        /**
         * Holds one map for each service request entry, with keys "mdn", "sr_number" and
         * "resolution_time"; onPostExecute reads only the first entry.
         */
        ArrayList<HashMap<String, String>> itemlist;

        public GetBillRequest(Context context) {
            this.context = context;
            itemlist = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
            // Returned unchanged if the call throws, so "Failed" means no response body was
            // received.
            String jsonStr = "Failed";
            try {
                jsonStr = webServiceHandler.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
                return jsonStr;
            }
            // The response body is expected to be a JSON array, and wrapping it as {"value": ...}
            // lets it be read with getJSONArray. A body that is not a JSON array makes the parse
            // throw, which gives "Failure".
            String result = "{ \"value\":" + jsonStr + "}";

            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray jsonArray_value = jsonObj.getJSONArray("value");
                    // Entry 0's "Value" is the status. On "Failure", entry 1's "Value" becomes the
                    // result message; otherwise entry 2's "Value" is the array of service request
                    // details.
                    if (jsonArray_value.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        str_json_msg = jsonArray_value.getJSONObject(1).getString("Value");
                        jsonStr = str_json_msg;
                    } else {
                        JSONArray SRDetails = jsonArray_value.getJSONObject(2).getJSONArray("Value");
                        // Each detail needs MDN, SR_NUMBER and RESOLUTION_TIME. A missing key
                        // throws JSONException, and the whole result becomes "Failure".
                        for (int i = 0; i < SRDetails.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject obj = (JSONObject) SRDetails.get(i);
                            String mdn = obj.get("MDN").toString();
                            String sr_number = obj.get("SR_NUMBER").toString();
                            String resolution_time = obj.get("RESOLUTION_TIME").toString();
                            map.put("mdn", mdn);
                            map.put("sr_number", sr_number);
                            map.put("resolution_time", resolution_time);
                            itemlist.add(map);
                        }
                        jsonStr = "Success";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonStr = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                jsonStr = null;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Dismissed first, so the screen is usable again whichever branch runs below.
            pDialog.dismiss();
            // A null result, "Failure" and "Failed" all show the apidown string; the "Failed" case
            // uses a longer toast.
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // The dialog is created with an empty placeholder view, and its real content
                    // is set after it is shown. The window attributes copied and changed here make
                    // it full width with wrapped height.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    dialog = builder.setView(new View(getActivity())).create();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View promptView = layoutInflater.inflate(R.layout.popup_txt_button, null, true);
                    dialog.setContentView(promptView);
                    dialog.setCanceledOnTouchOutside(true);
                    Button button = (Button) dialog.findViewById(R.id.button_pop_ok);
                    button.setText("OK");
                    ImageView imageClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                    TextView textViewPopupContent = (TextView) dialog.findViewById(R.id.textview_content_popup);
                    // Reads the first service request entry. If itemlist is empty, get(0) throws
                    // and the catch shows the apidown message instead.
                    textViewPopupContent.setText(Html.fromHtml("Thanks for your request.<br>" +
                            "<font color='#f26e21'> Rs. 25 has been deducted from your main balance.</font>" +
                            "<br>Service Request No:" + itemlist.get(0).get("sr_number") +
                            "<br>Closure Date:" + itemlist.get(0).get("resolution_time")));

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    imageClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other result is the server's failure message from entry 1 and is shown as
                // the toast text.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the dashboard JSON, copies its fields into balanceDetails, and maps the status to
     * "Success", "Failure", "FAILURE2" or "Failed". onPostExecute then fills the views, shows the
     * promotional popup, or offers removal of the number.
     */
    private class DashboardAsync extends AsyncTask<String, Void, String> {
        private Context context;
        private ProgressDialog pDialog;
        /**
         * Set from statusMessage for every non-success status. onPostExecute shows it for
         * "Failure" and "FAILURE2".
         */
        private String respMessage;

        public DashboardAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays "Failed" for an empty body, an unknown status, or any exception, including a
            // missing key or a null body.
            String result = "Failed";
            System.out.println("<><> Prepaid Photon URL " + strings[0]);
            WebServiceHandler webServiceHandler = new WebServiceHandler(context);
            try {
                String jsonStr = webServiceHandler.makeServiceCall(strings[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Prepaid Photon Respnose " + jsonStr);
                // The trim means a body of only whitespace counts as empty.
                if (!jsonStr.trim().equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // The status is compared ignoring case. "SUCCESS" copies the data, "FAILURE2"
                    // and "FAILURE" keep their own results, and any other status becomes "Failed".
                    if (jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("mdnDataList");
                        // Every entry writes into the same balanceDetails, so with several entries
                        // the last one's values are displayed. An empty list still gives "Success"
                        // with nothing copied.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Some keys contain spaces, such as "Data Balance" and "Data
                            // Validity". Each key must be present, or getString throws and the
                            // result is "Failed".
                            balanceDetails.setDataBalance(jsonObject1.getString("Data Balance"));
                            balanceDetails.setBU(jsonObject1.getString("BU"));
                            balanceDetails.setServiceType(jsonObject1.getString("ServiceType"));
                            balanceDetails.setMDN(jsonObject1.getString("MDN"));
                            balanceDetails.setDataValidity(jsonObject1.getString("Data Validity"));
                            balanceDetails.setProductType(jsonObject1.getString("ProductType"));
                            balanceDetails.setMyPack(jsonObject1.getString("My Pack"));
                            balanceDetails.setServiceRequest(jsonObject1.getString("Service Request"));
                            balanceDetails.setPopText(jsonObject1.getString("POP_TEXT"));
                            balanceDetails.setPopStatus(jsonObject1.getString("POP_STATUS"));
                            balanceDetails.setPopAction(jsonObject1.getString("POP_ACTION"));
                            balanceDetails.setPopImage(jsonObject1.getString("POP_IMAGE"));
                            balanceDetails.setPopButton(jsonObject1.getString("POP_BUTTON"));
                            balanceDetails.setPopActionUrl(jsonObject1.getString("POP_ACTION_URL"));
                            balanceDetails.setUsageDate(jsonObject1.getString("Usage Date"));
                            balanceDetails.setPopTitle(jsonObject1.getString("POP_TITLE"));

                        }
                        result = "Success";
                    } else if (jsonObject.getString("status").equalsIgnoreCase("FAILURE2")) {
                        result = "FAILURE2";
                        respMessage = jsonObject.getString("statusMessage");
                    } else if (jsonObject.getString("status").equalsIgnoreCase("FAILURE")) {
                        result = "Failure";
                        respMessage = jsonObject.getString("statusMessage");
                    } else {
                        result = "Failed";
                        respMessage = jsonObject.getString("statusMessage");
                    }
                } else {
                    result = "Failed";
                }
            } catch (Exception e) {
                result = "Failed";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed only if it is still showing.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Load time is measured from onCreateView to this point and sent as a
            // "tvc_user_timing" event, whatever the outcome.
            timeInterval = timingUtil.tvc_calcInterval(startTime);
            System.out.println("<><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time",
                    "timingVariable", "Home Screen Activity", "timingLabel", "NA", "timingValue", timeInterval));
            // The result is one of the strings set in doInBackground, compared ignoring case;
            // "FAILURE2" is also trimmed before its comparison.
            if (s == null) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (s.equalsIgnoreCase("FAILURE")) {
                Toast.makeText(context, respMessage, Toast.LENGTH_SHORT).show();
            } else if (s.equalsIgnoreCase("FAILED")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (s.equalsIgnoreCase("SUCCESS")) {
                try {
                    // Clears the "barred" flag whenever a dashboard load succeeds; commit writes
                    // it synchronously.
                    userTypeEditor.putBoolean("barred", false);
                    userTypeEditor.commit();
                    System.out.println("mdnBalanceDetails" + balanceDetails.getDataBalance());
                    // The data balance must be two words, value then unit: "2.5 GB" shows "2.5" in
                    // txtData and " GB" in gbText. A single word makes separated[1] throw, and the
                    // empty catch below leaves the remaining views unchanged.
                    String[] separated = balanceDetails.getDataBalance().toString().trim().split("\\s+");
                    String mypack_rupee = separated[0].toString().trim();
                    String mypacktype = separated[1].toString().trim();
                    txtData.setText(mypack_rupee);
                    gbText.setText(" " + mypacktype);
                    // The validity label from resources is followed directly by the server's
                    // validity text.
                    txtValidityData.setText(getResources().getString(R.string.validity) + balanceDetails.getDataValidity());
                    txtMypackRupee.setText(balanceDetails.getMyPack());
                    txtMypackType.setText(" " + balanceDetails.getProductType());
                    txtServiceRequestCount.setText(" (" + balanceDetails.getServiceRequest() + ")");

                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                    java.util.Date date = new Date();

                    // The usage date is shown as the server sent it, after "as on ".
                    txtUsageSummaryDate.setText("as on " + balanceDetails.getUsageDate());

                    // The popup appears only when POP_STATUS is exactly "TRUE"; unlike the status
                    // checks above, this comparison is case-sensitive.
                    if (TextUtils.equals(balanceDetails.getPopStatus(), "TRUE")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // This is a local dialog, so the dialog field used by the e-bill flow is
                        // not replaced.
                        final Dialog dialog = builder.setView(new View(getActivity())).create();
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(lp);
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View promptView = layoutInflater.inflate(R.layout.stayonlinepopup, null, true);
                        dialog.setContentView(promptView);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);

                        WebView imageView = (WebView) dialog.findViewById(R.id.img_stay_online);
                        Button oKButton = (Button) dialog.findViewById(R.id.btn_stay_online);
                        TextView stayOnlineText = (TextView) dialog.findViewById(R.id.txt_stay_online);
                        TextView stayOnlineHeader = (TextView) dialog.findViewById(R.id.txt_stay_online_header);

                        // The button, text and title keep their layout state unless the server
                        // sends a non-empty value; each non-empty value makes its view visible and
                        // fills it.
                        if (!TextUtils.isEmpty(balanceDetails.getPopButton())) {
                            oKButton.setVisibility(View.VISIBLE);
                            oKButton.setText(balanceDetails.getPopButton());
                        }

                        if (!TextUtils.isEmpty(balanceDetails.getPopText())) {
                            stayOnlineText.setVisibility(View.VISIBLE);
                            stayOnlineText.setTypeface(boldTypeface);
                            stayOnlineText.setText(balanceDetails.getPopText());
                        }
                        if (!TextUtils.isEmpty(balanceDetails.getPopTitle())) {
                            stayOnlineHeader.setVisibility(View.VISIBLE);
                            stayOnlineHeader.setTypeface(boldTypeface);
                            stayOnlineHeader.setText(balanceDetails.getPopTitle());
                        }

                        // The WebView is shown when POP_ACTION_URL is non-empty, but what it loads
                        // is the POP_IMAGE text as HTML.
                        if (!TextUtils.isEmpty(balanceDetails.getPopActionUrl())) {
                            imageView.setVisibility(View.VISIBLE);
                            // Scale 0 leaves the initial zoom to the WebView; with overview mode
                            // and a wide viewport, the content is fitted to the view's width.
                            imageView.setInitialScale(0);
                            imageView.getSettings().setLoadsImagesAutomatically(true);
                            imageView.setVerticalScrollBarEnabled(false);
                            imageView.clearCache(true);
                            imageView.getSettings().setLoadWithOverviewMode(true);
                            imageView.getSettings().setUseWideViewPort(true);
                            WebSettings webSettings = imageView.getSettings();
                            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                            webSettings.setJavaScriptEnabled(true);
                            // With a null base URL the HTML loads as about:blank, with JavaScript
                            // enabled by the settings above.
                            imageView.loadDataWithBaseURL(null, balanceDetails.getPopImage(), "text/html", "utf-8", null);
                        }

                        // The close button only dismisses the popup; any exception is recorded
                        // through registerCrash.
                        ImageView closeButton = (ImageView) dialog.findViewById(R.id.btn_close);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    timingUtil.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });
                        // Dismisses the popup first and logs the promotional click, then follows
                        // POP_ACTION and POP_ACTION_URL as described below.
                        oKButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                new GTMEvents(dataLayer,
                                        userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                                        screenName, getActivity()).promotionalCheckNowClick();
                                // With the action "INT", the URL field is parsed as a notification
                                // and handled inside the app. Any other action treats it as a URI
                                // for ACTION_VIEW; one that no app can open is reported.
                                if (balanceDetails.getPopAction().trim().equalsIgnoreCase("INT")) {
                                    ChangeBanner changeBanner = new ChangeBanner(getActivity());
                                    // ChangeBanner parses POP_ACTION_URL into a NotificationList,
                                    // and NotificationAction acts on it using the task's context.
                                    NotificationList notificationList = changeBanner.convertJsonToObject(balanceDetails.getPopActionUrl());
                                    NotificationAction notificationAction = new NotificationAction(notificationList, context);
                                    notificationAction.setAction();
                                } else {
                                    Intent intent_action_url_internal_external = new Intent(Intent.ACTION_VIEW, Uri.parse(balanceDetails.getPopActionUrl()));
                                    try {
                                        startActivity(intent_action_url_internal_external);
                                    } catch (ActivityNotFoundException e) {
                                        timingUtil.registerCrash(getActivity(), e.toString(), true);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            } else if (s.trim().equalsIgnoreCase("FAILURE2")) {
                // The FAILURE2 dialog cannot be cancelled and its close image is hidden, so OK is
                // the only way out, and OK starts the removal of the number.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final Dialog dialog = builder.setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promptView = layoutInflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(promptView);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                ImageView close = (ImageView) dialog.findViewById(R.id.dialog_close);
                close.setVisibility(View.INVISIBLE);
                System.out.println("<><>! Server message " + respMessage);
                Button button = (Button) dialog.findViewById(R.id.button_pop_ok);
                TextView textView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // statusMessage is rendered as HTML.
                textView.setText(Html.fromHtml(respMessage));
                button.setText("OK");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new timestamp for this request, paired with the primary number from
                        // fun_select_MDN.
                        String dateAndTime = AdminHelper.getDateAndTime(new Date());
                        String str_mdn = dbHelper.fun_select_MDN();
                        String deleteAssociatedNumber = null;
                        try {
                            // PrimaryMDN is the stored number joined to the timestamp and encoded.
                            // OtherMDN is mdns, the number being removed, sent as it is.
                            deleteAssociatedNumber = getResources().getString(R.string.deleteAssociatedNumber) + "?PrimaryMDN="
                                    + URLEncoder.encode(str_mdn + "|" + dateAndTime, "UTF-8") + "&OtherMDN=" + mdns + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName
                                    + "&token=" + RequestCreator.deleteAssociatedNumber(str_mdn, mdns, imei, osName, osVersionName,
                                    Uri.parse(getResources().getString(R.string.deleteAssociatedNumber)).getLastPathSegment(), dateAndTime);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Runs the removal, then closes the dialog while the request's own
                        // progress dialog is showing.
                        new GetDeleteAssociatedNumber(getActivity()).execute(deleteAssociatedNumber);
                        dialog.cancel();
                    }
                });

            }
        }
    }

    /**
     * Sends the removal request and returns the raw response body. onPostExecute treats "Success"
     * as removed, "Failure" or null as a service error, and shows any other body as a message.
     */
    private class GetDeleteAssociatedNumber extends AsyncTask<String, Void, String> {
        Context context;
        private ProgressDialog pDialog;

        public GetDeleteAssociatedNumber(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
            // Kept if the call throws, so a failed call ends with the apidown message.
            String jsonStr = "Failure";
            try {
                jsonStr = webServiceHandler.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
            }
            // Non-null bodies are returned unchanged; no JSON parsing is done here.
            if (jsonStr != null) {
                return jsonStr;

            } else {
                jsonStr = null;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {

                // Deletes mdns from the local other-numbers table, so the home screen no longer
                // lists it.
                dbHelper.fun_delete_othermdns(mdns);

                Toast.makeText(getActivity(), "This number is successfully removed.", Toast.LENGTH_LONG).show();

                Intent homeIntent = new Intent(getActivity(), HomeScreenActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeScreenActivity forward and
                // finishes the activities above it; the "fragment_name" extra asks for the home
                // fragment.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.putExtra("fragment_name", "home");
                // Re-reads the preferences through the task's context before clearing the last
                // selected number.
                userTypePrefs = context.getSharedPreferences("userType", 0);
                userTypeEditor = userTypePrefs.edit();
                // The last selected number is cleared, because the removed number no longer exists
                // locally; the home screen then opens on the primary number with its own type.
                userTypeEditor.putString(getResources().getString(R.string.last_selected_number), "").commit();
                startActivity(homeIntent);


            } else {
                // Any other body, such as a server message, is shown as the toast text.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
