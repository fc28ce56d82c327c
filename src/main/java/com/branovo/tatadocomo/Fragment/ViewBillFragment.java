/*
 * Shows the latest bill of a postpaid connection, lets the user switch between the saved postpaid
 * numbers, and starts follow-up actions: paying, opening billing history, or asking for a bill
 * copy by email. onCreateView binds the views and calls init, which restores the header from
 * shared preferences, builds the dropdown adapter and starts a ViewBillAsync load for the number
 * passed in the arguments; onClick then wires the buttons. The adapter fills the fragment-wide
 * arrays mdnList, typeLabels and iconIds, which init, the dropdown rows and the row click read by
 * position. Bill loads go through ViewBillAsync, which also stores billMode for the e-bill dialog,
 * and e-bill requests go through GetDuplicateBillRequest; both make the network call in the
 * background and update views on the main thread. Most user actions also push analytics events to
 * the Tag Manager data layer, with the number SHA-256 hashed and the email Base64 encoded.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.ViewBill;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are injected by ButterKnife in onCreateView, and most of the remaining fields are set up
 * in init, so nothing here is usable before onCreateView has run.
 */
public class ViewBillFragment extends Fragment {

    View rootView;
    @BindView(R.id.bill_cycle)
    TextView billCycle;
    @BindView(R.id.txt_bill_cycle)
    TextView txtBillCycle;
    @BindView(R.id.txt_due_date)
    TextView txtDueDate;
    @BindView(R.id.txt_connection)
    TextView txtConnection;
    @BindView(R.id.txt_connection1)
    TextView txtConnection1;
    @BindView(R.id.img_dropdown)
    ImageView imgDropdown;
    @BindView(R.id.linear_dropdown)
    LinearLayout linearDropdown;
    @BindView(R.id.ll_mn_otp_resend_otp)
    LinearLayout llMnOtpResendOtp;
    @BindView(R.id.txt_bill_text)
    TextView txtBillText;
    @BindView(R.id.txt_bill_amount)
    TextView txtBillAmount;
    @BindView(R.id.txt_outstanding_value)
    TextView txtOutstandingValue;
    @BindView(R.id.txt_bill_generation_date)
    TextView txtBillGenerationDate;
    @BindView(R.id.txt_billing_history)
    TextView txtBillingHistory;
    @BindView(R.id.text_line)
    TextView textLine;
    @BindView(R.id.txtDisclaimer)
    TextView txtDisclaimer;
    @BindView(R.id.btn_request_ebill)
    Button btnRequestEbill;
    @BindView(R.id.btn_pay_now)
    Button btnPayNow;
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;
    FontClass fontClass = new FontClass();
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    Typeface regularTypeface, boldTypeface;
    /**
     * These fields are scratch values that each click handler overwrites just before it builds an
     * analytics payload: the name from the database lookup, the two words of the header type
     * label, the Base64 email and the hashed number. They only ever hold the values of the latest
     * click.
     */
    String mdnName;
    String connectionType;
    String cardType;
    String encodedEmail;
    String hashedMdn;
    Util util;
    /**
     * startTime is taken once in onCreateView, and ViewBillAsync passes it to
     * util.tvc_calcInterval to report a screen load time. A reload from the dropdown is therefore
     * still measured from fragment creation.
     */
    long startTime, timingInterval;
    /**
     * Non-null only while a popup built by the dropdown handler exists. Both that handler and the
     * row click dismiss it and set it back to null, so the next tap builds a fresh one.
     */
    PopupWindow dropdownPopup;
    View popupView;
    @BindView(R.id.viewbillscrollview)
    ScrollView viewBillScrollView;
    /**
     * //Declaring.......
     */

    private MyDBHelper dbHelper;
    private ConnectionDetector connectionDetector;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private String imei;
    private String OS;
    private String osName;
    private String osVersionName;
    private MyTestAdapter myTestAdapter;
    /**
     * Holds the bill mode string from the latest successful bill load, such as PRINT or EMAIL. The
     * ViewBillAsync constructor clears it, so while a load is running the e-bill dialog sees an
     * empty mode.
     */
    private String billMode = "";
    Bundle arguments;
    /**
     * Parallel arrays filled by the MyTestAdapter constructor, with one slot per postpaid row from
     * the database. Index i of each array describes the same connection. They stay null when the
     * query returns no rows.
     */
    String[] mdnList;
    Integer[] iconIds;
    String[] typeLabels;
    /**
     * Cast from the host activity in onCreateView. The dropdown row click calls
     * getDataFromFragment on it, so the host must be HomeScreenActivity for that cast to succeed.
     */
    HomeScreenActivity homeActivity;

    // Date.......
    Date lastUpdated = new Date();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
    /**
     * The Tag Manager data layer obtained in init. Every analytics push in this class goes through
     * it, so init must run before any click handler or task result uses it.
     */
    DataLayer dataLayer;
    private String screenName;

    /**
     * This method is used to initialize the layout
     *
     * @param v rootview
     */
    private void init(View v) {
        try {


            // screenName is also sent as the screenname key in later click events, so the
            // openScreen event and the click events carry the same simple class name.
            screenName =getClass().getSimpleName();
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.
                    mapOf("screenName",getClass().getSimpleName()));

            // The userType preferences file holds the last selected number, type and icon. The
            // editor is kept so the dropdown row click can write a new selection back.
            sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            // The arguments carry a number under othermdns, and the first bill request below uses
            // that number rather than the one restored from preferences.
            arguments = getArguments();
            /**
             * //Initializing Declared objetc .........
             */
            dbHelper = new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());

            /**
             * //Initializing Font Style
             */
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            // Both faces load from the app assets. If either file is missing, the call throws and
            // the catch skips the rest of init.
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            /**
             * //Setting Font  To All Textview
             */

            fontClass.setFont(mainlinear, regularTypeface);

            // These are set after the regular font pass over mainlinear, so the headline views end
            // up bold.
            txtConnection.setTypeface(boldTypeface);
            txtScreenName.setTypeface(boldTypeface);
            billCycle.setTypeface(boldTypeface);
            txtBillText.setTypeface(boldTypeface);
            txtBillAmount.setTypeface(boldTypeface);
            txtDueDate.setTypeface(boldTypeface);
            txtOutstandingValue.setTypeface(boldTypeface);
            txtBillGenerationDate.setTypeface(boldTypeface);

            // OS is percent-encoded for the query string, while osName keeps the same text
            // unescaped because RequestCreator builds the token from the raw value.
            OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
            // The device id is sent as the IMEI parameter and is also folded into each request
            // token.
            imei = telephonyManager.getDeviceId();
            // The adapter constructor fills mdnList, typeLabels and iconIds, so it must run before
            // the mdnList check further down.
            myTestAdapter = new MyTestAdapter(getActivity());


            /**
             * Setting Up Lastconnection Number
             *
             *
             */

            txtConnection.setText(sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""));


            // Stored types are shown with Prepay or Postpay in place of Prepaid or Postpaid; for
            // example, POSTPAID Mobile becomes Postpay Mobile before the cap-sentence conversion.
            // A stored type containing neither word leaves the label as the layout set it.
            if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Prepaid") >= 0 ||
                    sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("PREPAID") >= 0) {

                txtConnection1.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().
                        getString(R.string.last_selected_type), "").replace("PREPAID", "Prepay").
                        replace("Prepaid", "Prepay")));
            } else if (sharedPreferences.getString(getResources().
                    getString(R.string.last_selected_type), "").indexOf("POSTPAID") >= 0 ||
                    sharedPreferences.getString(getResources().
                            getString(R.string.last_selected_type), "").indexOf("Postpaid") >= 0) {

                txtConnection1.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().
                        getString(R.string.last_selected_type), "").replace("POSTPAID", "Postpay").
                        replace("Postpaid", "Postpay")));
            }


            // A missing icon preference defaults to 0, which leaves the dropdown icon empty.
            imgDropdown.setImageResource(sharedPreferences.getInt(getResources().getString(R.string.last_selected_image), 0));


            // The bill is requested only when the adapter produced postpaid numbers. With no
            // network, only a toast is shown and no task starts.
            if (mdnList.length > 0) {
                if (connectionDetector.isConnectingToInternet()) {
                    // The same timestamp goes into the MDN parameter, as number|timestamp, and
                    // into the token, so both must come from this single call.
                    String dateAndTime = AdminHelper.getDateAndTime(new Date());
                    // The URL carries the encoded number and timestamp, a fixed Postpaid BU, and
                    // the device and OS details. It ends with a token from
                    // RequestCreator.viewBill, computed over the same values plus the last path
                    // segment of the endpoint.
                    String url = getResources().getString(R.string.viewBill) + "?MDN=" + URLEncoder.encode(arguments.getString("othermdns") + "|" + dateAndTime,
                            "UTF-8") + "&BU=Postpaid&IMEI=" + imei + "&OS="
                            + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.viewBill(arguments.getString("othermdns"),
                            "Postpaid", imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.viewBill)).getLastPathSegment(), dateAndTime);

                    // This runs asynchronously; the bill views are filled later, in
                    // ViewBillAsync.handleResult.
                    new ViewBillAsync(getActivity()).execute(url);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }


            }

        } catch (Exception e) {
            // Any exception during setup is reported through util, which onCreateView creates
            // before calling init. The remaining setup steps are then skipped.
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    /**
     * Hitting Onclick To All Views
     */

    private void onClick() {


        linearDropdown.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                try {


                    // The dropdown toggles. A tap while the popup is showing closes it and clears the
                    // field, so the following tap builds a new popup.
                    if (dropdownPopup != null && dropdownPopup.isShowing()) {


                        dropdownPopup.dismiss();
                        dropdownPopup = null;
                    } else {


                        // Each open inflates a new popup view and PopupWindow but reuses the
                        // single adapter built in init, so the list shows the numbers loaded at
                        // setup.
                        LayoutInflater layoutInflater =
                                (LayoutInflater) getActivity()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        dropdownPopup = new PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        // A background drawable together with outside-touchable lets a tap outside
                        // the popup dismiss it. Focusable lets the popup take key events such as
                        // back.
                        dropdownPopup.setBackgroundDrawable(new
                                ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        dropdownPopup.setOutsideTouchable(true);
                        dropdownPopup.setFocusable(true);

                        ListView lv = (ListView) popupView.findViewById(R.id.listview);
                        lv.setAdapter(myTestAdapter);


                        // Above API 23 the popup is placed at an absolute y: the AdminHelper
                        // height plus the bottom of the dropdown, minus the scroll offset, with x
                        // at 0. For example, height 200, top 100, dropdown height 50 and scrollY
                        // 30 give 200 + 150 − 30 = 320. Older versions anchor the popup with
                        // showAsDropDown.
                        if (Build.VERSION.SDK_INT > 23) {
                            int height = AdminHelper.getHeight();
                            int top = Integer.valueOf(linearDropdown.getTop());
                            int dropdownHeight = Integer.valueOf(linearDropdown.getHeight());
                            int bottom = top + dropdownHeight;
                            int y = height + bottom - viewBillScrollView.getScrollY();
                            dropdownPopup.showAtLocation(linearDropdown, 0, 0, y);
                        } else {
                            dropdownPopup.showAsDropDown(linearDropdown, 0, 0);
                        }

                    }

                } catch (Exception e) {

                    util.registerCrash(getActivity(), e.toString(), true);
                }

            }
        });

        /**
         * DO PAYMENT Button Click
         */

        btnPayNow.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                try {


                    Fragment fragment;
                    FragmentManager fragmentManager;
                    String mdn = txtConnection.getText().toString().trim();
                    byte[] mdnToBeChanged = mdn.getBytes();
                    // The number is SHA-256 hashed and the account email Base64 encoded before
                    // either goes into the analytics payload.
                    hashedMdn = AdminHelper.sha256(txtConnection.getText().toString().trim());
                    String email = dbHelper.fun_getEmail();
                    byte[] emailToBeEncoded = email.getBytes();
                    encodedEmail = Base64.encodeToString(emailToBeEncoded, Base64.DEFAULT);
                    String detailPostPay = txtConnection1.getText().toString().trim();

                    // The header type label must hold at least two whitespace-separated words: for
                    // Postpay Mobile, cardType is Postpay and connectionType is Mobile. With fewer
                    // words, value[1] throws, the catch reports it, and no navigation happens.
                    String[] value = detailPostPay.split("\\s+");
                    cardType = value[0].toString().trim();
                    connectionType = value[1].toString().trim();
                    // The display name comes from the database lookup keyed on A and the current
                    // header number.
                    mdnName = dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim());

                    // The connection type decides which payload key gets the hashed number:
                    // mobilenumber for Mobile, photonnumber for Photon, walkynumber for Walky, and
                    // the broadband or landline key for the BB_set and RWL_set strings. Every
                    // other number key is NA. A type matching none of these sends no event, but
                    // the navigation below still runs.
                    if (connectionType.equalsIgnoreCase("Mobile")) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_viewbill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", "NA",
                                        "tvc_broadbandnumber", "NA",
                                        "tvc_landlinenumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", hashedMdn
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));


                    } else if (connectionType.equalsIgnoreCase("Photon")) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_viewbill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", hashedMdn,
                                        "tvc_broadbandnumber", "NA",
                                        "tvc_landlinenumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", "NA"
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));

                    } else if (connectionType.equalsIgnoreCase("Walky")) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_viewbill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", hashedMdn,
                                        "photonnumber", "NA",
                                        "tvc_broadbandnumber", "NA",
                                        "tvc_landlinenumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", "NA"
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));
                    } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_viewbill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", "NA",
                                        "tvc_broadbandnumber", hashedMdn,
                                        "tvc_landlinenumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", "NA"
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));
                    } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_viewbill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", "NA",
                                        "tvc_broadbandnumber", "NA",
                                        "tvc_landlinenumber", hashedMdn,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", "NA"
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));
                    }

                    // The type is turned back from display form, so Postpay Mobile becomes
                    // Postpaid Mobile for the payment screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("othermdns", txtConnection.getText().toString().trim());
                    bundle.putString("othermdns_type",
                            txtConnection1.getText().toString().replace("Prepay", "Prepaid").replace("Postpay", "Postpaid").toString().trim());

                    fragment = new Make_Payment_PostpaidFragment();
                    fragment.setArguments(bundle);

                    // Using replace with addToBackStack lets the back button return to this bill
                    // screen.
                    fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                } catch (Exception e) {

                    util.registerCrash(getActivity(), e.toString(), true);
                }


            }
        });


        /**
         *
         *

         This is the code which is executed when the user clicked the REQUEST NEW EBILL
         * button


         */
        btnRequestEbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    String mdn = txtConnection.getText().toString().trim();
                    byte[] mdnToBeChanged = mdn.getBytes();
                    hashedMdn = AdminHelper.sha256(txtConnection.getText().toString().trim());
                    String email = dbHelper.fun_getEmail();
                    byte[] emailToBeEncoded = email.getBytes();
                    encodedEmail = Base64.encodeToString(emailToBeEncoded, Base64.DEFAULT);
                    String detailPostPay = txtConnection1.getText().toString().trim();
                    // This is the same two-word split and the same per-type key choice as the pay
                    // handler; only the event name differs, using the ebill event instead of the
                    // viewbill one.
                    String[] value = detailPostPay.split("\\s+");
                    cardType = value[0].toString().trim();
                    connectionType = value[1].toString().trim();
                    mdnName = dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim());

                    if (connectionType.equalsIgnoreCase("Mobile")) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_ebill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", "NA",
                                        "tvc_broadbandnumber", "NA",
                                        "tvc_landlinenumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", hashedMdn
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));


                    } else if (connectionType.equalsIgnoreCase("Photon")) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_ebill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", hashedMdn,
                                        "tvc_broadbandnumber", "NA",
                                        "tvc_landlinenumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", "NA"
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));

                    } else if (connectionType.equalsIgnoreCase("Walky")) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_ebill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", hashedMdn,
                                        "photonnumber", "NA",
                                        "tvc_broadbandnumber", "NA",
                                        "tvc_landlinenumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", "NA"
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));
                    } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_ebill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", "NA",
                                        "tvc_broadbandnumber", hashedMdn,
                                        "tvc_landlinenumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", "NA"
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));
                    } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {
                        dataLayer.pushEvent("pay_now click_postpaidgsm_ebill_1",

                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", "NA",
                                        "tvc_broadbandnumber", "NA",
                                        "tvc_landlinenumber", hashedMdn,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", encodedEmail
                                        , "mobilenumber", "NA"
                                        , "address", ""
                                        , "postpaidactiveplan", "NA"));
                    }

                    // The dialog is shown before its content view is set, and the views below are
                    // looked up only after setContentView has run.
                    Dialog dialog = AlertBuilder.createDialog(getActivity());
                    dialog.show();
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    dialog.setContentView(inflater.inflate(R.layout.dailog_request_ebill_view_bill, null, true));
                    dialog.setCanceledOnTouchOutside(true);

                    EditText edtEmailId = (EditText) dialog.findViewById(R.id.edt_email_id);
                    // Clearing these two window flags lets the email field take focus and bring up
                    // the soft keyboard inside the dialog.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                    Button btnEmailBill = (Button) dialog.findViewById(R.id.btn_email_bill);
                    TextView txtRegister = (TextView) dialog.findViewById(R.id.txt_register);
                    ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                    LinearLayout linRegister = (LinearLayout) dialog.findViewById(R.id.linRegister);
                    TextView txtHeaderName = (TextView) dialog.findViewById(R.id.txt_header_name);

                    txtHeaderName.setTypeface(boldTypeface);

                    // billMode comes from the last successful bill load. PRINT offers the register
                    // row with an editable email, and EMAIL offers the email-bill button with the
                    // field locked. Any other value, including the empty mode while a load is
                    // pending, keeps the layout's own visibility.
                    if (billMode.trim().equalsIgnoreCase("PRINT")) {
                        linRegister.setVisibility(View.VISIBLE);
                        btnEmailBill.setVisibility(View.GONE);
                        edtEmailId.setEnabled(true);
                    } else if (billMode.trim().equalsIgnoreCase("EMAIL")) {
                        linRegister.setVisibility(View.GONE);
                        btnEmailBill.setVisibility(View.VISIBLE);
                        edtEmailId.setEnabled(false);
                    }


                    // This is the code which is executed when the close button is clicked in the popup
                    dialogClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The close event is tagged with the number saved in preferences,
                                // which the dropdown row click keeps in step with the header.
                                String mdn = sharedPreferences.getString(getResources().getString(R.string.last_selected_number), "");
                                new GTMEvents(dataLayer, mdn, screenName, getActivity()).emailBillCloseClick();
                                dialog.cancel();
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });


                    // The field is prefilled with the email stored for this number, so in EMAIL
                    // mode the locked field shows where the bill will be sent.
                    String mdnForEmail = txtConnection.getText().toString().trim();
                    String emailId = dbHelper.fun_getMDNEmail(mdnForEmail).trim();
                    edtEmailId.setText(emailId);

                    // This is the code which is executed when the user clicked the email me button in the popup
                    btnEmailBill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {


                                // An empty address and a malformed one get the same invalid-email
                                // toast, and the dialog stays open.
                                if (edtEmailId.getText().toString().trim().equalsIgnoreCase("")) {


                                    Toast.makeText(getActivity(), getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();


                                } else if (!Patterns.EMAIL_ADDRESS.matcher(edtEmailId.getText().toString().trim()).matches()) {


                                    Toast.makeText(getActivity(), getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();

                                } else {
                                    String mdn = sharedPreferences.getString(getResources().getString(R.string.last_selected_number), "");
                                    new GTMEvents(dataLayer, mdn, screenName, getActivity()).emailBillClick(edtEmailId.getText().toString().trim());

                                    // The month is the current month's short English name, for
                                    // example Mar. It is sent as MONTH and is also included in the
                                    // token.
                                    String month = java.util.Calendar.getInstance().getDisplayName(Calendar.MONTH,
                                            Calendar.SHORT, Locale.ENGLISH);
                                    String mdnNumber = txtConnection.getText().toString().trim();
                                    String mdnProvider = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdnNumber);
                                    // The provider string from the database gets its first letter
                                    // upper-cased, so postpaid becomes Postpaid for the BU
                                    // parameter. It must be non-empty; otherwise charAt throws and
                                    // the catch reports it.
                                    String mdnProviderCapitalized = Character.toUpperCase(mdnProvider.charAt(0)) + mdnProvider.substring(1);

                                    String dateAndTime = AdminHelper.getDateAndTime(new Date());
                                    String url = getResources().getString(R.string.duplicateBillRequest) +
                                            "?MDN=" + URLEncoder.encode(mdnNumber + "|" + dateAndTime, "UTF-8") + "&BU=" +
                                            mdnProviderCapitalized + "&MONTH=" +
                                            month + "&IMEI=" +
                                            imei + "&OS=" +
                                            OS + "&OS_VERSION=" +
                                            osVersionName + "&token=" + RequestCreator.duplicateBillRequest(mdnNumber, mdnProviderCapitalized,
                                            month, imei,
                                            osName, osVersionName, Uri.parse(getResources().getString(R.string.duplicateBillRequest)).getLastPathSegment(), dateAndTime);
                                    // The request runs in the background and the dialog closes
                                    // right away. The outcome appears later as a toast or a
                                    // confirmation popup from GetDuplicateBillRequest.
                                    GetDuplicateBillRequest duplicateBill = new GetDuplicateBillRequest(getActivity());
                                    duplicateBill.execute(url);
                                    dialog.cancel();
                                }
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });

                    txtRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                if (edtEmailId.getText().toString().trim().equalsIgnoreCase("")) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                                } else if (!Patterns.EMAIL_ADDRESS.matcher(edtEmailId.getText().toString().trim()).matches()) {

                                    Toast.makeText(getActivity(), getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                                } else {
                                    String month = java.util.Calendar.getInstance().getDisplayName(Calendar.MONTH,
                                            Calendar.SHORT, Locale.ENGLISH);
                                    String mdnNumber = txtConnection.getText().toString().trim();
                                    String mdnProvider = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdnNumber);
                                    String mdnProviderCapitalized = Character.toUpperCase(mdnProvider.charAt(0)) + mdnProvider.substring(1);
                                    String dateAndTime = AdminHelper.getDateAndTime(new Date());
                                    // Same shape as the duplicate bill request, plus the
                                    // URL-encoded EMAIL, which the token also covers, sent to the
                                    // registerEbill endpoint.
                                    String url = getResources().getString(R.string.registerEbill) + "?MDN=" +
                                            URLEncoder.encode(mdnNumber + "|" + dateAndTime, "UTF-8") + "&BU=" +
                                            mdnProviderCapitalized + "&MONTH=" +
                                            month + "&EMAIL=" +
                                            URLEncoder.encode(edtEmailId.getText().toString().trim(), "UTF-8") + "&IMEI=" +
                                            imei + "&OS=" +
                                            OS + "&OS_VERSION=" +
                                            osVersionName + "&token=" + RequestCreator.registerEbill(mdnNumber, mdnProviderCapitalized, month,
                                            edtEmailId.getText().toString().trim(), imei, osName,
                                            osVersionName, Uri.parse(getResources().getString(R.string.registerEbill)).getLastPathSegment(), dateAndTime);
                                    // The register reply is handled by the same task class, so it
                                    // must follow the same reply format as the duplicate bill
                                    // reply.
                                    GetDuplicateBillRequest ebill = new GetDuplicateBillRequest(getActivity());
                                    ebill.execute(url);
                                    dialog.cancel();
                                }
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });

                } catch (Exception e) {

                    util.registerCrash(getActivity(), e.toString(), true);

                }


            }
        });


        /**
         * Billing History Click
         */
        txtBillingHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mdn;

                try {
                    Fragment fragment;
                    FragmentManager fragmentManager;
                    mdn = txtConnection.getText().toString().trim();
                    byte[] mdnToBeChanged = mdn.getBytes();
                    hashedMdn = AdminHelper.sha256(txtConnection.getText().toString().trim());
                    String email = dbHelper.fun_getEmail();
                    byte[] emailToBeEncoded = email.getBytes();
                    encodedEmail = Base64.encodeToString(emailToBeEncoded, Base64.DEFAULT);
                    String detailPostPay = txtConnection1.getText().toString().trim();
                    // Same label split and per-type key choice as the pay handler. This event
                    // sends accountnumber as an empty string rather than NA.
                    String value[] = detailPostPay.split("\\s+");
                    cardType = value[0].toString().trim();
                    connectionType = value[1].toString().trim();
                    mdnName = dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim());

                    if (connectionType.equalsIgnoreCase("Mobile"))
                    {
                        dataLayer.pushEvent("billing_history click_postpaidgsm_viewbill_3",
                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA"
                                        , "photonnumber", "NA"
                                        , "tvc_broadbandnumber", "NA"
                                        , "tvc_landlinenumber", "NA"
                                        , "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "",
                                        "emailid", encodedEmail,
                                        "mobilenumber", hashedMdn,
                                        "address", "",
                                        "postpaidactiveplan", "NA"));}

                    else if(connectionType.equalsIgnoreCase("Photon")){
                        dataLayer.pushEvent("billing_history click_postpaidgsm_viewbill_3",
                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA"
                                        , "photonnumber", hashedMdn
                                        , "tvc_broadbandnumber", "NA"
                                        , "tvc_landlinenumber", "NA"
                                        , "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "",
                                        "emailid", encodedEmail,
                                        "mobilenumber", "NA",
                                        "address", "",
                                        "postpaidactiveplan", "NA"));
                    }

                    else if(connectionType.equalsIgnoreCase("Walky")){
                        dataLayer.pushEvent("billing_history click_postpaidgsm_viewbill_3",
                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", hashedMdn
                                        , "photonnumber", "NA"
                                        , "tvc_broadbandnumber", "NA"
                                        , "tvc_landlinenumber", "NA"
                                        , "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "",
                                        "emailid", encodedEmail,
                                        "mobilenumber", "NA",
                                        "address", "",
                                        "postpaidactiveplan", "NA"));
                    }

                    else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))){
                        dataLayer.pushEvent("billing_history click_postpaidgsm_viewbill_3",
                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA"
                                        , "photonnumber", "NA"
                                        , "tvc_broadbandnumber", hashedMdn
                                        , "tvc_landlinenumber", "NA"
                                        , "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "",
                                        "emailid", encodedEmail,
                                        "mobilenumber", "NA",
                                        "address", "",
                                        "postpaidactiveplan", "NA"));
                    }

                    else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))){
                        dataLayer.pushEvent("billing_history click_postpaidgsm_viewbill_3",
                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA"
                                        , "photonnumber", "NA"
                                        , "tvc_broadbandnumber", "NA"
                                        , "tvc_landlinenumber", hashedMdn
                                        , "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "",
                                        "emailid", encodedEmail,
                                        "mobilenumber", "NA",
                                        "address", "",
                                        "postpaidactiveplan", "NA"));
                    }



                    Bundle bundle = new Bundle();
                    bundle.putString("othermdns", txtConnection.getText().toString().trim());
                    bundle.putString("othermdns_type",
                            txtConnection1.getText().toString().replace("Prepay", "Prepaid")
                                    .replace("Postpay", "Postpaid").toString().trim());

                    // The billing history screen gets the same othermdns and othermdns_type
                    // arguments as the payment screen, and it is also added to the back stack.
                    fragment = new BillingHistoryFragment();
                    fragment.setArguments(bundle);

                    fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();


                } catch (Exception e) {

                    util.registerCrash(getActivity(), e.toString(), true);

                }


            }
        });

        // The back arrow is looked up directly from rootView into backImage. It has the same view
        // id that ButterKnife binds to imageBack.
        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

    }

    /**
     * //This is used for the going back to the previous screen
     */
    ImageView backImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order of these steps matters. util must exist before any catch uses it, and
        // startTime is taken before the bill load it measures. Views are bound before init reads
        // them, and init builds the adapter and dataLayer that the onClick handlers rely on.
        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_view_bill, container, false);
            util = new Util();
            startTime = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            homeActivity = (HomeScreenActivity) getActivity();


            /**
             * Initializing views
             */
            init(rootView);

            /**
             * hitting onCick tovarious views like  Button in layout
             */
            onClick();

            // The banner web view is loaded for the current header number; the dropdown row click
            // reloads it when the number changes.
            new ChangeBanner().callBanner(getActivity(), txtConnection.getText().toString().trim(),
                    (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_view_bill));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

        ButterKnife.bind(this, rootView);
        return rootView;


    }

    /**
     * This AsncTask is used to fetch data of View Bill From Server and show in View
     */


    private class ViewBillAsync extends AsyncTask<String, Void, String> {

        private Context context;
        private ProgressDialog pDialog;
        /**
         * bill, respMessage and disclaimer are written in the background by fetch and read on the
         * main thread by handleResult, so each task instance serves one request.
         */
        ViewBill bill = new ViewBill();
        String respMessage = "";
        String disclaimer = "";

        public ViewBillAsync(Context context) {
            this.context = context;
            // Clearing billMode here means the e-bill dialog sees no mode until this load
            // succeeds.
            billMode = "";
        }

        private String fetch(String... params) {

            // fetch returns one of four codes: Success, FAILURE5, Failure or Failed. Failed is the
            // default and covers an empty body, an unknown status and any exception, such as a
            // missing JSON key.
            String isSuccess = "Failed";
            WebServiceHandler httpHandler = new WebServiceHandler(context);
            String jsonString = null;

            try {
                jsonString = httpHandler.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Response View Bill " + jsonString);
                Log.i("view bill",jsonString);
                if (jsonString.trim().equalsIgnoreCase("")) {
                    isSuccess = "Failed";
                }
                else {
                        // A SUCCESS reply must carry dcmessage and all seven bill keys. getString
                        // throws on any missing one, which turns the result into Failed.
                        JSONObject ParentObject = new JSONObject(jsonString);
                        if (ParentObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                            disclaimer = ParentObject.getString("dcmessage");
                            bill.setBillStatus(ParentObject.getString("billStatus"));
                            bill.setLastBillAmount(ParentObject.getString("lastBillAmount"));
                            bill.setBillCycle(ParentObject.getString("billCycle"));
                            bill.setDueDate(ParentObject.getString("dueDate"));
                            bill.setOutStanding(ParentObject.getString("outStanding"));
                            bill.setBillMode(ParentObject.getString("billMode"));
                            bill.setBillGenerationDate(ParentObject.getString("billGenerationDate"));
                            // billMode is also copied to the fragment field so the e-bill dialog
                            // can choose its layout.
                            billMode = ParentObject.getString("billMode");
                            isSuccess = "Success";
                        } else if (ParentObject.getString("status").equalsIgnoreCase("FAILURE5")) {
                            // A FAILURE5 reply carries a statusMessage, which handleResult shows
                            // as HTML in a pay-now dialog.
                            respMessage = ParentObject.getString("statusMessage");
                            isSuccess = "FAILURE5";
                        } else if (ParentObject.getString("status").equalsIgnoreCase("FAILURE")) {
                            isSuccess = "Failure";
                        }
                    }

            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = "Failed";

            }

            return isSuccess;
        }

        public void handleResult(String result) {

            // The progress dialog from onPreExecute is closed first, whatever the result.
            pDialog.dismiss();
            // The load time is pushed as a user timing event on every result, success or failure.
            timingInterval = util.tvc_calcInterval(startTime);
           dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory","screen load time","timingVariable","View Bill"
           ,"timingLabel","NA","timingValue",timingInterval));
            // Matching is case-insensitive: fetch's Failed, Failure and FAILURE5 meet the FAILED,
            // Failure and Failure5 checks, and Success meets SUCCESS. A null, Failure and Failed
            // all show the same api-down toast.
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {

                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("FAILED")) {

                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure5")) {
                // A blank view is set so the builder creates a plain dialog, and the real layout
                // replaces it after show. The full width comes from copied window attributes that
                // are applied once the dialog is showing.
                final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                dialog.setContentView(inflater.inflate(R.layout.dialog_promise_to_pay, null, true));
                dialog.setCanceledOnTouchOutside(false);
                // Back and outside taps cannot dismiss this dialog; only its close icon or Pay Now
                // can.
                dialog.setCancelable(false);
                Button btnProceed = (Button) dialog.findViewById(R.id.btnProceed);
                Button btnPromise = (Button) dialog.findViewById(R.id.btnPromise);
                ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                // The promise-to-pay layout is reused here: its proceed button becomes an orange
                // Pay Now, and the promise button is hidden.
                btnProceed.setText("Pay Now");
                btnProceed.setBackgroundResource(R.drawable.bg_button_orange);
                TextView txtContent = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // respMessage is rendered as HTML, so any markup in statusMessage formats the
                // text.
                txtContent.setText(Html.fromHtml(respMessage));
                btnPromise.setVisibility(View.GONE);

                // This is the code which is executed when the close button is clicked in the popup
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                // This is the code which is executed when the Pay now button is clicked in the popup
                btnProceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the payment screen replaces this fragment.
                        dialog.cancel();
                        Fragment fragment;

                        FragmentManager fragmentManager;

                        Bundle bundle = new Bundle();
                        bundle.putString("othermdns", txtConnection.getText().toString().trim());
                        bundle.putString("othermdns_type", txtConnection1.getText().toString().replace("Prepay",
                                "Prepaid").replace("Postpay", "Postpaid").trim());
                        // from is set to photon for the payment screen; the bundle from the pay
                        // now button has no from key.
                        bundle.putString("from", "photon");
                        fragment = new Make_Payment_PostpaidFragment();
                        fragment.setArguments(bundle);

                        fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            } else if (result.equalsIgnoreCase("SUCCESS")) {
                try {
                    // Errors while filling the views are caught here and dropped without a crash
                    // report.
                    txtDisclaimer.setText(disclaimer);
                    showBillDetails(bill);

                } catch (Exception e) {
                }
            }

            lastUpdated = new Date();
        }


        @Override
        protected String doInBackground(String... params) {
            // fetch runs off the main thread, so it touches no views; it only writes fields of
            // this task and billMode.
            return fetch(params);
        }

        @Override
        protected void onPostExecute(String s) {

            // onPostExecute runs on the main thread, where handleResult can update views and show
            // dialogs.
            handleResult(s);
        }

        /**
         * This runs on the main thread before doInBackground. The dialog cannot be cancelled, so
         * the user waits until handleResult dismisses it.
         */
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

    }

    /**
     * This method is used to show the View Bill Details in View
     *
     * @param viewBill Data Object that contain the View Bill Details
     */
    private void showBillDetails(ViewBill viewBill) {

        try {
            // Values are shown as the server sent them. Only the two amounts get a rupee sign
            // prefix, so 1200.50 is shown as ₹ 1200.50.
            txtBillText.setText(viewBill.getBillStatus());
            txtBillCycle.setText((viewBill.getBillCycle()));
            // txtBillCycle is made bold here; in init, only billCycle got the bold face.
            txtBillCycle.setTypeface(boldTypeface);
            txtBillAmount.setText("\u20B9 " + viewBill.getLastBillAmount());
            txtOutstandingValue.setText("\u20B9 " + viewBill.getOutStanding());
            txtDueDate.setText((viewBill.getDueDate()));
            txtBillGenerationDate.setText((viewBill.getBillGenerationDate()));

        } catch (Exception e) {

            util.registerCrash(getActivity(), e.toString(), true);
        }

    }


    /**
     * This adapter is used to show list of all postpaid number in Drop down
     */
    public class MyTestAdapter extends BaseAdapter {
        private Context context;
        /**
         * The adapter holds its own database helper, which is closed after loading, so later list
         * calls read only the arrays.
         */
        MyDBHelper dbHelper;

        public MyTestAdapter(Context context) {
            this.context = context;
            int length = 0;
            int i = 0;

            dbHelper = new MyDBHelper(context);
            // Only rows of type POSTPAID are loaded. Column 2 is decoded into the number, column 4
            // is the connection type, and column 8 is the word placed before the type in the
            // label.
            Cursor cursor = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("POSTPAID");
            length = cursor.getCount();

            // The arrays are allocated only for a non-empty result, with one slot per row, and i
            // walks them in cursor order.
            if (length > 0) {
                mdnList = new String[length];
                iconIds = new Integer[length];
                typeLabels = new String[length];

                if (cursor.moveToFirst()) {
                    do {
                        mdnList[i] = dbHelper.getDecode(cursor.getString(2));

                        if (cursor.getString(4).equalsIgnoreCase("Data")) {

                            // The label is column 8, a space and a display type. Data is shown as
                            // Photon, the BB and RWL resource values as BB_set and RWL_set, and
                            // any other type as it is. For example, Postpaid with Data gives
                            // Postpaid Photon before the cap-sentence conversion.
                            typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + "Photon");
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().
                                    getString(R.string.BB_set));
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().
                                    getString(R.string.RWL_set));
                        } else {
                            typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));
                        }
                        // A type matching none of these branches gets no icon (resource 0).
                        if (cursor.getString(4).equalsIgnoreCase("Mobile")) {
                            iconIds[i] = R.drawable.phone_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Walky")) {
                            iconIds[i] = R.drawable.walky_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            iconIds[i] = R.drawable.photon_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            iconIds[i] = R.drawable.broadband_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            iconIds[i] = R.drawable.retailwireline_icon;
                        } else {
                            iconIds[i] = 0;
                        }

                        i++;

                    } while (cursor.moveToNext());

                }

            }
            // The cursor is closed, and closing the database is attempted with any failure
            // ignored, since the arrays now hold all the data.
            cursor.close();
            try {
                dbHelper.getReadableDatabase().close();
            } catch (Exception s) {
            }

        }

        @Override
        public int getCount() {
            // The count comes from mdnList, the field this constructor filled, not from the
            // cursor.
            return mdnList.length;
        }

        @Override
        public Object getItem(int position) {
            return mdnList[position];
        }

        @Override
        public long getItemId(int position) {
            // The position is the only id; the rows carry no database key here.
            return position;
        }

        /**
         * Caches the row's child views in the view tag, so a recycled row skips findViewById.
         */
        public class ViewHolder {
            ImageView icon;
            TextView name, type;
            CheckBox checkBox;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                // A new row is inflated only when the list has no view to recycle; otherwise its
                // holder comes back from the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) parent.getContext().
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.dropdown, parent, false);
                    holder.icon = (ImageView) convertView.findViewById(R.id.img_dropdown);
                    holder.name = (TextView) convertView.findViewById(R.id.text);
                    holder.type = (TextView) convertView.findViewById(R.id.text1);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_list);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }


                holder.name.setText(mdnList[position]);
                // Same Prepay/Postpay display mapping that init uses for the header.
                if (typeLabels[position].indexOf("Prepaid") >= 0 || typeLabels[position].indexOf("PREPAID") >= 0) {
                    holder.type.setText(ConvertText.convertTextToCapSentences(typeLabels[position].replace("PREPAID", "Prepay").
                            replace("Prepaid", "Prepay")));
                } else if (typeLabels[position].indexOf("POSTPAID") >= 0 || typeLabels[position].indexOf("Postpaid") >= 0) {
                    holder.type.setText(ConvertText.convertTextToCapSentences(typeLabels[position].replace("POSTPAID", "Postpay").
                            replace("Postpaid", "Postpay")));
                }
                // An icon id of 0, kept for unknown types, leaves the row icon empty.
                holder.icon.setImageResource(iconIds[position]);


                // The listener is set on every bind so it captures the current position, because a
                // recycled view may now show a different row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            txtConnection.setText(mdnList[position]);
                            String connectionMobile = txtConnection.getText().toString().trim();
                            // The header type gets Prepay/Postpay wording, matching what init
                            // restores, and the icon follows the same index.
                            String connectionType = typeLabels[position].replace("Prepaid", "Prepay").replace("Postpaid", "Postpay");
                            txtConnection1.setText(ConvertText.convertTextToCapSentences(connectionType));
                            imgDropdown.setImageResource(iconIds[position]);

                            // Only a label equal to Prepaid, ignoring case, is reported to the
                            // activity as PREPAID; any other label, such as Postpaid Mobile, goes
                            // as POSTPAID.
                            if (typeLabels[position].toString().equalsIgnoreCase("Prepaid")) {
                                homeActivity.getDataFromFragment("PREPAID", txtConnection.getText().toString().trim(),
                                        txtConnection1.getText().toString().trim());
                            } else {
                                homeActivity.getDataFromFragment("POSTPAID", txtConnection.getText().toString().trim(),
                                        txtConnection1.getText().toString().trim());
                            }


                            // Clearing the field after dismissing lets the next dropdown tap build
                            // a new popup instead of trying to close this one.
                            dropdownPopup.dismiss();
                            dropdownPopup = null;


                            // The pick is saved with commit, which writes synchronously, so init
                            // restores this number, type and icon the next time the screen opens.
                            // The type is stored in Prepaid/Postpaid form, not in display form.
                            editor.putString(getResources().getString(R.string.last_selected_number), mdnList[position]);
                            editor.putString(getResources().getString(R.string.last_selected_type),
                                    ConvertText.convertTextToCapSentences(typeLabels[position]));
                            editor.putInt(getResources().getString(R.string.last_selected_image), iconIds[position]);
                            editor.commit();

                            /**
                             * Calling View Bill Service
                             */

                            if (connectionDetector.isConnectingToInternet()) {
                                // Reloads the bill for the picked number, using the same URL and
                                // token scheme as init.
                                String dateAndTime = AdminHelper.getDateAndTime(new Date());
                                String url = getResources().getString(R.string.viewBill) + "?MDN=" + URLEncoder.encode(connectionMobile + "|" + dateAndTime,
                                        "UTF-8") + "&BU=Postpaid&IMEI=" + imei + "&OS="
                                        + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.viewBill(connectionMobile,
                                        "Postpaid", imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.viewBill)).getLastPathSegment(), dateAndTime);
                                new ViewBillAsync(getActivity()).execute(url);
                                // The dropdown change event reads the number back from
                                // preferences, which commit has just updated.
                                new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number),
                                        ""), screenName, getActivity()).dropDownChangeClick();
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                            }

                            // The banner is refreshed even when there is no network.
                            new ChangeBanner().callBanner(getActivity(), txtConnection.getText().toString().trim(),
                                    (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_view_bill));

                        } catch (Exception e) {

                            util.registerCrash(getActivity(), e.toString(), true);
                        }


                    }
                });

            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }

            return convertView;
        }
    }

    /**
     * This AsncTask is used to post  data of Duplicate Bill Details on Server and append data to the response .
     */
    private class GetDuplicateBillRequest extends AsyncTask<String, Void, String> {
        private Context context;
        String str_json_msg;
        /**
         * Records parsed from a success reply, each a map with mdn, sr_number and resolution_time;
         * handleResult shows only the first one.
         */
        ArrayList<HashMap<String, String>> results;
        ProgressDialog pDialog;

        public GetDuplicateBillRequest(Context context) {

            this.context = context;
            results = new ArrayList<HashMap<String, String>>();
        }

        private String fetch(String... params) {
            JSONArray jsonArrayForList;
            WebServiceHandler httpHandler = new WebServiceHandler(getActivity());
            String jsonString = null;
            String isSuccess = "Failed";


            try {
                jsonString = httpHandler.makeServiceCall(params[0].toString(),
                        WebServiceHandler.GET);
                // The raw reply is wrapped as the value member of a new object, so a top-level
                // JSON array can be read through getJSONArray.
                jsonString = "{ \"value\":" + jsonString + "}";
            } catch (Exception e) {
                // A failing network call returns Failed right away, without parsing.
                return isSuccess;
            }

            if (jsonString != null) {
                try {
                    JSONObject ChildrenObject = new JSONObject(jsonString);
                    jsonArrayForList = ChildrenObject.getJSONArray("value");

                    // Expected layout: element 0 holds a Value string. Failure means element 1's
                    // Value is a message for the user; anything else means element 2's Value is an
                    // array of service request records.
                    JSONObject childObject = jsonArrayForList.getJSONObject(0);
                    if (childObject.getString("Value").equalsIgnoreCase("Failure")) {
                        JSONObject jo = jsonArrayForList.getJSONObject(1);
                        String result = jo.getString("Value");
                        str_json_msg = result;
                        // The server message itself becomes the result, and handleResult shows it
                        // as a toast. A message equal to Failure, Failed or Success, ignoring
                        // case, is taken as that status instead.
                        isSuccess = str_json_msg;

                    } else {
                        JSONObject objectChild = jsonArrayForList.getJSONObject(2);
                        JSONArray array = objectChild.getJSONArray("Value");
                        // Each record must have MDN, SR_NUMBER and Resolution_Time. A missing key
                        // throws JSONException, and the whole result becomes Failure even if
                        // earlier records were already added.
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();

                            JSONObject e = (JSONObject) array.get(i);
                            String mdn = e.get("MDN").toString();
                            String sr_number = e.get("SR_NUMBER").toString();
                            String service_no = e.get("Resolution_Time").toString();
                            map.put("mdn", mdn);
                            map.put("sr_number", sr_number);
                            map.put("resolution_time", service_no);
                            results.add(map);

                        }

                        isSuccess = "Success";


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse error, including a null or non-array reply, ends as Failure.
                    isSuccess = "Failure";
                }
            } else {
                Log.e("ServiceHandler",
                        "Couldn't get any data from the url");
                isSuccess = null;
            }

            return isSuccess;
        }

        public void handleResult(String result) {
            // The progress dialog from onPreExecute is dismissed before any outcome is shown.
            pDialog.dismiss();

            // A null, Failure and Failed all show the api-down toast.
            if (result == null) {


                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("Failed")) {

                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // An empty result list makes get(0) throw, which lands in the catch and shows
                    // the same api-down toast; a first record without mdn gets that toast too.
                    if (results.get(0).get("mdn") == null) {


                        Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                    } else {

                        // Same full-width dialog setup as the FAILURE5 popup in ViewBillAsync. The
                        // text gives the first record's service request number and closure date.
                        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(lp);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                        dialog.setContentView(inflater.inflate(R.layout.popup_txt_button, null, true));
                        dialog.setCanceledOnTouchOutside(true);
                        Button btnOk = (Button) dialog.findViewById(R.id.button_pop_ok);
                        TextView txtContent = (TextView) dialog.findViewById(R.id.textview_content_popup);
                        txtContent.setText(Html.fromHtml("Thank you for your request." + "<br>" + "You will recieve your bill shortly." + "<br>" + "Service Request No:" + results.get(0).
                                get("sr_number") + "<br>" + "Closure Date:" + results.get(0).get("resolution_time")));

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.cancel();

                            }
                        });


                    }
                } catch (Exception ex) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            } else {

                // Any other result is the server's own failure message and is shown as it is.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(
                String... params) {
            return fetch(params);

        }

        @Override
        protected void onPostExecute(
                String s) {

            handleResult(s);


        }

        /**
         * Uses getActivity() rather than the stored context, as fetch does for its handler. The
         * dialog cannot be cancelled until handleResult closes it.
         */
        protected void onPreExecute() {

            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());

			/* Set Message */
            pDialog.setMessage("Loading...");
			/* Progress dailog not cancel */
            pDialog.setCancelable(false);
			/* Show Progress dailog */
            pDialog.show();
        }

    }
}
