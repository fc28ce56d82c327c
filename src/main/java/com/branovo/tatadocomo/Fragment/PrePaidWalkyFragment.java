/*
 * Runs the prepaid home screen for one selected number. When the view is created it binds views,
 * sets fonts, reads device values and attaches click handlers. It then starts a background
 * dashboard request whose JSON fills the balance, validity, pack and service-request views and may
 * show a promotional popup. The fragment arguments ("mdn", "mdns", "othermdns", "othermdns_type")
 * carry the number and are passed on to the fragments that the buttons swap into the content
 * frame. A successful dashboard load saves the main balance in the "userType" preferences, and the
 * e-bill flow reads it back to choose between an e-mail form and a recharge prompt. Three
 * AsyncTask subclasses make the network calls, and each one shows a non-cancelable progress dialog
 * from onPreExecute until its result handler runs on the main thread.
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
import android.support.v4.app.FragmentManager;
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
 * The ButterKnife-bound fields below must be bound before init runs, and the plain fields are
 * shared between the click handlers, the e-bill dialogs and the three background tasks.
 */
public class PrePaidWalkyFragment extends Fragment {
    @BindView(R.id.txt_usage_summary_date)
    TextView txtUsageSummaryDate;
    @BindView(R.id.txt_balance)
    TextView txtBalance;
    @BindView(R.id.txt_validity_balance)
    TextView txtValidityBalance;
    /**
     * Inflated once in onCreateView and returned from it; init finds the views that are not
     * annotated, such as the history buttons and the main container, in this view.
     */
    View rootView;
    @BindView(R.id.scrollMain)
    ScrollView scrollMain;
    @BindView(R.id.linMyPack)
    LinearLayout linMyPack;
    @BindView(R.id.linMyPackList)
    LinearLayout linMyPackList;
    @BindView(R.id.txt_mypack_rupee)
    TextView txtMypackRupee;
    @BindView(R.id.txt_mypack_type)
    TextView txtMypackType;
    @BindView(R.id.txt_service_request)
    TextView txtServiceRequest;
    @BindView(R.id.txt_service_request_count)
    TextView txtServiceRequestCount;
    @BindView(R.id.linServiceRequest)
    LinearLayout linServiceRequest;
    @BindView(R.id.btn_recharge_now)
    Button btnRechargeNow;
    @BindView(R.id.linViewPackDetails)
    LinearLayout linViewPackDetails;

    @BindView(R.id.imgMyServices)
    ImageView imgMyServices;
    @BindView(R.id.linMyServices)
    LinearLayout linMyServices;
    @BindView(R.id.linMyServicesList)
    LinearLayout linMyServicesList;

    @BindView(R.id.imgMyPack)
    ImageView imgMyPack;

    @BindView(R.id.btn_req_ebill)
    Button btnReqEbill;

    @BindView(R.id.linViewAllPlans)
    LinearLayout linViewAllPlans;
    DBRecharge rechargeDb;
    /**
     * Local database helper used to read the selected number's BU, service and product types, the
     * stored e-mail and display name and the primary number, and to delete an associated number
     * after the server confirms.
     */
    MyDBHelper dbHelper;
    /**
     * This fragment's own argument Bundle, assigned in onCreateView after the listeners are
     * attached; handlers read it only when tapped, and the same object, not a copy, is handed to
     * the next fragment through setArguments.
     */
    Bundle arguments;
    @BindView(R.id.image_stay_online)
    ImageView imageStayOnline;
    @BindView(R.id.txt_myservices)
    TextView txtMyservices;
    @BindView(R.id.image_banners)
    WebView webView;

    private TextView txt_dailog_name;
    Button rechargeHistoryButton, callHistoryButton, bestOffersButton;
    LinearLayout mainLinear;
    TextView usageSummaryText, mypackText, dataText;
    Typeface boldFont, regularFont;
    /**
     * Shared by openEBill and GetBillRequest; each new dialog replaces this reference, so
     * listeners that call dialog.cancel() act on whichever dialog was assigned last.
     */
    Dialog dialog;
    EditText emailEdit;
    /**
     * osName is the "Android|" prefix plus the app_version string, and OS is its Uri-encoded form;
     * the request URLs carry OS while RequestCreator receives the plain osName.
     */
    private String OS, imei, osVersionName, osName;
    ImageView dialogCloseImage;
    Button submitButton;
    FontClass fontClass = new FontClass();
    /**
     * Starts as an empty MDNBalanceDetails and is replaced by the task's parsed object only on a
     * successful dashboard load; analytics events and the best offers button read it, so before
     * that load they get whatever an empty object returns.
     */
    MDNBalanceDetails balanceDetails = new MDNBalanceDetails();
    DataLayer dataLayer;
    private String screenName;
    /**
     * Recomputed on each analytics click from the arguments and the local database, then sent in
     * data layer events; nothing else reads these values.
     */
    String selectedName, connectionType, mobileHash, encodedEmail, cardType;
    /**
     * userTypePrefs holds the last selected number under the key named by
     * R.string.last_selected_number, the "balance" text written on dashboard success and the
     * "barred" flag.
     */
    SharedPreferences namePrefs, userTypePrefs;
    SharedPreferences.Editor userTypeEditor, nameEditor;
    /**
     * startTime is taken at view creation and elapsedTime is computed from it when the dashboard
     * result arrives, giving the screen load time pushed to the data layer.
     */
    long startTime, elapsedTime;
    Util util;
    /**
     * Checked only by the Recharge button of the insufficient-balance prompt in openEBill, before
     * it navigates.
     */
    private ConnectionDetector connectionDetector;
    /**
     * Both come from the fragment arguments: mdn is the first part of the dashboard request's MDN
     * parameter, while mdns names the shown number in database lookups and in the banner, service
     * request, bill and delete requests.
     */
    private String mdn, mdns;

    /**
     * Creates the helpers, opens the "userType" and "name" preferences, finds the views that are
     * not annotated, applies fonts and gathers device and OS values for later request URLs. It
     * needs ButterKnife to have bound the annotated views first, because it sets typefaces on
     * several of them. Any exception, for example from reading the device id, skips the remaining
     * steps and is passed to registerCrash.
     */
    private void init(View rootView) {

        try {
            screenName = getClass().getSimpleName();
            // Pushes an openScreen event with this class's simple name to the Tag Manager data
            // layer; every later event in this fragment reuses this same dataLayer instance.
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : " + getClass().getSimpleName());
            connectionDetector = new ConnectionDetector(getActivity());
            rechargeDb = new DBRecharge(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            userTypePrefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            userTypeEditor = userTypePrefs.edit();
            namePrefs = getActivity().getSharedPreferences("name", Context.MODE_PRIVATE);
            nameEditor = namePrefs.edit();

            usageSummaryText = (TextView) rootView.findViewById(R.id.txt_usage_summary);
            mypackText = (TextView) rootView.findViewById(R.id.txt_mypack);
            dataText = (TextView) rootView.findViewById(R.id.txt_data);
            rechargeHistoryButton = (Button) rootView.findViewById(R.id.btn_recharge_history);
            callHistoryButton = (Button) rootView.findViewById(R.id.btn_call_history);
            bestOffersButton = (Button) rootView.findViewById(R.id.btn_my_best_offers);
            mainLinear = (LinearLayout) rootView.findViewById(R.id.mainlinear);

            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // The regular font is applied across the main container first and the headings are set
            // to bold afterwards, so the later calls decide the final typeface of those views.
            fontClass.setFont(mainLinear, regularFont);
            mypackText.setTypeface(boldFont);
            dataText.setTypeface(boldFont);
            txtMypackRupee.setTypeface(boldFont);
            txtMypackType.setTypeface(boldFont);
            usageSummaryText.setTypeface(boldFont);
            txtMyservices.setTypeface(boldFont);

            OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);
            // The device id fills the IMEI parameter of every request built here. It is read last,
            // so if this call throws, the helpers and fonts are already set up and only imei stays
            // unset.
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Attaches every click listener. It runs before arguments and mdns are assigned, which works
     * because handlers read them, and balanceDetails, only when tapped.
     */
    private void onClick() {

        // Toggles the services list between visible and gone and swaps the arrow icon to match.
        linMyServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linMyServicesList.getVisibility() == View.VISIBLE) {
                    linMyServicesList.setVisibility(View.GONE);
                    imgMyServices.setImageResource(R.drawable.popup_arrows);
                } else {
                    linMyServicesList.setVisibility(View.VISIBLE);
                    imgMyServices.setImageResource(R.drawable.popup_arrows_up);
                    // Posted to the scroll view so the focus request runs after the newly visible
                    // list has been laid out, letting its parent scroll the list into view.
                    scrollMain.post(new Runnable() {
                        @Override
                        public void run() {
                            linMyServicesList.getParent().requestChildFocus(linMyServicesList, linMyServicesList);
                        }
                    });
                }
            }
        });


        // Same toggle and scroll-into-view behaviour as the services list, applied to the pack
        // list and its arrow.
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

        // Logs a view-plan-details event keyed by the last selected number from preferences, then
        // replaces the content frame with ViewPackDetailsFragment and adds the change to the back
        // stack so Back returns to this screen.
        linViewPackDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).viewPlanDetails();
                    // The next fragment receives this same Bundle object, with othermdns and
                    // othermdns_type as read from it here.
                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                    Fragment frag = new ViewPackDetailsFragment();
                    frag.setArguments(arguments);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Logs a view-all-packs event and opens Recharge_Now_Fragment with this fragment's
        // arguments on the back stack.
        linViewAllPlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).viewAllPacks();
                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                    Fragment frag = new Recharge_Now_Fragment();
                    frag.setArguments(arguments);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Opens CallHistoryFragment with the shared arguments; this button pushes no analytics
        // event.
        callHistoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                    Fragment frag = new CallHistoryFragment();
                    frag.setArguments(arguments);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Opens RechargeHistoryFragment the same way, also without an analytics event.
        rechargeHistoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                    Fragment frag = new RechargeHistoryFragment();
                    frag.setArguments(arguments);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Builds a new Bundle from balanceDetails for Prepaid_recharge_plan_Fragment instead of
        // forwarding the arguments; both databalance and talktimebalance take the main balance.
        bestOffersButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Fragment frag = new Prepaid_recharge_plan_Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("validity", balanceDetails.getMainValidity());
                    bundle.putString("databalance", balanceDetails.getMainBalance());
                    bundle.putString("talktimebalance", balanceDetails.getMainBalance());
                    frag.setArguments(bundle);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Logs a service-request click and passes only mdns to ServiceRequestFragment in a new
        // Bundle.
        linServiceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).myServiceRequestClick();
                    Fragment frag = new ServiceRequestFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("mdns", mdns);
                    frag.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {


                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Logs the recharge-now event with the number's service type, pushes a data layer event
        // built from the stored number, e-mail and connection type, then opens
        // Recharge_Now_Fragment. All steps share one try block, so a failure while building the
        // event data also skips the navigation.
        btnRechargeNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {

                    //Facebook event//
                    String BUType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);
                    FacebookEvents facebookEvent = new FacebookEvents(getActivity());
                    facebookEvent.logRechargeNowEvent(BUType);

                    System.out.println("othermdns println" + arguments.getString("othermdns"));
                    System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                    System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                    arguments.getString("othermdns").toString().trim().getBytes();
                    // The number is passed through AdminHelper.sha256 and the stored e-mail is
                    // Base64-encoded before either goes into the event; Base64.DEFAULT also adds a
                    // line break to the encoded text.
                    mobileHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());
                    byte[] datatest = dbHelper.fun_getEmail().getBytes();
                    encodedEmail = Base64.encodeToString(datatest, Base64.DEFAULT);
                    // othermdns_type is split on runs of whitespace into card type and connection
                    // type, so "Card Mobile" gives cardType "Card" and connectionType "Mobile". A
                    // one-word value has no second element, the index throws, and the catch logs
                    // it.
                    String[] cardName = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                    cardType = cardName[0].toString().trim();
                    connectionType = cardName[1].toString().trim();
                    // The display name is looked up with the fixed first argument "A" and the
                    // trimmed number.
                    selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                    System.out.println("selected_name" + selectedName);
                    // Only a Mobile connection sends the hashed number as mobilenumber; Photon and
                    // any other type send "NA", and the other fields are the same in all three
                    // branches.
                    if (connectionType.equalsIgnoreCase("Mobile")) {
                        dataLayer.pushEvent("recharge_nowclick_prepaidgsm_home_1", DataLayer.mapOf(
                                "validity", balanceDetails.getMainValidity(),
                                "databalance", balanceDetails.getMainBalance(),
                                "talktimebalance", balanceDetails.getMainBalance(),
                                "planselecteddetails", "", "name", selectedName, "typeofconnection", connectionType,
                                "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber",
                                mobileHash, "accountnumber", ""));
                    } else if (connectionType.equalsIgnoreCase("Photon")) {
                        dataLayer.pushEvent("recharge_nowclick_prepaidgsm_home_1", DataLayer
                                .mapOf("validity", balanceDetails.getMainValidity(), "databalance", balanceDetails.getMainBalance(),
                                        "talktimebalance", balanceDetails.getMainBalance(), "planselecteddetails", "", "name",
                                        selectedName, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType,
                                        "emailid", encodedEmail, "address", "", "mobilenumber", "NA", "accountnumber", ""));
                    } else {
                        dataLayer.pushEvent("recharge_nowclick_prepaidgsm_home_1", DataLayer
                                .mapOf("validity", balanceDetails.getMainValidity(), "databalance", balanceDetails.getMainBalance(),
                                        "talktimebalance", balanceDetails.getMainBalance(), "planselecteddetails", "", "name",
                                        selectedName, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType,
                                        "emailid", encodedEmail, "address", "", "mobilenumber", "NA", "accountnumber", ""));
                    }

                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                    Fragment frag = new Recharge_Now_Fragment();
                    frag.setArguments(arguments);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // openEBill runs first, so its dialog still appears even if building the analytics data
        // below throws afterwards.
        btnReqEbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    openEBill();

                    System.out.println("othermdns println" + arguments.getString("othermdns"));
                    System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                    System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                    arguments.getString("othermdns").toString().trim().getBytes();
                    mobileHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());
                    byte[] datatest = dbHelper.fun_getEmail().getBytes();
                    encodedEmail = Base64.encodeToString(datatest, Base64.DEFAULT);
                    String[] cardName = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                    cardType = cardName[0].toString().trim();
                    connectionType = cardName[1].toString().trim();
                    selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                    System.out.println("selected_name" + selectedName);
                    // Pushed on every tap of the button, before the user has done anything in the
                    // dialog opened above.
                    dataLayer.pushEvent("request_ebill click_prepaidgsm_home_5", DataLayer.mapOf("validity", balanceDetails.getMainValidity(),
                            "databalance", balanceDetails.getMainBalance(), "talktimebalance", balanceDetails.getMainBalance(),
                            "planselecteddetails", "", "name", selectedName, "typeofconnection", connectionType, "screenname", screenName,
                            "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mobileHash, "accountnumber",
                            ""));

                } catch (Exception e) {


                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }

    /**
     * Inflates the layout, starts the load timer, binds views, runs init and onClick, then reads
     * the number arguments and launches the dashboard request and the banner load. getArguments()
     * must not be null; if it is, the catch logs the exception and no request is sent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_prepaid_walky, container, false);
            util = new Util();
            startTime = util.tvc_startTimingHit();
            // Binding happens before init because init sets typefaces on bound views such as
            // txtMypackRupee and txtMyservices.
            ButterKnife.bind(this, rootView);
            init(rootView);
            onClick();

            arguments = getArguments();
            mdn = arguments.getString("mdn");
            mdns = arguments.getString("mdns");
            // One timestamp serves both the MDN parameter, where it is joined to the number with
            // "|" and URL-encoded together, and the token, which also receives the final path
            // segment of the dashboard endpoint.
            String dateTime = AdminHelper.getDateAndTime(new Date());
            String dashboardUrl = getResources().getString(R.string.dashboard) + "?MDN=" + URLEncoder.encode(mdn + "|" + dateTime, "UTF-8") + "&MDNS=" + mdns + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.dashboard(mdn, mdns, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.dashboard)).getLastPathSegment(), dateTime);

            DashboardAsync dashboardAsync = new DashboardAsync(getActivity());
            // Runs off the main thread; the views are filled in later by showDashboardResult.
            dashboardAsync.execute(dashboardUrl);
            // banner
            String BUType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
            String ServiceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);
            String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdns);
            String bannerURL = getResources().getString(R.string.getBanner7) + "?BU=" + Uri.encode(BUType + "|" + dateTime, "utf-8") + "&ServiceType=" + ServiceType + "&SCREEN=" + Uri.encode
                    (getResources().getString(R.string.screen_landing), "utf-8") + "&ProductType=" + productType + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&MDN=" + mdns + "&token=" + RequestCreator.getBanner7(BUType, ServiceType, getResources().getString(R.string.screen_landing), productType, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getBanner7)).getLastPathSegment(), dateTime);
            // ChangeBanner fills the banner WebView using the trimmed number and the landing
            // screen name.
            new ChangeBanner().callBanner(getActivity(), mdns.toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_landing));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Fetches the dashboard JSON for the number in the background and, back on the main thread,
     * fills the summary views, saves the balance and may show a promotional or error popup. It
     * uses the raw AsyncTask type, so params and result are plain Objects; the result is always
     * one of the status strings returned by callDashboard.
     */
    private class DashboardAsync extends AsyncTask {
        private Context context;
        private ProgressDialog pDialog;
        /**
         * Filled by callDashboard and copied to the fragment's balanceDetails only on success.
         */
        MDNBalanceDetails balance = new MDNBalanceDetails();
        /**
         * Holds the server's statusMessage in the failure cases so that showDashboardResult can
         * display it.
         */
        private String respMessage = "";


        public DashboardAsync(Context context) {
            this.context = context;
        }


        /**
         * Maps the response to a status word: "Success" after parsing mdnDataList, "FAILURE2" or
         * "Failure" with statusMessage kept, and "Failed" for any other status, a blank body or
         * any exception.
         */
        protected String callDashboard(String... strings) {
            WebServiceHandler webServiceHandler = new WebServiceHandler(context);
            String result = "Failed";


            String url = strings[0].toString();
            System.out.println("<><> DashboardAsync URL " + url);
            try {
                String jsonStr = webServiceHandler.makeServiceCall(url, WebServiceHandler.GET);
                System.out.println("<><> DashboardAsync jsonStr  " + jsonStr.toString());
                // A blank body skips parsing; a null body has already thrown on the line above,
                // and the catch turns that into "Failed".
                if (!jsonStr.trim().equalsIgnoreCase("")) {
                    JSONObject jsonRootObject = new JSONObject(jsonStr);
                    if (jsonRootObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        JSONArray jsonArray = jsonRootObject.getJSONArray("mdnDataList");
                        // Every entry writes into the same balance object, so with several entries
                        // only the last one's values remain, and an empty list still counts as
                        // success with nothing set. getString throws on any missing key, which
                        // makes the whole call "Failed".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            balance.setMainBalance(jsonObject.getString("Main Balance"));
                            balance.setBU(jsonObject.getString("BU"));
                            balance.setServiceType(jsonObject.getString("ServiceType"));
                            balance.setMDN(jsonObject.getString("MDN"));
                            balance.setMainValidity(jsonObject.getString("Main Validity"));
                            balance.setProductType(jsonObject.getString("ProductType"));
                            balance.setMyPack(jsonObject.getString("My Pack"));
                            balance.setServiceRequest(jsonObject.getString("Service Request"));
                            balance.setPopText(jsonObject.getString("POP_TEXT"));
                            balance.setPopStatus(jsonObject.getString("POP_STATUS"));
                            balance.setPopAction(jsonObject.getString("POP_ACTION"));
                            balance.setPopImage(jsonObject.getString("POP_IMAGE"));
                            balance.setPopButton(jsonObject.getString("POP_BUTTON"));
                            balance.setPopActionUrl(jsonObject.getString("POP_ACTION_URL"));
                            balance.setUsageDate(jsonObject.getString("Usage Date"));
                            balance.setPopTitle(jsonObject.getString("POP_TITLE"));
                        }
                        result = "Success";
                    } else if (jsonRootObject.getString("status").equalsIgnoreCase("FAILURE2")) {
                        respMessage = jsonRootObject.getString("statusMessage");
                        result = "FAILURE2";
                    } else if (jsonRootObject.getString("status").equalsIgnoreCase("FAILURE")) {
                        respMessage = jsonRootObject.getString("statusMessage");
                        result = "Failure";
                    } else {
                        respMessage = jsonRootObject.getString("statusMessage");
                        result = "Failed";
                    }
                } else {
                    result = "Failed";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "Failed";
            }


            return result;
        }

        /**
         * Runs on the main thread: closes the progress dialog, reports the load time, then
         * branches on the status word, compared case-insensitively.
         */
        protected void showDashboardResult(String result) {
            pDialog.dismiss();
            elapsedTime = util.tvc_calcInterval(startTime);
            System.out.println("<><> startTiming" + startTime + "<><> timeInterval" + elapsedTime);
            // The timing label is fixed to "Home Screen Activity" whatever this fragment's class
            // name is.
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Home Screen Activity", "timingLabel", "NA", "timingValue", elapsedTime));

            if (result == null) {

                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {

                Toast.makeText(context, respMessage, Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("FAILED")) {

                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("SUCCESS")) {

                // From here the fragment-wide balanceDetails refers to the freshly parsed object,
                // which analytics events and the best offers button read.
                balanceDetails = balance;
                try {
                    // A successful load clears the "barred" flag in the userType preferences.
                    userTypeEditor.putBoolean("barred", false);
                    userTypeEditor.commit();
                    txtBalance.setText(balance.getMainBalance());
                    // Saved as text so that openEBill can later parse it and compare it with 25.
                    userTypeEditor.putString("balance", balance.getMainBalance()).commit();
                    txtValidityBalance.setText(getResources().getString(R.string.validity) + balance.getMainValidity());
                    txtMypackRupee.setText(balance.getMyPack());
                    txtMypackType.setText(" " + balance.getProductType());
                    // The count is wrapped in brackets after a space, so a value of 3 shows as "
                    // (3)".
                    txtServiceRequestCount.setText(" (" + balance.getServiceRequest() + ")");
                    SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy");
                    Date str = new Date();
                    txtUsageSummaryDate.setText("as on " + balance.getUsageDate());

                    // The popup appears only when POP_STATUS equals "TRUE" exactly;
                    // TextUtils.equals is case-sensitive, so "true" does not show it.
                    if (TextUtils.equals(balance.getPopStatus(), "TRUE")) {

                        // The builder's empty placeholder View is replaced by setContentView
                        // below; the layout params are applied after show() so the window exists
                        // and the dialog spans the full width.
                        final Dialog stayOnlineDialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(stayOnlineDialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        stayOnlineDialog.show();
                        stayOnlineDialog.getWindow().setAttributes(lp);

                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View stayOnlineView = layoutInflater.inflate(R.layout.stayonlinepopup, null, true);
                        stayOnlineDialog.setContentView(stayOnlineView);
                        stayOnlineDialog.setCanceledOnTouchOutside(true);
                        stayOnlineDialog.setCancelable(true);

                        WebView stayOnlineImage = (WebView) stayOnlineDialog.findViewById(R.id.img_stay_online);
                        Button checkNow = (Button) stayOnlineDialog.findViewById(R.id.btn_stay_online);
                        TextView stayText = (TextView) stayOnlineDialog.findViewById(R.id.txt_stay_online);
                        TextView headerText = (TextView) stayOnlineDialog.findViewById(R.id.txt_stay_online_header);

                        // Each popup part becomes visible only when its text is non-empty, so the
                        // response controls the button, body and title separately.
                        if (!TextUtils.isEmpty(balance.getPopButton())) {
                            checkNow.setVisibility(View.VISIBLE);
                            checkNow.setText(balance.getPopButton());
                        }
                        if (!TextUtils.isEmpty(balance.getPopText())) {
                            stayText.setVisibility(View.VISIBLE);
                            stayText.setTypeface(boldFont);
                            stayText.setText(balance.getPopText());
                        }
                        if (!TextUtils.isEmpty(balance.getPopTitle())) {
                            headerText.setVisibility(View.VISIBLE);
                            headerText.setTypeface(boldFont);
                            headerText.setText(balance.getPopTitle());
                        }
                        // The WebView is shown when POP_ACTION_URL is non-empty, and its content
                        // is the POP_IMAGE value loaded as HTML with no base URL, with JavaScript
                        // enabled for that content.
                        if (!TextUtils.isEmpty(balance.getPopActionUrl())) {
                            stayOnlineImage.setVisibility(View.VISIBLE);
                            stayOnlineImage.setInitialScale(0);
                            stayOnlineImage.getSettings().setLoadsImagesAutomatically(true);
                            stayOnlineImage.setVerticalScrollBarEnabled(false);
                            stayOnlineImage.clearCache(true);
                            stayOnlineImage.getSettings().setLoadWithOverviewMode(true);
                            stayOnlineImage.getSettings().setUseWideViewPort(true);
                            WebSettings ws = ((WebView) stayOnlineImage).getSettings();
                            ws.setJavaScriptCanOpenWindowsAutomatically(true);
                            ws.setJavaScriptEnabled(true);
                            stayOnlineImage.loadDataWithBaseURL(null, balance.getPopImage(), "text/html", "utf-8", null);

                        }

                        ImageView closeDialog = (ImageView) stayOnlineDialog.findViewById(R.id.btn_close);
                        closeDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    stayOnlineDialog.cancel();
                                } catch (Exception e) {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });


                        // Closes the popup and logs the click. When POP_ACTION is "INT" (trimmed,
                        // any case), POP_ACTION_URL is parsed into a notification object and acted
                        // on in the app; otherwise POP_ACTION_URL is opened with an ACTION_VIEW
                        // intent, and a missing handler app is logged.
                        checkNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                stayOnlineDialog.cancel();
                                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).promotionalCheckNowClick();
                                if (balance.getPopAction().trim().equalsIgnoreCase("INT")) {
                                    ChangeBanner changeBanner = new ChangeBanner(getActivity());
                                    NotificationList notificationList = changeBanner.convertJsonToObject(balance.getPopActionUrl());
                                    NotificationAction notificationAction = new NotificationAction(notificationList, context);
                                    notificationAction.setAction();
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(balance.getPopActionUrl()));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        util.registerCrash(getActivity(), e.toString(), true);
                                    }
                                }


                            }
                        });
                    }


                } catch (Exception ne) {
                    util.registerCrash(getActivity(), ne.toString(), true);
                }
            } else if (result.trim().equalsIgnoreCase("FAILURE2")) {
                final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = layoutInflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                ImageView dialogCloseImage = (ImageView) dialog.findViewById(R.id.dialog_close);
                dialogCloseImage.setVisibility(View.INVISIBLE);
                Button okay = (Button) dialog.findViewById(R.id.button_pop_ok);
                TextView tvContent = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // The status message is rendered as HTML.
                tvContent.setText(Html.fromHtml(respMessage));
                okay.setText("OK");
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK sends a request that removes this number from the primary number's
                        // associated list, pairing the primary number from the local database with
                        // this fragment's mdns and a fresh timestamp.
                        String dateTime = AdminHelper.getDateAndTime(new Date());
                        String primaryMDN = dbHelper.fun_select_MDN();
                        String deleteNumberUrl = null;
                        try {
                            deleteNumberUrl = getResources().getString(R.string.deleteAssociatedNumber) + "?PrimaryMDN=" + URLEncoder.encode(primaryMDN + "|" + dateTime, "UTF-8") + "&OtherMDN=" + mdns + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.deleteAssociatedNumber(primaryMDN, mdns, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.deleteAssociatedNumber)).getLastPathSegment(), dateTime);
                        } catch (UnsupportedEncodingException ne) {
                            ne.printStackTrace();
                        }
                        GetDeleteAssociatedNumber getDeleteAssociatedNumber = new GetDeleteAssociatedNumber(getActivity());
                        getDeleteAssociatedNumber.execute(deleteNumberUrl);
                        dialog.cancel();
                    }
                });
            }
        }

        /**
         * Passes the URL's string form to callDashboard; onCreateView supplies exactly one URL to
         * execute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return callDashboard(params[0].toString());
        }

        @Override
        protected void onPostExecute(Object o) {
            showDashboardResult((String) o);
        }

        /**
         * The non-cancelable progress dialog is created here, before the background work, and
         * dismissed first thing in showDashboardResult.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    /**
     * Chooses between the e-bill request form and a recharge prompt, using the balance saved by
     * the last successful dashboard load. The saved text is parsed as a float and truncated to
     * int, so "24.99" gives 24 and shows the prompt, while "25.5" gives 25 and shows the form;
     * with nothing saved, the default "0" leads to the prompt. Text that is not a number throws,
     * the catch logs it and no dialog appears.
     */
    private void openEBill() {
        ImageView dialogCloseimage;
        try {

            if ((int) (Float.parseFloat(userTypePrefs.getString("balance", "0"))) >= 25) {

                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();

                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promptView = layoutInflater.inflate(R.layout.dailog_request_ebill, null, true);
                dialog.setContentView(promptView);
                dialog.setCanceledOnTouchOutside(true);

                txt_dailog_name = (TextView) dialog.findViewById(R.id.txt_dailog_name);
                // Pre-filled with the e-mail from the local database; the user may edit it before
                // submitting.
                emailEdit = (EditText) dialog.findViewById(R.id.edt_email_id);
                // let the dialog take focus and show the soft keyboard
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                String email = dbHelper.fun_getEmail();
                emailEdit.setText(email);
                txt_dailog_name.setTypeface(boldFont);

                dialogCloseImage = (ImageView) dialog.findViewById(R.id.dialog_close);
                // Closing the form cancels the dialog first, then pushes a cancel event built the
                // same way as the button's event.
                dialogCloseImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            dialog.cancel();

                            System.out.println("othermdns println" + arguments.getString("othermdns"));
                            System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                            System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                            arguments.getString("othermdns").toString().trim().getBytes();
                            mobileHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());
                            byte[] datatest = dbHelper.fun_getEmail().getBytes();
                            encodedEmail = Base64.encodeToString(datatest, Base64.DEFAULT);
                            String[] cardName = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                            cardType = cardName[0].toString().trim();
                            connectionType = cardName[1].toString().trim();
                            selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                            System.out.println("selected_name" + selectedName);
                            dataLayer.pushEvent("request_ebill cancel click_prepaidgsm_home_11", DataLayer.mapOf("validity",
                                    balanceDetails.getMainValidity(), "databalance", balanceDetails.getMainBalance(), "talktimebalance",
                                    balanceDetails.getMainBalance(), "planselecteddetails", "", "name", selectedName, "typeofconnection",
                                    connectionType, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "",
                                    "mobilenumber", mobileHash, "accountnumber", ""));

                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });

                submitButton = (Button) dialog.findViewById(R.id.btn_submit);
                // Each tap first pushes a submit event, even when the e-mail then fails
                // validation.
                submitButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            System.out.println("othermdns println" + arguments.getString("othermdns"));
                            System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                            System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));
                            arguments.getString("othermdns").toString().trim().getBytes();
                            mobileHash = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());
                            byte[] datatest = dbHelper.fun_getEmail().getBytes();
                            encodedEmail = Base64.encodeToString(datatest, Base64.DEFAULT);
                            String[] cardName = arguments.getString("othermdns_type").toString().trim().split("\\s+");
                            cardType = cardName[0].toString().trim();
                            connectionType = cardName[1].toString().trim();
                            selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                            System.out.println("selected_name" + selectedName);
                            dataLayer.pushEvent("request_ebill submit click_prepaidgsm_home_12", DataLayer.mapOf("validity", balanceDetails.getMainValidity(),
                                    "databalance", balanceDetails.getMainBalance(), "talktimebalance", balanceDetails.getMainBalance(),
                                    "planselecteddetails", "", "name", selectedName, "typeofconnection", connectionType, "screenname", screenName,
                                    "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mobileHash, "accountnumber",
                                    ""));

                            // Blank means empty or only spaces, so "   " becomes "" once spaces
                            // are removed; tabs are not removed here and fall through to the
                            // pattern check.
                            if (emailEdit.getText().toString().equalsIgnoreCase("") || emailEdit.getText().toString().replaceAll(" ", "").length() == 0) {

                                Toast.makeText(getActivity(), "Kindly enter e-mail Id", Toast.LENGTH_LONG).show();

                            } else {
                                // Both the blank case and a pattern mismatch show the same prompt
                                // and leave the dialog open for correction.
                                if (!Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches()) {
                                    Toast.makeText(getActivity(), "Kindly enter e-mail Id", Toast.LENGTH_LONG).show();
                                } else {
                                    dialog.cancel();

                                    String email = emailEdit.getText().toString();
                                    String BUType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
                                    // The BU type gets its first letter upper-cased, so "abc"
                                    // becomes "Abc"; an empty value throws on charAt and the catch
                                    // logs it, after the dialog has already been cancelled.
                                    BUType = Character.toUpperCase(BUType.charAt(0)) + BUType.substring(1);
                                    String dateTime = AdminHelper.getDateAndTime(new Date());
                                    // The e-mail is URL-encoded in the query but passed unencoded
                                    // to RequestCreator.getBillRequest, together with the same
                                    // timestamp and the final path segment of the bill endpoint.
                                    String billRequestUrl = getResources().getString(R.string.getBillRequest) + "?MDN=" + URLEncoder
                                            .encode(mdns + "|" + dateTime, "UTF-8") + "&BU=" + BUType + "&EMAIL=" + URLEncoder.encode(email, "UTF-8") + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getBillRequest(mdns, BUType, email, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getBillRequest)).getLastPathSegment(), dateTime);
                                    GetBillRequest getBillRequest = new GetBillRequest(getActivity());
                                    getBillRequest.execute(billRequestUrl);
                                }
                            }
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            } else {


                // Below 25 a two-button prompt offers a recharge instead of the form; the close
                // icon, Cancel and Recharge all cancel the shared dialog.
                dialog = new android.app.AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = layoutInflater.inflate(R.layout.popup_txt_two_buttons1, null, true);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);
                Button okay = (Button) dialog.findViewById(R.id.button_pop_yes);
                Button cancel = (Button) dialog.findViewById(R.id.button_pop_no);
                okay.setText("Recharge");
                cancel.setText("Cancel");
                dialogCloseimage = (ImageView) dialog.findViewById(R.id.dialog_close);
                dialogCloseimage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {

                            dialog.cancel();


                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });

                TextView textView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                textView.setText(Html.fromHtml("You have Insufficient Balance in your account, Please recharge now for processing your bill request."));

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });

                // Recharge opens Recharge_Now_Fragment only when ConnectionDetector reports a
                // connection; otherwise it shows a no-network toast, and either way the dialog is
                // already closed.
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.cancel();
                            if (connectionDetector.isConnectingToInternet()) {
                                try {

                                    arguments.putString("othermdns", arguments.getString("othermdns"));
                                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                                    Fragment frag = new Recharge_Now_Fragment();
                                    frag.setArguments(arguments);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, frag);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();

                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();

                                }
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            }


        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);

        }
    }

    /**
     * Sends the request that removes an associated number and, on a "Success" reply, deletes it
     * locally and returns to the home screen. The whole response body is the result, so it must be
     * exactly "Success" or "Failure", in any case, to match those branches.
     */
    private class GetDeleteAssociatedNumber extends AsyncTask {
        Context context;
        private ProgressDialog pDialog;

        public GetDeleteAssociatedNumber(Context context) {
            this.context = context;
        }

        /**
         * Starts as "Failure" so that an exception, whose catch does nothing, reports failure; a
         * null body becomes null, which shows the API-down message.
         */
        protected String callDeleteService(String... params) {
            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
            String result = "Failure";
            try {
                String url = params[0].toString();
                String jsonStr = webServiceHandler.makeServiceCall(url, WebServiceHandler.GET);
                if (jsonStr != null) {
                    result = jsonStr;
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                    result = null;
                }
            } catch (Exception e) {

            }

            return result;

        }


        protected void showDeleteResult(String result) {
            pDialog.dismiss();
            if (result == null) {

                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {

                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {

                // The local record for mdns is removed only after the server confirms.
                dbHelper.fun_delete_othermdns(mdns);

                Toast.makeText(getActivity(), "This number is successfully removed.", Toast.LENGTH_LONG).show();

                Intent homeIntent = new Intent(getActivity(), HomeScreenActivity.class);
                // CLEAR_TOP with the "home" fragment name brings the home activity back to the top
                // of the stack on its home fragment.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.putExtra("fragment_name", "home");
                // The preferences are opened again through the task's context before the last
                // selected number is cleared, so the home screen opens on the primary number.
                userTypePrefs = context.getSharedPreferences("userType", Context.MODE_PRIVATE);
                userTypeEditor = userTypePrefs.edit();
                userTypeEditor.putString(getResources().getString(R.string.last_selected_number), "").commit();
                startActivity(homeIntent);
            } else {
                // Any other body is shown to the user as it is, in a toast.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return callDeleteService(params[0].toString());
        }

        @Override
        protected void onPostExecute(Object o) {

            showDeleteResult((String) o);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background call and closed first in showDeleteResult.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");

            pDialog.setCancelable(false);
            pDialog.show();

        }
    }

    /**
     * Submits the e-bill request and, on success, shows a confirmation with the first service
     * request number and closure date from the reply; results collects one map for each returned
     * row.
     */
    private class GetBillRequest extends AsyncTask {
        Context context;
        private ProgressDialog pDialog;
        /**
         * Holds the failure message taken from the second element of the reply.
         */
        private String str_json_msg;
        ArrayList<HashMap<String, String>> results;

        public GetBillRequest(Context context) {
            this.context = context;
            results = new ArrayList<HashMap<String, String>>();
        }

        /**
         * Wraps the raw body as {"value": body} so that a top-level JSON array can be read through
         * JSONObject. The expected array has a status object at index 0, a message at index 1 on
         * failure, and the data array at index 2 otherwise.
         */
        protected String callBillRequest(String... params) {

            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
            System.out.println("<><> Bill request " + params.toString());
            String result = "Failed";
            String jsonStr;
            try {
                String url = params[0].toString();
                jsonStr = webServiceHandler.makeServiceCall(url, WebServiceHandler.GET);
                // A null body throws here; that, like any network exception, returns "Failed" at
                // once.
                System.out.println("<><> Bill request " + jsonStr.toString());
            } catch (Exception e) {
                return result;
            }
            String str = "{ \"value\":" + jsonStr + "}";

            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject(str);

                    JSONArray Jarray = jsonObject.getJSONArray("value");

                    // Only "Failure" in element 0's Value counts as failure; any other status
                    // reads the data array, so the reply must then have at least three elements or
                    // the JSON catch returns "Failure".
                    if (Jarray.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        str_json_msg = Jarray.getJSONObject(1).getString("Value");
                        // The server message itself becomes the result, and showBillResult shows
                        // it in a toast unless it matches one of the reserved status words.
                        result = str_json_msg;

                    } else {

                        JSONArray jarray_Data = Jarray.getJSONObject(2).getJSONArray("Value");

                        // Each row yields a map with mdn, sr_number and resolution_time; get
                        // throws on a missing key, which makes the result "Failure".
                        for (int i = 0; i < jarray_Data.length(); i++) {
                            HashMap<String, String> data = new HashMap<String, String>();

                            JSONObject jobj = (JSONObject) jarray_Data.get(i);

                            String str_mdn = jobj.get("MDN").toString();
                            String str_sr_number = jobj.get("SR_NUMBER").toString();
                            String str_resolution_time = jobj.get("RESOLUTION_TIME").toString();

                            data.put("mdn", str_mdn);
                            data.put("sr_number", str_sr_number);
                            data.put("resolution_time", str_resolution_time);
                            results.add(data);
                        }

                        // "Success" is returned even with zero rows; showBillResult then throws on
                        // results.get(0), and its catch shows the API-down toast.
                        result = "Success";

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "Failure";
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;

        }


        /**
         * Closes the progress dialog and maps the result: null, "Failure" and "Failed" show the
         * API-down message, "Success" shows the confirmation popup, and anything else shows the
         * text itself.
         */
        protected void showBillResult(String result) {
            pDialog.dismiss();

            if (result == null) {

                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {

                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {

                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // Reassigns the shared dialog field, so the OK listener below closes this
                    // confirmation.
                    dialog = AlertBuilder.createDialog(getActivity());
                    dialog.show();

                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View promptView = layoutInflater.inflate(R.layout.popup_txt_button, null, true);
                    dialog.setContentView(promptView);
                    Button okay = (Button) dialog.findViewById(R.id.button_pop_ok);
                    okay.setText("OK");
                    TextView textView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                    // The confirmation states that Rs. 25 was deducted, the same amount openEBill
                    // requires as a minimum balance before it offers the form.
                    textView.setText(Html.fromHtml("Thanks for your request." + "<br>" + "<font color='#f26e21'> Rs. 25 has been deducted from your main balance." + "</font>" + "<br>" + "Service Request No:" + results.get(0).get("sr_number") + "<br>" + "Closure Date:" + results.get(0).get("resolution_time")));

                    okay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.cancel();
                        }
                    });

                } catch (Exception e) {

                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return callBillRequest(params[0].toString());
        }

        @Override
        protected void onPostExecute(Object o) {

            showBillResult((String) o);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background call and closed first in showBillResult.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");

            pDialog.setCancelable(false);
            pDialog.show();

        }
    }
}
