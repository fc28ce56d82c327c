/*
 * Shows a prepaid payment screen for a recharge amount passed in the fragment arguments, with a
 * pay-by-bank button and, when the "paybyphone" flag in the "recharge_session" preferences is
 * "true", a pay-from-main-balance button. onCreateView inflates the layout and binds views, then
 * init fills the preferences, device details and arguments, and only after that onClick wires the
 * listeners that read those fields. Pay now sends a signed GET request through GetPaymentOptions
 * and always moves on to PaymentAmountFragment with the raw response. Pay via balance asks for
 * confirmation in a dialog, then GetPayByBalance POSTs the recharge message and shows the server's
 * outcome. Screen load time, counted from startTime set in onCreateView, is pushed to the tag
 * manager data layer.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Make_Payment_PrepaidFragment extends Fragment {

    View rootView;
    FontClass fontHelper = new FontClass();
    TextView screenNameText, headingText;
    ImageView backButton;
    @BindView(R.id.btn_pay_now)
    Button btnPayNow;

    LinearLayout mainLayout, dropdownLayout;
    Typeface boldTypeface, regularTypeface;
    @BindView(R.id.edt_amount)
    EditText edtAmount;
    DataLayer dataLayer;
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;
    SharedPreferences namePrefs;
    SharedPreferences.Editor namePrefsEditor;
    /**
     * URL-encoded form of "Android|<app_version>", used only in the GET query string; osName holds
     * the same text unencoded for the POST body and the tokens.
     */
    private String OS;
    Util util;
    /**
     * startTime is taken in onCreateView before binding, and timeInterval is the elapsed time up
     * to the end of init, so the reported load time covers inflating, binding and init.
     */
    long startTime, timeInterval;
    private String osVersionName;
    private String imei;
    private String osName;
    String otherMdns;
    /**
     * The caller's arguments, read again in GetPaymentOptions to forward "othermdns" and
     * "othermdns_type".
     */
    Bundle arguments;
    /**
     * Session values for the current recharge ("message", "mobile", "amount", "validity",
     * "paybyphone"), written by code outside this class and only read here.
     */
    private SharedPreferences rechargePref;
    private SharedPreferences.Editor rechargeEditor;
    private SharedPreferences sharedPreferences;
    private String screenName;

    @BindView(R.id.btn_pay_via_balance)
    Button btnPayViaBalance;

    public Make_Payment_PrepaidFragment() {
        // Required empty public constructor
    }

    /**
     * Needs ButterKnife.bind to have run, because it writes into edtAmount and btnPayViaBalance.
     * Any exception, such as one from missing arguments, goes to util.registerCrash, and every
     * field after the failing step stays unset, which the click handlers then depend on.
     */
    private void init(View view) {

        try {


            rechargePref = getActivity().getSharedPreferences("recharge_session", Context.MODE_PRIVATE);
            rechargeEditor = rechargePref.edit();
            sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            screenName = this.getClass().getSimpleName();


            dataLayer = TagManager.getInstance(getContext()).getDataLayer();


            // The new Bundle is replaced at once by getArguments(), so arguments is whatever the
            // caller set, and null if nothing was set.
            arguments = new Bundle();
            arguments = getArguments();


            connectionDetector = new ConnectionDetector(getActivity());

            dbHelper = new MyDBHelper(getActivity());
            namePrefs = getActivity().getSharedPreferences("name", Context.MODE_PRIVATE);
            namePrefsEditor = namePrefs.edit();

            // The second argument of Uri.encode lists characters to leave as they are, so the '|'
            // separator is still percent-encoded.
            OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");

            osVersionName = android.os.Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);

            TelephonyManager tManager = (TelephonyManager) getActivity()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // The device id becomes the "IMEI" value of both requests and an input to both tokens.
            imei = tManager.getDeviceId();

            screenNameText = (TextView) view.findViewById(R.id.txt_screen_name);
            headingText = (TextView) view.findViewById(R.id.textView6);
            // The field starts out with the "amount" argument, but GetPaymentOptions forwards
            // whatever text the field holds when the response arrives.
            edtAmount.setText(arguments.getString("amount"));
            otherMdns = arguments.getString("othermdns");
            mainLayout = (LinearLayout) view.findViewById(R.id.mainlinear);
            dropdownLayout = (LinearLayout) view.findViewById(R.id.linear_dropdown);

            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            fontHelper.setFont(mainLayout, regularTypeface);
            screenNameText.setTypeface(boldTypeface);
            headingText.setTypeface(boldTypeface);
            edtAmount.setTypeface(boldTypeface);

            // show and hide pay by balance button
            if (rechargePref.getString("paybyphone", "false").equalsIgnoreCase("true"))
                btnPayViaBalance.setVisibility(View.VISIBLE);
            else
                btnPayViaBalance.setVisibility(View.GONE);

            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("Make Payment Prepaid" + " <><> startTiming" + startTime + "<><> timeInterval" + timeInterval);

            // Sends the load time as a "tvc_user_timing" event with the category "screen load
            // time" and this screen's label.
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Make Payment Prepaid", "timingLabel", "NA", "timingValue", timeInterval));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    /**
     * Only registers listeners, so it must run after init, whose preferences, device fields and
     * data layer are read when the buttons are clicked.
     */
    private void onClick() {

        backButton = (ImageView) rootView.findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });


        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The tracking event carries the last selected number from the "userType"
                    // preferences, using a key taken from a string resource, or "" when that key
                    // is missing.
                    GTMEvents gtmEvents = new GTMEvents(dataLayer,sharedPreferences.getString(getResources().getString(R.string.last_selected_number),"") , screenName, getActivity());
                    gtmEvents.payByBank();


                    String recharge_msg = rechargePref.getString("message", "");

                    Date resultdate = new Date();

                    // One timestamp is used for both the IMEI value and the token, so the two
                    // always carry the same date and time.
                    String dateTime = AdminHelper.getDateAndTime(resultdate);

                    // The query is the getPaymentOptions base plus IMEI=encode(imei|dateTime), OS,
                    // OS_VERSION and a token from RequestCreator.checkDownTime, which takes the
                    // base URL's last path segment as its endpoint name: a base whose path ends in
                    // /abc passes "abc".
                    String url = getResources().getString(R.string.getPaymentOptions) + "?IMEI=" + URLEncoder.encode(imei + "|" + dateTime, "UTF-8") + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.checkDownTime(imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getPaymentOptions)).getLastPathSegment(), dateTime);

                    // The request runs off the UI thread; whatever it returns, onPostExecute opens
                    // the payment options screen.
                    new GetPaymentOptions().execute(url);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        btnPayViaBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    GTMEvents gtmEvents = new GTMEvents(dataLayer,sharedPreferences.getString(getResources().getString(R.string.last_selected_number),"") , screenName, getActivity());
                    gtmEvents.payByBalanceClick();
                    final String recharge_msg = rechargePref.getString("message", "");
                    String mobile = rechargePref.getString("mobile","");
                    String BU = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(rechargePref.getString("mobile","")); // mobile number
                    String ProductType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(rechargePref.getString("mobile","")); // mobile number
                    String Amount = rechargePref.getString("amount", "");
                    // Spaces become '|' and only the first piece is kept: "28 days" becomes
                    // "28|days" and then "28", and "28  days" becomes "28||days" and still "28".
                    // split needs the escaped pipe because it takes a regex.
                    String Validity = rechargePref.getString("validity", "").trim().replaceAll(" ", "|");
                    if(Validity.contains("|"))
                        Validity = Validity.split("\\|")[0];


                    // Declared final so the Proceed listener below can capture it.
                    final String url = getResources().getString(R.string.paybybalance_url);

                    //show popup
                    final Dialog dialog = AlertBuilder.createDialog(getActivity());
                    // The dialog is shown first and its content set afterwards; setContentView
                    // replaces whatever AlertBuilder put inside it.
                    dialog.show();
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v1 = layoutInflater.inflate(R.layout.popup_txt_two_buttons1, null, true);
                    dialog.setContentView(v1);
                    dialog.setCanceledOnTouchOutside(true);

                    ImageView btnclose = (ImageView) dialog.findViewById(R.id.dialog_close);
                    btnclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    Button btnProceed = (Button) dialog.findViewById(R.id.button_pop_yes);
                    Button btnCancel = (Button) dialog.findViewById(R.id.button_pop_no);
                    // With Cancel hidden, the dialog is closed by the close icon, a touch outside
                    // it, or Proceed.
                    btnCancel.setVisibility(View.GONE);
                    btnProceed.setText("Proceed");
                    btnCancel.setText("Cancel");

                    TextView contentView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                    // The amount shown comes from the "amount" preference, not from the text in
                    // edtAmount.
                    contentView.setText(Html.fromHtml("<font color='#f26e21'>Rs." + rechargePref.getString("amount", "") + "</font>" +
                            " will be deducted from your main balance. "));

                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    btnProceed.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try {
                                // The confirmation is closed before the task starts, and the task
                                // gets the recharge message read when Pay via balance was clicked,
                                // not when Proceed is pressed.
                                dialog.cancel();
                                new GetPayByBalance(getActivity(), recharge_msg).execute(url);
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }

                        }
                    });

                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            rootView = inflater.inflate(R.layout.fragment_make_payment_prepaid, container, false);
            // util is created before the try block's other steps, so the catch handlers here and
            // in init can always report through it.
            util = new Util();
            startTime = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            // The order matters: bind fills the annotated views, init reads them, and onClick
            // attaches listeners that use what init set.
            init(rootView);
            onClick();

            ChangeBanner callBanner = new ChangeBanner();
            WebView webView = (WebView) rootView.findViewById(R.id.image_banners);
            // Loads a banner for the prepaid recharge screen into the WebView, using otherMdns
            // read in init.
            callBanner.callBanner(getActivity(), otherMdns, webView, getResources().getString(R.string.screen_prepaid_recharge));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }


    /**
     * Fetches the payment options with a GET request and hands the raw response text to
     * PaymentAmountFragment without parsing it.
     */
    public class GetPaymentOptions extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {


            String jsonStr = null;
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            try {
                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(arg0[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The primary number comes from the local database, while "MDN" below is the
                // recharge number kept in the session preferences.
                String primaryMDN = dbHelper.fun_select_MDN();
                Bundle mainBundle = new Bundle();
                mainBundle.putString("othermdns", arguments.getString("othermdns"));
                mainBundle.putString("othermdns_type", arguments.getString("othermdns_type"));
                mainBundle.putString("PrimaryMDN", primaryMDN);
                // The business unit is always "PREPAID" on this screen, and
                // "jsonPaymentAmountValues" may hold null or text that is not JSON.
                mainBundle.putString("BU", "PREPAID");
                mainBundle.putString("recharge", rechargePref.getString("message", ""));
                mainBundle.putString("jsonPaymentAmountValues", result);
                mainBundle.putString("MDN", rechargePref.getString("mobile", ""));
                mainBundle.putString("Amount", edtAmount.getText().toString());

                Fragment fragment = new PaymentAmountFragment();
                fragment.setArguments(mainBundle);


                // Replaces the content frame and adds the change to the back stack, so Back
                // returns to this screen.
                FragmentTransaction await_tr = getActivity().getSupportFragmentManager().beginTransaction();
                await_tr.replace(R.id.content_frame, fragment);
                await_tr.addToBackStack(null);
                await_tr.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Pays from main balance: onPreExecute shows a blocking progress dialog, doInBackground POSTs
     * the form and reduces the reply to "Success", "Failure" or "Failure1", and onPostExecute
     * closes the progress dialog and shows a popup or a toast. str_json_msg is written in
     * doInBackground and read in onPostExecute.
     */
    private class GetPayByBalance extends AsyncTask<String, String, String> {
        Context context;
        ProgressDialog progressDialog;
        private String str_json_msg;
        String recharge;

        public GetPayByBalance(Context ctx, String recharge) {
            this.context = ctx;
            this.recharge = recharge;

        }

        @Override
        protected String doInBackground(String... arg0) {
            String resultFlag = "";
            List<NameValuePair> nameValuePairs = null;
            String responseStr = "Failure";
            try {
                // The list is sized for the five pairs added: IMEI, OS, OS_VERSION, Recharge and
                // token.
                nameValuePairs = new ArrayList<NameValuePair>(5);
                Date resultdate = new Date();


                String dateTime = AdminHelper.getDateAndTime(resultdate);
                nameValuePairs.add(new BasicNameValuePair("IMEI", imei + "|" + dateTime));
                nameValuePairs.add(new BasicNameValuePair("OS", osName));
                nameValuePairs.add(new BasicNameValuePair("OS_VERSION", osVersionName));
                nameValuePairs.add(new BasicNameValuePair("Recharge", recharge));


                // The token is made from the same device fields, the recharge message, the last
                // path segment of paybybalance_url and the same dateTime used in the IMEI pair.
                nameValuePairs.add(new BasicNameValuePair("token", RequestCreator.paybybalance_url(imei, osName, osVersionName, recharge, Uri.parse(getResources().getString(R.string.paybybalance_url)).getLastPathSegment(), dateTime)));

                WebServiceHandler sh = new WebServiceHandler(getActivity(), nameValuePairs);
                responseStr = sh.makeServiceCall(arg0[0].toString(), WebServiceHandler.POST1);
            } catch (Exception e) {
                // This early return leaves str_json_msg null, so the failure popup falls back to
                // the apidown text.
                return "Failure";
            }

            //try convert string to json object
            if (responseStr != null) {
                try {
                    // The status is compared ignoring case, and anything other than "Failure" or
                    // "Failure1" counts as success, for example "Pending". A reply without
                    // "status", or text that is not JSON, ends as "Failure". So does "Failure1"
                    // without "statusMessage": the flag is set first, then getString throws and
                    // the catch overwrites it.
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if (jsonObject.getString("status").toString().equalsIgnoreCase("Failure")) {
                        resultFlag = "Failure";
                        str_json_msg = jsonObject.getString("statusMessage").toString();
                    } else if (jsonObject.getString("status").toString().equalsIgnoreCase("Failure1")) {
                        resultFlag = "Failure1";
                        str_json_msg = jsonObject.getString("statusMessage").toString();
                    } else
                        resultFlag = "Success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultFlag = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                resultFlag = "Failure";
            }
            return resultFlag;
        }


        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed before any branch runs, so every outcome removes it.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(this.context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                //show failure popup
                final Dialog dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v1 = layoutInflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(v1);
                dialog.setCanceledOnTouchOutside(true);

                ImageView btnclose = (ImageView) dialog.findViewById(R.id.dialog_close);
                btnclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                // This popup has a single OK button; it, the close icon and a touch outside all
                // close it.
                Button btnOk = (Button) dialog.findViewById(R.id.button_pop_ok);
                TextView contentView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                btnOk.setText("OK");
                // This is the server's statusMessage when the status was "Failure", otherwise the
                // apidown text.
                contentView.setText(str_json_msg != null ? str_json_msg : getResources().getString(R.string.apidown));


                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

            } else if (result.equalsIgnoreCase("Success")) {


                final Dialog dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v1 = layoutInflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(v1);
                dialog.setCanceledOnTouchOutside(true);

                ImageView btnclose = (ImageView) dialog.findViewById(R.id.dialog_close);
                btnclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                Button btnOk = (Button) dialog.findViewById(R.id.button_pop_ok);
                TextView contentView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                btnOk.setText("OK");
                // Shown for every status that is not a failure.
                contentView.setText(Html.fromHtml("Thanks for your request.Your recharge is on its way!<br>You will shortly recieve a SMS confirming the same."));


                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After a success, OK closes the popup and puts HomeFragment in the
                        // content frame, adding that change to the back stack.
                        dialog.cancel();
                        //get the base fragment and replace with HomeFragment
                        Fragment fragment = new HomeFragment(getActivity());
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
            } else {
                // This is reached by "Failure1". The toast shows the server's statusMessage.
                Toast.makeText(this.context, str_json_msg, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks input until onPostExecute closes it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

}
