/*
 * Shows the recharge history of a prepaid number as an expandable list grouped by date, and lets
 * the user switch numbers, print a receipt or email one. onCreateView binds the views, reads the
 * last selected number from shared preferences and builds a popup adapter from stored PREPAID
 * numbers. When at least one such number exists, it starts GetRechargeHistoryClass for the number
 * given in the arguments. That task fetches JSON on a background thread and fills fields that its
 * UI-thread callback reads to size and fill the list or to show a status message. Picking a number
 * in the popup saves it to preferences and runs the same fetch again, and each child row's buttons
 * print through an off-screen WebView or send an email request through SendEmail, pushing Tag
 * Manager events along the way.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.telephony.TelephonyManager;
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
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.RechargeDetailsValues;
import com.branovo.tatadocomo.Pojo.RechargeDetailsView;
import com.branovo.tatadocomo.Pojo.RechargeHistoryPojo;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment's fields are shared state for its inner classes. The background fetch writes parsed
 * results into fields that the UI-thread callback and the expandable adapter read later, and the
 * popup adapter writes the arrays that its own rows and the init check read.
 */
public class RechargeHistoryFragment extends Fragment {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null before that call.
     * linRechargeHistory is shown for a successful result and linDefault for a status message, and
     * a popup selection hides both until the next result arrives.
     */
    @BindView(R.id.rechargehistoryscrollview)
    ScrollView rechargeHistoryScrollView;
    @BindView(R.id.linRechargeHistory)
    LinearLayout linRechargeHistory;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.lin_default)
    LinearLayout linDefault;

    /**
     * Found with findViewById in init rather than bound. txtConnection holds the selected number
     * and txtConnection1 its connection label, and both are read back later to build request URLs,
     * receipts and event data.
     */
    TextView txtConnection;
    TextView txtConnection1;
    TextView txtScreenName;
    ImageView imgDropdown;
    LinearLayout mainlinear;
    LinearLayout linearDropdown;
    ExpandableListView exListViewRechargeHis;
    TextView txtLastSixBills;

    /**
     * Popup list adapter. Constructing it also fills checkboxText, icon and images, which the
     * check in init depends on.
     */
    MyTestAdapter adapter;
    View rootView;
    /**
     * The number popup. A null value or a popup that is not showing counts as closed. Each dismiss
     * through the app's own handlers also sets it to null, so the next dropdown tap builds a fresh
     * popup.
     */
    PopupWindow pw;
    /**
     * Shared by both AsyncTask classes. Each onPreExecute assigns a new dialog here, and the
     * matching result handler dismisses whatever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    Bundle arguments;
    RechargeHistoryPojo rHPojo;
    /**
     * rechargeDetailsValues1 holds the date groups from the last successful parse.
     * RechargeHistoryExAdapter reads this field directly on every call. rechargeDetailsViews1 is a
     * per-group scratch list that the parser sets to null once it has been attached to its group.
     */
    ArrayList<RechargeDetailsValues> rechargeDetailsValues1;
    ArrayList<RechargeDetailsView> rechargeDetailsViews1;
    /**
     * Overwritten by every getChildView call, so it names only the most recently bound row. Each
     * row's buttons therefore carry their own item through the print button's tag instead of
     * reading this field.
     */
    RechargeDetailsView rechargeDetailsView;
    /**
     * checkboxText, icon and images are parallel arrays indexed by popup position, filled together
     * by the MyTestAdapter constructor. checkboxText starts as an empty array so length checks
     * work before that. icon and images stay null when no PREPAID rows are stored.
     */
    String[] checkboxText = new String[0];
    String[] icon;
    Integer[] images;
    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;
    private String screenName;
    DataLayer dataLayer;
    ConnectionDetector connectionDetector;
    /**
     * Read from a string resource in init. Its last path segment is also passed to RequestCreator
     * when the token is built.
     */
    String rechargeHistoryUrl;
    String currentMDN;
    Button btnEmailReceipt;
    MyDBHelper dbHelper;
    String encodedOSName;
    String OSVersion;
    String status;
    public static String TAG = "Page Finished";

    /**
     * Set from TelephonyManager.getDeviceId in init. It is sent as the IMEI parameter of every
     * request and passed to each token builder.
     */
    String imeiNumber;

    /**
     * listHeight sums the measured row heights when a result is shown, and total is the pixel
     * height currently given to exListViewRechargeHis. The expand and collapse listeners move
     * total up and down. groupChildHeight holds one group's children sum inside those listeners,
     * and temp is a copy kept in step by setListViewHeight.
     */
    int listHeight = 0, groupChildHeight = 0, temp = 0, total = 0;
    /**
     * Counts child entries across all groups of the last SUCCESS response, for the heading. For
     * example, groups with 3 and 2 entries give 5, so the heading reads "Last 5 Recharges".
     */
    private int rechargeCount = 0;

    Typeface typefaceBold, typefaceRegular;
    FontClass fontClass = new FontClass();
    View layout;
    /**
     * Taken from the arguments, or "NA" when there are none, and copied unchanged into the email
     * event payloads.
     */
    String validity, dataBalance, talktimeBalance;
    String othermdns_name;
    Util util;
    /**
     * startTiming is taken once in onCreateView. timeInterval is recomputed from it in every
     * showRechargeHistory call, so fetches started later from the popup also count from view
     * creation.
     */
    long startTiming, timeInterval;
    Dialog dialog;
    /**
     * Recomputed on every print and email click from the header views and the database. They are
     * held in fields only so the event payloads can read them.
     */
    String hashMob, base64Email, connectionType, cardType;
    LinearLayout dialogMainLayout;
    TextView dialogName;
    EditText edtEmailDialog;
    ImageView dialogClose;

    ImageView imgBack;

    String printJobName;
    public List<PrintJobInfo> mPrintJobs;
    /**
     * Holds the printing WebView from doWebViewPrint until onPageFinished clears it.
     */
    public WebView mWebView;
    /**
     * Width spec at the list's exact width, set when a result is shown. setListViewHeight and the
     * expand and collapse listeners reuse it to measure rows. It is 0 before the first result.
     */
    int measureSpec = 0;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void createWebPrintJob(WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getActivity()
                .getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView
                .createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        printManager.print(printJobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    String receiptHtml;

    /**
     * Builds a small HTML receipt from the header views and the tapped row, then loads it into a
     * WebView that is never attached to the screen. Printing starts later, asynchronously, in
     * onPageFinished.
     */
    private void doWebViewPrint(RechargeDetailsView rechargeDetailsView) {
        // Create a WebView object specifically for printing
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load any navigation itself instead of handing
                // the URL to another app.
                return false;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(view);
                // The print adapter now belongs to PrintManager, so the fragment drops its
                // reference.
                mWebView = null;
            }
        });

        // Example: with header "Prepay Mobile", number N, amount "100 " and date D, the page is
        // "<h1>Recharge Receipt for Prepay Mobile - N</h1><p>Recharge Amount : Rs.100<BR>Date &
        // Time : D<BR></p>". The amount and the date are trimmed first.
        String head = "Recharge Receipt for " + txtConnection1.getText() + " - " + txtConnection.getText().toString();
        String body = "Recharge Amount : Rs." + rechargeDetailsView.getAmount().trim() + "<BR>";
        body += "Date & Time : " + rechargeDetailsView.getDateTime_1().toString().trim() + "<BR>";
        // The load that follows is asynchronous, and onPageFinished runs later on the UI thread.
        // Because of that, printJobName, which is assigned after the load call, is already set
        // when createWebPrintJob reads it.
        receiptHtml = "<html>" + "<body>" + "<h1>" + head + "</h1>" + "<p>" + body + "</p>" + "</body>" + "</html>";

        // Load a page
        webView.loadDataWithBaseURL(null, receiptHtml, "text/HTML", "UTF-8", null);

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        printJobName = "WebViewBasicTextDocument";
        mWebView = webView;
    }


    /**
     * The framework re-creates fragments through this constructor, so any input comes from
     * getArguments in init.
     */
    public RechargeHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Sends an email-receipt request as a single GET in the background and reports the outcome
     * with a toast. It is a raw AsyncTask, so doInBackground and onPostExecute cast to and from
     * the typed helpers below.
     */
    private class SendEmail extends AsyncTask {
        Context context;

        public SendEmail(Context context) {
            this.context = context;

        }

        /**
         * Returns the response body from makeServiceCall. When the call throws, it returns
         * "Failed". A null response is passed through as null.
         */
        protected String sendEmailInBackground(String... urls) {

            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
            String response = "Failed";

            try {

                response = webServiceHandler.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {

                return response;
            }

            return response;
        }

        /**
         * Every comparison ignores case. null and "Failure" hide the heading and show the apidown
         * message, "Failed" shows only that message, and "Success" shows the success string. Any
         * other text just dismisses the progress dialog.
         */
        protected void showEmailResult(String result) {

            progressDialog.dismiss();
            if (result == null) {
                txtLastSixBills.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                txtLastSixBills.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Success")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.recharge_email_success), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast relies on execute only ever being given a String[].
            return sendEmailInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showEmailResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background step. The dialog cannot be cancelled, so
            // the screen stays blocked until the result handler dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reads the arguments and preferences, finds the views ButterKnife does not bind and builds
     * the popup adapter. If at least one stored PREPAID number exists and the device is online, it
     * starts the first history fetch. Any exception stops the rest of init and is reported through
     * util.registerCrash.
     */
    private void init(View rootView) {

        try {

            screenName = this.getClass().getSimpleName();
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Pushes an openScreen event to the Tag Manager data layer, using the class's simple
            // name as the screen name.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf(
                    "screenName", this.getClass().getSimpleName()));
            System.out.println("Screen Name : " + this.getClass().getSimpleName());

            // The "userType" preferences hold the last selected number, type and image under keys
            // taken from string resources. The editor is kept so a popup selection can write all
            // three.
            sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();

            arguments = getArguments();
            // Without arguments, the three balance values fall back to "NA" for the event
            // payloads.
            if (null != arguments) {
                validity = arguments.getString("validity");
                dataBalance = arguments.getString("databalance");
                talktimeBalance = arguments.getString("talktimebalance");
            } else {
                validity = "NA";
                dataBalance = "NA";
                talktimeBalance = "NA";
            }

            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            txtConnection = rootView.findViewById(R.id.txt_connection);
            txtConnection1 = rootView.findViewById(R.id.txt_connection1);
            txtScreenName = rootView.findViewById(R.id.txt_screen_name);
            imgDropdown = rootView.findViewById(R.id.img_dropdown);
            txtLastSixBills = rootView.findViewById(R.id.txt_last_six_bills);
            // The heading stays hidden until a successful result sets its text.
            txtLastSixBills.setVisibility(View.GONE);
            exListViewRechargeHis = rootView.findViewById(R.id.ex_listView_recharge_his);
            exListViewRechargeHis.setDividerHeight(0);
            exListViewRechargeHis.setGroupIndicator(null);
            mainlinear = rootView.findViewById(R.id.mainlinear);
            linearDropdown = rootView.findViewById(R.id.linear_dropdown);
            typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            fontClass.setFont(mainlinear, typefaceRegular);
            txtConnection.setTypeface(typefaceBold);
            txtScreenName.setTypeface(typefaceBold);
            txtLastSixBills.setTypeface(typefaceBold);

            rechargeHistoryUrl = getResources().getString(R.string.getRechargeHistory);
            adapter = new MyTestAdapter(getActivity());

            txtConnection.setText(sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""));

            // The stored type is rewritten for display. For example, "PREPAID Mobile" becomes
            // "Prepay Mobile" and is then passed through convertTextToCapSentences. Postpaid forms
            // become "Postpay" the same way. If neither word is found, txtConnection1 keeps its
            // layout text.
            if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Prepaid") >= 0 ||
                    sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("PREPAID") >= 0) {
                txtConnection1.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
            } else if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("POSTPAID") >= 0 || sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Postpaid") >= 0) {
                txtConnection1.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
            }

            // The image resource id saved with the last selection. It falls back to 0 when no id
            // is stored.
            imgDropdown.setImageResource(sharedPreferences.getInt(getResources().getString(R.string.last_selected_image), 0));
            //Encode the param values
            encodedOSName = android.net.Uri.encode("Android" + "|" + getResources().getString(R.string.app_version), "utf-8");
            OSVersion = Build.VERSION.RELEASE;
            status = "Android" + "|" + getResources().getString(R.string.app_version);


            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission. Without it the call throws, and the
            // catch at the end reports the crash, so no history request is made.
            imeiNumber = tm.getDeviceId();
            // checkboxText starts empty and is filled only in the MyTestAdapter constructor, and only when stored
            // PREPAID numbers exist. The adapter is built above for that reason, and this check
            // must stay after it.
            if (checkboxText.length > 0) {
                if (connectionDetector.isConnectingToInternet()) {

                    // This request is for the number in the othermdns argument, not the stored
                    // last selection. The MDN parameter is the number and the timestamp joined by
                    // a pipe and URL-encoded. The same timestamp, and the last path segment of the
                    // endpoint URL, are given to RequestCreator for the token.
                    String timeStamp = AdminHelper.getDateAndTime(new Date());
                    String mdn = URLEncoder.encode(arguments.getString("othermdns") + "|" + timeStamp, "UTF-8");
                    String encodedToken = RequestCreator.getRechargeHistory(arguments.getString("othermdns"), "Prepaid", imeiNumber, status, OSVersion, Uri.parse(getResources().getString(R.string.getRechargeHistory)).getLastPathSegment(), timeStamp);

                    // BU is always Prepaid here. The full query is MDN, BU, IMEI, OS
                    // (pre-encoded), OS_VERSION (the raw release string) and token.
                    String strUrl = rechargeHistoryUrl + "?" + "MDN=" + mdn + "&BU=Prepaid" + "&IMEI=" + imeiNumber + "&OS=" + encodedOSName + "&OS_VERSION=" + OSVersion + "&token=" + encodedToken;

                    GetRechargeHistoryClass getRechargeHistoryClass = new GetRechargeHistoryClass(getActivity());
                    // A new task object is created for each request, because an AsyncTask instance
                    // can be executed only once.
                    getRechargeHistoryClass.execute(new String[]{strUrl});
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // util must already exist here. onCreateView creates it before calling init for that
            // reason.
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    /**
     * Wires the dropdown popup and the back button. It must run after init, which looks up
     * linearDropdown.
     */
    private void onClick() {

        linearDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    System.out.println("pppppppppppppp" + pw);
                    System.out.println("ttt2222" + txtConnection.getText().toString());
                    // A showing pw means the popup is open. The tap toggles between
                    // dismissing it and building a new one.
                    if (pw != null && pw.isShowing()) {
                        // Closing through the dropdown tap also clears pw, so the next tap builds
                        // a new popup with the adapter's current data.
                        pw.dismiss();
                        pw = null;
                    } else {
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The layout is inflated without a parent, so the PopupWindow constructor
                        // below supplies its width and height.
                        layout = layoutInflater.inflate(R.layout.popup_window, null);

                        pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A background drawable is set because, on older Android versions,
                        // PopupWindow handles outside touches through it. A popup dismissed by an
                        // outside touch leaves pw non-null but not showing, and the check above
                        // treats that as closed.
                        pw.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        pw.setOutsideTouchable(true);
                        pw.setFocusable(true);

                        Button btnDismiss = layout.findViewById(R.id.dismiss);
                        ListView lv = layout.findViewById(R.id.listview);

                        // With more than three numbers, the list gets a fixed _250sdp height and
                        // scrolls. Otherwise it wraps its content.
                        if (checkboxText.length > 3) {
                            lv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._250sdp)));
                        }

                        lv.setAdapter(adapter);

                        // Above API 23 the popup is placed at an absolute y: the dropdown's top
                        // plus its height plus AdminHelper.getHeight(), minus the scroll offset.
                        // For example, top 300, height 60, getHeight 75 and scroll 100 give 335.
                        // Gravity 0 applies no gravity to these coordinates.
                        if (Build.VERSION.SDK_INT > 23) {
                            int height = Integer.valueOf(linearDropdown.getTop()) + Integer.valueOf(linearDropdown.getHeight()) + AdminHelper.getHeight() - rechargeHistoryScrollView.getScrollY();
                            System.out.println("<><> Height " + height + "   " + rechargeHistoryScrollView.getScrollY());

                            pw.showAtLocation(linearDropdown, 0, 0, height);
                        } else {
                            // API 23 and below anchor the popup directly under the dropdown
                            // instead.
                            pw.showAsDropDown(linearDropdown, 0, 0);
                        }

                        btnDismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    // Clearing pw keeps the dropdown toggle's closed state
                                    // consistent after the dismiss button is used.
                                    pw.dismiss();


                                    pw = null;

                                } catch (Exception e) {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Delegates to the activity's own back handling, so the back arrow behaves like the system
        // back key.
        imgBack = (ImageView) rootView.findViewById(R.id.image_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            }
        });


    }

    /**
     * Measures the group row at index group, adds its height to listHeight and sets the list's
     * layout height to the running sum. The showRechargeHistory loop calls this once per group, so
     * the list becomes exactly as tall as all group rows. That fixed pixel height lets it sit
     * inside rechargeHistoryScrollView instead of scrolling on its own.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {


        try {
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();

            // A null convertView makes the adapter inflate a fresh row just for measuring. The
            // rows the list displays are not touched.
            View groupItem = listAdapter.getGroupView(group, false, null, listView);
            groupItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            // A height spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the row takes its
            // natural height. The width comes from measureSpec.
            groupItem.measure(measureSpec, 0);
            listHeight = listHeight + groupItem.getMeasuredHeight();
            ViewGroup.LayoutParams params = listView.getLayoutParams();

            // temp and total end up equal to listHeight, and total is the value the expand and
            // collapse listeners later adjust.
            temp = listHeight;


            total = temp;
            params.height = total;
            listView.setLayoutParams(params);
            listView.requestLayout();

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Order matters here. util comes first so every catch can report. ButterKnife.bind fills the
     * fields the popup placement and the result handler use. init must run before onClick. The
     * banner call reads the number that init wrote into txtConnection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.fragment_recharge_history, container, false);
            util = new Util();
            // Timing starts before binding and init, so the reported load time also covers setup.
            startTiming = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            init(rootView);
            onClick();

            // Refreshes the banner WebView for the current number. The popup click handler does
            // the same after a new selection.
            ChangeBanner changeBanner = new ChangeBanner();
            changeBanner.callBanner(getActivity(),
                    txtConnection.getText().toString().trim(),
                    (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_recharge_history));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }


    /**
     * Fetches one number's recharge history as JSON in the background, then fills the expandable
     * list or shows the status message on the UI thread. Like SendEmail, it is a raw AsyncTask
     * wrapped by typed helpers.
     */
    private class GetRechargeHistoryClass extends AsyncTask {
        Context context;

        public GetRechargeHistoryClass(Context context) {
            this.context = context;

        }

        /**
         * Runs on the background thread. It returns "Failed" when the service call throws, null
         * when the response is null, "Success" after a SUCCESS parse, the status message itself
         * for FAILURE, and "Failure" when parsing throws. It writes rHPojo, currentMDN,
         * rechargeCount and rechargeDetailsValues1, which the result handler reads afterwards.
         */
        protected String fetchRechargeHistory(String... urls) {
            String result = null;
            String response = null;
            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());

            try {
                System.out.println("<><>Recharge History " + urls[0].toString());
                response = webServiceHandler.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
                return "Failed";
            }
            if (response != null) {
                // A new pojo per response, so the status message shown on failure always comes
                // from this response.
                rHPojo = new RechargeHistoryPojo();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getString("status").equalsIgnoreCase("SUCCESS")) {

                        // The count is reset before this response's entries are counted.
                        rechargeCount = 0;
                        rHPojo.setBu(jsonObj.getString("bu"));
                        rHPojo.setMdn(jsonObj.getString("mdn"));
                        // showRechargeHistory only fills the list once this value is non-null.
                        currentMDN = jsonObj.getString("mdn");
                        rHPojo.setStatusMessage(jsonObj.getString("statusMessage"));
                        rHPojo.setStatus(jsonObj.getString("status"));

                        // Expected shape: {status, bu, mdn, statusMessage,
                        // rechargeDetailsValues:[{listDate, rechargeDetailsView:[{dateTime_1,
                        // amount}]}]}. Any missing key makes getString or getJSONArray throw
                        // JSONException, which the catch below turns into "Failure".
                        JSONArray rechargeDetailsValues = jsonObj.getJSONArray("rechargeDetailsValues");
                        System.out.println("RechargeDetailsValues length" + rechargeDetailsValues.length());
                        rechargeDetailsValues1 = new ArrayList<>();
                        for (int i = 0; i < rechargeDetailsValues.length(); i++) {

                            RechargeDetailsValues rdv = new RechargeDetailsValues();

                            JSONObject rechargeDetailsValues2 = rechargeDetailsValues.getJSONObject(i);
                            rdv.setListDate(rechargeDetailsValues2.getString("listDate"));

                            JSONArray rechargeDetailsViews = rechargeDetailsValues2.getJSONArray("rechargeDetailsView");
                            System.out.println("RechargeDetailsView length" + rechargeDetailsViews.length());
                            // Each date group gets its own child list.
                            rechargeDetailsViews1 = new ArrayList<>();


                            for (int i1 = 0; i1 < rechargeDetailsViews.length(); i1++) {

                                rechargeCount++;
                                RechargeDetailsView rdv1 = new RechargeDetailsView();

                                JSONObject rechargeDetailsViews2 = rechargeDetailsViews.getJSONObject(i1);
                                rdv1.setDateTime_1(rechargeDetailsViews2.getString("dateTime_1"));
                                rdv1.setAmount(rechargeDetailsViews2.getString("amount"));
                                rechargeDetailsViews1.add(rdv1);

                            }

                            rdv.setAlRechargeDetailsView(rechargeDetailsViews1);
                            rechargeDetailsValues1.add(rdv);
                            // Dropping the reference after attaching means a later group can never
                            // add to this group's list.
                            rechargeDetailsViews1 = null;
                        }
                        rHPojo.setAlRechargeDetailsValues(rechargeDetailsValues1);

                    } else if (jsonObj.getString("status").equalsIgnoreCase("FAILURE")) {
                        rHPojo.setStatusMessage(jsonObj.getString("statusMessage"));
                        // The message itself is returned. Unless it happens to equal one of the
                        // keyword results (ignoring case), it lands in the final else of
                        // showRechargeHistory, which shows it in txtDefault.
                        return jsonObj.getString("statusMessage");
                    }
                    result = "Success";
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return result;
        }

        /**
         * Runs on the UI thread with the value fetchRechargeHistory returned. It dismisses the
         * progress dialog, pushes the load-time event and then picks a branch by result.
         */
        protected void showRechargeHistory(String result) {
            progressDialog.dismiss();
            timeInterval = util.tvc_calcInterval(startTiming);
            System.out.println("Recharge History <><> startTiming" + startTiming + "<><> timeInterval" + timeInterval);
            System.out.println("<><> Result " + result);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf(
                    "timingCategory", "screen load time",
                    "timingVariable", "Recharge History",
                    "timingLabel", "NA",
                    "timingValue", timeInterval));
            if (result == null) {
                txtLastSixBills.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                // On a parse failure, the pojo's status message goes into txtDefault, but
                // linDefault's visibility is not changed here.
                txtDefault.setText(rHPojo.getStatusMessage());
                txtLastSixBills.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // currentMDN stays null until some response has been parsed as SUCCESS.
                    if (currentMDN == null) {
                        Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                    } else {
                        linRechargeHistory.setVisibility(View.VISIBLE);
                        linDefault.setVisibility(View.GONE);
                        // listHeight is reset so heights from an earlier result do not carry over.
                        // setListViewHeight then rebuilds total from it.
                        listHeight = 0;
                        //Creating Last Recharge Detail for particular Number
                        txtLastSixBills.setVisibility(View.VISIBLE);
                        txtLastSixBills.setText("Last " + rechargeCount + " Recharges");

                        // A new adapter is built for each result, and the listeners below capture
                        // this instance.
                        final RechargeHistoryExAdapter adapter = new RechargeHistoryExAdapter(
                                getActivity(), rechargeDetailsValues1);

                        exListViewRechargeHis.setAdapter(adapter);

                        // Uses the list's current width, so rows are measured at the width they
                        // will be drawn.
                        measureSpec = (View.MeasureSpec.makeMeasureSpec(exListViewRechargeHis.getWidth(), View.MeasureSpec.EXACTLY));
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            setListViewHeight(exListViewRechargeHis, i);
                            // Only group 0 is expanded, however many times the loop runs. The
                            // expand listener is attached only after this loop, so these calls add
                            // no height. That is why group 0's children are added by hand in the
                            // next loop.
                            exListViewRechargeHis.expandGroup(0);
                        }

                        // With no groups, group 0 is not read and no child height is added. Example: three group rows of
                        // 60px give 180, and two children of 80px in group 0 bring the total to
                        // 340.
                        for (int j = 0; adapter.getGroupCount() > 0 && j < adapter.getChildrenCount(0); j++) {
                            View childView = adapter.getChildView(0, j, false, null, exListViewRechargeHis);
                            childView.measure(measureSpec, 0);
                            listHeight = listHeight + childView.getMeasuredHeight();
                            ViewGroup.LayoutParams params11 = exListViewRechargeHis.getLayoutParams();
                            groupChildHeight = listHeight;
                            total = groupChildHeight;
                            params11.height = total;
                            exListViewRechargeHis.setLayoutParams(params11);
                            exListViewRechargeHis.requestLayout();
                        }

                        // Adds the children's height of the group being expanded to total.
                        // Example: with total 340 and a group of three 80px children, the new
                        // height is 580.
                        exListViewRechargeHis.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                groupChildHeight = 0;
                                for (int j = 0; j < adapter.getChildrenCount(groupPosition); j++) {
                                    View childView = adapter.getChildView(groupPosition, j, false, null, exListViewRechargeHis);
                                    childView.measure(measureSpec, 0);
                                    groupChildHeight = groupChildHeight + childView.getMeasuredHeight();
                                }
                                ViewGroup.LayoutParams params11 = exListViewRechargeHis.getLayoutParams();
                                total = total + groupChildHeight;
                                params11.height = total;
                                exListViewRechargeHis.setLayoutParams(params11);
                                exListViewRechargeHis.requestLayout();
                            }
                        });

                        // Subtracts the same children sum, so collapsing that group returns 580 to
                        // 340. Group 0's children were added by hand, so collapsing group 0
                        // removes exactly what was added.
                        exListViewRechargeHis.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                            @Override
                            public void onGroupCollapse(int groupPosition) {
                                groupChildHeight = 0;
                                for (int j = 0; j < adapter.getChildrenCount(groupPosition); j++) {
                                    View childView = adapter.getChildView(groupPosition, j, false, null, exListViewRechargeHis);
                                    childView.measure(measureSpec, 0);
                                    groupChildHeight = groupChildHeight + childView.getMeasuredHeight();
                                }
                                ViewGroup.LayoutParams params11 = exListViewRechargeHis.getLayoutParams();
                                total = total - groupChildHeight;
                                params11.height = total;
                                exListViewRechargeHis.setLayoutParams(params11);
                                exListViewRechargeHis.requestLayout();
                            }
                        });
                    }
                }
                   catch(Exception e){
                        // Any exception while filling or sizing the list hides the heading and
                        // shows a short apidown toast.
                        txtLastSixBills.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                    }
            } else {
            // Reached for a FAILURE status message. It hides the list and shows the message in the
            // default layout in bold.
            txtDefault.setText(rHPojo.getStatusMessage());
            linRechargeHistory.setVisibility(View.GONE);
            linDefault.setVisibility(View.VISIBLE);
            txtDefault.setTypeface(typefaceBold);
        }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // As with SendEmail, this cast relies on execute being given a String[].
            return fetchRechargeHistory((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after the background step and passes the result through as a
            // String.
            showRechargeHistory((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            System.out.println("onPreExecute");
        }
    }


    /**
     * Backs the number popup with stored PREPAID numbers. The constructor reads the database rows
     * once and writes the fragment's checkboxText, icon and images arrays. getView and the row
     * click handler index those arrays by position.
     */
    public class MyTestAdapter extends BaseAdapter {


        private Context context;

        MyDBHelper dbHelper;

        public MyTestAdapter(Context context) {
            this.context = context;
            dbHelper = new MyDBHelper(context);

            // Cursor columns used: 2 holds the stored number, which getDecode turns into the
            // displayed text. 4 holds the connection type. The text in 8 is placed before the type
            // in the label.
            Cursor cursor = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("PREPAID");
            int numberCount = cursor.getCount();

            // With zero rows the arrays keep their previous values. checkboxText then stays empty,
            // so the popup shows nothing and init starts no fetch.
            if (numberCount > 0) {
                checkboxText = new String[numberCount];
                images = new Integer[numberCount];
                icon = new String[numberCount];
                int i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        System.out.println("<><>cursor: " + cursor.getString(2));

                        checkboxText[i] = dbHelper.getDecode(cursor.getString(2));

                        // Label rules: "Data" becomes "<col 8> Photon", the R.string.BB and
                        // R.string.RWL types use their _set strings, and any other type is used as
                        // is. For example, column 8 "Prepaid" with type "Mobile" gives
                        // convertTextToCapSentences("Prepaid Mobile").
                        if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            icon[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + "Photon");
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            icon[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            icon[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        } else {
                            icon[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));
                        }
                        // Icons follow the type, and any type not listed falls back to the phone
                        // icon.
                        if (cursor.getString(4).equalsIgnoreCase("Mobile")) {
                            images[i] = R.drawable.phone_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Walky")) {
                            images[i] = R.drawable.walky_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            images[i] = R.drawable.photon_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            images[i] = R.drawable.broadband_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            images[i] = R.drawable.retailwireline_icon;
                        } else {
                            images[i] = R.drawable.phone_icon;
                        }

                        // i moves with the cursor. The arrays were sized from getCount, so every
                        // row has a slot.
                        i = i + 1;
                    }
                    while (cursor.moveToNext());


                }

            }
            // The cursor and the database are closed once reading is done. Any failure while
            // closing the database is ignored.
            cursor.close();
            try {
                dbHelper.getReadableDatabase().close();
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {

            // The popup shows one row per stored number.
            return checkboxText.length;
        }

        @Override
        public Object getItem(int postion) {
            return checkboxText[postion];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // ViewHolder caches the row's child views on the recycled convertView, so findViewById
            // runs only when a row is first inflated.
            ViewHolder holder = null;
            try {
                if (convertView == null) {
                    holder = new ViewHolder();
                    final LayoutInflater inflater = (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.dropdown, parent, false);

                    holder.icon = (ImageView) convertView.findViewById(R.id.img_dropdown);
                    holder.text = (TextView) convertView.findViewById(R.id.text);
                    holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                    holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_list);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.text.setText(checkboxText[position]);
                // The label is rewritten to Prepay or Postpay forms, checking both upper- and
                // mixed-case spellings. If neither appears, text1 is not set here.
                if (icon[position].indexOf("Prepaid") >= 0 || icon[position].indexOf("PREPAID") >= 0) {
                    holder.text1.setText(ConvertText.convertTextToCapSentences(icon[position].replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
                } else if (icon[position].indexOf("POSTPAID") >= 0 || icon[position].indexOf("Postpaid") >= 0) {
                    holder.text1.setText(ConvertText.convertTextToCapSentences(icon[position].replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
                }

                holder.icon.setImageResource(images[position]);

                // The listener is set again on every bind, so the captured position always matches
                // what the row currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Both areas stay hidden until the new fetch's result handler shows
                            // one of them.
                            linRechargeHistory.setVisibility(View.GONE);
                            linDefault.setVisibility(View.GONE);
                            //Getting New Number
                            txtConnection.setText(checkboxText[position]);
                            String moNumber = txtConnection.getText().toString().trim();
                            // Only the mixed-case Prepaid and Postpaid are replaced on this line.
                            String connection = icon[position].replace("Prepaid", "Prepay").replace("Postpaid", "Postpay");
                            txtConnection1.setText(ConvertText.convertTextToCapSentences(connection));
                            imgDropdown.setImageResource(images[position]);

                            String connection1 = txtConnection1.getText().toString().trim();
                            // Clearing pw keeps the dropdown toggle in the closed state.
                            pw.dismiss();
                            pw = null;

                            // commit writes all three values synchronously. The type is stored
                            // without the Prepay rewrite, and init applies that rewrite again on
                            // the next load.
                            editor.putString(getResources().getString(R.string.last_selected_number), checkboxText[position]);
                            editor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(icon[position]));
                            editor.putInt(getResources().getString(R.string.last_selected_image), images[position]);
                            editor.commit();

                            ChangeBanner changeBanner = new ChangeBanner();
                            changeBanner.callBanner(getActivity(),
                                    txtConnection.getText().toString().trim(),
                                    (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_recharge_history));

                            // Builds the same request as init, but for the tapped number, with a
                            // fresh timestamp and a fresh token.
                            if (connectionDetector.isConnectingToInternet()) {
                                System.out.println("In GetRechargeHistoryClass");
                                String timeStamp = AdminHelper.getDateAndTime(new Date());
                                String mdn = URLEncoder.encode(moNumber + "|" + timeStamp, "UTF-8");

                                String encodedToken = RequestCreator.getRechargeHistory(moNumber, "Prepaid", imeiNumber, status, OSVersion,Uri.parse(getResources().getString(R.string.getRechargeHistory)).getLastPathSegment(), timeStamp);
                                String strUrl = rechargeHistoryUrl + "?" + "MDN=" + mdn + "&BU=Prepaid" + "&IMEI=" + imeiNumber + "&OS=" + encodedOSName + "&OS_VERSION=" + OSVersion + "&token=" + encodedToken;
                                System.out.println("In getrechargehistory_url1" + strUrl);


                                GetRechargeHistoryClass getRechargeHistoryClass = new GetRechargeHistoryClass(getActivity());
                                getRechargeHistoryClass.execute(new String[]{strUrl});

                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView icon;
            TextView text;
            TextView text1;
            CheckBox checkbox;

        }

    }


    /**
     * Expandable list adapter over date groups and their recharge entries. Every accessor reads
     * the fragment's rechargeDetailsValues1 field, so the list shows whatever that field holds
     * when the list asks for a row.
     */
    class RechargeHistoryExAdapter extends BaseExpandableListAdapter {



        private Activity context;

        public RechargeHistoryExAdapter(Activity context, ArrayList<RechargeDetailsValues> rechargeDetailsValues) {
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Indexes the group first, then that group's child list. Positions outside either list
            // throw IndexOutOfBoundsException.
            return rechargeDetailsValues1.get(groupPosition).getAlRechargeDetailsView().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

            try {
                rechargeDetailsView = (RechargeDetailsView) getChild(groupPosition, childPosition);
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, and reused as is when the list supplies a
                    // recycled view.
                    view = inflater.inflate(R.layout.layout_recharge_history, null);
                }

                TextView txtAmount_1 = (TextView) view.findViewById(R.id.txt_recharge_amount);
                TextView txtAmount = (TextView) view.findViewById(R.id.txt_amount);
                final TextView txtDate = (TextView) view.findViewById(R.id.txt_date);

                // The field is overwritten on every bind. The listener set below belongs to this
                // row's button only.
                btnEmailReceipt = (Button) view.findViewById(R.id.btn_email_recept);
                Button btnPrintReceipt = (Button) view.findViewById(R.id.btn_print_receipt);

                txtAmount.setText("\u20B9" + " " + rechargeDetailsView.getAmount());
                txtDate.setText(rechargeDetailsView.getDateTime_1());

                txtAmount_1.setTypeface(typefaceBold);
                txtAmount.setTypeface(typefaceBold);

                // The tag binds this row's item to its print button. Both the print click and the
                // email submit read the amount from this tag, not from the shared
                // rechargeDetailsView field.
                btnPrintReceipt.setTag(rechargeDetailsView);
                btnPrintReceipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // The print path needs API 19 (KITKAT). Older devices get the toast in
                            // the else branch.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                GTMEvents gtmEvents = new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number),""), screenName, getActivity());
                                gtmEvents.printReceiptClick();

                                // Printing starts before the event data is gathered, so an
                                // exception while gathering it does not stop the print.
                                doWebViewPrint((RechargeDetailsView) v.getTag());


                                txtConnection.getText().toString().trim().getBytes();
                                hashMob =AdminHelper.sha256(txtConnection.getText().toString().trim());

                                String registeredEmail = dbHelper.fun_getEmail();
                                byte[] emailBytes = registeredEmail.getBytes();
                                base64Email = Base64.encodeToString(emailBytes, Base64.DEFAULT);
                                System.out.println("txtConnection100..."+ txtConnection1.getText().toString());
                                // The label is split on whitespace. For example, "Prepay Mobile"
                                // gives cardType "Prepay" and connectionType "Mobile". A
                                // single-word label makes splitArray[1] throw, and the catch
                                // reports it without pushing the event.
                                String splitArray[] = txtConnection1.getText().toString().trim().split("\\s+");
                                cardType= splitArray[0].toString().trim();
                                connectionType = splitArray[1].toString().trim();
                                othermdns_name = dbHelper.fun_select_other_mdns_name("A",txtConnection.getText().toString().trim());

                                // The three events differ only in the key that holds hashMob:
                                // mobilenumber for Mobile, photonnumber for Photon and walkynumber
                                // for anything else. The other number keys are set to "NA".
                                if (connectionType.equalsIgnoreCase("Mobile")) {

                                    dataLayer.pushEvent("print_receipt click_postpaidgsm_paynow_13", DataLayer.mapOf(
                                            "billpayoutstandingamount", arguments.getString("billpayoutstandingamount"),
                                            "validity", "NA",
                                            "name", othermdns_name,
                                            "walkynumber", "NA",
                                            "photonnumber", "NA",
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "cardtype", cardType,
                                            "accountnumber", "NA",
                                            "emailid", base64Email,
                                            "mobilenumber", hashMob,
                                            "postpaidbillpayamount",  arguments.getString("postpaidbillpayamount"),
                                            "address", "",
                                            "postpaidactiveplan", "NA"));


                                } else if (connectionType.equalsIgnoreCase("Photon")) {

                                    dataLayer.pushEvent("print_receipt click_postpaidgsm_paynow_13", DataLayer.mapOf(
                                            "billpayoutstandingamount", arguments.getString("billpayoutstandingamount"),
                                            "validity", "NA",
                                            "name", othermdns_name,
                                            "walkynumber", "NA",
                                            "photonnumber", hashMob,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "cardtype", cardType,
                                            "accountnumber", "NA",
                                            "emailid", base64Email,
                                            "mobilenumber", "NA",
                                            "postpaidbillpayamount",  arguments.getString("postpaidbillpayamount"),
                                            "address", "",
                                            "postpaidactiveplan", "NA"));

                                } else {

                                    dataLayer.pushEvent("print_receipt click_postpaidgsm_paynow_13", DataLayer.mapOf(
                                            "billpayoutstandingamount", arguments.getString("billpayoutstandingamount"),
                                            "validity", "NA",
                                            "name", othermdns_name,
                                            "walkynumber", hashMob,
                                            "photonnumber", "NA",
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "cardtype", cardType,
                                            "accountnumber", "NA",
                                            "emailid", base64Email,
                                            "mobilenumber", "NA",
                                            "postpaidbillpayamount",  arguments.getString("postpaidbillpayamount"),
                                            "address", "",
                                            "postpaidactiveplan", "NA"));

                                }
                            } else {
                                // Devices below API 19 cannot print, so they get this message
                                // instead.
                                Toast.makeText(getActivity(), "This feature is not available for your device", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });

                // Pushes the email-receipt event, then opens a dialog prefilled with the address
                // stored for this number. A valid address there starts a SendEmail request.
                btnEmailReceipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            System.out.println();

                            txtConnection.getText().toString().trim().getBytes();
                            hashMob =AdminHelper.sha256(txtConnection.getText().toString().trim());

                            String registeredEmail = dbHelper.fun_getEmail();
                            byte[] emailBytes = registeredEmail.getBytes();
                            base64Email = Base64.encodeToString(emailBytes, Base64.DEFAULT);
                            String splitArray[] = txtConnection1.getText().toString().trim().split("\\s+");
                            cardType= splitArray[0].toString().trim();
                            connectionType = splitArray[1].toString().trim();
                            othermdns_name = dbHelper.fun_select_other_mdns_name("A",txtConnection.getText().toString().trim());
                            dataLayer.pushEvent("email_receipt click_prepaidgsm_home_7", DataLayer.mapOf(
                                    "validity", validity,
                                    "databalance", dataBalance,
                                    "talktimebalance", talktimeBalance,
                                    "planselecteddetails", "",
                                    "name", othermdns_name,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "cardtype", cardType,
                                    "emailid", base64Email,
                                    "address", "",
                                    "mobilenumber", hashMob,
                                    "accountnumber", ""));

                            // The dialog is shown before its content is set and shown again at the
                            // end, after the views and fonts are in place.
                            dialog = AlertBuilder.createDialog(getActivity());

                            dialog.show();


                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogView = inflater.inflate(R.layout.dailog_email_receipt, null, true);

                            dialog.setContentView(dialogView);


                                dialog.setCanceledOnTouchOutside(true);
                                dialogMainLayout = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);
                                dialogName = (TextView) dialog.findViewById(R.id.dialog_name);
                                edtEmailDialog = (EditText) dialog.findViewById(R.id.edit_dilog_email);
                                // Clearing these flags lets the dialog's EditText take focus and
                                // bring up the soft keyboard.
                                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                                final Button btnEmailSubmit = (Button) dialog.findViewById(R.id.btn_email_submit);

                                // Prefills the field with the address fun_getMDNEmail returns for
                                // the displayed number.
                                String mdnEmail = dbHelper.fun_getMDNEmail(txtConnection.getText().toString().trim());
                                edtEmailDialog.setText(mdnEmail);


                                btnEmailSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {

                                            txtConnection.getText().toString().trim().getBytes();
                                            hashMob = AdminHelper.sha256(txtConnection.getText().toString().trim());

                                            String registeredEmail = dbHelper.fun_getEmail();
                                            byte[] emailBytes = registeredEmail.getBytes();
                                            base64Email = Base64.encodeToString(emailBytes, Base64.DEFAULT);
                                            String splitArray[] = txtConnection1.getText().toString().trim().split("\\s+");
                                            cardType = splitArray[0].toString().trim();
                                            connectionType = splitArray[1].toString().trim();
                                            othermdns_name = dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim());
                                            dataLayer.pushEvent("email_submit click_prepaidgsm_home_10", DataLayer.mapOf(
                                                    "validity", validity,
                                                    "databalance", dataBalance,
                                                    "talktimebalance", talktimeBalance,
                                                    "planselecteddetails", "",
                                                    "name", othermdns_name,
                                                    "typeofconnection", connectionType,
                                                    "screenname", screenName,
                                                    "cardtype", cardType,
                                                    "emailid", base64Email,
                                                    "address", "",
                                                    "mobilenumber", hashMob,
                                                    "accountnumber", "NA"));

                                            // Rejects an empty entry, and any entry that does not
                                            // match Patterns.EMAIL_ADDRESS, with a toast. The
                                            // dialog stays open so the user can correct it.
                                            if ((edtEmailDialog.getText().toString().trim().equalsIgnoreCase("")) || (Patterns.EMAIL_ADDRESS.matcher(edtEmailDialog.getText().toString().trim()).matches() == false)) {
                                                Toast.makeText(getActivity(), getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                                            } else {

                                                // Send Email
                                                String mdn = txtConnection.getText().toString().trim();
                                                // Query values are Uri-encoded in the URL, while
                                                // RequestCreator.emailReceipt receives the raw
                                                // number, address, subject and message. From is sent
                                                // empty in the URL.
                                                String to = Uri.encode(edtEmailDialog.getText().toString().trim(), "utf-8");
                                                String fromEmailID = edtEmailDialog.getText().toString().trim();
                                                String subject = Uri.encode("Recharge History Email Receipt", "utf-8");
                                                // The amount comes from this row's print-button tag,
                                                // and the date from this row's date view.
                                                String msg = "Amount Paid : Rs." + ((RechargeDetailsView) btnPrintReceipt.getTag()).getAmount().trim() + "\n";
                                                msg += "Date  : " + txtDate.getText().toString().trim() + "\n";

                                                String timeStamp = AdminHelper.getDateAndTime(new Date());
                                                String strUrl2 = getResources().getString(R.string.emailReceipt) + "?" + "MDN=" + URLEncoder.encode(mdn + "|" + timeStamp, "UTF-8") + "&From=" + "&To=" + to + "&Subject=" + subject + "&Description=" + Uri.encode(msg, "utf-8") +
                                                        "&IMEI=" + imeiNumber + "&OS=" + encodedOSName + "&OS_VERSION=" + OSVersion + "&token=" + RequestCreator.emailReceipt(mdn, "", fromEmailID, "Recharge History Email Receipt", msg, imeiNumber, status, OSVersion, Uri.parse(getResources().getString(R.string.emailReceipt)).getLastPathSegment(), timeStamp);

                                                SendEmail emailReceipt = new SendEmail(getActivity());
                                                emailReceipt.execute(new String[]{strUrl2});
                                                // The dialog closes as soon as the request starts.
                                                // SendEmail then reports the result as a toast.
                                                dialog.cancel();
                                            }
                                        } catch (Exception e) {
                                            util.registerCrash(getActivity(), e.toString(), true);
                                        }
                                    }
                                });

                                dialogClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {

                                            // The dialog is dismissed first, so it closes even if
                                            // gathering the event data below throws.
                                            dialog.dismiss();

                                            txtConnection.getText().toString().trim().getBytes();
                                            hashMob = AdminHelper.sha256(txtConnection.getText().toString().trim());

                                            String registeredEmail = dbHelper.fun_getEmail();
                                            byte[] emailBytes = registeredEmail.getBytes();
                                            base64Email = Base64.encodeToString(emailBytes, Base64.DEFAULT);
                                            String splitArray[] = txtConnection1.getText().toString().trim().split("\\s+");
                                            cardType = splitArray[0].toString().trim();
                                            connectionType = splitArray[1].toString().trim();
                                            othermdns_name = dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim());

                                            dataLayer.pushEvent("email_receipt close click_prepaidgsm_home_9", DataLayer.mapOf(
                                                    "validity", validity,
                                                    "databalance", dataBalance,
                                                    "talktimebalance", talktimeBalance,
                                                    "planselecteddetails", "",
                                                    "name", othermdns_name,
                                                    "typeofconnection", connectionType,
                                                    "screenname", screenName,
                                                    "cardtype", cardType,
                                                    "emailid", base64Email,
                                                    "address", "",
                                                    "mobilenumber", hashMob,
                                                    "accountnumber", "NA"));
                                        } catch (Exception e) {
                                            util.registerCrash(getActivity(), e.toString(), true);
                                        }
                                    }
                                });

                                fontClass.setFont(dialogMainLayout, typefaceRegular);
                                dialogName.setTypeface(typefaceBold);

                                dialog.show();


                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                // Makes the row clickable with an empty action, so taps on the row body do
                // nothing.
                view.setTag(rechargeDetailsView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The number of recharge entries in one date group.
            return rechargeDetailsValues1.get(groupPosition).getAlRechargeDetailsView().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return rechargeDetailsValues1.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Follows the current size of rechargeDetailsValues1.
            return rechargeDetailsValues1.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Shows the group's listDate in bold, with an up arrow when expanded and a down arrow
         * otherwise. Rows are inflated without a parent when no recycled view is given.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            try {
                RechargeDetailsValues groupRechargeDetailsValue = (RechargeDetailsValues) getGroup(groupPosition);

                if (view == null) {
                    LayoutInflater infalInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = infalInflater.inflate(R.layout.group_item, null);
                }

                TextView heading = (TextView) view.findViewById(R.id.textView1);
                heading.setText(groupRechargeDetailsValue.getListDate());
                heading.setTypeface(typefaceBold);
                ImageView rightImage = (ImageView) view.findViewById(R.id.imageView1);
                if (isExpanded) {
                    rightImage.setImageResource(R.drawable.popup_arrows_up);
                } else {
                    rightImage.setImageResource(R.drawable.popup_arrows);
                }

            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // The ids are plain positions, so they are stable only while rechargeDetailsValues1 is
            // unchanged.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }
}
