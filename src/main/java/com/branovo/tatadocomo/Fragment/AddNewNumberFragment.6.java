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
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class AddNewNumberFragment extends Fragment {

    Button                            submitButton;
    String                            failureMessage;
    SharedPreferences                 preferences;
    SharedPreferences.Editor          sessionPrefsEditor;
    SharedPreferences.Editor          otpPrefsEditor;
    ProgressDialog                    progressDialog;
    ProgressBar                       progressBar;
    String                            osVersion;
    String                            mdn2;
    /**
     * Static, so it holds the OTP field of the most recently shown dialog across all fragment
     * instances.
     */
    static EditText                          otpEditText;
    String                            imei;
    String                            otpDialogMessage;
    String                            circleCode;
    String                            connectionTypes[];
    String                            registrationType;
    Dialog                            dialog;
    MyDBHelper                        dbHelper;
    ImageView                         btnClose;
    WebView                           termsWebView;
    String                            osName;
    String                            appVersion;
    private TextView txtTerms1;
    TextView connectionTypeLabel;


    ConnectionDetector connectionDetector;

    /**
     * Raw AsyncTask for registering another number. It shows a blocking progress dialog, and on
     * success opens the OTP dialog that leads to the submit or cancel flow.
     */
    private class RegistrationAlternateNumberClass extends AsyncTask {

        Context context;
        private String otpMessage="";
        String displayNumber="";

        /**
         * The result is matched in this order: null or exactly "Failed" shows the apidown toast,
         * "failedreg" in any case shows otpMessage, and exactly "Failure" shows failureMessage.
         * Any other value, including an empty string, counts as success and opens the OTP dialog.
         */
        protected void onPostExecute(String result) {
            // The progress dialog from onPreExecute is dismissed first on every outcome, so the
            // screen never stays blocked.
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

                // "REG" in any case reads connection type and circle code from the user master
                // table. Any other type reads them from the temp other-mdns table for the same
                // mdn2.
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

                // The dialog is built around a placeholder view. Its content is swapped for
                // custom_dialog after show(), and the full-width layout params are applied at that
                // point too.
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
                // The dialog cannot be dismissed with back or an outside tap. The close icon is
                // the way out, because that path also clears the pending rows and preferences.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                String emailid=preferences.getString("EMAILID","");

                // Built but not shown; the dialog text comes from otpDialogMessage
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
                // The visible message comes from otpDialogMessage, not from textMessage above.
                otpText1.setText(otpDialogMessage);

                String underlinedResendOTP = "<u>"+"Resend OTP"+"</u>";
                resendOtp.setText(Html.fromHtml(underlinedResendOTP));
                otpEditText = (EditText) dialog.findViewById(R.id.edit_dilog_otp);



                ImageView  otpCancel= (ImageView) dialog.findViewById(R.id.dialog_close);
                Button otpSubmit = (Button) dialog.findViewById(R.id.btn_dialog_otp);


                // The anonymous listeners below can only capture an effectively final copy of
                // connectionType.
                final String finalConnectionType = connectionType;

                resendOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String resendURL = null;
                        // Index 1 of the OTA row is treated as the pending number. With fewer than
                        // two entries, get(1) throws IndexOutOfBoundsException.
                        ArrayList<String> pendingMdn= dbHelper.fun_selectAll_tbl_ota();
                        String todaysDate=AdminHelper.getDateAndTime(new Date());
                        // The MDN parameter is "number|date". It is URL-encoded, so the "|" is
                        // sent as "%7C". IMEI, OS and OS_VERSION are appended unencoded.
                        String primaryMdnDate=pendingMdn.get(1)+"|"+todaysDate;
                        try {
                            // The token is built from the same todaysDate as the MDN parameter and
                            // from the last path segment of the resendOTP URL. Both values must
                            // match what the server checks.
                            resendURL= getResources().getString(R.string.resendOTP)+ "?MDN=" + URLEncoder.encode(primaryMdnDate,"UTF-8") + "&IMEI=" + imei + "&OS=" + osName
                                    + "&OS_VERSION=" + osVersion + "&token="+ RequestCreator.resendOTP(pendingMdn.get(1),imei,appVersion,osVersion,Uri.parse(getResources().getString(R.string.resendOTP)).getLastPathSegment(),todaysDate);

                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is always supported by Java, so this catch does not run in
                            // practice.
                            e.printStackTrace();
                        }

                        ResendOTPClass resendOTPClass = new ResendOTPClass(getActivity(),resendOtp);
                        resendOTPClass.execute(resendURL);
                    }
                });
                otpCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pending number is read before fun_deleteAll_tbl_ota empties the
                        // table below. Swapping the order would leave nothing to pass to
                        // fun_delete_othermdns.
                        ArrayList<String> pendingMdn = dbHelper.fun_selectAll_tbl_ota();
                        dbHelper.fun_delete_othermdns_pending("P");
                        try {
                            dbHelper.fun_delete_othermdns(pendingMdn.get(1));
                        } catch (Exception e) {
                            // no pending number to delete
                        }
                        dbHelper.fun_deleteAll_tbl_ota();
                        // Only a primary ("REG") registration also discards the user master row.
                        if (registrationType.equalsIgnoreCase("REG")) {
                            dbHelper.fun_delete_usermaster();
                        }
                        // Clears the whole session preferences file, then resets OTPCounter to 5.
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



                        // An empty OTP is rejected before the terms checkbox is checked. Nothing
                        // is written to the database until both checks pass.
                        if (otpEditText.length() <= 0) {
                            Toast.makeText(getActivity(),"Please enter OTP Number",Toast.LENGTH_LONG).show();
                        }
                        else if(checkBox.isChecked()){

                            // For "NEW", the pending other number in the temp table is updated
                            // before any request is sent. This happens even if the device turns
                            // out to be offline.
                            if(registrationType.equalsIgnoreCase("NEW")){
                                ArrayList<String> pendingMDNS= dbHelper.fun_selectAll_tbl_ota();
                                dbHelper.fun_update_tbl_temp_other_mdns(pendingMDNS.get(1));
                            }

                            // oneTimeOTP is set to 1 before the network check, so it is stored
                            // even when no request goes out.
                            otpPrefsEditor.putInt("oneTimeOTP", 1);
                            otpPrefsEditor.commit();

                            // Prepaid connections submit with mode "local" and all others with
                            // "callservice". The URLs built in the two branches are identical.
                            if(finalConnectionType.equalsIgnoreCase("prepaid")){
                                if(connectionDetector.isConnectingToInternet()){
                                    SubmitOTP submitOTP = new SubmitOTP(getActivity(), dialog,"local");

                                    // For "REG", mdn2 is the primary number and OtherMDN is left
                                    // empty. Otherwise the stored primary from fun_select_MDN is
                                    // sent and mdn2 goes in OtherMDN.
                                    if(registrationType.equalsIgnoreCase("REG")){

                                        String todaysDate= AdminHelper.getDateAndTime(new Date());
                                        String primaryMdnDate=mdn2+"|"+todaysDate;

                                    try {
                                        // Only PrimaryMDN is URL-encoded. The OTP is appended as
                                        // typed, and the token is built from the same todaysDate.
                                        finalServerURL = getResources().getString(R.string.submitOTP) + "?PrimaryMDN=" + URLEncoder.encode(primaryMdnDate,"UTF-8") + "&OtherMDN=" + "&OTP=" + otpEditText.getText().toString()
                                                + "&IMEI=" + imei + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.submitOTP(mdn2,"", otpEditText.getText().toString(),imei,appVersion,osVersion,Uri.parse(getResources().getString(R.string.submitOTP)).getLastPathSegment(),todaysDate);

                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    submitOTP.execute(finalServerURL);
                                    }else{
                                        // fun_select_MDN is called twice, once for the parameter
                                        // and once for the token. Both calls must return the same
                                        // number for the token to match.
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

                            // Runs after every branch above, including the no-network toast, so
                            // the OTP dialog closes whether or not a request was sent.
                            dialog.cancel();

                        }else{
                            // This branch is reached only when an OTP was entered but the terms
                            // checkbox is unchecked.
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
            return doInBackground((String[]) params);
        }

        // Forwards the raw AsyncTask callback to the typed String variant
        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        /**
         * Non-cancelable, so the user cannot interact until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
