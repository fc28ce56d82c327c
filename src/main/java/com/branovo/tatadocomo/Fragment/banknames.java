/*
 * Lists banks from a JSON string passed in the fragment arguments. When a bank is tapped while
 * online, it posts a payment-session request and opens the payment SDK's PaymentOptions activity
 * with the returned msg, token and category. init reads the arguments, device details and
 * preferences, parses the JSON into BankNamesPojo items and installs BankNamesAdapter. The
 * adapter's click listener picks bankId and itemCode, then runs GetBillDeskConnectPP when BU is
 * POSTPAID or GetBillDeskConnect otherwise. Both tasks share the fragment's bankId, itemCode, msg,
 * token, category and recharge_session editor: they write msg, token, category and pg_transid in
 * the background and read them in onPostExecute.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.billdesk.sdk.PaymentOptions;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Adapter.MyObject;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.BankNamesPojo;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class banknames extends Fragment {

    LinearLayout mainLinear;
    View rootView;
    ImageView backButton;
    ListView bankNamesList;
    FontClass fontClass = new FontClass();
    String recharge = "";
    Typeface boldTypeface, regularTypeface;
    TextView titleText;
    /**
     * bankNamesJson is the array that init parses; paymentOption is sent unchanged as
     * Payment_Option by both tasks and goes into both token hashes.
     */
    String bankNamesJson, paymentOption;
    ArrayList<BankNamesPojo> bankNames = new ArrayList<>();
    BankNamesPojo bankNamesPojo;
    Bundle arguments;
    /**
     * Set from the tapped row just before a task starts, and read by that task's doInBackground; a
     * later tap overwrites them.
     */
    String bankId, itemCode;
    /**
     * category is overwritten by each response that parses; bu decides which task a tap runs, with
     * POSTPAID matched in any case.
     */
    String category = "", bu = "";
    ConnectionDetector connectionDetector;
    Util util;

    /**
     * getArguments must not return null here; each key that is missing falls back to an empty
     * string.
     */
    private void init(View rootView) {
        dbHelper = new MyDBHelper(getActivity());
        rechargePref = getActivity().getSharedPreferences("recharge_session", Context.MODE_PRIVATE);
        rechargeEditor = rechargePref.edit();
        arguments = getArguments();
        bankNamesJson = arguments.getString("jsonBankNamesList", "");
        paymentOption = arguments.getString("paymentOption", "");
        bu = arguments.getString("BU", "");
        recharge = arguments.getString("recharge", "");
        // userAgent and osString are built from the same "Android|" plus app_version text, and
        // only userAgent is URL-encoded.
        userAgent = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
        osVersion = android.os.Build.VERSION.RELEASE;
        osString = "Android|" + getResources().getString(R.string.app_version);
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The value from getDeviceId is sent as IMEI and also goes into the token hash of both
        // tasks.
        imei = manager.getDeviceId();
        connectionDetector = new ConnectionDetector(getActivity());
        mainLinear = (LinearLayout) rootView.findViewById(R.id.mainlinear);
        backButton = (ImageView) rootView.findViewById(R.id.image_back);
        bankNamesList = (ListView) rootView.findViewById(R.id.listViewBankNames);
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        fontClass.setFont(mainLinear, regularTypeface);
        titleText = (TextView) rootView.findViewById(R.id.txt_select_your_Bank_Option);
        titleText.setTypeface(boldTypeface);
        // Each element needs bankName, bankId and itemCode. A JSONException from bad JSON, a
        // missing key or an empty string argument stops parsing, keeps the banks already added and
        // still installs the adapter; for example, an empty jsonBankNamesList leaves the list
        // empty.
        try {
            JSONArray jsonArray = new JSONArray(bankNamesJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                bankNamesPojo = new BankNamesPojo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                bankNamesPojo.setBankName(jsonObject.getString("bankName"));
                bankNamesPojo.setBankId(jsonObject.getString("bankId"));
                bankNamesPojo.setItemCode(jsonObject.getString("itemCode"));
                bankNames.add(bankNamesPojo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter keeps this same bankNames list, so a row's position matches the element's
        // index in the JSON array.
        BankNamesAdapter bankNamesAdapter = new BankNamesAdapter(getActivity(), R.layout.help_view, bankNames);
        bankNamesList.setAdapter(bankNamesAdapter);
    }

    /**
     * Builds help_view rows with txtValue shown in bold and imgValue left unchanged; getItemId
     * returns the position itself.
     */
    public class BankNamesAdapter extends BaseAdapter {
        private LayoutInflater Layf;
        private Context context;
        int layoutResId;
        ArrayList<BankNamesPojo> bankNames;

        public BankNamesAdapter(Context context, int layoutResourceId, ArrayList<BankNamesPojo> data) {
            this.context = context;
            Layf = LayoutInflater.from(context);
            layoutResId = layoutResourceId;
            bankNames = data;
        }

        @Override
        public int getCount() {
            return bankNames.size();
        }

        @Override
        public Object getItem(int position) {
            return bankNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View row = convertView;
            try {
                // Recycled rows reuse the holder stored in their tag, so the findViewById lookups
                // run only once for each inflated row.
                if (row == null) {
                    holder = new ViewHolder();
                    // Inflating with a null parent means help_view's root layout parameters are
                    // not applied to the row.
                    row = Layf.inflate(layoutResId, null);
                    holder.label = (TextView) row.findViewById(R.id.txtValue);
                    holder.icon = (ImageView) row.findViewById(R.id.imgValue);
                    row.setTag(holder);
                } else {
                    holder = (ViewHolder) row.getTag();
                }

                holder.label.setText(bankNames.get(position).getBankName());
                holder.label.setTypeface(boldTypeface);

                // Each getView call installs a new item-click listener on the whole ListView,
                // which replaces the previous one. Every listener behaves the same way and uses
                // the clicked position i, not the position of the row being bound.
                bankNamesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                        try {
                            // Taps made while offline do nothing, and no message is shown.
                            if (connectionDetector.isConnectingToInternet()) {
                                bankId = bankNames.get(i).getBankId();
                                itemCode = bankNames.get(i).getItemCode();
                                String billDeskPP = getResources().getString(R.string.billDeskConnectPP);
                                String billDesk = getResources().getString(R.string.billDeskConnect);
                                // Only a BU of POSTPAID, in any case, uses the postpaid endpoint;
                                // every other value, empty included, takes the prepaid path with
                                // the recharge argument.
                                if (bu.equalsIgnoreCase("POSTPAID"))
                                    new GetBillDeskConnectPP(getActivity()).execute(billDeskPP);
                                else {
                                    GetBillDeskConnect getBillDesk = new GetBillDeskConnect(getActivity(), recharge);
                                    getBillDesk.execute(billDesk);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return row;
        }

        public class ViewHolder {
            TextView label;
            ImageView icon;
        }

    }

    private void onClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Filled in by init and sent in every request; msg and token hold whatever the most recent
     * task parsed.
     */
    String osString,osVersion,imei,userAgent;
    String msg = "", token = "";
    private SharedPreferences rechargePref;
    private SharedPreferences.Editor rechargeEditor;
    private MyDBHelper dbHelper;

    /**
     * The prepaid path: posts the stored MDN, the recharge value and the bank choice to the URL
     * given to execute, saves pg_transid, then opens PaymentOptions with the Amount argument.
     */
    private class GetBillDeskConnect extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;
        String recharge1,response;
        Context context;

        public GetBillDeskConnect(Context context, String recharge) {
            this.context = context;
            this.recharge1 = recharge;
        }

        @Override
        protected String doInBackground(String... urls) {
            String jsonStr;
            try {
                // The capacity of 5 is only a starting size; nine pairs are added, the token
                // included.
                List<NameValuePair> airCelReqParam = new ArrayList<NameValuePair>(5);
                String mdn = dbHelper.fun_select_MDN();
                String dateTime = AdminHelper.getDateAndTime(new Date());
                // PrimaryMDN joins the MDN from the database and the same dateTime used for the
                // token with "|"; for MDN "M" and time "T" it sends "M|T".
                airCelReqParam.add(new BasicNameValuePair("PrimaryMDN", mdn + "|" + dateTime));
                airCelReqParam.add(new BasicNameValuePair("Recharge", recharge1));
                airCelReqParam.add(new BasicNameValuePair("Payment_Option", paymentOption));
                airCelReqParam.add(new BasicNameValuePair("BankId", bankId));
                airCelReqParam.add(new BasicNameValuePair("ItemCode", itemCode));
                airCelReqParam.add(new BasicNameValuePair("IMEI", imei));
                airCelReqParam.add(new BasicNameValuePair("OS", osString));
                airCelReqParam.add(new BasicNameValuePair("OS_VERSION", osVersion));
                // The token is computed from the same values that are sent, plus the last path
                // segment of the billDeskConnect URL and the same dateTime.
                String hashedToken = RequestCreator.billDeskConnect(mdn,recharge1,paymentOption,bankId,itemCode,imei,osString,osVersion,
                        Uri.parse(getResources().getString(R.string.billDeskConnect)).getLastPathSegment(),dateTime);
                airCelReqParam.add(new BasicNameValuePair("token", hashedToken));
                WebServiceHandler sh = new WebServiceHandler(getActivity(), airCelReqParam);
                // Any exception while building or sending the request becomes "Failure" before any
                // parsing happens.
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.POST1);
                System.out.println("BillDesk msg Result.........." + jsonStr);
            } catch (Exception e) {
                return "Failure";
            }
            // A non-null response is "Success" only when msg, token and category parse and msg
            // holds a pg_transid. Otherwise the result is "Failure".
            if (jsonStr != null) {
                response = jsonStr;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    msg = jsonObject.getString("msg");
                    token = jsonObject.getString("token");
                    category = jsonObject.getString("category");
                    // msg needs at least two "|"-separated parts, and part 1 is saved as
                    // pg_transid. For "a|b|c" that is "b". An index error here is also caught
                    // below.
                    String[] msgArr = msg.split("\\|");
                    rechargeEditor.putString("pg_transid", msgArr[1]);
                    rechargeEditor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Failure";
                }
                return "Success";
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                return "Failure";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // A null result and "Failure" both show the same apidown toast.
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                // Marks the session as Prepaid in recharge_session before leaving; the postpaid
                // task does not write bu.
                rechargeEditor.putString("bu", "Prepaid");
                rechargeEditor.commit();
                Intent activityChangeIntent;

                /*---------Format amt to two decimal point----------*/
                String rechargeamt = String.format("%.2f", Float.parseFloat(arguments.getString("Amount", "")));

                activityChangeIntent = new Intent(getActivity(), PaymentOptions.class);
                // The raw response is split on commas only to decide whether to pass the token. A
                // response that contains a comma gives two or more parts, so both msg and token
                // are sent; a response without one sends just msg.
                String deviceRes[] = response.split(",");
                if (deviceRes.length > 1) {
                    activityChangeIntent.putExtra("msg", msg);
                    activityChangeIntent.putExtra("token", token);
                } else
                    activityChangeIntent.putExtra("msg", msg);
                activityChangeIntent.putExtra("user-email", "test.user@mail.example");
                // The prepaid path uses the MDN argument as user-mobile; the postpaid task reads
                // mobile from recharge_session instead.
                activityChangeIntent.putExtra("user-mobile", arguments.getString("MDN", ""));
                activityChangeIntent.putExtra("amount", rechargeamt);
                activityChangeIntent.putExtra("callback", new MyObject());
                activityChangeIntent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
                activityChangeIntent.putExtra("txtpaycategory", category);
                startActivity(activityChangeIntent);

            } else {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The postpaid path: works like GetBillDeskConnect, but PrimaryMDN, MDN and Amount come from
     * the arguments, the token comes from billDeskConnectPP over its own path segment, and bu is
     * not written.
     */
    private class GetBillDeskConnectPP extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;
        Context context;
        String response;

        public GetBillDeskConnectPP(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {
            String jsonStr;
            try {
                // Ten pairs end up in the list, the token included; 9 is only the starting
                // capacity.
                List<NameValuePair> airCelReqParam = new ArrayList<NameValuePair>(9);
                // Unlike the prepaid task, PrimaryMDN is read from the arguments, not from the
                // database.
                String mdn = arguments.getString("PrimaryMDN", "");
                Log.i("Number", mdn + " " + arguments.getString("MDN", ""));
                String dateTime = AdminHelper.getDateAndTime(new Date());
                airCelReqParam.add(new BasicNameValuePair("PrimaryMDN", mdn + "|" + dateTime));
                airCelReqParam.add(new BasicNameValuePair("MDN", arguments.getString("MDN", "")));
                airCelReqParam.add(new BasicNameValuePair("Amount", arguments.getString("Amount", "")));
                airCelReqParam.add(new BasicNameValuePair("Payment_Option", paymentOption));
                airCelReqParam.add(new BasicNameValuePair("BankId", bankId));
                airCelReqParam.add(new BasicNameValuePair("ItemCode", itemCode));
                airCelReqParam.add(new BasicNameValuePair("IMEI", imei));
                airCelReqParam.add(new BasicNameValuePair("OS", osString));
                airCelReqParam.add(new BasicNameValuePair("OS_VERSION", osVersion));
                // The hash takes PrimaryMDN, MDN and Amount first, then the same shared fields,
                // the billDeskConnectPP path segment and the dateTime sent in PrimaryMDN.
                String hashedToken = RequestCreator.billDeskConnectPP(mdn,arguments.getString("MDN", ""),arguments.getString("Amount","")
                        ,paymentOption,bankId,itemCode,imei,osString,osVersion,
                        Uri.parse(getResources().getString(R.string.billDeskConnectPP)).getLastPathSegment(),dateTime);
                airCelReqParam.add(new BasicNameValuePair("token", hashedToken));
                WebServiceHandler sh = new WebServiceHandler(getActivity(), airCelReqParam);
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.POST1);
                System.out.println("Bill Desk msg.........." + jsonStr);
            } catch (Exception e) {
                return "Failure";
            }
            if (jsonStr != null) {
                response = jsonStr;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    msg = jsonObject.getString("msg");
                    token = jsonObject.getString("token");
                    category = jsonObject.getString("category");
                    // The same pg_transid rule applies as in the prepaid task: msg needs at least
                    // two "|" parts, or the result is "Failure".
                    String[] msgArr = msg.split("\\|");
                    rechargeEditor.putString("pg_transid", msgArr[1]);
                    rechargeEditor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Failure";
                }
                return "Success";
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                return "Failure";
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

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                Intent activityChangeIntent;

                activityChangeIntent = new Intent(getActivity(), PaymentOptions.class);

                /*---------Format amt to two decimal point----------*/
                String rechargeamt = String.format("%.2f", Float.parseFloat(arguments.getString("Amount", "")));

                // Only a response that contains a comma adds the token extra next to msg.
                String deviceRes[] = response.split(",");
                if (deviceRes.length > 1) {
                    activityChangeIntent.putExtra("msg", msg);
                    activityChangeIntent.putExtra("token", token);
                } else
                    activityChangeIntent.putExtra("msg", msg);
                activityChangeIntent.putExtra("user-email", "test.user@mail.example");
                // user-mobile comes from the mobile key of recharge_session, and is empty if that
                // key was never stored.
                activityChangeIntent.putExtra("user-mobile", rechargePref.getString("mobile", ""));
                activityChangeIntent.putExtra("amount", rechargeamt);
                activityChangeIntent.putExtra("callback", new MyObject());
                activityChangeIntent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
                activityChangeIntent.putExtra("txtpaycategory", category);
                startActivity(activityChangeIntent);
            } else {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // util is assigned before init and onClick run, because the adapter and the tasks report
        // crashes through it; init also needs the fragment to have been created with arguments.
        rootView = inflater.inflate(R.layout.fragment_banknames, container, false);
        util = new Util();
        init(rootView);
        onClick();
        return rootView;
    }
}
