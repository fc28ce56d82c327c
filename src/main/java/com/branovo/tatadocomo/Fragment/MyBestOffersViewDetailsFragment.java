/*
 * Shows the details of one offered bill plan and lets the user ask to switch to it. onCreateView
 * binds the views, then init reads the plan, the number and the benefit groups from the fragment
 * arguments and sizes the expandable benefits list by measuring its rows by hand, and onClick
 * wires the back and activate buttons. Activate opens a confirmation dialog whose proceed button
 * builds a change-bill-plan GET URL and hands it to the ActivatePlan AsyncTask, which parses the
 * reply and shows a toast or a success popup that leads to HomeFragment. Analytics events go to
 * the Tag Manager data layer with the hashed number placed under a key chosen by connection type.
 * The height fields are shared by init, setListViewHeight and the group listeners.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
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
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects arguments "header", "subheader", "mdns", "packageid", "pack_date", "planname" and
 * "othermdns_type"; init reads them all before any click handler can run.
 */
public class MyBestOffersViewDetailsFragment extends Fragment {

    @BindView(R.id.txt_plan_name)
    TextView txtPlanName;
    @BindView(R.id.btn_plan_activate)
    Button btnPlanActivate;
    /**
     * Its layout height is set in code to a sum of measured row heights, and the expand and
     * collapse listeners change it, instead of leaving the height to the layout.
     */
    @BindView(R.id.expandableListView_plan_details)
    ExpandableListView expandableListViewPlanDetails;

    View rootView;
    TextView txtPlanBenefits;
    /**
     * Group titles, in display order; each title must be a key in subHeaders, because the adapter
     * calls size() on the looked-up list and a missing key gives null there.
     */
    ArrayList<String> header;
    /**
     * Maps each group title to its rows, each a "description:amount" string split by the adapter.
     */
    HashMap<String, List<String>> subHeaders;
    TextView txtScreenName;
    /**
     * Raw number, used in database lookups and in the service URL; analytics get only hashedMdn.
     */
    private String mdns;
    LinearLayout mainLinear;
    Typeface montserratBoldFont;
    FontClass fontClass = new FontClass();
    Button btnProceed;
    Dialog dialog;
    /**
     * Running sum of measured row heights built while the screen is set up: group rows first, then
     * the first group's children.
     */
    int contentHeight = 0;
    /**
     * Height of the children of the group last expanded or collapsed; the listeners add it to or
     * take it from listHeight.
     */
    int expandHeight = 0;
    /**
     * Sum of group-row heights only, as left by the last setListViewHeight call.
     */
    int groupHeight = 0;
    /**
     * Height currently given to the list's layout params.
     */
    int listHeight = 0;
    /**
     * A MeasureSpec (EXACTLY plus a pixel width), not a plain width, so it can be passed straight
     * to View.measure.
     */
    int measureWidth;
    private MyDBHelper dbHelper;
    LinearLayout dialogLinearMain;
    ImageView dialogClose;
    Typeface istokWebFont;
    private String packageid;
    private String pack_date;
    private String planname;
    /**
     * Result of AdminHelper.sha256 on the number; this is the only form of the number sent in
     * analytics events.
     */
    String hashedMdn;

    /**
     * OS is the percent-encoded form used as a query value; osName keeps the raw "Android|version"
     * text for the token.
     */
    private String OS, osVersionName, imei, osName;
    String mdnName;

    /**
     * Must hold at least two whitespace-separated words: the first becomes cardType, the second
     * connectionType.
     */
    String otherMdnsType;
    String emailId;
    String connectionType, cardType;
    DataLayer dataLayer;
    private String screenName;

    /**
     * Created in onCreateView before anything else, because every catch block in this class
     * reports through util.registerCrash.
     */
    Util util;
    /**
     * startTime is taken when the view is created; timeInterval is the screen-load time measured
     * at the end of init.
     */
    long startTime;
    long timeInterval;

    /**
     * Must run after ButterKnife.bind and after util exists. Any exception aborts the rest of
     * setup (fonts, list sizing, timing event) and is reported through util.registerCrash.
     */
    private void init(View view) {
        try {
            screenName = getClass().getSimpleName();
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Each time the screen is shown, an "openScreen" event carrying the class's simple
            // name is pushed.
            dataLayer.pushEvent("openScreen",
                    DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : " + getClass().getSimpleName());

            dbHelper = new MyDBHelper(getActivity());

            txtScreenName = (TextView) view.findViewById(R.id.txt_screen_name);
            txtPlanBenefits = (TextView) view.findViewById(R.id.txt_plan_benefits);

            Bundle args = getArguments();

            // getSerializable returns Object, so these casts are unchecked; a wrong type only
            // fails later, when the elements are used.
            header = (ArrayList<String>) args.getSerializable("header");
            subHeaders = (HashMap<String, List<String>>) args.getSerializable("subheader");
            mdns = args.getString("mdns");
            packageid = args.getString("packageid");
            pack_date = args.getString("pack_date");
            planname = args.getString("planname");

            otherMdnsType = args.getString("othermdns_type");
            // Splitting on runs of whitespace: "Postpaid Mobile" gives cardType "Postpaid" and
            // connectionType "Mobile". A value with only one word makes type[1] throw, and the
            // outer catch skips the rest of init.
            String[] type = otherMdnsType.split("\\s+");
            cardType = type[0].toString().trim();// first word: card type
            connectionType = type[1].toString().trim();// second word: connection type (Mobile, Photon, ...)

            byte[] bytesEmail = dbHelper.fun_getMDNEmail(mdns).getBytes();
            // DEFAULT flags wrap long output and add a trailing newline, so the event value
            // carries that newline.
            emailId = Base64.encodeToString(bytesEmail, Base64.DEFAULT);

            byte[] bytes = mdns.getBytes();
            hashedMdn = AdminHelper.sha256(mdns);
            // Display name stored for this number, sent as "name" in every analytics event.
            mdnName = dbHelper.fun_select_other_mdns_name("A", mdns);

            mainLinear = (LinearLayout) view.findViewById(R.id.mainlinear);

            montserratBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            istokWebFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // Applies the regular font across mainLinear first, then overrides the title-like
            // views with the bold font.
            fontClass.setFont(mainLinear, istokWebFont);
            txtPlanName.setTypeface(montserratBoldFont);
            txtScreenName.setTypeface(montserratBoldFont);
            txtPlanBenefits.setTypeface(montserratBoldFont);
            txtPlanName.setText(planname);

            // Uri.encode escapes the "|" so the value fits in a query string; the URL-encoded OS
            // goes into the URL while osName goes into the token.
            OS = Uri.encode("Android" + "|" + getResources().getString(R.string.app_version), "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android" + "|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = ((TelephonyManager) getActivity()
                    .getSystemService(Context.TELEPHONY_SERVICE));
            // The device ID is sent both as the IMEI query parameter and as an input to the token.
            imei = telephonyManager.getDeviceId();

            // With no benefit groups, the heading and list are hidden and no height work is done.
            if (header.size() > 0) {
                txtPlanBenefits.setVisibility(View.VISIBLE);
                expandableListViewPlanDetails.setVisibility(View.VISIBLE);
                expandableListViewPlanDetails.setDividerHeight(0);
                expandableListViewPlanDetails.setGroupIndicator(null);

                // Reset so the sum starts from zero each time the view is rebuilt.
                contentHeight = 0;
                final MyExpandableListAdapter_Plan_Details adapter = new MyExpandableListAdapter_Plan_Details(getActivity(), header, subHeaders);
                expandableListViewPlanDetails.setAdapter(adapter);

                // Rows are measured at exactly the width the list gets (the screen's, less its
                // parent's padding; it is not laid out yet) and with unspecified height. This lets
                // wrapped text report its full height.
                measureWidth = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels
                        - mainLinear.getPaddingLeft() - mainLinear.getPaddingRight(), View.MeasureSpec.EXACTLY);

                // Each call measures one group row and adds it to contentHeight, so after this
                // loop the list is exactly as tall as all collapsed group rows.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    setListViewHeight(expandableListViewPlanDetails, i);
                }

                // add the children of the first group to the list height
                for (int i = 0; i < adapter.getChildrenCount(0); i++) {
                    // A null convertView makes the adapter inflate a fresh row, so measuring never
                    // reuses a row that is on screen.
                    View childView = adapter.getChildView(0, i, false, null, expandableListViewPlanDetails);
                    childView.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);
                    contentHeight = contentHeight + childView.getMeasuredHeight();

                    ViewGroup.LayoutParams listLayoutParams = expandableListViewPlanDetails.getLayoutParams();
                    // The chained assignment leaves listHeight, the params height and expandHeight
                    // all equal to the running total after each child.
                    listHeight = listLayoutParams.height = expandHeight = contentHeight;
                    expandableListViewPlanDetails.setLayoutParams(listLayoutParams);
                    expandableListViewPlanDetails.requestLayout();
                }

                // On expand, the group's children are measured and their total added to the
                // current list height: at 180px, expanding a group with three 30px children makes
                // it 270.
                expandableListViewPlanDetails.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {

                        try {
                            // Reset so only the children of this group are counted.
                            expandHeight = 0;

                            for (int yy=0; yy<adapter.getChildrenCount(groupPosition); yy++) {
                                View childView = adapter.getChildView(groupPosition, yy, false, null, expandableListViewPlanDetails);
                                childView.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);

                                expandHeight = expandHeight + childView.getMeasuredHeight();
                            }

                            ViewGroup.LayoutParams listLayoutParams = expandableListViewPlanDetails.getLayoutParams();
                            listHeight = listHeight + expandHeight;
                            listLayoutParams.height = listHeight;
                            expandableListViewPlanDetails.setLayoutParams(listLayoutParams);
                            expandableListViewPlanDetails.requestLayout();

                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });

                // On collapse, the same measured total is subtracted, so expanding and then
                // collapsing one group returns to the earlier height as long as its rows measure
                // the same both times.
                expandableListViewPlanDetails.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                    @Override
                    public void onGroupCollapse(int groupPosition) {

                        try {
                            expandHeight = 0;

                            for (int yy=0; yy<adapter.getChildrenCount(groupPosition); yy++) {
                                View childView = adapter.getChildView(groupPosition, yy, false, null,expandableListViewPlanDetails);
                                childView.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);

                                expandHeight = expandHeight + childView.getMeasuredHeight();
                            }

                            ViewGroup.LayoutParams listLayoutParams = expandableListViewPlanDetails.getLayoutParams();
                            listHeight = listHeight - expandHeight;
                            listLayoutParams.height = listHeight;
                            expandableListViewPlanDetails.setLayoutParams(listLayoutParams);
                            expandableListViewPlanDetails.requestLayout();

                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            } else {
                txtPlanBenefits.setVisibility(View.GONE);
                expandableListViewPlanDetails.setVisibility(View.GONE);
            }

            // Load time runs from the timing hit taken in onCreateView to the end of init, pushed
            // as a "tvc_user_timing" event.
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("My Best Offer View Detail <><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time",
                    "timingVariable", "My Best Offer View Detail", "timingLabel", "NA", "timingValue", timeInterval));

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Must run after init, because the handlers read connectionType, hashedMdn, emailId, pack_date
     * and other fields that init sets.
     */
    private void onClick() {
        ((ImageView) rootView.findViewById(R.id.image_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btnPlanActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The three branches differ only in which key carries hashedMdn: "Mobile" uses
                    // mobilenumber, "Photon" uses photonnumber, and any other type uses
                    // walkynumber; the other two number keys get "NA".
                    if (connectionType.equalsIgnoreCase("Mobile")) {

                        dataLayer.pushEvent("active_now click_postpaidgsm_mybestoffers_2",
                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", emailId,//emailid
                                        "mobilenumber", hashedMdn,//mobilenumber
                                        "address", "",
                                        "postpaidactiveplan", "NA",
                                        "mybestoffername", planname));
                    } else if (connectionType.equalsIgnoreCase("Photon")) {

                        dataLayer.pushEvent("active_now click_postpaidgsm_mybestoffers_2",
                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", "NA",
                                        "photonnumber", hashedMdn,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", emailId,//emailid
                                        "mobilenumber", "NA",
                                        "address", "",
                                        "postpaidactiveplan", "NA",
                                        "mybestoffername", planname));
                    } else {

                        dataLayer.pushEvent("active_now click_postpaidgsm_mybestoffers_2",
                                DataLayer.mapOf("validity", "NA",
                                        "name", mdnName,
                                        "walkynumber", hashedMdn,
                                        "photonnumber", "NA",
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "accountnumber", "NA",
                                        "emailid", emailId,//emailid
                                        "mobilenumber", "NA",
                                        "address", "",
                                        "postpaidactiveplan", "NA",
                                        "mybestoffername", planname));
                    }

                    // Stored in the shared dialog field so the proceed and close handlers can
                    // dismiss it; the success popup in ActivatePlan later reuses the same field.
                    dialog = AlertBuilder.createDialog(getActivity());
                    dialog.show();
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogLinear = layoutInflater.inflate(R.layout.dailog_my_best_offers, null, true);
                    dialog.setContentView(dialogLinear);
                    // Touching outside closes the dialog without sending any request.
                    dialog.setCanceledOnTouchOutside(true);

                    dialogLinearMain = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);
                    dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                    btnProceed = (Button) dialog.findViewById(R.id.btn_proceed);
                    final TextView planDetailsText = (TextView) dialog.findViewById(R.id.txt_plan_details);
                    final String packageStartDate = pack_date;

                    // pack_date must be in dd/MM/yyyy form. If parsing fails, date stays null and
                    // setTime below throws, which the outer catch reports.
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = null;
                    try {
                        date = format.parse(packageStartDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH counts from zero, hence the +1; String.valueOf drops leading
                    // zeros, so day 05 and month 03 show as 5-3- followed by the year.
                    String monthPart= String.valueOf(month + 1);
                    String datePart = String.valueOf(day);

                    String effective_date = datePart + "-" + monthPart + "-" + String.valueOf(year);

                    // Numbers whose service type matches the BB string get a fixed text; all
                    // others get the plan name and the reformatted date.
                    if (dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns)
                            .equalsIgnoreCase(getResources().getString(R.string.BB))) {

                        planDetailsText.setText(Html.fromHtml(getResources().getString(R.string.best_fit_broadband)));
                    } else {
                        planDetailsText.setText(Html.fromHtml("You have opted for:" + "<br>" + " Plan Name: <font color='#f56d23'>" + planname
                                + "</font>" + "<br>" + "Effective from: <font color='#f56d23'>" + effective_date + "</font>" + "<br>" + "*Taxes applicable"));
                    }

                    planDetailsText.setTypeface(istokWebFont);

                    // Proceed sends the event, builds the request and starts ActivatePlan; any
                    // failure while building it is reported and no request goes out.
                    btnProceed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                if (connectionType.equalsIgnoreCase("Mobile")) {

                                    dataLayer.pushEvent("proceed_click_postpaidgsm_mybestoffers_4",
                                            DataLayer.mapOf("validity", "NA",
                                                    "name", mdnName,
                                                    "walkynumber", "NA",
                                                    "photonnumber", "NA",
                                                    "typeofconnection", connectionType,
                                                    "screenname", screenName,
                                                    "cardtype", cardType,
                                                    "accountnumber", "NA",
                                                    "emailid", emailId,//emailid
                                                    "mobilenumber", hashedMdn,//mobilenumber
                                                    "address", "",
                                                    "postpaidactiveplan", "NA",
                                                    "mybestoffername", planname));
                                } else if (connectionType.equalsIgnoreCase("Photon")) {

                                    dataLayer.pushEvent("proceed_click_postpaidgsm_mybestoffers_4",
                                            DataLayer.mapOf("validity", "NA",
                                                    "name", mdnName,
                                                    "walkynumber", "NA",
                                                    "photonnumber", hashedMdn,
                                                    "typeofconnection", connectionType,
                                                    "screenname", screenName,
                                                    "cardtype", cardType,
                                                    "accountnumber", "NA",
                                                    "emailid", emailId,//emailid
                                                    "mobilenumber", "NA",
                                                    "address", "",
                                                    "postpaidactiveplan", "NA",
                                                    "mybestoffername", planname));
                                } else {

                                    dataLayer.pushEvent("proceed_click_postpaidgsm_mybestoffers_4",
                                            DataLayer.mapOf("validity", "NA",
                                                    "name", mdnName,
                                                    "walkynumber", hashedMdn,
                                                    "photonnumber", "NA",
                                                    "typeofconnection", connectionType,
                                                    "screenname", screenName,
                                                    "cardtype", cardType,
                                                    "accountnumber", "NA",
                                                    "emailid", emailId,//emailid
                                                    "mobilenumber", "NA",
                                                    "address", "",
                                                    "postpaidactiveplan", "NA",
                                                    "mybestoffername", planname));
                                }
                                // Business-unit type stored for this number, sent as BU and passed
                                // into the token.
                                String buTypeMDN = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);

                                // One timestamp goes into both the MDN parameter and the token, so
                                // both are built from the same moment.
                                String timestamp = AdminHelper.getDateAndTime(new Date());

                                // Only the MDN value is URL-encoded ("number|timestamp", so "|"
                                // becomes %7C); the other parameters are appended as they are. The
                                // token is built from the same values plus the last path segment
                                // of the service URL.
                                String url = getResources().getString(R.string.changeBillPlan)
                                        + "?MDN=" + URLEncoder.encode(mdns + "|" + timestamp, "UTF-8") + "&BU=" + buTypeMDN
                                        + "&PackageId=" + packageid + "&IMEI=" + imei + "&OS="+OS
                                        + "&OS_VERSION=" + osVersionName + "&token="
                                        + RequestCreator.changeBillPlan(mdns, buTypeMDN, packageid, imei, osName, osVersionName,
                                        (Uri.parse(getResources().getString(R.string.changeBillPlan))).getLastPathSegment(), timestamp);

                                // The confirmation dialog is closed first; ActivatePlan shows its
                                // own progress dialog in onPreExecute.
                                dialog.dismiss();
                                new ActivatePlan(getActivity()).execute(new String[]{url});

                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });

                    dialogClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();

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

    /**
     * Raw AsyncTask: execute gets a String[], which varargs pass through as the params array
     * itself, so the cast in doInBackground holds. Results are "SUCCESS", "Failed" or "Failure".
     */
    private class ActivatePlan extends AsyncTask {
        private ProgressDialog pDialog;
        /**
         * Filled by callService from the reply rows; showResult only shows requestNo and
         * failureMessage.
         */
        String mdn;
        Context context;
        String requestNo;
        String failureMessage;
        String resolutionTime;
        ArrayList<HashMap<String, String>> rows;

        public ActivatePlan(Context context) {
            this.context = context;
            this.rows = new ArrayList<HashMap<String, String>>();
        }

        /**
         * Runs on the worker thread. The reply is wrapped as {"value": reply} so a top-level JSON
         * array can be read through JSONObject; if the handler returns null, the text becomes
         * {"value":null} and getJSONArray throws, giving "Failure".
         */
        protected String callService(String... urls) {

            String result = null;

            try {
                WebServiceHandler sh = new WebServiceHandler(context);

                // Making a request to url and getting response
                String jsonStr = "{ \"value\":" + sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET) + "}";

                if (jsonStr != null) {
                    JSONObject jObj = new JSONObject(jsonStr);

                    // Expected shape is an array of objects, each holding its data under "Value":
                    // index 0 the status, index 1 the message, index 2 the list of request rows.
                    JSONArray array = jObj.getJSONArray("value");
                    JSONObject objectStatus = array.getJSONObject(0);

                    // first entry holds the status
                    String status = objectStatus.getString("Value");

                    // Compared ignoring case; any status other than "Failure" goes down the
                    // success path.
                    if (status.equalsIgnoreCase("Failure")) {
                        // second entry holds the failure message
                        JSONObject objectMessage = array.getJSONObject(1);
                        failureMessage = objectMessage.getString("Value");
                        return "Failed";
                    } else {
                        // third entry holds the array of service request details
                        JSONObject objectResponce = array.getJSONObject(2);
                        JSONArray contactObject = objectResponce.getJSONArray("Value");
                        // Each row overwrites the fields, so with several rows the last one wins;
                        // with an empty array the fields keep their earlier values.
                        for (int i = 0; i < contactObject.length(); i++) {
                            JSONObject responce = (JSONObject) contactObject.get(i);

                            mdn = responce.get("MDN").toString();
                            requestNo = responce.get("SR_Name").toString();
                            resolutionTime = responce.get("Resolution_Time").toString();
                        }
                    }
                }
                result = "SUCCESS";
            } catch (JSONException e) {
                e.printStackTrace();
                // Any missing index or key, or an array that is not valid JSON, ends here, and the
                // user sees the generic API-down toast.
                return "Failure";
            }
            return result;
        }

        /**
         * Runs on the UI thread. The progress dialog is closed first so that every outcome clears
         * it.
         */
        protected void showResult(String result) {
            pDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                // Shows the message returned by the server, not a local string.
                Toast.makeText(context, failureMessage, Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("SUCCESS")) {
                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLinear = layoutInflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(dialogLinear);
                Button buttonOK = (Button) dialog.findViewById(R.id.button_pop_ok);
                buttonOK.setText("OK");
                TextView textView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // Shows pack_date exactly as received, not the d-M-yyyy form used in the
                // confirmation dialog.
                textView.setText(Html.fromHtml("Your Bill Plan change request has been received and your request no. is " + requestNo
                        + "<br>" + " Bill plan effective from : " + pack_date + "."));
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving the popup replaces content_frame with HomeFragment and adds the
                        // change to the back stack, so Back returns here.
                        dialog.cancel();
                        HomeFragment homeFragment = new HomeFragment(getActivity());
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, homeFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }
        }

        // Runs the service call on a background thread
        @Override
        protected Object doInBackground(Object[] params) {
            return callService((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        /**
         * Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so it stays
         * up until showResult dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    /**
     * Measures the row of one group at measureWidth with unspecified height, adds it to
     * contentHeight and applies the new total as the list height. init calls it once per group in
     * order, and the sum depends on contentHeight having been reset beforehand.
     */
    private void setListViewHeight(ExpandableListView expandableListViewPlanDetails, int group) {

        try {
            ExpandableListAdapter adapter = expandableListViewPlanDetails.getExpandableListAdapter();
            // Passing null for convertView inflates a new row just for measuring.
            View groupItem = adapter.getGroupView(group, false, null, expandableListViewPlanDetails);
            groupItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            groupItem.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);
            contentHeight = contentHeight + groupItem.getMeasuredHeight();

            ViewGroup.LayoutParams params = expandableListViewPlanDetails.getLayoutParams();
            // Also records the total in groupHeight and listHeight, so after the last group they
            // equal the height of all collapsed group rows.
            listHeight = params.height = groupHeight = contentHeight;
            expandableListViewPlanDetails.setLayoutParams(params);
            expandableListViewPlanDetails.requestLayout();

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Order matters: util must exist before any catch can run, the timing hit comes first so load
     * time covers setup, and views are bound before init and onClick use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.fragment_my_best_offers_details, container, false);

            util = new Util();
            startTime = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);

            init(rootView);
            onClick();

            // Loads this screen's banner into the WebView, keyed by the number and the screen's
            // resource name.
            new ChangeBanner().callBanner(getActivity(), mdns, (WebView) rootView.findViewById(R.id.image_banners),
                    getResources().getString(R.string.screen_best_offer_details));

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

        return rootView;
    }

    /**
     * Non-static inner class: it reads the fragment's bold font, util and analytics fields. groups
     * and children are the very list and map passed in by init.
     */
    public class MyExpandableListAdapter_Plan_Details extends BaseExpandableListAdapter {

        List<String> groups = null;
        HashMap<String, List<String>> children = null;
        public LayoutInflater inflater;
        Context context;

        public MyExpandableListAdapter_Plan_Details(Context context, List<String> parents, HashMap<String, List<String>> children) {
            this.context = context;
            this.groups = parents;
            this.children = children;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are looked up by group title, so two groups with the same title share one
            // child list.
            return children.get(groups.get(groupPosition)).get(childPosition);
        }

        /**
         * Ids are plain positions; hasStableIds returns false.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Splits the child string at ':' into description and amount. "Local calls:200" shows
         * "Local calls" and "₹ 200"; with more colons only the first two pieces are used; with
         * none, arr[1] throws after the description is set, and the inner catch reports it.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            try {
                String group = (String) getGroup(groupPosition);
                String child = (String) getChild(groupPosition, childPosition);
                TextView textView, textView2;

                // Inflates only when no row is given for reuse; the measuring code in init always
                // passes null.
                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.child_item, null);
                }

                try {
                    textView = (TextView) convertView.findViewById(R.id.txt_desc);
                    textView2 = (TextView) convertView.findViewById(R.id.txt_amount);

                    // child text is "description:amount"
                    String[] arr = child.split(":");
                    String ss = arr[0];

                    textView.setText(ss);

                    // Amounts under the "Add on Packs" group (any case) are shown as given; every
                    // other group gets the rupee sign and a space in front.
                    if (group.equalsIgnoreCase("Add on Packs")) {
                        textView2.setText(arr[1]);
                    } else {
                        textView2.setText("\u20B9" + " " + arr[1]);
                    }

                    textView2.setTypeface(montserratBoldFont);

                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groups.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * b is the expanded flag, and it picks the up or down arrow; setListViewHeight always
         * passes false.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
            try {
                String group = (String) getGroup(groupPosition);

                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.group_item, null);
                }

                try {
                    TextView textView = (TextView) convertView.findViewById(R.id.textView1);
                    textView.setText(group);
                    textView.setTypeface(montserratBoldFont);

                    final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);

                    if (b) {
                        imageView.setImageResource(R.drawable.popup_arrows_up);
                    } else {
                        imageView.setImageResource(R.drawable.popup_arrows);
                    }

                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Rows cannot be selected; only groups react, by expanding and collapsing.
         */
        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        /**
         * Called when a group expands. Pushes a plan-benefit event naming the plan and the group
         * title, using the same connection-type rule for the number key as the button events. If
         * the push throws, super is skipped.
         */
        @Override
        public void onGroupExpanded(int groupPosition) {

            try {
                System.out.println("selected item : " + groups.get(groupPosition).toString());

                if (connectionType.equalsIgnoreCase("Mobile")) {

                    dataLayer.pushEvent("plan_benefit click_postpaidgsm_mybestoffers_3",
                            DataLayer.mapOf("validity", "NA",
                                    "name", mdnName,
                                    "walkynumber", "NA",
                                    "photonnumber", "NA",
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "cardtype", cardType,
                                    "accountnumber", "NA",
                                    "emailid", emailId,//emailid
                                    "mobilenumber", hashedMdn,//mobilenumber
                                    "address", "",
                                    "postpaidactiveplan", "NA",
                                    "mybestoffername",txtPlanName.getText().toString(),
                                    "planbenefitname",groups.get(groupPosition).toString()));
                } else if (connectionType.equalsIgnoreCase("Photon")) {

                    dataLayer.pushEvent("plan_benefit click_postpaidgsm_mybestoffers_3",
                            DataLayer.mapOf("validity", "NA",
                                    "name", mdnName,
                                    "walkynumber", "NA",
                                    "photonnumber", hashedMdn,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "cardtype", cardType,
                                    "accountnumber", "NA",
                                    "emailid", emailId,//emailid
                                    "mobilenumber", "NA",
                                    "address", "",
                                    "postpaidactiveplan", "NA",
                                    "mybestoffername",txtPlanName.getText().toString(),
                                    "planbenefitname",groups.get(groupPosition).toString()));
                } else {

                    dataLayer.pushEvent("plan_benefit click_postpaidgsm_mybestoffers_3",
                            DataLayer.mapOf("validity", "NA",
                                    "name", mdnName,
                                    "walkynumber", hashedMdn,
                                    "photonnumber", "NA",
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "cardtype", cardType,
                                    "accountnumber", "NA",
                                    "emailid", emailId,//emailid
                                    "mobilenumber", "NA",
                                    "address", "",
                                    "postpaidactiveplan", "NA",
                                    "mybestoffername", txtPlanName.getText().toString(),
                                    "planbenefitname", groups.get(groupPosition).toString()));
                }

                super.onGroupExpanded(groupPosition);

            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
        }
    }
}
