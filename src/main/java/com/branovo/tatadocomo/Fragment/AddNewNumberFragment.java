/*
 * Adds another number to the account, for one of the connection types in R.array.array_connection,
 * and lists the other linked numbers so they can be removed. onCreateView runs Init, OnClick,
 * UpdateUI and showAllNumbers in that order, then reopens any OTP dialog still recorded in the
 * "otp_session" preferences. Submitting checks the input for the chosen type, builds a send-OTP
 * URL and starts RegistrationClass. Its result opens either an OTP dialog or a prompt for the
 * exact "Photon" number, which starts RegistrationAlternateNumberClass. Entering the OTP runs
 * SubmitOTP, which either finishes on the device or first loads linked accounts through
 * GetOldInfoDetailClass or GetAccountDetailClass. The tasks and dialogs pass values through the
 * fragment's fields, the MyDBHelper tables and four SharedPreferences files rather than through
 * parameters.
 */
package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.NewPopup;
import com.branovo.tatadocomo.Activity.OtherClass.AlarmReceiver;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Adapter.SmsReciever;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.MDNDetails;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding a number to the account. Most fields stay null until Init runs.
 * The screen validates input by service type, pushes
 * analytics events and starts the OTP request. Request URLs carry a token built from the same
 * values and timestamp as the query parameters.
 */
public class AddNewNumberFragment extends Fragment {


    /**
     * Static so that getSmsDetails can fill it without a fragment instance. It points at the OTP
     * field of whichever OTP dialog RegistrationClass or RegistrationAlternateNumberClass showed
     * last, and it stays null until one of them has shown a dialog.
     */
    static EditText otpEditText;
    public static Activity parentActivity;
    String mdn;
    String flag;
    String failureMessage;
    /**
     * Either "REG", where the entered number is sent as PrimaryMDN with an empty OtherMDN, or
     * "NEW", where the stored primary number is sent as PrimaryMDN and the entered number as
     * OtherMDN. Init falls back to "NEW", and the database writes after each response also differ
     * between the two values.
     */
    String registrationType;
    /**
     * Send-OTP endpoint from R.string.sendOTPForRegistration. The last path segment of the same
     * resource is passed to RequestCreator as the service name whenever a send-OTP token is built.
     */
    String apiUrl;
    /**
     * Text of the checked radio button. For the "Photon" type the submit handler compares it,
     * ignoring case, with "Photon number" and "Alternate Mobile number" to decide whether the
     * entry is sent as the registered number or as Alternate_Number.
     */
    String selectedNumberLabel;
    /**
     * Sent as Alternate_Number. It is empty for every type except the "Photon" alternate case,
     * where it holds the entered number while otpStatus is left empty.
     */
    String alternateNumber;
    /**
     * Service code sent as Service_Type. The broadband and retail-wireline labels map to
     * R.string.BB and R.string.RWL, and any other label is used as its trimmed text. Init sets it
     * from the default label, and each click on a popup row sets it again.
     */
    String serviceType;
    /**
     * Despite its name, holds the number the send-OTP request registers: the trimmed mobile entry,
     * the number typed into the number field, or an STD code without its leading zeros followed by
     * the local number.
     */
    String otpStatus;
    /**
     * Number the OTP dialogs work with. The registration tasks overwrite it with the MDN the
     * server returns, and the submit URLs, the table lookups after a response and the "local"
     * insert in SubmitOTP all read it from here.
     */
    String mdn2;
    /**
     * Device id from TelephonyManager. It is sent as IMEI in every request and passed to every
     * token call.
     */
    String imei;
    /**
     * Build.VERSION.RELEASE, sent as OS_VERSION and passed to the resend, submit, delete and
     * account tokens. The submit handler declares a local of the same name that holds the encoded
     * app-version text instead.
     */
    String osVersion;
    /**
     * "Android|" plus the app version, passed through Uri.encode so the "|" travels as %7C in the
     * OS parameter. appVersion keeps the same text unencoded for the token calls.
     */
    String osName;
    String appVersion;
    RadioGroup connectionRadioGroup;
    RadioButton phoneNumberRadio;
    RadioButton alterPhoneNumberRadio;
    MyDBHelper dbHelper;
    ConnectionDetector connectionDetector;
    /**
     * Shared by GetDeleteAssociatedNumber, RegistrationAlternateNumberClass,
     * GetOldInfoDetailClass, GetAccountDetailClass, ResendOTPClass and RegistrationClass. Each
     * onPreExecute stores a new dialog here, and each result handler dismisses whatever dialog the
     * field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Used only by SubmitOTP, so its loading dialog is kept apart from the one the other tasks
     * store in progressDialog.
     */
    ProgressDialog progressDialog2;
    /**
     * Editor for the "MyPref" file behind preferences, not for the OTP session. Through it the
     * class stores OTP, BU, EMAILID, OTPCounter and oneTimeOTP.
     */
    SharedPreferences.Editor otpPrefsEditor;
    /**
     * Editor for "otp_session" behind appPrefs, which records a pending OTP. Clearing it is what
     * stops isOTPOpen from restoring the OTP dialog the next time the view is built.
     */
    SharedPreferences.Editor sessionPrefsEditor;
    /**
     * Editor for "login_session". Its "login" flag is set to true only after an OTP submission has
     * succeeded and the flow is moving on to the home screen.
     */
    SharedPreferences.Editor loginEditor;
    /**
     * Editor for "userType". storePrimaryNumberToSession writes the last selected number, its type
     * label and its icon id through it.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences preferences;
    String[] connectionTypes;
    SharedPreferences appPrefs;
    SharedPreferences loginSessionPrefs;
    SharedPreferences userTypePrefs;
    /**
     * Set to 1 when the MDN from a "NEW" response, or the pending MDN found by isOTPOpen, is
     * already active ("A"); an "already registered" toast then replaces the OTP dialog.
     * RegistrationClass resets it to 0 before each such check.
     */
    int registeredFlag = 0;
    /**
     * Holds the account-details endpoint URL from R.string.getAccountDetails, used as the base of
     * the GetAccountDetailClass request after a "callservice" OTP success.
     */
    String accountDetailsMessage;
    View contentView;
    /**
     * These three fields are reassigned every time a terms dialog opens. myWebClient reaches the
     * spinner, close button and page of the most recently opened terms dialog through them.
     */
    ProgressBar progressBar;
    WebView termsWebView;
    ImageView btnClose;
    /**
     * Service type looked up in the local other-numbers table for analytics.
     * RegistrationAlternateNumberClass.onPostExecute declares a local with the same name that
     * holds a different value.
     */
    String connectionType;
    /**
     * SHA-256 of the relevant number from AdminHelper.sha256. Analytics events carry this hash
     * instead of the number itself.
     */
    String hashedMdn;
    String cardType;
    /**
     * Base64 form of the email stored locally for the number, sent in the "emailid" analytics
     * field.
     */
    String encodedEmail;
    DataLayer dataLayer;
    Util util;
    /**
     * Screen-load timing. onCreateView takes startTime from Util before any setup and endTime as
     * the measured interval afterwards, then pushes endTime in the "tvc_user_timing" event.
     */
    long startTime;
    long endTime;
    ImageView dropdownImage;
    /**
     * OTP_TEXT from the last send-OTP response in this fragment. The OTP dialogs show it as their
     * prompt.
     */
    String otpMessage;
    Button submitButton;
    TextView typeLabel;
    private CheckBox chkAgree;
    TextView infoText;
    TextView connectionTypeLabel;
    TextView numberHint;
    View divider;
    /**
     * Non-null only while the connection-type popup is open. Tapping the type label closes or
     * rebuilds it, and clicking a row dismisses it and sets it back to null.
     */
    PopupWindow connectionPopup;
    EditText numberInput;
    @BindView(R.id.image_back)
    ImageView imageBack;
    /**
     * Icons in the index order SpinnerAdapter relies on: 0 phone, 1 photon, 2 walky, 3 broadband,
     * 4 retail wireline. The adapter picks an index by the label text, not by the row position.
     */
    public int[] image_array;
    EditText mobileInput;
    EditText otherInput;
    ImageView closeIcon;
    @BindView(R.id.linMainRemove)
    LinearLayout linMainRemove;
    LinearLayout mobileLayout;
    private AlarmManager manager;
    LinearLayout broadbandLayout;
    LinearLayout containerLayout;
    LinearLayout parentLayout;
    private PendingIntent pendingIntent;
    LinearLayout numberLayout;
    LinearLayout dialogLayout;
    LinearLayout containerLayout2;
    private String screenName;
    private Toolbar toolbar;
    @BindView(R.id.txt_add_new_number)
    TextView txtAddNewNumber;
    @BindView(R.id.txt_remove_numbers)
    TextView txtRemoveNumbers;
    private TextView txtTerms1;

    private TextView txt_mdn_type_hint;
    Typeface boldTypeface;
    Typeface regularTypeface;
    /**
     * Most recently created dialog. The OTP, terms, remove and Photon-number flows all reuse this
     * field, so a handler that calls dialog.cancel or dismiss acts on whichever of them was stored
     * last.
     */
    Dialog dialog;
    /**
     * Despite its name, holds the service type read back for mdn2 after a response. SubmitOTP's
     * "local" "REG" branch writes it into the number table as the service type of the new row.
     */
    String circleCode;
    /**
     * email and firstName hold EMAIL_ID and FIRST_NAME from the last send-OTP response and are
     * reused when rows are inserted into the other-numbers table.
     */
    String email;

    String firstName;

    FontClass fontHelper = new FontClass();
    int registeredFlagValue = 0;

    String defaultConnectionTypeValue = "PREPAID";

    // Fields the pieces of this class added to the ones above
    int accountType;
    /**
     * Root view that onCreateView returns. It is null if inflation itself throws.
     */
    View view;
    ImageView imgClose;
    LinearLayout dialoglinear;
    TextView noteText;
    String[] Types;
    TextView tv_connectiontype_message;
    Button btnSilverNumberSubmit;
    EditText edt_silver_mobile_Enroll_sacno;
    LinearLayout lLyContainer;
    LinearLayout containerLayout1;
    String[] listItems;
    Button btn_submit;
    TextView tv_cellNo, tv_txt2;
    LinearLayout container, container2;
    Button gotologin;
    TextView text1, text2, text3;
    String[] values;


    /**
     * Reads the arguments, opens the database helper and the preference files, binds the views by
     * id, sets the fonts and derives the first serviceType from the default "Mobile" label.
     * Everything runs in one try block, so the first exception, such as a view id missing from the
     * layout, skips every later step and is only reported through util.
     */
    private void Init(View view) {
        try {

            // A missing bundle or a missing "reg_type" key both give "NEW", so without arguments
            // the screen adds a number to an account that already has a primary.
            registrationType = getArguments() != null ? getArguments().getString("reg_type", "NEW") : "NEW";

            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Reports this screen to Tag Manager under the class's simple name as soon as the data
            // layer is available.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", this.getClass().getSimpleName()));

            dbHelper = new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());
            userTypePrefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            prefsEditor = userTypePrefs.edit();
            preferences = getActivity().getSharedPreferences("MyPref",
                    Context.MODE_PRIVATE);
            appPrefs = getActivity().getSharedPreferences("otp_session",
                    Context.MODE_PRIVATE);
            loginSessionPrefs = getActivity().getSharedPreferences("login_session",
                    Context.MODE_PRIVATE);
            otpPrefsEditor = preferences.edit();
            sessionPrefsEditor = appPrefs.edit();
            loginEditor = loginSessionPrefs.edit();
            // The list is read here and again every time the type popup opens, where it feeds
            // SpinnerAdapter.
            connectionTypes = getResources().getStringArray(R.array.array_connection);
            submitButton = (Button) view.findViewById(R.id.btn_loginwith_otp);
            typeLabel = (TextView) view.findViewById(R.id.txt_connection);
            infoText = (TextView) view.findViewById(R.id.txt_screen_name);
            numberHint = (TextView) view.findViewById(R.id.txt_ent_walky);
            connectionTypeLabel = (TextView) view.findViewById(R.id.txt_conn_type);
            mobileInput = (EditText) view.findViewById(R.id.edt_phone);
            otherInput = (EditText) view.findViewById(R.id.edt_walky);
            numberInput = (EditText) view.findViewById(R.id.txt_std_code_value);
            mobileLayout = (LinearLayout) view.findViewById(R.id.linear_mobile);
            broadbandLayout = (LinearLayout) view.findViewById(R.id.linear_walky);
            containerLayout = (LinearLayout) view.findViewById(R.id.linear_radio);
            parentLayout = (LinearLayout) view.findViewById(R.id.linParent);
            numberLayout = (LinearLayout) view.findViewById(R.id.linear_otpsent);
            txt_mdn_type_hint = (TextView) view.findViewById(R.id.txt_mdn_type_hint);
            chkAgree = (CheckBox) view.findViewById(R.id.chkAgree);
            txtTerms1 = (TextView) view.findViewById(R.id.txtTerms1);
            dropdownImage = (ImageView) view.findViewById(R.id.img_dropdown);
            containerLayout2 = (LinearLayout) view.findViewById(R.id.linRemoveNumbers);
            connectionRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
            phoneNumberRadio = (RadioButton) view.findViewById(R.id.radio_phone_number);
            alterPhoneNumberRadio = (RadioButton) view.findViewById(R.id.radio_alter_phone_number);
            // The default type is "Mobile", so the phone icon is shown before the user picks
            // anything from the popup.
            dropdownImage.setImageResource(R.drawable.phone_icon);


            image_array = new int[]{R.drawable.phone_icon, R.drawable.photon_icon, R.drawable.walky_icon, R.drawable.broadband_icon, R.drawable.retailwireline_icon};

            // Captures whichever radio button the layout checks initially. Later changes arrive
            // through the listener that OnClick registers on the group.
            if (phoneNumberRadio.isChecked()) {
                selectedNumberLabel = phoneNumberRadio.getText().toString();
            } else if (alterPhoneNumberRadio.isChecked()) {
                selectedNumberLabel = alterPhoneNumberRadio.getText().toString();

            }

            osName = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");

            osVersion = Build.VERSION.RELEASE;
            appVersion = "Android|" + getResources().getString(R.string.app_version);

            apiUrl = getResources().getString(R.string.sendOTPForRegistration);
            accountDetailsMessage = getResources().getString(R.string.getAccountDetails);
            boldTypeface = Typeface.createFromAsset(
                    getActivity().getAssets(),
                    "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(
                    getActivity().getAssets(),
                    "IstokWeb-Regular.ttf");
            fontHelper.setFont(parentLayout, regularTypeface);
            // The label's text drives UpdateUI and every type check in the submit, resend and
            // success handlers, so setting "Mobile" here selects the mobile layout on the first
            // display.
            typeLabel.setText("Mobile");
            screenName = this.getClass().getSimpleName();

            dataLayer.pushEvent("conncectiontypeselect_common_addnewnumber_2", DataLayer.mapOf("typeofconnection", typeLabel.getText().toString(), "typeofconnection", typeLabel.getText().toString()));

            // Map the displayed connection name to its service code
            if (typeLabel.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.broadband_reg))) {
                // Broadband and retail-wireline labels are shown to the user in one form and sent
                // in another, so they are translated to the R.string.BB and R.string.RWL codes.
                serviceType = getResources().getString(R.string.BB);
            } else if (typeLabel.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))) {
                serviceType = getResources().getString(R.string.RWL);
            } else {
                // With the default label this yields "Mobile", the value the submit handler
                // compares against for mobile validation.
                serviceType = typeLabel.getText().toString().trim();

            }
            typeLabel.setTypeface(boldTypeface);
            infoText.setTypeface(boldTypeface);

            txtAddNewNumber.setTypeface(boldTypeface);
            txtRemoveNumbers.setTypeface(boldTypeface);

            // Last step of Init. getDeviceId needs the phone-state permission, and if the call
            // throws, the catch only reports it, with every earlier step already done and imei
            // left unset.
            imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);

        }
    }

    /**
     * Registers the listeners for the terms link, the radio group, the type label, the submit
     * button and the back image. It must run after Init, because every listener body reads fields
     * Init assigned, and the catch blocks call util.
     */
    private void OnClick() {
        txtTerms1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds an AlertDialog around an empty placeholder view and shows it so its
                    // window exists, applies full-width layout attributes, and then swaps in the
                    // terms layout with setContentView.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View convertview = new View(getActivity());
                    dialog = builder.setView(convertview).create();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                    LayoutInflater inflater =
                            (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.popup_terms_and_conditions, null, true);
                    dialog.setContentView(layout);
                    dialog.setCanceledOnTouchOutside(true);
                    btnClose = (ImageView) dialog.findViewById(R.id.btn_close);
                    progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
                    termsWebView = (WebView) dialog.findViewById(R.id.webview_terms_and_conditions);
                    // myWebClient reads progressBar, btnClose and termsWebView from fields, so
                    // they are assigned just above, before the page starts loading and its
                    // callbacks can fire.
                    termsWebView.setWebViewClient(new myWebClient());
                    termsWebView.getSettings().setJavaScriptEnabled(true);
                    // The terms page is loaded from the server address in R.string.serverUrl with
                    // JavaScript enabled for it.
                    termsWebView.loadUrl(getResources().getString(R.string.serverUrl)+"terms_and_conditons.html");
                    // clearCache(true) deletes the WebView's cached files, including those on
                    // disk, and not only its memory cache.
                    termsWebView.clearCache(true);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();

                        }
                    });
                } catch (Exception e) {
                    util.registerCrash(getActivity(),e.toString(),true);
                }
            }
        });
        // Keeps selectedNumberLabel in step with the radio group. The submit handler only consults
        // it for the "Photon" type.
        connectionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                try {
                    Log.d("chk", "id" + i);
                    // i is the id of the newly checked button. Ids other than the two radio
                    // buttons leave the label unchanged.
                    if (i == R.id.radio_phone_number) {
                        selectedNumberLabel = phoneNumberRadio.getText().toString();
                    } else if (i == R.id.radio_alter_phone_number) {
                        selectedNumberLabel = alterPhoneNumberRadio.getText().toString();

                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(),e.toString(),true);
                }
            }
        });
        // The type label acts as a dropdown: it opens a popup listing the connection types under
        // itself.
        typeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tapping the label while the popup is open closes it; otherwise a fresh popup
                    // and adapter are built on every tap.
                    if (connectionPopup != null && connectionPopup.isShowing()) {

                        connectionPopup.dismiss();
                        connectionPopup = null;
                    } else {
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        divider = layoutInflater.inflate(R.layout.popup_login_window, null);

                        // Full width and content height. The transparent background together with
                        // outside-touchable and focusable settings lets a tap outside the popup
                        // dismiss it.
                        connectionPopup = new PopupWindow(divider, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        connectionPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        connectionPopup.setOutsideTouchable(true);
                        connectionPopup.setFocusable(true);
                        Button dismissButton = (Button) divider.findViewById(R.id.dismiss);
                        ListView connectionTypeListView = (ListView) divider.findViewById(R.id.listview);
                        // Row clicks handled inside SpinnerAdapter update typeLabel, serviceType
                        // and the visible input layout, and dismiss this popup.
                        connectionTypes = getResources().getStringArray(R.array.array_connection);
                        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), connectionTypes, image_array);
                        connectionTypeListView.setAdapter(adapter);
                        // Shown directly under the type label with no x or y offset.
                        connectionPopup.showAsDropDown(typeLabel, 0, 0);
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(),e.toString(),true);
                }
            }
        });
        // Validates the entry for the current serviceType, checks the limit and duplicates against
        // the local table, pushes analytics, and then starts RegistrationClass with the send-OTP
        // URL.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Nothing is validated until the terms box is checked; otherwise only the
                    // terms toast is shown.
                    if (chkAgree.isChecked()) {
                        Boolean valid = false;
                        String actualMDN = "";
                        // actualMDN is only used for the duplicate check. For broadband, landline
                        // and "Walky" it joins the STD code without leading zeros to the local
                        // number, so "022" and "12345678" give "2212345678"; for other types it is
                        // the mobile entry as typed.
                        if (serviceType.equalsIgnoreCase(getResources().getString(R.string.BB)) || serviceType.equalsIgnoreCase(getResources().getString(R.string.RWL))) {
                            // The pattern ^0+(?!$) strips leading zeros but never the last
                            // character, so "0044" becomes "44" while "0" stays "0".
                            actualMDN = numberInput.getText().toString().replaceFirst("^0+(?!$)", "") + otherInput.getText().toString().trim();
                        } else {
                            if (serviceType.equalsIgnoreCase("Walky")) {
                                actualMDN = numberInput.getText().toString().replaceFirst("^0+(?!$)", "") + otherInput.getText().toString();
                            } else {
                                actualMDN = mobileInput.getText().toString();
                            }

                        }

                        // A count of exactly 10 active ("A") numbers stops here with the
                        // maximum-numbers toast, before any duplicate check or validation.
                        if (dbHelper.fun_select_checkmdncount("A") == 10) {

                            Toast.makeText(getActivity(), getResources().getString(R.string.maximummdn), Toast.LENGTH_LONG).show();
                        } else if (!dbHelper.fun_select_checkmdnexists(actualMDN, "A") || (serviceType.equalsIgnoreCase("Photon") && selectedNumberLabel.toString().equalsIgnoreCase("Alternate Mobile Number"))) {
                            // an already added number is accepted again only as a Photon alternate mobile number
                            if (serviceType.equalsIgnoreCase(getResources().getString(R.string.BB)) || serviceType.equalsIgnoreCase(getResources().getString(R.string.RWL))) {

                                // For broadband and landline only emptiness is checked. Any
                                // non-empty STD code and local number are accepted, and otpStatus
                                // and mdn2 get the joined value.
                                if (numberInput.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(getActivity(), "Please enter a valid STD code.", Toast.LENGTH_LONG).show();
                                    valid = false;
                                } else {
                                    if (otherInput.getText().toString().trim().equalsIgnoreCase("")) {

                                        Toast.makeText(getActivity(), "Please enter a valid number.", Toast.LENGTH_LONG).show();
                                        valid = false;
                                    } else {
                                        valid = true;
                                        String stdCode = numberInput.getText().toString().replaceFirst("^0+(?!$)", "");
                                        otpStatus = stdCode + otherInput.getText().toString().trim();
                                        mdn2 = otpStatus;
                                        alternateNumber = "";
                                    }

                                }

                            } else {

                                // Mobile entries need at least 10 characters; longer input is not
                                // rejected here. Only after the length check passes are the
                                // analytics events pushed and otpStatus set.
                                if (serviceType.equalsIgnoreCase("Mobile")) {
                                    if (!mobileInput.getText().toString().equalsIgnoreCase("") && mobileInput.getText() != null) {
                                        if (mobileInput.getText().toString().length() < 10) {
                                            Toast.makeText(getActivity(), "Please enter a valid 10 digit mobile number.", Toast.LENGTH_LONG).show();
                                            valid = false;

                                        } else {
                                            String data = mobileInput.getText().toString().trim();
                                            byte[] aData = data.getBytes();

                                            // Analytics never receive the plain number: they get
                                            // its SHA-256 and a Base64 copy of the email stored
                                            // for it. Connection and card type are looked up in
                                            // the local other-numbers table by the typed number.
                                            hashedMdn = AdminHelper.sha256(mobileInput.getText().toString().trim());
                                            byte[] Edata = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim()).getBytes();
                                            encodedEmail = Base64.encodeToString(Edata, Base64.DEFAULT);
                                            connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mobileInput.getText().toString());
                                            cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mobileInput.getText().toString());

                                            // Two events are pushed for the same click, one tagged
                                            // for the add-number flow and one for the profile
                                            // flow, each with its own set of keys.
                                            dataLayer.pushEvent("get_otp click_common_addnewnumber_3",
                                                    DataLayer.mapOf("walkynumber", "NA",
                                                            "photonnumber", "NA",
                                                            "typeofconnection", connectionType,
                                                            "screenname", screenName,
                                                            "cardtype",  cardType,
                                                            "accountnumber", "NA",
                                                            "emailid", encodedEmail,
                                                            "secondarycontactnumber", "",
                                                            "address", "",
                                                            "mobilenumber", hashedMdn
                                                    ));

                                            dataLayer.pushEvent("get_otp click_common_myprofile_7",
                                                    DataLayer.mapOf(
                                                            "mobilenumber",hashedMdn,
                                                            "walkynumber", "NA",
                                                            "photonnumber", "NA",
                                                            "typeofconnection",connectionType,
                                                            "screenname", screenName,
                                                            "cardtype",  cardType
                                                    ));
                                            valid = true;
                                            otpStatus = mobileInput.getText().toString();
                                            mdn2 = otpStatus;
                                            alternateNumber = "";
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "Please enter a valid 10 digit mobile number.", Toast.LENGTH_LONG).show();
                                        valid = false;
                                    }

                                } else if (serviceType.equalsIgnoreCase("Photon")) {
                                    if (!mobileInput.getText().toString().equalsIgnoreCase("") && mobileInput.getText() != null) {
                                        // EditText.length() counts the typed characters, so this
                                        // is the same minimum-of-10 rule as the mobile branch.
                                        if (mobileInput.length() < 10) {
                                            Toast.makeText(getActivity(), "Please enter a valid 10 digit photon/alternate mobile number.", Toast.LENGTH_LONG).show();
                                            valid = false;

                                        } else {
                                            // A valid entry becomes either the "Photon" number
                                            // itself (sent as the registered number) or an
                                            // alternate number (sent as Alternate_Number with an
                                            // empty otpStatus), depending on the radio label. If
                                            // the label matches neither, valid stays false and
                                            // nothing is sent, though the analytics below still
                                            // fire.
                                            if (selectedNumberLabel.equalsIgnoreCase("Photon number")) {
                                                alternateNumber = "";
                                                otpStatus = mobileInput.getText().toString();
                                                mdn2 = otpStatus;
                                                valid = true;
                                            } else if (selectedNumberLabel.equalsIgnoreCase("Alternate Mobile number")) {
                                                alternateNumber = mobileInput.getText().toString();
                                                mdn2 = alternateNumber;
                                                otpStatus = "";
                                                valid = true;
                                            }
                                            String data = mobileInput.getText().toString().trim();
                                            byte[] aData = data.getBytes();

                                            hashedMdn = AdminHelper.sha256(mobileInput.getText().toString().trim());
                                            byte[] Edata = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim()).getBytes();
                                            encodedEmail = Base64.encodeToString(Edata, Base64.DEFAULT);
                                            connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mobileInput.getText().toString());
                                            cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mobileInput.getText().toString());

                                            dataLayer.pushEvent("get_otp click_common_addnewnumber_3",
                                                    DataLayer.mapOf("walkynumber", "NA",
                                                    "photonnumber", "NA",
                                                    "typeofconnection", connectionType,
                                                    "screenname", screenName,
                                                    "cardtype",  cardType,
                                                    "accountnumber", "NA",
                                                    "emailid", encodedEmail,
                                                    "secondarycontactnumber", "",
                                                    "address", "",
                                                    "mobilenumber", hashedMdn
                                            ));

                                            // The profile event puts the hash under "photonnumber"
                                            // and "NA" under "mobilenumber".
                                            dataLayer.pushEvent("get_otp click_common_myprofile_7",
                                                    DataLayer.mapOf("mobilenumber", "NA",
                                                            "walkynumber", "NA",
                                                            "photonnumber", hashedMdn,
                                                            "typeofconnection",connectionType,
                                                            "screenname", screenName,
                                                            "cardtype",  cardType
                                                    ));



                                        }

                                    } else {
                                        Toast.makeText(getActivity(), "Please enter a valid 10 digit photon/alternate mobile number.", Toast.LENGTH_LONG).show();
                                        valid = false;
                                    }

                                } else {
                                    // For "Walky" and any other remaining type, exactly 10
                                    // characters in the number field are taken as the full number,
                                    // and the STD code is not used.
                                    if (otherInput.getText().toString().length() == 10) {
                                        otpStatus = otherInput.getText().toString();
                                        valid = true;
                                        alternateNumber = "";
                                    } else {
                                        // Otherwise at least 6 local characters and an STD code of
                                        // at least 2 characters are required, and the joined
                                        // number must be exactly 10 long. For example "0120" with
                                        // 6 digits gives "120" plus 6, 9 characters, and is
                                        // rejected, while "011" with 8 digits gives 10 and is
                                        // accepted.
                                        if (!otherInput.getText().toString().equalsIgnoreCase("") && otherInput.getText() != null) {
                                            if (otherInput.length() < 6) {
                                                Toast.makeText(getActivity(), "Please enter a valid 10 digit walky number.", Toast.LENGTH_LONG).show();
                                                valid = false;
                                            } else {
                                                if (numberInput.length() < 2) {
                                                    Toast.makeText(getActivity(), "Please enter a valid STD code.", Toast.LENGTH_LONG).show();
                                                    valid = false;
                                                } else {
                                                    if (!numberInput.getText().toString().equalsIgnoreCase("") && numberInput.getText() != null) {

                                                        String data = otherInput.getText().toString().trim();
                                                        byte[] aData = data.getBytes();
                                                        hashedMdn = AdminHelper.sha256(otherInput.getText().toString().trim());
                                                        byte[] Edata = dbHelper.fun_getMDNEmail(otherInput.getText().toString().trim()).getBytes();
                                                        encodedEmail = Base64.encodeToString(Edata, Base64.DEFAULT);
                                                        connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(otherInput.getText().toString());
                                                        cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(otherInput.getText().toString());

                                                        dataLayer.pushEvent("get_otp click_common_addnewnumber_3",
                                                                DataLayer.mapOf("walkynumber", "NA",
                                                                "photonnumber", "NA",
                                                                "typeofconnection", connectionType,
                                                                "screenname", screenName,
                                                                "cardtype",  cardType,
                                                                "accountnumber", "NA",
                                                                "emailid", encodedEmail,
                                                                "secondarycontactnumber", "",
                                                                "address", "",
                                                                "mobilenumber", hashedMdn
                                                        ));

                                                        dataLayer.pushEvent("get_otp click_common_myprofile_7",
                                                                DataLayer.mapOf("mobilenumber", "NA",
                                                                "walkynumber", hashedMdn,
                                                                "photonnumber", "NA",
                                                                "typeofconnection",connectionType,
                                                                "screenname", screenName,
                                                                "cardtype",  cardType
                                                        ));

                                                        String stdCode = numberInput.getText().toString().replaceFirst("^0+(?!$)", "");
                                                        otpStatus = stdCode + otherInput.getText().toString();
                                                        mdn2 = otpStatus;
                                                        if (otpStatus.length() == 10) {
                                                            valid = true;
                                                            alternateNumber = "";
                                                        } else {
                                                            Toast.makeText(getActivity(), "Please enter a valid 10 digit walky number.", Toast.LENGTH_LONG).show();
                                                            valid = false;
                                                        }
                                                    } else {
                                                        Toast.makeText(getActivity(), "Please enter a valid STD code.", Toast.LENGTH_LONG).show();
                                                        valid = false;
                                                    }

                                                }
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Please enter a valid 10 digit walky number.", Toast.LENGTH_LONG).show();
                                            valid = false;
                                        }
                                    }
                                }

                            }

                            // A request is sent only when validation passed and ConnectionDetector
                            // reports a connection; otherwise the earlier toast or the no-network
                            // toast is all the user sees.
                            if (valid) {
                                if (connectionDetector.isConnectingToInternet()) {
                                    getAppVersion(getActivity());
                                    String otpUrl = "";
                                    // message, the raw "Android|" plus app version, goes into the
                                    // token, while the URL carries the Uri.encode form as OS. The
                                    // local osVersion declared below shadows the field of the same
                                    // name.
                                    String message = "Android|" + getResources().getString(R.string.app_version);
                                    String encoded = "Android|" + getResources().getString(R.string.app_version);
                                    String osVersion = Uri.encode(encoded, "utf-8");
                                    String mdn = "";
                                    // For "REG" the entered number is the PrimaryMDN, URL-encoded
                                    // together with "|" and the timestamp so the "|" travels as
                                    // %7C, and OtherMDN is empty. The token receives the bare
                                    // number with the same timestamp.
                                    if (registrationType.equalsIgnoreCase("REG")) {
                                        String date = AdminHelper.getDateAndTime(new Date());
                                        // Each service-type branch builds the same URL shape. A
                                        // service type matching none of the four cases leaves
                                        // otpUrl empty.
                                        if (serviceType.equalsIgnoreCase("Mobile")) {
                                            String mdnString = otpStatus + "|" + date;
                                            mdn = URLEncoder.encode(mdnString, "UTF-8");
                                            String token = RequestCreator.sendOTPForRegistration1(otpStatus, "", serviceType, imei, message, alternateNumber, registrationType, Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment(), date);
                                            otpUrl = apiUrl + "?PrimaryMDN=" + mdn + "&OtherMDN=&Service_Type=" + serviceType + "&IMEI=" + imei + "&OS=" + osVersion + "&Alternate_Number=" + alternateNumber + "&Reg_Type=" + registrationType + "&token=" + token;

                                        } else if (serviceType.equalsIgnoreCase("Photon")) {
                                            String mdnString = otpStatus + "|" + date;
                                            mdn = URLEncoder.encode(mdnString, "UTF-8");
                                            String token = RequestCreator.sendOTPForRegistration1(otpStatus, "", serviceType, imei, message, alternateNumber, registrationType, Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment(), date);
                                            otpUrl = apiUrl + "?PrimaryMDN=" + mdn + "&OtherMDN=&Service_Type=" + serviceType + "&IMEI=" + imei + "&OS=" + osVersion + "&Alternate_Number=" + alternateNumber + "&Reg_Type=" + registrationType + "&token=" + token;

                                        } else if (serviceType.equalsIgnoreCase("Walky")) {
                                            String mdnString = otpStatus + "|" + date;
                                            mdn = URLEncoder.encode(mdnString, "UTF-8");
                                            String token = RequestCreator.sendOTPForRegistration1(otpStatus, "", serviceType, imei, message, alternateNumber, registrationType, Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment(), date);
                                            otpUrl = apiUrl + "?PrimaryMDN=" + mdn + "&OtherMDN=&Service_Type=" + serviceType + "&IMEI=" + imei + "&OS=" + osVersion + "&Alternate_Number=" + alternateNumber + "&Reg_Type=" + registrationType + "&token=" + token;

                                        } else if (serviceType.equalsIgnoreCase(getResources().getString(R.string.BB)) || serviceType.equalsIgnoreCase(getResources().getString(R.string.RWL))) {
                                            String mdnString = otpStatus + "|" + date;
                                            mdn = URLEncoder.encode(mdnString, "UTF-8");
                                            String token = RequestCreator.sendOTPForRegistration1(otpStatus, "", serviceType, imei, message, alternateNumber, registrationType, Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment(), date);
                                            otpUrl = apiUrl + "?PrimaryMDN=" + mdn + "&OtherMDN=&Service_Type=" + serviceType + "&IMEI=" + imei + "&OS=" + osVersion + "&Alternate_Number=" + alternateNumber + "&Reg_Type=" + registrationType + "&token=" + token;

                                        }

                                    } else if (registrationType.equalsIgnoreCase("NEW")) {
                                        // For "NEW" the stored primary number plus timestamp is
                                        // the encoded PrimaryMDN, and the entered number goes
                                        // unencoded as OtherMDN. The token receives the primary
                                        // without the timestamp and the same date string.
                                        String date = AdminHelper.getDateAndTime(new Date());
                                        String oldMdnString = dbHelper.fun_select_MDN() + "|" + date;
                                        String oldMdn = URLEncoder.encode(oldMdnString, "UTF-8");
                                        if (serviceType.equalsIgnoreCase("Mobile")) {
                                            String token = RequestCreator.sendOTPForRegistration1(dbHelper.fun_select_MDN(), otpStatus, serviceType, imei, message, alternateNumber, registrationType, Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment(), date);
                                            otpUrl = apiUrl + "?PrimaryMDN=" + oldMdn + "&OtherMDN=" + otpStatus + "&Service_Type=" + serviceType + "&IMEI=" + imei + "&OS=" + osVersion + "&Alternate_Number=" + alternateNumber + "&Reg_Type=" + registrationType + "&token=" + token;
                                        } else if (serviceType.equalsIgnoreCase("Photon")) {
                                            String token = RequestCreator.sendOTPForRegistration1(dbHelper.fun_select_MDN(), otpStatus, serviceType, imei, message, alternateNumber, registrationType, Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment(), date);
                                            otpUrl = apiUrl + "?PrimaryMDN=" + oldMdn + "&OtherMDN=" + otpStatus + "&Service_Type=" + serviceType + "&IMEI=" + imei + "&OS=" + osVersion + "&Alternate_Number=" + alternateNumber + "&Reg_Type=" + registrationType + "&token=" + token;
                                        } else if (serviceType.equalsIgnoreCase("Walky")) {
                                            String token = RequestCreator.sendOTPForRegistration1(dbHelper.fun_select_MDN(), otpStatus, serviceType, imei, message, alternateNumber, registrationType, Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment(), date);
                                            otpUrl = apiUrl + "?PrimaryMDN=" + oldMdn + "&OtherMDN=" + otpStatus + "&Service_Type=" + serviceType + "&IMEI=" + imei + "&OS=" + osVersion + "&Alternate_Number=" + alternateNumber + "&Reg_Type=" + registrationType + "&token=" + token;
                                        } else if (serviceType.equalsIgnoreCase(getResources().getString(R.string.BB)) || serviceType.equalsIgnoreCase(getResources().getString(R.string.RWL))) {
                                            String token = RequestCreator.sendOTPForRegistration1(dbHelper.fun_select_MDN(), otpStatus, serviceType, imei, message, alternateNumber, registrationType, Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment(), date);
                                            otpUrl = apiUrl + "?PrimaryMDN=" + oldMdn + "&OtherMDN=" + otpStatus + "&Service_Type=" + serviceType + "&IMEI=" + imei + "&OS=" + osVersion + "&Alternate_Number=" + alternateNumber + "&Reg_Type=" + registrationType + "&token=" + token;
                                        }

                                    }

                                    // Deletes the rows still marked "P" from an earlier attempt
                                    // before the new request can insert its own pending row.
                                    dbHelper.fun_delete_othermdns_pending_new("P");

                                    // The try only covers errors raised while starting the task.
                                    // Network and parsing failures are turned into result strings
                                    // inside RegistrationClass and handled in onRegisterResult.
                                    RegistrationClass rc = new RegistrationClass(getActivity());
                                    try {
                                        rc.execute(otpUrl);
                                    } catch (Exception ex) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(),getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.numberexists), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.terms_and_conditions), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(),e.toString(),true);

                }
            }
        });
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If going back throws, the primary number is saved to the userType preferences
                // and HomeScreenActivity is opened on its "home" fragment with
                // FLAG_ACTIVITY_CLEAR_TOP instead, and the failure is reported.
                try {
                    getActivity().onBackPressed();

                }catch (Exception e){
                    storePrimaryNumberToSession();
                    Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fragment_name", "home");
                    startActivity(intent);
                    util.registerCrash(getActivity(),e.toString(),true);
                }
            }
        });

    }

    /**
     * Resets the input area for the current type. Only the "Mobile" label is handled, which is the
     * label Init sets, so on first display this shows the mobile field, hides the radio and
     * STD-code rows, and empties the field.
     */
    private void UpdateUI() {
        try {
            if (typeLabel.getText().toString().equalsIgnoreCase("Mobile")) {
                mobileLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.GONE);
                broadbandLayout.setVisibility(View.GONE);
                mobileInput.setText("");
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }


    /**
     * Returns the installed version name from PackageManager. A failure is reported and then
     * rethrown as a RuntimeException, which the catch of the calling click handler then reports
     * again.
     */
    private String getAppVersion(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            util.registerCrash(context, e.toString(), true);
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Puts the given text into the OTP field of the last shown OTP dialog. Any exception,
     * including a null field before such a dialog exists, is swallowed.
     */
    public static void getSmsDetails(String smsBody) {
        try {
            otpEditText.setText(smsBody);
        } catch (Exception e) {

        }
    }

    // Reopens the OTP dialog when an OTP for a newly added number is still pending.
    private void isOTPOpen() {
        // Runs at the end of onCreateView. A pending OTP recorded as type "NEW" in otp_session
        // brings back the OTP dialog, unless the stored MDN has meanwhile become active, in which
        // case only the toast appears.
        try {
            if (appPrefs.getBoolean("OTP_PRESENT", false) && appPrefs.getString("OTP_TYPE", "").trim().equalsIgnoreCase("NEW")) {
                if(dbHelper.fun_select_checkmdnexists(appPrefs.getString("MDN",""),"A")){
                    registeredFlag = 1;
                }
                dbHelper.fun_selectAll_tbl_ota(appPrefs.getString("MDN", ""));
                if(registeredFlag == 1){
                    Toast.makeText(getActivity(), "Sorry! The number "+appPrefs.getString("MDN", "")+" is already registered.", Toast.LENGTH_LONG).show();
                }
                else{
                    dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.FILL_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    dialog.show();

                    dialog.getWindow().setAttributes(lp);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.custom_dialog, null, true);
                    dialog.setContentView(dialogView);
                    // The OTP dialog can't be dismissed by back or by an outside tap, so only the
                    // close icon, a successful submit or a follow-up task removes it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    String email = preferences.getString("EMAILID", "");
                    if (!email.equalsIgnoreCase("") && email.equalsIgnoreCase(" ")) {

                    }

                    final TextView txtOtpText = (TextView) dialog.findViewById(R.id.txt_dilog_otp);
                    final TextView resendOTP = (TextView) dialog.findViewById(R.id.txt_resend_otp);
                    final CheckBox chkOtpAgree = (CheckBox) dialog.findViewById(R.id.chkOtpAgree);
                    ((TextView) dialog.findViewById(R.id.txtTerms1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();

                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                lp.copyFrom(dialog.getWindow().getAttributes());
                                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                                dialog.show();

                                dialog.getWindow().setAttributes(lp);
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogView = inflater.inflate(R.layout.popup_terms_and_conditions, null, true);
                                dialog.setContentView(dialogView);
                                dialog.setCanceledOnTouchOutside(true);

                                btnClose = (ImageView) dialog.findViewById(R.id.btn_close);
                                progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
                                termsWebView = (WebView) dialog.findViewById(R.id.webview_terms_and_conditions);
                                termsWebView.setWebViewClient(new myWebClient());
                                termsWebView.getSettings().setJavaScriptEnabled(true);
                                termsWebView.loadUrl(getResources().getString(R.string.serverUrl) + "terms_and_conditons.html");
                                termsWebView.clearCache(true);

                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                    }
                                });

                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                    // Shows the fragment's otpMessage, which is only filled after a send-OTP
                    // response in this fragment instance.
                    txtOtpText.setText(otpMessage);
                    resendOTP.setText(Html.fromHtml("<u>Resend OTP</u>"));
                    final EditText txtOtpInput = (EditText) dialog.findViewById(R.id.edit_dilog_otp);
                    final Button btnotpSubmit = (Button) dialog.findViewById(R.id.btn_dialog_otp);
                    final ImageView dialg_close = (ImageView) dialog.findViewById(R.id.dialog_close);
                    dialg_close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {

                                // Closing abandons the pending number: rows marked "P" and the row
                                // for the number at index 1 of the OTA list are deleted, the OTA
                                // table is emptied, the user master row is removed for "REG", and
                                // otp_session is cleared so the dialog is not restored.
                                ArrayList<String> otaDetails = dbHelper.fun_selectAll_tbl_ota();
                                dbHelper.fun_delete_othermdns_pending("P");
                                try{
                                    // Wrapped on its own so that an empty OTA list, which makes
                                    // get(1) throw, doesn't stop the cleanup steps that follow.
                                    dbHelper.fun_delete_othermdns(otaDetails.get(1));
                                }catch (Exception e){}
                                dbHelper.fun_deleteAll_tbl_ota();
                                if (registrationType.equalsIgnoreCase("REG")) {
                                    dbHelper.fun_delete_usermaster();
                                }
                                sessionPrefsEditor.clear();
                                sessionPrefsEditor.commit();
                                // 05 is an octal literal equal to 5, the same value the other
                                // close handlers store as OTPCounter.
                                otpPrefsEditor.putInt("OTPCounter", 05);
                                otpPrefsEditor.commit();
                                dialog.cancel();
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }

                        }
                    });
                    resendOTP.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Pushes the resend event with the hash placed under the key that
                            // matches the current type label, then requests a new OTP for the
                            // number kept in the OTA table rather than the one in the input field.
                            try {
                                //Do resend otp functionality
                                if (typeLabel.getText().toString().trim().equalsIgnoreCase("Mobile")) {
                                    byte[] data = null;
                                    data = mobileInput.getText().toString().trim().getBytes();
                                    hashedMdn = AdminHelper.sha256(mobileInput.getText().toString());
                                    String email = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim());
                                    byte[] data1 = email.getBytes();
                                    encodedEmail = Base64.encodeToString(data1, Base64.DEFAULT);

                                    connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mobileInput.getText().toString().trim());
                                    cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mobileInput.getText().toString().trim());
                                    dataLayer.pushEvent("resend_otp click_common_addnewnumber_4", DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", hashedMdn));
                                } else if (typeLabel.getText().toString().trim().equalsIgnoreCase("Photon")) {
                                    byte[] data = null;
                                    data = mobileInput.getText().toString().trim().getBytes();
                                    hashedMdn = AdminHelper.sha256(mobileInput.getText().toString());

                                    String email = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim());
                                    byte[] data1 = email.getBytes();
                                    encodedEmail = Base64.encodeToString(data1, Base64.DEFAULT);

                                    connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mobileInput.getText().toString());
                                    cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mobileInput.getText().toString());

                                    dataLayer.pushEvent("resend_otp click_common_addnewnumber_4", DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", hashedMdn, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"));
                                } else {
                                    byte[] data = null;
                                    data = otherInput.getText().toString().trim().getBytes();
                                    hashedMdn = AdminHelper.sha256(otherInput.getText().toString());
                                    String email = dbHelper.fun_getMDNEmail(otherInput.getText().toString().trim());
                                    byte[] data1 = email.getBytes();
                                    encodedEmail = Base64.encodeToString(data1, Base64.DEFAULT);

                                    connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(otherInput.getText().toString());
                                    cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(otherInput.getText().toString());
                                    dataLayer.pushEvent("resend_otp click_common_addnewnumber_4", DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"));
                                }
                                ArrayList<String> otaDetails = dbHelper.fun_selectAll_tbl_ota();
                                String date = AdminHelper.getDateAndTime(new Date());
                                // The OTA number plus "|" and a timestamp is URL-encoded as MDN;
                                // the token receives the bare number together with the same
                                // timestamp string.
                                String MDN = otaDetails.get(1) + "|" + date;
                                String url = getResources().getString(R.string.resendOTP) + "?MDN=" + URLEncoder.encode(MDN, "UTF-8") + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.resendOTP(otaDetails.get(1), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.resendOTP)).getLastPathSegment(), date);
                                ResendOTPClass otpClass = new ResendOTPClass(getActivity(), resendOTP);
                                otpClass.execute(url);
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                    btnotpSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Submit requires a non-empty OTP and the dialog's own terms box,
                                // checked in that order.
                                if (txtOtpInput.length() <= 0) {
                                    Toast.makeText(getActivity(), "Please enter OTP Number", Toast.LENGTH_LONG).show();
                                } else if (chkOtpAgree.isChecked() == false) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.terms_and_conditions), Toast.LENGTH_LONG).show();
                                } else {
                                    // For "NEW", the pending number from the OTA table is updated
                                    // in the other-numbers table before the OTP request goes out.
                                    if (registrationType.equalsIgnoreCase("NEW")) {
                                        ArrayList<String> otaDetails = dbHelper.fun_selectAll_tbl_ota();
                                        dbHelper.fun_update_tbl_temp_other_mdns(otaDetails.get(1));
                                    }
                                    otpPrefsEditor.putInt("oneTimeOTP", 1);
                                    otpPrefsEditor.commit();
                                    // A prepaid BU with FLAG "0" saved from the response is
                                    // submitted in "local" mode, and any other combination in
                                    // "callservice" mode. SubmitOTP uses this mode to decide what
                                    // follows a SUCCESS.
                                    if (appPrefs.getString("BU", "").equalsIgnoreCase("prepaid") && appPrefs.getString("FLAG", "").equalsIgnoreCase("0")) {
                                        if (connectionDetector.isConnectingToInternet()) {

                                            SubmitOTP sbotp = new SubmitOTP(getActivity(), dialog, "local");
                                            // For "REG" the pending MDN is the PrimaryMDN with an
                                            // empty OtherMDN; otherwise the stored primary is the
                                            // PrimaryMDN and the pending MDN is the OtherMDN.
                                            if (registrationType.equalsIgnoreCase("REG")) {
                                                String date = AdminHelper.getDateAndTime(new Date());
                                                String MDN = appPrefs.getString("MDN", "").trim() + "|" + date;
                                                sbotp.execute(getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(MDN, "UTF-8") + "&OtherMDN=&OTP=" + txtOtpInput.getText().toString() + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(appPrefs.getString("MDN", "").trim(), "", txtOtpInput.getText().toString(), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(), date));
                                            } else {
                                                String date = AdminHelper.getDateAndTime(new Date());
                                                String MDN = dbHelper.fun_select_MDN() + "|" + date;
                                                sbotp.execute(getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(MDN, "UTF-8") + "&OtherMDN=" + appPrefs.getString("MDN", "").trim() + "&OTP=" + txtOtpInput.getText().toString() + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(dbHelper.fun_select_MDN(), appPrefs.getString("MDN", "").trim(), txtOtpInput.getText().toString(), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(), date));
                                            }


                                        } else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (connectionDetector.isConnectingToInternet()) {
                                            SubmitOTP sbotp = new SubmitOTP(getActivity(), dialog, "callservice");
                                            String date = AdminHelper.getDateAndTime(new Date());
                                            String MDN = dbHelper.fun_select_MDN() + "|" + date;
                                            // In "callservice" mode the stored primary is used as
                                            // PrimaryMDN for both registration types, with the
                                            // pending MDN as OtherMDN.
                                            sbotp.execute(getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(MDN, "UTF-8") + "&OtherMDN=" + appPrefs.getString("MDN", "").trim() + "&OTP=" + txtOtpInput.getText().toString() + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(dbHelper.fun_select_MDN(), appPrefs.getString("MDN", "").trim(), txtOtpInput.getText().toString(), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(), date));
                                        } else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Schedules AlarmReceiver with RTC_WAKEUP to fire now and then every INTERVAL_HALF_DAY.
     * Request code 0 with an equal intent yields an equal PendingIntent, and setRepeating with an
     * equal PendingIntent replaces the earlier alarm instead of adding a second one.
     */
    private void setAlarm() {
        try {
            Intent intent = new Intent(getActivity(), AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
            manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Builds one removable row for each active ("A") number other than the primary. The section is
     * shown only when there are at least two active numbers, so the primary can never be offered
     * for removal. Rows are appended to containerLayout2, which the caller must clear first.
     */
    private void showAllNumbers() {
        try {
            final ArrayList<MDNDetails> mdnDetailsList = new ArrayList<>();
            final ArrayList<MDNDetails> mdnDetailsList_selected = dbHelper.getAllNumbers("A");

            // Each active number is trimmed and compared with this value, ignoring case, so the
            // primary never gets a removal row.
            String temp_primary_mdn = dbHelper.fun_select_MDN();
            // With one active number or none, the whole removal section is hidden.
            if (mdnDetailsList_selected.size() > 1) {
                linMainRemove.setVisibility(View.VISIBLE);
                for (int i = 0; i < mdnDetailsList_selected.size(); i++) {

                    final MDNDetails mdnDetails = mdnDetailsList_selected.get(i);

                    if (!mdnDetails.getMdn().trim().equalsIgnoreCase(temp_primary_mdn)) {
                        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                        View view1 = layoutInflater.inflate(R.layout.layout_remove_numbers, null, true);

                        TextView tv_mn_display_number = (TextView) view1.findViewById(R.id.tv_mn_display_number);
                        ImageView img_icon = (ImageView) view1.findViewById(R.id.img_icon);
                        Button btn_mn_remove = (Button) view1.findViewById(R.id.btn_mn_remove);
                        view1.findViewById(R.id.view);
                        tv_mn_display_number.setText(mdnDetails.getMdn());
                        img_icon.setImageResource(mdnDetails.getMdnIcon());

                        btn_mn_remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //SHA256
                                byte[] theTextToDigestAsBytes = mdnDetails.getMdn().getBytes();
                                // The remove, deny and accept clicks each push an event with the
                                // hash under the key for the number's service type. Any type other
                                // than "MOBILE" or "WALKY" is reported as a photon number.
                                hashedMdn = AdminHelper.sha256(mdnDetails.getMdn());

                                if (mdnDetails.getServiceType().equalsIgnoreCase("MOBILE")) {
                                    dataLayer.pushEvent("mobile_remove click_common_myprofile_8",
                                            DataLayer.mapOf("mobilenumber", hashedMdn,
                                                    "walkynumber", "NA",
                                                    "photonnumber", "NA",
                                                    "typeofconnection", mdnDetails.getServiceType(),
                                                    "screenname", screenName,
                                                    "cardtype", mdnDetails.getBu()));

                                } else if (mdnDetails.getServiceType().equalsIgnoreCase("WALKY")) {
                                    System.out.println("WALKY");
                                    dataLayer.pushEvent("mobile_remove click_common_myprofile_8",
                                            DataLayer.mapOf("mobilenumber", "NA",
                                                    "walkynumber", hashedMdn,
                                                    "photonnumber", "NA",
                                                    "typeofconnection", mdnDetails.getServiceType(),
                                                    "screenname", screenName,
                                                    "cardtype", mdnDetails.getBu()));
                                } else {
                                    System.out.println("photon");
                                    dataLayer.pushEvent("mobile_remove click_common_myprofile_8",
                                            DataLayer.mapOf("mobilenumber", "NA",
                                                    "walkynumber", "NA",
                                                    "photonnumber", hashedMdn,
                                                    "typeofconnection", mdnDetails.getServiceType(),
                                                    "screenname", screenName,
                                                    "cardtype", mdnDetails.getBu()));

                                }
                                // The confirmation dialog replaces the fragment's shared dialog
                                // field, which the No, Yes and close handlers below dismiss.
                                dialog = AlertBuilder.createDialog(getActivity());

                                dialog.show();

                                //get layoutinflator using get system service
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                //get proper layout using inflater
                                View dialogView = inflater.inflate(R.layout.dailog_remove_number, null, true);

                                //setting the Layout to diaog
                                dialog.setContentView(dialogView);

                                //setting Cancel Touch Outside True
                                dialog.setCanceledOnTouchOutside(true);

                                dialoglinear = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);

                                //Initialize all the component of the dialog

                                TextView tv_dailog_remove = (TextView) dialog.findViewById(R.id.tv_dailog_remove);
                                // The number is shown inside the question in an HTML font tag with
                                // its own colour, rendered by Html.fromHtml.
                                tv_dailog_remove.setText(Html.fromHtml("Are you sure you want to remove the number " + "<font color='#f56d23'>" + mdnDetails.getMdn() + "</font>" + " from your account?"));

                                imgClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                                Button btn_dialog_no = (Button) dialog.findViewById(R.id.btn_dialog_no);

                                // Declining only closes the dialog and reports the denial event;
                                // nothing is deleted.
                                btn_dialog_no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        byte[] theTextToDigestAsBytes = mdnDetails.getMdn().getBytes();
                                        hashedMdn = AdminHelper.sha256(mdnDetails.getMdn());

                                        if (mdnDetails.getServiceType().equalsIgnoreCase("MOBILE")) {
                                            dataLayer.pushEvent("mobile_remove denied click_common_myprofile_9",
                                                    DataLayer.mapOf("mobilenumber", hashedMdn,
                                                            "walkynumber", "NA",
                                                            "photonnumber", "NA",
                                                            "typeofconnection", mdnDetails.getServiceType(),
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));
                                        } else if (mdnDetails.getServiceType().equalsIgnoreCase("WALKY")) {

                                            dataLayer.pushEvent("mobile_remove denied click_common_myprofile_9",
                                                    DataLayer.mapOf("mobilenumber", "NA",
                                                            "walkynumber", hashedMdn,
                                                            "photonnumber", "NA",
                                                            "typeofconnection", mdnDetails.getServiceType(),
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));

                                        } else {
                                            dataLayer.pushEvent("mobile_remove denied click_common_myprofile_9",
                                                    DataLayer.mapOf("mobilenumber", "NA",
                                                            "walkynumber", "NA",
                                                            "photonnumber", hashedMdn,
                                                            "typeofconnection", mdnDetails.getServiceType(),
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));

                                        }

                                    }
                                });

                                Button btn_dialog_yes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
                                // Accepting reports the event with a fixed "typeofconnection"
                                // label per branch rather than the stored service type, closes the
                                // dialog and calls the delete service.
                                btn_dialog_yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        byte[] theTextToDigestAsBytes = mdnDetails.getMdn().getBytes();
                                        hashedMdn = AdminHelper.sha256(mdnDetails.getMdn());

                                        if (mdnDetails.getServiceType().equalsIgnoreCase("MOBILE")) {
                                            dataLayer.pushEvent("mobile_remove accepted click_common_myprofile_10",
                                                    DataLayer.mapOf("mobilenumber", hashedMdn,
                                                            "walkynumber", "NA",
                                                            "photonnumber", "NA",
                                                            "typeofconnection", "Mobile",
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));
                                        } else if (mdnDetails.getServiceType().equalsIgnoreCase("WALKY")) {
                                            dataLayer.pushEvent("mobile_remove accepted click_common_myprofile_10",
                                                    DataLayer.mapOf("mobilenumber", "NA",
                                                            "walkynumber", hashedMdn,
                                                            "photonnumber", "NA",
                                                            "typeofconnection", "walky",
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));

                                        } else {
                                            dataLayer.pushEvent("mobile_remove accepted click_common_myprofile_10",
                                                    DataLayer.mapOf("mobilenumber", "NA",
                                                            "walkynumber", "NA",
                                                            "photonnumber", hashedMdn,
                                                            "typeofconnection", "Photon",
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));
                                        }

                                        dialog.dismiss();

                                        String datetime = AdminHelper.getDateAndTime(new Date());
                                        String primarymdn = dbHelper.fun_select_MDN();
                                        // PrimaryMDN is the stored primary plus "|" and the
                                        // timestamp, URL-encoded; OtherMDN is the number being
                                        // removed, sent unencoded.
                                        primarymdn = primarymdn + "|" + datetime;

                                        String URLs = null;
                                        try {
                                            URLs = getResources().getString(R.string.deleteAssociatedNumber) + "?PrimaryMDN="
                                                    + URLEncoder.encode(primarymdn, "UTF-8")
                                                    + "&OtherMDN=" + mdnDetails.getMdn()
                                                    + "&IMEI=" + imei
                                                    + "&OS=" + osName
                                                    + "&OS_VERSION="
                                                    + osVersion + "&token="
                                                    + RequestCreator.deleteAssociatedNumber(dbHelper.fun_select_MDN(), mdnDetails.getMdn(), imei, appVersion, osVersion,
                                                            Uri.parse(getResources().getString(R.string.deleteAssociatedNumber)).getLastPathSegment(), datetime);
                                        } catch (UnsupportedEncodingException e) {
                                            // UTF-8 is a charset every Java platform must support,
                                            // so URLEncoder.encode with it does not throw here in
                                            // practice.
                                            e.printStackTrace();
                                        }

                                        // The local row is deleted only after the server answers
                                        // "Success", inside GetDeleteAssociatedNumber, which then
                                        // rebuilds this list.
                                        new GetDeleteAssociatedNumber(getActivity(), mdnDetails.getMdn()).execute(new String[]{URLs});
                                    }
                                });


                                // The close icon only dismisses the dialog, without any event.
                                imgClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                //Set Fonts
                                fontHelper.setFont(dialoglinear, regularTypeface);
                                tv_dailog_remove.setTypeface(regularTypeface);

                                dialog.show();
                            }
                        });

                        containerLayout2.addView(view1);
                    }
                }
            } else {
                linMainRemove.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    /**
     * Saves the primary number, a "<bu> <service>" label and its icon id to the userType
     * preferences before the home screen is opened. The values are looked up in the other-numbers
     * table by the primary number.
     */
    private void storePrimaryNumberToSession() {
        String mdn = "", type = "";
        mdn = dbHelper.fun_select_MDN();
        type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
        int img;

        String temp_service_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);

        if (temp_service_type.trim().equalsIgnoreCase("Mobile")) {
            img = R.drawable.phone_icon;
        } else if (temp_service_type.trim().equalsIgnoreCase("Data")) {
            // "Data" is shown with the photon icon and relabelled "Photon"; a service type
            // matching no case stores icon id 0.
            img = R.drawable.photon_icon;
            temp_service_type = "Photon";
        } else if (temp_service_type.trim().equalsIgnoreCase("Walky")) {
            img = R.drawable.walky_icon;
        } else if (temp_service_type.trim().equalsIgnoreCase(getResources().getString(R.string.BB))) {
            img = R.drawable.broadband_icon;
        } else if (temp_service_type.trim().equalsIgnoreCase(getResources().getString(R.string.RWL))) {
            img = R.drawable.retailwireline_icon;
        } else {
            img = 0;
        }

        // The BU and service type are joined with a space, so "prepaid" and "Mobile" give "prepaid
        // Mobile" before ConvertText adjusts the capitalisation.
        type = ConvertText.convertTextToCapSentences(type + " " + temp_service_type);

        prefsEditor.putString(getResources().getString(R.string.last_selected_number), mdn);
        prefsEditor.putString(getResources().getString(R.string.last_selected_type), type);
        prefsEditor.putInt(getResources().getString(R.string.last_selected_image), img);
        // commit writes synchronously, so the three values are stored before the caller starts the
        // next activity.
        prefsEditor.commit();
    }

    /**
     * Turns on the SmsReciever component at run time. DONT_KILL_APP keeps the app's process
     * running while the component state changes. The multiple-records branch of RegistrationClass
     * and RegistrationAlternateNumberClass call it around showing their dialogs.
     */
    public void enableBroadcastReceiver() {
        try {
            ComponentName receiver = new ComponentName(getActivity(), SmsReciever.class);
            getActivity().getPackageManager().setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            util.registerCrash(getContext(), e.toString(), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Builds the screen in a fixed order: inflate, create util, bind ButterKnife views, then Init,
     * OnClick, UpdateUI and showAllNumbers, push the load timing, and finally check for a pending
     * OTP.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        try {
            view = inflater.inflate(R.layout.activity_add_new_number, container, false);
            // Created before anything that can throw, since the catch blocks of Init, OnClick,
            // UpdateUI and the other setup steps report through util.
            util = new Util();
            startTime = util.tvc_startTimingHit();


            // Must precede Init, which sets typefaces on txtAddNewNumber and txtRemoveNumbers
            // bound here; OnClick likewise needs imageBack and showAllNumbers needs linMainRemove.
            ButterKnife.bind(this, view);

            Init(view);
            OnClick();
            UpdateUI();
            // Relies on dbHelper, dataLayer and containerLayout2 being set by this point. It must
            // also run only once per fresh container, because it appends rows.
            showAllNumbers();

            endTime = util.tvc_calcInterval(startTime);
            // timingValue is the interval Util measured from just before setup until here, so it
            // covers inflation, binding and the database reads in showAllNumbers.
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time",
                    "timingVariable", "Manage Number",
                    "timingLabel", "NA",
                    "timingValue", endTime));
            
            // Runs last so that a restored OTP dialog opens above the fully built screen.
            isOTPOpen();

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return view;
    }

    /**
     * Calls the delete-associated-number URL in the background and, on "Success", deletes the
     * number locally and rebuilds the list. The raw AsyncTask overrides forward to
     * callDeleteService and showDeleteResult.
     */
    private class GetDeleteAssociatedNumber extends AsyncTask {
        Context context;
        String mdn;

        public GetDeleteAssociatedNumber(Context context, String mdn) {
            this.context = context;
            this.mdn = mdn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());

            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Returns the raw response text. A null response gives null, and an exception returns
         * "Failure", the initial value, because the assignment from makeServiceCall never
         * completed.
         */
        protected String callDeleteService(String... params) {
            WebServiceHandler sh = new WebServiceHandler(getActivity());

            String services_response = "Failure";
            try {
                // Making a request to url and getting response
                String url = params[0].toString();

                services_response = sh.makeServiceCall(url, WebServiceHandler.GET);

                if (services_response != null) {
                    return services_response;
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            } catch (Exception e) {
                return services_response;
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String params[] = (String[]) objects;
            return callDeleteService(params);
        }

        /**
         * Compares the whole response text, ignoring case: null and "Failure" show the API-down
         * message, "Success" deletes and rebuilds, and any other body is shown as the toast text.
         */
        protected void showDeleteResult(String API_Response) {
            progressDialog.dismiss();
            if (API_Response == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (API_Response.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (API_Response.equalsIgnoreCase("Success")) {
                dbHelper.fun_delete_othermdns(mdn);
                Toast.makeText(context, "Number has been removed successfully", Toast.LENGTH_SHORT).show();
                // The rows must be cleared before rebuilding, because showAllNumbers appends to
                // containerLayout2 and would otherwise duplicate every remaining number.
                containerLayout2.removeAllViews();
                showAllNumbers();
            } else {
                Toast.makeText(context, API_Response, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Object response) {
            showDeleteResult((String) response);
        }
    }

    /**
     * Sends the OTP request for the "Photon" number typed into the multiple-records prompt and, on
     * success, shows an OTP dialog like RegistrationClass does. Its own displayNumber and
     * otpMessage are separate from the fragment's fields; the dialog prompt uses the fragment's
     * otpMessage.
     */
    private class RegistrationAlternateNumberClass extends AsyncTask {
        Context context;
        String displayNumber = "";
        /**
         * Shadows the fragment field. The walky messages below are stored here, and the
         * "failedreg" toast shows this text.
         */
        private String otpMessage = "";

        public RegistrationAlternateNumberClass(Context context) {
            this.context = context;
        }

        /**
         * The response must be a JSON array: element 0's "Value" is the status, element 1's the
         * failure text, and element 2's "Value" is an array whose first record holds FLAG, MDN,
         * OTP, OTP_TEXT and the account details. Request errors return "Failed" and parse errors
         * null.
         */
        @SuppressLint({"DefaultLocale"})
        protected String fetchRegistrationDetails(String... params) {
            String result = "Failed";
            String jsonText;
            try {
                String response = new WebServiceHandler(getActivity()).makeServiceCall(params[0].toString(), WebServiceHandler.GET);
                // the response carries the OTP, so only its presence is logged
                Log.d("Response: ", "> " + (response != null ? "received" : "null"));
                // Wrapping the bare array as {"value": ...} lets JSONObject parse it, after which
                // getJSONArray("value") returns the array.
                jsonText = "{ \"value\":" + response + "}";
            } catch (Exception e) {
                return result;
            }
            if (jsonText != null) {
                try {
                    JSONArray mainObject1 = new JSONObject(jsonText).getJSONArray("value");
                    // A failure status keeps element 1's text in failureMessage, which
                    // onPostExecute shows for "Failure".
                    if (mainObject1.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        failureMessage = mainObject1.getJSONObject(1).getString("Value");
                        return "Failure";
                    }
                    JSONObject setmaindata = (JSONObject) mainObject1.getJSONObject(2).getJSONArray("Value").get(0);
                    flag = setmaindata.get("FLAG").toString();
                    email = setmaindata.get("EMAIL_ID").toString();
                    firstName = setmaindata.get("FIRST_NAME").toString();
                    AddNewNumberFragment.this.otpMessage = setmaindata.get("OTP_TEXT").toString();
                    if (setmaindata.get("SERVICE_TYPE").toString().equalsIgnoreCase("MOBILE")) {
                        // Masks all but the last 4 digits, so "1234567890" becomes "XXXXXX7890".
                        displayNumber = "XXXXXX" + setmaindata.get("MDN").toString().substring(setmaindata.get("MDN").toString().length() - 4);
                    } else if (setmaindata.get("SERVICE_TYPE").toString().equalsIgnoreCase("DATA")) {
                        if (setmaindata.get("ALTERNATE_NUMBER").toString().length() != 0) {
                            displayNumber = "XXXXXX" + setmaindata.get("ALTERNATE_NUMBER").toString().substring(setmaindata.get("ALTERNATE_NUMBER").toString().length() - 4);
                        } else {
                            displayNumber = "";
                        }
                    } else if (setmaindata.get("SERVICE_TYPE").toString().equalsIgnoreCase("WALKY")) {
                        // For "WALKY" records: an email with no alternate number gives an empty
                        // mask and an email prompt, an alternate number with no email gives the
                        // masked number with an alternate-number prompt, neither returns
                        // "failedreg", and both go to the combined prompt below.
                        if (setmaindata.get("ALTERNATE_NUMBER").toString().trim().length() == 0 || email.trim().length() == 0) {
                            if (setmaindata.get("ALTERNATE_NUMBER").toString().trim().equalsIgnoreCase("") && email.trim().length() != 0) {
                                // no alternate number to mask here
                                displayNumber = "";
                                otpMessage = "Please enter One Time Password(OTP) sent on your  registered email ID";
                            } else if (setmaindata.get("ALTERNATE_NUMBER").toString().trim().length() == 0 || !email.trim().equalsIgnoreCase("")) {
                                otpMessage = "There is no contact number or email ID registered for this Walky number. Please contact customer care to register your contact details.";
                                return "failedreg";
                            } else {
                                displayNumber = "XXXXXX" + setmaindata.get("ALTERNATE_NUMBER").toString().substring(setmaindata.get("ALTERNATE_NUMBER").toString().length() - 4);
                                otpMessage = "Please enter One Time Password(OTP) sent on your registered alternate number.";
                            }
                        } else {
                            displayNumber = "XXXXXX" + setmaindata.get("ALTERNATE_NUMBER").toString().substring(setmaindata.get("ALTERNATE_NUMBER").toString().length() - 4);
                            otpMessage = "Please enter One Time Password(OTP) sent on your registered alternate number and registered email ID";
                        }
                    }
                    // For "REG" the returned details become the user master row and the repeating
                    // alarm is set; for "NEW" the MDN is inserted as a pending ("P", "N") row,
                    // here without checking for an existing active row.
                    if (registrationType.equalsIgnoreCase("REG")) {
                        dbHelper.fun_insertAll_tbl_user_master(setmaindata.get("MDN").toString(), setmaindata.get("CIRCLE").toString(), setmaindata.get("SERVICE_TYPE").toString(), setmaindata.get("PRODUCT_TYPE").toString(), setmaindata.get("BU").toString(), accountType, setmaindata.get("FIRST_NAME").toString(), setmaindata.get("EMAIL_ID").toString());
                        setAlarm();
                    } else if (registrationType.equalsIgnoreCase("NEW")) {
                        dbHelper.fun_insertAll_tbl_temp_other_mdns(setmaindata.get("MDN").toString(), setmaindata.get("MDN").toString(), setmaindata.get("MDN").toString(), setmaindata.get("SERVICE_TYPE").toString(), "P", "N", setmaindata.get("PRODUCT_TYPE").toString(), setmaindata.get("BU").toString(), email, firstName);
                    }
                    // Each insert into the OTA table in this class empties it first, so it holds
                    // one row, and the OTP dialogs read index 1 of that row as the number.
                    dbHelper.fun_deleteAll_tbl_ota();
                    dbHelper.fun_insertAll_tbl_ota(setmaindata.get("MDN").toString(), setmaindata.get("OTP").toString());
                    mdn2 = setmaindata.get("MDN").toString();
                    otpPrefsEditor.putString("OTP", setmaindata.get("OTP").toString());
                    otpPrefsEditor.putString("BU", setmaindata.get("BU").toString());
                    otpPrefsEditor.putString("EMAILID", setmaindata.get("EMAIL_ID").toString());
                    otpPrefsEditor.commit();
                    // These otp_session values let isOTPOpen restore the OTP dialog if the view is
                    // rebuilt before the OTP is submitted.
                    sessionPrefsEditor.putBoolean("OTP_PRESENT", true);
                    sessionPrefsEditor.putString("OTP_TYPE", "NEW");
                    sessionPrefsEditor.putString("NAME", setmaindata.get("FIRST_NAME").toString());
                    sessionPrefsEditor.putString("OTP", setmaindata.get("OTP").toString());
                    sessionPrefsEditor.putString("BU", setmaindata.get("BU").toString());
                    sessionPrefsEditor.putString("SERVICE_TYPE", setmaindata.get("SERVICE_TYPE").toString());
                    sessionPrefsEditor.putString("EMAILID", setmaindata.get("EMAIL_ID").toString());
                    sessionPrefsEditor.putString("REGTYPE", registrationType);
                    sessionPrefsEditor.putString("MDN", setmaindata.get("MDN").toString());
                    sessionPrefsEditor.putString("FLAG", flag);
                    sessionPrefsEditor.commit();
                    return "Success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            return null;
        }

        /**
         * Overload reached through the Object override at the end of this class; the String
         * parameter is the result of fetchRegistrationDetails.
         */
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context,
                        getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("failedreg")) {

                Toast.makeText(context, otpMessage, Toast.LENGTH_SHORT).show();



            } else if (result.equals("Failure")) {
                Toast.makeText(context, failureMessage, Toast.LENGTH_SHORT).show();
            } else if (result.equals("Failed")) {
                Toast.makeText(context,
                        getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else {

                String connectionType="";

                // connectionType receives the fun_selectAll_tbl_user_master result for "REG" or
                // the BU type otherwise, and circleCode the service type; connectionType is later
                // compared with "prepaid" to pick the submit mode.
                if (registrationType.equalsIgnoreCase("REG")) {
                    dbHelper.fun_selectAll_tbl_ota(mdn2);
                     connectionType = dbHelper.fun_selectAll_tbl_user_master(mdn2);

                    circleCode = dbHelper.fun_selectAll_tbl_user_master_service_type(mdn2);
                } else {
                    dbHelper.fun_selectAll_tbl_ota(mdn2);
                     connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn2);
                    circleCode = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn2);
                }

                enableBroadcastReceiver();
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

                dialog = adb.setView(new View(getContext())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater linflater = (LayoutInflater) getActivity().getSystemService(context.LAYOUT_INFLATER_SERVICE);
                View dialogView = linflater.inflate(R.layout.custom_dialog, null, true);
                dialog.setContentView(dialogView);
                // Not cancelable and ignores outside taps, so only the close icon or the submit
                // path removes it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                String emailid=preferences.getString("EMAILID","");

                // Built but not shown; the dialog text comes from the fragment's otpMessage
                String textMessage="Please enter the One Time Password (OTP) sent on your mobile number  111 "+displayNumber+" and registered email id "+getResources().getString(R.string.lessthan)+emailid+getResources().getString(R.string.greaterthan);

                TextView otpText1 = (TextView) dialog.findViewById(R.id.txt_dilog_otp);
                final TextView resendOtp = (TextView) dialog.findViewById(R.id.txt_resend_otp);
                final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.chkOtpAgree);
                TextView termsText = (TextView) dialog.findViewById(R.id.txtTerms1);


                termsText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder adb1 = new AlertDialog.Builder(getActivity());
                        final Dialog dialog1 = adb1.setView(new View(getActivity())).create();
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog1.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        dialog1.show();
                        dialog1.getWindow().setAttributes(lp);
                        LayoutInflater linflater = (LayoutInflater) getActivity().getSystemService(context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = linflater.inflate(R.layout.popup_terms_and_conditions, null, true);
                        dialog1.setContentView(dialogView);
                        dialog1.setCanceledOnTouchOutside(true);
                        btnClose=(ImageView)dialog1.findViewById(R.id.btn_close);
                        progressBar=(ProgressBar)dialog1.findViewById(R.id.progressBar1);
                        termsWebView = (WebView) dialog1.findViewById(R.id.webview_terms_and_conditions);
                        termsWebView.setWebViewClient(new myWebClient());
                        termsWebView.getSettings().setJavaScriptEnabled(true);
                        termsWebView.loadUrl(getResources().getString(R.string.serverUrl)+"terms_and_conditons.html");
                        // clear the web view cache if you have downloaded before
                        termsWebView.clearCache(true);

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog1.cancel();
                            }
                        });

                    }
                });
                // The visible message comes from the fragment's otpMessage, not from textMessage above.
                otpText1.setText(AddNewNumberFragment.this.otpMessage);

                String underlinedResendOTP = "<u>"+"Resend OTP"+"</u>";
                resendOtp.setText(Html.fromHtml(underlinedResendOTP));
                // Stored in the static field so that getSmsDetails can fill the OTP from an
                // incoming message.
                otpEditText = (EditText) dialog.findViewById(R.id.edit_dilog_otp);



                ImageView  otpCancel= (ImageView) dialog.findViewById(R.id.dialog_close);
                Button otpSubmit = (Button) dialog.findViewById(R.id.btn_dialog_otp);


                // Copied to a final local so the submit listener can read the value chosen above.
                final String finalConnectionType = connectionType;

                resendOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String resendURL = null;
                        // Resend always targets the number in the OTA table, read at click time;
                        // if no OTA row exists, get(1) throws inside the click handler.
                        ArrayList<String> pendingMdn= dbHelper.fun_selectAll_tbl_ota();
                        String todaysDate=AdminHelper.getDateAndTime(new Date());
                        String primaryMdnDate=pendingMdn.get(1)+"|"+todaysDate;
                        try {
                            resendURL= getResources().getString(R.string.resendOTP)+ "?MDN=" + URLEncoder.encode(primaryMdnDate,"UTF-8") + "&IMEI=" + imei + "&OS=" + osName
                                    + "&OS_VERSION=" + osVersion + "&token="+ RequestCreator.resendOTP(pendingMdn.get(1),imei,appVersion,osVersion,Uri.parse(getResources().getString(R.string.resendOTP)).getLastPathSegment(),todaysDate);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        ResendOTPClass resendOTPClass = new ResendOTPClass(getActivity(),resendOtp);
                        resendOTPClass.execute(resendURL);
                    }
                });
                otpCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same cleanup as the other close handlers: drop the rows marked "P" and
                        // the pending number, empty the OTA table, remove the user master row for
                        // "REG", clear otp_session and set OTPCounter to 5.
                        ArrayList<String> pendingMdn = dbHelper.fun_selectAll_tbl_ota();
                        dbHelper.fun_delete_othermdns_pending("P");
                        try {
                            dbHelper.fun_delete_othermdns(pendingMdn.get(1));
                        } catch (Exception e) {
                            // no pending number to delete
                        }
                        dbHelper.fun_deleteAll_tbl_ota();
                        if (registrationType.equalsIgnoreCase("REG")) {
                            dbHelper.fun_delete_usermaster();
                        }
                        sessionPrefsEditor.clear();
                        sessionPrefsEditor.commit();
                        otpPrefsEditor.putInt("OTPCounter", 5);
                        otpPrefsEditor.commit();
                        dialog.cancel();

                    }
                });

                otpSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String finalServerURL = null;
                        dbHelper.fun_selectAll_tbl_ota(mdn2);



                        // Submit needs a non-empty OTP and the terms box; for "NEW" the pending
                        // number is updated in the table before the request is sent.
                        if (otpEditText.length() <= 0) {
                            Toast.makeText(getActivity(),"Please enter OTP Number",Toast.LENGTH_LONG).show();
                        }
                        else if(checkBox.isChecked()){

                            if(registrationType.equalsIgnoreCase("NEW")){
                                ArrayList<String> pendingMDNS= dbHelper.fun_selectAll_tbl_ota();
                                dbHelper.fun_update_tbl_temp_other_mdns(pendingMDNS.get(1));
                            }

                            otpPrefsEditor.putInt("oneTimeOTP", 1);
                            otpPrefsEditor.commit();

                            // Here only the BU read back for mdn2 decides the mode; FLAG is not
                            // consulted, unlike the OTP dialogs in isOTPOpen and
                            // RegistrationClass.
                            if(finalConnectionType.equalsIgnoreCase("prepaid")){
                                if(connectionDetector.isConnectingToInternet()){
                                    SubmitOTP submitOTP = new SubmitOTP(getActivity(), dialog,"local");

                                    if(registrationType.equalsIgnoreCase("REG")){

                                        String todaysDate= AdminHelper.getDateAndTime(new Date());
                                        String primaryMdnDate=mdn2+"|"+todaysDate;

                                    try {
                                        finalServerURL = getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(primaryMdnDate,"UTF-8") + "&OtherMDN=" + "&OTP=" + otpEditText.getText().toString()
                                                + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(mdn2,"", otpEditText.getText().toString(),imei,appVersion,osVersion,Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(),todaysDate);

                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    submitOTP.execute(finalServerURL);
                                    }else{
                                        String todaysDate= AdminHelper.getDateAndTime(new Date());
                                        String primaryMdnDate=dbHelper.fun_select_MDN()+"|"+todaysDate;


                                        try {
                                            finalServerURL = getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(primaryMdnDate,"UTF-8") + "&OtherMDN=" + mdn2 + "&OTP=" + otpEditText.getText().toString()
                                                    + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(dbHelper.fun_select_MDN(),mdn2,otpEditText.getText().toString(),imei,appVersion,osVersion,Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(),todaysDate);

                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        submitOTP.execute(finalServerURL);
                                    }
                                }else{
                                    Toast.makeText(getActivity(),getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {

                                if(connectionDetector.isConnectingToInternet()){
                                    SubmitOTP submitOTP = new SubmitOTP(getActivity(), dialog,"callservice");
                                    if(registrationType.equalsIgnoreCase("REG")){

                                        String todaysDate=AdminHelper.getDateAndTime(new Date());
                                        String primaryMdnDate=mdn2+"|"+todaysDate;


                                        try {
                                            finalServerURL= getResources().getString(R.string.submitOTP)+ "?PrimaryMDN=" + URLEncoder.encode(primaryMdnDate,"UTF-8") + "&OtherMDN=" + "&OTP=" + otpEditText.getText().toString()
                                                    + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token="+ RequestCreator.submitOTP(mdn2,"", otpEditText.getText().toString(),imei,appVersion,osVersion,Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(),todaysDate);


                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                        submitOTP.execute(finalServerURL);
                                    }else{
                                        String todaysDate= AdminHelper.getDateAndTime(new Date());
                                        String primaryMdnDate=dbHelper.fun_select_MDN()+"|"+todaysDate;


                                        try {
                                            finalServerURL= getResources().getString(R.string.submitOTP)+  "?PrimaryMDN=" + URLEncoder.encode(primaryMdnDate,"UTF-8") + "&OtherMDN=" + mdn2 + "&OTP=" + otpEditText.getText().toString()
                                                    + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token="+ RequestCreator.submitOTP(dbHelper.fun_select_MDN(),mdn2,otpEditText.getText().toString(),imei,appVersion,osVersion,Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(),todaysDate);


                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }


                                        submitOTP.execute(finalServerURL);
                                    }
                                }else{
                                    Toast.makeText(getActivity(),getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                                }

                            }

                            // Once the terms box is checked the dialog is cancelled after the
                            // branch above, whether a request was started or the no-network toast
                            // was shown; SubmitOTP keeps its own reference to it.
                            dialog.cancel();

                        }else{
                            Toast.makeText(getActivity(),getResources().getString(R.string.terms_and_conditions),Toast.LENGTH_LONG).show();
                        }

                    }
                });

                enableBroadcastReceiver();

            }
        }

        // Forwards the raw AsyncTask callback to the typed String variant
        @Override
        @SuppressLint("DefaultLocale")
        protected Object doInBackground(Object[] params) {
            return fetchRegistrationDetails((String[]) params);
        }

        // Forwards the raw AsyncTask callback to the typed String variant
        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * After a "callservice" OTP success with FLAG "1", loads the account's linked numbers from the
     * app-config URL, stores each one as active and then opens the home screen.
     */
    private class GetOldInfoDetailClass extends AsyncTask {
        Context context;
        Dialog dialog;

        public GetOldInfoDetailClass(Context context, Dialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        /**
         * Here the response itself is the array of records. Each record is inserted as active
         * ("A"), marked "Y" when its otherMDN equals the stored primary and "N" otherwise; an
         * empty array still returns "Success".
         */
        protected String fetchOldInfo(String... params) {
            String result = "Failed";
            String jsonText;
            try {
                String response = new WebServiceHandler(getActivity()).makeServiceCall(params[0].toString(), WebServiceHandler.GET);
                Log.d("Response: ", "> " + response);
                jsonText = "{ \"value\":" + response + "}";
            } catch (Exception e) {
                return result;
            }
            if (jsonText != null) {
                try {
                    // The primary is read once before the loop, so every record is compared with
                    // the same value and stored with it as the third argument.
                    JSONArray mainObject1 = new JSONObject(jsonText).getJSONArray("value");
                    String selectedMDN = dbHelper.fun_select_MDN();
                    for (int i = 0; i < mainObject1.length(); i++) {
                        JSONObject setmaindata = (JSONObject) mainObject1.get(i);
                        String accountNumber = setmaindata.get("accountNumber").toString();
                        String otherMDN = setmaindata.get("otherMDN").toString();
                        String serviceType = setmaindata.get("serviceType").toString();
                        String productType = setmaindata.get("productType").toString();
                        String butype = setmaindata.get("butype").toString();
                        if (otherMDN.equalsIgnoreCase(selectedMDN)) {
                            dbHelper.fun_insertAll_tbl_temp_other_mdns(accountNumber, otherMDN, selectedMDN, serviceType, "A", "Y", productType, butype, setmaindata.get("email").toString(), setmaindata.get("displayName").toString());
                        } else {
                            dbHelper.fun_insertAll_tbl_temp_other_mdns(accountNumber, otherMDN, selectedMDN, serviceType, "A", "N", productType, butype, setmaindata.get("email").toString(), setmaindata.get("displayName").toString());
                        }
                    }
                    return "Success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "Failure";
                }
            }
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            return null;
        }

        /**
         * On "Success" the login flag is set, the primary is saved for the home screen,
         * HomeScreenActivity opens on "home" and otp_session is cleared. "Failed", "Failure" and
         * null show the API-down text, and any other text is shown as the toast.
         */
        protected void showResult(String result) {
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(this.context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                loginEditor.putBoolean("login", true);
                loginEditor.commit();
                storePrimaryNumberToSession();
                Intent i = new Intent(getActivity(), HomeScreenActivity.class);
                i.putExtra("fragment_name", "home");
                startActivity(i);
                sessionPrefsEditor.clear();
                sessionPrefsEditor.commit();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(this.context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(this.context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context, result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override // android.os.AsyncTask
        protected Object doInBackground(Object[] objects) {
            return fetchOldInfo((String[]) objects);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * After a "callservice" OTP success with a FLAG other than "1", fetches the postpaid account's
     * numbers, stores them and hands over to NewPopup.
     */
    private class GetAccountDetailClass extends AsyncTask {
        Context context;
        Dialog dialog;

        public GetAccountDetailClass(Context context, Dialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        protected String fetchAccountDetails(String... params) {
            String result = "Failed";
            String jsonText;
            try {
                String response = new WebServiceHandler(getActivity()).makeServiceCall(params[0].toString(), WebServiceHandler.GET);
                Log.d("Response: ", "> " + response);
                jsonText = "{ \"value\":" + response + "}";
            } catch (Exception e) {
                return result;
            }
            if (jsonText != null) {
                try {
                    JSONArray mainObject1 = new JSONObject(jsonText).getJSONArray("value");
                    // On a failure status the server's text itself becomes the result, so
                    // showResult shows it through its last else branch unless it equals "Failed"
                    // or "Failure".
                    if (mainObject1.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        failureMessage = mainObject1.getJSONObject(1).getString("Value");
                        return failureMessage;
                    }
                    JSONArray arraydata = mainObject1.getJSONObject(2).getJSONArray("Value");
                    // An empty record array counts as success without inserting anything.
                    if (arraydata.length() <= 0) {
                        return "Success";
                    }
                    int i = 0;
                    while (i < arraydata.length()) {
                        JSONObject setmaindata = (JSONObject) arraydata.get(i);
                        String accountNumber = setmaindata.get("accountNumber").toString();
                        String otherMDNS = setmaindata.get("otherMDNS").toString();
                        String mdn = setmaindata.get("mdn").toString();
                        String serviceType = setmaindata.get("serviceType").toString();
                        String product_type = setmaindata.get("productType").toString();
                        String firstname = setmaindata.get("firstName").toString();
                        // A record whose otherMDNS equals its mdn is the account's own number:
                        // inserted as active and marked "Y" only for "REG". Every other record is
                        // inserted as a pending ("P", "N") row. BU is always stored as "POSTPAID"
                        // and the email as empty.
                        if (otherMDNS.equalsIgnoreCase(mdn)) {
                            if (registrationType.equalsIgnoreCase("REG")) {
                                dbHelper.fun_insertAll_tbl_temp_other_mdns(accountNumber, otherMDNS, mdn, serviceType, "A", "Y", product_type, "POSTPAID", "", firstname);
                            }
                        } else {
                            dbHelper.fun_insertAll_tbl_temp_other_mdns(accountNumber, otherMDNS, mdn, serviceType, "P", "N", product_type, "POSTPAID", "", firstname);
                        }
                        i++;
                    }
                    return "Success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                return null;
            }
        }

        protected void showResult(String result) {
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(this.context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                // Cancels the OTP dialog passed in, opens NewPopup with BU "postpaid" and TYPE
                // "NEW", and clears otp_session so the OTP dialog is not restored.
                this.dialog.cancel();
                Intent datalinkintent = new Intent(getActivity(), NewPopup.class);
                datalinkintent.putExtra("BU", "postpaid");
                datalinkintent.putExtra("TYPE", "NEW");
                startActivity(datalinkintent);
                sessionPrefsEditor.clear();
                sessionPrefsEditor.commit();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(this.context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(this.context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context, result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override // android.os.AsyncTask
        protected Object doInBackground(Object[] objects) {
            return fetchAccountDetails((String[]) objects);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AddNewNumberFragment.this.getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Requests a fresh OTP in the background. txtView is the resend link of the dialog that
     * started it; it is made unclickable after a successful resend.
     */
    private class ResendOTPClass extends AsyncTask<String, String, String> {
        Context contx;
        TextView txtView;

        public ResendOTPClass(Context contx, TextView txt_resend) {
            this.contx = contx;
            this.txtView = txt_resend;
        }

        @Override
        protected String doInBackground(String... params) {
            String strRet = "Failed";

            // Creating service handler class instance
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String jStr;
            try {
                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(params[0].toString(), WebServiceHandler.GET);

                Log.d("Response: ", "> " + (jsonStr != null ? "received" : "null"));

                jStr = "{ \"value\":" + jsonStr + "}";
            } catch (Exception ex) {
                return strRet;
            }

            if (jStr != null) {
                try {
                    // Same response shape as the send-OTP call: element 0 carries the status,
                    // element 1 the failure text, and element 2 an array whose first record holds
                    // MDN and OTP.
                    JSONObject jRoot = new JSONObject(jStr);
                    JSONArray jArry = jRoot.getJSONArray("value");
                    JSONObject json0 = jArry.getJSONObject(0);
                    String isValue = json0.getString("Value");
                    if (isValue.equalsIgnoreCase("Failure")) {
                        JSONObject json1 = jArry.getJSONObject(1);
                        failureMessage = json1.getString("Value");
                        strRet = "Failure";
                    } else {
                        // On success the OTA table is emptied and refilled with the returned MDN
                        // and OTP, and both preference files get the new OTP, so a later submit or
                        // restore uses it.
                        jArry = jArry.getJSONObject(2).getJSONArray("Value");
                        JSONObject jsonObject = (JSONObject) jArry.get(0);
                        dbHelper.fun_deleteAll("tbl_ota");
                        dbHelper.fun_insertAll_tbl_ota(
                                jsonObject.get("MDN").toString(),
                                jsonObject.get("OTP").toString());
                        otpPrefsEditor.putString("OTP", jsonObject.get("OTP").toString());
                        otpPrefsEditor.commit();
                        sessionPrefsEditor.putString("OTP", jsonObject.get("OTP").toString());
                        sessionPrefsEditor.putString("MDN", jsonObject.get("MDN").toString());
                        sessionPrefsEditor.commit();
                        strRet = "Success";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.registerCrash(getActivity(), e.toString(), true);
                    strRet = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                strRet = null;
            }
            return strRet;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(contx,
                        getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                // OTPCounter is reset to 5 and the resend link disabled. The try keeps a missing
                // or detached link view from stopping the confirmation toast.
                otpPrefsEditor.putInt("OTPCounter", 5);
                otpPrefsEditor.commit();
                try {
                    txtView.setClickable(false);
                } catch (Exception e) {
                }
                Toast.makeText(
                        getActivity(),
                        "One Time Password(OTP) has been resent to your registered mobile number",
                        Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(contx,
                        getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(contx, failureMessage, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(contx, result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * Sends the entered OTP. callService is "local" or "callservice" and decides what follows a
     * SUCCESS; dialog is the OTP dialog, dismissed in "local" mode or handed on to the next task.
     */
    private class SubmitOTP extends AsyncTask<String, String, String> {
        Context contx;
        Dialog dialog;
        String callService;

        public SubmitOTP(Context contx, Dialog dialog, String callService) {
            this.contx = contx;
            this.dialog = dialog;
            this.callService = callService;
        }

        @Override
        protected String doInBackground(String... params) {
            String strRet = "Failed";
            String jsonStr;

            try {
                // Making a request to url and getting response
                jsonStr = new WebServiceHandler(getActivity()).makeServiceCall(params[0].toString(), WebServiceHandler.GET);
            } catch (Exception ex) {
                return strRet;
            }

            if (jsonStr != null) {
                try {
                    // Response is a 7-character status, a separator and the message
                    String code = jsonStr.substring(8);
                    // For a body "SUCCESS|abc" this gives code "abc" and strRet "SUCCESS|abc". Any
                    // other 7-character prefix is returned alone, and a body shorter than 8
                    // characters makes substring throw, which yields "Failed".
                    strRet = jsonStr.substring(0, 7);
                    if (strRet.equalsIgnoreCase("SUCCESS")) {
                        strRet = strRet + "|" + code;
                    } else if (strRet.equalsIgnoreCase("FAILURE")) {
                        strRet = strRet + "|" + code;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    strRet = "Failed";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                strRet = null;
            }
            return strRet;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog2.dismiss();
            String code = "";
            // Splits the "STATUS|message" result again: "SUCCESS|abc" gives result "SUCCESS" and
            // code "abc". Shorter results such as "Failed", and null, skip the split.
            if (!TextUtils.isEmpty(result) && result.length() >= 8) {
                code = result.substring(8);
                result = result.substring(0, 7);
            }

            if (result == null) {
                Toast.makeText(contx,
                        getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(contx,
                        getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(contx, code,
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("SUCCESS")) {
                String plainTextBytes;

                // The success event uses the number currently in the input fields, hashed, under
                // the key for the type label, with connection and card type from the local table.
                if(typeLabel.getText().toString().trim().equalsIgnoreCase("Mobile")) {

                    plainTextBytes = mobileInput.getText().toString().trim();
                    plainTextBytes.getBytes();

                    hashedMdn = AdminHelper.sha256(mobileInput.getText().toString().trim());

                    plainTextBytes = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim());
                    encodedEmail = Base64.encodeToString(plainTextBytes.getBytes(), Base64.DEFAULT);

                    connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mobileInput.getText().toString().trim());
                    cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mobileInput.getText().toString().trim());


                    dataLayer.pushEvent("otp_submit click_common_addnewnumber_5",
                            DataLayer.mapOf(
                                    "mobilenumber", hashedMdn,
                                    "photonnumber", "NA",
                                    "walkynumber", "NA",
                                    "typeofconnection", connectionType,
                                    "cardtype", cardType,
                                    "address", "",
                                    "emailid", encodedEmail,
                                    "accountnumber", "NA",
                                    "screenname", screenName,
                                    "secondarycontactnumber", ""
                            ));
                }
                else if(typeLabel.getText().toString().trim().equalsIgnoreCase("Photon")){

                    plainTextBytes = mobileInput.getText().toString().trim();
                    plainTextBytes.getBytes();

                    hashedMdn = AdminHelper.sha256(mobileInput.getText().toString().trim());

                    plainTextBytes = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim());
                   encodedEmail = Base64.encodeToString(plainTextBytes.getBytes(), Base64.DEFAULT);

                    connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mobileInput.getText().toString());
                    cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mobileInput.getText().toString());


                    dataLayer.pushEvent("otp_submit click_common_addnewnumber_5",
                            DataLayer.mapOf(
                                    "mobilenumber", "NA",
                                    "photonnumber", hashedMdn,
                                    "walkynumber", "NA",
                                    "typeofconnection", connectionType,
                                    "cardtype", cardType,
                                    "address", "",
                                    "emailid", encodedEmail,
                                    "accountnumber", "NA",
                                    "screenname", screenName,
                                    "secondarycontactnumber", ""
                            ));
                }

                else{

                    plainTextBytes = otherInput.getText().toString().trim();
                    plainTextBytes.getBytes();

                    hashedMdn = AdminHelper.sha256(otherInput.getText().toString().trim());

                    plainTextBytes = dbHelper.fun_getMDNEmail(otherInput.getText().toString().trim());
                    encodedEmail = Base64.encodeToString(plainTextBytes.getBytes(), Base64.DEFAULT);

                    connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(otherInput.getText().toString());
                    cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(otherInput.getText().toString());


                    dataLayer.pushEvent("otp_submit click_common_addnewnumber_5",
                            DataLayer.mapOf(
                                    "mobilenumber", "NA",
                                    "photonnumber", "NA",
                                    "walkynumber", hashedMdn,
                                    "typeofconnection", connectionType,
                                    "cardtype", cardType,
                                    "address", "",
                                    "emailid", encodedEmail,
                                    "accountnumber", "NA",
                                    "screenname", screenName,
                                    "secondarycontactnumber", ""
                            ));
                }

                // "callservice" loads account data before leaving the screen, while "local"
                // finishes on the device; any other mode value does nothing after the event.
                if (callService.equalsIgnoreCase("callservice")) {
                    // With FLAG "1" in otp_session the account's numbers come from
                    // GetOldInfoDetailClass; with any other FLAG, GetAccountDetailClass is asked
                    // for the number from otp_session with BU fixed to POSTPAID.
                    if (appPrefs.getString("FLAG", "").equalsIgnoreCase("1")) {
                        String mdn = dbHelper.fun_select_MDN();
                        String callAPI = null;
                        try {
                            String service = Uri.parse(getResources().getString(
                                    R.string.getMyAppConfig)).getLastPathSegment();
                            String token = null;
                            String timeStamp = AdminHelper
                                    .getDateAndTime(new Date());

                            // Only the MDN value is URL-encoded together with the timestamp; the
                            // token receives the raw primary and the same timestamp.
                            String fullAddress = getResources().getString(
                                    R.string.getMyAppConfig)
                                    + "?MDN="
                                    + URLEncoder.encode(mdn + "|" + timeStamp,
                                    "UTF-8");
                            token = RequestCreator.getMyAppConfig(mdn, imei,
                                    appVersion, osVersion, service, timeStamp);
                            callAPI = fullAddress + "&IMEI=" + imei + "&OS="
                                    + osName + "&OS_VERSION=" + osVersion
                                    + "&token=" + token;

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        GetOldInfoDetailClass getOldInfoDetailClass = new GetOldInfoDetailClass(
                                getActivity(), dialog);
                        getOldInfoDetailClass.execute(new String[]{callAPI});
                    } else {
                        String mdn = dbHelper.fun_select_MDN();
                        String callAPI = null;
                        try {
                            String service = Uri.parse(getResources().getString(
                                    R.string.getAccountDetails)).getLastPathSegment();
                            String token = null;
                            String timeStamp = AdminHelper
                                    .getDateAndTime(new Date());

                            String fullAddress = accountDetailsMessage
                                    + "?PrimaryMDN="
                                    + URLEncoder
                                    .encode(mdn
                                                    + "|"
                                                    + timeStamp,
                                            "UTF-8")
                                    + "&MDN="
                                    + appPrefs.getString("MDN", "").trim()
                                    + "&BU=POSTPAID";
                            token = RequestCreator.getAccountDetails(mdn, appPrefs
                                            .getString("MDN", "").trim(), "POSTPAID",
                                    imei, appVersion, osVersion, service, timeStamp);

                            callAPI = fullAddress + "&IMEI=" + imei + "&OS="
                                    + osName + "&OS_VERSION=" + osVersion
                                    + "&token=" + token;

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        GetAccountDetailClass accountDetailClass = new GetAccountDetailClass(
                                getActivity(), dialog);
                        accountDetailClass.execute(new String[]{callAPI});
                    }
                } else if (callService.equalsIgnoreCase("local")) {
                    if (registrationType.equalsIgnoreCase("REG")) {
                        // For "REG" the new primary is stored as an active own row ("A", "Y") with
                        // BU "PREPAID", using index 1 of fun_selectAll_tbl_user_master_types as
                        // the product-type argument and circleCode as the service type.
                        ArrayList<String> userDetailsWtihMap = dbHelper.fun_selectAll_tbl_user_master_types(mdn2);

                        dbHelper.fun_insertAll_tbl_temp_other_mdns(mdn2,
                                mdn2, mdn2, circleCode, "A", "Y",
                                userDetailsWtihMap.get(1), "PREPAID", email, firstName);

                    }
                    // Marks the session as logged in and saves the primary before moving to the
                    // home screen, then clears otp_session so no OTP dialog is restored.
                    loginEditor.putBoolean("login", true);
                    loginEditor.commit();
                    storePrimaryNumberToSession();
                    Intent in = new Intent(getActivity(),
                            HomeScreenActivity.class);
                    in.putExtra("fragment_name", "home");
                    startActivity(in);
                    dialog.dismiss();

                    sessionPrefsEditor.clear();
                    sessionPrefsEditor.commit();

                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog2 = new ProgressDialog(getActivity());
            progressDialog2.setMessage("Loading...");
            progressDialog2.setCancelable(false);
            progressDialog2.show();
        }
    }

    /**
     * Runs one registration call off the UI thread. The string parameters are passed to
     * registerNumber unchanged, and its result goes back to onRegisterResult on the UI thread.
     * Handles the outcome of a registration request and drives the follow-up dialogs: choosing an
     * account when an alternate number matches several, or entering and submitting the OTP.
     */
    @SuppressLint("DefaultLocale")
    private class RegistrationClass extends AsyncTask<String, String, String> {
        /**
         * maskedNumber and errorMessage are filled in the background step and read by
         * onRegisterResult on the UI thread.
         */
        String maskedNumber = "", errorMessage = "";
        Context context;

        public RegistrationClass(Context contx) {
            this.context = contx;
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected String doInBackground(String... params)
        {
            return registerNumber(params);
        }

        /**
         * Parses the send-OTP response into one of the result strings onRegisterResult handles
         * and, on success, stores the returned number, OTP and session values. Request errors
         * return "Failed", and parse errors and null responses return null.
         */
        @SuppressLint("DefaultLocale")
        protected String registerNumber(String... data) {


            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String success = "Failed";
            String jsonStr = null;
            try {


                jsonStr = sh.makeServiceCall(data[0].toString(), WebServiceHandler.GET);

                Log.d("Response: ", "> " + (jsonStr != null ? "received" : "null"));
                // Wraps the bare array as {"value": ...}. A null body becomes the text null, which
                // getJSONArray rejects, so that case ends as a null result through the
                // JSONException catch.
                jsonStr = "{ \"value\":" + jsonStr + "}";
            } catch (Exception e) {


                return success;
            }

            if (jsonStr != null) {
                try {
                    if (jsonStr.equalsIgnoreCase("Multiple Records Found")) {
                        success = "callagain";

                    } else {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray data1 = jsonObj.getJSONArray("value");

                        JSONObject object1 = data1.getJSONObject(0);
                        String msg = object1.getString("Value");

                        if (msg.equalsIgnoreCase("Failure")) {
                            JSONObject object12 = data1.getJSONObject(1);

                            failureMessage = object12.getString("Value");

                            // A failure whose text is "Multiple Records Found" is returned as that
                            // text, which onRegisterResult turns into the prompt for the exact
                            // number; other failures return "Failure" with the text in
                            // failureMessage.
                            if (failureMessage.equalsIgnoreCase("Multiple Records Found")) {

                                success = failureMessage;

                            } else
                                success = "Failure";

                        } else {

                            JSONObject object12 = data1.getJSONObject(2);

                            JSONArray array = object12.getJSONArray("Value");

                            // Only the first record is used
                                JSONObject object = (JSONObject) array
                                        .get(0);
                                // FLAG is kept in the field and later compared with "0" to choose
                                // the OTP submit mode.
                                flag = object.getString("FLAG");
                                mdn = object.get("MDN").toString();

                                email=object.get("EMAIL_ID").toString();
                                firstName=object.get("FIRST_NAME").toString();

                                otpMessage = object.get("OTP_TEXT")
                                        .toString();

                                if (object.get("SERVICE_TYPE").toString()
                                        .equalsIgnoreCase("MOBILE")) {


                                    // Keeps only the last 4 digits, so "1234567890" becomes
                                    // "XXXXXX7890".
                                    maskedNumber = "XXXXXX"
                                            + object.get("MDN")
                                            .toString()
                                            .substring(
                                                    object.get(
                                                            "MDN")
                                                            .toString()
                                                            .length() - 4);

                                    errorMessage = "Please enter the One Time Password (OTP) sent on your mobile number "
                                            + maskedNumber + " and registered email id ";




                                } else if (object.get("SERVICE_TYPE")
                                        .toString()
                                        .equalsIgnoreCase("DATA")) {

                                    // For "DATA" records the mask uses the alternate number, or is
                                    // empty when the record has none.
                                    if(object.get("ALTERNATE_NUMBER").toString().length()!=0) {

                                        maskedNumber = "XXXXXX"
                                                + object.get("ALTERNATE_NUMBER")
                                                .toString()
                                                .substring(
                                                        object.get(
                                                                "ALTERNATE_NUMBER")
                                                                .toString()
                                                                .length() - 4);
                                    }

                                    else
                                        maskedNumber="";

                                    errorMessage = "Please enter the One Time Password (OTP) sent on your mobile number "
                                            + maskedNumber + " and registered email id ";



                                } else if (object.get("SERVICE_TYPE")
                                        .toString()
                                        .equalsIgnoreCase("WALKY")) {
                                    // For "WALKY" the prompt depends on which contacts the record
                                    // has: both, email only, or alternate number only. A record
                                    // with neither returns "failedreg" here, before anything is
                                    // stored.
                                    if(object.get("ALTERNATE_NUMBER").toString().trim().length()!=0 && email.trim().length()!=0) {

                                        maskedNumber = "XXXXXX"
                                                + object.get("ALTERNATE_NUMBER")
                                                .toString()
                                                .substring(
                                                        object.get(
                                                                "ALTERNATE_NUMBER")
                                                                .toString()
                                                                .length() - 4);

                                        errorMessage = "Please enter One Time Password(OTP) sent on your registered alternate number and registered email ID";


                                    }


                                    else if(object.get("ALTERNATE_NUMBER").toString().trim().equalsIgnoreCase("") && email.trim().length()!=0){
                                        // No alternate number to mask
                                        maskedNumber = "";

                                        errorMessage="Please enter One Time Password(OTP) sent on your  registered email ID";



                                    }




                                    else if(object.get("ALTERNATE_NUMBER").toString().trim().length()!=0 && email.trim().equalsIgnoreCase("")) {

                                        maskedNumber = "XXXXXX"
                                                + object.get("ALTERNATE_NUMBER")
                                                .toString()
                                                .substring(
                                                        object.get(
                                                                "ALTERNATE_NUMBER")
                                                                .toString()
                                                                .length() - 4);

                                        errorMessage = "Please enter One Time Password(OTP) sent on your registered alternate number.";

                                    }

                                    else {

                                        errorMessage="There is no contact number or email ID registered for this Walky number. Please contact customer care to register your contact details.";
                                        return "failedreg" ;


                                    }
                                }

                                // For "REG" the returned details become the user master row and
                                // the repeating alarm is scheduled from this background thread.
                                if (registrationType.equalsIgnoreCase("REG")) {
                                    dbHelper.fun_insertAll_tbl_user_master(
                                            object.get("MDN")
                                                    .toString(),
                                            object.get("CIRCLE")
                                                    .toString(),
                                            object.get("SERVICE_TYPE")
                                                    .toString(),
                                            object.get(
                                                    "PRODUCT_TYPE")
                                                    .toString(),
                                            object.get("BU")
                                                    .toString(),
                                           accountType,
                                            object.get("FIRST_NAME").toString(),
                                            object.get("EMAIL_ID").toString()

                                    );

                                    setAlarm();

                                }

                                else if (registrationType.equalsIgnoreCase("NEW")) {

                                        // Reset before each "NEW" check so the flag reflects only
                                        // this response. An MDN that is already active is not
                                        // inserted again and makes onRegisterResult show the
                                        // already-registered toast.
                                        registeredFlag = 0;
                                        boolean cnt = dbHelper.fun_select_checkmdnexists(object.get("MDN").toString(),"A");


                                        if (cnt == true)
                                            registeredFlag = 1;
                                        else
                                            dbHelper.fun_insertAll_tbl_temp_other_mdns(
                                                    object.get("MDN").toString(),
                                                    object.get("MDN").toString(),
                                                    object.get("MDN").toString(),
                                                    object.get("SERVICE_TYPE").toString(),
                                                    "P",
                                                    "N",
                                                    object.get("PRODUCT_TYPE").toString(),
                                                    object.get("BU").toString(),
                                                    email,
                                                    firstName);


                                }

                                // The OTA table is emptied and refilled with this response's MDN
                                // and OTP, and the dialogs later read index 1 of it as the pending
                                // number.
                                dbHelper.fun_deleteAll_tbl_ota();
                                dbHelper.fun_insertAll_tbl_ota(
                                        object.get("MDN").toString(),
                                        object.get("OTP")
                                                .toString());

                                // From here on mdn2 holds the server's MDN, which the OTP dialog,
                                // the submit URLs and the table lookups use instead of the typed
                                // input.
                                mdn2 = object.get("MDN").toString();
                                otpPrefsEditor.putString(
                                        "OTP",
                                        object.get("OTP")
                                                .toString());
                                otpPrefsEditor.putString("BU", object
                                        .get("BU").toString());
                                otpPrefsEditor.putString("EMAILID", object
                                        .get("EMAIL_ID").toString());

                                otpPrefsEditor.commit();

                                // These otp_session values let isOTPOpen restore the OTP dialog if
                                // the view is rebuilt before the OTP is submitted.
                                sessionPrefsEditor.putBoolean(
                                        "OTP_PRESENT", true);
                                sessionPrefsEditor.putString(
                                        "OTP_TYPE", "NEW");
                                sessionPrefsEditor.putString(
                                        "NAME",
                                        object.get("FIRST_NAME")
                                                .toString());
                                sessionPrefsEditor.putString(
                                        "OTP",
                                        object.get("OTP")
                                                .toString());
                                sessionPrefsEditor.putString("BU",
                                        object.get("BU")
                                                .toString());
                                sessionPrefsEditor
                                        .putString(
                                                "SERVICE_TYPE",
                                                object.get(
                                                        "SERVICE_TYPE")
                                                        .toString());
                                sessionPrefsEditor
                                        .putString(
                                                "EMAILID",
                                                object.get(
                                                        "EMAIL_ID")
                                                        .toString());
                                sessionPrefsEditor.putString(
                                        "REGTYPE",
                                        registrationType);

                                sessionPrefsEditor.putString("MDN",
                                        object.get("MDN")
                                                .toString());
                                sessionPrefsEditor.putString(
                                        "FLAG", flag);
                                sessionPrefsEditor.commit();
                                success = "Success";
                        }

                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                    success = null;

                }

            } else {
                success = null;

                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }
            return success;

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result)
        {
            onRegisterResult(result);
        }

        /**
         * Dispatches on the background result: null and "Failed" show the API-down text,
         * "failedreg" the walky message, "Failure" the server text, "Multiple Records Found" the
         * prompt for the exact number, and any other value, normally "Success", the OTP dialog.
         */
        protected void onRegisterResult(String result)
        {
            progressDialog.dismiss();
            if (result == null)
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            else if (result.equalsIgnoreCase("failedreg"))
            {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure"))
                Toast.makeText(context, failureMessage, Toast.LENGTH_SHORT).show();
            else if (result.equals("Failed"))
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            else if (result.equalsIgnoreCase("Multiple Records Found")) {
                enableBroadcastReceiver();
                dialog = new AlertDialog.Builder(getActivity()).setView(new View(getContext())).create();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(params);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.dailog_login_opt, null, true);
                dialog.setContentView(dialogView);
                dialog.setCanceledOnTouchOutside(true);
                TextView mdnLabel = (TextView)dialog.findViewById(R.id.txt_photonnum);
                // Asks for the exact "Photon" number when the alternate number matches several
                // accounts; this dialog can be closed by an outside tap.
                mdnLabel.setText("This alternate number is linked to more than one Photon account. Please provide 10 digit Photon number you want to register");
                final EditText alternateNumberInput = (EditText)dialog.findViewById(R.id.editText_popup_edit1);
                alternateNumberInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                Button submitButton = (Button)dialog.findViewById(R.id.button_pop_submit1);
                ImageView closeButton = (ImageView)dialog.findViewById(R.id.dialog_close);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The typed number is rejected first if it is already active, then if it
                        // is empty.
                        if(dbHelper.fun_select_checkmdnexists(alternateNumberInput.getText().toString(),"A"))
                        {
                            Toast.makeText(getActivity(), getResources().getString(R.string.numberexists),Toast.LENGTH_LONG).show();
                        }
                        else {
                            if (alternateNumberInput.getText().toString().trim().equalsIgnoreCase("") || alternateNumberInput.getText() == null)
                                Toast.makeText(getActivity(), "Please enter photon number.", Toast.LENGTH_LONG).show();
                            else {
                                // The typed number becomes mdn2 with no alternate number. Both
                                // branches send the stored primary as PrimaryMDN and the typed
                                // number as OtherMDN; they differ only in their local names.
                                mdn2 = alternateNumberInput.getText().toString();
                                alternateNumber = "";
                                String otpUrl = "";
                                getAppVersion(getActivity());
                                // Here the local osVersion is the raw "Android|" text passed to
                                // the token, while encodedOsVersion goes into the URL as OS.
                                String osVersion = "Android|" + getResources().getString(R.string.app_version);
                                String encodedOsVersion = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
                                String dateTime = AdminHelper.getDateAndTime(new Date());
                                if (registrationType.equals("REG")) {
                                    String sendOTPEndPoint = Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment();
                                    String mdn = dbHelper.fun_select_MDN() + "|" + dateTime;
                                    try {
                                        mdn = URLEncoder.encode(mdn, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String token = RequestCreator.sendOTPForRegistration1(dbHelper.fun_select_MDN(), alternateNumberInput.getText().toString(), serviceType,
                                            imei, osVersion, alternateNumber, registrationType, sendOTPEndPoint, dateTime);

                                    otpUrl = apiUrl + "?PrimaryMDN=" + mdn + "&OtherMDN=" + alternateNumberInput.getText().toString() + "&Service_Type=" + serviceType
                                            + "&IMEI=" + imei + "&OS=" + encodedOsVersion + "&Alternate_Number=" + alternateNumber
                                            + "&Reg_Type=" + registrationType + "&token=" + token;
                                } else {
                                    String endPoint = Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment();
                                    String mdn = dbHelper.fun_select_MDN() + "|" + dateTime;
                                    try {
                                        mdn = URLEncoder.encode(mdn, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String token = RequestCreator.sendOTPForRegistration1(dbHelper.fun_select_MDN(), alternateNumberInput.getText().toString(), serviceType,
                                            imei, osVersion, alternateNumber, registrationType, endPoint, dateTime);

                                    otpUrl = apiUrl + "?PrimaryMDN=" + mdn + "&OtherMDN=" + alternateNumberInput.getText().toString() + "&Service_Type=" + serviceType
                                            + "&IMEI=" + imei + "&OS=" + encodedOsVersion + "&Alternate_Number=" + alternateNumber
                                            + "&Reg_Type=" + registrationType + "&token=" + token;
                                }
                                // The follow-up request runs in RegistrationAlternateNumberClass,
                                // which shows its own OTP dialog when it succeeds.
                                new RegistrationAlternateNumberClass(getActivity()).execute(new String[]{otpUrl});
                            }
                        }
                    }
                });
            }
            else {
                String details;
                // details receives the fun_selectAll_tbl_user_master result for "REG" or the BU
                // type otherwise, and circleCode the service type; details becomes billingType for
                // the submit choice below.
                if(registrationType.equalsIgnoreCase("REG"))
                {
                    dbHelper.fun_selectAll_tbl_ota(mdn2);
                    details = dbHelper.fun_selectAll_tbl_user_master(mdn2);
                    circleCode = dbHelper.fun_selectAll_tbl_user_master_service_type(mdn2);
                }
                else {
                    dbHelper.fun_selectAll_tbl_ota(mdn2);
                    details = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn2);
                    circleCode = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn2);
                }
                // registeredFlag was set in registerNumber when the returned MDN was already
                // active, so no OTP dialog is shown for it.
                if(registeredFlag == 1)
                {
                    Toast.makeText(getActivity(),"Sorry! The number "+mdn2+" is already registered.", Toast.LENGTH_LONG).show();
                }
                else {
                    dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(dialog.getWindow().getAttributes());
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(params);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View dialogView = inflater.inflate(R.layout.custom_dialog, null, true);
                    dialog.setContentView(dialogView);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    String str = preferences.getString("EMAILID", "");
                    if (str.equalsIgnoreCase("") || str.equalsIgnoreCase(" ")) {
                        str = errorMessage;
                    } else {
                        if (str.contains("@"))
                            str = errorMessage;
                        else
                            str = "Please enter the One Time Password (OTP) sent on your mobile number " + maskedNumber + " and registered email id ";
                    }
                    final TextView otpTextView = (TextView) dialog.findViewById(R.id.txt_dilog_otp);
                    final TextView resendOtpView = (TextView) dialog.findViewById(R.id.txt_resend_otp);
                    final CheckBox chkOTPAgree = (CheckBox) dialog.findViewById(R.id.chkOtpAgree);
                    final TextView termsTextView = (TextView) dialog.findViewById(R.id.txtTerms1);
                    termsTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialog1 = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            params.copyFrom(dialog1.getWindow().getAttributes());
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialog1.show();
                            dialog1.getWindow().setAttributes(params);
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            dialog1.setContentView(inflater.inflate(R.layout.popup_terms_and_conditions, null, true));
                            dialog1.setCanceledOnTouchOutside(true);
                            btnClose = (ImageView) dialog1.findViewById(R.id.btn_close);
                            progressBar = (ProgressBar) dialog1.findViewById(R.id.progressBar1);
                            termsWebView = (WebView) dialog1.findViewById(R.id.webview_terms_and_conditions);
                            termsWebView.setWebViewClient(new myWebClient());
                            termsWebView.getSettings().setJavaScriptEnabled(true);
                            termsWebView.loadUrl(getResources().getString(R.string.serverUrl)+"terms_and_conditons.html");
                            termsWebView.clearCache(true);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog1.cancel();
                                }
                            });
                        }
                    });
                    // The prompt is the OTP_TEXT from this response, read from the fragment field.
                    otpTextView.setText(otpMessage);
                    String text = "<u>Resend OTP</u>";
                    resendOtpView.setText(Html.fromHtml(text));
                    otpEditText = (EditText) dialog.findViewById(R.id.edit_dilog_otp);
                    Button submitOtpButton = (Button) dialog.findViewById(R.id.btn_dialog_otp);
                    ImageView closeButton = (ImageView) dialog.findViewById(R.id.dialog_close);

                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same cleanup as the other close handlers: drop the rows marked "P"
                            // and the pending number, empty the OTA table, remove the user master
                            // row for "REG", clear otp_session and set OTPCounter to 5.
                            ArrayList<String> arrayList = dbHelper.fun_selectAll_tbl_ota();
                            dbHelper.fun_delete_othermdns_pending("P");
                            try {
                                dbHelper.fun_delete_othermdns(arrayList.get(1));
                            } catch (Exception e) {
                            }
                            dbHelper.fun_deleteAll_tbl_ota();
                            if (registrationType.equalsIgnoreCase("REG")) {
                                dbHelper.fun_delete_usermaster();
                            }
                            sessionPrefsEditor.clear();
                            sessionPrefsEditor.commit();
                            otpPrefsEditor.putInt("OTPCounter", 5);
                            otpPrefsEditor.commit();
                            dialog.cancel();
                        }
                    });
                    // Pushes the resend event keyed by the type label, then asks for a new OTP for
                    // the number held in the OTA table at click time.
                    resendOtpView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (typeLabel.getText().toString().trim().equalsIgnoreCase("Mobile")) {

                                byte[] data = mobileInput.getText().toString().trim().getBytes();
                                hashedMdn = AdminHelper.sha256(mobileInput.getText().toString().trim());
                                byte[] email = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim()).getBytes();
                                encodedEmail = Base64.encodeToString(email, Base64.DEFAULT);
                                connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mobileInput.getText().toString().trim());
                                cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mobileInput.getText().toString().trim());

                                dataLayer.pushEvent("resend_otp click_common_addnewnumber_4",
                                        DataLayer.mapOf("secondarycontactnumber", "",
                                                "walkynumber", "NA", "photonnumber", "NA",
                                                "typeofconnection", connectionType,
                                                "screenname", screenName,
                                                "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                                "address", "", "mobilenumber", hashedMdn));
                            } else if (typeLabel.getText().toString().trim().equalsIgnoreCase("Photon")) {
                                byte[] data = mobileInput.getText().toString().trim().getBytes();
                                hashedMdn = AdminHelper.sha256(mobileInput.getText().toString().trim());
                                byte[] email = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim()).getBytes();
                                encodedEmail = Base64.encodeToString(email, Base64.DEFAULT);
                                connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mobileInput.getText().toString());
                                cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mobileInput.getText().toString());
                                dataLayer.pushEvent("resend_otp click_common_addnewnumber_4",
                                        DataLayer.mapOf("secondarycontactnumber", "",
                                                "walkynumber", "NA", "photonnumber", hashedMdn,
                                                "typeofconnection", connectionType,
                                                "screenname", screenName,
                                                "cardtype", cardType, "accountnumber", "NA",
                                                "emailid", encodedEmail,
                                                "address", "", "mobilenumber", "NA"));

                            } else {
                                byte[] data = otherInput.getText().toString().trim().getBytes();
                                hashedMdn = AdminHelper.sha256(otherInput.getText().toString().trim());
                                byte[] email = dbHelper.fun_getMDNEmail(otherInput.getText().toString().trim()).getBytes();
                                encodedEmail = Base64.encodeToString(email, Base64.DEFAULT);
                                connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(otherInput.getText().toString());
                                cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(otherInput.getText().toString());

                                dataLayer.pushEvent("resend_otp click_common_addnewnumber_4",
                                        DataLayer.mapOf("secondarycontactnumber", "",
                                                "walkynumber", hashedMdn, "photonnumber", "NA",
                                                "typeofconnection", connectionType,
                                                "screenname", screenName,
                                                "cardtype", cardType, "accountnumber", "NA",
                                                "emailid", encodedEmail,
                                                "address", "", "mobilenumber", "NA"));
                            }

                            ArrayList<String> arrayList = dbHelper.fun_selectAll_tbl_ota();
                            String dateTime = AdminHelper.getDateAndTime(new Date());
                            String mdn = arrayList.get(1) + "|" + dateTime;
                            String resendUrl = null;

                            try {
                                resendUrl = getResources().getString(R.string.resendOTP) + "?MDN=" + URLEncoder.encode(mdn, "UTF-8") + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.resendOTP(arrayList.get(1), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.resendOTP)).getLastPathSegment(), dateTime);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            new ResendOTPClass(getActivity(), resendOtpView).execute(new String[]{resendUrl});
                        }
                    });

                    // Final copy so the submit listener can read the billing value chosen above.
                    final String billingType = details;

                    submitOtpButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (otpEditText.length() <= 0)
                                Toast.makeText(getActivity(), "Please enter OTP Number", Toast.LENGTH_LONG).show();
                            else {
                                if (chkOTPAgree.isChecked())
                                {
                                    if(registrationType.equalsIgnoreCase("NEW"))
                                    {
                                        ArrayList<String> arrayList = dbHelper.fun_selectAll_tbl_ota();
                                        dbHelper.fun_update_tbl_temp_other_mdns(arrayList.get(1));
                                    }
                                    otpPrefsEditor.putInt("oneTimeOTP", 1);
                                    otpPrefsEditor.commit();

                                    // Prepaid billing with FLAG "0" from this response is finished
                                    // on the device; anything else calls the account services once
                                    // the OTP is accepted.
                                    if (billingType.equalsIgnoreCase("prepaid") && flag.equalsIgnoreCase("0")) {
                                        String OTPUrl = null;
                                        if (connectionDetector.isConnectingToInternet()) {
                                            SubmitOTP submitOTP = new SubmitOTP(getActivity(), dialog, "local");
                                            // For "REG" the returned MDN is the PrimaryMDN with an
                                            // empty OtherMDN; otherwise the stored primary is the
                                            // PrimaryMDN and the returned MDN the OtherMDN.
                                            if (registrationType.equalsIgnoreCase("REG")) {
                                                String dateTime = AdminHelper.getDateAndTime(new Date());
                                                String mdn = mdn2 + "|" + dateTime;

                                                try {
                                                    OTPUrl = getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(mdn,"UTF-8") + "&OtherMDN=&OTP=" + otpEditText.getText().toString() + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(mdn2, "", otpEditText.getText().toString(), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(), dateTime);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                submitOTP.execute(new String[]{OTPUrl});

                                            } else {
                                                String dateTime = AdminHelper.getDateAndTime(new Date());
                                                String mdn = dbHelper.fun_select_MDN() + "|" + dateTime;
                                                try {
                                                    OTPUrl = getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(mdn,"UTF-8") + "&OtherMDN=" + mdn2 + "&OTP=" + otpEditText.getText().toString() + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(dbHelper.fun_select_MDN(), mdn2, otpEditText.getText().toString(), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(), dateTime);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                submitOTP.execute(new String[]{OTPUrl});

                                            }
                                        } else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        String OTPUrl = null;
                                        if (connectionDetector.isConnectingToInternet()) {
                                            SubmitOTP submitOTP = new SubmitOTP(getActivity(), dialog, "callservice");
                                            if (registrationType.equalsIgnoreCase("REG")) {
                                                String dateTime = AdminHelper.getDateAndTime(new Date());
                                                String mdn = mdn2 + "|" + dateTime;
                                                try {
                                                    OTPUrl = getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(mdn, "UTF-8") + "&OtherMDN=&OTP=" + otpEditText.getText().toString() + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(mdn2, "", otpEditText.getText().toString(), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(), dateTime);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }

                                                submitOTP.execute(new String[]{OTPUrl});

                                            } else {
                                                String dateTime = AdminHelper.getDateAndTime(new Date());
                                                String mdn = dbHelper.fun_select_MDN() + "|" + dateTime;
                                                try {
                                                    OTPUrl = getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(mdn, "UTF-8") + "&OtherMDN=" + mdn2 + "&OTP=" + otpEditText.getText().toString() + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(dbHelper.fun_select_MDN(), mdn2, otpEditText.getText().toString(), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(), dateTime);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }

                                                submitOTP.execute(new String[]{OTPUrl});

                                            }
                                        } else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.terms_and_conditions), Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Supplies the rows of the connection-type popup: each label from R.array.array_connection
     * with an icon chosen by its text, and a click handler that applies the choice to the screen.
     */
    public class SpinnerAdapter extends BaseAdapter {
        Activity activity;
        String[] labels;
        int[] icons;

        public SpinnerAdapter(Activity activity, String[] labels,int[] icons) {
            this.activity = activity;
            this.labels = labels;
            this.icons=icons;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call. The icon is chosen by label text, not by position, so
         * a label matching none of the five cases keeps the layout's default image.
         */
        @Override
        public View getView(final int position, View selectedView, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view  = inflater.inflate(R.layout.spinneritem, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.text);

            ImageView img = (ImageView) view.findViewById(R.id.spinner_image);

            tv.setText(labels[position]);

            if(labels[position].equalsIgnoreCase("Mobile")){
                img.setImageResource(icons[0]);
            }

            else if(labels[position].equalsIgnoreCase("Photon")){
                img.setImageResource(icons[1]);

            }

            else if(labels[position].equalsIgnoreCase("Walky")){

                img.setImageResource(icons[2]);
            }

            else if(labels[position].equalsIgnoreCase(getResources().getString(R.string.broadband_reg))){
                img.setImageResource(icons[3]);
            }

            else if(labels[position].equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))){
                img.setImageResource(icons[4]);
            }

            // Clicking sets the label and serviceType the same way Init does, reports the
            // selection, closes the popup and switches the input layout for the new type.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try {
                        typeLabel.setText(labels[position]);
                        String customerType = "";

                        if (typeLabel.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.broadband_reg))) {
                            customerType = getResources().getString(R.string.BB);
                            serviceType = customerType;

                        } else if (typeLabel.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))) {
                            customerType = getResources().getString(R.string.RWL);
                            serviceType = customerType;

                        }else {
                            serviceType = typeLabel.getText().toString().trim();
                        }

                        dataLayer.pushEvent("conncectiontypeselect_common_addnewnumber_2",DataLayer.mapOf("typeofconnection", ""+typeLabel.getText().toString(),"typeofconnection",typeLabel.getText().toString()));

                        // connectionPopup is non-null here because the row only exists inside the
                        // open popup this adapter was built for.
                        connectionPopup.dismiss();
                        connectionPopup = null;

                        // "Mobile" shows only the mobile field; walky, broadband and landline show
                        // the STD-code and number fields with a matching hint; the R.string.mobile
                        // label and any other label show the mobile field plus the radio group.
                        if (typeLabel.getText().toString().equalsIgnoreCase("Mobile")) {
                            dropdownImage.setImageResource(icons[0]);
                            txt_mdn_type_hint.setText("Enter your mobile number");
                            // Each switch clears the field that becomes visible, so a number typed
                            // for another type is not carried over.
                            mobileInput.setText("");
                            mobileLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.GONE);
                            broadbandLayout.setVisibility(View.GONE);
                        } else if (typeLabel.getText().toString().equalsIgnoreCase("Walky")) {
                            dropdownImage.setImageResource(icons[2]);
                            otherInput.setText("");
                            mobileLayout.setVisibility(View.GONE);
                            broadbandLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                            numberHint.setText("Enter your walky number");
                        } else if (typeLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.broadband_reg))) {
                            dropdownImage.setImageResource(icons[3]);
                            otherInput.setText("");
                            mobileLayout.setVisibility(View.GONE);
                            broadbandLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                            numberHint.setText("Enter your broadband number");
                        } else if (typeLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))) {
                            dropdownImage.setImageResource(icons[4]);
                            otherInput.setText("");
                            mobileLayout.setVisibility(View.GONE);
                            broadbandLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                            numberHint.setText("Enter your landline number");
                        } else if (typeLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.mobile))) {
                            dropdownImage.setImageResource(icons[1]);
                            txt_mdn_type_hint.setText("Enter your mobile number");
                            mobileInput.setText("");
                            mobileLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.VISIBLE);
                            broadbandLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                        } else {
                            dropdownImage.setImageResource(icons[1]);
                            txt_mdn_type_hint.setText("Enter your number");
                            mobileInput.setText("");
                            mobileLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.VISIBLE);
                            broadbandLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                        }

                        // This second event reports serviceType, the code after the label mapping,
                        // rather than the displayed label.
                        dataLayer.pushEvent("conncectiontypeselect_common_myprofile_6",DataLayer.mapOf("typeofconnection", ""+serviceType,"typeofconnection",serviceType));


                    } catch (Exception e){
                        util.registerCrash(getActivity(),e.toString(),true);
                    }
                }
            });

            return view;
        }
    }

    /**
     * Shows the progress of the terms page through the fields set when the terms dialog opened:
     * the spinner while loading, the close button and the page once loading has finished.
     */
    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                termsWebView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(),true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(),true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Returning true stops the WebView from handling the URL itself; the explicit
                // loadUrl above opens the link in this same view, with the spinner shown again.
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(),true);
            }
            return true;
        }
    }

}
