package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tagmanager.DataLayer;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewNumberFragment extends Fragment {

    //Views
    EditText et_mobile, et_others;
    Button btn_submit;
    TextView tv_label, tv_cellNo, tv_txt2;
    Util util;
    LinearLayout container, container2;

    private String screenName;
    String mdn2, cardType, firstName, registrationType;

    // progress dialog
    ProgressDialog progressDialog;
    ProgressDialog progressDialog2;
    String hashedMdn, encodedEmail, accountDetailsMessage, failureMessage;

    MyDBHelper dbHelper;
    SharedPreferences appPrefs;

    SharedPreferences.Editor otpPrefsEditor, sessionPrefsEditor;
    String osVersion, imei, appVersion, osName, connectionType, circleCode;
    String email;

    String[] connectionTypes;

    DataLayer dataLayer;

    SharedPreferences.Editor loginEditor;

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
                String jsonStr = sh.makeServiceCall(params[0].toString(), 1);

                Log.d("Response: ", "> " + jsonStr);

                jStr = "{ \"value\":" + jsonStr + "}";
            } catch (Exception ex) {
                return strRet;
            }

            if (jStr != null) {
                try {
                    JSONObject jRoot = new JSONObject(jStr);
                    JSONArray jArry = jRoot.getJSONArray("value");
                    JSONObject json0 = jArry.getJSONObject(0);
                    String isValue = json0.getString("Value");
                    if (isValue.equalsIgnoreCase("Failure")) {
                        JSONObject json1 = jArry.getJSONObject(1);
                        failureMessage = json1.getString("Value");
                        strRet = "Failure";
                    } else {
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
                jsonStr = new WebServiceHandler(getActivity()).makeServiceCall(params[0].toString(), 1);
            } catch (Exception ex) {
                return strRet;
            }

            if (jsonStr != null) {
                try {
                    // Response is a 7-character status, a separator and the message
                    String code = jsonStr.substring(8);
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

                if(tv_label.getText().toString().trim().equalsIgnoreCase("Mobile")) {

                    plainTextBytes = et_mobile.getText().toString().trim();
                    plainTextBytes.getBytes();

                    hashedMdn = AdminHelper.sha256(et_mobile.getText().toString().trim());

                    plainTextBytes = dbHelper.fun_getMDNEmail(et_mobile.getText().toString().trim());
                    encodedEmail = Base64.encodeToString(plainTextBytes.getBytes(), Base64.DEFAULT);

                    connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(et_mobile.getText().toString().trim());
                    cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(et_mobile.getText().toString().trim());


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
                else if(tv_label.getText().toString().trim().equalsIgnoreCase("Photon")){

                    plainTextBytes = et_mobile.getText().toString().trim();
                    plainTextBytes.getBytes();

                    hashedMdn = AdminHelper.sha256(et_mobile.getText().toString().trim());

                    plainTextBytes = dbHelper.fun_getMDNEmail(et_mobile.getText().toString().trim());
                   encodedEmail = Base64.encodeToString(plainTextBytes.getBytes(), Base64.DEFAULT);

                    connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(et_mobile.getText().toString());
                    cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(et_mobile.getText().toString());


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

                    plainTextBytes = et_others.getText().toString().trim();
                    plainTextBytes.getBytes();

                    hashedMdn = AdminHelper.sha256(et_others.getText().toString().trim());

                    plainTextBytes = dbHelper.fun_getMDNEmail(et_others.getText().toString().trim());
                    encodedEmail = Base64.encodeToString(plainTextBytes.getBytes(), Base64.DEFAULT);

                    connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(et_others.getText().toString());
                    cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(et_others.getText().toString());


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

                if (callService.equalsIgnoreCase("callservice")) {
                    if (appPrefs.getString("FLAG", "").equalsIgnoreCase("1")) {
                        String mdn = dbHelper.fun_select_MDN();
                        String callAPI = null;
                        try {
                            String service = Uri.parse(getResources().getString(
                                    R.string.getMyAppConfig)).getLastPathSegment();
                            String token = null;
                            String timeStamp = AdminHelper
                                    .getDateAndTime(new Date());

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
                        ArrayList<String> userDetailsWtihMap = dbHelper.fun_selectAll_tbl_user_master_types(mdn2);

                        dbHelper.fun_insertAll_tbl_temp_other_mdns(mdn2,
                                mdn2, mdn2, circleCode, "A", "Y",
                                userDetailsWtihMap.get(1), "PREPAID", email, firstName);

                    }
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

    @SuppressLint("DefaultLocale")
    private class RegistrationClass extends AsyncTask<String, String, String> {
        String maskedNumber = "", errorMessage = "";
        Context contx;

        public RegistrationClass(Context contx) {
            this.contx = contx;
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }
    }

}
