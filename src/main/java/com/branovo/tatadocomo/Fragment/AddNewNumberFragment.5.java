package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.NewPopup;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewNumberFragment extends Fragment {

    TextView infoText;
    TextView connectionTypeLabel;
    LinearLayout containerLayout1;
    LinearLayout containerLayout2;
    Button submitButton;
    EditText numberInput;
    SharedPreferences.Editor loginEditor;
    SharedPreferences.Editor otpPrefsEditor;
    MyDBHelper dbHelper;
    String email;
    String firstName;
    String failureMessage;
    String otpMessage;
    int accountType;
    SharedPreferences.Editor sessionPrefsEditor;
    String registrationType;
    String flag;
    String mdn2;
    ProgressDialog progressDialog;
    String[] listItems;

    private class RegistrationAlternateNumberClass extends AsyncTask {
        Context context;
        String displayNumber = "";
        private String otpMessage = "";

        public RegistrationAlternateNumberClass(Context context) {
            this.context = context;
        }

        @SuppressLint({"DefaultLocale"})
        protected String fetchRegistrationDetails(String... params) {
            String result = "Failed";
            String jsonText;
            try {
                String response = new WebServiceHandler(getActivity()).makeServiceCall(params[0].toString(), 1);
                // the response carries the OTP, so only its presence is logged
                Log.d("Response: ", "> " + (response != null ? "received" : "null"));
                jsonText = "{ \"value\":" + response + "}";
            } catch (Exception e) {
                return result;
            }
            if (jsonText != null) {
                try {
                    JSONArray mainObject1 = new JSONObject(jsonText).getJSONArray("value");
                    if (mainObject1.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        failureMessage = mainObject1.getJSONObject(1).getString("Value");
                        return "Failure";
                    }
                    JSONObject setmaindata = (JSONObject) mainObject1.getJSONObject(2).getJSONArray("Value").get(0);
                    email = setmaindata.get("EMAIL_ID").toString();
                    firstName = setmaindata.get("FIRST_NAME").toString();
                    AddNewNumberFragment.this.otpMessage = setmaindata.get("OTP_TEXT").toString();
                    if (setmaindata.get("SERVICE_TYPE").toString().equalsIgnoreCase("MOBILE")) {
                        displayNumber = "XXXXXX" + setmaindata.get("MDN").toString().substring(setmaindata.get("MDN").toString().length() - 4);
                    } else if (setmaindata.get("SERVICE_TYPE").toString().equalsIgnoreCase("DATA")) {
                        if (setmaindata.get("ALTERNATE_NUMBER").toString().length() != 0) {
                            displayNumber = "XXXXXX" + setmaindata.get("ALTERNATE_NUMBER").toString().substring(setmaindata.get("ALTERNATE_NUMBER").toString().length() - 4);
                        } else {
                            displayNumber = "";
                        }
                    } else if (setmaindata.get("SERVICE_TYPE").toString().equalsIgnoreCase("WALKY")) {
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
                    if (registrationType.equalsIgnoreCase("REG")) {
                        dbHelper.fun_insertAll_tbl_user_master(setmaindata.get("MDN").toString(), setmaindata.get("CIRCLE").toString(), setmaindata.get("SERVICE_TYPE").toString(), setmaindata.get("PRODUCT_TYPE").toString(), setmaindata.get("BU").toString(), accountType, setmaindata.get("FIRST_NAME").toString(), setmaindata.get("EMAIL_ID").toString());
                        setAlarm();
                    } else if (registrationType.equalsIgnoreCase("NEW")) {
                        dbHelper.fun_insertAll_tbl_temp_other_mdns(setmaindata.get("MDN").toString(), setmaindata.get("MDN").toString(), setmaindata.get("MDN").toString(), setmaindata.get("SERVICE_TYPE").toString(), "P", "N", setmaindata.get("PRODUCT_TYPE").toString(), setmaindata.get("BU").toString(), email, firstName);
                    }
                    dbHelper.fun_deleteAll_tbl_ota();
                    dbHelper.fun_insertAll_tbl_ota(setmaindata.get("MDN").toString(), setmaindata.get("OTP").toString());
                    mdn2 = setmaindata.get("MDN").toString();
                    otpPrefsEditor.putString("OTP", setmaindata.get("OTP").toString());
                    otpPrefsEditor.putString("BU", setmaindata.get("BU").toString());
                    otpPrefsEditor.putString("EMAILID", setmaindata.get("EMAIL_ID").toString());
                    otpPrefsEditor.commit();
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
    }

    private class GetOldInfoDetailClass extends AsyncTask {
        Context context;
        Dialog dialog;

        public GetOldInfoDetailClass(Context context, Dialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        protected String fetchOldInfo(String... params) {
            String result = "Failed";
            String jsonText;
            try {
                String response = new WebServiceHandler(getActivity()).makeServiceCall(params[0].toString(), 1);
                Log.d("Response: ", "> " + response);
                jsonText = "{ \"value\":" + response + "}";
            } catch (Exception e) {
                return result;
            }
            if (jsonText != null) {
                try {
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

        protected void showResult(String result) {
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(this.context, getResources().getString(com.branovo.tatadocomo.R.string.apidown), 0).show();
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
                Toast.makeText(this.context, getResources().getString(com.branovo.tatadocomo.R.string.apidown), 0).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(this.context, getResources().getString(com.branovo.tatadocomo.R.string.apidown), 0).show();
            } else {
                Toast.makeText(this.context, result, 0).show();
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
                String response = new WebServiceHandler(getActivity()).makeServiceCall(params[0].toString(), 1);
                Log.d("Response: ", "> " + response);
                jsonText = "{ \"value\":" + response + "}";
            } catch (Exception e) {
                return result;
            }
            if (jsonText != null) {
                try {
                    JSONArray mainObject1 = new JSONObject(jsonText).getJSONArray("value");
                    if (mainObject1.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        failureMessage = mainObject1.getJSONObject(1).getString("Value");
                        return failureMessage;
                    }
                    JSONArray arraydata = mainObject1.getJSONObject(2).getJSONArray("Value");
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
                Toast.makeText(this.context, getResources().getString(com.branovo.tatadocomo.R.string.apidown), 0).show();
            } else if (result.equalsIgnoreCase("Success")) {
                this.dialog.cancel();
                Intent datalinkintent = new Intent(getActivity(), NewPopup.class);
                datalinkintent.putExtra("BU", "postpaid");
                datalinkintent.putExtra("TYPE", "NEW");
                startActivity(datalinkintent);
                sessionPrefsEditor.clear();
                sessionPrefsEditor.commit();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(this.context, getResources().getString(com.branovo.tatadocomo.R.string.apidown), 0).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(this.context, getResources().getString(com.branovo.tatadocomo.R.string.apidown), 0).show();
            } else {
                Toast.makeText(this.context, result, 0).show();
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
}
