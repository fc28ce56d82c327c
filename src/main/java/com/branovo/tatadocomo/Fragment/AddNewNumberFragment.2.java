package com.branovo.tatadocomo.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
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

import com.google.android.gms.tagmanager.DataLayer;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;
import java.net.URLEncoder;
import java.util.Date;

/**
 * This screen adds a further number to the account. It validates input by service type, pushes
 * analytics events and starts the OTP request.
 */
public class AddNewNumberFragment extends Fragment {
    @BindView(R.id.image_back)
    ImageView imageBack;
    private CheckBox chkAgree;
    private TextView txtTerms1;
    String mdn2,apiUrl;
    private String screenName;
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;
    Util util;
    String registrationType;
    String selectedNumberLabel;
    String alternateNumber;
    String serviceType;
    String otpStatus;
    String imei;
    RadioGroup connectionRadioGroup;
    RadioButton phoneNumberRadio;
    RadioButton alterPhoneNumberRadio;
    String connectionType;
    String hashedMdn;
    String cardType;
    String encodedEmail;
    DataLayer dataLayer;
    TextView typeLabel;
    TextView infoText;
    TextView noteText;

    public int[] image_array;
    Dialog dialog;
    PopupWindow connectionPopup;
    View divider;
    WebView termsWebView;
    ProgressBar progressBar;
    ImageView btnClose;
    LinearLayout containerLayout2;
    Button submitButton;
    EditText numberInput, mobileInput, otherInput;
    String[] connectionTypes;
    /**
     * This wires every listener on the screen. All views and helpers used here must already be
     * bound and created before it runs.
     */
    private void OnClick() {
        txtTerms1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View convertview = new View(getActivity());
                    // The dialog is created with an empty placeholder view. Its real content comes
                    // from setContentView once the window exists.
                    dialog = builder.setView(convertview).create();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The width is applied after show(). Attributes set before the dialog is shown
                    // can be replaced by the dialog's own layout, and then MATCH_PARENT would not
                    // take effect.
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                    LayoutInflater inflater =
                            (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Views are looked up on the dialog, not the fragment, because they belong to
                    // the inflated terms layout.
                    View layout = inflater.inflate(R.layout.popup_terms_and_conditions, null, true);
                    dialog.setContentView(layout);
                    // Touching outside the dialog cancels it, just like the close button.
                    dialog.setCanceledOnTouchOutside(true);
                    btnClose = (ImageView) dialog.findViewById(R.id.btn_close);
                    progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
                    termsWebView = (WebView) dialog.findViewById(R.id.webview_terms_and_conditions);
                    termsWebView.setWebViewClient(new myWebClient());
                    // JavaScript is enabled for the terms page loaded from the configured server
                    // URL.
                    termsWebView.getSettings().setJavaScriptEnabled(true);
                    termsWebView.loadUrl(getResources().getString(R.string.serverUrl)+"terms_and_conditons.html");
                    termsWebView.clearCache(true);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();

                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the terms dialog is recorded through
                    // registerCrash and does not crash the screen.
                    util.registerCrash(getActivity(),e.toString(),true);
                }
            }
        });
        // selectedNumberLabel stays null until a radio button is checked. The Photon paths in the
        // submit handler compare it with "Photon number" and "Alternate Mobile number", so the
        // radio texts must keep those wordings apart from letter case.
        connectionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                try {
                    Log.d("chk", "id" + i);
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
        typeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Each tap toggles the popup. A tap while it is showing dismisses it and
                    // clears the reference, so the next tap builds a fresh one.
                    if (connectionPopup != null) {

                        connectionPopup.dismiss();
                        connectionPopup = null;
                    } else {
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        divider = layoutInflater.inflate(R.layout.popup_login_window, null);

                        connectionPopup = new PopupWindow(divider, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A background drawable is set so the popup can be dismissed by touches
                        // outside it. Transparent keeps the layout's own look.
                        connectionPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        connectionPopup.setOutsideTouchable(true);
                        // As a focusable popup it takes key input, so the back key closes it
                        // before reaching the activity.
                        connectionPopup.setFocusable(true);
                        Button dismissButton = (Button) divider.findViewById(R.id.dismiss);
                        ListView connectionTypeListView = (ListView) divider.findViewById(R.id.listview);
                        // The connection-type names come from R.array.array_connection and are
                        // paired with image_array in the same order.
                        connectionTypes = getResources().getStringArray(R.array.array_connection);
                        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), connectionTypes, image_array);
                        connectionTypeListView.setAdapter(adapter);
                        connectionPopup.showAsDropDown(typeLabel, 0, 0);
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(),e.toString(),true);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every exception in submit handling, including network-URL encoding errors, ends
                // in registerCrash with no toast shown.
                try {
                    // Nothing is validated or sent until the terms checkbox is ticked.
                    if (chkAgree.isChecked()) {
                        // valid decides whether an OTP request is sent, and each validation branch
                        // sets it explicitly.
                        Boolean valid = false;
                        String actualMDN = "";
                        if (serviceType.equalsIgnoreCase(getResources().getString(R.string.BB)) || serviceType.equalsIgnoreCase(getResources().getString(R.string.RWL))) {
                            // The regex "^0+(?!$)" drops leading zeros but keeps one zero if the
                            // field is all zeros: "0120" becomes "120" and "000" becomes "0". The
                            // result is used only for the duplicate lookup below.
                            actualMDN = numberInput.getText().toString().replaceFirst("^0+(?!$)", "") + otherInput.getText().toString().trim();
                        } else {
                            if (serviceType.equalsIgnoreCase("Walky")) {
                                actualMDN = numberInput.getText().toString().replaceFirst("^0+(?!$)", "") + mobileInput.getText().toString();
                            } else {
                                actualMDN = mobileInput.getText().toString();
                            }

                        }

                        // The limit is checked before the duplicate test. With exactly 10 "A"
                        // numbers stored, nothing further is validated or sent.
                        if (dbHelper.fun_select_checkmdncount("A") == 10) {

                            Toast.makeText(getActivity(), getResources().getString(R.string.maximummdn), Toast.LENGTH_LONG).show();
                        } else if (!dbHelper.fun_select_checkmdnexists(actualMDN, "A") || (serviceType.equalsIgnoreCase("Photon") && selectedNumberLabel.toString().equalsIgnoreCase("Alternate Mobile Number"))) {
                            // an already added number is accepted again only as a Photon alternate mobile number
                            if (serviceType.equalsIgnoreCase(getResources().getString(R.string.BB)) || serviceType.equalsIgnoreCase(getResources().getString(R.string.RWL))) {

                                // The STD field is only tested for emptiness as typed, so a field
                                // of spaces passes this check.
                                if (numberInput.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(getActivity(), "Please enter a valid STD code.", Toast.LENGTH_LONG).show();
                                    valid = false;
                                } else {
                                    if (otherInput.getText().toString().trim().equalsIgnoreCase("")) {

                                        Toast.makeText(getActivity(), "Please enter a valid number.", Toast.LENGTH_LONG).show();
                                        valid = false;
                                    } else {
                                        valid = true;
                                        // For example, STD "011" and number " 23456789 " give "11"
                                        // plus "23456789", which is "1123456789". The number is
                                        // trimmed but its length is not checked.
                                        String stdCode = numberInput.getText().toString().replaceFirst("^0+(?!$)", "");
                                        otpStatus = stdCode + otherInput.getText().toString().trim();
                                        mdn2 = otpStatus;
                                        alternateNumber = "";
                                    }

                                }

                            } else {

                                if (serviceType.equalsIgnoreCase("Mobile")) {
                                    if (!mobileInput.getText().toString().equalsIgnoreCase("") && mobileInput.getText() != null) {
                                        // Only input shorter than 10 characters is rejected, so
                                        // longer input passes unchanged.
                                        if (mobileInput.getText().toString().length() < 10) {
                                            Toast.makeText(getActivity(), "Please enter a valid 10 digit mobile number.", Toast.LENGTH_LONG).show();
                                            valid = false;

                                        } else {
                                            String data = mobileInput.getText().toString().trim();
                                            byte[] aData = data.getBytes();

                                            // Analytics receive a SHA-256 hash of the number and a
                                            // Base64 form of the stored email, never the raw
                                            // values.
                                            hashedMdn = AdminHelper.sha256(mobileInput.getText().toString().trim());
                                            byte[] Edata = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim()).getBytes();
                                            // Base64.DEFAULT wraps lines and ends the output with
                                            // a line break, which becomes part of the pushed
                                            // emailid value.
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

                                            // The second event files the hash under the key for
                                            // the service type: "mobilenumber" here,
                                            // "photonnumber" for Photon and "walkynumber" for
                                            // Walky. The first event always uses "mobilenumber".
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
                                        if (mobileInput.length() < 10) {
                                            Toast.makeText(getActivity(), "Please enter a valid 10 digit photon/alternate mobile number.", Toast.LENGTH_LONG).show();
                                            valid = false;

                                        } else {
                                            // Labels are matched case-insensitively against the
                                            // radio texts. A label that matches neither branch
                                            // leaves valid false, but the analytics events below
                                            // are still pushed.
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
                                    // This branch serves Walky and every service type other than
                                    // Mobile, Photon, BB and RWL. A 10-character number is
                                    // accepted as typed, with no STD code, no analytics events,
                                    // and no change to mdn2.
                                    if (otherInput.getText().toString().length() == 10) {
                                        otpStatus = otherInput.getText().toString();
                                        valid = true;
                                        alternateNumber = "";
                                    } else {
                                        if (!otherInput.getText().toString().equalsIgnoreCase("") && otherInput.getText() != null) {
                                            // Here the number needs at least 6 characters and the
                                            // STD field at least 2. The STD length is measured
                                            // before leading zeros are stripped, so "02" passes
                                            // and then shrinks to "2".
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

                                                        // The STD code loses its leading zeros and the
                                                        // number is not trimmed here, unlike the BB/RWL
                                                        // path.
                                                        String stdCode = numberInput.getText().toString().replaceFirst("^0+(?!$)", "");
                                                        otpStatus = stdCode + otherInput.getText().toString();
                                                        mdn2 = otpStatus;
                                                        // The joined STD code and number must be exactly 10
                                                        // characters. For example, "022" becomes "22", and
                                                        // "22" plus "12345678" gives "2212345678", which is
                                                        // accepted.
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

                            // The request goes out only when validation passed and a connection is
                            // available. Failures show a toast and leave fields unchanged.
                            if (valid) {
                                if (connectionDetector.isConnectingToInternet()) {
                                    getAppVersion(getActivity());
                                    String otpUrl = "";
                                    // The raw "Android|version" string feeds the token, while the
                                    // URL's OS parameter gets the escaped copy.
                                    String message = "Android|" + getResources().getString(R.string.app_version);
                                    String encoded = "Android|" + getResources().getString(R.string.app_version);
                                    // The second argument of Uri.encode lists characters to leave
                                    // unescaped, not a charset. Every character in "utf-8" is left
                                    // unescaped anyway, so only the "|" changes here, becoming
                                    // %7C.
                                    String osVersion = Uri.encode(encoded, "utf-8");
                                    String mdn = "";
                                    // Only REG and NEW build a URL, and only for Mobile, Photon,
                                    // Walky, BB or RWL. Any other combination leaves otpUrl as "",
                                    // which is still passed to execute.
                                    if (registrationType.equalsIgnoreCase("REG")) {
                                        // One timestamp is used both inside the encoded PrimaryMDN
                                        // and in the token, so the two always agree. Calling
                                        // getDateAndTime twice could give the server two different
                                        // times.
                                        String date = AdminHelper.getDateAndTime(new Date());
                                        if (serviceType.equalsIgnoreCase("Mobile")) {
                                            // For REG the number being added is itself the
                                            // PrimaryMDN, for example "9876543210|<date>"
                                            // URL-encoded, and OtherMDN is sent empty.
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
                                        String date = AdminHelper.getDateAndTime(new Date());
                                        // For NEW the stored primary number goes into PrimaryMDN
                                        // with "|date" added and URL-encoded. The number being
                                        // added goes into OtherMDN as typed. The token gets the
                                        // stored number without the date suffix.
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

                                    // Pending "P" rows are deleted before the request is started,
                                    // whatever the request's outcome.
                                    dbHelper.fun_delete_othermdns_pending_new("P");

                                    RegistrationClass rc = new RegistrationClass(getActivity());
                                    try {
                                        // A failure while starting the request shows the apidown
                                        // toast here instead of reaching the outer catch and its
                                        // crash report.
                                        rc.execute(otpUrl);
                                    } catch (Exception ex) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(),getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // This is reached for a number already stored under "A", unless it is
                            // being added as a Photon alternate mobile number.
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
                // If going back throws, the primary number is saved to the session first, and then
                // the home screen is opened directly.
                try {
                    getActivity().onBackPressed();

                }catch (Exception e){
                    storePrimaryNumberToSession();
                    Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                    // With CLEAR_TOP, an existing HomeScreenActivity in the task is reused and the
                    // activities above it are finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fragment_name", "home");
                    startActivity(intent);
                    util.registerCrash(getActivity(),e.toString(),true);
                }
            }
        });

    }

}
