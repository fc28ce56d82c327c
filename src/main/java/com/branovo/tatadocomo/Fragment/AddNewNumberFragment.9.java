package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tagmanager.DataLayer;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen for registering an additional number. Request URLs carry a token built from the same
 * values and timestamp as the query parameters.
 */
public class AddNewNumberFragment extends Fragment
{
    MyDBHelper dbHelper;
    ConnectionDetector connectionDetector;
    SharedPreferences preferences;
    String mdn2, imei, osName, osVersion, serviceType, apiUrl, registrationType, alternateNumber, appVersion;
    EditText mobileInput, otherInput;
    TextView connectionTypeLabel, typeLabel;
    Button submitButton;
    /**
     * Static, so it is shared by all instances of this fragment.
     */
    static EditText otpEditText;
    String failureMessage, otpMessage;
    ProgressDialog progressDialog;
    /**
     * 1 marks the number as already registered, and then no OTP dialog is shown.
     */
    int registeredFlag = 0;
    String flag;
    /**
     * Holds the OTP counter and the oneTimeOTP marker.
     */
    SharedPreferences.Editor otpPrefsEditor;
    /**
     * Cleared completely when the OTP dialog is closed.
     */
    SharedPreferences.Editor sessionPrefsEditor;
    String circleCode;
    String connectionType, hashedMdn, cardType, encodedEmail;
    DataLayer dataLayer;
    ProgressBar progressBar;
    WebView termsWebView;
    ImageView btnClose;
    Dialog dialog;
    String[] values;
    private String screenName;
    private TextView txtTerms1;

    /**
     * Handles the outcome of a registration request and drives the follow-up dialogs: choosing an
     * account when an alternate number matches several, or entering and submitting the OTP.
     */
    @SuppressLint("DefaultLocale")
    private class RegistrationClass extends AsyncTask
    {
        String maskedNumber = "", errorMessage = "";
        Context context;

        /**
         * Maps the result string to a response. Null and exactly "Failed" both show the API-down
         * message, "failedreg" and "Failure" match in any case, "Multiple Records Found" asks
         * which account to use, and any other string opens the OTP dialog.
         */
        protected void onPostExecute3(String result)
        {
            // Dismissed before branching so that every outcome, including a null result, clears
            // the progress dialog.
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
                // Copies the current window attributes so only width and height change when they
                // are applied after show().
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(params);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.dailog_login_opt, null, true);
                // Replaces the empty placeholder view given to the builder with the real layout.
                dialog.setContentView(dialogView);
                dialog.setCanceledOnTouchOutside(true);
                TextView mdnLabel = (TextView)dialog.findViewById(R.id.txt_photonnum);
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
                        // The duplicate check runs on the untrimmed text before the empty check
                        // below.
                        if(dbHelper.fun_select_checkmdnexists(alternateNumberInput.getText().toString(),"A"))
                        {
                            Toast.makeText(getActivity(), getResources().getString(R.string.numberexists),Toast.LENGTH_LONG).show();
                        }
                        else {
                            if (alternateNumberInput.getText().toString().trim().equalsIgnoreCase("") || alternateNumberInput.getText() == null)
                                Toast.makeText(getActivity(), "Please enter photon number.", Toast.LENGTH_LONG).show();
                            else {
                                // mdn2 now holds the number picked in this dialog. alternateNumber
                                // is cleared so that Alternate_Number is sent empty.
                                mdn2 = alternateNumberInput.getText().toString();
                                alternateNumber = "";
                                String otpUrl = "";
                                getAppVersion(getActivity());
                                // This local shadows the osVersion field. The raw
                                // "Android|version" string goes into the token, while the encoded
                                // copy below goes into the URL.
                                String osVersion = "Android|" + getResources().getString(R.string.app_version);
                                String encodedOsVersion = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
                                String dateTime = AdminHelper.getDateAndTime(new Date());
                                // Both branches build the same request. registrationType reaches
                                // the server only through Reg_Type and the token.
                                if (registrationType.equals("REG")) {
                                    String sendOTPEndPoint = Uri.parse(getResources().getString(R.string.sendOTPForRegistration)).getLastPathSegment();
                                    // The primary MDN is paired with a timestamp as "MDN|dateTime"
                                    // and URL-encoded so the pipe survives in the query, e.g. "|"
                                    // becomes "%7C". The same dateTime is given to the token so
                                    // both refer to one moment.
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
                                // Restarts registration with the chosen number in place of the
                                // alternate one.
                                new RegistrationAlternateNumberClass(getActivity()).execute(new String[]{otpUrl});
                            }
                        }
                    }
                });
            }
            else {
                // Handles any result not matched above; the billing type and circle code come from
                // different tables depending on the registration type.
                String details;
                if(registrationType.equalsIgnoreCase("REG"))
                {
                    dbHelper.fun_selectAll_tbl_ota(mdn2);
                    // This value becomes billingType and is compared with "prepaid" when the OTP
                    // is submitted.
                    details = dbHelper.fun_selectAll_tbl_user_master(mdn2);
                    circleCode = dbHelper.fun_selectAll_tbl_user_master_service_type(mdn2);
                }
                else {
                    dbHelper.fun_selectAll_tbl_ota(mdn2);
                    details = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn2);
                    circleCode = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn2);
                }
                // When registeredFlag is 1 only a toast is shown and no OTP dialog opens.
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
                    // The dialog cannot be dismissed by back or an outside touch, so the close
                    // button is the only way out and its cleanup always runs.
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
                            // The terms page is loaded with JavaScript enabled inside its own
                            // dismissible dialog.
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
                    otpTextView.setText(otpMessage);
                    String text = "<u>Resend OTP</u>";
                    resendOtpView.setText(Html.fromHtml(text));
                    // Reassigned to the static field each time the dialog is built, so it always
                    // points to the field in the most recent dialog.
                    otpEditText = (EditText) dialog.findViewById(R.id.edit_dilog_otp);
                    Button submitOtpButton = (Button) dialog.findViewById(R.id.btn_dialog_otp);
                    ImageView closeButton = (ImageView) dialog.findViewById(R.id.dialog_close);

                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The OTA row is read before the OTA table is cleared below, so that
                            // its second entry can still be used to delete the matching other-MDN
                            // record.
                            ArrayList<String> arrayList = dbHelper.fun_selectAll_tbl_ota();
                            dbHelper.fun_delete_othermdns_pending("P");
                            // Any exception here, such as an OTA row with fewer than two entries,
                            // is ignored so that the rest of the cleanup still runs.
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
                            // Cancelling resets the OTP counter to 5 after the session preferences
                            // have been wiped.
                            otpPrefsEditor.putInt("OTPCounter", 5);
                            otpPrefsEditor.commit();
                            dialog.cancel();
                        }
                    });
                    // Logs an analytics event, then requests a new OTP. Numbers are sent as
                    // SHA-256 hashes and the email as Base64. The connection type label decides
                    // which key carries the hash; the other number keys get "NA".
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
                                // Unlike the mobile branch, these two lookups use the untrimmed
                                // text.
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
                            // Expects the OTA row to hold at least two entries; the second is the
                            // number the OTP is resent for. get(1) throws if the row is shorter.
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

                    // Final copy so the anonymous submit listener can read it.
                    final String billingType = details;

                    submitOtpButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A length of zero means nothing was typed; no request is made.
                            if (otpEditText.length() <= 0)
                                Toast.makeText(getActivity(), "Please enter OTP Number", Toast.LENGTH_LONG).show();
                            else {
                                // The terms checkbox must be ticked before anything is saved or
                                // sent.
                                if (chkOTPAgree.isChecked())
                                {
                                    // For NEW, the temporary other-MDN record for the OTA number
                                    // is updated before the OTP is submitted.
                                    if(registrationType.equalsIgnoreCase("NEW"))
                                    {
                                        ArrayList<String> arrayList = dbHelper.fun_selectAll_tbl_ota();
                                        dbHelper.fun_update_tbl_temp_other_mdns(arrayList.get(1));
                                    }
                                    // Written before the connectivity check, so it is set even
                                    // when no request goes out.
                                    otpPrefsEditor.putInt("oneTimeOTP", 1);
                                    otpPrefsEditor.commit();

                                    // Only a prepaid billing type together with flag "0" sends the
                                    // OTP with mode "local"; every other combination uses
                                    // "callservice". flag must be non-null whenever billingType is
                                    // "prepaid", because equalsIgnoreCase is called on it.
                                    if (billingType.equalsIgnoreCase("prepaid") && flag.equalsIgnoreCase("0")) {
                                        String OTPUrl = null;
                                        // With no connection only a toast is shown, but the
                                        // preference above has already been written.
                                        if (connectionDetector.isConnectingToInternet()) {
                                            SubmitOTP submitOTP = new SubmitOTP(getActivity(), dialog, "local");
                                            // For REG the chosen number is the primary MDN and
                                            // OtherMDN is empty. Otherwise the stored primary MDN
                                            // goes first and mdn2 becomes OtherMDN. The token is
                                            // built from the same pair.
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

}
