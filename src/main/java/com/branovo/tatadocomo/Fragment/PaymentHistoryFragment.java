/*
 * Shows the payment history of a postpaid connection and lets the user switch connections, print a
 * receipt or email one. onCreateView binds the views and calls init, which restores the last
 * chosen connection from SharedPreferences, builds MyTestAdapter (which loads the postpaid
 * connections from the database into three parallel arrays), and starts GetPaymentHistory. That
 * task parses the JSON reply into paymentGroups, and onPostExecute hands the groups to
 * BillHistoryExAdapter and sizes the ExpandableListView by measuring its rows. Picking a
 * connection in the dropdown stores the choice and runs the same request again. Each payment row
 * can print through an off-screen WebView or start SendEmail.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.BillingHistoryPojo;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.PaymentList;
import com.branovo.tatadocomo.Pojo.PaymentListFinal;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryFragment
        extends Fragment {
    /**
     * Log tag used when the off-screen print WebView reports that its page has finished loading.
     */
    public static String TAG = "Page Finished";
    FontClass fontHelper = new FontClass();
    /**
     * Base service URL read from resources in init; both history requests append their query
     * string to it.
     */
    String paymentHistoryUrl;
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;
    TextView screenNameText;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    Bundle args;
    /**
     * connectionNumbers, connectionTypes and connectionIcons are filled together by the
     * MyTestAdapter constructor, so the same index describes the same database row in all three
     * arrays.
     */
    String[] connectionNumbers;
    String[] connectionTypes;
    Integer[] connectionIcons;
    ImageView dropdownImage;
    /**
     * Built in init before the connection count is checked, because its constructor is what fills
     * connectionNumbers.
     */
    MyTestAdapter dropdownAdapter;
    TextView connectionText;
    TextView connectionTypeText;
    LinearLayout dropdownLayout;
    ImageView backImage;
    LinearLayout mainLayout;
    TextView lastBillsText;
    Typeface regularFont, boldFont;
    /**
     * Null while the dropdown is closed; the dropdown tap handler and the row click in
     * MyTestAdapter set it back to null after dismissing it.
     */
    PopupWindow dropdownPopup;
    ArrayList<HashMap<String, String>> detailsList;
    /**
     * Filled only when a response has status SUCCESS; it keeps the bu, mdn, status, message and
     * grouped payments of that response.
     */
    BillingHistoryPojo billingHistory;
    String imei;
    String osName;
    String osVersion;
    /**
     * The host activity cast in onCreateView; a connection chosen in the dropdown is reported to
     * it through getDataFromFragment.
     */
    HomeScreenActivity homeActivity;
    private String screenName;
    String appVersionInfo;
    String customerName;
    public List<PrintJobInfo> mPrintJobs;
    /**
     * Holds the print WebView from the time its HTML load starts until onPageFinished has started
     * the print job and clears it.
     */
    public WebView mWebView;
    /**
     * Print job name handed to PrintManager; doWebViewPrint assigns it before the page can finish
     * loading.
     */
    String printJobName;
    String receiptHtml;
    View rootView;
    /**
     * Overwritten each time getChildView binds a row, so it holds the most recently bound payment,
     * which is not always the one the user tapped.
     */
    PaymentList selectedPayment;
    /**
     * totalHeight sums the measured group headers and the first group's children; expandedHeight
     * is the list height currently applied, raised or lowered by the expand and collapse
     * listeners.
     */
    int totalHeight = 0;
    int groupHeight = 0;
    int listHeight = 0;
    int expandedHeight = 0;
    /**
     * A MeasureSpec built from the list width with EXACTLY mode, not a pixel width; every row
     * measurement passes it as the width spec.
     */
    int measureWidth;
    ExpandableListView billHistoryList;
    /**
     * Groups of the last successful response, one per listDate; BillHistoryExAdapter reads this
     * field directly.
     */
    ArrayList<PaymentListFinal> paymentGroups;
    /**
     * Scratch list for the group being parsed; it is handed to the group and set back to null
     * before the next group.
     */
    ArrayList<PaymentList> paymentItems;
    
    @BindView(R.id.lin_default)
    LinearLayout linDefault;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.linPaymentHistory)
    LinearLayout linPaymentHistory;
    LinearLayout dialogMainLayout;
    @BindView(R.id.paymenthistoryscrollview)
    ScrollView paymentHistoryScrollView;
    EditText emailEditText;
    ImageView dialogCloseImage;
    Dialog emailDialog;
    Util utility;
    /**
     * startTiming is captured in onCreateView and timeInterval is computed after the history
     * request ends, giving the screen load time sent to the data layer.
     */
    long startTiming;
    long timeInterval;
    DataLayer dataLayer;
    /**
     * Result of AdminHelper.sha256 on the shown connection number; analytics events send it
     * instead of the plain number.
     */
    String hashedMdn;
    
    private SharedPreferences sharedPreferences;
    /**
     * The email from dbHelper.fun_getEmail encoded with android.util.Base64, sent in analytics
     * events as emailid.
     */
    String encodedEmail;
    private SharedPreferences.Editor editor;
    TextView dialogNameText;
    
    View popupView;
    
    /**
     * Both come from splitting the connection type label on whitespace: "Postpay Mobile" gives
     * cardType "Postpay" and connectionType "Mobile".
     */
    String cardType;
    String connectionType;
    /**
     * Shared by GetPaymentHistory and SendEmail; each onPreExecute replaces it with a new dialog
     * and each onPostExecute dismisses the current one.
     */
    ProgressDialog progressDialog;
    /**
     * Total number of payments across all groups of the last SUCCESS response, used for the "Last
     * N Payments" heading.
     */
    private int paymentCount = 0;
    String responseMdn;
    
    /**
     * Hands the loaded WebView to the system print service with default PrintAttributes, so page
     * size and printer are chosen in the system print dialog. The print framework and
     * WebView.createPrintDocumentAdapter exist from API 19 (KitKat), hence the annotation; callers
     * check the SDK level first.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void createWebPrintJob(WebView webView) {
        PrintManager printManager = (PrintManager) getActivity().getSystemService(
                Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter =
                webView.createPrintDocumentAdapter();
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        printManager.print(printJobName, printAdapter, builder.build());
    }
    
    /**
     * Builds a small HTML receipt from one payment and loads it into a new WebView that is never
     * attached to the screen. Loading is asynchronous and its callbacks arrive later on the main
     * thread, so the print job starts only in onPageFinished, after this method has returned and
     * printJobName has been set.
     */
    private void doWebViewPrint(PaymentList payments) {
        // Create a WebView object specifically for printing
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigation itself instead of passing
                // the URL to another app.
                return false;
            }
            
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                // Printing waits for this callback because the print adapter renders whatever the
                // WebView has loaded at that moment.
                createWebPrintJob(view);
                mWebView = null;
            }
        });
        
        // Generate an HTML document on the fly:
        String receiptTitle = "Payment Receipt for " + connectionTypeText.getText()
                + " - " + connectionText.getText().toString();
        // Each field is trimmed and followed by a <BR> line break; amounts get an "Rs." prefix, so
        // an amount of "500" prints as "Amount Paid : Rs.500".
        String htmlDocument = "Amount Paid : Rs." + payments.getAmountPaid().trim() + "<BR>";
        htmlDocument =
                htmlDocument + "Date & Time : " + payments.getDate_Time_1().toString().trim() + "<BR>";
        htmlDocument = htmlDocument + "Transaction Mode : " + payments.getTransactionMode().toString().trim()
                + "<BR>";
        htmlDocument = htmlDocument + "Bill Generation Date : "
                + payments.getBillGenerationDate().toString().trim() + "<BR>";
        htmlDocument = htmlDocument + "Invoice No : " + payments.getInvoiceNo().toString().trim() + "<BR>";
        htmlDocument = htmlDocument + "Bill Amount : Rs." + payments.getBilledAmount().trim() + "<BR>";
        
        // The title from the header views (type label, a dash, then the number) becomes an h1, and
        // the field lines become one paragraph.
        receiptHtml = "<html><body>";
        receiptHtml = receiptHtml + "<h1>" + receiptTitle + "</h1>";
        receiptHtml = receiptHtml + "<p>" + htmlDocument + "</p>";
        receiptHtml = receiptHtml + "</body></html>";
        
        String htmlDocument1 = receiptHtml;
        // A null base URL is enough because the receipt refers to no outside resources; the string
        // is loaded as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, htmlDocument1, "text/HTML", "UTF-8", null);
        printJobName = "WebViewBasicTextDocument";
        mWebView = webView;
    }
    
    /**
     * Sets up the header, fonts, device details and stored selection, then starts the first
     * history request when at least one postpaid connection exists. Any exception, including one
     * while building the URL, is reported through utility.registerCrash, so onCreateView must
     * create utility before calling this.
     */
    private void init(View view) {
        try {
            // The fragment arguments must carry "othermdns", the number used for the first
            // request; the analytics events also read billpayoutstandingamount and
            // postpaidbillpayamount from them.
            args = getArguments();
            screenName = getClass().getSimpleName();
            // Sends an openScreen event with this class's simple name to the Tag Manager data
            // layer.
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen",
                    DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : " + getClass().getSimpleName());
            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            connectionText = view.findViewById(R.id.txt_connection);
            connectionTypeText = view.findViewById(R.id.txt_connection1);
            screenNameText = view.findViewById(R.id.txt_screen_name);
            dropdownImage = view.findViewById(R.id.img_dropdown);
            lastBillsText = view.findViewById(R.id.txt_last_six_bills);
            // The heading stays hidden until a SUCCESS response sets its "Last N Payments" text.
            lastBillsText.setVisibility(View.GONE);
            mainLayout = view.findViewById(R.id.mainlinear);
            billHistoryList = view.findViewById(R.id.ex_listView_bill_his);
            billHistoryList.setDividerHeight(0);
            // The built-in group indicator is removed because getGroupView draws its own up or
            // down arrow.
            billHistoryList.setGroupIndicator(null);
            dropdownLayout = view.findViewById(R.id.linear_dropdown);
            boldFont = Typeface.createFromAsset(getActivity().getAssets(),
                    "Montserrat-Bold.otf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(),
                    "IstokWeb-Regular.ttf");
            fontHelper.setFont(mainLayout, regularFont);
            connectionText.setTypeface(boldFont);
            screenNameText.setTypeface(boldFont);
            lastBillsText.setTypeface(boldFont);
            paymentHistoryUrl = getResources().getString(R.string.getPaymentHistory);
            // The constructor queries the database and fills connectionNumbers, connectionTypes
            // and connectionIcons; the length check further down reads connectionNumbers, so this
            // line must run first.
            dropdownAdapter = new MyTestAdapter(getActivity());
            
            // osName is the URL-encoded "Android|<app version>" string used as a query value,
            // while appVersionInfo keeps the plain form that goes into the request token.
            osName = Uri.encode(
                    "Android" + "|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = Build.VERSION.RELEASE;
            appVersionInfo = "Android" + "|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager =
                    (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // The device id from TelephonyManager is sent as the IMEI query parameter and is part
            // of the token for both history and email requests.
            imei = telephonyManager.getDeviceId();
            
            // The same "userType" preferences are written when a connection is picked in the
            // dropdown, so this restores the last selection.
            sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            
            connectionText.setText(sharedPreferences.getString(
                    getResources().getString(R.string.last_selected_number), ""));
            // The stored type label has "PREPAID"/"Prepaid" replaced by "Prepay" (or the postpaid
            // words by "Postpay") before capitalising, so "POSTPAID Mobile" is shown as "Postpay
            // Mobile" after conversion. A label containing neither word leaves the layout's own
            // text in place.
            if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "")
                    .indexOf("Prepaid") >= 0
                    || sharedPreferences.getString(
                    getResources().getString(R.string.last_selected_type), "")
                    .indexOf("PREPAID") >= 0) {
                connectionTypeText.setText(ConvertText.convertTextToCapSentences(
                        sharedPreferences.getString(
                                getResources().getString(R.string.last_selected_type), "")
                                .replace("PREPAID", "Prepay")
                                .replace("Prepaid", "Prepay")));
            } else if (sharedPreferences.getString(
                    getResources().getString(R.string.last_selected_type), "")
                    .indexOf("POSTPAID") >= 0
                    || sharedPreferences.getString(
                    getResources().getString(R.string.last_selected_type), "")
                    .indexOf("Postpaid") >= 0) {
                connectionTypeText.setText(ConvertText.convertTextToCapSentences(
                        sharedPreferences.getString(
                                getResources().getString(R.string.last_selected_type), "")
                                .replace("POSTPAID", "Postpay")
                                .replace("Postpaid", "Postpay")));
            }
            // The icon resource stored with the last selection; 0 when nothing was stored.
            dropdownImage.setImageResource(sharedPreferences.getInt(
                    getResources().getString(R.string.last_selected_image), 0));
            
            // The request is only made when the database holds at least one postpaid connection.
            if (connectionNumbers.length > 0) {
                if (connectionDetector.isConnectingToInternet()) {
                    String currentDateString = AdminHelper.getDateAndTime(new Date());
                    System.out.println("In GetRechargeHistoryClass");
                    String getrechargehistory_url1;
                    
                    // The MDN value is "<number>|<timestamp>" URL-encoded; BU is always Postpaid;
                    // the token comes from RequestCreator.getPaymentHistory using the same number,
                    // timestamp and device details plus the final path segment of the service URL,
                    // so the timestamp in MDN and in the token match.
                    getrechargehistory_url1 = paymentHistoryUrl
                            + "?MDN=" + URLEncoder.encode(
                            args.getString("othermdns") + "|" + currentDateString,
                            "UTF-8")
                            + "&BU=Postpaid" + "&IMEI=" + imei
                            + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token="
                            + RequestCreator.getPaymentHistory(
                            args.getString("othermdns"), "Postpaid", imei,
                            appVersionInfo, osVersion,
                            Uri.parse(getResources().getString(R.string.getPaymentHistory))
                                    .getLastPathSegment(),
                            currentDateString);
                    System.out.println("In getrechargehistory_url1" + getrechargehistory_url1);
                    // Runs off the main thread; the list is filled later in
                    // GetPaymentHistory.onPostExecute.
                    new GetPaymentHistory(getActivity()).execute(getrechargehistory_url1);
                    
                } else {
                    // Without a connection only a toast is shown and the list area keeps its
                    // layout defaults.
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork),
                            Toast.LENGTH_SHORT).show();
                }
                
            }
            
        } catch (Exception e) {
            utility.registerCrash(getActivity(), e.toString(), true);
        }
        
    }
    
    /**
     * Attaches the dropdown toggle and the back arrow handlers; it needs rootView, so it runs
     * after the layout is inflated.
     */
    private void onClick() {
        
        dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                
                try {
                    System.out.println("pppppppppppppp" + dropdownPopup);
                    System.out.println("ttt2222" + connectionText.getText().toString());
                    // A showing dropdownPopup means the list is open, so a second tap closes it.
                    if (dropdownPopup != null && dropdownPopup.isShowing()) {
                        dropdownPopup.dismiss();
                        dropdownPopup = null;
                    } else {
                        LayoutInflater layoutInflater =
                                (LayoutInflater) getActivity().getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        dropdownPopup = new PopupWindow(popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A background drawable together with setOutsideTouchable lets a tap
                        // outside the popup close it; setFocusable lets it take key events such as
                        // back.
                        dropdownPopup.setBackgroundDrawable(
                                new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        dropdownPopup.setOutsideTouchable(true);
                        dropdownPopup.setFocusable(true);
                        // This button in the popup closes it and opens Profile_ManageFragment in
                        // content_frame.
                        Button button = popupView.findViewById(R.id.dismiss);
                        ListView lv = popupView.findViewById(R.id.listview);
                        lv.setAdapter(dropdownAdapter);
                        
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                
                                try {
                                    dropdownPopup.dismiss();
                                    dropdownPopup = null;
                                    
                                    Fragment fragment = new Profile_ManageFragment();
                                    FragmentTransaction fragmentTransaction = getActivity()
                                            .getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, fragment);
                                    // Added to the back stack so back returns to this screen.
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                } catch (Exception e) {
                                    utility.registerCrash(getActivity(), e.toString(), true);
                                }
                                
                            }
                        });
                        
                        // Above API 23 the popup is placed at an absolute y: the dropdown's top
                        // plus its height plus AdminHelper.getHeight(), minus the scroll view
                        // offset. For top 200, height 60, getHeight 80 and scroll 40 this is 200 +
                        // 60 + 80 - 40 = 300. Older versions anchor it below the dropdown with
                        // showAsDropDown.
                        if (Build.VERSION.SDK_INT > 23) {
                            int popupHeight =
                                    Integer.valueOf(dropdownLayout.getTop()) + Integer.valueOf(dropdownLayout
                                            .getHeight()) + AdminHelper.getHeight()
                                            - paymentHistoryScrollView.getScrollY();
                            System.out.println("<><> Height "
                                    + popupHeight + "   " + paymentHistoryScrollView.getScrollY());
                            dropdownPopup.showAtLocation(dropdownLayout, 0, 0,
                                    popupHeight);
                        } else {
                            dropdownPopup.showAsDropDown(dropdownLayout, 0, 0);
                        }
                        
                    }
                } catch (Exception e) {
                    utility.registerCrash(getActivity(), e.toString(), true);
                }
                
            }
        });
        // The back arrow hands control to the activity's back handling.
        backImage = rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    utility.registerCrash(getActivity(), e.toString(), true);
                }
                
            }
        });
        
    }
    
    /**
     * Sends the email receipt request built in the submit handler and reports the outcome with a
     * toast. The handler maps a thrown exception to "Failed"; other values come straight from the
     * web service call.
     */
    private class SendEmail
            extends AsyncTask<String, Object, String> {
        Context context;
        
        public SendEmail(Context context) {
            this.context = context;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user waits for the send to end; onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        
        @Override
        protected String doInBackground(String... urls) {
            
            // Making a request to url and getting response
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String jsonStr;
            try {
                System.out.println("<><> Payment History email request " + urls[0].toString());
                // The URL already contains every parameter, so the request is a plain GET.
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Payment History email response " + jsonStr);
            } catch (Exception e) {
                jsonStr = "Failed";
            }
            return jsonStr;
        }
        
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // null and "Failure" also hide the heading; "Failed" and "Failure" both show the
            // generic API-down message, and only "Success" shows the sent message. Any other
            // response text shows no message.
            if (result == null) {
                lastBillsText.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                lastBillsText.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Success")) {
                Toast.makeText(getActivity()
                        , getResources().getString(R.string.payment_email_success),
                        Toast.LENGTH_LONG).show();
            }
            
        }
    }
    
  /**
   * Measures the header view of one group and adds its height to totalHeight, then sets that total
   * as the list's height. The caller sets totalHeight to 0 and calls this once per group, so three
   * 50-pixel headers leave a list 150 pixels tall before any children are added. listHeight and
   * expandedHeight are set to the same running total.
   */
  private void setListViewHeight(ExpandableListView listView, int group) {
      
      try {
          ExpandableListAdapter expListAdapter = listView.getExpandableListAdapter();
          // A null convertView makes the adapter inflate a new header view to measure rather than
          // reuse one on screen.
          View groupItem = expListAdapter.getGroupView(group, false, null, listView);
          // The detached view gets layout params so that measure can run on it; its height is
          // taken unconstrained and its width from measureWidth.
          groupItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
          groupItem.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);
          totalHeight += groupItem.getMeasuredHeight();
          ViewGroup.LayoutParams params = listView.getLayoutParams();
          listHeight = totalHeight;
          expandedHeight = listHeight;
          params.height = expandedHeight;
          listView.setLayoutParams(params);
          listView.requestLayout();
      } catch (Exception e) {
          utility.registerCrash(getActivity(), e.toString(), true);
      }
      
  }
    
    /**
     * Order matters here: utility is created first because every catch block uses it, the load
     * timer starts before the request, ButterKnife binds the annotated views that the tasks and
     * adapters later use, and the banner is requested only after init has restored the connection
     * number.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        try {
            mPrintJobs = new ArrayList<PrintJobInfo>();
            //  Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_payment_history,
                    container, false);
            utility = new Util();
            startTiming = utility.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            // The host must be a HomeScreenActivity; otherwise the cast throws and the error is
            // reported through registerCrash.
            homeActivity = (HomeScreenActivity) getActivity();
            init(rootView);
            onClick();
            
            new ChangeBanner().callBanner(getActivity(),
                    connectionText.getText().toString().trim(),
                    (WebView) rootView.findViewById(R.id.image_banners),
                    getResources().getString(R.string.screen_payment_history));
            
            
        } catch (Exception e) {
            utility.registerCrash(getActivity(), e.toString(), true);
        }
        
        return rootView;
    }
    
    /**
     * Fetches and parses the payment history, returning a string that onPostExecute turns into UI:
     * "Success" after parsing, "FAILURE5" with the message kept in respMessage, the status message
     * itself for FAILURE, "Failure" when parsing throws, "Failed" when the call throws, and null
     * when there is no response.
     */
    private class GetPaymentHistory
            extends AsyncTask<String, Object, String> {
        Context context;
        /**
         * Holds the statusMessage of a FAILURE5 response for the dialog shown in onPostExecute.
         */
        private String respMessage = "";
        
        public GetPaymentHistory(Context context) {
            this.context = context;
            detailsList = new ArrayList<>();
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        
        @Override
        protected String doInBackground(String... strings) {
            // Making a request to url and getting response
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String jsonStr = null;
            System.out.println("<><> PaymentHistory Request URL " + strings[0].toString());
            try {
                jsonStr = sh.makeServiceCall(strings[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Payment History Response " + jsonStr);
                Log.d("resp", jsonStr);
            } catch (Exception e) {
                // A network or handler exception is reported as "Failed", which onPostExecute
                // shows as the API-down message.
                return "Failed";
            }
            
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Checks for Payment History Data is available or not
                    if (jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // Reset before parsing so the count only covers this response.
                        paymentCount = 0;
                        billingHistory = new BillingHistoryPojo();
                        billingHistory.setBu(jsonObject.getString("bu"));
                        billingHistory.setMdn(jsonObject.getString("mdn"));
                        responseMdn = jsonObject.getString("mdn");
                        billingHistory.setStatusMessage(jsonObject.getString("statusMessage"));
                        billingHistory.setStatus(jsonObject.getString("status"));
                        // The expected shape is paymentListFinal: an array of objects each with
                        // listDate and a paymentList array. Any missing key or wrong type throws a
                        // JSONException, caught below and returned as "Failure".
                        JSONArray jsonArray = jsonObject.getJSONArray("paymentListFinal");
                        
                        System.out.println("PaymentListFinal length" + jsonArray.length());
                        paymentGroups = new ArrayList<PaymentListFinal>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PaymentListFinal finalList = new PaymentListFinal();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            finalList.setListDate(jsonObject1.getString("listDate"));
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("paymentList");
                            System.out.println("PaymentList length" + jsonArray1.length());
                            paymentItems = new ArrayList<PaymentList>();
                            
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                // Counts payments across all groups: groups of 2 and 3 payments
                                // give 5, shown as "Last 5 Payments".
                                paymentCount = paymentCount + 1;
                                PaymentList payments = new PaymentList();
                                JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                payments.setBillGenerationDate(jsonObject2.getString("billGenerationDate"));
                                payments.setBilledAmount(jsonObject2.getString("billedAmount"));
                                payments.setBillCyle(jsonObject2.getString("billCyle"));
                                payments.setTransactionMode(jsonObject2.getString("transactionMode"));
                                payments.setAmountPaid(jsonObject2.getString("amountPaid"));
                                payments.setInvoiceNo(jsonObject2.getString("invoiceNo"));
                                payments.setDate_Time_1(jsonObject2.getString("date_Time_1"));
                                paymentItems.add(payments);
                            }
                            finalList.setAlPaymentList(paymentItems);
                            paymentGroups.add(finalList);
                            // The group keeps its own reference to the finished list; the field is
                            // cleared so the next group starts a new one.
                            paymentItems = null;
                        }
                        billingHistory.setAlPaymentListFinal(paymentGroups);
                        
                    } else if (jsonObject.getString("status").equalsIgnoreCase("FAILURE5")) {
                        respMessage = jsonObject.getString("statusMessage");
                        return "FAILURE5";
                    } else if (jsonObject.getString("status").equalsIgnoreCase("FAILURE")) {
                        // The FAILURE message is returned as the result so that the final else
                        // branch of onPostExecute can show it in the default layout.
                        return jsonObject.getString("statusMessage");
                    }
                    return "Success";
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                // A null response from the handler becomes a null result, shown as the no-history
                // toast.
                return null;
            }
        }
        
        /**
         * Runs on the main thread: closes the progress dialog, sends the load time, then switches
         * the screen for each result string.
         */
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // The interval is measured from the onCreateView start time and is sent as a timing
            // event whatever the result was.
            timeInterval = utility.tvc_calcInterval(startTiming);
            System.out.println(
                    "Payment History <><> startTiming" + startTiming + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf(
                    "timingCategory", "screen load time"
                    ,
                    "timingVariable", "Payment History"
                    ,
                    "timingLabel", "NA"
                    , "timingValue", timeInterval));
            if (result == null) {
                lastBillsText.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string
                        .nopaymenthistory), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                // A parse failure shows the status message held in billingHistory in the default
                // text view and hides the heading.
                txtDefault.setText(billingHistory.getStatusMessage());
                lastBillsText.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string
                        .nopaymenthistory), Toast.LENGTH_SHORT).show();
                // Payment History not available
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT)
                        .show();
            } else if (result.equalsIgnoreCase("Failure5")) {
                // FAILURE5 opens a dialog showing the response's statusMessage rendered as HTML,
                // with a single "Pay Now" button. The window attributes are copied, widened to
                // MATCH_PARENT and applied after show(), and the placeholder view is replaced by
                // the inflated layout.
                final Dialog dialogManualZeroBalance =
                        new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(dialogManualZeroBalance.getWindow()
                        .getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogManualZeroBalance.show();
                dialogManualZeroBalance.getWindow().setAttributes(wmlp);
                LayoutInflater li = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = li.inflate(R.layout.dialog_promise_to_pay, null, true);
                dialogManualZeroBalance.setContentView(view);
                // Neither back nor a tap outside closes this dialog; only the close icon or Pay
                // Now does.
                dialogManualZeroBalance.setCanceledOnTouchOutside(false);
                dialogManualZeroBalance.setCancelable(false);
                Button btnGoPopup =
                        dialogManualZeroBalance.findViewById(R.id.btnProceed);
                Button btnPromise =
                        dialogManualZeroBalance.findViewById(R.id.btnPromise);
                ImageView dialog_close =
                        dialogManualZeroBalance.findViewById(R.id.dialog_close);
                btnGoPopup.setText("Pay Now");
                btnGoPopup.setBackgroundResource(R.drawable.bg_button_orange);
                TextView txtPopupData =
                        dialogManualZeroBalance.findViewById(R.id.textview_content_popup);
                txtPopupData.setText(Html.fromHtml(respMessage));
                // The layout's second button is hidden, leaving Pay Now as the only action.
                btnPromise.setVisibility(View.GONE);
                dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManualZeroBalance.cancel();
                    }
                });
                // Opens Make_Payment_PostpaidFragment for the number and type shown in the header,
                // with "from" set to "photon", and adds it to the back stack.
                btnGoPopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManualZeroBalance.cancel();
                        Bundle b = new Bundle();
                        b.putString("othermdns",
                                connectionText.getText().toString().trim());
                        b.putString("othermdns_type",
                                connectionTypeText.getText().toString().trim());
                        b.putString("from",
                                "photon");
                        Fragment fragment = new Make_Payment_PostpaidFragment();
                        fragment.setArguments(b);
                        FragmentTransaction fragmentTransaction =
                                getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        
                    }
                });
                
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // The list area is shown and the default message hidden before the heights are
                    // calculated.
                    linPaymentHistory.setVisibility(View.VISIBLE);
                    linDefault.setVisibility(View.GONE);
                    // Cleared so the heights measured for a previous response are not added to
                    // this one.
                    totalHeight = 0;
                    lastBillsText.setVisibility(View.VISIBLE);
                    lastBillsText.setText("Last " + paymentCount + " Payments");
                    final BillHistoryExAdapter bilHistoryAdapter =
                            new BillHistoryExAdapter(getActivity(), paymentGroups);
                    billHistoryList.setAdapter(bilHistoryAdapter);
                    // Every measurement below uses the list's current width with EXACTLY mode, so
                    // row text wraps as it will on screen and heights match.
                    measureWidth =
                            View.MeasureSpec.makeMeasureSpec(billHistoryList.getWidth(),
                                    View.MeasureSpec.EXACTLY);
                    
                    // Adds each group header's height to the list height, and expands the first
                    // group. With three 50-pixel headers the total is 150 after this loop.
                    for (int k = 0; k < bilHistoryAdapter.getGroupCount(); k++) {
                        setListViewHeight(billHistoryList, k);
                        billHistoryList.expandGroup(0);
                    }
                    // Adds the heights of the first group's children, since that group is open:
                    // two 120-pixel rows after 150 of headers give 390. If the response held no
                    // groups, getChildrenCount(0) throws and the catch below shows the default
                    // layout.
                    for (int i = 0; i < bilHistoryAdapter.getChildrenCount(0); i++) {
                        View listItem = bilHistoryAdapter.getChildView(0, i, false, null,
                                billHistoryList);
                        listItem.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);
                        totalHeight += listItem.getMeasuredHeight();
                        
                        ViewGroup.LayoutParams params = billHistoryList.getLayoutParams();
                        groupHeight = totalHeight;
                        expandedHeight = groupHeight;
                        params.height = expandedHeight;
                        
                        billHistoryList.setLayoutParams(params);
                        billHistoryList.requestLayout();
                    }
                    
                    // The listeners are attached only after the first group has been expanded and
                    // measured by hand, so that initial expansion does not pass through
                    // onGroupExpand and get added a second time.
                    billHistoryList
                            .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {
                                    // On expand, the heights of that group's children are added to
                                    // expandedHeight: a group of two 120-pixel rows raises 390 to
                                    // 630.
                                    groupHeight = 0;
                                    for (int i = 0; i < bilHistoryAdapter
                                            .getChildrenCount(groupPosition); i++) {
                                        View listItem = bilHistoryAdapter
                                                .getChildView(groupPosition, i, false, null,
                                                        billHistoryList);
                                        listItem.measure(measureWidth,
                                                View.MeasureSpec.UNSPECIFIED);
                                        groupHeight += listItem.getMeasuredHeight();
                                        
                                    }
                                    
                                    ViewGroup.LayoutParams params =
                                            billHistoryList.getLayoutParams();
                                    expandedHeight = expandedHeight + groupHeight;
                                    params.height = expandedHeight;
                                    
                                    billHistoryList.setLayoutParams(params);
                                    billHistoryList.requestLayout();
                                }
                            });
                    
                    billHistoryList
                            .setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                                @Override
                                public void onGroupCollapse(int groupPosition) {
                                    // On collapse, the same children are measured again and
                                    // subtracted, so expanding then collapsing one group brings
                                    // expandedHeight back to where it was.
                                    groupHeight = 0;
                                    for (int i = 0; i < bilHistoryAdapter
                                            .getChildrenCount(groupPosition); i++) {
                                        View listItem = bilHistoryAdapter
                                                .getChildView(groupPosition, i, false, null,
                                                        billHistoryList);
                                        listItem.measure(measureWidth,
                                                View.MeasureSpec.UNSPECIFIED);
                                        groupHeight += listItem.getMeasuredHeight();
                                    }
                                    
                                    ViewGroup.LayoutParams params =
                                            billHistoryList.getLayoutParams();
                                    expandedHeight = expandedHeight - groupHeight;
                                    params.height = expandedHeight;
                                    
                                    billHistoryList.setLayoutParams(params);
                                    billHistoryList.requestLayout();
                                }
                            });
                } catch (Exception e) {
                    // Any failure while filling or measuring the list hides it and shows the
                    // default layout instead.
                    lastBillsText.setVisibility(View.GONE);
                    linPaymentHistory.setVisibility(View.GONE);
                    linDefault.setVisibility(View.VISIBLE);
                    txtDefault.setTypeface(boldFont);
                }
                // Payment History Available
            } else {
                // The result holds the status message of a FAILURE response
                txtDefault.setText(result);
                // The default layout replaces the list; txtDefault now holds the FAILURE message.
                linPaymentHistory.setVisibility(View.GONE);
                linDefault.setVisibility(View.VISIBLE);
                txtDefault.setTypeface(boldFont);
            }
        }
    }
    
    /**
     * Adapter over the fragment's paymentGroups field: each group is one listDate and its children
     * are that date's payments. The list passed to the constructor is not stored; all lookups go
     * to paymentGroups, which onPostExecute has already filled.
     */
    class BillHistoryExAdapter
            extends BaseExpandableListAdapter {
        private Activity context;
        
        public BillHistoryExAdapter(Activity context,
                                    ArrayList<PaymentListFinal> alPayment) {
            this.context = context;
        }
        
        public int getGroupCount() {
            return paymentGroups.size();
        }
        
        public Object getChild(int groupPosition,
                               int childPosition) {
            return paymentGroups.get(groupPosition).getAlPaymentList().get(childPosition);
            
        }
        
        /**
         * A child's id is its position inside its group.
         */
        public long getChildId(int i,
                               int i2) {
            return i2;
        }
        
        /**
         * Binds one payment row and wires its print and email buttons. The handlers read the
         * header views and shared fields when tapped, not when the row is bound, so a later
         * connection change is seen by them.
         */
        public View getChildView(int i, final int i2, boolean b, View view, final ViewGroup viewGroup) {
            try {
                // Stored in the shared selectedPayment field, which the next bound row overwrites;
                // the local copies below keep this row's payment.
                selectedPayment = (PaymentList) getChild(i, i2);
                // A recycled row view is reused as is; only a missing one is inflated.
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.listitem_payment_history, null);
                    
                }
                
                TextView tv_amount_paid = (TextView) view
                        .findViewById(R.id.txt_amount_paid);
                TextView tv_amount_paid_value =
                        (TextView) view.findViewById(R.id.txt_amount_paid_value);
                
                TextView txtDate = (TextView) view.findViewById(R.id.txt_date);
                TextView txtTranscationMode = (TextView) view
                        .findViewById(R.id.txt_transcation_mode);
                TextView txtBillCycle = (TextView) view.findViewById(R.id.txt_bill_cycle);
                TextView txtBillGenerated = view
                        .findViewById(R.id.txt_bill_generated);
                TextView txtInvoice = (TextView) view.findViewById(R.id.txt_invoice);
                TextView txtAmount = (TextView) view.findViewById(R.id.txt_amount);
                Button btnPrintReceipt = view.findViewById(R.id.btn_print_receipt);
                Button btnEmailReceipt = view.findViewById(R.id.btn_email_receipt);
                // Both amounts are shown with the rupee symbol from resources in front of the raw
                // string from the response.
                tv_amount_paid_value.setText
                        (getResources().getString(R.string.rupee_symbol) + selectedPayment.getAmountPaid());
                
                txtDate.setText(selectedPayment.getDate_Time_1());
                System.out.println(
                        "transaction mode" + selectedPayment.getTransactionMode());
                txtTranscationMode
                        .setText(selectedPayment.getTransactionMode());
                txtBillCycle.setText(selectedPayment.getBillCyle());
                txtBillGenerated.setText(selectedPayment
                        .getBillGenerationDate());
                txtInvoice.setText(selectedPayment.getInvoiceNo());
                txtAmount.setText
                        (getResources().getString(R.string.rupee_symbol) + selectedPayment.getBilledAmount());
                tv_amount_paid.setTypeface(boldFont);
                tv_amount_paid_value.setTypeface(boldFont);
                view.setTag(selectedPayment);
                // The print handler reads its payment back from the button tag, so each button
                // prints its own row even after selectedPayment has moved on.
                btnPrintReceipt.setTag(selectedPayment);
                // Payment shown in this row, used by the email receipt
                final PaymentList rowPayment = selectedPayment;
                btnPrintReceipt.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        try {
                            // Printing needs API 19 (KitKat); older devices only get a toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                new GTMEvents(dataLayer,
                                        sharedPreferences.getString(
                                                getResources().getString(R.string.last_selected_number), ""),
                                        screenName, getActivity()).printReceiptClick();
                                // Starts the asynchronous print of the payment stored on the
                                // tapped button.
                                doWebViewPrint((PaymentList) v.getTag());
                                String fakeString = connectionText.getText().
                                        toString().trim();
                                byte[] data1 = fakeString.getBytes();
                                hashedMdn = AdminHelper.sha256(connectionText.getText().
                                        toString().trim());
                                byte[] data = dbHelper.fun_getEmail().getBytes();
                                encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);
                                
                                System.out.println("txtConnection100..." + connectionTypeText.getText().toString());
                                // The type label must have at least two words, as in "Postpay
                                // Photon"; a single word makes the second index throw, and the
                                // exception is reported through registerCrash after the print has
                                // already started.
                                String[] arrCType =
                                        connectionTypeText.getText().toString().trim().split("\\s+");
                                cardType = arrCType[0].toString().trim();
                                connectionType = arrCType[1].toString().trim();
                                customerName = dbHelper.fun_select_other_mdns_name("A", connectionText.getText().
                                        toString().trim());
                                // One print_receipt event is pushed for the matched connection
                                // type: the value from sha256 goes in the number field for that
                                // type (mobilenumber, photonnumber, walkynumber,
                                // tvc_broadbandnumber or tvc_landlinenumber) and the others are
                                // "NA". A type matching none of the five branches pushes nothing.
                                // The BB_set and RWL_set strings match the suffixes MyTestAdapter
                                // builds for those connections.
                                if (connectionType.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("print_receipt click_postpaidgsm_paynow_13", DataLayer.mapOf(
                                            "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                            "validity", "NA", "name", customerName, "walkynumber", "NA",
                                            "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                            "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                            "NA", "emailid", encodedEmail, "mobilenumber", hashedMdn, "postpaidbillpayamount",
                                            args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                } else if (connectionType.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("print_receipt click_postpaidgsm_paynow_13", DataLayer.mapOf(
                                            "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                            "validity", "NA", "name", customerName, "walkynumber", "NA",
                                            "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                            "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                            "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount",
                                            args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                } else if (connectionType.equalsIgnoreCase("Walky")) {
                                    dataLayer.pushEvent("print_receipt click_postpaidgsm_paynow_13", DataLayer.mapOf(
                                            "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                            "validity", "NA", "name", customerName, "walkynumber", hashedMdn,
                                            "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                            "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                            "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount",
                                            args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {
                                    dataLayer.pushEvent("print_receipt click_postpaidgsm_paynow_13", DataLayer.mapOf(
                                            "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                            "validity", "NA", "name", customerName, "walkynumber", "NA",
                                            "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber",
                                            "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                            "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                            , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {
                                    dataLayer.pushEvent("print_receipt click_postpaidgsm_paynow_13", DataLayer.mapOf(
                                            "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                            "validity", "NA", "name", customerName, "walkynumber", "NA",
                                            "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                            hashedMdn, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                            "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                            , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                }
                            } else {
                                Toast.makeText(getActivity(),
                                        "This feature is not available for your device", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            utility.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                // Pushes an email_receipt event, then opens a dialog where the user confirms the
                // address; the send only happens from the submit button.
                btnEmailReceipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        try {
                            String fakeString = connectionText.getText().
                                    toString().trim();
                            byte[] data1 = fakeString.getBytes();
                            hashedMdn = AdminHelper.sha256(connectionText.getText().
                                    toString().trim());
                            byte[] data = dbHelper.fun_getEmail().getBytes();
                            encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);
                            
                            System.out.println("txtConnection100..." + connectionTypeText.getText().toString());
                            String[] arrCType =
                                    connectionTypeText.getText().toString().trim().split("\\s+");
                            cardType = arrCType[0].toString().trim();
                            connectionType = arrCType[1].toString().trim();
                            customerName = dbHelper.fun_select_other_mdns_name("A", connectionText.getText().
                                    toString().trim());
                            // Same per-type event layout as the print handler, under the
                            // email_receipt event name.
                            if (connectionType.equalsIgnoreCase("Mobile")) {
                                dataLayer.pushEvent("email_receipt click_postpaidgsm_paynow_14", DataLayer.mapOf(
                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                        "validity", "NA", "name", customerName, "walkynumber", "NA",
                                        "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                        "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                        "NA", "emailid", encodedEmail, "mobilenumber", hashedMdn, "postpaidbillpayamount"
                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                            } else if (connectionType.equalsIgnoreCase("Photon")) {
                                dataLayer.pushEvent("email_receipt click_postpaidgsm_paynow_14", DataLayer.mapOf(
                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                        "validity", "NA", "name", customerName, "walkynumber", "NA",
                                        "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                        "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                        "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                            } else if (connectionType.equalsIgnoreCase("Walky")) {
                                dataLayer.pushEvent("email_receipt click_postpaidgsm_paynow_14", DataLayer.mapOf(
                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                        "validity", "NA", "name", customerName, "walkynumber", hashedMdn,
                                        "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                        "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                        "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {
                                dataLayer.pushEvent("email_receipt click_postpaidgsm_paynow_14", DataLayer.mapOf(
                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                        "validity", "NA", "name", customerName, "walkynumber", "NA",
                                        "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber",
                                        "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                        "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {
                                dataLayer.pushEvent("email_receipt click_postpaidgsm_paynow_14", DataLayer.mapOf(
                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                        "validity", "NA", "name", customerName, "walkynumber", "NA",
                                        "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                        hashedMdn, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                        "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                            }
                            // The dialog is shown before its content view is set, then its views
                            // are looked up from the dialog.
                            emailDialog = AlertBuilder.createDialog(getActivity());
                            emailDialog.show();
                            LayoutInflater layoutInflater = (LayoutInflater)
                                    getActivity()
                                            .
                                                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View promptView = layoutInflater.inflate(R.layout.dailog_email_receipt, null, true);
                            emailDialog.setContentView(promptView);
                            emailDialog.setCanceledOnTouchOutside(true);
                            
                            dialogMainLayout = emailDialog.findViewById(R.id.dialog_linear_main);
                            
                            dialogNameText = emailDialog.findViewById(R.id.dialog_name);
                            
                            emailEditText = emailDialog.findViewById(R.id.edit_dilog_email);
                            // Clearing these window flags lets the dialog take focus and lets the
                            // soft keyboard open for the email field.
                            emailDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            
                            dialogCloseImage = emailDialog.findViewById(R.id.dialog_close);
                            Button btnEmailSubmit = emailDialog.findViewById(R.id.btn_email_submit);
                            // The field is pre-filled with the email stored in the database for
                            // the number in the header.
                            String email = dbHelper.fun_getMDNEmail(connectionText.getText().
                                    toString().trim());
                            emailEditText.setText(email);
                            btnEmailSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    
                                    try {
                                        // The address must be non-blank and match
                                        // Patterns.EMAIL_ADDRESS; otherwise a toast is shown and
                                        // the dialog stays open.
                                        if (!emailEditText.getText().toString().trim().equalsIgnoreCase("")
                                                && Patterns.EMAIL_ADDRESS
                                                .matcher(
                                                        emailEditText.getText().toString().trim()).matches()) {
                                            
                                            String mdn = connectionText.getText().
                                                    toString().trim();
                                            // The To parameter is URL-encoded for the query
                                            // string, while the unencoded address is passed to
                                            // RequestCreator.emailReceipt for the token.
                                            String to = Uri.encode
                                                    (emailEditText.getText().toString().trim(), "utf-8");
                                            String from = emailEditText.getText().toString().trim();
                                            String subjectRequest = Uri.encode("Payment History Email Receipt", "utf-8");
                                            
                                            // The body is plain text with newlines: the two
                                            // amounts come from rowPayment, the other fields from
                                            // this row's TextViews, so for amounts 500 and 750 it
                                            // holds "Amount Paid : Rs.500" and "Bill Amount :
                                            // Rs.750" lines.
                                            String descStr = "Amount Paid : Rs." + rowPayment.getAmountPaid().trim() + "\n";
                                            descStr = descStr + "Date & Time : " + txtDate.getText().toString().trim() + "\n";
                                            descStr = descStr + "Transaction Mode : " + txtTranscationMode.getText().toString().trim() + "\n";
                                            descStr = descStr + "Bill Generation Date : " + txtBillGenerated.getText().toString().trim() + "\n";
                                            descStr = descStr + "Invoice No : " + txtInvoice.getText().toString().trim() + "\n";
                                            descStr = descStr + "Bill Amount : Rs." + rowPayment.getBilledAmount().trim() + "\n";
                                            String currentDateString = AdminHelper.getDateAndTime(new Date());
                                            String emailRequest;
                                            // Built like the history request: MDN is
                                            // "<number>|<timestamp>" URL-encoded, followed by
                                            // From, To, Subject, the encoded Description and
                                            // device details; the token covers the same number,
                                            // subject, body and timestamp.
                                            emailRequest = getResources().getString(R.string.emailReceipt)
                                                    + "?MDN=" + URLEncoder.encode(mdn + "|" + currentDateString, "UTF-8")
                                                    + "&From=" + "" + "&To=" + to
                                                    + "&Subject=" + subjectRequest + "&Description="
                                                    + Uri.encode(descStr, "utf-8") + "&IMEI=" + imei
                                                    + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token="
                                                    + RequestCreator.emailReceipt(mdn,
                                                    "",
                                                    from,
                                                    "Payment History Email Receipt",
                                                    descStr,
                                                    imei, appVersionInfo, osVersion,
                                                    Uri.parse(getResources().getString(R.string.emailReceipt))
                                                            .getLastPathSegment(),
                                                    currentDateString);
                                            // The request runs in the background and SendEmail
                                            // shows its own toast for the result.
                                            new SendEmail(getActivity()).execute(emailRequest);
                                            // The analytics values are read again at submit time,
                                            // since the header may have changed while the dialog
                                            // was open.
                                            String fakeString = connectionText.getText().
                                                    toString().trim();
                                            byte[] data1 = fakeString.getBytes();
                                            hashedMdn = AdminHelper.sha256(connectionText.getText().
                                                    toString().trim());
                                            byte[] data = dbHelper.fun_getEmail().getBytes();
                                            encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);
                                            
                                            System.out.println("txtConnection100..." + connectionTypeText.getText().toString());
                                            String[] arrCType =
                                                    connectionTypeText.getText().toString().trim().split("\\s+");
                                            cardType = arrCType[0].toString().trim();
                                            connectionType = arrCType[1].toString().trim();
                                            customerName = dbHelper.fun_select_other_mdns_name("A", connectionText.getText().
                                                    toString().trim());
                                            // A submit event is pushed with the same per-type
                                            // field layout as the earlier events.
                                            if (connectionType.equalsIgnoreCase("Mobile")) {
                                                dataLayer.pushEvent("email_receipt submit click_postpaidgsm_paynow_16", DataLayer.mapOf(
                                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                                        "validity", "NA", "name", customerName, "walkynumber", "NA",
                                                        "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                                        "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                                        "NA", "emailid", encodedEmail, "mobilenumber", hashedMdn, "postpaidbillpayamount"
                                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                            } else if (connectionType.equalsIgnoreCase("Photon")) {
                                                dataLayer.pushEvent("email_receipt submit click_postpaidgsm_paynow_16", DataLayer.mapOf(
                                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                                        "validity", "NA", "name", customerName, "walkynumber", "NA",
                                                        "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                                        "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                                        "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                            } else if (connectionType.equalsIgnoreCase("Walky")) {
                                                dataLayer.pushEvent("email_receipt submit click_postpaidgsm_paynow_16", DataLayer.mapOf(
                                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                                        "validity", "NA", "name", customerName, "walkynumber", hashedMdn,
                                                        "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                                        "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                                        "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {
                                                dataLayer.pushEvent("email_receipt submit click_postpaidgsm_paynow_16", DataLayer.mapOf(
                                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                                        "validity", "NA", "name", customerName, "walkynumber", "NA",
                                                        "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber",
                                                        "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                                        "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {
                                                dataLayer.pushEvent("email_receipt submit click_postpaidgsm_paynow_16", DataLayer.mapOf(
                                                        "billpayoutstandingamount", args.getString("billpayoutstandingamount"),
                                                        "validity", "NA", "name", customerName, "walkynumber", "NA",
                                                        "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                                        hashedMdn, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber",
                                                        "NA", "emailid", encodedEmail, "mobilenumber", "NA", "postpaidbillpayamount"
                                                        , args.getString("postpaidbillpayamount"), "address", "", "postpaidactiveplan", "NA"));
                                            }
                                            // The dialog closes once the request has started,
                                            // without waiting for its result.
                                            emailDialog.cancel();
                                        } else {
                                            Toast.makeText(getActivity(),
                                                    getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        utility.registerCrash(getActivity(), e.toString(), true);
                                    }
                                }
                            });
                            // The close icon only dismisses the dialog; nothing is sent.
                            dialogCloseImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        emailDialog.dismiss();
                                    } catch (Exception e) {
                                        utility.registerCrash(getActivity(), e.toString(), true);
                                    }
                                }
                            });
                            fontHelper.setFont(dialogMainLayout, regularFont);
                            dialogNameText.setTypeface(boldFont);
                            // show() is called again after the fonts are applied to the dialog's
                            // views.
                            emailDialog.show();
                        } catch (Exception e) {
                            utility.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                // An empty click listener makes the row take taps on itself, so tapping the row
                // body does nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                    }
                });
                
            } catch (Exception e) {
                utility.registerCrash(getActivity(), e.toString(), true);
            }
            return view;
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            // The number of payments under one date group.
            return paymentGroups.get(groupPosition).getAlPaymentList().size();
        }
        
        @Override
        public boolean isChildSelectable(int arg0,
                                         int arg1) {
            return true;
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return paymentGroups.get(groupPosition);
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        
        /**
         * Binds a group header: the date label in bold and an up or down arrow matching
         * isExpanded, which stands in for the group indicator removed in init.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            try {
                PaymentListFinal finalList = (PaymentListFinal) getGroup(groupPosition);
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.group_item, null);
                    
                }
                TextView textLabel =  view.findViewById(R.id.textView1);
                textLabel.setText(finalList.getListDate());
                textLabel.setTypeface(boldFont);
                ImageView imgArrow = view.findViewById(R.id.imageView1);
                if (isExpanded) {
                    imgArrow.setImageResource(R.drawable.popup_arrows_up);
                } else {
                    imgArrow.setImageResource(R.drawable.popup_arrows);
                }
            } catch (Exception e) {
                utility.registerCrash(getActivity(), e.toString(), true);
            }
            return view;
            
        }
        
        @Override
        public boolean hasStableIds() {
            // Ids are positions: a group id is its index and a child id its index within the
            // group.
            return true;
        }
    }
    
    /**
     * Dropdown adapter over the postpaid connections stored in the database. The constructor fills
     * the fragment's three parallel arrays; getView shows a number, type label and icon, and
     * tapping a row makes that connection current, stores it and reloads the history.
     */
    public class MyTestAdapter
            extends BaseAdapter {
        
        private Context context;
        /**
         * Its own helper instance, separate from the fragment's dbHelper.
         */
        MyDBHelper dbHelper;
        
        public MyTestAdapter(Context context) {
            this.context = context;
            dbHelper = new MyDBHelper(context);
            // Reads the POSTPAID rows; column 2 holds the number, decoded with getDecode, column 4
            // the connection kind and column 8 the text placed before it in the type label.
            Cursor dbCursor = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("POSTPAID");
            int iCurrentSelectedPostingNumberCount = dbCursor.getCount();

            if (iCurrentSelectedPostingNumberCount > 0) {
                connectionNumbers = new String[iCurrentSelectedPostingNumberCount];
                connectionIcons = new Integer[iCurrentSelectedPostingNumberCount];
                connectionTypes = new String[iCurrentSelectedPostingNumberCount];
                // One index k writes the same position in all three arrays for each cursor row.
                int k = 0;
                if (dbCursor.moveToFirst()) {
                    do {
                        System.out.println("<><>cursor: " + dbCursor.getString(2));
                        connectionNumbers[k] = dbHelper.getDecode(dbCursor.getString(2));
                        

                                // The kind decides the label suffix: "Data" becomes "Photon", the
                                // BB and RWL kinds use the BB_set and RWL_set strings, and any
                                // other kind is used as it stands. The analytics handlers compare
                                // the second word of this label against those same suffixes.
                                if (dbCursor.getString(4)
                                        .equalsIgnoreCase("Data")) {
                                    connectionTypes[k] = ConvertText.convertTextToCapSentences(dbCursor.getString(8)+" Photon");
                                }else
                                if (dbCursor.getString(4)
                                        .equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                                    connectionTypes[k] = ConvertText.convertTextToCapSentences(dbCursor.getString(8)+ " "+ getActivity().getResources().getString(R.string.BB_set));
                                } else if (dbCursor.getString(4)
                                        .equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                                    connectionTypes[k] = ConvertText.convertTextToCapSentences(dbCursor.getString(8)+ " "+ getActivity().getResources().getString(R.string.RWL_set));
                                } else {
                                    connectionTypes[k] = ConvertText.convertTextToCapSentences(dbCursor.getString(8)+ " "+ dbCursor.getString(4));
                                }
                            

                       // A type not listed here gets no icon (resource 0).
                       if (dbCursor.getString(4).equalsIgnoreCase("Mobile")) {
                            connectionIcons[k] = R.drawable.phone_icon;
                        } else if (dbCursor.getString(4).equalsIgnoreCase("Walky")) {
                            connectionIcons[k] = R.drawable.walky_icon;
                        }else if (dbCursor.getString(4).equalsIgnoreCase("Data")) {
                           connectionIcons[k] = R.drawable.photon_icon;
                       }  else if (dbCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            connectionIcons[k] = R.drawable.broadband_icon;
                        } else if (dbCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            connectionIcons[k] = R.drawable.retailwireline_icon;
                        } else {
                            connectionIcons[k] = 0;
                        }
                        k++;
                    }
                    while (dbCursor.moveToNext());
                }

            }
            // The cursor is closed once the arrays are filled.
            dbCursor.close();
            try
            {
                // Opens and closes the helper's readable database, ignoring any exception this
                // throws.
                SQLiteDatabase database=dbHelper.getReadableDatabase();
                database.close();
            }catch(Exception e){

            }
        }
        
        @Override
        public int getCount() {
            // The count is the number of postpaid rows loaded in the constructor.
            return connectionNumbers.length;
        }
        
        @Override
        public Object getItem(int pos) {
            return connectionNumbers[pos];
            
        }
        
        @Override
        public long getItemId(int pos) {
            return pos;
        }
        
        /**
         * Uses the ViewHolder stored in the view's tag so a recycled row skips the view lookups. A
         * new click listener is attached on every bind so it captures the current position.
         */
        @Override
        public View getView(final int pos, View inView, ViewGroup parent) {
            ViewHolder holder;
            
            try {
                if (inView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater =
                            (LayoutInflater) parent.getContext()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    inView = inflater.inflate(R.layout.dropdown, parent, false);
                    holder.iconImage =  inView
                            .findViewById(R.id.img_dropdown);
                    holder.nameText =  inView.findViewById(R.id.text);
                    holder.typeText = (TextView) inView.findViewById(R.id.text1);
                    holder.checkBox = (CheckBox) inView.findViewById(R.id.checkbox_list);
                    inView.setTag(holder);
                } else {
                    holder = (ViewHolder) inView.getTag();
                }
                holder.nameText.setText(connectionNumbers[pos]);


                    // Same label rewrite as init: any Prepaid or Postpaid wording becomes Prepay
                    // or Postpay before capitalising.
                    if (connectionTypes[pos].indexOf("Prepaid") >= 0 || connectionTypes[pos].indexOf("PREPAID") >= 0) {
                        holder.typeText.setText(ConvertText.convertTextToCapSentences(connectionTypes[pos].replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
                    } else if ((connectionTypes[pos].indexOf("POSTPAID") >= 0 || connectionTypes[pos].indexOf("Postpaid") >= 0)) {
                        holder.typeText.setText(ConvertText.convertTextToCapSentences(connectionTypes[pos].replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
                    }

                // An icon value of 0, given to kinds without an icon, leaves the image empty.
                holder.iconImage.setImageResource(connectionIcons[pos]);
                
                inView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        try {
                            // Both the list and the default message are hidden until the new
                            // request's result arrives.
                            linPaymentHistory.setVisibility(View.GONE);
                            linDefault.setVisibility(View.GONE);
                            connectionText.setText(connectionNumbers[pos]);

                                // Only the mixed-case words are replaced here before capitalising;
                                // the label is then shown in the header.
                                String str = connectionTypes[pos].replace("Prepaid", "Prepay")
                                        .replace("Postpaid", "Postpay");
                                connectionTypeText.
                                        setText(ConvertText.convertTextToCapSentences
                                                (str));
                            dropdownImage.setImageResource(connectionIcons[pos]);
                            String key_type =
                                    connectionTypeText.getText().
                                            toString().
                                            trim();
                            // Closes the popup the list lives in; the toggle handler sees null and
                            // opens a new one next time.
                            dropdownPopup.dismiss();
                            dropdownPopup = null;
                            // The whole label is compared with "Prepaid"; every other label is
                            // reported to the activity as POSTPAID.
                            if (connectionTypes[pos].toString().equalsIgnoreCase("Prepaid")) {
                                homeActivity.getDataFromFragment("PREPAID", connectionText.getText().
                                        toString().
                                        trim(), connectionTypeText.getText().
                                        toString().
                                        trim());
                            } else {
                                homeActivity.getDataFromFragment("POSTPAID", connectionText.getText().
                                        toString().
                                        trim(), connectionTypeText.getText().
                                        toString().
                                        trim());
                            }

                            // The choice is saved so init restores the same number, label and icon
                            // when the screen opens again.
                            editor.putString(getResources().getString(R.string.last_selected_number), connectionNumbers[pos]);
                            editor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(connectionTypes[pos]));
                            editor.putInt(getResources().getString(R.string.last_selected_image), connectionIcons[pos]);
                            editor.commit();
                            // Repeats the request that init makes, but for the chosen number; the
                            // dropdown-change analytics event is sent only when online.
                            if (connectionDetector.isConnectingToInternet()) {
                                System.out.println("In GetRechargeHistoryClass");
                                
                                String currentDateString = AdminHelper.getDateAndTime(new Date());
                                String mdn = connectionText.
                                        getText().
                                        toString().trim();
                                String getrechargehistory_url1;
                                
                                getrechargehistory_url1 = paymentHistoryUrl +
                                        "?MDN="
                                        + URLEncoder.encode(mdn + "|" + currentDateString, "UTF-8")
                                        + "&BU=Postpaid"
                                        + "&IMEI=" + imei
                                        + "&OS=" + osName + "&OS_VERSION=" + osVersion + "&token="
                                        + RequestCreator.getPaymentHistory(
                                        mdn, "Postpaid", imei,
                                        appVersionInfo, osVersion,
                                        Uri.parse(getResources().getString(R.string.getPaymentHistory)).getLastPathSegment(),
                                        currentDateString);
                                System.out.println("In getrechargehistory_url1" + paymentHistoryUrl);
                                new GetPaymentHistory(getActivity()).execute(getrechargehistory_url1);

                                new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).dropDownChangeClick();

                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork),
                                        Toast.LENGTH_SHORT).
                                        show();
                            }
                            // The banner is refreshed for the newly chosen number whether or not a
                            // network connection was found.
                            new ChangeBanner().callBanner(getActivity(),
                                    connectionText.
                                            getText().
                                            toString().trim(),
                                    (WebView) rootView.findViewById(R.id.image_banners),
                                    getResources().getString(R.string.screen_payment_history));
                        }catch (Exception e){
                            utility.registerCrash(getActivity(),e.toString(),true);
                        }
                    }
                });

            }catch (Exception e){
                utility.registerCrash(getActivity(),e.toString(),true);
            }
            return inView;
        }
        
        /**
         * Caches a dropdown row's views; the checkbox is looked up with the others.
         */
        public class ViewHolder {
            TextView nameText;
            TextView typeText;
            ImageView iconImage;
            CheckBox checkBox;
            
        }
    }
}
