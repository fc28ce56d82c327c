/*
 * Lets the user pick a new primary number from a list passed in the intent, asks the server to
 * make it primary, then reloads account details for that number into the local database and opens
 * the home screen. onCreate fills a single-choice list, a row click stores selectedNumber, and
 * updateNewNumber sends the change through UpdatePrimaryName. Only when that task reports SUCCESS
 * does it start GetOldInfoDetailClass, which rewrites the local tables and navigates on. noThanks
 * instead wipes two preference files and the local user tables and returns to login. statusMessage
 * is written on the first task's background thread and read back on the UI thread.
 */
package com.branovo.tatadocomo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyConnectionHelper;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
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

/**
 * View fields are filled by ButterKnife.bind in onCreate through the matching _ViewBinding class.
 */
public class ChooseNewPrimaryNumberActivity extends AppCompatActivity {
    @BindView(R.id.txtMessage)
    TextView txtMessage;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    @BindView(R.id.lin2)
    LinearLayout lin2;
    @BindView(R.id.lin1)
    LinearLayout lin1;
    @BindView(R.id.activity_choose_new_primary_number)
    RelativeLayout activityChooseNewPrimaryNumber;
    @BindView(R.id.listNumbers)
    ListView listNumbers;
    /**
     * Candidate numbers read from the "otherNumber" intent extra; the list adapter reads rows from
     * this same list.
     */
    private ArrayList<String> otherNumber;

    private MyDBHelper dbHelper;

    private ConnectionDetector connectionDetector;

    /**
     * encodedOs and appVersion hold the same "Android|" plus app version text: the encoded form
     * goes into query strings, the raw form into the token builder.
     */
    String encodedOs, osVersion, appVersion, imei;
    /**
     * Starts empty, and updateNewNumber treats an empty or blank value as no selection made.
     */
    private String selectedNumber = "";

    /**
     * Ends the session: clears both preference files and both local tables before starting login,
     * so the next login begins with no stored user or numbers.
     */
    public void noThanks(View v) {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - private mode
        SharedPreferences.Editor editor = pref.edit();
        // Clearing all data from Shared Preferences
        editor.clear();
        // commit writes synchronously, so the preferences are already empty when LoginActivity
        // starts.
        editor.commit();

        SharedPreferences pref2 = getApplicationContext().getSharedPreferences("otp_session", 0); // 0 - private mode
        SharedPreferences.Editor editor2 = pref2.edit();

        editor2.clear();
        editor2.commit();

        dbHelper.fun_delete_usermaster();
        dbHelper.fun_deleteAll_tbl_temp_other_mdns();
        finish();
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity in the
        // task.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        return;
    }

    /**
     * Set from the server's "statusMessage" on SUCCESS or FAILURE and shown in the FAILURE toast.
     */
    private String statusMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_new_primary_number);
        // Must run after setContentView, since bindings are looked up in the inflated layout.
        ButterKnife.bind(this);
        connectionDetector = new ConnectionDetector(
                getApplicationContext());

        db = new MyConnectionHelper(getApplicationContext());

        dbHelper = new MyDBHelper(getApplicationContext());
        otherNumber = (ArrayList<String>) getIntent().getSerializableExtra(
                "otherNumber");

        // Uri.encode percent-encodes the "|" separator, so "Android|x" becomes "Android%7Cx" in
        // the URL.
        encodedOs = Uri.encode("Android|"
                + getResources().getString(R.string.app_version), "utf-8");
        osVersion = Build.VERSION.RELEASE;

        appVersion = "Android|"
                + getResources().getString(R.string.app_version);
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Device identifier sent as the IMEI parameter of every request and folded into each
        // token.
        imei = telephonyManager.getDeviceId();

        ((TextView) findViewById(R.id.txtMessage)).setText(getIntent().getStringExtra("respMessage"));

        final ListView listView = (ListView) findViewById(R.id.listNumbers);
        // Single choice mode keeps one row checked on screen; the click listener separately
        // records the chosen value.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // single-choice list of the candidate numbers
        final ArrayAdapter<String> adaptory = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, otherNumber);
        listView.setAdapter(adaptory);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Stores the string shown in the tapped row; updateNewNumber and the second
                // request both read it.
                selectedNumber = (String) listView.getItemAtPosition(arg2);
            }
        });
    }

    private MyConnectionHelper db;

    /**
     * A blank selection shows a toast; with no connection the method does nothing. Old_MDN is sent
     * as the URL-encoded "oldNumber|date", and the token is built from the same values plus the
     * endpoint's last path segment, so a URL ending in /updatePrimary passes "updatePrimary".
     */
    public void updateNewNumber(View v) {
        if (!(selectedNumber.trim().equalsIgnoreCase(""))) {

            if (connectionDetector.isConnectingToInternet()) {
                String oldMdn = dbHelper.fun_select_MDN();
                // One timestamp is used in both the query and the token, so the two always carry
                // the same date.
                String date = AdminHelper.getDateAndTime(new Date());
                String requestUrl = null;
                try {
                    requestUrl= getResources().getString(R.string.update_primary_number) + "?Old_MDN="
                            + URLEncoder.encode(oldMdn + "|" + date, "UTF-8") + "&New_MDN=" + selectedNumber
                            + "&IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token="
                            + RequestCreator.update_primary_number(oldMdn, selectedNumber,imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.update_primary_number)).getLastPathSegment(), date);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                new UpdatePrimaryName(getApplicationContext()).execute(new String[]{requestUrl});
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please choose any number from list", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns one of "SUCCESS", "FAILURE" or "FAILED" to handlePrimaryUpdateResult.
     */
    private class UpdatePrimaryName extends AsyncTask {
        Context context;
        private ProgressDialog pDialog;

        public UpdatePrimaryName(Context applicationContext) {
            this.context = applicationContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built with the activity rather than the stored application context, since a dialog
            // needs an activity window.
            pDialog = new ProgressDialog(ChooseNewPrimaryNumberActivity.this);
            pDialog.setMessage("Please wait...");
            // Not cancellable, so the user cannot dismiss it while the request is running.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Maps the reply's "status" case-insensitively: SUCCESS and FAILURE are returned as is and
         * store statusMessage; any other status, unparseable JSON or a network exception gives
         * "FAILED".
         */
        protected String requestPrimaryUpdate(String... urls){
            String response="";
            try {
                WebServiceHandler webreq = new WebServiceHandler(ChooseNewPrimaryNumberActivity.this);
                response = webreq.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equalsIgnoreCase("SUCCESS")) {


                        statusMessage = object.getString("statusMessage");
                        return "SUCCESS";


                    } else if (object.getString("status").equalsIgnoreCase("FAILURE")) {
                        statusMessage = object.getString("statusMessage");
                        return "FAILURE";

                    } else {
                        return "FAILED";
                    }
                } catch (Exception e) {
                    return "FAILED";
                }
            } catch (Exception e) {
                return "FAILED";
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute is given a String[] that the varargs parameter
            // receives unchanged.
            return requestPrimaryUpdate((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePrimaryUpdateResult((String) result);
        }

        /**
         * Runs on the UI thread; the dialog is closed first so it closes on every path.
         */
        protected void handlePrimaryUpdateResult(String responseStr) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            // On success, asks for account config for the new number, sending MDN as the encoded
            // "number|date", and hands the reply to GetOldInfoDetailClass.
            if (responseStr.trim().equalsIgnoreCase("SUCCESS")) {
                // reload the account details for the new primary number
                String date = AdminHelper.getDateAndTime(new Date());

                String requestUrl = null;
                try {
                    requestUrl= getResources().getString(R.string.getMyAppConfig) + "?MDN="
                            + URLEncoder.encode(selectedNumber + "|" + date, "UTF-8") + "&IMEI=" + imei
                            + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token="
                            + RequestCreator.getMyAppConfig(selectedNumber,imei, appVersion, osVersion, Uri.parse(getResources().getString(R.string.getMyAppConfig)).getLastPathSegment(), date);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                new GetOldInfoDetailClass(
                        getApplicationContext()).execute(new String[]{requestUrl});

            } else if (responseStr.trim().equalsIgnoreCase("FAILURE")) {
                // FAILURE shows the server's own message; FAILED and anything else show the
                // generic apidown text.
                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG)
                        .show();
            }
            else if(responseStr.trim().equalsIgnoreCase("FAILED")){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.apidown), Toast.LENGTH_LONG)
                        .show();
            }
            else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Left empty so back does nothing; the user must update or use noThanks.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Fetches the account list for the new primary number and rebuilds the local user and number
     * tables from it.
     */
    private class GetOldInfoDetailClass extends AsyncTask {
        Context c;
        private ProgressDialog pDialog;

        public GetOldInfoDetailClass(Context applicationContext) {
            this.c = applicationContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ChooseNewPrimaryNumberActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);

            pDialog.show();
        }

        /**
         * Returns "Failed" on a network exception, "Failure" on a JSON error such as a missing
         * key, and "Success" otherwise, including for an empty list.
         */
        protected String loadOldInfoDetails(String... args) {

            String response = "Failed", jsonStr = "";
            // Making a request to url and getting response

            try {
                WebServiceHandler webreq = new WebServiceHandler(
                        ChooseNewPrimaryNumberActivity.this);
                String getMyAppConfigUrl = args[0].toString();
                String getResponse = webreq.makeServiceCall(getMyAppConfigUrl,
                        WebServiceHandler.GET);
                Log.d("Response: ", "> " + getResponse);
                // Wraps the raw reply so a top-level JSON array can be read through JSONObject:
                // "[{...}]" becomes "{ \"value\":[{...}]}".
                jsonStr = "{ \"value\":" + getResponse + "}";
            } catch (Exception e) {
                return response;
            }

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonObj.getJSONArray("value");

                    String newPrimaryMDN = selectedNumber;
                    int count = jsonArray.length();
                    // Tables are cleared only when at least one row arrives, so an empty list
                    // keeps the stored data.
                    if (count > 0) {
                        dbHelper.fun_delete_usermaster();
                        dbHelper.fun_deleteAll_tbl_temp_other_mdns();
                        for (int i = 0; i < count; i++) {
                            JSONObject temp = (JSONObject) jsonArray.get(i);
                            String accountNumber = temp.get("accountNumber")
                                    .toString();
                            String mdn = temp.get("otherMDN").toString();
                            String type = temp.get("serviceType").toString();
                            String catType = temp.get("productType").toString();
                            String buType = temp.get("butype").toString();
                            // The row whose otherMDN matches the new primary number, ignoring
                            // case, gets flag "Y" and is also written to the user master table;
                            // every other row gets "N".
                            if (mdn.equalsIgnoreCase(newPrimaryMDN)) {
                                dbHelper.fun_insertAll_tbl_temp_other_mdns(
                                        accountNumber, mdn, newPrimaryMDN,
                                        type, "A", "Y", catType, buType,
                                        temp.get("email").toString(),
                                        temp.get("displayName").toString());
                                dbHelper.fun_insertAll_tbl_user_master(
                                        newPrimaryMDN, "", type, catType,
                                        buType, 0, temp.get("displayName")
                                                .toString(), temp
                                                .get("email").toString());
                            } else {
                                dbHelper.fun_insertAll_tbl_temp_other_mdns(
                                        accountNumber, mdn, newPrimaryMDN,
                                        type, "A", "N", catType, buType,
                                        temp.get("email").toString(),
                                        temp.get("displayName").toString());
                            }
                        }

                    }
                    response = "Success";
                } catch (JSONException e) {
                    response = "Failure";
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                response = null;
            }
            return response;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadOldInfoDetails((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleOldInfoResult((String) result);
        }

        protected void handleOldInfoResult(String response) {
            // Dismissed before branching, so the dialog closes whatever the result.
            pDialog.dismiss();

            if (response == null) {
                Toast.makeText(c, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT)
                        .show();

            } else if (response.equalsIgnoreCase("Success")) {
                // On success opens the home screen with fragment_name "home"; finish keeps this
                // screen from being returned to.
                Intent i = new Intent(ChooseNewPrimaryNumberActivity.this,
                        HomeScreenActivity.class);
                i.putExtra("fragment_name", "home");
                startActivity(i);
                finish();
            } else if (response.equalsIgnoreCase("Failed")) {
                Toast.makeText(c, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT)
                        .show();

            } else if (response.equalsIgnoreCase("Failure")) {
                Toast.makeText(c, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT)
                        .show();

            } else {
                Toast.makeText(c, response, Toast.LENGTH_SHORT).show();

            }

        }

    }
}
