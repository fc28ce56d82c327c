/*
 * Shows recent prepaid deductions for one selected number, grouped by date in an expandable list,
 * with a popup dropdown for switching between stored numbers. onCreateView runs init, which builds
 * the dropdown adapter from local database rows, restores the last chosen number from shared
 * preferences and, when online, starts GetRecentDeductionsClass. The same request starts again
 * when a dropdown row is tapped. The task parses the JSON response on a worker thread into the
 * fragment's deductionDetails, deductionCount and selectedMdn fields, and onPostExecute then
 * builds a CallHistoryExAdapter over that list. The list's height is set by hand from measured
 * group and child views and is adjusted through the shared height fields as groups expand and
 * collapse.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.CallHistoryPojo;
import com.branovo.tatadocomo.Pojo.DeductionDetail;
import com.branovo.tatadocomo.Pojo.DeductionList;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all screen state in package-level fields that the inner adapters and the task read and
 * write directly, so the inner classes are non-static and only work while attached to this
 * fragment.
 */
public class CallHistoryFragment extends android.support.v4.app.Fragment {

    /**
     * These views are bound by ButterKnife only at the end of onCreateView, after init. They are
     * read in onPostExecute, which runs on the main thread after onCreateView has returned, so the
     * binding is in place by then.
     */
    @BindView(R.id.lin_default)
    LinearLayout linDefault;
    @BindView(R.id.main_scrollview)
    ScrollView callHistoryScrollView;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;
    TextView connectionText, planTypeText, screenNameText;
    TextView lastSixBillsText;
    /**
     * Parallel arrays indexed by dropdown row: the decoded number, its display label and its icon
     * resource. mdnNumbers starts empty, so getCount and the length check in init work before any
     * row is loaded. typeLabels and iconResIds stay null until the constructor finds rows.
     */
    String[] mdnNumbers = {}, typeLabels;
    Integer[] iconResIds;
    ImageView backImage, dropdownArrowImage;
    PopupWindow popupWindow;
    View popupView;
    Typeface boldTypeface, regularTypeface;
    LinearLayout mainLayout, destinationMdnLayout;
    LinearLayout callDurationLayout;
    LinearLayout dropdownLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    MyTestAdapter dropdownAdapter;
    /**
     * Replaced with a new list by each successful response. deductionList is only a scratch list
     * for one date group while parsing.
     */
    ArrayList<DeductionDetail> deductionDetails;
    ArrayList<DeductionList> deductionList;
    /**
     * Written by CallHistoryExAdapter.getChildView for each child it binds. It therefore holds
     * whichever row was bound last, including rows inflated only to be measured.
     */
    DeductionList currentDeduction;
    FontClass fontHelper = new FontClass();
    ProgressDialog progressDialog;
    String recentDeductionsUrl;
    ExpandableListView callHistoryListView;
    /**
     * Pixel heights used to size callHistoryListView. groupsHeight sums the group headers and,
     * after the first pass, group 0's children. listViewHeight is the height currently applied,
     * raised and lowered by the expand and collapse listeners. childrenHeight is the last measured
     * child total, and heightSnapshot only mirrors groupsHeight.
     */
    int groupsHeight = 0, childrenHeight = 0, heightSnapshot = 0, listViewHeight = 0;
    /**
     * Exact width spec taken from the list's width when the adapter is set. It is reused for every
     * manual measure, so measured rows wrap at that width.
     */
    int childWidthSpec;
    CallHistoryPojo callHistoryPojo;
    View rootView;
    /**
     * Set from the response's mdn field on the worker thread. onPostExecute treats a null value as
     * no usable data.
     */
    String selectedMdn;
    /**
     * Total child entries across all date groups in the last successful response, shown as the
     * "Last N Deductions" label.
     */
    private int deductionCount = 0;
    RefreshListener refreshListener;
    CallHistoryFragment self;
    Bundle arguments;
    DataLayer dataLayer;
    Util util;
    /**
     * Taken when the view is created. loadInterval is the time elapsed since then.
     */
    long startTime;
    long loadInterval;
    String deviceId;
    String osVersion;
    /**
     * encodedOs is the URI-encoded form sent as the OS query value. osAppVersion is the raw form
     * handed to RequestCreator for the token.
     */
    String encodedOs;
    String osAppVersion;


    public CallHistoryFragment() {
    }

    /**
     * Wires views and helpers from the inflated layout and starts the first load. The prefs,
     * deviceId and URL pieces set here are reused later by the dropdown row click. Any exception
     * is reported through util, which onCreateView creates before calling this method.
     */
    private void init(View view) {
        try {
            //GTM Data Layer
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Records a screen-open event named after this class before any other setup, so the
            // event is sent even if a later step throws.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName",
                    getClass().getSimpleName()));
            // Holds the last selected number, type label and icon under resource-named keys. The
            // dropdown row click writes them and this method reads them back.
            prefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            arguments = getArguments();
            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            connectionText = (TextView) view.findViewById(R.id.txt_connection);
            planTypeText = (TextView) view.findViewById(R.id.txt_connection1);
            screenNameText = (TextView) view.findViewById(R.id.txt_screen_name);
            lastSixBillsText = (TextView) view.findViewById(R.id.txt_last_six_bills);
            // Stays hidden until a successful response gives a deduction count to show.
            lastSixBillsText.setVisibility(View.GONE);
            dropdownArrowImage = (ImageView) view.findViewById(R.id.img_dropdown);
            callHistoryListView = (ExpandableListView) view.findViewById(R.id.ex_listView_call_his);
            // Uses no divider and no built-in group indicator, because getGroupView draws its own
            // up or down arrow.
            callHistoryListView.setDividerHeight(0);
            callHistoryListView.setGroupIndicator(null);
            mainLayout = (LinearLayout) view.findViewById(R.id.mainlinear);
            dropdownLayout = (LinearLayout) view.findViewById(R.id.linear_dropdown);
            // Fonts are loaded from the app's assets. The regular face is applied to the whole
            // main layout, then the headings are switched to bold.
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            fontHelper.setFont(mainLayout, regularTypeface);
            connectionText.setTypeface(boldTypeface);
            screenNameText.setTypeface(boldTypeface);
            lastSixBillsText.setTypeface(boldTypeface);

            recentDeductionsUrl = getResources().getString(R.string.getRecentDeductions);
            dropdownAdapter = new MyTestAdapter(getActivity());
            encodedOs = Uri.encode("Android|" + getResources().getString(R.string.app_version),
                    "utf-8");
            osVersion = android.os.Build.VERSION.RELEASE;
            osAppVersion = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission at runtime, and its value is sent as
            // the IMEI parameter of every request. If the call throws, the outer catch reports it
            // and no request is made.
            deviceId = telephonyManager.getDeviceId();
            // mdnNumbers is filled only by the MyTestAdapter constructor above, so dropdownAdapter
            // must be built before this check. With no prepaid rows it stays empty.
            if (mdnNumbers.length > 0) {
                // Restores the header number from preferences. An unset key gives an empty string,
                // which a later row bind in MyTestAdapter.getView replaces with the first number.
                connectionText.setText(prefs.getString(getResources().getString(R.string.last_selected_number), ""));
                // A label containing Prepaid in either case is shown with Prepay, and one
                // containing Postpaid is shown with Postpay. Any other label leaves planTypeText
                // unchanged. Example: a stored "Prepaid Mobile" becomes "Prepay Mobile" before
                // convertTextToCapSentences is applied.
                if (prefs.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Prepaid") < 0 &&
                        prefs.getString(getResources().getString(R.string.last_selected_type), "").indexOf("PREPAID") < 0) {
                    if (prefs.getString(getResources().getString(R.string.last_selected_type), "").indexOf("POSTPAID") >= 0 ||
                            prefs.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Postpaid") >= 0) {
                        planTypeText.setText(ConvertText.convertTextToCapSentences(prefs.getString(getResources().getString(R.string.last_selected_type), "").replace("POSTPAID","Postpay").replace("Postpaid","Postpay")));
                    }
                } else {
                    planTypeText.setText(ConvertText.convertTextToCapSentences(prefs.getString(getResources().getString(R.string.last_selected_type), "").replace("PREPAID","Prepay").replace("Prepaid","Prepay")));
                }
                // This is the icon resource saved with the selection; a missing key gives 0.
                dropdownArrowImage.setImageResource(prefs.getInt(getResources().getString(R.string.last_selected_image), 0));
                // Photon labels come from Data rows in MyTestAdapter, so a data connection gets
                // the data-usage title instead of the call title.
                if ((prefs.getString(getResources().getString(R.string.last_selected_type), "")).trim().contains("Photon")) {
                    screenNameText.setText("Data Usage History");
                } else {
                    screenNameText.setText("Call History");
                }
                if (connectionDetector.isConnectingToInternet()) {
                    // This local selectedMdn shadows the field of the same name, which only the
                    // task sets.
                    String selectedMdn = connectionText.getText().toString().trim();
                    String timeStamp = AdminHelper.getDateAndTime(new Date());
                    // The MDN value is the number and the timestamp joined by a bar, then
                    // URL-encoded, and BU is always Prepaid. The token is computed by
                    // RequestCreator from the same number and timestamp, the client values and the
                    // service URL's last path segment, so one timeStamp string must feed both. The
                    // dropdown row click builds the identical URL.
                    String mUrl =  recentDeductionsUrl + "?MDN=" + URLEncoder.encode(selectedMdn + "|" +
                            timeStamp, "UTF-8") + "&BU=" + "Prepaid" + "&IMEI=" + deviceId +
                            "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" +
                            RequestCreator.getRecentDeductions(selectedMdn, "Prepaid", deviceId,
                                    osAppVersion, osVersion, Uri.parse(getResources().getString(R.string.getRecentDeductions)).getLastPathSegment(), timeStamp);
                    // The response is handled in GetRecentDeductionsClass; nothing after this line
                    // waits for it.
                    new GetRecentDeductionsClass(getActivity()).execute(mUrl);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            util.registerCrash( getActivity(), e.toString(), true);
        }
    }

    /**
     * Attaches the dropdown toggle and back handlers. It reads rootView, so onCreateView must set
     * rootView before calling it.
     */
    private void onClick() {
        dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A non-null popupWindow is taken to mean the popup is open, so the tap closes
                    // it. Otherwise a fresh popup is inflated and built on each tap.
                    if(popupWindow != null){
                        popupWindow.dismiss();
                        popupWindow = null;
                    }else {
                        LayoutInflater layoutInflater
                                = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A background drawable together with outside-touchable and focusable lets
                        // a touch outside the popup close it.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().
                                getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        final Button dismissPopup = (Button) popupView.findViewById(R.id.dismiss);
                        final ListView dropdownListView = (ListView) popupView.findViewById(R.id.listview);
                        // The popup list reuses the single adapter built in init, so its rows read
                        // the same parallel arrays.
                        dropdownListView.setAdapter(dropdownAdapter);
                        // Above API level 23 the popup is placed at an absolute y: the layout's
                        // top plus its height plus AdminHelper.getHeight, minus the current
                        // scroll. Example: top 200, height 60, helper value 80 and a scroll of 100
                        // give y 240. Lower levels anchor the popup directly below dropdownLayout.
                        if(Build.VERSION.SDK_INT > 23){
                            int yOffset = Integer.valueOf(dropdownLayout.getTop())+Integer.valueOf(dropdownLayout.getHeight())+AdminHelper.getHeight()- callHistoryScrollView.getScrollY();
                            popupWindow.showAtLocation(dropdownLayout, Gravity.NO_GRAVITY, 0, yOffset);
                        }else
                        {
                            popupWindow.showAsDropDown(dropdownLayout, 0, 0);
                        }
                        dismissPopup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This button closes the popup and replaces this fragment in
                                // content_frame with AddNewNumberFragment.
                                popupWindow.dismiss();
                                popupWindow = null;
                                Fragment fragment = new AddNewNumberFragment();
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, fragment).commit();
                            }
                        });
                    }
                } catch (Exception e) {
                    util.registerCrash( getActivity(), e.toString(), true);
                }
            }
        });

        // Looked up from rootView here rather than in init. A tap defers to the activity's back
        // handling.
        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash( getActivity(), e.toString(), true);
                }
            }
        });
    }

    /**
     * Adds the measured height of one group header to the running groupsHeight and applies the
     * total as the list's height. onPostExecute calls it once per group, in order, after resetting
     * groupsHeight, so after the last call the list is exactly as tall as all headers. Example:
     * three 60 px headers give heights 60, 120, then 180.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        try {
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
            // Passes no recycled view, so this measures a fresh inflation of the group header.
            View groupItem = listAdapter.getGroupView(group, false, null, listView);
            groupItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            // Measured with the list's exact width and an unbounded height, so the header's
            // natural height is what gets added.
            groupItem.measure(childWidthSpec, View.MeasureSpec.UNSPECIFIED);
            groupsHeight += groupItem.getMeasuredHeight();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            heightSnapshot = groupsHeight;
            listViewHeight = heightSnapshot;
            params.height = listViewHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        } catch (Exception e) {
            util.registerCrash( getActivity(), e.toString(), true);
        }
    }

    /**
     * Sets up the screen in a fixed order. util comes first because every catch block uses it,
     * then init, then the click handlers, which need rootView. All steps share one try, so a
     * failure skips the remaining steps, but the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_call_history, container, false);
            util= new Util();
            startTime = util.tvc_startTimingHit();
            init(rootView);
            self = this;
            onClick();
            // The cast throws if the host activity is not a RefreshListener. The shared catch then
            // reports it, and the banner and binding steps are skipped.
            refreshListener =(RefreshListener)getActivity();

            // The banner is requested for whatever number init placed in the header, which is
            // empty when none was stored.
            new ChangeBanner().callBanner(getActivity(), connectionText.getText().
                    toString().
                    trim(), (WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_call_history));

            ButterKnife.bind(this,rootView);
        } catch (Exception e) {
            util.registerCrash( getActivity(), e.toString(), true);
        }
        return rootView;
    }

    /**
     * Shows the list it was built with, so a reload filling the fragment's deductionDetails on the
     * worker thread leaves the list on screen unchanged until its new adapter is set.
     */
    class CallHistoryExAdapter extends BaseExpandableListAdapter {

        /**
         * Used only to reach the layout inflater service.
         */
        private Activity context;
        private ArrayList<DeductionDetail> deductionDetails;

        public CallHistoryExAdapter(Activity context, ArrayList<DeductionDetail>
                deductionDetails) {
            this.context = context;
            this.deductionDetails = deductionDetails;
        }

        /**
         * Groups are dates and children are that date's deductions. Positions index straight into
         * the lists, so an out-of-range position throws.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return deductionDetails.get(groupPosition).getAlDeductionList()
                    .get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds one deduction row. It is called by the list and also by the height code in
         * onPostExecute, which passes no convertView, so each of those calls inflates a new row
         * just to measure it.
         */
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                // Also stored in the fragment-wide currentDeduction field, which the binding below
                // reads.
                currentDeduction = ((DeductionList) getChild(groupPosition, childPosition));
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.layout_call_history, null);
                }
            } catch (Exception e) {
                // If a failure happens before a view exists, this returns the incoming
                // convertView, which may be null.
                util.registerCrash( getActivity(), e.toString(), true);
                return convertView;
            }

            try {
                TextView textViewDestination = (TextView) convertView
                        .findViewById(R.id.txt_destination);
                TextView textViewDestinationValue = (TextView) convertView
                        .findViewById(R.id.txt_destination_value);
                TextView textViewDate = (TextView) convertView
                        .findViewById(R.id.txt_date);
                TextView textViewCallDuration = (TextView) convertView
                        .findViewById(R.id.txt_call_duration);
                TextView textViewAmount = (TextView) convertView
                        .findViewById(R.id.txt_amount);
                TextView textViewDescriptionValue = (TextView) convertView
                        .findViewById(R.id.txt_description_value);
                TextView textViewAmountHeading = (TextView) convertView
                        .findViewById(R.id.txtAmountHeading);

                destinationMdnLayout = (LinearLayout) convertView
                        .findViewById(R.id.linear_destination_mdn);
                callDurationLayout = (LinearLayout) convertView
                        .findViewById(R.id.linear_call_duration);
                // The category is the second whitespace-separated word of the header's type text,
                // so "Prepay Photon" splits into "Prepay" and "Photon". With a one-word text,
                // parts[1] throws and the catch below reports it.
                String currentConnectionType = planTypeText.getText().toString().trim();
                String[] parts = currentConnectionType.split("\\s+");
                String currentMdn = parts[0].toString().trim();
                String currentCategory = parts[1].toString().trim();
                // Photon rows show data volume: the heading reads Data Used, the destination and
                // duration rows are hidden, and the amount gets an MB suffix. All other rows show
                // the amount with a currency sign in front.
                if (currentCategory.equalsIgnoreCase("Photon")) {
                    textViewAmountHeading.setText("Data Used");
                    destinationMdnLayout.setVisibility(View.GONE);
                    callDurationLayout.setVisibility(View.GONE);
                } else {
                    textViewAmountHeading.setText("Amount");
                }
                textViewDestinationValue.setText(currentDeduction.getDestinationMDN());
                textViewDate.setText(currentDeduction.getDateandTime());
                textViewCallDuration.setText(currentDeduction.getDuration() + " Secs");
                if (currentCategory.equalsIgnoreCase("Photon")) {
                    textViewAmount.setText(currentDeduction.getAmount() + " MB");
                } else {
                    textViewAmount.setText("\u20b9 " + currentDeduction.getAmount());
                }
                textViewDescriptionValue.setText(currentDeduction.getDescription());

                textViewDestination.setTypeface(boldTypeface);
                textViewDestinationValue.setTypeface(boldTypeface);
                // The bound deduction is kept as the row's tag.
                convertView.setTag(currentDeduction);
                convertView.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {

                    }
                });
            } catch (Exception e) {
                util.registerCrash( getActivity(), e.toString(), true);
            }
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return deductionDetails.get(groupPosition).getAlDeductionList().size();
        }

        public Object getGroup(int groupPosition) {
            return deductionDetails.get(groupPosition);
        }

        public int getGroupCount() {
            return deductionDetails.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Shows the group's listDate as a bold heading, with an arrow that points up while the
         * group is expanded and down while it is collapsed.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            DeductionDetail currentItem = null;
            try {
                currentItem = (DeductionDetail) getGroup(groupPosition);
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.group_item, null);
                }
            } catch (Exception e) {
                // If a failure happens before inflation, this returns the incoming convertView,
                // which may be null.
                util.registerCrash( getActivity(), e.toString(), true);
                return convertView;
            }

            try {
                TextView heading = (TextView) convertView
                        .findViewById(R.id.textView1);
                heading.setText(currentItem.getListDate());
                heading.setTypeface(boldTypeface);
                ImageView imageView = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                if (isExpanded) {
                    imageView.setImageResource(R.drawable.popup_arrows_up);
                } else {
                    imageView.setImageResource(R.drawable.popup_arrows);
                }
            } catch (Exception e) {
                util.registerCrash( getActivity(), e.toString(), true);
            }
            return convertView;
        }

        /**
         * Ids are plain positions. They stay valid because each reload sets a new adapter over a
         * newly built list, rather than changing the list this adapter holds.
         */
        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

    /**
     * Fetches and parses recent deductions for one request URL while a blocking progress dialog is
     * shown. doInBackground returns a status string, and onPostExecute maps it onto the screen.
     * The parsed data itself travels through fragment fields, not through the result.
     */
    private class GetRecentDeductionsClass extends AsyncTask<String, Void, String> {

        /**
         * Used for the result toasts; getActivity supplies everything else.
         */
        Context context;

        public GetRecentDeductionsClass(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the work starts and stored in the fragment field
            // so onPostExecute can dismiss it. It is not cancelable, so the user waits for the
            // result.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // This value is overwritten in onPostExecute before it is pushed, so only the
            // finishing interval is reported.
            loadInterval =  util.tvc_calcInterval(startTime);
        }

        @Override
        protected String doInBackground(String... url) {
            String result = null;
            WebServiceHandler serviceHandler = new WebServiceHandler(getActivity());
            String jsonString = null;
            try {
                jsonString = serviceHandler.makeServiceCall(url[0].toString(),
                        WebServiceHandler.GET);
            } catch (Exception e) {
                result = "Failed";
                return result;
            }
            if (jsonString != null) {
                try {
                    // Expects status, statusMessage, bu, mdn and a deductionDetail array whose
                    // entries each carry listDate and a deductionList array. Any missing key makes
                    // getString or getJSONArray throw, which gives Failure.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // Reset before counting, so the total covers only this response.
                        deductionCount = 0;
                        callHistoryPojo = new CallHistoryPojo();
                        callHistoryPojo.setBu(jsonObject.getString("bu"));
                        callHistoryPojo.setMdn(jsonObject.getString("mdn"));
                        selectedMdn = jsonObject.getString("mdn");
                        callHistoryPojo.setStatusMessage(jsonObject.getString("statusMessage"));
                        callHistoryPojo.setStatus(jsonObject.getString("status"));

                        JSONArray deductionJsonArray = jsonObject.getJSONArray("deductionDetail");
                        // The fragment fields are written on the background thread. They are read
                        // in onPostExecute, which AsyncTask runs on the main thread after
                        // doInBackground returns; the list on screen keeps its adapter's own list.
                        deductionDetails = new ArrayList<>();
                        for (int i = 0; i < deductionJsonArray.length(); i++) {
                            DeductionDetail deductionDetail = new DeductionDetail();
                            JSONObject deductionjsonobj = deductionJsonArray.getJSONObject(i);
                            deductionDetail.setListDate(deductionjsonobj.getString("listDate"));
                            JSONArray deductionListjsonArray = deductionjsonobj.getJSONArray("deductionList");
                            deductionList = new ArrayList<>();
                            for (int j = 0; j < deductionListjsonArray.length(); j++) {
                                // Counts every entry across all dates: a day with 3 entries and a
                                // day with 2 give 5.
                                deductionCount = deductionCount + 1;
                                DeductionList deduction = new DeductionList();
                                JSONObject deductionListjsonobj = deductionListjsonArray.getJSONObject(j);
                                deduction.setDestinationMDN(deductionListjsonobj.getString("destinationMDN"));
                                deduction.setDateandTime(deductionListjsonobj.getString("dateandTime"));
                                deduction.setUnits(deductionListjsonobj.getString("units"));
                                deduction.setDuration(deductionListjsonobj.getString("duration"));
                                deduction.setAmount(deductionListjsonobj.getString("amount"));
                                deduction.setDescription(deductionListjsonobj.getString("description"));
                                deductionList.add(deduction);
                            }
                            deductionDetail.setAlDeductionList(deductionList);
                            deductionDetails.add(deductionDetail);
                            // Cleared after each group so the next date starts a new list; the
                            // finished group keeps its own reference.
                            deductionList = null;
                        }
                        callHistoryPojo.setAlDeductionDetail(deductionDetails);
                    } else if (jsonObject.getString("status").equalsIgnoreCase("FAILURE")) {
                        result = jsonObject.getString("statusMessage");
                        return result;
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

        @Override
        protected void onPostExecute(String result) {
            // No activity means the fragment is detached, so getResources and the views cannot be
            // used. The method stops before touching them.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            loadInterval =  util.tvc_calcInterval(startTime);
            // Reports the screen-load time, measured from view creation to this point.
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory","screen load time","timingVariable","Call History", "timingLabel", "NA", "timingValue",loadInterval));
            if (result == null) {
                lastSixBillsText.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                lastSixBillsText.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {

                try {
                    // selectedMdn is set only when a SUCCESS response is parsed.
                    if (selectedMdn == null) {
                        Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                    } else {
                        // Reset because setListViewHeight adds to it rather than replacing it.
                        groupsHeight = 0;
                        lastSixBillsText.setVisibility(View.VISIBLE);
                        lastSixBillsText.setText("Last " + deductionCount + " Deductions");
                        callHistoryListView.setVisibility(View.VISIBLE);
                        linDefault.setVisibility(View.GONE);
                        // Wraps the list parsed for this response; the previous adapter kept the
                        // old list until it is replaced here.
                        final CallHistoryExAdapter adapter = new CallHistoryExAdapter(getActivity(), deductionDetails);
                        callHistoryListView.setAdapter(adapter);
                        childWidthSpec = View.MeasureSpec.makeMeasureSpec(callHistoryListView.getWidth(), View.MeasureSpec.EXACTLY);
                        // Sizes the list to the sum of all headers, then expands the first group.
                        // The expand and collapse listeners are installed only after this, so this
                        // expansion does not reach them. Its children are added by the next loop
                        // instead.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            setListViewHeight(callHistoryListView, i);
                            callHistoryListView.expandGroup(0);
                        }
                        // Adds group 0's child heights to the header total. Example: three 60 px
                        // headers and two 100 px children give 180, then 280, then 380, which
                        // becomes listViewHeight for the listeners to adjust. The group-count
                        // check skips this loop when the response has no dates.
                        for (int j = 0; adapter.getGroupCount() > 0 && j < adapter.getChildrenCount(0); j++) {
                            View listItem = adapter.getChildView(0, j, false, null, callHistoryListView);
                            listItem.measure(childWidthSpec, View.MeasureSpec.UNSPECIFIED);
                            groupsHeight += listItem.getMeasuredHeight();
                            ViewGroup.LayoutParams params = callHistoryListView.getLayoutParams();
                            childrenHeight = groupsHeight;
                            listViewHeight = childrenHeight;
                            params.height = listViewHeight;
                            callHistoryListView.setLayoutParams(params);
                            callHistoryListView.requestLayout();

                        }

                        // Expanding a group adds its children's measured heights to
                        // listViewHeight, and the collapse listener subtracts the same amount.
                        // Example: expanding and then collapsing a group 1 with one 100 px child
                        // takes 380 to 480 and back to 380.
                        callHistoryListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                            @Override
                            public void onGroupExpand(int arg) {
                                childrenHeight = 0;
                                for (int k = 0; k < adapter.getChildrenCount(arg); k++) {
                                    View listItem = adapter.getChildView(arg, k, false, null, callHistoryListView);
                                    listItem.measure(childWidthSpec, View.MeasureSpec.UNSPECIFIED);
                                    childrenHeight += listItem.getMeasuredHeight();
                                }
                                ViewGroup.LayoutParams params = callHistoryListView.getLayoutParams();
                                listViewHeight += childrenHeight;
                                params.height = listViewHeight;
                                callHistoryListView.setLayoutParams(params);
                                callHistoryListView.requestLayout();
                            }

                        });

                        callHistoryListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                            @Override
                            public void onGroupCollapse(int arg) {
                                childrenHeight = 0;
                                for (int k = 0; k < adapter.getChildrenCount(arg); k++) {
                                    View listItem = adapter.getChildView(arg, k, false, null, callHistoryListView);
                                    listItem.measure(childWidthSpec, View.MeasureSpec.UNSPECIFIED);
                                    childrenHeight += listItem.getMeasuredHeight();
                                }
                                ViewGroup.LayoutParams params = callHistoryListView.getLayoutParams();
                                listViewHeight -= childrenHeight;
                                params.height = listViewHeight;
                                callHistoryListView.setLayoutParams(params);
                                callHistoryListView.requestLayout();
                            }

                        });

                    }
                } catch (Exception e) {
                    // Any exception while building the list falls back to hiding the label and
                    // showing the API-down toast.
                    lastSixBillsText.setVisibility(View.GONE);
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached with the statusMessage of a FAILURE response, which becomes the default
                // panel's text.
                lastSixBillsText.setVisibility(View.GONE);
                callHistoryListView.setVisibility(View.GONE);
                linDefault.setVisibility(View.VISIBLE);
                txtDefault.setTypeface(boldTypeface);
                txtDefault.setText(result);
            }
        }
    }

    /**
     * Dropdown of stored prepaid numbers. The constructor reads them once from the database into
     * the fragment's parallel arrays, and each row bind and row tap reads those arrays by
     * position.
     */
    public class MyTestAdapter extends BaseAdapter {
        private Context context;
        /**
         * This adapter's own helper, separate from the fragment's dbHelper; it is closed after the
         * constructor's query.
         */
        MyDBHelper dbHelper;

        public MyTestAdapter(Context context) {
            this.context = context;
            dbHelper = new MyDBHelper(context);
            // Only rows stored under PREPAID are listed, which matches the BU value sent with
            // every request.
            Cursor cursor = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("PREPAID");
            // With no rows the arrays keep their previous values: mdnNumbers stays empty and
            // getCount returns 0.
            if (cursor.getCount() > 0) {
                mdnNumbers = new String[cursor.getCount()];
                iconResIds = new Integer[cursor.getCount()];
                typeLabels = new String[cursor.getCount()];
                int i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        // Column 2 holds the number and is passed through dbHelper.getDecode.
                        // Column 4 is the connection type, and column 8 is the first word of the
                        // label.
                        mdnNumbers[i] = dbHelper.getDecode(cursor.getString(2));
                        // The label is column 8, a space, then the type, with Data shown as Photon
                        // and the BB and RWL types replaced by their display strings. Example:
                        // "Prepaid" with type "Mobile" gives "Prepaid Mobile" before
                        // convertTextToCapSentences.
                        if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + "Photon");
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))){

                            typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                        }else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))){

                            typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        }
                        else {
                            typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));
                        }
                        // Icons are chosen only for Mobile, Walky, Data, BB and RWL. Other types
                        // get no icon (resource 0).
                        if (cursor.getString(4).equalsIgnoreCase("Mobile")) {
                            iconResIds[i] = R.drawable.phone_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Walky")) {
                            iconResIds[i] = R.drawable.walky_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            iconResIds[i] = R.drawable.photon_icon;
                        }else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            iconResIds[i] = R.drawable.broadband_icon;
                        }else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            iconResIds[i] = R.drawable.retailwireline_icon;
                        } else {
                            iconResIds[i] = 0;
                        }
                        i = i + 1;
                    } while (cursor.moveToNext());
                }
            }
            // The cursor and the readable database are closed once the arrays are filled; a
            // failure while closing the database is ignored.
            cursor.close();
            try {
                dbHelper.getReadableDatabase().close();
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            // The row count follows mdnNumbers, so typeLabels and iconResIds must have the same
            // length whenever mdnNumbers is non-empty.
            return mdnNumbers.length;
        }

        @Override
        public Object getItem(int position) {
            return mdnNumbers[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the row's views in its tag, so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {
            ImageView iconView;
            TextView titleText, subtitleText;
            CheckBox checkBox;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View rowView = convertView;
            try {
                // While the header is empty, a row bind shows the first number and its type.
                if (mdnNumbers.length > 0 && connectionText.getText().toString().trim().isEmpty()) {
                    connectionText.setText(mdnNumbers[0]);
                    String currentConnectionType = typeLabels[0].replace("Prepaid","Prepay").replace("Postpaid","Postpay");
                    planTypeText.setText(ConvertText.convertTextToCapSentences(currentConnectionType));
                }
                if (rowView == null) {
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.dropdown, parent, false);
                    viewHolder.iconView = (ImageView) rowView.findViewById(R.id.img_dropdown);
                    viewHolder.titleText = (TextView) rowView.findViewById(R.id.text);
                    viewHolder.subtitleText = (TextView) rowView.findViewById(R.id.text1);
                    viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.checkbox_list);
                    rowView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) rowView.getTag();
                }
            } catch (Exception e) {
                util.registerCrash( getActivity(), e.toString(), true);
                return rowView;
            }

            try {
                viewHolder.titleText.setText(mdnNumbers[position]);
                // Uses the same Prepay/Postpay mapping as init; a label containing neither word
                // leaves the subtitle text unchanged.
                if (typeLabels[position].indexOf("Prepaid") < 0 &&
                        typeLabels[position].indexOf("PREPAID") < 0) {
                    if (typeLabels[position].indexOf("POSTPAID") >= 0 || typeLabels[position].
                            indexOf("Postpaid") >= 0) {
                        viewHolder.subtitleText.setText(ConvertText.convertTextToCapSentences(typeLabels[position].replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
                    }
                } else {
                    viewHolder.subtitleText.setText(ConvertText.convertTextToCapSentences(typeLabels[position].replace("PREPAID","Prepay").replace("Prepaid","Prepay")));
                }
                // Resource 0 is stored for types without an icon.
                viewHolder.iconView.setImageResource(iconResIds[position]);
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap updates the header number, type and icon, and closes the popup. It
                        // then saves the choice so init restores it next time, refreshes the
                        // banner, sets the title and reloads the deductions for the new number.
                        connectionText.setText(mdnNumbers[position]);
                        String selectedMdn = connectionText.getText().toString().trim();
                        String currentConnectionType = typeLabels[position].replace("Prepaid","Prepay").replace("Postpaid","Postpay");
                        planTypeText.setText(ConvertText.convertTextToCapSentences(currentConnectionType));
                        String currentConnectionTypeStripped = planTypeText.getText().
                                toString();
                        currentConnectionTypeStripped = currentConnectionTypeStripped.trim();
                        dropdownArrowImage.setImageResource(iconResIds[position]);
                        popupWindow.dismiss();
                        popupWindow = null;
                        prefsEditor.putString(getResources().getString(R.string.last_selected_number), mdnNumbers[position]);
                        // The saved type is the label before the Prepay/Postpay replacement; init
                        // applies that replacement when reading it back.
                        prefsEditor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(typeLabels[position]));
                        prefsEditor.putInt(getResources().getString(R.string.last_selected_image), iconResIds[position]);
                        // commit writes synchronously, so the saved choice is in place before the
                        // reload below starts.
                        prefsEditor.commit();

                        new ChangeBanner().callBanner(getActivity(), connectionText.getText().
                                toString().
                                trim(), (WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_call_history));

                        if (ConvertText.convertTextToCapSentences(typeLabels[position]).
                                trim().
                                contains("Photon")) {
                            screenNameText.setText("Data Usage History");
                        } else {
                            screenNameText.setText("Call History");
                        }

                        if (connectionDetector.isConnectingToInternet()) {
                            String mUrl;
                            // Builds the same URL as init. If encoding fails, mUrl is null and the
                            // task still runs, and doInBackground reports Failed.
                            String timeStamp = AdminHelper.getDateAndTime(new Date());
                            try {
                                mUrl =  recentDeductionsUrl + "?MDN=" + URLEncoder.encode(selectedMdn + "|" +
                                        timeStamp, "UTF-8") + "&BU=" + "Prepaid" + "&IMEI=" + deviceId  +
                                        "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" +
                                        RequestCreator.getRecentDeductions(selectedMdn, "Prepaid", deviceId,
                                        osAppVersion, osVersion, Uri.parse(getResources().getString(R.string.getRecentDeductions)).getLastPathSegment(), timeStamp);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                mUrl = null;
                            }
                            new GetRecentDeductionsClass(getActivity()).execute(mUrl);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                util.registerCrash( getActivity(), e.toString(), true);
            }

            return rowView;
        }

    }

}
