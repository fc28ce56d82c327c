/*
 * Shows the outcome of a postpaid bill payment and lets the user print a receipt. onCreateView
 * binds the views, then init reads the "recharge_session" and "userType" preferences and wires the
 * banner and print button, then load parses the "status" argument. Only status code "0300" starts
 * GetPostpaidRechargeService, which posts the payment details to the bill payment URL off the main
 * thread and then fills the receipt panel and pushes analytics events; every other code shows a
 * failure message. Printing builds HTML from the text the receipt views currently show and prints
 * it through a hidden WebView.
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
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.FacebookEvents;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostpaidPaymentSuccessFragment extends Fragment {

    /**
     * Preferences file "recharge_session", the source of the mobile number, amount, "bu" and
     * "pg_transid" values used across load, the background task and the receipt.
     */
    private SharedPreferences prefPrepaid;
    private SharedPreferences.Editor editor;
    /**
     * Preferences file "userType"; its last selected number tags every GTM event sent from this
     * screen.
     */
    private SharedPreferences sharedPreferences;
    /**
     * bu_session and pg_transid are filled by load before it starts the background task, which
     * reads them while building its POST parameters.
     */
    private String bu_session, bu, pg_transid, recharge, msg, product_type, service_type;
    View rootView;
    private Bundle bundle;
    String transactionDate;
    //butterKnife binding
    @BindView(R.id.txtMobile)
    TextView txtMobile;
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;
    @BindView(R.id.txtTransactionStatus)
    TextView txtTransactionStatus;
    @BindView(R.id.txtAmount)
    TextView txtAmount;
    @BindView(R.id.txtTrasactionID)
    TextView txtTrasactionID;
    @BindView(R.id.txtTransactionDate)
    TextView txtTransactionDate;
    @BindView(R.id.btn_back_to_home)
    Button btnBackToHome;
    @BindView(R.id.lin_failure)
    LinearLayout linFailure;
    @BindView(R.id.lin_success)
    LinearLayout linSuccess;
    @BindView(R.id.image_banner_2g_3g)
    ImageView imageBanner2g3g;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    @BindView(R.id.linear_main_ver)
    LinearLayout linearMainVer;
    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;
    //objects
    Typeface boldTypeface, regularTypeface;
    FontClass fontHelper = new FontClass();
    private String screenName;
    MyDBHelper dbHelper;
    Button btnPrintReceipt;
    public List<PrintJobInfo> mPrintJobs;
    String printJobName;
    /**
     * Holds the hidden print WebView from doWebViewPrint until onPageFinished, so the view stays
     * referenced while its page loads.
     */
    public WebView mWebView;
    String receiptHtml;
    Util util;
    /**
     * Taken in onCreateView; showResult turns it into timeInterval, the time from view creation
     * until the result is shown, and reports it as a user timing event.
     */
    long startTiming;
    long timeInterval;


    public PostpaidPaymentSuccessFragment() {
        // Required empty public constructor
    }
    DataLayer dataLayer;
    public static String TAG = "Page Finished";

    /**
     * The print framework needs API 19 (KITKAT). The job name comes from printJobName, which
     * doWebViewPrint sets right after starting the load, before onPageFinished can run on the main
     * thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void createWebPrintJob(WebView webView) {

        //new print job
        PrintManager printManager = (PrintManager) getActivity()
                .getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter =
                webView.createPrintDocumentAdapter();

        String jobName = printJobName;

        // Default attributes leave paper size and printer choice to the system print dialog.
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    /**
     * Creates a WebView that is never added to the layout, loads the receipt HTML into it, and
     * lets the page-finished callback start the print job.
     */
    private void doWebViewPrint() {
        //create  hidden WebView  object here we can laod html receipt
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle any navigation itself instead of passing
                // it to another app.
                return false;
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                // Printing waits for onPageFinished because the adapter must render a fully loaded
                // page; afterwards the held reference is dropped.
                createWebPrintJob(view);
                mWebView = null;
            }
        });

        //receipt html
        String title = "Payment Receipt for "
                + (dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(prefPrepaid.getString("mobile", "").toString()).equalsIgnoreCase("data") ? "Photon"
                : dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(prefPrepaid.getString("mobile", "").toString()).equalsIgnoreCase("bb") ? "Broadband"
                : dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(prefPrepaid.getString("mobile", "").toString()).equalsIgnoreCase("rwl") ? "Landline"
                : dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(prefPrepaid.getString("mobile", "").toString()))
                + " - " + prefPrepaid.getString("mobile", "").toString();

        // Reads the labels as currently displayed, so the receipt carries whatever showResult
        // wrote, one label per line separated by <BR>.
        String receiptText = txtTransactionStatus.getText() + "<BR>";
        receiptText = receiptText + txtMobile.getText() + "<BR>";
        receiptText = receiptText + txtAmount.getText() + "<BR>";
        receiptText = receiptText + txtTrasactionID.getText() + "<BR>";
        receiptText = receiptText + txtTransactionDate.getText() + "<BR>";

        receiptHtml = "<html><body><h1>" + title + "</h1><p>"
                + receiptText + "</p></body></html>";

        //load data
        webView.loadDataWithBaseURL(null, receiptHtml, "text/HTML", "UTF-8", null);
        printJobName = "WebViewBasicTextDocument";
        mWebView = webView;
    }

    /**
     * Looks up shared objects, fonts, device details, the banner and the print button listener. An
     * exception at any step is reported as a crash and skips the remaining steps, so the print
     * button can be left without a listener.
     */
    private void init(View view) {
        try {
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dbHelper = new MyDBHelper(getActivity());
            bundle = this.getArguments();

            prefPrepaid = getActivity().getSharedPreferences("recharge_session", Context.MODE_PRIVATE);

            screenName = this.getClass().getSimpleName();
            sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();

            //fonts creation
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            // The regular font is applied to the whole mainlinear tree first; the bold font set on
            // the title afterwards overrides it there.
            fontHelper.setFont(mainlinear, regularTypeface);

            txtScreenName.setTypeface(boldTypeface);

            encodedAppVersion = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = Build.VERSION.RELEASE;
            userAgent = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
            // Reading the device id needs the phone state permission; if the call throws, the
            // catch below ends init.
            deviceId = telephonyManager.getDeviceId();
            // banner call
            btnPrintReceipt = (Button) view.findViewById(R.id.btn_print_receipt_onsuccess);
            WebView imageBanners = (WebView) view.findViewById(R.id.image_banners);
            // Loads the banner for this screen into the WebView, keyed by the current mobile
            // number and the screen-name resource.
            new ChangeBanner().callBanner(getActivity(),
                    prefPrepaid.getString("mobile", ""),
                    imageBanners, getResources().getString(R.string.screen_postpaid_payment_success));

            // Logs the print click to GTM before building and printing the receipt.
            btnPrintReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GTMEvents gtmEvents = new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity());
                    gtmEvents.printReceiptClick();

                    doWebViewPrint();
                }
            });

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Parses the payment status and chooses between the server check and a failure message. It
     * must run after init, since it reads prefPrepaid and bundle.
     */
    private void load() {
        try {
            bu_session = prefPrepaid.getString("bu", "");
            pg_transid = prefPrepaid.getString("pg_transid", "");
            recharge = prefPrepaid.getString("message", "");
            // A missing argument bundle or "status" entry throws here, is reported, and the method
            // returns with neither panel made visible.
            msg = bundle.getString("status");
            // A status with no '|' makes lastIndexOf return -1, so substring(0, -1) throws and the
            // method stops here as well.
            String tagea = msg.substring(0, msg.lastIndexOf('|'));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
            return;
        }

        //checking status for data
        try {
            // The response code is the fifteenth '|' separated field (index 14). A status with
            // fewer fields throws here, and the empty catch below leaves the screen unchanged.
            String msgs[] = msg.split("\\|");
            // Only "0300" calls the server to confirm the bill payment; the branches below show a
            // fixed message per code, and any other code shows a generic failure.
            if (msgs[14].equalsIgnoreCase("0300")) {
                String todaysDate = AdminHelper.getDateAndTime(new Date());

                String url = getResources().getString(R.string.billPayment);
                // The URL comes from resources and is passed as the task's single argument.
                new GetPostpaidRechargeService(getActivity()).execute(new String[]{url});
            } else if (msgs[14].equalsIgnoreCase("0399")) {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("Invalid Authentication at Bank");
            } else if (msgs[14].equalsIgnoreCase("NA")) {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("Invalid Input in the Request Message");
            } else if (msgs[14].equalsIgnoreCase("0002")) {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("BillDesk is waiting for Response from Bank");

            } else if (msgs[14].equalsIgnoreCase("0001")) {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("Error at BillDesk");
            } else {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("BillDesk Failed");
            }

        } catch (Exception e) {
        }

    }

    /**
     * Wires the back-to-home button: it logs a GTM event, then opens HomeScreenActivity with the
     * "home" fragment name.
     */
    private void onClick() {
        //btn home navigation
        btnBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //go to home screen
                    GTMEvents gtmEvents = new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity());
                    gtmEvents.goToHomeClick();

                    Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                    // CLEAR_TOP finishes any activities above an existing HomeScreenActivity in
                    // the task, so this payment screen does not stay on the back stack under it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fragment_name", "home");
                    startActivity(intent);

                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    String encodedAppVersion, osVersion, userAgent, deviceId;

    /**
     * The order matters: util must exist before any catch reports a crash, views must be bound
     * before init styles them, and load runs last because it reads state that init prepares.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_postpaid_payment_success, container, false);

            util = new Util();
            startTiming = util.tvc_startTimingHit();

            //butterKnife initialization
            ButterKnife.bind(this, rootView);

            //init and load function calling
            init(rootView);
            onClick();
            load();
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

    // Rest Api calling for check the success and failure of apis
    private class GetPostpaidRechargeService extends AsyncTask {
        /**
         * Written on the background thread in fetchPaymentStatus and read in showResult; AsyncTask
         * makes the background result visible to onPostExecute.
         */
        String response;
        ProgressDialog progressDialog;
        Context context;

        public GetPostpaidRechargeService(Context context) {
            this.context = context;
        }

        /**
         * Posts MDN, BU, PG_TransId and Amount to url[0] and maps the first '|' field of the
         * reply, case-insensitively: "SUCCESS|..." gives "Success", "FAILURE|..." gives "Failure".
         * Any other reply, or any exception, leaves the default "Failed".
         */
        protected String fetchPaymentStatus(String... url) {
            String status = "Failed";
            try {


                List<NameValuePair> params = null;
                try {
                    params = new ArrayList<NameValuePair>(4);
                    params.add(new BasicNameValuePair("MDN", prefPrepaid.getString("mobile", "")));

                    params.add(new BasicNameValuePair("BU", bu_session));
                    params.add(new BasicNameValuePair("PG_TransId", pg_transid));
                    params.add(new BasicNameValuePair("Amount", prefPrepaid.getString("amount", "")));

                    WebServiceHandler serviceHandler = new WebServiceHandler(getActivity(), params);
                    // POST1 is the request mode defined by WebServiceHandler for this call.
                    response = serviceHandler.makeServiceCall(url[0].toString(), WebServiceHandler.POST1);
                    String data[] = response.split("\\|");
                    if (!data[0].equalsIgnoreCase("")) {
                        if (data[0].equalsIgnoreCase("SUCCESS")) {
                            status = "Success";
                        } else if (data[0].equalsIgnoreCase("FAILURE")) {
                            status = "Failure";
                        }
                    }
                } catch (Exception ex) {

                }

            } catch (Exception e) {

            }
            return status;
        }


        /**
         * Runs on the main thread with the status from fetchPaymentStatus. It dismisses the
         * dialog, logs Facebook and GTM events, and fills the receipt panel from the raw response.
         */
        protected void showResult(String result) {
            progressDialog.dismiss();

            String type = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(prefPrepaid.getString("mobile", ""));
            FacebookEvents facebookEvents = new FacebookEvents(getActivity());
            facebookEvents.logPaymentSuccessEvent(prefPrepaid.getString("amount", ""), type);


            // Screen load time covers everything from view creation to this point, including the
            // network call.
            timeInterval = util.tvc_calcInterval(startTiming);
            System.out.println("Postpaid Payment Success <><> startTiming" + startTiming + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing",
                    DataLayer.mapOf(
                            "timingCategory", "screen load time",
                            "timingVariable", "Postpaid Payment Success",
                            "timingLabel", "NA",
                            "timingValue", timeInterval));


            String dataRecharge[] = null;
            try {
                // A null response makes split throw; the exception is swallowed so dataRecharge
                // stays null and gets padded below.
                dataRecharge = response.split("\\|");
            } catch (Exception e) {

            }
            // Pads the response to at least three fields so indexes 1 and 2 can be read. For
            // example, "SUCCESS|Done" becomes {"SUCCESS", "Done", ""}, and a null response becomes
            // three empty strings.
            if (dataRecharge == null || dataRecharge.length < 3) {
                String padded[] = {"", "", ""};
                if (dataRecharge != null) {
                    System.arraycopy(dataRecharge, 0, padded, 0, dataRecharge.length);
                }
                dataRecharge = padded;
            }
            Calendar cal = Calendar.getInstance();
            // The receipt date is the device clock when the result is shown, not a time taken from
            // the server.
            transactionDate = cal.getTime().toString();

            // The e-mail stored for the mobile number is Base64 encoded before it is sent as
            // tvc_email.
            String mobileNo = Base64.encodeToString(dbHelper.fun_getMDNEmail(prefPrepaid.getString("mobile", "")).getBytes(), Base64.DEFAULT);

            SharedPreferences pref2g = getActivity().getSharedPreferences("recharge_session", Context.MODE_PRIVATE);
            String planType = dbHelper.fun_selectAll_tbl_user_master_types_1(prefPrepaid.getString("mobile", ""));
            ArrayList<DataLayer> emptyArray = new ArrayList<>();
            // Ecommerce transaction event; the transaction id is the third response field and the
            // result string becomes tvc_transaction_type.
            dataLayer.push(DataLayer.mapOf("event", "transaction",
                    "transactionId", dataRecharge[2],
                    "transactionTotal", prefPrepaid.getString("amount", ""),
                    "transactionAffiliation", "NA",
                    "transactionTax", "NA",
                    "transactionCurrency", "INR",
                    "transactionProducts", emptyArray,
                    "tvc_phonenumber", prefPrepaid.getString("mobile", ""),
                    "tvc_business_type", planType,
                    "tvc_validity", "NA",
                    "tvc_transaction_type", result.toString(),
                    "tvc_circle_id", "NA",
                    "tvc_email", mobileNo
                    ));
            // Pushing nulls clears the transaction keys from the GTM data layer, which keeps
            // pushed values, so they do not carry into later events.
            dataLayer.push(DataLayer.mapOf("transactionId", null,
                    "transactionTotal", null,
                    "transactionAffiliation", null,
                    "transactionTax", null,
                    "transactionCurrency", null,
                    "transactionProducts", null));


            // Every branch fills the success panel with the same fields: status from field 1, the
            // DEL number, the amount with the rupee symbol, the transaction id from field 2 and
            // the date.
            if (result == null) {
                linSuccess.setVisibility(View.VISIBLE);
                txtTransactionStatus.setText("Transaction Status: " + dataRecharge[1]);
                String number = prefPrepaid.getString("mobile", "");
                txtMobile.setText("DEL Number: " + number);
                txtAmount.setText("Amount: " + getActivity().getResources().getString(R.string.rupee_symbol) + prefPrepaid.getString("amount", ""));
                txtTrasactionID.setText("TransactionID: " + dataRecharge[2]);
                txtTransactionDate.setText("Date: " + transactionDate);

            } else {
                if (result.equalsIgnoreCase("Failure")) {
                    linSuccess.setVisibility(View.VISIBLE);
                    txtTransactionStatus.setText("Transaction Status: " + dataRecharge[1]);
                    String number = prefPrepaid.getString("mobile", "");
                    txtMobile.setText("DEL Number: " + number);
                    txtAmount.setText("Amount: " + getActivity().getResources().getString(R.string.rupee_symbol) + prefPrepaid.getString("amount", ""));
                    txtTrasactionID.setText("TransactionID: " + dataRecharge[2]);
                    txtTransactionDate.setText("Date: " + transactionDate);

                } else if (result.equalsIgnoreCase("Success")) {
                    linSuccess.setVisibility(View.VISIBLE);
                    txtTransactionStatus.setText("Transaction Status: " + dataRecharge[1]);
                    String number = prefPrepaid.getString("mobile", "");
                    txtMobile.setText("DEL Number: " + number);
                    txtAmount.setText("Amount: " + getActivity().getResources().getString(R.string.rupee_symbol) + prefPrepaid.getString("amount", ""));
                    txtTrasactionID.setText("TransactionID: " + dataRecharge[2]);
                    txtTransactionDate.setText("Date: " + transactionDate);

                } else {
                    linSuccess.setVisibility(View.VISIBLE);
                    txtTransactionStatus.setText("Transaction Status: " + dataRecharge[1]);
                    String number = prefPrepaid.getString("mobile", "");
                    txtMobile.setText("DEL Number: " + number);
                    txtAmount.setText("Amount: " + getActivity().getResources().getString(R.string.rupee_symbol) + prefPrepaid.getString("amount", ""));
                    txtTrasactionID.setText("TransactionID: " + dataRecharge[2]);
                    txtTransactionDate.setText("Date: " + transactionDate);

                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled; showResult dismisses it once the call finishes.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute was called with a String[], which Java passes through
            // as the varargs array itself.
            return fetchPaymentStatus((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // If the fragment is detached by the time the call finishes, showResult is skipped,
            // since it needs the activity for resources, preferences and events.
            if (getActivity() == null) {
                return;
            }
            showResult((String) o);
        }
    }


}
