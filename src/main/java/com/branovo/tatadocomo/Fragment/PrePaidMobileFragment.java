/*
 * Runs the prepaid dashboard screen for one selected number. When the view is created it binds
 * views and sets up analytics and preferences, then fetches the dashboard and a banner in the
 * background. DashboardAsync fills the shared balanceDetails object and the balance, validity and
 * count views, and saves the main balance in the userType preferences. It may then show a
 * promotional popup, or for a FAILURE2 status offer to remove the number through
 * GetDeleteAssociatedNumber. Click handlers read balanceDetails and the argument bundle to push
 * Tag Manager events and swap the content frame, while openEBill uses the saved balance to choose
 * between an e-mail form that starts GetBillRequest and a prompt to recharge.
 */
package com.branovo.tatadocomo.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.branovo.tatadocomo.Activity.ExtBannerActivity;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.BannerAsyncTask;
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
import com.branovo.tatadocomo.Pojo.Banner;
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
 * Fields marked with BindView stay null until ButterKnife.bind runs in onCreateView, so init,
 * onClick and every background task callback that touches a view depend on that call having
 * happened first; the three inner AsyncTask classes are non-static and read and write this
 * fragment's fields directly.
 */
public class PrePaidMobileFragment extends Fragment{

    /**
     * Display name looked up in the local database for the othermdns argument; each analytics
     * click handler recomputes it just before pushing its event, so it holds whatever the most
     * recent handler found.
     */
    String selectedName;
    /**
     * Set in onCreateView to this class's simple name, the same value init stores in screenName;
     * only the view-pack-details handler passes this field to GTMEvents.
     */
    String className;
    @BindView(R.id.imgMyServices)
    ImageView imgMyServices;
    @BindView(R.id.imgMyPack)
    ImageView imgMyPack;
    /**
     * This fragment's own argument bundle, assigned in onCreateView after the listeners are
     * registered; listeners read it only when clicked, and several of them add keys to this same
     * object and pass it on to the next fragment, so keys added by one screen travel to later
     * ones.
     */
    Bundle arguments;
    /**
     * Tag Manager data layer obtained in init; every pushEvent and GTMEvents call in this class
     * goes through it, so a failure in init before it is set leaves later pushes throwing and
     * falling into their catch blocks.
     */
    DataLayer dataLayer;
    private String screenName;
    String cardType;
    String connectionType;
    /**
     * Recomputed by each click handler as the SHA-256 of the trimmed othermdns argument and sent
     * as the mobilenumber field of the event, except where the recharge-now handler sends "NA".
     */
    String hashedMobile;
    /**
     * Base64 of the e-mail stored in the database (fun_getEmail), not of any address typed by the
     * user; with Base64.DEFAULT the encoded text ends in a line break.
     */
    String encodedEmail;
    /**
     * Read from the "mdn" argument; used only as the MDN parameter of the dashboard request and as
     * an input to its token.
     */
    private String mdn;
    /**
     * Read from the "mdns" argument; it is the key for the local database lookups (BU, service and
     * product type), the OtherMDN of the delete request and the MDN of the bill and banner
     * requests.
     */
    private String mdns;
    View rootView;
    /**
     * The userType preferences carry the main balance saved by DashboardAsync under "balance" and
     * read by openEBill, the "barred" flag, and the last selected number read by several handlers.
     */
    SharedPreferences userTypePrefs, namePrefs;
    SharedPreferences.Editor userTypeEditor, nameEditor;
    DBRecharge rechargeDb;
    MyDBHelper dbHelper;
    /**
     * Single dialog slot shared by openEBill, the dashboard promo popup and the bill-request
     * result; listeners call cancel on whatever dialog this field holds at click time, so
     * assigning a new dialog changes which one an older listener closes.
     */
    Dialog dialog;
    /**
     * Filled in place by DashboardAsync after the dashboard response arrives; the click handlers
     * read validity and main balance from it, so a click before that happens sends whatever the
     * object held at construction.
     */
    MDNBalanceDetails balanceDetails = new MDNBalanceDetails();
    /**
     * startTime is taken in onCreateView and timeInterval is the elapsed value from
     * util.tvc_calcInterval, recomputed in both doInBackground and onPostExecute and pushed as a
     * screen-load timing event.
     */
    long startTime, timeInterval;
    /**
     * Used only to timestamp log lines; the hh pattern is a 12-hour clock without an AM/PM marker.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss");
    @BindView(R.id.txt_data)
    TextView txtData;
    @BindView(R.id.txt_gb)
    TextView txtGb;
    @BindView(R.id.txt_balance)
    TextView txtBalance;
    @BindView(R.id.txt_myservices)
    TextView txtMyservices;
    @BindView(R.id.txt_mypack)
    TextView txtMypack;
    @BindView(R.id.txt_service_request)
    TextView txtServiceRequest;
    @BindView(R.id.txt_vas_service)
    TextView txtVasService;
    @BindView(R.id.txt_rupee)
    TextView txtRupee;
    @BindView(R.id.txt_data_consumed)
    TextView txtDataConsumed;
    @BindView(R.id.txt_validity_data)
    TextView txtValidityData;
    @BindView(R.id.txt_validity_balance)
    TextView txtValidityBalance;
    @BindView(R.id.txt_usage_summary)
    TextView txtUsageSummary;
    @BindView(R.id.txt_usage_summary_date)
    TextView txtUsageSummaryDate;
    @BindView(R.id.txt_service_request_count)
    TextView txtServiceRequestCount;
    @BindView(R.id.txt_vas_service_count)
    TextView txtVasServiceCount;

    @BindView(R.id.btn_call_history)
    Button btnCallHistory;
    @BindView(R.id.btn_recharge_history)
    Button btnRechargeHistory;
    @BindView(R.id.btn_req_ebill)
    Button btnReqEbill;
    @BindView(R.id.btn_recharge_now)
    Button btnRechargeNow;
    @BindView(R.id.btn_my_best_offers)
    Button btnMyBestOffers;
    @BindView(R.id.linMyServices)
    LinearLayout linMyServices;
    @BindView(R.id.linMyPack)
    LinearLayout linMyPack;
    @BindView(R.id.linMyServicesList)
    LinearLayout linMyServicesList;
    @BindView(R.id.linMyPackList)
    LinearLayout linMyPackList;
    @BindView(R.id.linServiceRequest)
    LinearLayout linServiceRequest;
    @BindView(R.id.linActiveVasService)
    LinearLayout linActiveVasService;
    @BindView(R.id.linViewPackDetails)
    LinearLayout linViewPackDetails;
    @BindView(R.id.linViewAllPlans)
    LinearLayout linViewAllPlans;
    @BindView(R.id.scrollMain)
    ScrollView scrollMain;

    EditText emailEdit;
    private TextView txt_dailog_name;
    Button submitButton;
    ImageView closeImage;

    ConnectionDetector connectionDetector;
    Typeface regularFont;
    Typeface boldFont;
    FontClass fontHelper = new FontClass();

    @BindView(R.id.image_stay_online)
    ImageView imageStayOnline;
    @BindView(R.id.image_banners1)
    WebView webView;
    /**
     * Stays null when READ_PHONE_STATE is not granted; string concatenation then puts the text
     * "null" into the IMEI parameter of every request URL built here.
     */
    private String imei;
    /**
     * URL-escaped form of "Android|" plus the app version, placed in the OS query parameter;
     * osName keeps the raw form, which is what the RequestCreator token builders receive.
     */
    private String osEncoded;
    private String osVersionName;
    private String osName;
    /**
     * Created in onCreateView before init runs, because the catch blocks in init and in every
     * listener report through util.registerCrash.
     */
    Util util;


    /**
     * Returns the default display width in pixels as given by Display.getWidth.
     */
    private int getScale() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int width = point.x;
        int height = point.y;

        return display.getWidth();
    }

    /**
     * Must run after ButterKnife.bind, because it styles bound views, and while the fragment is
     * attached, since it uses getActivity and getContext; any exception stops the remaining setup
     * steps and is reported through util.
     */
    private void init(View rootView) {

        try {
            screenName = this.getClass().getSimpleName();
            // Pushes an openScreen event carrying the simple class name, so every creation of this
            // view counts as one screen open.
            TagManager tagManager = TagManager.getInstance(getContext());
            dataLayer = tagManager.getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : " + getClass().getSimpleName());

            connectionDetector = new ConnectionDetector(getActivity());

            userTypePrefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            userTypeEditor = userTypePrefs.edit();
            namePrefs = getActivity().getSharedPreferences("name", Context.MODE_PRIVATE);
            nameEditor = namePrefs.edit();
            rechargeDb = new DBRecharge(getActivity());
            dbHelper = new MyDBHelper(getActivity());

            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            // The bold typefaces below are set after this call so they take precedence over
            // whatever setFont applies to the scroll view's contents.
            fontHelper.setFont(scrollMain, regularFont);

            txtData.setTypeface(boldFont);
            txtGb.setTypeface(boldFont);
            txtBalance.setTypeface(boldFont);
            txtMyservices.setTypeface(boldFont);
            txtMypack.setTypeface(boldFont);
            txtUsageSummary.setTypeface(boldFont);

            // Uri.encode takes its second argument as a set of characters to leave unescaped, so
            // the pipe is escaped as %7C while letters and digits pass through unchanged.
            String os = "Android|" + getResources().getString(R.string.app_version);
            osEncoded = Uri.encode(os, "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);

            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId is called only when the permission is already granted; no permission is
            // requested here, so without it imei stays null.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }


    /**
     * Registers every click listener on the bound views; it runs before arguments is assigned,
     * which is why each handler reads the arguments field only inside onClick.
     */
    private void onClick() {

        // Toggles the services list and swaps the arrow icon; collapsing only hides it, expanding
        // also scrolls it into view.
        linMyServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linMyServicesList.getVisibility() == View.VISIBLE) {
                    linMyServicesList.setVisibility(View.GONE);
                    imgMyServices.setImageResource(R.drawable.popup_arrows);
                } else {
                    linMyServicesList.setVisibility(View.VISIBLE);
                    imgMyServices.setImageResource(R.drawable.popup_arrows_up);
                    // Posting defers the focus request until after the list becomes visible and is
                    // laid out; requestChildFocus then passes up the parent chain, which lets the
                    // enclosing ScrollView bring the list into view.
                    scrollMain.post(new Runnable() {
                        @Override
                        public void run() {
                            linMyServicesList.getParent().requestChildFocus(linMyServicesList, linMyServicesList);
                        }
                    });
                }

            }
        });

        // Same expand and collapse behaviour as the services section, applied to the pack list and
        // its arrow.
        linMyPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        // Each analytics handler follows the same order: hash the othermdns number, encode the
        // stored e-mail, split the type, look up the name, push the event, then navigate; an
        // exception at any step is reported and skips the navigation.
        btnCallHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    System.out.println("othermdns println" + arguments.getString("othermdns"));
                    System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                    System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));

                    // A null othermdns argument throws at toString here, so the event and the
                    // navigation below both depend on the caller having set that key.
                    String hashString = arguments.getString("othermdns").toString().trim();
                    byte[] data = hashString.getBytes();
                    hashedMobile = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                    data = dbHelper.fun_getEmail().getBytes();

                    encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                    // The type string must hold at least two whitespace-separated words: "Prepaid
                    // Mobile" splits into cardType "Prepaid" and connectionType "Mobile", while a
                    // single word makes parts[1] throw and abandons the click.
                    String othermdns_type = arguments.getString("othermdns_type").toString().trim();

                    String[] parts = othermdns_type.split("\\s+");
                    cardType = parts[0].toString().trim();
                    connectionType = parts[1].toString().trim();


                    // The first argument "A" is passed unchanged to the database helper together
                    // with the trimmed othermdns number.
                    selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                    System.out.println("selected_name" + selectedName);

                    // The event map carries the validity and talk-time balance from balanceDetails
                    // and the data amount as currently shown in txtData, so it reflects the last
                    // dashboard load.
                    dataLayer.pushEvent("call_history click_prepaidgsm_home_2", //this event is for "CALL HISTORY CLICK" for GTM
                            DataLayer.mapOf(
                                    "validity", balanceDetails.getMainValidity(),
                                    "databalance", txtData.getText().toString().trim(),
                                    "talktimebalance", balanceDetails.getMainBalance(),
                                    "planselecteddetails", "",
                                    "name", selectedName,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "cardtype", cardType,
                                    "emailid", encodedEmail,
                                    "address", "",
                                    "mobilenumber", hashedMobile,
                                    "accountnumber", ""));

                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));

                    // The call-history screen receives this fragment's own bundle; replace plus
                    // addToBackStack lets the back button return to this dashboard.
                    Fragment fragment = new CallHistoryFragment();
                    fragment.setArguments(arguments);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Same analytics sequence as call history, but the event name differs and the navigation
        // also forwards the current balance values.
        btnRechargeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    System.out.println("othermdns println" + arguments.getString("othermdns"));
                    System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                    System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));

                    String hashString = arguments.getString("othermdns").toString().trim();
                    byte[] data = hashString.getBytes();
                    hashedMobile = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                    data = dbHelper.fun_getEmail().getBytes();

                    encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                    String othermdns_type = arguments.getString("othermdns_type").toString().trim();

                    String[] parts = othermdns_type.split("\\s+");
                    cardType = parts[0].toString().trim();
                    connectionType = parts[1].toString().trim();


                    selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                    System.out.println("selected_name" + selectedName);

                    dataLayer.pushEvent("recharge_history click_prepaidgsm_home_4", //this event is for RECHARGE HISTORY CLICK for GTM
                            DataLayer.mapOf(
                                    "validity", balanceDetails.getMainValidity(),
                                    "databalance", txtData.getText().toString().trim(),
                                    "talktimebalance", balanceDetails.getMainBalance(),
                                    "planselecteddetails", "",
                                    "name", selectedName,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "cardtype", cardType,
                                    "emailid", encodedEmail,
                                    "address", "",
                                    "mobilenumber", hashedMobile,
                                    "accountnumber", ""));
                    Fragment fragment = new RechargeHistoryFragment();
                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                    // These three keys are written into this fragment's own bundle, so they stay
                    // there and are also seen by later screens that receive the same bundle, such
                    // as Recharge_Now_Fragment.
                    arguments.putString("validity", balanceDetails.getMainValidity());
                    arguments.putString("databalance", txtData.getText().toString().trim());
                    arguments.putString("talktimebalance", balanceDetails.getMainBalance());
                    fragment.setArguments(arguments);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Pushes two events for one click, the second adding an empty mybestoffername field, then
        // opens the plans screen.
        btnMyBestOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    System.out.println("othermdns println" + arguments.getString("othermdns"));
                    System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                    System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));

                    String hashString = arguments.getString("othermdns").toString().trim();
                    byte[] data = hashString.getBytes();
                    hashedMobile = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                    data = dbHelper.fun_getEmail().getBytes();

                    encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                    String othermdns_type = arguments.getString("othermdns_type").toString().trim();

                    String[] parts = othermdns_type.split("\\s+");
                    cardType = parts[0].toString().trim();
                    connectionType = parts[1].toString().trim();


                    selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                    System.out.println("selected_name" + selectedName);

                    dataLayer.pushEvent("mbo_click_prepaidgsm_home_3", //this event is for MY BEST OFFERS CLICK for GTM
                            DataLayer.mapOf(
                                    "validity", balanceDetails.getMainValidity(),
                                    "databalance", txtData.getText().toString().trim(),
                                    "talktimebalance", balanceDetails.getMainBalance(),
                                    "planselecteddetails", "",
                                    "name", selectedName,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "cardtype", cardType,
                                    "emailid", encodedEmail,
                                    "address", "",
                                    "mobilenumber", hashedMobile,
                                    "accountnumber", ""));

                    dataLayer.pushEvent("mbo_click_prepaidgsm_home_13", //this event is for MY BEST OFFERS CLICK for GTM
                            DataLayer.mapOf(
                                    "validity", balanceDetails.getMainValidity(),
                                    "databalance", txtData.getText().toString().trim(),
                                    "talktimebalance", balanceDetails.getMainBalance(),
                                    "planselecteddetails", "",
                                    "name", selectedName,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "cardtype", cardType,
                                    "emailid", encodedEmail,
                                    "address", "",
                                    "mobilenumber", hashedMobile,
                                    "accountnumber", "",
                                    "mybestoffername", ""));


                    // The plans screen gets a new bundle holding only validity, data balance and
                    // talk-time balance; othermdns and the other incoming keys are not passed on.
                    Fragment fragment = new Prepaid_recharge_plan_Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("validity", balanceDetails.getMainValidity());
                    bundle.putString("databalance", txtData.getText().toString().trim());
                    bundle.putString("talktimebalance", balanceDetails.getMainBalance());
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Logs through GTMEvents using the last selected number from preferences, or an empty
        // string if none is saved, then opens the service-request screen for mdns.
        linServiceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    String number = userTypePrefs.getString(getResources().getString(R.string.last_selected_number), "");
                    new GTMEvents(dataLayer, number, screenName, getActivity()).myServiceRequestClick();

                    Fragment fragment = new ServiceRequestFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("mdns", mdns);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Opens the value-added services screen with a new bundle holding only the three balance
        // values, after logging the click through GTMEvents.
        linActiveVasService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String number = userTypePrefs.getString(getResources().getString(R.string.last_selected_number), "");
                    new GTMEvents(dataLayer, number, screenName, getActivity()).myActiveVasServiceClick();

                    Fragment fragment = new ValueAddedServiceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("validity", balanceDetails.getMainValidity());
                    bundle.putString("databalance", txtData.getText().toString().trim());
                    bundle.putString("talktimebalance", balanceDetails.getMainBalance());
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Pushes the e-bill click event with the same payload shape as the other handlers, then
        // hands control to openEBill, which decides which dialog appears.
        btnReqEbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    System.out.println("othermdns println" + arguments.getString("othermdns"));
                    System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                    System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));

                    String hashString = arguments.getString("othermdns").toString().trim();
                    byte[] data = hashString.getBytes();
                    hashedMobile = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                    data = dbHelper.fun_getEmail().getBytes();

                    encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                    String othermdns_type = arguments.getString("othermdns_type").toString().trim();

                    String[] parts = othermdns_type.split("\\s+");
                    cardType = parts[0].toString().trim();
                    connectionType = parts[1].toString().trim();


                    selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                    System.out.println("selected_name" + selectedName);

                    dataLayer.pushEvent("request_ebill click_prepaidgsm_home_5", //this event is for REQUEST E-BILL CLICK for GTM
                            DataLayer.mapOf(
                                    "validity", balanceDetails.getMainValidity(),
                                    "databalance", txtData.getText().toString().trim(),
                                    "talktimebalance", balanceDetails.getMainBalance(),
                                    "planselecteddetails", "",
                                    "name", selectedName,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "cardtype", cardType,
                                    "emailid", encodedEmail,
                                    "address", "",
                                    "mobilenumber", hashedMobile,
                                    "accountnumber", ""));
                    openEBill();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Looks up the service type for mdns and passes it to the recharge-now event logger before
        // the shared analytics steps run.
        btnRechargeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);

                    new FacebookEvents(getActivity()).logRechargeNowEvent(serviceType);
                    System.out.println("othermdns println" + arguments.getString("othermdns"));
                    System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                    System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));

                    String hashString = arguments.getString("othermdns").toString().trim();
                    byte[] data = hashString.getBytes();
                    hashedMobile = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                    data = dbHelper.fun_getEmail().getBytes();

                    encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                    String othermdns_type = arguments.getString("othermdns_type").toString().trim();

                    String[] parts = othermdns_type.split("\\s+");
                    cardType = parts[0].toString().trim();
                    connectionType = parts[1].toString().trim();


                    selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                    System.out.println("selected_name" + selectedName);

                    // Only a Mobile connection, compared without regard to case, sends the hashed
                    // number; every other connection type sends "NA" in its place, under the same
                    // event name.
                    if (connectionType.equalsIgnoreCase("Mobile")) {
                        dataLayer.pushEvent("recharge_nowclick_prepaidgsm_home_1", //this event is for RECHARGE NOW CLICK for GTM
                                DataLayer.mapOf(
                                        "validity", balanceDetails.getMainValidity(),
                                        "databalance", txtData.getText().toString().trim(),
                                        "talktimebalance", balanceDetails.getMainBalance(),
                                        "planselecteddetails", "",
                                        "name", selectedName,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "emailid", encodedEmail,
                                        "address", "",
                                        "mobilenumber", hashedMobile,
                                        "accountnumber", ""));
                    } else if (connectionType.equalsIgnoreCase("Photon")) {
                        dataLayer.pushEvent("recharge_nowclick_prepaidgsm_home_1", //this event is for RECHARGE NOW CLICK for GTM
                                DataLayer.mapOf(
                                        "validity", balanceDetails.getMainValidity(),
                                        "databalance", txtData.getText().toString().trim(),
                                        "talktimebalance", balanceDetails.getMainBalance(),
                                        "planselecteddetails", "",
                                        "name", selectedName,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "emailid", encodedEmail,
                                        "address", "",
                                        "mobilenumber", "NA", //putting NA for non-mobile number
                                        "accountnumber", ""));
                    } else {
                        dataLayer.pushEvent("recharge_nowclick_prepaidgsm_home_1", //this event is for RECHARGE NOW CLICK for GTM
                                DataLayer.mapOf(
                                        "validity", balanceDetails.getMainValidity(),
                                        "databalance", txtData.getText().toString().trim(),
                                        "talktimebalance", balanceDetails.getMainBalance(),
                                        "planselecteddetails", "",
                                        "name", selectedName,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "emailid", encodedEmail,
                                        "address", "",
                                        "mobilenumber", "NA", //putting NA for non-mobile number
                                        "accountnumber", ""));
                    }

                    // The recharge screen receives this fragment's bundle, including any balance
                    // keys a previous recharge-history click wrote into it.
                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                    Fragment fragment = new Recharge_Now_Fragment();

                    fragment.setArguments(arguments);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Unlike the neighbouring handlers, this passes className to GTMEvents; it holds the same
        // simple class name as screenName.
        linViewPackDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    String number = userTypePrefs.getString(getResources().getString(R.string.last_selected_number), "");
                    new GTMEvents(dataLayer, number, className, getActivity()).viewPlanDetails();

                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                    Fragment fragment = new ViewPackDetailsFragment();
                    fragment.setArguments(arguments);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Opens the same Recharge_Now_Fragment as the recharge-now button, but logs a
        // view-all-packs event instead of the recharge event.
        linViewAllPlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    String number = userTypePrefs.getString(getResources().getString(R.string.last_selected_number), "");
                    new GTMEvents(dataLayer, number, screenName, getActivity()).viewAllPacks();
                    arguments.putString("othermdns", arguments.getString("othermdns"));
                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                    Fragment fragment = new Recharge_Now_Fragment();
                    fragment.setArguments(arguments);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

    }

    /**
     * Chooses a dialog from the main balance saved by the last successful dashboard load; without
     * such a load the default "0" sends the user to the recharge prompt.
     */
    private void openEBill() {

        try {
            // The balance is parsed as a float and truncated, so "24.90" becomes 24 and gets the
            // recharge prompt while "25.00" opens the form; a non-numeric value throws and is
            // reported by the outer catch, showing neither dialog.
            int bal = (int) (Float.parseFloat(userTypePrefs.getString("balance", "0")));

            // The threshold of 25 matches the deduction stated in the GetBillRequest success
            // message.
            if (bal >= 25) {

                // The dialog is shown before its content view is set; the findViewById calls below
                // rely on the inflated layout being in place.
                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = li.inflate(R.layout.dailog_request_ebill, null, true);
                dialog.setContentView(dialogView);
                dialog.setCanceledOnTouchOutside(true);

                txt_dailog_name = (TextView) dialog.findViewById(R.id.txt_dailog_name);
                emailEdit = (EditText) dialog.findViewById(R.id.edt_email_id);
                // Clearing these window flags lets the e-mail field take focus and bring up the
                // soft keyboard inside the dialog.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Pre-fills the field with the e-mail stored in the database; the user may replace
                // it before submitting.
                String get_email = dbHelper.fun_getEmail();
                emailEdit.setText(get_email);

                txt_dailog_name.setTypeface(boldFont);

                closeImage = (ImageView) dialog.findViewById(R.id.dialog_close);
                // Closing pushes a cancel event with the shared payload and then dismisses the
                // dialog; if the analytics steps throw, the dialog is left open.
                closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            System.out.println("othermdns println" + arguments.getString("othermdns"));
                            System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                            System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));

                            String hashString = arguments.getString("othermdns").toString().trim();
                            byte[] data = hashString.getBytes();
                            hashedMobile = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                            data = dbHelper.fun_getEmail().getBytes();

                            encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                            String othermdns_type = arguments.getString("othermdns_type").toString().trim();

                            String[] parts = othermdns_type.split("\\s+");
                            cardType = parts[0].toString().trim();
                            connectionType = parts[1].toString().trim();


                            selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                            System.out.println("selected_name" + selectedName);

                            dataLayer.pushEvent("request_ebill cancel click_prepaidgsm_home_11", //this event is for REQUEST E-BILL CANCEL click for GTM
                                    DataLayer.mapOf(
                                            "validity", balanceDetails.getMainValidity(),
                                            "databalance", txtData.getText().toString().trim(),
                                            "talktimebalance", balanceDetails.getMainBalance(),
                                            "planselecteddetails", "",
                                            "name", selectedName,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "cardtype", cardType,
                                            "emailid", encodedEmail,
                                            "address", "",
                                            "mobilenumber", hashedMobile,
                                            "accountnumber", ""));
                            dialog.cancel();
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                submitButton = (Button) dialog.findViewById(R.id.btn_submit);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // An empty or all-space address gives the first toast; anything else
                            // that fails Patterns.EMAIL_ADDRESS gives the same message from the
                            // second check.
                            String trimmed = emailEdit.getText().toString().replaceAll(" ", "");

                            if (emailEdit.getText().toString().equalsIgnoreCase("") || trimmed.length() == 0) {
                                Toast.makeText(getActivity(), "Kindly enter e-mail Id", Toast.LENGTH_LONG).show();
                            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches()) {
                                Toast.makeText(getActivity(), "Kindly enter e-mail Id", Toast.LENGTH_LONG).show();
                            } else {
                                System.out.println("othermdns println" + arguments.getString("othermdns"));
                                System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                                System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));

                                String hashString = arguments.getString("othermdns").toString().trim();
                                byte[] data = hashString.getBytes();
                                hashedMobile = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                                data = dbHelper.fun_getEmail().getBytes();

                                encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                                String othermdns_type = arguments.getString("othermdns_type").toString().trim();

                                String[] parts = othermdns_type.split("\\s+");
                                cardType = parts[0].toString().trim();
                                connectionType = parts[1].toString().trim();


                                selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                                System.out.println("selected_name" + selectedName);

                                // The event's emailid is the stored database address, while the
                                // request URL built below uses the address typed in the field.
                                dataLayer.pushEvent("request_ebill submit click_prepaidgsm_home_12", //this event is for REQUEST E-BILL SUBMIT click for GTM
                                        DataLayer.mapOf(
                                                "validity", balanceDetails.getMainValidity(),
                                                "databalance", txtData.getText().toString().trim(),
                                                "talktimebalance", balanceDetails.getMainBalance(),
                                                "planselecteddetails", "",
                                                "name", selectedName,
                                                "typeofconnection", connectionType,
                                                "screenname", screenName,
                                                "cardtype", cardType,
                                                "emailid", encodedEmail,
                                                "address", "",
                                                "mobilenumber", hashedMobile,
                                                "accountnumber", ""));
                                // The form closes before the request is built, so a failure in the
                                // steps below is reported without the form on screen.
                                dialog.cancel();
                                String email = emailEdit.getText().toString();
                                // Upper-cases only the first character, so "prepaid" becomes
                                // "Prepaid"; an empty BU string throws at charAt(0) and the
                                // request is not sent.
                                String BU_Type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
                                BU_Type = Character.toUpperCase(BU_Type.charAt(0)) + BU_Type.substring(1);
                                // One timestamp is used for both the MDN parameter and the token
                                // call, so the two carry the same value.
                                String dateAndTime = AdminHelper.getDateAndTime(new Date());
                                String str_get_mdn = URLEncoder.encode(mdns + "|" + dateAndTime, "UTF-8");

                                // The token builder receives the raw email and osName and the last
                                // path segment of the endpoint, while the query string carries
                                // their URL-encoded forms.
                                String tempUrl = getResources().getString(R.string.getBillRequest) + "?" + "MDN=" + str_get_mdn + "&BU=" + BU_Type + "&EMAIL=" + URLEncoder.encode(email, "UTF-8") +
                                        "&IMEI=" + imei + "&OS=" + osEncoded + "&OS_VERSION=" +
                                        osVersionName + "&token=" + RequestCreator.getBillRequest(mdns, BU_Type, email, imei, osName, osVersionName,
                                        Uri.parse(getResources().getString(R.string.getBillRequest)).getLastPathSegment(), dateAndTime);

                                System.out.println(tempUrl);
                                // GetBillRequest shows a progress dialog while it runs and reports
                                // the outcome through the shared dialog field or a toast.
                                new GetBillRequest(getActivity()).execute(tempUrl);

                            }
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            } else {

                // Below the threshold an AlertDialog is built around an empty view so that its
                // window can be sized and its content replaced with the two-button layout.
                dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // The attributes are copied from the dialog's window and reapplied after show,
                // giving a full-width window whose height wraps the content.
                lp.copyFrom(dialog.getWindow().getAttributes());

                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater li2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView2 = li2.inflate(R.layout.popup_txt_two_buttons1, null, true);
                dialog.setContentView(dialogView2);
                dialog.setCanceledOnTouchOutside(true);
                Button okButton = (Button) dialog.findViewById(R.id.button_pop_yes);
                Button cancelButton = (Button) dialog.findViewById(R.id.button_pop_no);
                // The layout's yes and no buttons are relabelled to Recharge and Cancel for this
                // prompt.
                okButton.setText("Recharge");
                cancelButton.setText("Cancel");
                ImageView closeImage = (ImageView) dialog.findViewById(R.id.dialog_close);
                // This local closeImage shadows the field of the same name; it pushes the same
                // cancel event as the e-mail form's close button.
                closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            System.out.println("othermdns println" + arguments.getString("othermdns"));
                            System.out.println("othermdns_type println" + arguments.getString("othermdns_type"));
                            System.out.println("email Id println" + dbHelper.fun_getMDNEmail(arguments.getString("othermdns")));

                            String hashString = arguments.getString("othermdns").toString().trim();
                            byte[] data = hashString.getBytes();
                            hashedMobile = AdminHelper.sha256(arguments.getString("othermdns").toString().trim());

                            data = dbHelper.fun_getEmail().getBytes();

                            encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                            String othermdns_type = arguments.getString("othermdns_type").toString().trim();

                            String[] parts = othermdns_type.split("\\s+");
                            cardType = parts[0].toString().trim();
                            connectionType = parts[1].toString().trim();


                            selectedName = dbHelper.fun_select_other_mdns_name("A", arguments.getString("othermdns").toString().trim());
                            System.out.println("selected_name" + selectedName);

                            dataLayer.pushEvent("request_ebill cancel click_prepaidgsm_home_11", //this event is for REQUEST E-BILL CANCEL click for GTM
                                    DataLayer.mapOf(
                                            "validity", balanceDetails.getMainValidity(),
                                            "databalance", txtData.getText().toString().trim(),
                                            "talktimebalance", balanceDetails.getMainBalance(),
                                            "planselecteddetails", "",
                                            "name", selectedName,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "cardtype", cardType,
                                            "emailid", encodedEmail,
                                            "address", "",
                                            "mobilenumber", hashedMobile,
                                            "accountnumber", ""));
                            dialog.cancel();
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                Spanned SpannedMsg;
                TextView budl_title = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // Html.fromHtml is used for a fixed message, so the text is shown as plain styled
                // text without markup.
                SpannedMsg = Html.fromHtml("You have Insufficient Balance in your account, Please recharge now for processing your bill request.");
                budl_title.setText(SpannedMsg);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                // Closes the prompt first, then opens the recharge screen only when
                // ConnectionDetector reports connectivity; otherwise a no-network toast appears.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.cancel();

                            if (connectionDetector.isConnectingToInternet()) {

                                try {
                                    arguments.putString("othermdns", arguments.getString("othermdns"));
                                    arguments.putString("othermdns_type", arguments.getString("othermdns_type"));
                                    Fragment fragment1 = new Recharge_Now_Fragment();

                                    fragment1.setArguments(arguments);
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, fragment1);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                } catch (Exception e) {
                                    // A failure while switching fragments shows the API-down
                                    // message rather than being reported through util.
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
     * Only logs and passes the result on to the superclass implementation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.print("PrepaidMobilFragment");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Step order matters: bind views, create util and startTime, run init and register listeners,
     * then read the arguments, start the dashboard request and start the banner request; an
     * exception at any step is reported and the remaining steps are skipped.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_prepaid_mobile, container, false);
            ButterKnife.bind(this, rootView);

            util = new Util();
            startTime = util.tvc_startTimingHit();

            // getArguments must return a bundle holding "mdn" and "mdns"; without a bundle the
            // next lines throw, no requests start, and only the bound, styled view is returned.
            init(rootView);
            onClick();
            arguments = getArguments();
            mdn = arguments.getString("mdn");
            mdns = arguments.getString("mdns");

            // The MDN parameter is mdn and the timestamp joined by a pipe, URL-encoded as a whole;
            // the token builder gets the same timestamp and the last path segment of the dashboard
            // endpoint.
            String dateAndTime = AdminHelper.getDateAndTime(new Date());
            String str_get_mdn = URLEncoder.encode(mdn + "|" + dateAndTime, "UTF-8");

            String url = getResources().getString(R.string.dashboard) + "?" + "MDN=" + str_get_mdn + "&MDNS=" + mdns;
            String url1 = url + "&IMEI=" + imei + "&OS=" + osEncoded + "&OS_VERSION=" +
                    osVersionName + "&token=" + RequestCreator.dashboard(mdn, mdns, imei, osName, osVersionName,
                    Uri.parse(getResources().getString(R.string.dashboard)).getLastPathSegment(), dateAndTime);
            // The logged url lacks the IMEI, OS and token parameters; url1 is the one actually
            // requested.
            System.out.println("<><> URL " + url);
            new DashboardAsync(getActivity()).execute(url1);

            // The three type values come from the local database keyed by mdns and are placed into
            // the banner URL, the BU value escaped with its timestamp.
            String BU_Type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
            String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);
            String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdns);

            String bannerUrl = getResources().getString(R.string.getBanner7) + "?BU=" + Uri.encode(BU_Type + "|" + dateAndTime, "utf-8") + "&ServiceType=" + serviceType
                    + "&SCREEN=" + Uri.encode(getResources().getString(R.string.screen_landing), "utf-8") + "&ProductType=" + productType + "&IMEI=" + imei
                    + "&OS=" + osEncoded + "&OS_VERSION=" + osVersionName + "&MDN=" + mdns + "&token=" + RequestCreator.getBanner7(BU_Type, serviceType,
                    getResources().getString(R.string.screen_landing), productType, imei, osName, osVersionName,
                    Uri.parse(getResources().getString(R.string.getBanner7)).getLastPathSegment(), dateAndTime);
            className = this.getClass().getSimpleName();
            System.out.println("Test2:" + className);
            // The callback shows the banner in the WebView; the click routing below depends on the
            // banner's action field.
            new BannerAsyncTask(getActivity(), bannerUrl, new BannerAsyncTask.BannerResponse() {
                @Override
                public void processFinish(final Banner banner) {

                    webView.setVisibility(View.VISIBLE);

                    // A scale of 0 leaves zoom to the WebView defaults, and the overview and
                    // wide-viewport settings make the banner content fit the view width.
                    webView.setInitialScale(0);
                    webView.getSettings().setLoadsImagesAutomatically(true);
                    webView.setVerticalScrollBarEnabled(false);
                    webView.clearCache(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);

                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setJavaScriptEnabled(true);

                    // The banner's image URL field is loaded as an HTML document with no base URL,
                    // so it is expected to hold markup rather than a bare address.
                    webView.loadDataWithBaseURL(null, banner.getBannerImageURL(), "text/html", "utf-8", null);

                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            try {
                                // Only ACTION_UP passes this test, so each tap triggers the action
                                // once, at lift-off.
                                if (motionEvent.getAction() != MotionEvent.ACTION_MOVE && motionEvent.getAction() == MotionEvent.ACTION_UP) {

                                    String number = userTypePrefs.getString(getResources().getString(R.string.last_selected_number), "");
                                    new GTMEvents(dataLayer, number, screenName.toString(), getActivity()).bannerClick(banner.getBannerName());

                                    // INT converts the action URL from JSON into a
                                    // NotificationList and lets NotificationAction route inside
                                    // the app.
                                    if (banner.getBannerAction().trim().equalsIgnoreCase("INT")) {
                                        ChangeBanner changeBanner = new ChangeBanner(getActivity());
                                        NotificationList notificationList = changeBanner.convertJsonToObject(banner.getBannerActionURL());
                                        NotificationAction notificationAction = new NotificationAction(notificationList, getActivity());
                                        notificationAction.setAction();
                                    } else if (banner.getBannerAction().trim().equalsIgnoreCase("EXT1")) {
                                        ChangeBanner changeBanner = new ChangeBanner(getActivity());
                                        NotificationList notificationList = changeBanner.convertJsonToObject(banner.getBannerActionURL());
                                        Intent intent = new Intent();
                                        intent.putExtra("extbannerurl", notificationList.getUrl());
                                        intent.setClass(getContext(), ExtBannerActivity.class);
                                        startActivity(intent);
                                    } else {
                                        System.out.println("<><> Banner Ext");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getBannerActionURL()));
                                        startActivity(intent);
                                    }

                                }
                            } catch (Exception e) {

                            }
                            // Returning false lets the WebView handle the touch normally after the
                            // banner action has started.
                            return false;
                        }
                    });

                }
            }).execute();
        } catch (Exception e) {
            // Because util is created early in the try block, this report works for failures after
            // that point.
            util.registerCrash(getActivity(), e.toString(), true);
        }
        // rootView may still be null if inflation itself failed.
        return rootView;
    }


// Dashboard Prepaid Mobile

    private class DashboardAsync extends AsyncTask {
        /**
         * Non-cancelable progress dialog shown in onPreExecute and dismissed at the start of
         * onPostExecute, whatever the outcome.
         */
        private ProgressDialog pDialog;
        private String respMessage = "";
        /**
         * Inside this task, balanceDetails refers to the fragment field's instance, so the parsed
         * values stored here are the ones the click handlers read.
         */
        MDNBalanceDetails balanceDetails = PrePaidMobileFragment.this.balanceDetails;
        private ArrayList<String> otherNumber;
        private Context context;

        public DashboardAsync(Context context) {
            this.context = context;
            otherNumber = new ArrayList<>();
        }

        /**
         * Maps the response to one of "Success", "FAILURE2", "Failure" or "Failed"; an empty body,
         * a parse error, a missing key or a null response (which throws at trim) all end as
         * "Failed".
         */
        @Override
        protected Object doInBackground(Object[] params) {
            String response = null;
            String login_status = null;
            System.out.println("<><> Dashboard Prepaid mobile doin  " + dateFormat.format(new Date()));
            WebServiceHandler jsonParser = new WebServiceHandler(context);
            try {
                String service_url = params[0].toString();
                System.out.println("<><> Dashboard request "+service_url);
                // The request is a blocking GET, which is why it runs on the background thread.
                response = jsonParser.makeServiceCall(service_url, WebServiceHandler.GET);

                System.out.println("<><> Response " + response);
                System.out.println("<><> Dashboard Prepaid mobile Response  " + dateFormat.format(new Date()));
                if (!response.trim().equalsIgnoreCase("")) {
                    JSONObject obj = new JSONObject(response);

                    // This value is computed again in onPostExecute before it is pushed, so the
                    // one pushed includes the UI-thread delay.
                    timeInterval = util.tvc_calcInterval(startTime);

                    if (obj.getString("status").equalsIgnoreCase("SUCCESS")) {

                        JSONArray dataArray = obj.getJSONArray("mdnDataList");
                        System.out.println("<><>mdndata " + dataArray.toString());
                        // Every element writes into the same balanceDetails object, so with
                        // several entries the last one's values remain; a missing key in any
                        // element throws and the whole result becomes "Failed".
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject report = dataArray.getJSONObject(i);

                            balanceDetails.setDataBalance(report.getString("Data Balance"));
                            balanceDetails.setBU(report.getString("BU"));
                            balanceDetails.setServiceType(report.getString("ServiceType"));
                            balanceDetails.setMDN(report.getString("MDN"));
                            balanceDetails.setMainValidity(report.getString("Main Validity"));
                            balanceDetails.setCurrentlyActive(report.getString("Currently Active"));
                            balanceDetails.setServiceRequest(report.getString("Service Request"));
                            balanceDetails.setDataValidity(report.getString("Data Validity"));
                            balanceDetails.setProductType(report.getString("ProductType"));
                            balanceDetails.setMainBalance(report.getString("Main Balance"));
                            balanceDetails.setMyPack(report.getString("My Pack"));
                            balanceDetails.setAvailableforActivation(report.getString("Available for Activation"));
                            balanceDetails.setVAS(report.getString("VAS"));
                            balanceDetails.setPopText(report.getString("POP_TEXT"));
                            balanceDetails.setPopStatus(report.getString("POP_STATUS"));
                            balanceDetails.setPopAction(report.getString("POP_ACTION"));
                            balanceDetails.setPopImage(report.getString("POP_IMAGE"));
                            balanceDetails.setPopButton(report.getString("POP_BUTTON"));
                            balanceDetails.setPopActionUrl(report.getString("POP_ACTION_URL"));
                            balanceDetails.setUsageDate(report.getString("Usage Date"));
                            balanceDetails.setPopTitle(report.getString("POP_TITLE"));


                        }

                        login_status = "Success";
                    } else if (obj.getString("status").equalsIgnoreCase("FAILURE2")) {
                        // The server message is kept for onPostExecute, which shows it for
                        // FAILURE2 and Failure; for the "Failed" case the generic API-down text is
                        // shown instead.
                        respMessage = obj.getString("statusMessage");
                        login_status = "FAILURE2";
                    } else if (obj.getString("status").equalsIgnoreCase("FAILURE")) {
                        respMessage = obj.getString("statusMessage");
                        login_status = "Failure";
                    } else {
                        respMessage = obj.getString("statusMessage");
                        login_status = "Failed";
                    }
                } else {
                    login_status = "Failed";
                }
            } catch (Exception e) {
                // Reached also when the status key or the mdnDataList array is absent.
                e.printStackTrace();
                login_status = "Failed";
            }
            return login_status;
        }

        /**
         * Runs on the UI thread before doInBackground, so the progress dialog is up while the
         * request is made.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            System.out.println("<><> Dashboard Prepaid mobile  " + dateFormat.format(new Date()));
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Status strings are compared without regard to case, so the "Success" returned by
         * doInBackground matches the SUCCESS branch.
         */
        @Override
        protected void onPostExecute(Object result1) {
            String result = (String) result1;
            pDialog.dismiss();

            System.out.println("<><> Dashboard Prepaid mobile Post Execute " + dateFormat.format(new Date()));
            // The timing event is pushed for every outcome, success or failure.
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("<><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf(
                    "timingCategory", "screen load time",
                    "timingVariable", "Home Screen Activity",
                    "timingLabel", "NA",
                    "timingValue", timeInterval));

            System.out.println("Response::::::::::::" + result);
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, respMessage, Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("FAILED")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("SUCCESS")) {

                try {
                    // A successful dashboard load resets the barred flag in the userType
                    // preferences.
                    userTypeEditor.putBoolean("barred", false);
                    userTypeEditor.commit();
                    System.out.println("mdnBalanceDetails" + balanceDetails.getDataBalance());

                    // The data balance must contain at least two whitespace-separated parts: "1.5
                    // GB" shows "1.5" in txtData and " GB" in txtGb; a single part throws here and
                    // skips every update below, including the saved balance.
                    String str = balanceDetails.getDataBalance().toString().trim();
                    String[] parts1 = str.split("\\s+");
                    String part1 = parts1[0].toString().trim();
                    String part2 = parts1[1].toString().trim();
                    txtData.setText(part1);
                    txtGb.setText(" " + part2);

                    // The saved balance is the value openEBill later parses against its threshold
                    // of 25.
                    txtBalance.setText(balanceDetails.getMainBalance());
                    userTypeEditor.putString("balance", balanceDetails.getMainBalance());
                    userTypeEditor.commit();


                    System.out.println("<><>Balance Validity " + balanceDetails.getDataValidity().trim() + "   " + balanceDetails.getMainValidity());

                    // A data validity of exactly "NA", ignoring case and surrounding spaces, hides
                    // the data validity line; main validity is always shown.
                    if (balanceDetails.getDataValidity().trim().equalsIgnoreCase("NA")) {
                        txtValidityData.setVisibility(View.INVISIBLE);
                    } else {
                        txtValidityData.setText(getResources().getString(R.string.validity) + balanceDetails.getDataValidity());
                    }
                    txtValidityBalance.setText(getResources().getString(R.string.validity) + balanceDetails.getMainValidity());

                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                    Date date = new Date();

                    ((HomeScreenActivity) getActivity()).getDataForVASService(balanceDetails.getMainValidity(), txtData.getText().toString().trim(), balanceDetails.getMainBalance());


                    // Reached only when the host activity is a HomeScreenActivity, since the cast
                    // above otherwise throws and skips the counts, the usage date and the popup.
                    txtServiceRequestCount.setText(" (" + balanceDetails.getServiceRequest() + ")");
                    txtVasServiceCount.setText(" (" + balanceDetails.getVAS() + ")");

                    txtUsageSummaryDate.setText("as on " + balanceDetails.getUsageDate());
                    // The promo popup appears only when POP_STATUS is exactly "TRUE", case
                    // included, and each part of it is filled only when its value is non-empty.
                    if (TextUtils.equals(balanceDetails.getPopStatus(), "TRUE")) {
                        dialog = AlertBuilder.createDialog(getActivity());
                        dialog.show();
                        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = li.inflate(R.layout.stayonlinepopup, null, true);
                        dialog.setContentView(dialogView);
                        dialog.setCanceledOnTouchOutside(true);

                        WebView imgStayOnline = (WebView) dialog.findViewById(R.id.img_stay_online);
                        Button btnStayOnline = (Button) dialog.findViewById(R.id.btn_stay_online);
                        TextView txtStayOnline = (TextView) dialog.findViewById(R.id.txt_stay_online);
                        TextView txtStayOnlineTitle = (TextView) dialog.findViewById(R.id.txt_stay_online_header);

                        if (!TextUtils.isEmpty(balanceDetails.getPopButton())) {


                            btnStayOnline.setVisibility(View.VISIBLE);
                            btnStayOnline.setText(balanceDetails.getPopButton());
                        }
                        if (!TextUtils.isEmpty(balanceDetails.getPopText())) {

                            txtStayOnline.setVisibility(View.VISIBLE);
                            txtStayOnline.setText(balanceDetails.getPopText());
                        }

                        if (!TextUtils.isEmpty(balanceDetails.getPopTitle())) {

                            txtStayOnlineTitle.setVisibility(View.VISIBLE);
                            txtStayOnlineTitle.setTypeface(boldFont);
                            txtStayOnlineTitle.setText(balanceDetails.getPopTitle());
                        }

                        // The image is loaded only when both an action URL and image markup are
                        // present; like the banner, POP_IMAGE is loaded as HTML.
                        if (!TextUtils.isEmpty(balanceDetails.getPopActionUrl()) && !TextUtils.isEmpty(balanceDetails.getPopImage())) {
                            imgStayOnline.setVisibility(View.VISIBLE);
                            imgStayOnline.setInitialScale(0);
                            imgStayOnline.getSettings().setLoadsImagesAutomatically(true);
                            imgStayOnline.setVerticalScrollBarEnabled(false);
                            imgStayOnline.clearCache(true);
                            imgStayOnline.getSettings().setLoadWithOverviewMode(true);
                            imgStayOnline.getSettings().setUseWideViewPort(true);

                            WebSettings settings = imgStayOnline.getSettings();
                            settings.setJavaScriptCanOpenWindowsAutomatically(true);
                            settings.setJavaScriptEnabled(true);

                            imgStayOnline.loadDataWithBaseURL(null, balanceDetails.getPopImage(), "text/html", "utf-8", null);
                        }

                        // The button closes the popup, logs the click, then routes as the banner
                        // does: INT goes through NotificationAction, anything else opens the URL
                        // with ACTION_VIEW.
                        btnStayOnline.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                String number = userTypePrefs.getString(getResources().getString(R.string.last_selected_number), "");
                                new GTMEvents(dataLayer, number, screenName, getActivity()).promotionalCheckNowClick();
                                // The action field is trimmed here, so a null POP_ACTION throws on
                                // this click.
                                if (balanceDetails.getPopAction().trim().equalsIgnoreCase("INT")) {
                                    ChangeBanner changeBanner = new ChangeBanner(getActivity());
                                    NotificationList notificationList = changeBanner.convertJsonToObject(balanceDetails.getPopActionUrl());
                                    NotificationAction notificationAction = new NotificationAction(notificationList, context);
                                    notificationAction.setAction();
                                } else {
                                    // When no activity can handle the URI, the
                                    // ActivityNotFoundException is reported and nothing opens.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(balanceDetails.getPopActionUrl()));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        util.registerCrash(getActivity(), e.toString(), true);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result.trim().equalsIgnoreCase("FAILURE2")) {
                // FAILURE2 shows the server message in a dialog that cannot be dismissed by touch
                // or back; only its OK button closes it, after starting the removal request.
                final Dialog dialog1 = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog1.getWindow().getAttributes());

                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog1.show();
                dialog1.getWindow().setAttributes(lp);
                LayoutInflater li2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView2 = li2.inflate(R.layout.popup_txt_button, null, true);
                dialog1.setContentView(dialogView2);
                // The close icon is hidden as well, leaving OK as the single way out.
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);
                ImageView closeImage = (ImageView) dialog1.findViewById(R.id.dialog_close);
                closeImage.setVisibility(View.INVISIBLE);
                Button okButton = (Button) dialog1.findViewById(R.id.button_pop_ok);
                Spanned Msg;
                TextView budl_title = (TextView) dialog1.findViewById(R.id.textview_content_popup);
                // The server message is rendered as HTML, so any markup it contains is shown as
                // styled text.
                Msg = Html.fromHtml(respMessage);
                budl_title.setText(Msg);
                okButton.setText("OK");
                // Builds a delete request pairing the primary number from the database with mdns,
                // using the same timestamp in the PrimaryMDN parameter and in the token.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view4) {
                        String dateAndTime = AdminHelper.getDateAndTime(new Date());
                        String tempURLString;

                        String primaryMdn = dbHelper.fun_select_MDN();

                        try {
                            tempURLString = getResources().getString(R.string.deleteAssociatedNumber) + "?" + "PrimaryMDN=" + URLEncoder.encode(primaryMdn + "|" + dateAndTime, "UTF-8")
                                    + "&OtherMDN=" + mdns + "&IMEI=" + imei + "&OS=" + osEncoded + "&OS_VERSION=" + osVersionName + "&token=" +
                                    RequestCreator.deleteAssociatedNumber(primaryMdn, mdns, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.deleteAssociatedNumber)).getLastPathSegment(), dateAndTime);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // With a null URL, GetDeleteAssociatedNumber throws on params[0] and
                            // reports "Failure", which shows the API-down toast.
                            tempURLString = null;
                        }
                        System.out.println("<><> 11 URL " + tempURLString);
                        // The popup is cancelled only after the removal task has been started.
                        new GetDeleteAssociatedNumber(getActivity()).execute(tempURLString);
                        dialog1.cancel();
                    }
                });
            }
        }
    }

    /**
     * Sends the e-bill request and, on success, shows the service-request number and closure date
     * from the first returned record.
     */
    private class GetBillRequest extends AsyncTask {
        private ProgressDialog pDialog;
        Context context;
        private String str_json_msg;
        /**
         * Each map holds mdn, sr_number and resolution_time for one record; the success popup
         * reads only the first entry.
         */
        ArrayList<HashMap<String, String>> resultList;

        public GetBillRequest(Context context) {
            this.context = context;
            resultList = new ArrayList<>();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Returned as is when the request itself throws, which onPostExecute shows as the
            // API-down toast.
            String login_status = "Failed";
            String json_status;

            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            String jsonStr;
            try {
                String service_url = params[0].toString();
                jsonStr = jsonParser.makeServiceCall(service_url, WebServiceHandler.GET);
            } catch (Exception e) {
                return login_status;
            }
            // The body is wrapped as the value of a "value" key so a top-level JSON array can be
            // read through JSONObject; a null body becomes JSON null and getJSONArray then throws,
            // giving "Failure".
            String newResponse = "{" + " \"" + "value\"" + ":" + jsonStr + "}";

            if (newResponse != null) {
                try {
                    JSONObject responseJSONObject = new JSONObject(newResponse);
                    JSONArray jsonArray = responseJSONObject.getJSONArray("value");

                    // The array is read by position: element 0 holds the status, element 1 the
                    // message when the status is Failure, and element 2 the list of records.
                    json_status = jsonArray.getJSONObject(0).getString("Value");

                    if (json_status.equalsIgnoreCase("Failure")) {
                        str_json_msg = jsonArray.getJSONObject(1).getString("Value");
                        // The server's failure message itself becomes the result, so onPostExecute
                        // shows it in a toast unless it happens to read Failure, Failed or
                        // Success.
                        login_status = str_json_msg;
                    } else {
                        // Any status other than Failure leads here, and element 2 must hold an
                        // array, otherwise the JSONException path returns "Failure".
                        JSONArray details = jsonArray.getJSONObject(2).getJSONArray("Value");

                        for (int h = 0; h < details.length(); h++) {
                            HashMap<String, String> map = new HashMap<String, String>();

                            JSONObject item = (JSONObject) details.get(h);

                            String mdn = item.get("MDN").toString();
                            String sr_no = item.get("SR_NUMBER").toString();
                            String closure_date = item.get("RESOLUTION_TIME").toString();

                            map.put("mdn", mdn);
                            map.put("sr_number", sr_no);
                            map.put("resolution_time", closure_date);

                            resultList.add(map);

                        }

                        // Success is returned even when the records list is empty; the popup then
                        // throws on get(0) and its catch shows the API-down toast.
                        login_status = "Success";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any missing element or key in the positional layout ends here.
                    login_status = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                login_status = null;
            }

            return login_status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Null, Failure and Failed all show the API-down text; Success opens the result popup; any
         * other string is the server's own message, shown as is.
         */
        @Override
        protected void onPostExecute(Object result1) {
            String result = (String) result1;
            pDialog.dismiss();

            if (result == null)
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Success")) {

                try {


                    // The result popup takes the shared dialog field, replacing the e-mail form
                    // that was cancelled before the request started.
                    dialog = AlertBuilder.createDialog(getActivity());
                    dialog.show();
                    LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View dialogView = li.inflate(R.layout.popup_txt_button, null, true);
                    dialog.setContentView(dialogView);
                    Button okButton = (Button) dialog.findViewById(R.id.button_pop_ok);
                    okButton.setText("OK");
                    Spanned Msg;
                    TextView budl_title = (TextView) dialog.findViewById(R.id.textview_content_popup);
                    // The message is HTML: line breaks and a coloured span around the deduction
                    // notice, followed by the first record's number and resolution time.
                    Msg = Html.fromHtml("Thanks for your request.<br><font color='#f26e21'> Rs. 25 has been deducted from your main balance.</font><br>Service Request No:" + resultList.get(0).get("sr_number")
                            + "<br>Closure Date:" + resultList.get(0).get("resolution_time"));

                    budl_title.setText(Msg);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
    }

    /**
     * Sends the removal request and returns the raw body, which onPostExecute compares against
     * "Success" as a whole.
     */
    private class GetDeleteAssociatedNumber extends AsyncTask {
        private ProgressDialog pDialog;
        Context context;

        public GetDeleteAssociatedNumber(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Returned only when the request throws, for example for a null URL; onPostExecute
            // then shows the API-down toast.
            String login_status = "Failure";
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            try {
                String service_url = params[0].toString();
                String jsonStr = jsonParser.makeServiceCall(service_url, WebServiceHandler.GET);


                // The whole response body is passed through unparsed, so it must be exactly
                // Success, ignoring case, to count as removed.
                if (jsonStr != null) {
                    return jsonStr;
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                    return null;
                }
            } catch (Exception e) {
                return login_status;
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * A body other than null, Failure or Success is shown to the user as a toast.
         */
        @Override
        protected void onPostExecute(Object result1) {
            String result = (String) result1;
            pDialog.dismiss();

            if (result == null)
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {

                // The number is deleted from the local database only after the server reports
                // success.
                dbHelper.fun_delete_othermdns(mdns);
                Toast.makeText(getActivity(), "This number is successfully removed.", Toast.LENGTH_LONG).show();
                // FLAG_ACTIVITY_CLEAR_TOP with the "home" fragment_name extra asks
                // HomeScreenActivity to come back to its home fragment, clearing activities above
                // it if it is already in the task.
                Intent homeIntent = new Intent(getActivity(), HomeScreenActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.putExtra("fragment_name", "home");

                userTypePrefs = context.getSharedPreferences("userType", Context.MODE_PRIVATE);
                userTypeEditor = userTypePrefs.edit();
                // The last selected number is cleared before the home screen starts, so that screen
                // opens on the primary MDN with its own type, not on the removed number.
                userTypeEditor.putString(getResources().getString(R.string.last_selected_number), "").commit();

                // Starting the home screen is the last step, after the local delete and the
                // preference update have been committed.
                startActivity(homeIntent);
            } else {

                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
