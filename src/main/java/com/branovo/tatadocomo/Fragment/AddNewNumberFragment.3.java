package com.branovo.tatadocomo.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tagmanager.DataLayer;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Utility.RequestCreator;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class AddNewNumberFragment extends Fragment {

    static EditText otpEditText;
    LinearLayout mobileLayout, broadbandLayout,containerLayout;
    private String screenName;
    EditText otherInput, mobileInput;
    Button submitButton;
    TextView typeLabel, connectionTypeLabel;
    String[] Types;

    Util util;
    Dialog dialog;
    String imei, osName, osVersion, appVersion;
    MyDBHelper dbHelper;
    SharedPreferences.Editor otpPrefsEditor, sessionPrefsEditor;
    SharedPreferences appPrefs, preferences;
    String registrationType;
    ConnectionDetector connectionDetector;
    WebView termsWebView;
    ImageView btnClose;
    ProgressBar progressBar;

    String otpMessage;
    DataLayer dataLayer;
    String hashedMdn;
    String encodedEmail;
    String connectionType, cardType;

    private TextView txtTerms1;

    /**
     * Only a "Mobile" label (any case) changes the layouts and clears the mobile input. Other
     * labels leave the UI as it is.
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
     * Logs the failure, then rethrows it unchecked, so callers get a RuntimeException instead of a
     * null version.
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
     * Fills the OTP box from an SMS body. Any exception, including otpEditText still being null,
     * is ignored.
     */
    public static void getSmsDetails(String smsBody) {
        try {
            otpEditText.setText(smsBody);
        } catch (Exception e) {

        }
    }

    int registeredFlag = 0;

    // Reopens the OTP dialog when an OTP for a newly added number is still pending.
    private void isOTPOpen() {
        try {
            // The dialog reopens only when OTP_PRESENT is true and OTP_TYPE, trimmed, equals "NEW"
            // ignoring case. Missing keys default to false and "", so nothing is shown.
            if (appPrefs.getBoolean("OTP_PRESENT", false) && appPrefs.getString("OTP_TYPE", "").trim().equalsIgnoreCase("NEW")) {
                // If the MDN already exists with status "A", a toast is shown instead of the OTP
                // dialog.
                if(dbHelper.fun_select_checkmdnexists(appPrefs.getString("MDN",""),"A")){
                    registeredFlag = 1;
                }
                dbHelper.fun_selectAll_tbl_ota(appPrefs.getString("MDN", ""));
                if(registeredFlag == 1){
                    Toast.makeText(getActivity(), "Sorry! The number "+appPrefs.getString("MDN", "")+" is already registered.", Toast.LENGTH_LONG).show();
                }
                else{
                    // The empty View is only a placeholder. setContentView below replaces it with
                    // custom_dialog.
                    dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.FILL_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    dialog.show();

                    // The full-width attributes are applied to the window after show(), using the
                    // copy taken before it.
                    dialog.getWindow().setAttributes(lp);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.custom_dialog, null, true);
                    dialog.setContentView(dialogView);
                    // The dialog cannot be cancelled by back or an outside touch. Only the close
                    // icon dismisses it, and that also runs the cleanup below.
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
                                // This local dialog shadows the outer field, so the close button
                                // below cancels only the terms popup and leaves the OTP dialog
                                // open.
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
                                // The terms page is loaded from the server URL resource with
                                // JavaScript enabled, through myWebClient.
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
                    // otpMessage may still be null here, in which case the text view shows
                    // nothing.
                    txtOtpText.setText(otpMessage);
                    resendOTP.setText(Html.fromHtml("<u>Resend OTP</u>"));
                    final EditText txtOtpInput = (EditText) dialog.findViewById(R.id.edit_dilog_otp);
                    final Button btnotpSubmit = (Button) dialog.findViewById(R.id.btn_dialog_otp);
                    final ImageView dialg_close = (ImageView) dialog.findViewById(R.id.dialog_close);
                    dialg_close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {

                                // Closing the dialog removes the pending "P" numbers, the number
                                // held in the OTA row and all OTA rows, plus the user master for
                                // "REG". It also clears the session prefs and resets OTPCounter.
                                ArrayList<String> otaDetails = dbHelper.fun_selectAll_tbl_ota();
                                dbHelper.fun_delete_othermdns_pending("P");
                                try{
                                    // If the OTA row has fewer than two values, get(1) throws.
                                    // That exception is dropped here so the rest of the cleanup
                                    // still runs.
                                    dbHelper.fun_delete_othermdns(otaDetails.get(1));
                                }catch (Exception e){}
                                dbHelper.fun_deleteAll_tbl_ota();
                                if (registrationType.equalsIgnoreCase("REG")) {
                                    dbHelper.fun_delete_usermaster();
                                }
                                sessionPrefsEditor.clear();
                                sessionPrefsEditor.commit();
                                // 05 is an octal literal; its value is 5.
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
                            try {
                                //Do resend otp functionality
                                if (typeLabel.getText().toString().trim().equalsIgnoreCase("Mobile")) {
                                    byte[] data = null;
                                    data = mobileInput.getText().toString().trim().getBytes();
                                    hashedMdn = AdminHelper.sha256(mobileInput.getText().toString());
                                    String email = dbHelper.fun_getMDNEmail(mobileInput.getText().toString().trim());
                                    byte[] data1 = email.getBytes();
                                    // Base64.DEFAULT appends a line break to the encoded email.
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
                                // The server gets the number joined to the request time with '|'.
                                // For example, number 9800000000 becomes "9800000000|" followed by
                                // the date text, and URL encoding turns '|' into %7C.
                                String MDN = otaDetails.get(1) + "|" + date;
                                // The token is built from the same number and date as the MDN
                                // parameter, plus the last path segment of the resend URL. All
                                // three must match what is sent.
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
                                // Validation order is OTP text first, then the terms checkbox.
                                // Only the first failing check shows a toast.
                                if (txtOtpInput.length() <= 0) {
                                    Toast.makeText(getActivity(), "Please enter OTP Number", Toast.LENGTH_LONG).show();
                                } else if (chkOtpAgree.isChecked() == false) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.terms_and_conditions), Toast.LENGTH_LONG).show();
                                } else {
                                    // For "NEW", the temp entry for the OTA number is updated
                                    // before the request is sent, whether or not the submit later
                                    // succeeds.
                                    if (registrationType.equalsIgnoreCase("NEW")) {
                                        ArrayList<String> otaDetails = dbHelper.fun_selectAll_tbl_ota();
                                        dbHelper.fun_update_tbl_temp_other_mdns(otaDetails.get(1));
                                    }
                                    // oneTimeOTP is set to 1 as soon as input passes validation,
                                    // before the network check and the request.
                                    otpPrefsEditor.putInt("oneTimeOTP", 1);
                                    otpPrefsEditor.commit();
                                    // Prepaid with FLAG "0" submits in "local" mode. Every other
                                    // BU/FLAG combination submits in "callservice" mode with the
                                    // database MDN as primary.
                                    if (appPrefs.getString("BU", "").equalsIgnoreCase("prepaid") && appPrefs.getString("FLAG", "").equalsIgnoreCase("0")) {
                                        if (connectionDetector.isConnectingToInternet()) {

                                            SubmitOTP sbotp = new SubmitOTP(getActivity(), dialog, "local");
                                            // For "REG" the stored MDN is the primary number and
                                            // OtherMDN is empty. Otherwise the database MDN is
                                            // primary and the stored MDN is sent as OtherMDN.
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
                                            sbotp.execute(getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + MDN + "&OtherMDN=" + appPrefs.getString("MDN", "").trim() + "&OTP=" + txtOtpInput.getText().toString() + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(dbHelper.fun_select_MDN(), appPrefs.getString("MDN", "").trim(), txtOtpInput.getText().toString(), imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(), date));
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

}
