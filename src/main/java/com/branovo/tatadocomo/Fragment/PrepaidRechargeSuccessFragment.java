/*
 * Shows the outcome of a prepaid recharge payment. It reads a pipe-separated payment status from
 * the fragment arguments, and when its response field is 0300 it posts the business unit, recharge
 * message and gateway transaction id stored in the recharge_session preferences to the recharge
 * service on a background task. The service's pipe-separated reply fills the receipt views and is
 * pushed as a transaction to the Tag Manager data layer. onCreateView runs its steps in a fixed
 * order: binding, then init, which loads the preferences and arguments, then the click handler,
 * then load, which needs the fields init set. The print button copies the receipt views into an
 * off-screen WebView and hands it to the system print service once the page has loaded.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrepaidRechargeSuccessFragment extends Fragment {
    
    /**
     * Used only as the log tag when the print WebView finishes loading.
     */
    public static String TAG = "Page Finished";
    View rootView;
    FontClass fontHelper = new FontClass();
    /**
     * Bound fields are package-visible, not private, because the generated binding class assigns
     * them directly.
     */
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;
    @BindView(R.id.lin_failure)
    LinearLayout linFailure;
    @BindView(R.id.txtTransactionStatus)
    TextView txtTransactionStatus;
    @BindView(R.id.txtMobile)
    TextView txtMobile;
    @BindView(R.id.txtAmount)
    TextView txtAmount;
    @BindView(R.id.txtTrasactionID)
    TextView txtTrasactionID;
    @BindView(R.id.txtTransactionDate)
    TextView txtTransactionDate;
    @BindView(R.id.lin_success)
    LinearLayout linSuccess;
    @BindView(R.id.btn_back_to_home)
    Button btnBackToHome;
    @BindView(R.id.linear_main_ver)
    LinearLayout linearMainVer;
    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;
    Typeface boldTypeface;
    Typeface regularTypeface;
    Util util;
    /**
     * startTime is taken at the start of onCreateView, and timeInterval is computed when the
     * service reply is shown, so the reported screen load time includes the network call.
     */
    long timeInterval;
    long startTime;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    private String screenName;
    private Bundle bundle;
    String transactionDate;
    private String msg;
    private SharedPreferences sharedPreferences;
    private SharedPreferences prefPrepaid;
    DataLayer dataLayer;

    /**
     * Filled by load() from recharge_session and posted as the BU, Recharge and PG_TransId
     * parameters.
     */
    private String bu, bu_session, recharge, pg_transid;
    private SharedPreferences.Editor editor;
    MyDBHelper dbHelper;
    /**
     * Holds a reference to the print WebView from doWebViewPrint until onPageFinished has created
     * the print job, then is cleared.
     */
    public WebView mWebView;
    public List<PrintJobInfo> mPrintJobs;
    String receiptHtml;
    Button printReceiptButton;
    private String product_type;
    String printJobName;
    private String service_type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception in inflate, bind, init or load is reported through util.registerCrash, and
        // whatever rootView holds is still returned.
        try {
            rootView = inflater.inflate(R.layout.fragment_prepaid_recharge_success, container, false);
            util = new Util();
            startTime = util.tvc_startTimingHit();
            // Binding must come before init and load because both read the bound views.
            ButterKnife.bind(this, rootView);
            init(rootView);
            onClick();
            load();

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

    private void load() {

        try {
            // Missing keys become empty strings, and those are still posted to the service.
            bu_session = prefPrepaid.getString("bu", "");
            pg_transid = prefPrepaid.getString("pg_transid", "");
            recharge = prefPrepaid.getString("message", "");
            // bundle comes from getArguments() in init, so a missing argument or "status" key
            // throws here and the catch ends load.
            String message = bundle.getString("status");
            msg = message;
            // If the status has no '|', lastIndexOf returns -1 and substring throws, so the catch
            // reports it and load returns before the response code is checked; the substring value
            // itself is not kept.
            msg.substring(0, msg.lastIndexOf('|'));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
            return;
        }

        try {
            // Field 14 of the pipe-separated payment status holds the gateway's response code
            String[] arrayData = msg.split("\\|");
            // Only this code starts the server call; each other code shows the failure panel with
            // its message. If the status has fewer than 15 fields, the index throws, the empty
            // catch swallows it, and neither panel is shown.
            if (arrayData[14].equalsIgnoreCase("0300")) {
                String url = getResources().getString(R.string.getRechargeService);
                // The service URL comes from a string resource and arrives in doInBackground as
                // params[0].
                new GetRechargeService(getActivity()).execute(new String[]{url});
            } else if (arrayData[14].equalsIgnoreCase("0399")) {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("Invalid Authentication at Bank");
            } else if (arrayData[14].equalsIgnoreCase("NA")) {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("Invalid Input in the Request Message");
            } else if (arrayData[14].equalsIgnoreCase("0002")) {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("BillDesk is waiting for Response from Bank");
            } else if (arrayData[14].equalsIgnoreCase("0001")) {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("Error at BillDesk");
            } else {
                linFailure.setVisibility(View.VISIBLE);
                txtErrorMessage.setText("BillDesk Failed");
            }
        } catch (Exception exp) {
        }
    }

    private void onClick() {

        // Logs the click to Tag Manager, then opens the home screen. FLAG_ACTIVITY_CLEAR_TOP
        // finishes the activities above an existing HomeScreenActivity, and the "home" extra names
        // the fragment it should show.
        btnBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).goToHomeClick();
                    Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fragment_name", "home");
                    startActivity(intent);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }

    private void init(View rootView) {
        try {
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dbHelper = new MyDBHelper(getActivity());
            bundle = getArguments();
            // recharge_session supplies mobile, amount, bu, pg_transid and message for this screen
            // and the print receipt.
            prefPrepaid = getActivity().getSharedPreferences("recharge_session", Context.MODE_PRIVATE);
            screenName = this.getClass().getSimpleName();
            // userType holds the last selected number, which every Tag Manager event here sends.
            sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // Applies the regular font across the mainlinear view tree; the screen title then gets
            // the bold font.
            fontHelper.setFont(mainlinear, regularTypeface);
            printReceiptButton = (Button) rootView.findViewById(R.id.btn_print_receipt_onsuccess_prepaid);
            txtScreenName.setTypeface(boldTypeface);
            WebView webviewBanner = (WebView) rootView.findViewById(R.id.image_banners);
            ChangeBanner changeBanner = new ChangeBanner();
            // The banner is chosen by the recharged mobile number and this screen's name resource.
            changeBanner.callBanner(getActivity(), prefPrepaid.getString("mobile", ""), webviewBanner, getResources().getString(R.string.screen_prepaid_recharge_success));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        // Registered outside the try block, so it relies on printReceiptButton having been found
        // above.
        printReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).printReceiptClick();
                doWebViewPrint();
            }
        });
    }

    /**
     * Builds the receipt from the receipt views' current text, so printing before the service
     * reply has filled them gives empty lines.
     */
    private void doWebViewPrint() {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle any navigation itself instead of passing
                // it to another app.
                return false;
            }

            @RequiresApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                // The print job is created only after loading, so the adapter renders the finished
                // receipt rather than a blank page.
                createWebPrintJob(view);
                mWebView = null;
            }
        });

        // The service type is looked up in the local database by mobile number, and a "data" type
        // is shown under another label in the heading.
        String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(prefPrepaid.getString("mobile", "").toString());
        if (productType.equalsIgnoreCase("data")) {
            productType = "Photon";
        }
        // The heading reads "Payment Receipt for <type> - <mobile>".
        String heading = "Payment Receipt for " + productType;
        heading = heading + " - " + prefPrepaid.getString("mobile", "").toString();
        // Each receipt line is the view's text followed by <BR>, so the five views print as five
        // lines in one paragraph.
        String htmldocument = txtTransactionStatus.getText() + "<BR>";
        htmldocument = htmldocument + txtMobile.getText() + "<BR>";
        htmldocument = htmldocument + txtAmount.getText() + "<BR>";
        htmldocument = htmldocument + txtTrasactionID.getText() + "<BR>";
        htmldocument = htmldocument + txtTransactionDate.getText() + "<BR>";

        receiptHtml = "<html><body>" +
                "<h1>" + heading + "</h1>" +
                "<p>" + htmldocument + "</p>" +
                "</body></html>";

        String htmlDocument = receiptHtml;
        // No base URL is given, so the document has no origin to load relative resources from.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

        // Set here, before the asynchronous load finishes, because createWebPrintJob reads it from
        // onPageFinished.
        printJobName = "WebViewBasicTextDocument";
        mWebView = webView;
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private void createWebPrintJob(WebView webView) {

        // Default print attributes are used, so paper size and similar options are left to the
        // system print dialog.
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = printJobName;
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Raw AsyncTask: onPreExecute shows a non-cancelable progress dialog, doInBackground calls
     * requestRechargeStatus off the UI thread, and onPostExecute passes the status string to
     * showRechargeResult on the UI thread, which dismisses the dialog.
     */
    private class GetRechargeService extends AsyncTask {
        String response;
        Context context;
        private ProgressDialog pDialog;

        public GetRechargeService(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Gets one of three labels from the reply's first field: "SUCCESS|..." gives "Success",
         * "FAILURE|..." gives "Failure", and anything else gives "Failed". Any exception, such as
         * a null response, also leaves "Failed". The raw reply stays in response for
         * showRechargeResult.
         */
        protected String requestRechargeStatus(String... url) {
            List<NameValuePair> params = new ArrayList<NameValuePair>(3);
            String status = "Failed";
            try {
                params.add(new BasicNameValuePair("BU", bu_session));
                params.add(new BasicNameValuePair("Recharge", recharge));
                params.add(new BasicNameValuePair("PG_TransId", pg_transid));
                WebServiceHandler iface = new WebServiceHandler(getActivity(), params);
                // The reply is expected to be pipe-separated, with fields 1 and 2 later shown as
                // the status text and the transaction id.
                response = iface.makeServiceCall(url[0].toString(), WebServiceHandler.POST1);
                String res[] = response.split("\\|");
                status = res[0].equalsIgnoreCase("SUCCESS") ? "Success" : res[0].equalsIgnoreCase("FAILURE") ? "Failure" : "Failed";
            } catch (Exception ex) {
            }
            return status;
        }

        protected void showRechargeResult(String status) {
            // The dialog is dismissed before any view or analytics work.
            pDialog.dismiss();
            String service_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(prefPrepaid.getString("mobile", ""));
            FacebookEvents facebookEvents = new FacebookEvents(getActivity());
            // Logged for every status, not only successful ones.
            facebookEvents.logRechargeSuccessEvent(prefPrepaid.getString("amount", ""), service_type);

            // Elapsed time since onCreateView, pushed as the screen-load timing for this screen.
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("Prepaid Recharge Success <><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time",
                    "timingVariable", "Prepaid Recharge Success",
                    "timingLabel", "NA",
                    "timingValue", timeInterval));
            String result[] = null;
            // A null response makes split throw; the catch leaves result null for the padding
            // below.
            try {
                result = response.split("\\|");
            } catch (Exception e) {
            }
            // Pads to at least three fields so result[1] and result[2] can be read safely: a null
            // response gives {"","",""}, and "SUCCESS|Done" gives {"SUCCESS","Done",""}.
            if (result == null || result.length < 3) {
                String padded[] = {"", "", ""};
                if (result != null) {
                    System.arraycopy(result, 0, padded, 0, result.length);
                }
                result = padded;
            }

            Date date = Calendar.getInstance().getTime();
            // The receipt date is the device's current local time when the reply arrives, not a
            // time sent by the server.
            transactionDate = date.toString();

            // Base64.DEFAULT line-wraps and ends with a newline, so the encoded email carries a
            // trailing line break.
            String email = Base64.encodeToString(dbHelper.fun_getMDNEmail(prefPrepaid.getString("mobile", "")).getBytes(), Base64.DEFAULT);

            getActivity().getSharedPreferences("recharge_session", Context.MODE_PRIVATE);
            String busniessType = dbHelper.fun_selectAll_tbl_user_master_types_1(prefPrepaid.getString("mobile", ""));
            ArrayList<Object> products = new ArrayList<>();
            // The transaction id sent here is the reply's third field, the same value shown in the
            // receipt.
            dataLayer.push(DataLayer.mapOf("event", "transaction",
                    "transactionId", result[2],
                    "transactionTotal", prefPrepaid.getString("amount", ""),
                    "transactionAffiliation", "NA",
                    "transactionTax", "NA",
                    "transactionCurrency", "INR",
                    "transactionProducts", products,
                    "tvc_phonenumber", prefPrepaid.getString("mobile", ""),
                    "tvc_business_type", busniessType,
                    "tvc_validity", "NA",
                    "tvc_transaction_type", status.toString(),
                    "tvc_circle_id", "NA",
                    "tvc_email", email));
            // Clear the transaction keys from the data layer
            dataLayer.push(DataLayer.mapOf("transactionId", null, "transactionTotal", null, "transactionAffiliation", null, "transactionTax", null, "transactionCurrency", null, "transactionProducts", null));

            // status is always one of the three strings from requestRechargeStatus, and every
            // branch fills the same views with the same content, so the displayed receipt does not
            // depend on which branch runs.
            if (status == null) {
                linSuccess.setVisibility(View.VISIBLE);
                txtTransactionStatus.setText("Transaction Status: " + result[1]);
                txtMobile.setText("DEL Number: " + prefPrepaid.getString("mobile", ""));
                txtAmount.setText("Amount: " + getActivity().getResources().getString(R.string.rupee_symbol) + prefPrepaid.getString("amount", ""));
                txtTrasactionID.setText("TransactionID: " + result[2]);
                txtTransactionDate.setText("Date: " + transactionDate);
            } else if (status.equalsIgnoreCase("Failure")) {
                linSuccess.setVisibility(View.VISIBLE);
                txtTransactionStatus.setText("Transaction Status: " + result[1]);
                txtMobile.setText("DEL Number: " + prefPrepaid.getString("mobile", ""));
                txtAmount.setText("Amount: " + getActivity().getResources().getString(R.string.rupee_symbol) + prefPrepaid.getString("amount", ""));
                txtTrasactionID.setText("TransactionID: " + result[2]);
                txtTransactionDate.setText("Date: " + transactionDate);
            } else if (status.equalsIgnoreCase("Success")) {
                linSuccess.setVisibility(View.VISIBLE);
                txtTransactionStatus.setText("Transaction Status: " + result[1]);
                txtMobile.setText("DEL Number: " + prefPrepaid.getString("mobile", ""));
                txtAmount.setText("Amount: " + getActivity().getResources().getString(R.string.rupee_symbol) + prefPrepaid.getString("amount", ""));
                txtTrasactionID.setText("TransactionID: " + result[2]);
                txtTransactionDate.setText("Date: " + transactionDate);
            } else {
                linSuccess.setVisibility(View.VISIBLE);
                txtTransactionStatus.setText("Transaction Status: " + result[1]);
                txtMobile.setText("DEL Number: " + prefPrepaid.getString("mobile", ""));
                txtAmount.setText("Amount: " + getActivity().getResources().getString(R.string.rupee_symbol) + prefPrepaid.getString("amount", ""));
                txtTrasactionID.setText("TransactionID: " + result[2]);
                txtTransactionDate.setText("Date: " + transactionDate);
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            String status = requestRechargeStatus((String[]) params);
            return status;
        }

        @Override
        protected void onPostExecute(Object result) {
            // If the fragment is no longer attached, the UI and analytics work is skipped, because
            // every step uses getActivity().
            if (getActivity() == null) {
                return;
            }
            showRechargeResult((String) result);
        }
    }
}
