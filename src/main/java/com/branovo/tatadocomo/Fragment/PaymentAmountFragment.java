/*
 * Shows the amount to pay and a list of payment options parsed from a JSON argument, then starts a
 * background request when an option is tapped. An option whose bankFlag is TRUE fetches a bank
 * list and opens a banknames fragment with it. Otherwise the postpaid or prepaid BillDesk connect
 * request is posted, and a successful reply opens the BillDesk PaymentOptions activity. init must
 * run in onCreateView before any tap, because it fills the fields that the click handler and the
 * tasks read: imei, the OS strings, dbHelper and the preferences. The tap stores
 * selectedPaymentValue before a task starts, and the connect tasks write billDeskMsg,
 * billDeskToken and payCategory in doInBackground and read them in onPostExecute.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import butterknife.ButterKnife;

import com.billdesk.sdk.PaymentOptions;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Adapter.MyObject;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.PaymentOptionsPojo;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its inputs come from the fragment arguments: jsonPaymentAmountValues, Amount, BU and recharge
 * are read in init, and MDN, PrimaryMDN and othermdns_type are read or passed on later by the
 * tasks.
 */
public class PaymentAmountFragment extends Fragment {
    Bundle arguments;
    /**
     * selectedPaymentValue holds the buttonValue of the last tapped option and is read by all
     * three tasks.
     */
    String jsonPaymentValues, screenName, selectedPaymentValue, encodedOs, osVersion, osName, imei,amount;
    TextView valueText, screenNameText;
    LinearLayout mainLayout;
    PaymentOptionsPojo paymentOption;
    /**
     * init replaces this list with the parsed options, and the adapter is given that same list
     * object, so adapter rows and click positions index the same sorted entries.
     */
    ArrayList<PaymentOptionsPojo> paymentOptions = new ArrayList<>();
    ListView listView;
    FontClass fontClass = new FontClass();
    Typeface boldFont, regularFont;
    private SharedPreferences rechargePref;
    private SharedPreferences.Editor rechargeEditor;
    private SharedPreferences sharedPreferences;
    private MyDBHelper dbHelper;
    View rootView;
    DataLayer dataLayer;
    ConnectionDetector connectionDetector;
    ImageView backImage;
    Util util;
    /**
     * Empty defaults. The connect tasks overwrite billDeskMsg, billDeskToken and payCategory from
     * the server reply, and init sets bu and rechargeType from the arguments.
     */
    String billDeskMsg = "",billDeskToken = "",payCategory = "",bu="",rechargeType="";
    private SharedPreferences.Editor editor;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init(View rootView) {
        // The simple class name is used as the screen label in the GTM events sent on each tap.
        screenName = getClass().getSimpleName();
        connectionDetector = new ConnectionDetector(getActivity());
        dataLayer = TagManager.getInstance(getContext()).getDataLayer();
        // The "userType" preferences supply the last selected number for the GTM event.
        sharedPreferences = getActivity().getSharedPreferences("userType", 0);
        valueText = (TextView) rootView.findViewById(R.id.txt_payment_value);
        screenNameText = (TextView) rootView.findViewById(R.id.txt_screen_name);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlinear);
        listView = (ListView) rootView.findViewById(R.id.listViewPaymentAmount);
        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        fontClass.setFont(mainLayout, regularFont);
        valueText.setTypeface(boldFont);
        screenNameText.setTypeface(boldFont);
        // Arguments are read without a null check, so the fragment must be created with arguments
        // set.
        arguments = getArguments();
        dbHelper = new MyDBHelper(getActivity());

        // The "recharge_session" preferences are shared with other screens. The tasks write
        // pg_transid here, and they read amount and mobile from here.
        rechargePref = getActivity().getSharedPreferences("recharge_session", 0);
        rechargeEditor = rechargePref.edit();
        // Expected to be a JSON array of objects, each with string keys buttonName, bankAPI,
        // buttonValue, bankFlag and displayOrder.
        jsonPaymentValues = arguments.getString("jsonPaymentAmountValues");
        amount = arguments.getString("Amount");
        bu = arguments.getString("BU");
        rechargeType = arguments.getString("recharge");
        valueText.setText(amount);
        // Only JSONException is caught. If parsing fails, no adapter is set, so the list shows
        // nothing, and encodedOs, osName, osVersion and imei stay null.
        try {
            JSONArray jArray = new JSONArray(jsonPaymentValues);
            paymentOptions = new ArrayList<PaymentOptionsPojo>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                paymentOption = new PaymentOptionsPojo();
                paymentOption.setButtonName(obj.getString("buttonName"));
                paymentOption.setBankAPI(obj.getString("bankAPI"));
                paymentOption.setButtonValue(obj.getString("buttonValue"));
                paymentOption.setBankFlag(obj.getString("bankFlag"));
                paymentOption.setDisplayOrder(obj.getString("displayOrder"));
                // A missing key makes getString throw JSONException, which ends the whole loop
                // rather than skipping that one entry.
                paymentOptions.add(paymentOption);
            }

            // The order comes from the comparator in PaymentOptionsPojo. The click handler indexes
            // this sorted list, so a tapped row maps to the option drawn at that row.
            Collections.sort(paymentOptions, PaymentOptionsPojo.paymentOptionsPojoComparator);
            final HelpAdapter adapter = new HelpAdapter(getActivity(), R.layout.help_view, paymentOptions);
            listView.setAdapter(adapter);
            // encodedOs goes into the query string of the bank-list GET. The unencoded osName goes
            // into the POST parameters and into every token.
            encodedOs = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // The device id is sent as the IMEI value in every request and is also passed to the
            // RequestCreator token builders.
            imei = telephonyManager.getDeviceId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onClick() {
        // rootView must already be inflated, which is why onCreateView calls this after init.
        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because init looks up its views in rootView.
        rootView = inflater.inflate(R.layout.fragment_payment_amount, container, false);
        util = new Util();
        init(rootView);
        onClick();
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Draws each option's buttonName in the help_view row layout. It also installs the list's item
     * click handler, which carries the tap flow.
     */
    public class HelpAdapter extends BaseAdapter {

        int layoutId;
        ArrayList<PaymentOptionsPojo> items;
        private LayoutInflater Layf;
        private Context context;

        public HelpAdapter(Context context, int layoutId, ArrayList<PaymentOptionsPojo> items) {
            this.context = context;
            Layf = LayoutInflater.from(context);
            this.layoutId = layoutId;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // This is the ViewHolder pattern. A recycled row already carries its holder as a tag,
            // so views are looked up only when a row is first inflated.
            ViewHolder holder = null;
            try {
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    // The row is inflated without a parent, so root layout params from help_view
                    // are not applied.
                    convertView = Layf.inflate(layoutId, null);
                    holder.text = (TextView) convertView.findViewById(R.id.txtValue);
                    holder.image = (ImageView) convertView.findViewById(R.id.imgValue);
                    convertView.setTag(holder); // link ViewHolder with View
                }

                holder.text.setText(items.get(position).getButtonName());
                holder.text.setTypeface(boldFont);
                // The listener belongs to the ListView, not to the row, so each getView call
                // replaces it with an equivalent one. The position parameter of onItemClick
                // shadows the outer one, so the tapped row decides the option.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                        try {
                            // With no connection, the tap does nothing and shows no message.
                            if (connectionDetector.isConnectingToInternet()) {

                                // The value is kept in a field because the tasks read it later, on
                                // their own threads.
                                selectedPaymentValue = paymentOptions.get(position).getButtonValue();
                                String billDeskMDNUrl = getResources().getString(R.string.billDeskConnectPP);
                                String billDeskUrl = getResources().getString(R.string.billDeskConnect);

                                GTMEvents gtmEvents = new GTMEvents(dataLayer, sharedPreferences
                                        .getString(getResources().getString(R.string.last_selected_number), ""), screenName,
                                        getActivity());
                                // Logs the tapped option value and the shown amount to the Tag
                                // Manager data layer before any request is sent.
                                gtmEvents.paymentAmountOptionClick(selectedPaymentValue,amount);

                                // Routing rule: bankFlag equal to "TRUE" in any case gets the bank
                                // list; otherwise BU "POSTPAID" in any case gets the postpaid
                                // connect, and anything else gets the prepaid connect. For
                                // example, bankFlag "false" with bu "postpaid" starts
                                // GetBillDeskConnectPP. A null bu throws here and is caught below.
                                if (paymentOptions.get(position).getBankFlag().equalsIgnoreCase("TRUE")) {
                                    String currentDate = AdminHelper.getDateAndTime(new Date());
                                    String getAllBankNamesURL = getResources().getString(R.string.getBankDetails);
                                    // The URL is the bank-details base plus the option's bankAPI
                                    // path. Payment_Option carries buttonValue|date, URL-encoded.
                                    // The token is computed by RequestCreator from the same value,
                                    // imei, OS strings, bankAPI and date, so the same currentDate
                                    // must feed both.
                                    String result = getAllBankNamesURL + paymentOptions.get(position).getBankAPI() + "?Payment_Option=" + URLEncoder.encode(paymentOptions.get(position).getButtonValue() + "|" + currentDate, "UTF-8") + "&IMEI=" + PaymentAmountFragment.this.imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getBankDetails(paymentOptions.get(position).getButtonValue(), imei, osName, osVersion, paymentOptions.get(position).getBankAPI(), currentDate);
                                    new GetAllBankNames().execute(result);
                                } else if (bu.equalsIgnoreCase("POSTPAID")) {
                                    new GetBillDeskConnectPP(getActivity()).execute(billDeskMDNUrl);
                                } else {
                                    // rechargeType, the recharge argument, becomes the Recharge
                                    // parameter of the prepaid request.
                                    new GetBillDeskConnect(getActivity(), rechargeType).execute(billDeskUrl);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions from URL encoding, resources or null fields are printed
                            // and reported through util.registerCrash instead of crashing the tap.
                            util.registerCrash(getActivity(), e.toString(), true);
                        }

                    }
                });
            } catch (Exception e) {
                // A failure while binding a row is reported, and the row is still returned as it
                // stands.
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return convertView;
        }

        public class ViewHolder {
            TextView text;
            ImageView image;
        }
    }

    /**
     * Performs the GET built by the click handler and passes the raw response, unchecked, to the
     * banknames fragment.
     */
    private class GetAllBankNames extends AsyncTask<String, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Exceptions are swallowed, so the literal "Failure" is then forwarded as
            // jsonBankNamesList, and the banknames fragment must cope with it.
            String result = "Failure";
            try {
                WebServiceHandler serviceHandler = new WebServiceHandler(getActivity());
                result = serviceHandler.makeServiceCall(arg0[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {

            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();

            // Most values are forwarded from this fragment's own arguments with "" defaults.
            // othermdns_type has no default and may be null.
            Bundle args = new Bundle();
            args.putString("othermdns_type", arguments.getString("othermdns_type"));
            args.putString("PrimaryMDN",arguments.getString("PrimaryMDN",""));
            args.putString("paymentOption",selectedPaymentValue);
            args.putString("recharge",arguments.getString("recharge",""));
            args.putString("jsonBankNamesList", result);
            args.putString("MDN", arguments.getString("MDN",""));
            args.putString("BU", bu);
            args.putString("Amount", arguments.getString("Amount",""));

            Fragment bankNamesFragment = new banknames();
            bankNamesFragment.setArguments(args);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, bankNamesFragment);
            // Adding to the back stack lets Back return to this option list.
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }

    /**
     * Posts the prepaid connect request. On success it stores pg_transid and opens the BillDesk
     * PaymentOptions activity.
     */
    private class GetBillDeskConnect extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;
        Context context;
        /**
         * rechargeAmount holds whatever was passed as recharge and is sent as the Recharge
         * parameter. response keeps the raw reply for the comma check in onPostExecute.
         */
        String rechargeAmount, response;

        public GetBillDeskConnect(Context context, String recharge){
            this.context = context;
            this.rechargeAmount = recharge;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {

            String result = "Failure";
            try {
                // The capacity of 9 matches the eight fields plus the token added below.
                List<NameValuePair> params = new ArrayList<NameValuePair>(9);
                String primaryMDN = dbHelper.fun_select_MDN();
                String currentDate = AdminHelper.getDateAndTime(new Date());
                // The PrimaryMDN parameter is "mdn|date", while the token builder receives the
                // bare MDN and the date separately. Both use the same currentDate.
                String mdn = primaryMDN + "|" + currentDate;
                params.add(new BasicNameValuePair("PrimaryMDN", mdn));
                params.add(new BasicNameValuePair("Recharge", rechargeAmount));
                params.add(new BasicNameValuePair("Payment_Option", selectedPaymentValue));
                // BankId and ItemCode are sent empty, and the same empty strings are passed to the
                // token builder so the token matches the parameters.
                params.add(new BasicNameValuePair("BankId", ""));
                params.add(new BasicNameValuePair("ItemCode", ""));
                params.add(new BasicNameValuePair("IMEI", imei));
                params.add(new BasicNameValuePair("OS", osName));
                params.add(new BasicNameValuePair("OS_VERSION", osVersion));

                // The token also covers the last path segment of the connect URL. For example, a
                // URL ending in ".../a/b" contributes "b".
                String token = RequestCreator.billDeskConnect(primaryMDN, rechargeAmount, selectedPaymentValue, "", "", imei, osName, osVersion, Uri.parse(getResources().getString(R.string.billDeskConnect)).getLastPathSegment(), currentDate);
                params.add(new BasicNameValuePair("token", token));
                WebServiceHandler serviceHandler = new WebServiceHandler(getActivity(), params);
                result = serviceHandler.makeServiceCall(arg0[0].toString(), WebServiceHandler.POST1);
            } catch (Exception e) {
                // Any exception while reading the MDN, building the token or calling the service
                // ends the task with "Failure" before parsing.
                return "Failure";
            }

            // A null reply is only logged and falls through to the final "Failure".
            if (null != result) {
                response = result;
                try {

                    // Response- message,token
                    JSONObject mainObject = new JSONObject(result);

                    // Parsing the fetched Json String - messgae
                    billDeskMsg = mainObject.getString("msg");
                    billDeskToken = mainObject.getString("token");
                    payCategory = mainObject.getString("category");
                    String s = billDeskMsg;
                    // The msg field is split on a literal pipe, escaped because split takes a
                    // regex. For "A|T1|B", split[1] is "T1", which is stored as pg_transid. A msg
                    // with no pipe gives one element and ends in "Failure" with nothing stored.
                    String[] split = s.split("\\|");
                    if (split.length < 2) {
                        return "Failure";
                    }

                    rechargeEditor.putString("pg_transid", split[1]);
                    // commit writes synchronously, so pg_transid is saved before "Success" lets
                    // the payment screen open.
                    rechargeEditor.commit();

                } catch (JSONException e) {

                    e.printStackTrace();
                    return "Failure";
                }

                // This is reached only when the response parsed and pg_transid was stored.
                return "Success";

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return "Failure";
        }

        @Override
        protected void onPostExecute(String result1) {

            pDialog.dismiss();
            // Null and "Failure" both show the apidown message.
            if (result1 == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result1.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result1.equalsIgnoreCase("Success")) {
                // Marks the session as prepaid in recharge_session.
                rechargeEditor.putString("bu","Prepaid");
                rechargeEditor.commit();
                // The amount comes from the session preference "amount", not from the arguments. A
                // missing value ("") makes parseFloat throw. Without a Locale the device default
                // is used, so "10" becomes "10.00", or "10,00" in a decimal-comma locale.
                String paymentAmount = String.format("%.2f", Float.parseFloat(rechargePref.getString("amount", "")));
                Intent paymentIntent = new Intent(getActivity(), PaymentOptions.class);
                // If the raw reply contains a comma, both msg and token are passed; otherwise only
                // msg is passed.
                String[] parts = response.split(",");
                if (parts.length > 1) {
                    paymentIntent.putExtra("msg", billDeskMsg);
                    paymentIntent.putExtra("token", billDeskToken);
                } else
                    paymentIntent.putExtra("msg", billDeskMsg);
                paymentIntent.putExtra("user-email", "payer@mail.example");
                // user-mobile is the MDN argument here. The postpaid task uses the session
                // "mobile" preference instead.
                paymentIntent.putExtra("user-mobile", arguments.getString("MDN",""));
                paymentIntent.putExtra("amount", paymentAmount);
                paymentIntent.putExtra("callback", new MyObject());
                paymentIntent.putExtra("orientation", 1);
                paymentIntent.putExtra("txtpaycategory", payCategory);
                // The PaymentOptions activity is started without waiting for a result.
                startActivity(paymentIntent);
            } else {
                Toast.makeText(context, result1,
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * The postpaid version of the connect task. It sends MDN and Amount from the arguments instead
     * of Recharge, and it uses the postpaid URL and token builder.
     */
    private class GetBillDeskConnectPP extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;
        Context context;
        String response;

        public GetBillDeskConnectPP(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {

            String result = "Failure";
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>(9);
                String primaryMDN = dbHelper.fun_select_MDN();
                // Logs the stored primary MDN next to the session "mobile" value.
                Log.i("Number", primaryMDN + " " + rechargePref.getString("mobile", ""));
                String currentDate = AdminHelper.getDateAndTime(new Date());
                String mdn = primaryMDN + "|" + currentDate;
                params.add(new BasicNameValuePair("PrimaryMDN", mdn));
                // MDN and Amount come from the arguments with "" defaults, and the same values
                // feed the token below.
                params.add(new BasicNameValuePair("MDN", arguments.getString("MDN","")));
                params.add(new BasicNameValuePair("Amount", arguments.getString("Amount","")));
                params.add(new BasicNameValuePair("Payment_Option", selectedPaymentValue));
                params.add(new BasicNameValuePair("BankId", ""));
                params.add(new BasicNameValuePair("ItemCode", ""));
                params.add(new BasicNameValuePair("IMEI", imei));
                params.add(new BasicNameValuePair("OS", osName));
                params.add(new BasicNameValuePair("OS_VERSION", osVersion));

                // Same token rule as the prepaid task, with MDN and Amount added and the last path
                // segment of the postpaid URL.
                String token = RequestCreator.billDeskConnectPP(primaryMDN, arguments.getString("MDN",""), arguments.getString("Amount",""), selectedPaymentValue, "", "", imei, osName, osVersion, Uri.parse(getResources().getString(R.string.billDeskConnectPP)).getLastPathSegment(), currentDate);
                params.add(new BasicNameValuePair("token", token));
                WebServiceHandler serviceHandler = new WebServiceHandler(getActivity(), params);
                result = serviceHandler.makeServiceCall(arg0[0].toString(), WebServiceHandler.POST1);
            } catch (Exception e) {
                return "Failure";
            }

            if (null != result) {
                response = result;
                try {

                    // Response- message,token
                    JSONObject mainObject = new JSONObject(result);

                    // Parsing the fetched Json String - messgae
                    billDeskMsg = mainObject.getString("msg");
                    billDeskToken = mainObject.getString("token");
                    payCategory = mainObject.getString("category");
                    String s = billDeskMsg;
                    String[] split = s.split("\\|");
                    if (split.length < 2) {
                        return "Failure";
                    }

                    rechargeEditor.putString("pg_transid", split[1]);
                    rechargeEditor.commit();

                    // As in the prepaid task, "Success" is returned only after the response
                    // parsed and pg_transid was stored.
                    return "Success";

                } catch (JSONException e) {

                    // A JSON error is printed and falls through to the final "Failure".
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }

            return "Failure";
        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                Intent paymentIntent = new Intent(getActivity(), PaymentOptions.class);
                // Locale.US always gives a dot decimal, for example "199" becomes "199.00". An
                // empty Amount argument makes parseFloat throw.
                String paymentAmount = String.format(Locale.US, "%.2f", Float.parseFloat(arguments.getString("Amount","")));
                String[] parts = response.split(",");
                // Both branches add only msg, so, unlike the prepaid task, no token extra is sent
                // here.
                if (parts.length > 1) {
                    paymentIntent.putExtra("msg", billDeskMsg);
                } else
                    paymentIntent.putExtra("msg", billDeskMsg);
                paymentIntent.putExtra("user-email", "payer@mail.example");
                // user-mobile comes from the session "mobile" preference, not from the MDN
                // argument.
                paymentIntent.putExtra("user-mobile", rechargePref.getString("mobile",""));
                paymentIntent.putExtra("amount", paymentAmount);
                paymentIntent.putExtra("callback", new MyObject());
                paymentIntent.putExtra("orientation", 1);
                paymentIntent.putExtra("txtpaycategory", payCategory);
                startActivity(paymentIntent);
            } else {
                Toast.makeText(context, result,
                        Toast.LENGTH_SHORT).show();
            }

        }

    }
}
