/*
 * Shows the postpaid billing history for one selected number and lets the user switch numbers or
 * ask for a copy of a bill. onCreateView inflates and binds the layout. init fills the number
 * drop-down from the local database and starts a GetPaymentHistory fetch, and onClick wires the
 * drop-down popup and the back arrow. GetPaymentHistory parses the reply into the shared
 * paymentListFinal list, which BillHistoryExAdapter shows as date groups of payment rows while the
 * fragment sets the ExpandableListView height by hand. A row's request button opens a dialog that
 * sends a duplicate-bill or e-bill request through GetDuplicateBillRequest, and most steps push
 * Tag Manager DataLayer events.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.print.PrintJobInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment, its inner adapters and its AsyncTasks all share these fields. The background half
 * of GetPaymentHistory writes paymentListFinal, billingHistory, billingCount and mdn on a worker
 * thread, and the main thread reads them only after onPostExecute hands over the status.
 */
public class BillingHistoryFragment extends Fragment {

    ImageView dropdownIcon, backImage;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * ButterKnife binds this in onCreateView. Its scroll offset is subtracted when the drop-down
     * popup is placed, so it must be bound before the drop-down is first tapped.
     */
    @BindView(R.id.billinghistoryscrollview)
    ScrollView billingHistoryScrollView;
    LinearLayout mainLayout, dropdownLayout;
    TextView screenNameText, connectionText, connectionTypeText, lastSixBillsText;
    Button requestButton;
    ExpandableListView billHistoryList;
    BillingHistoryPojo billingHistory;
    /**
     * Each getChildView call sets this as a side effect, including the calls made only to measure
     * rows while sizing the list, so it holds whichever row was bound last.
     */
    PaymentList selectedPayment;
    /**
     * Holds the date groups from the last SUCCESS reply. BillHistoryExAdapter reads this field
     * directly, so replacing it changes what the adapter shows.
     */
    ArrayList<PaymentListFinal> paymentListFinal;
    View popupView;
    PopupWindow popupWindow;
    ArrayList<PaymentList> paymentList;
    /**
     * Parallel arrays filled by the MyTestAdapter constructor from the same cursor rows. Index i
     * of mdnList, typeList and iconIds describes one saved number.
     */
    String[] mdnList, typeList;
    Integer iconIds[];
    /**
     * Built once in init. Its constructor is what fills mdnList, typeList and iconIds, so init
     * must create it before it reads mdnList.length.
     */
    MyTestAdapter dropdownAdapter;
    Typeface boldTypeface, regularTypeface;
    FontClass fontClass = new FontClass();
    String mdn,mobileHash, encodedEmail ,cardType,billMode,mdnName1;
    View rootView;
    DataLayer dataLayer;
    private String screenName;
    /**
     * Pixel totals used to size the ExpandableListView by hand. groupHeight sums the header
     * heights and then the heights of the first group's rows, childHeight holds one group's rows,
     * and listHeight is the current height written into the list's layout params.
     */
    int groupHeight = 0, childHeight = 0, expandedHeight = 0, listHeight = 0;
    /**
     * The number of payment rows across all groups in the last SUCCESS reply. It is reset to zero
     * before parsing and shown as N in the "Last N Bills" heading.
     */
    private int billingCount = 0;
    Bundle arguments;
    HomeScreenActivity homeActivity;
    ConnectionDetector connectionDetector;
    ArrayList<HashMap<String, String>> paymentHistoryMaps;
    String billingUrl, encodedOs, osVersion, userAgent, imei;
    ProgressDialog progressDialog;
    /**
     * A MeasureSpec, not a pixel width. It is built with EXACTLY from the list's current width and
     * reused for every header and row measurement.
     */
    int measureWidth;
    Util util;
    MyDBHelper dbHelper;
    /**
     * timingStart is taken in onCreateView and timingInterval is computed after each history
     * fetch. Later fetches from the drop-down therefore also report the time since the screen was
     * created.
     */
    long timingInterval, timingStart;
    public List<PrintJobInfo> mPrintJobs;
    public WebView mWebView;

    /**
     * Binds the views that ButterKnife does not bind and applies the fonts. It restores the last
     * selected number, type label and icon from the userType preferences and starts the first
     * history fetch for the number passed under the othermdns argument. Any exception goes to
     * util.registerCrash, so a failure part way through leaves the remaining steps undone.
     */
    private void init(View rootView) {
        try {

            screenName = this.getClass().getSimpleName();
            dbHelper = new MyDBHelper(getActivity());// Database
            // The data layer is kept in a field because the adapters and tasks push their
            // analytics events through it later.
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
           dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName",
                    this.getClass().getSimpleName()));
            // The userType preferences hold the last selected number, type label and icon id. A
            // click on a drop-down row writes the same three keys back.
            sharedPreferences = this.getActivity().getSharedPreferences("userType", 0);
            editor = sharedPreferences.edit();
            arguments = getArguments();
            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            connectionText = (TextView) rootView.findViewById(R.id.txt_connection);
            connectionTypeText = (TextView) rootView.findViewById(R.id.txt_connection1);
            screenNameText = (TextView) rootView.findViewById(R.id.txt_screen_name);
            requestButton = (Button) rootView.findViewById(R.id.btn_request);
            dropdownIcon = (ImageView) rootView.findViewById(R.id.img_dropdown);
            lastSixBillsText = (TextView) rootView.findViewById(R.id.txt_last_six_bills);
            // The "Last N Bills" heading stays hidden until a SUCCESS reply fills the list.
            lastSixBillsText.setVisibility(View.GONE);
            mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlinear);
            billHistoryList = (ExpandableListView) rootView.findViewById(R.id.ex_listView_bill_his);
            // Passing null removes the default expand indicator; the group_item layout draws its
            // own arrow, which getGroupView switches.
            billHistoryList.setGroupIndicator(null);
            dropdownLayout = (LinearLayout) rootView.findViewById(R.id.linear_dropdown);
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");// for create assets///
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");// for create
            // assets///
            fontClass.setFont(mainLayout, regularTypeface);
            // The bold face is set after the regular face has been applied to the whole main
            // layout, so these headings stay bold.
            connectionText.setTypeface(boldTypeface);
            screenNameText.setTypeface(boldTypeface);
            lastSixBillsText.setTypeface(boldTypeface);
            billingUrl = getResources().getString(R.string.getBillingHistory);
            // Creating the adapter queries the database and fills mdnList, typeList and iconIds.
            // The mdnList.length check below depends on this having run first.
            dropdownAdapter = new MyTestAdapter(getActivity());
            connectionText.setText(sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""));

            // Maps the stored type to the wording shown. Any Prepaid or PREPAID becomes Prepay;
            // otherwise Postpaid or POSTPAID becomes Postpay; a type with neither leaves the label
            // as the layout set it. For example, a stored "POSTPAID Mobile" becomes "Postpay
            // Mobile" before ConvertText changes its capitals.
            if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Prepaid") < 0 && sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("PREPAID") < 0) {
                if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("POSTPAID") >= 0 || sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Postpaid") >= 0) {
                    connectionTypeText.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
                }
            } else {
                connectionTypeText.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
            }

            // The stored drawable id defaults to 0 when nothing was saved, which leaves the icon
            // without an image.
            dropdownIcon.setImageResource(sharedPreferences.getInt(getResources().getString(R.string.last_selected_image), 0));

            // The fetch starts only when the database returned at least one postpaid number.
            if (mdnList.length > 0) {
                if (connectionDetector.isConnectingToInternet()) {
                    // The current date-time string is joined to the number with a bar and
                    // URL-encoded as one MDN value. The same string goes to
                    // RequestCreator.getBillingHistory, so the token is built from the same
                    // inputs, and the service name for the token is the last path segment of the
                    // getBillingHistory URL.
                    String strDate = AdminHelper.getDateAndTime(new Date());
                    String url = billingUrl + "?MDN=" + URLEncoder.encode(arguments.getString("othermdns") + "|" + strDate, "UTF-8") + "&BU=Postpaid&" +
                            "IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getBillingHistory(arguments.getString("othermdns"), "Postpaid", imei, userAgent, osVersion, Uri.parse(getResources().getString(R.string.getBillingHistory)).getLastPathSegment(), strDate);
                    new GetPaymentHistory(getActivity()).execute(new String[]{url});
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }

            // The OS string, OS version, user agent and device id are kept in fields. Later
            // requests from the drop-down and the bill dialogs put them into their query strings.
            encodedOs = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = String.valueOf((android.os.Build.VERSION.RELEASE));
            userAgent = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();


        } catch (Exception e) {
            // Errors are passed to util.registerCrash and not rethrown, so onCreateView still
            // returns its view.
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Wires the drop-down header and the back arrow. It must run after init and after ButterKnife
     * binding, because the popup uses dropdownAdapter and billingHistoryScrollView.
     */
    private void onClick() {
        dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The header works as a toggle. A tap while the popup is showing closes it and
                    // clears the field, so the next tap builds a new popup.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        LayoutInflater layoutInflater
                                = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Setting a background drawable together with outside-touchable lets a
                        // touch outside the popup dismiss it. Setting it focusable lets its list
                        // take focus.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        Button dismiss = (Button) popupView.findViewById(R.id.dismiss);
                        ListView listview = (ListView) popupView.findViewById(R.id.listview);
                        listview.setAdapter(dropdownAdapter);
                        // On API levels above 23 the popup is placed at an absolute y below the
                        // header: header top plus header height plus 450, minus the scroll offset.
                        // For a header at top 200 with height 60 and the scroll view scrolled by
                        // 100, y is 200 + 60 + 450 - 100 = 610.
                        if (Build.VERSION.SDK_INT > 23) {
                            int location_y = Integer.valueOf(dropdownLayout.getTop()) + Integer.valueOf(dropdownLayout.getHeight()) + 450 - billingHistoryScrollView.getScrollY();
                            popupWindow.showAtLocation(dropdownLayout, 0, 0, location_y);
                        }
                        // The popup's dismiss button leaves this screen. It closes the popup and
                        // replaces the content frame with Profile_ManageFragment, adding the
                        // change to the back stack so Back returns here.
                        dismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                popupWindow = null;
                                Fragment fragment = new Profile_ManageFragment();
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                        });
                        // Anchors the popup directly below the drop-down header with no offset.
                        popupWindow.showAsDropDown(dropdownLayout, 0, 0);
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
        // The back arrow hands over to the activity's Back handling.
        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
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
     * linBillingHistory holds the history list and is made visible only by a SUCCESS reply.
     * linDefault with txtDefault is the fallback panel shown when building the list fails.
     */
    @BindView(R.id.linBillingHistory)
    LinearLayout linBillingHistory;

    /**
     * Filled with the dcmessage text from a successful history reply.
     */
    @BindView(R.id.txtDisclaimer)
    TextView txtDisclaimer;

    @BindView(R.id.txt_default)
    TextView txtDefault;

    @BindView(R.id.lin_default)
    LinearLayout linDefault;

    @BindView(R.id.img_default)
    ImageView imgDefault;


    /**
     * Inflates and binds the layout, starts the screen-load timer, then runs init and onClick in
     * that order and loads the banner for the number shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_billing_history, container, false);
            // util is created before anything that can throw, because every catch block in the
            // fragment reports through it.
            util = new Util();
            // Each history reply reads this start mark to push the screen-load timing event.
            timingStart = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            // The host must be HomeScreenActivity; the drop-down row click calls its
            // getDataFromFragment to pass the new selection up.
            homeActivity = (HomeScreenActivity) getActivity();
            init(rootView);
            onClick();
            // The banner is requested for the number that init restored into connectionText, so
            // this must run after init.
            new ChangeBanner().callBanner(getActivity(), connectionText.getText().toString().trim(), (WebView) rootView.findViewById(
                    R.id.image_banners), getResources().getString(R.string.screen_billing_history));

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Feeds the number drop-down. Its constructor loads every saved POSTPAID number from the
     * database into the fragment's parallel arrays, and getView binds one number per row and
     * handles a selection.
     */
    public class MyTestAdapter extends BaseAdapter {
        private Context context;
        MyDBHelper dbHelper;
        public MyTestAdapter (Context context) {
            this.context = context;
            dbHelper = new MyDBHelper(context);
            // Column 2 holds the number in encoded form and is decoded with getDecode. Column 4
            // holds the connection kind, and column 8 holds a leading text used in the type label.
            Cursor cur = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("POSTPAID");
            int count_data = cur.getCount();
            // When the query returns no rows, the three arrays are not allocated here and keep any
            // earlier values.
            if(count_data>0) {
                int i = 0;
                mdnList = new String[count_data];
                iconIds = new Integer[count_data];
                typeList = new String[count_data];
                // i follows the cursor position, so each array slot matches the same database row.
                if (cur.moveToFirst()) {
                    do {
                        mdnList[i] = dbHelper.getDecode(cur.getString(2));
                        // The type label is the column 8 text plus a kind word. Data maps to a
                        // fixed word in the code, the BB and RWL kinds map to their _set resource
                        // strings, and any other kind is added as stored. Column 8 "postpaid" with
                        // kind "Mobile" gives "postpaid Mobile" before ConvertText.
                        if(cur.getString(4).equalsIgnoreCase("Data"))
                        {
                            typeList[i] = ConvertText.convertTextToCapSentences(cur.getString(8)+" Photon");
                        }
                        else if(cur.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            typeList[i] = ConvertText.convertTextToCapSentences(cur.getString(8)+" "+getActivity().getResources().getString(R.string.BB_set));
                        }
                        else if(cur.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            typeList[i] = ConvertText.convertTextToCapSentences(cur.getString(8)+" "+getActivity().getResources().getString(R.string.RWL_set));
                        }
                        else {
                            typeList[i] = ConvertText.convertTextToCapSentences(cur.getString(8)+" "+cur.getString(4));
                        }
                        // The icon is picked separately from the type. A kind that matches none of
                        // these gets no icon (resource 0).
                        if (cur.getString(4).equalsIgnoreCase("Mobile")) {
                            iconIds[i] = R.drawable.phone_icon;
                        } else if (cur.getString(4).equalsIgnoreCase("Walky")) {
                            iconIds[i] = R.drawable.walky_icon;
                        } else if (cur.getString(4).equalsIgnoreCase("Data")) {
                            iconIds[i] = R.drawable.photon_icon;
                        } else if (cur.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            iconIds[i] = R.drawable.broadband_icon;
                        } else if (cur.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            iconIds[i] = R.drawable.retailwireline_icon;
                        } else {
                            iconIds[i] = 0;
                        }
                        i++;
                    } while (cur.moveToNext());
                }
            }
            // The cursor and the helper's database are closed here; from now on the adapter uses
            // only the arrays it filled.
            cur.close();
            try {
                dbHelper.getReadableDatabase().close();
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
        }
        @Override
        public int getCount() {
            // The row count is the number of loaded numbers.
            return mdnList.length;
        }
        @Override
        public Object getItem(int position) {
            return mdnList[position];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Holds a row's views in the row's tag, so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {
            TextView titleText;
            TextView subtitleText;
            ImageView iconView;
            CheckBox checkBox;

        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Only a newly inflated row builds a holder; a recycled convertView brings its holder
            // back through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.dropdown, parent, false);
                holder.iconView=(ImageView)convertView.findViewById(R.id.img_dropdown);
                holder.titleText=(TextView) convertView.findViewById(R.id.text);
                holder.subtitleText=(TextView) convertView.findViewById(R.id.text1);
                holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkbox_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleText.setText(mdnList[position]);
            // Uses the same Prepay/Postpay wording rule as the header in init. A type containing
            // neither word leaves the subtitle as it was.
            if (typeList[position].indexOf("Prepaid") <  0 && typeList[position].indexOf("PREPAID") < 0) {
                if (typeList[position].indexOf("POSTPAID") >= 0 || typeList[position].indexOf("Postpaid") >= 0) {
                    holder.subtitleText.setText(ConvertText.convertTextToCapSentences(typeList[position].replace("POSTPAID", "Postpay").replace("Postpaid","Postpay")));
                }
            }
            else {
                holder.subtitleText.setText(ConvertText.convertTextToCapSentences(typeList[position].replace("PREPAID","Prepay").replace("Prepaid","Prepay")));
            }
            holder.iconView.setImageResource(iconIds[position]);
            // A new listener is attached on every bind and captures this row's position, so a
            // recycled row acts on the number it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Both the list panel and the fallback panel are hidden until the new
                        // history reply decides which one to show.
                        linBillingHistory.setVisibility(View.GONE);
                        linDefault.setVisibility(View.GONE);
                        connectionText.setText(mdnList[position]);
                        String mdnNumber = connectionText.getText().toString().trim();
                        // Only the mixed-case Prepaid and Postpaid are replaced here, so
                        // upper-case forms reach the header unchanged.
                        String full_type = typeList[position].replace("Prepaid","Prepay").replace("Postpaid","Postpay");
                        connectionTypeText.setText(ConvertText.convertTextToCapSentences(full_type));
                        dropdownIcon.setImageResource(iconIds[position]);
                        String otherType = connectionTypeText.getText().toString().trim();
                        // The popup is closed and its field cleared, so the next header tap opens
                        // a new one.
                        popupWindow.dismiss();
                        popupWindow = null;
                        // The whole type string is compared. A type equal to Prepaid, ignoring
                        // case, is reported to the activity as PREPAID, and anything else, such as
                        // "postpaid Mobile", is reported as POSTPAID.
                        if (typeList[position].toString().equalsIgnoreCase("Prepaid")) {
                            homeActivity.getDataFromFragment("PREPAID", connectionText.getText().toString().trim(),connectionTypeText.getText().toString().trim());
                        } else {
                            homeActivity.getDataFromFragment("POSTPAID", connectionText.getText().toString().trim(),connectionTypeText.getText().toString().trim());
                        }
                        // Saving the number, type and icon lets init restore this choice when the
                        // screen is next opened.
                        editor.putString(getResources().getString(R.string.last_selected_number), mdnList[position]);
                        editor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(typeList[position]));
                        editor.putInt(getResources().getString(R.string.last_selected_image), iconIds[position]);
                        editor.commit();
                        // The banner is reloaded for the newly selected number.
                        new ChangeBanner().callBanner(getActivity(), connectionText.getText().toString().trim(), (WebView) rootView.findViewById(
                                R.id.image_banners), getResources().getString(R.string.screen_billing_history));
                        // The history request is rebuilt for the new number in the same shape as
                        // in init. With no connection only a toast appears, and both panels stay
                        // hidden.
                        if (connectionDetector.isConnectingToInternet()) {
                            String strDate = AdminHelper.getDateAndTime(new Date());
                            String url = billingUrl + "?MDN=" + URLEncoder.encode(mdnNumber + "|" + strDate, "UTF-8") + "&BU=Postpaid&IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getBillingHistory(mdnNumber, "Postpaid", imei, userAgent, osVersion, Uri.parse(getResources().getString(R.string.getBillingHistory)).getLastPathSegment(), strDate);
                            new GetPaymentHistory(getActivity()).execute(new String[]{url});
                            //set GTM Events
                            GTMEvents gtmEvents = new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity());
                            gtmEvents.dropDownChangeClick();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        util.registerCrash(getActivity(), e.toString(), true);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Shows each PaymentListFinal as a date group with its PaymentList rows as children. It reads
     * the fragment's paymentListFinal field, not the list passed to its constructor, so it shows
     * whatever the last successful fetch stored.
     */
    class BillHistoryExAdapter extends BaseExpandableListAdapter {
        private Activity context;

        public BillHistoryExAdapter(Activity context, ArrayList<PaymentListFinal> alPaymentListFinal) {
            this.context = context;
        }

        /**
         * A child is looked up by group, then by row within that group's payment list; an index
         * beyond either list throws.
         */
        public Object getChild(int groupPosition, int childPosititon) {
            return paymentListFinal.get(groupPosition).getAlPaymentList().get(childPosititon);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Builds one payment row and wires its request button. The fragment's sizing code also
         * calls this with a null convertView only to measure rows.
         */
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            selectedPayment = (PaymentList) getChild(groupPosition, childPosition);
            // the row's own payment, so a click acts on this row and not on the last bound one
            final PaymentList rowPayment = selectedPayment;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated without a parent when none is passed back and reused otherwise;
            // every field is set again in both cases.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_billing_history, null);
            }

            TextView txt_amount_paid, txt_amount_paid_value, txt_Date, txt_transcation_mode, txt_bill_cycle,
                    txt_bill_generated, txt_invoice, txt_amount;
            txt_amount_paid = (TextView) convertView.findViewById(R.id.txt_amount_paid);
            txt_amount_paid_value = (TextView) convertView.findViewById(R.id.txt_amount_paid_value);
            txt_Date = (TextView) convertView.findViewById(R.id.txt_date);
            txt_transcation_mode = (TextView) convertView.findViewById(R.id.txt_transcation_mode);
            txt_bill_cycle = (TextView) convertView.findViewById(R.id.txt_bill_cycle);
            txt_bill_generated = (TextView) convertView.findViewById(R.id.txt_bill_generated);
            txt_invoice = (TextView) convertView.findViewById(R.id.txt_invoice);
            txt_amount = (TextView) convertView.findViewById(R.id.txt_amount);
            Button requestBtn = (Button) convertView.findViewById(R.id.btn_request);
            // Amounts are shown as the rupee symbol resource followed by the text from the reply.
            txt_amount_paid_value.setText(getResources().getString(R.string.rupee_symbol) + selectedPayment.getAmountPaid());
            txt_Date.setText(selectedPayment.getDate_Time_1());
            txt_transcation_mode.setText(selectedPayment.getTransactionMode());
            txt_bill_cycle.setText(selectedPayment.getBillCyle());
            txt_bill_generated.setText(selectedPayment.getBillGenerationDate());
            txt_invoice.setText(selectedPayment.getInvoiceNo());
            txt_amount.setText(getResources().getString(R.string.rupee_symbol) + selectedPayment.getBilledAmount());
            txt_amount_paid.setTypeface(boldTypeface);
            txt_amount_paid_value.setTypeface(boldTypeface);
            // The payment is stored as the row's tag; the request button uses the captured
            // rowPayment instead.
            convertView.setTag(selectedPayment);

            // The button's action depends on the row's bill mode: EMAIL asks for a duplicate bill
            // by e-mail, PRINT registers for e-bills, and any other mode does nothing. All rows of
            // one reply share the same bill mode, because the parser copies it from the top-level
            // object.
            requestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rowPayment.getBillMode().equalsIgnoreCase("EMAIL")) {
                            // The number and type are read from the header labels at click time,
                            // so they follow the current drop-down selection.
                            String mdnNumber = connectionText.getText().toString().trim();
                            byte[] mobile = connectionText.getText().toString().trim().getBytes();
                            // Analytics carries the number only as the value from
                            // AdminHelper.sha256 and the saved e-mail only in Base64.
                            mobileHash = AdminHelper.sha256(connectionText.getText().toString().trim());
                            byte[] encodeemail = dbHelper.fun_getEmail().getBytes();
                            encodedEmail = Base64.encodeToString(encodeemail, Base64.DEFAULT);
                            // The header label is split on whitespace; the first word becomes
                            // cardType and the second billMode. "Postpay Mobile" gives cardType
                            // Postpay and billMode Mobile. A one-word label makes str[1] throw,
                            // and the outer catch reports it.
                            String str[] = connectionTypeText.getText().toString().trim().split("\\s+");
                            cardType = str[0].toString().trim();
                            billMode = str[1].toString().trim();
                            mdnName1 = dbHelper.fun_select_other_mdns_name("A",connectionText.getText().toString().trim());

                            // The branch only decides which event field carries the hashed number:
                            // mobilenumber, photonnumber, walkynumber, tvc_broadbandnumber or
                            // tvc_landlinenumber. The other fields are the same in every branch,
                            // and a billMode that matches none pushes no event.
                            if(billMode.equalsIgnoreCase("Mobile"))
                            {
                                dataLayer.pushEvent("request_ebill click_postpaidgsm_billinghistory_1", DataLayer.mapOf("validity", "",
                                        "name", mdnName1, "walkynumber", "NA", "photonnumber", "NA",
                                        "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                                        "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                        encodedEmail, "mobilenumber", mobileHash, "address", "", "postpaidactiveplan", ""));

                            }
                            else if(billMode.equalsIgnoreCase("Photon"))
                            {
                                dataLayer.pushEvent("request_ebill click_postpaidgsm_billinghistory_1", DataLayer.mapOf("validity", "",
                                        "name", mdnName1, "walkynumber", "NA", "photonnumber", mobileHash,
                                        "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                                        "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                        encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", ""));

                            }
                            else if(billMode.equalsIgnoreCase("Walky"))
                            {
                                dataLayer.pushEvent("request_ebill click_postpaidgsm_billinghistory_1", DataLayer.mapOf("validity", "",
                                        "name", mdnName1, "walkynumber", mobileHash, "photonnumber", "NA",
                                        "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                                        "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                        encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", ""));

                            }
                            else if(billMode.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                            {
                                dataLayer.pushEvent("request_ebill click_postpaidgsm_billinghistory_1", DataLayer.mapOf("validity", "",
                                        "name", mdnName1, "walkynumber", "NA", "photonnumber", "NA",
                                        "tvc_broadbandnumber", mobileHash, "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                                        "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                        encodedEmail, "mobilenumber",  "NA", "address", "", "postpaidactiveplan", ""));

                            }
                            else if(billMode.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                            {
                                dataLayer.pushEvent("request_ebill click_postpaidgsm_billinghistory_1", DataLayer.mapOf("validity", "",
                                        "name", mdnName1, "walkynumber", "NA", "photonnumber", "NA",
                                        "tvc_broadbandnumber", "NA", "tvc_landlinenumber", mobileHash, "typeofconnection", billMode,
                                        "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                        encodedEmail, "mobilenumber",  "NA", "address", "", "postpaidactiveplan", ""));

                            }

                            // The dialog comes from AlertBuilder and is shown before its content
                            // view is set, so the layout goes into a dialog that is already
                            // visible.
                            Dialog dialog = AlertBuilder.createDialog(getActivity());
                            dialog.show();
                            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            dialog.setContentView(li.inflate(R.layout.dailog_request_ebill_view_bill, null, true));
                            dialog.setCanceledOnTouchOutside(true);
                            EditText edt_email = (EditText) dialog.findViewById(R.id.edt_email_id);
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            Button email_bill = (Button) dialog.findViewById(R.id.btn_email_bill);
                            TextView register = (TextView) dialog.findViewById(R.id.txt_register);
                            ImageView close_img = (ImageView) dialog.findViewById(R.id.dialog_close);
                            LinearLayout linRegister = (LinearLayout) dialog.findViewById(R.id.linRegister);
                            TextView txt_header_name = (TextView) dialog.findViewById(R.id.txt_header_name);
                            txt_header_name.setTypeface(boldTypeface);
                            // The register row is hidden and the e-mail field is read-only, so the
                            // request goes to the e-mail already saved for this number.
                            linRegister.setVisibility(View.GONE);
                            email_bill.setVisibility(View.VISIBLE);
                            edt_email.setEnabled(false);

                            close_img.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.cancel();

                                }
                            });
                            // dialog and email are effectively final, which lets the click
                            // listeners below capture them.
                            String email = dbHelper.fun_getMDNEmail(mdnNumber);
                            edt_email.setText(email.trim());
                            email_bill.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The request is sent only when the saved e-mail is not
                                        // blank and matches Android's e-mail pattern. Otherwise a
                                        // toast is shown and the dialog stays open.
                                        if (!(email.trim().equalsIgnoreCase("")) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                                            String month = "";
                                            String strdate = "";
                                            try {


                                                // The row's date text is parsed as dd-MMM-yyyy and
                                                // reduced to the month's short English name, such as
                                                // Mar, which becomes the MONTH parameter. This
                                                // SimpleDateFormat uses the default locale, so the
                                                // month word in the text must match that locale.
                                                SimpleDateFormat writeFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                                strdate = rowPayment.getDate_Time_1();
                                                Date date = null;
                                                date = writeFormat.parse(strdate);
                                                Calendar cal = Calendar.getInstance();
                                                cal.setTime(date);
                                                month = (String) cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH);
                                                // The stored business type gets its first letter
                                                // upper-cased, so postpaid becomes Postpaid; an
                                                // empty string makes charAt throw.
                                                String bu_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdnNumber);
                                                String bu_type_set = Character.toUpperCase(bu_type.charAt(0)) + bu_type.substring(1);

                                                String url;
                                                String strDate = AdminHelper.getDateAndTime(new Date());
                                                // Same URL shape as the history request, plus MONTH
                                                // and the BU value from the database. The token is
                                                // built from the same values and the last path
                                                // segment of the duplicateBillRequest URL.
                                                url = getResources().getString(R.string.duplicateBillRequest) + "?MDN=" + URLEncoder.encode(mdnNumber + "|" + strDate, "UTF-8") + "&MONTH=" + month + "&BU=" + bu_type_set + "&IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.duplicateBillRequest(mdnNumber, bu_type_set, month, imei, userAgent, osVersion, Uri.parse(getResources().getString(R.string.duplicateBillRequest)).getLastPathSegment(), strDate);
                                                new GetDuplicateBillRequest(getActivity()).execute(new String[]{url});

                                                // The analytics fields are worked out from the
                                                // header labels again, in the same way as when the
                                                // dialog opened, and then pushed under the
                                                // email_submit event.
                                                byte[] mobile = connectionText.getText().toString().trim().getBytes();
                                                mobileHash = AdminHelper.sha256(connectionText.getText().toString().trim());
                                                byte[] encodeemail = dbHelper.fun_getEmail().getBytes();
                                                encodedEmail = Base64.encodeToString(encodeemail, Base64.DEFAULT);
                                                String str[] = connectionTypeText.getText().toString().trim().split("\\s+");
                                                cardType = str[0].toString().trim();
                                                billMode = str[1].toString().trim();
                                                mdnName1 = dbHelper.fun_select_other_mdns_name("A",connectionText.getText().toString().trim());

                                                if(billMode.equalsIgnoreCase("Mobile"))
                                                {
                                                    dataLayer.pushEvent("email_submit click_postpaidgsm_billinghistory_3", DataLayer.mapOf("validity", "",
                                                            "name", mdnName1, "walkynumber", "NA", "photonnumber", "NA",
                                                            "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                                                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                            encodedEmail, "mobilenumber", mobileHash, "address", "", "postpaidactiveplan", ""));

                                                }
                                                else if(billMode.equalsIgnoreCase("Photon"))
                                                {
                                                    dataLayer.pushEvent("email_submit click_postpaidgsm_billinghistory_3", DataLayer.mapOf("validity", "",
                                                            "name", mdnName1, "walkynumber", "NA", "photonnumber", mobileHash,
                                                            "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                                                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                            encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", ""));

                                                }
                                                else if(billMode.equalsIgnoreCase("Walky"))
                                                {
                                                    dataLayer.pushEvent("email_submit click_postpaidgsm_billinghistory_3", DataLayer.mapOf("validity", "",
                                                            "name", mdnName1,  "walkynumber", mobileHash, "photonnumber", "NA",
                                                            "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                                                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                            encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", ""));

                                                }
                                                else if(billMode.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                                                {
                                                    dataLayer.pushEvent("email_submit click_postpaidgsm_billinghistory_3", DataLayer.mapOf("validity", "",
                                                            "name", mdnName1, "walkynumber", "NA", "photonnumber", "NA",
                                                            "tvc_broadbandnumber", mobileHash, "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                                                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                            encodedEmail, "mobilenumber",  "NA", "address", "", "postpaidactiveplan", ""));

                                                }
                                                else if(billMode.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                                                {
                                                    dataLayer.pushEvent("email_submit click_postpaidgsm_billinghistory_3", DataLayer.mapOf("validity", "",
                                                            "name", mdnName1, "walkynumber", "NA", "photonnumber", "NA",
                                                            "tvc_broadbandnumber", "NA", "tvc_landlinenumber", mobileHash, "typeofconnection", billMode,
                                                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                            encodedEmail, "mobilenumber",  "NA", "address", "", "postpaidactiveplan", ""));

                                                }

                                            } catch (Exception e) {
                                            }
                                            // The dialog closes once the e-mail check passes,
                                            // whether or not building the request succeeded.
                                            dialog.cancel();
                                        } else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        util.registerCrash(getActivity(), e.toString(), true);
                                    }
                                }
                            });

                        } else if (rowPayment.getBillMode().equalsIgnoreCase("PRINT")) {

                            // A PRINT row opens the same dialog layout, but the e-mail field stays
                            // editable and the submit registers the number for e-bills through the
                            // registerEbill endpoint.
                            String mdnNumber = connectionText.getText().toString().trim();
                            Dialog dialog = AlertBuilder.createDialog(getActivity());
                            dialog.show();
                            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            dialog.setContentView(li.inflate(R.layout.dailog_request_ebill_view_bill, null, true));
                            dialog.setCanceledOnTouchOutside(true);
                            final EditText edt_email = (EditText) dialog.findViewById(R.id.edt_email_id);
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            Button email_bill = (Button) dialog.findViewById(R.id.btn_email_bill);
                            TextView register = (TextView) dialog.findViewById(R.id.txt_register);
                            ImageView close_img = (ImageView) dialog.findViewById(R.id.dialog_close);
                            LinearLayout linRegister = (LinearLayout) dialog.findViewById(R.id.linRegister);
                            TextView txt_header_name = (TextView) dialog.findViewById(R.id.txt_header_name);
                            txt_header_name.setTypeface(boldTypeface);
                            linRegister.setVisibility(View.GONE);
                            email_bill.setVisibility(View.VISIBLE);
                            close_img.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            String email = dbHelper.fun_getMDNEmail(mdnNumber);
                            edt_email.setText(email.trim());
                            email_bill.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (!(email.trim().equalsIgnoreCase("")) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                                            String month = "";
                                            String strdate = "";
                                            try {
                                                String url = "";
                                                SimpleDateFormat writeFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                                strdate = rowPayment.getDate_Time_1();
                                                Date date = null;
                                                date = writeFormat.parse(strdate);
                                                Calendar cal = Calendar.getInstance();
                                                cal.setTime(date);
                                                month = (String) cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH);

                                                String strDate = AdminHelper.getDateAndTime(new Date());
                                                String bu_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdnNumber);
                                                String bu_type_set = Character.toUpperCase(bu_type.charAt(0)) + bu_type.substring(1);
                                                // Unlike the duplicate-bill URL, this one adds EMAIL
                                                // with the saved address as it is, without
                                                // URL-encoding, and also passes it to
                                                // RequestCreator.registerEbill for the token.
                                                url = getResources().getString(R.string.registerEbill) + "?MDN=" + URLEncoder.encode(mdnNumber + "|" + strDate, "UTF-8") + "&BU=" + bu_type_set + "&MONTH=" + month + "&EMAIL=" + email + "&IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.registerEbill(mdnNumber, bu_type_set, month, email, imei, userAgent, osVersion, Uri.parse(getResources().getString(R.string.registerEbill)).getLastPathSegment(), strDate);
                                                // The e-bill reply is handled by the same
                                                // GetDuplicateBillRequest parser and result dialog.
                                                new GetDuplicateBillRequest(getActivity()).execute(new String[]{url});

                                            } catch (Exception e) {
                                            }

                                            dialog.cancel();
                                        } else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                                        }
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

            // An empty click listener on the row itself takes taps on the row body without any
            // effect.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return paymentListFinal.get(groupPosition).getAlPaymentList().size();
        }

        public Object getGroup(int groupPosition) {
            return paymentListFinal.get(groupPosition);
        }

        /**
         * The group count comes from the shared list, so the adapter must not be queried before a
         * successful fetch has set paymentListFinal.
         */
        public int getGroupCount() {
            return paymentListFinal.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            PaymentListFinal paymentListItem = (PaymentListFinal) getGroup(groupPosition);

            // Headers are reused when the list passes one back. The arrow icon is set on every
            // bind, so a recycled header shows the right state.
            if (convertView == null) {
                LayoutInflater inf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.group_item, null);
            }
            TextView item = (TextView) convertView.findViewById(R.id.textView1);
            item.setText(paymentListItem.getListDate());
            item.setTypeface(boldTypeface);
            ImageView imageview = (ImageView) convertView.findViewById(R.id.imageView1);
            if (isExpanded) {
                imageview.setImageResource(R.drawable.popup_arrows_up);
            } else {
                imageview.setImageResource(R.drawable.popup_arrows);
            }

            return convertView;
        }

        /**
         * Ids are positions; they stay stable because the adapter's data is replaced only by
         * setting a new adapter.
         */
        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Runs when a group opens and pushes the billing_cycle event with the same hashed-number
         * fields as the request click, plus the group's toString as billingcycle. An exception,
         * such as from a one-word type label, is reported, and the base call is then skipped.
         */
        public void onGroupExpanded(int groupPosition) {
            try {
                byte[] mobile = connectionText.getText().toString().trim().getBytes();
                mobileHash = AdminHelper.sha256(connectionText.getText().toString().trim());
                byte[] encodeemail = dbHelper.fun_getEmail().getBytes();
                encodedEmail = Base64.encodeToString(encodeemail, Base64.DEFAULT);
                String str[] = connectionTypeText.getText().toString().trim().split("\\s+");
                cardType = str[0].toString().trim();
                billMode = str[1].toString().trim();
                mdnName1 = dbHelper.fun_select_other_mdns_name("A",connectionText.getText().toString().trim());

                if(billMode.equalsIgnoreCase("Mobile"))
                {
                    dataLayer.pushEvent("billing_cycle select_postpaidgsm_billinghistory_2", DataLayer.mapOf("validity", "",
                            "name", mdnName1, "walkynumber", "NA", "photonnumber", "NA",
                            "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                            encodedEmail, "mobilenumber", mobileHash, "address", "", "postpaidactiveplan", "", "billingcycle", paymentListFinal.get(groupPosition).toString()));

                }
                else if(billMode.equalsIgnoreCase("Photon"))
                {
                    dataLayer.pushEvent("billing_cycle select_postpaidgsm_billinghistory_2", DataLayer.mapOf("validity", "",
                            "name", mdnName1, "walkynumber", "NA", "photonnumber", mobileHash,
                            "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                            encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "billingcycle", paymentListFinal.get(groupPosition).toString()));


                }
                else if(billMode.equalsIgnoreCase("Walky"))
                {
                    dataLayer.pushEvent("billing_cycle select_postpaidgsm_billinghistory_2", DataLayer.mapOf("validity", "",
                            "name", mdnName1, "walkynumber", mobileHash, "photonnumber", "NA",
                           "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                            encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "billingcycle", paymentListFinal.get(groupPosition).toString()));

                }
                else if(billMode.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                {
                    dataLayer.pushEvent("billing_cycle select_postpaidgsm_billinghistory_2", DataLayer.mapOf("validity", "",
                            "name", mdnName1, "walkynumber", "NA", "photonnumber", "NA",
                            "tvc_broadbandnumber", mobileHash, "tvc_landlinenumber", "NA", "typeofconnection", billMode,
                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                            encodedEmail, "mobilenumber",  "NA", "address", "", "postpaidactiveplan", "",  "billingcycle", paymentListFinal.get(groupPosition).toString()));

                }
                else if(billMode.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                {
                    dataLayer.pushEvent("billing_cycle select_postpaidgsm_billinghistory_2", DataLayer.mapOf("validity", "",
                            "name", mdnName1, "walkynumber", "NA", "photonnumber", "NA",
                            "tvc_broadbandnumber", "NA", "tvc_landlinenumber", mobileHash, "typeofconnection", billMode,
                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                            encodedEmail, "mobilenumber",  "NA", "address", "", "postpaidactiveplan", "",  "billingcycle", paymentListFinal.get(groupPosition).toString()));

                }
                // The base implementation is called last, after the event push.
                super.onGroupExpanded(groupPosition);
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
        }
    }

    /**
     * Adds the measured height of one collapsed group header to groupHeight and sets the list's
     * height to that running total. It is called once per group after groupHeight is reset to
     * zero, so after the loop the list is as tall as all headers together; three 40 px headers
     * give 120.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        try {
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
            View groupItem = listAdapter.getGroupView(group, false, null, listView);
            groupItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

            // A height spec of 0 is MeasureSpec UNSPECIFIED, so the header reports its natural
            // height at the list's exact width.
            groupItem.measure(measureWidth, 0);
            groupHeight = groupHeight + groupItem.getMeasuredHeight();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            expandedHeight = groupHeight;
            listHeight = expandedHeight;
            params.height = listHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
        catch (Exception e)
        {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Fetches and parses the billing history off the main thread, then shows the result on it. The
     * fragment fields it writes while parsing are read in showPaymentHistory.
     */
    private class GetPaymentHistory extends AsyncTask {
        String respMessage = "";
        String disclaimer = "";
        Context context;

        public GetPaymentHistory(Context context) {
            this.context = context;
              // Creating a task resets the fragment's paymentHistoryMaps list.
              paymentHistoryMaps = new ArrayList<>();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Callers pass a String[] straight to execute, so the varargs array is that String[]
            // and the cast holds; only its first element is used.
            return submitBillingHistory((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPaymentHistory((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is kept in the fragment field and dismissed in
            // showPaymentHistory; the user cannot cancel it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Returns a status that showPaymentHistory switches on: Failed when the call throws; null
         * when it returns nothing; Success for a SUCCESS status or any unknown status; FAILURE5,
         * with the message kept in respMessage; the server's statusMessage for FAILURE; and
         * Failure when the JSON cannot be read.
         */
        protected String submitBillingHistory(String... URL) {
            String responseStatus = null;
            System.out.println("<><> BillingHistory Request URL " + URL[0]);
            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
            String responseJSON;
            try {
                responseJSON = webServiceHandler.makeServiceCall(URL[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> BillingHistory  Response " + responseJSON);
            } catch (Exception e) {
                return "Failed";
            }

            if (responseJSON != null) {
                // A new BillingHistoryPojo is created for each reply, so showPaymentHistory can
                // read its status message on the failure paths.
                billingHistory = new BillingHistoryPojo();
                try {

                    JSONObject jsonObject = new JSONObject(responseJSON);
                    if (jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        disclaimer =  jsonObject.getString("dcmessage");
                        // billingCount restarts before the rows are counted, so the heading
                        // reflects only this reply.
                        billingCount = 0;
                        billingHistory.setBu(jsonObject.getString("bu"));
                        billingHistory.setMdn(jsonObject.getString("mdn"));
                        mdn = jsonObject.getString("mdn");
                        billingHistory.setStatusMessage(jsonObject.getString("statusMessage"));
                        billingHistory.setStatus(jsonObject.getString("status"));
                        // paymentListFinal is an array of groups, each with a listDate and a
                        // paymentList array. Every field is read with getString, so a missing key
                        // throws and the whole reply becomes Failure.
                        JSONArray jsonArrayPaymentListFinal = jsonObject.getJSONArray("paymentListFinal");
                        paymentListFinal = new ArrayList<>();
                        for (int i = 0; i < jsonArrayPaymentListFinal.length(); i++) {
                            PaymentListFinal paymentListFinal1 = new PaymentListFinal();
                            JSONObject jsonObjectPaymentList = jsonArrayPaymentListFinal.getJSONObject(i);
                            paymentListFinal1.setListDate(jsonObjectPaymentList.getString("listDate"));
                            JSONArray jsonArray = jsonObjectPaymentList.getJSONArray("paymentList");
                            paymentList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                billingCount = billingCount + 1;
                                PaymentList paypay = new PaymentList();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                paypay.setBillGenerationDate(jsonObject1.getString("billGenerationDate"));
                                paypay.setBilledAmount(jsonObject1.getString("billedAmount"));
                                paypay.setBillCyle(jsonObject1.getString("billCyle"));
                                paypay.setTransactionMode(jsonObject1.getString("transactionMode"));
                                paypay.setAmountPaid(jsonObject1.getString("amountPaid"));
                                paypay.setInvoiceNo(jsonObject1.getString("invoiceNo"));
                                paypay.setDate_Time_1(jsonObject1.getString("date_Time_1"));
                                // billMode is read from the top-level reply object, so every row
                                // gets the same bill mode.
                                paypay.setBillMode(jsonObject.getString("billMode"));
                                paymentList.add(paypay);
                            }
                            paymentListFinal1.setAlPaymentList(paymentList);
                            paymentListFinal.add(paymentListFinal1);
                            // The field is cleared after each group; the group keeps its own
                            // reference to the list.
                            paymentList = null;
                        }
                        billingHistory.setAlPaymentListFinal(paymentListFinal);
                        responseStatus = "Success";
                    } else if (jsonObject.getString("status").equalsIgnoreCase("FAILURE5")) {
                        billingHistory.setStatusMessage(jsonObject.getString("statusMessage"));
                        respMessage = jsonObject.getString("statusMessage");
                        responseStatus = "FAILURE5";
                    } else if (jsonObject.getString("status").equalsIgnoreCase("FAILURE")) {
                        responseStatus = jsonObject.getString("statusMessage");
                    } else {
                        // A status other than SUCCESS, FAILURE5 or FAILURE is treated as Success,
                        // so showPaymentHistory builds the list from whatever paymentListFinal
                        // currently holds.
                        responseStatus = "Success";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    responseStatus = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return responseStatus;
        }

        /**
         * Runs on the main thread. It closes the loader, pushes the screen-load timing and then
         * acts on the status string from submitBillingHistory.
         */
        protected void showPaymentHistory(String responseStatus) {
            progressDialog.dismiss();
            timingInterval = util.tvc_calcInterval(timingStart);
                dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable",
                        "Billing History", "timingLabel", "NA", "timingValue",
                        timingInterval));
            // null means the service returned nothing; only the heading is hidden and a toast is
            // shown.
            if (responseStatus == null) {
                lastSixBillsText.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (responseStatus.equalsIgnoreCase("Failure")) {
                txtDefault.setText(billingHistory.getStatusMessage());
                lastSixBillsText.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (responseStatus.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (responseStatus.equalsIgnoreCase("FAILURE5")) {
                // FAILURE5 opens a dialog that cannot be cancelled, showing the server's HTML
                // message with a single Pay Now action; the layout's promise-to-pay button is
                // hidden.
                final Dialog promiseDialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(promiseDialog.getWindow().getAttributes());
                // The dialog window is set to the full width with a wrap-content height; the
                // attributes are applied after show.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                promiseDialog.show();
                promiseDialog.getWindow().setAttributes(lp);
                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                promiseDialog.setContentView(li.inflate(R.layout.dialog_promise_to_pay, null, true));
                promiseDialog.setCanceledOnTouchOutside(false);
                promiseDialog.setCancelable(false);

                Button btn_proceed = (Button) promiseDialog.findViewById(R.id.btnProceed);
                Button btn_promiseToPay = (Button) promiseDialog.findViewById(R.id.btnPromise);
                ImageView input_close = (ImageView) promiseDialog.findViewById(R.id.dialog_close);
                btn_proceed.setText("Pay Now");
                btn_proceed.setBackgroundResource(R.drawable.bg_button_orange);
                TextView txt = (TextView) promiseDialog.findViewById(R.id.textview_content_popup);
                txt.setText(Html.fromHtml(respMessage));

                btn_promiseToPay.setVisibility(View.GONE);

                input_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promiseDialog.cancel();
                    }
                });
                btn_proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        promiseDialog.cancel();
                        // Pay Now passes on the number, the type with the display words turned
                        // back (Prepay to Prepaid, Postpay to Postpaid) and from=photon to
                        // Make_Payment_PostpaidFragment, and adds the change to the back stack.
                        Bundle bundle = new Bundle();
                        bundle.putString("othermdns", connectionText.getText().toString().trim());
                        bundle.putString("othermdns_type", connectionTypeText.getText().toString().replace("Prepay", "Prepaid").replace("Postpay", "Postpaid").trim());
                        bundle.putString("from", "photon");
                        Fragment fragment = new Make_Payment_PostpaidFragment();
                        fragment.setArguments(bundle);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

            } else if (responseStatus.equalsIgnoreCase("Success")) {
                try {

                    txtDisclaimer.setText(disclaimer);
                    linBillingHistory.setVisibility(View.VISIBLE);
                    linDefault.setVisibility(View.GONE);
                    // groupHeight restarts at zero, so the height is built from this reply alone.
                    groupHeight = 0;
                    lastSixBillsText.setVisibility(View.VISIBLE);
                    lastSixBillsText.setText("Last "+billingCount+" "+"Bills");

                    final BillHistoryExAdapter adapter = new BillHistoryExAdapter(getActivity(), paymentListFinal);
                    billHistoryList.setAdapter(adapter);

                    // The width spec takes the list's current width, so the rows are measured at
                    // whatever width the list had when the reply arrived.
                    measureWidth = View.MeasureSpec.makeMeasureSpec(billHistoryList.getWidth(), View.MeasureSpec.EXACTLY);
                    // Each pass adds one group's header height. expandGroup(0) is repeated on
                    // every pass but only ever opens the first group.
                    for(int k = 0; k<adapter.getGroupCount();k++){
                        setListViewHeight(billHistoryList, k);
                        billHistoryList.expandGroup(0);
                    }

                    // The first group's rows are then measured and added, leaving listHeight at
                    // all headers plus group 0's rows. Three 40 px headers and two 100 px rows
                    // give 120 + 200 = 320.
                    for (int i = 0; i < adapter.getChildrenCount(0); i++) {
                        View childItem = adapter.getChildView(0, i, false, null, billHistoryList);
                        childItem.measure(measureWidth, 0);
                        groupHeight = groupHeight + childItem.getMeasuredHeight();
                        ViewGroup.LayoutParams params = billHistoryList.getLayoutParams();
                        childHeight = groupHeight;
                        listHeight = childHeight;
                        params.height = listHeight;
                        billHistoryList.setLayoutParams(params);
                        billHistoryList.requestLayout();
                    }


                    // Opening any group adds the measured height of that group's rows to
                    // listHeight; two rows of 100 px take the list from 320 to 520.
                    billHistoryList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            childHeight = 0;
                            for (int i = 0; i < adapter.getChildrenCount(groupPosition); i++) {
                                View childItem = adapter.getChildView(groupPosition, i, false, null, billHistoryList);

                                childItem.measure(measureWidth, 0);
                                childHeight = childHeight + childItem.getMeasuredHeight();

                            }
                            ViewGroup.LayoutParams params = billHistoryList.getLayoutParams();
                            listHeight = listHeight + childHeight;
                            params.height = listHeight;
                            billHistoryList.setLayoutParams(params);
                            billHistoryList.requestLayout();
                        }
                    });


                    // Closing a group subtracts the same measured total, so a matching collapse
                    // brings the list back to its earlier height.
                    billHistoryList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                        @Override
                        public void onGroupCollapse(int groupPosition) {
                            childHeight = 0;
                            for (int i = 0; i < adapter.getChildrenCount(groupPosition); i++) {
                                View childItem = adapter.getChildView(groupPosition, i, false, null, billHistoryList);

                                childItem.measure(measureWidth, 0);
                                childHeight = childHeight + childItem.getMeasuredHeight();

                            }
                            ViewGroup.LayoutParams params = billHistoryList.getLayoutParams();
                            listHeight = listHeight - childHeight;
                            params.height = listHeight;
                            billHistoryList.setLayoutParams(params);
                            billHistoryList.requestLayout();

                        }
                    });
                } catch (Exception e) {
                    // If building or measuring fails, the list and heading are hidden and the
                    // fallback panel is shown instead.
                    e.printStackTrace();
                    lastSixBillsText.setVisibility(View.GONE);
                    linBillingHistory.setVisibility(View.GONE);
                    linDefault.setVisibility(View.VISIBLE);
                    txtDefault.setTypeface(boldTypeface);
                }
            } else {
                // Any other string is the FAILURE status message returned by the parser and is
                // shown as a toast; the fallback text takes the pojo's status message.
                txtDefault.setText(billingHistory.getStatusMessage());
                Toast.makeText(context, responseStatus, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends a duplicate-bill or e-bill request and shows the service request number and closure
     * time from its reply. Each instance keeps its own progress dialog and result list.
     */
    private class GetDuplicateBillRequest extends AsyncTask {
        private ProgressDialog pDialog;
        Context context;
        ArrayList<HashMap<String, String>> resultMaps;
        private String str_json_msg;

        public GetDuplicateBillRequest(Context context) {
            this.context = context;
            resultMaps = new ArrayList<>();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitDuplicateBillRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showDuplicateBillResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String submitDuplicateBillRequest(String... URL) {
            String jsonStr = null;
            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
            // The status starts as Failed, so a network call that throws returns that value.
            String responseStatus = "Failed";
            try {
                System.out.println("<><> Billing History Ebill Request " + URL[0]);
                jsonStr = webServiceHandler.makeServiceCall(URL[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Billing History Ebill Response " + jsonStr);
                // The reply is a bare JSON array; wrapping it under a value key lets JSONObject
                // parse it.
                jsonStr = "{ \"value\":" + jsonStr + "}";
            } catch (Exception e) {
                return responseStatus;
            }

            if (jsonStr != null) {
                try {
                    JSONObject jsonObjMain = new JSONObject(jsonStr);

                    JSONArray jArr = jsonObjMain.getJSONArray("value");
                    // The array is read by position: element 0's Value is the status, element 1's
                    // Value is the message on failure, and element 2's Value is the record list on
                    // success.
                    if (jArr.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        str_json_msg = jArr.getJSONObject(1).getString("Value");
                        responseStatus = str_json_msg;
                    } else {
                        JSONArray recordList = jArr.getJSONObject(2).getJSONArray("Value");
                        // Each record adds its MDN, SR_NUMBER and Resolution_Time; the result
                        // dialog reads only the first record.
                        for (int i = 0; i < recordList.length(); i++) {
                            HashMap<String, String> signUpList = new HashMap<>();
                            JSONObject c = (JSONObject) recordList.get(i);
                            String mdn = c.get("MDN").toString();
                            String sr_number = c.get("SR_NUMBER").toString();
                            String resolution_time = c.get("Resolution_Time").toString();
                            signUpList.put("mdn", mdn);
                            signUpList.put("sr_number", sr_number);
                            signUpList.put("resolution_time", resolution_time);
                            resultMaps.add(signUpList);
                        }
                        responseStatus = "Success";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseStatus = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                responseStatus = null;
            }
            return responseStatus;
        }

        /**
         * Closes the loader and shows the service-down toast for the three error statuses. A
         * server failure message is shown as a toast, and Success shows the first record in a
         * dialog.
         */
        protected void showDuplicateBillResult(String responseStatus) {
            pDialog.dismiss();
            if (responseStatus == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (responseStatus.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (responseStatus.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (responseStatus.equalsIgnoreCase("Success")) {
                try {

                    // An empty record list makes get(0) throw, and the catch turns that into the
                    // service-down toast.
                    if ((resultMaps.get(0).get("mdn")) == null) {
                        Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                    } else {
                        final Dialog dialog = AlertBuilder.createDialog(getActivity());
                        dialog.show();
                        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        dialog.setContentView(li.inflate(R.layout.popup_txt_button, null, true));
                        dialog.setCanceledOnTouchOutside(true);
                        Button invoice_btn = (Button) dialog.findViewById(R.id.button_pop_ok);
                        invoice_btn.setText("OK");
                        ImageView close_img = (ImageView) dialog.findViewById(R.id.dialog_close);
                        TextView txt = (TextView) dialog.findViewById(R.id.textview_content_popup);
                        // The popup text is HTML with breaks, showing the request number and
                        // closure time of the first record.
                        txt.setText(Html.fromHtml("Thank you for your request." + "<br>" + "You will recieve your bill shortly." + "<br>" + "Service Request No:" + resultMaps.get(0).get("sr_number") + "<br>" + "Closure Date:" + resultMaps.get(0).get("resolution_time")));

                        invoice_btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                        close_img.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, responseStatus, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
