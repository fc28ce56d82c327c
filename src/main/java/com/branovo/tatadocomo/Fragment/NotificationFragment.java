/*
 * Shows the alerts stored in the local alert table as a tickable list, deletes the ticked ones,
 * and sends each alert's action button to another screen, the dialer, an SMS composer or a
 * browser. onCreateView binds the views and then calls init. init reads identity data from the
 * local database, sets up analytics context and starts a background GET whose response becomes the
 * empty-state text. onClick then wires the back and delete controls, and getAlert turns the alert
 * rows into NotificationList items for NotificationAdapter. The adapter and the delete bar share
 * deletePos, the list of ticked alert ids, and each delete reloads the list through getAlert. The
 * delete click and the "Pay Now" and "Upgrade Plan" buttons push Google Tag Manager events, and
 * the connection type decides which identity key carries the hashed number.
 */
package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyConnectionHelper;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.NotificationList;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Hosted by HomeScreenActivity, whose content_frame container this screen swaps for other screens
 * when an alert is acted on. The lint suppression covers the constructor that takes an Activity in
 * place of the usual no-argument form.
 */
@SuppressLint("ValidFragment")
public class NotificationFragment extends Fragment {

    View rootView;
    TextView screenNameText;
    Typeface boldFont, regularFont;
    FontClass fontHelper = new FontClass();
    LinearLayout dropdownLayout;
    RelativeLayout mainLayout;
    ImageView backButton;
    ListView listView;
    /**
     * Access to the alert table: the distinct select read by getAlert, delete by alert id, and
     * updateAlert, called with an alert id when a row is clicked or bound without a button.
     */
    MyConnectionHelper connectionHelper;
    /**
     * Source of the primary number (fun_select_MDN), the email, the BU, and the per-number BU,
     * product and service types used for labels, icons and analytics.
     */
    MyDBHelper dbHelper;
    /**
     * Rows handed to the adapter; replaced with a new list on every getAlert call, never appended
     * to across calls.
     */
    ArrayList<NotificationList> alerts;
    /**
     * Parallel lists kept in the same row order as alerts: the alert id as text, the alert text,
     * and the relative-time label.
     */
    ArrayList<String> alertIds, alertTexts, alertTimes;
    /**
     * Alert ids, as strings, of the rows whose checkbox is ticked. The adapter fills it, and the
     * delete bar reads it and then clears it.
     */
    private ArrayList<String> deletePos;
    /**
     * The "userType" preferences file; an action-button click stores the chosen number, its type
     * label and its icon resource here.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * The "recharge_session" preferences file, filled from a RECHARGE1 alert's parameters before
     * the prepaid payment screen opens.
     */
    private SharedPreferences rechargePref;
    private SharedPreferences.Editor rechargeEditor;
    private ConnectionDetector connectionDetector;
    private String OS;
    /**
     * Analytics context built in init. cardType is the BU, encodedEmail is the Base64 email,
     * mdnHash is the hashed primary number, and connectionType is the primary number's service
     * type, which picks the key that carries the hash.
     */
    String cardType, encodedEmail, mdnHash, connectionType;
    private String screenName;
    private String osVersionName;
    private String osName;
    /**
     * The host activity, cast in the constructor and given the BU, number and type label at the
     * end of onCreateView.
     */
    HomeScreenActivity homeActivity;
    /**
     * Delete bar, shown while at least one checkbox is ticked; it is also the delete button
     * itself.
     */
    @BindView(R.id.linBottom)
    LinearLayout linBottom;
    /**
     * Label on the delete bar with the ticked count, in singular or plural wording.
     */
    @BindView(R.id.txtDeleteNotification)
    TextView txtDeleteNotification;

    private String imei;
    private String bu;
    private String servicetype;
    private String producttype;

    /**
     * Created first in onCreateView because every catch block in this class reports through
     * util.registerCrash.
     */
    Util util;
    @BindView(R.id.img_notification_default)
    ImageView imgNotificationDefault;
    @BindView(R.id.txt_notification_default)
    TextView txtNotificationDefault;
    /**
     * Empty-state block, shown in place of the list when the alert query returns no rows; its text
     * view also receives the server response from GetNotificationMessage.
     */
    @BindView(R.id.lin_notification_default)
    LinearLayout linNotificationDefault;

    private String mdns;

    /**
     * Tag Manager data layer that every event from this screen is pushed to.
     */
    DataLayer dataLayer;
    /**
     * startTime is taken as onCreateView begins; loadInterval is the elapsed value pushed as the
     * screen load time.
     */
    long startTime;
    long loadInterval;


    /**
     * The cast requires the host to be HomeScreenActivity; any other activity throws
     * ClassCastException here, before the view is built.
     */
    @SuppressLint("ValidFragment")
    public NotificationFragment(Activity activity) {
        homeActivity = (HomeScreenActivity) activity;
    }

    /**
     * Must run after ButterKnife.bind and before onClick and getAlert, which rely on the helpers,
     * fonts, views and analytics fields set here. All steps share one try, so the first exception
     * is reported and every later field stays unset.
     */
    private void init(View rootView) {
        try {
            // The simple class name, sent as screenname in every analytics event from this screen.
            screenName = getClass().getSimpleName();
            connectionHelper = new MyConnectionHelper(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            // get a DataLayer instance for using Google Tag Manager.
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Records the screen opening as soon as the data layer is obtained, before any
            // database or network work.
            dataLayer.pushEvent("openScreen",
                    DataLayer.mapOf("screenName", this.getClass().getSimpleName()));
            System.out.println("Screen Name : " + this.getClass().getSimpleName());

            String mdn = dbHelper.fun_select_MDN();
            byte[] data = mdn.getBytes();
            // The primary number is passed through AdminHelper.sha256, and analytics events carry
            // that value in place of the raw number.
            mdnHash = AdminHelper.sha256(dbHelper.fun_select_MDN());

            String email = dbHelper.fun_getEmail();
            byte[] dataEmail = email.getBytes();
            // The email goes to analytics Base64-encoded, not as plain text.
            encodedEmail = Base64.encodeToString(dataEmail, Base64.DEFAULT);
            cardType = dbHelper.fun_select_BU();
            // Service type of the primary number; the analytics branches compare it
            // case-insensitively with "Mobile" and "Photon", and any other value falls to the last
            // branch.
            connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(dbHelper.fun_select_MDN());

            // OS is the query-ready form of "Android|<app version>" because Uri.encode
            // percent-escapes the '|'. osName keeps the raw form, which is what the token is built
            // from.
            OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android" + "|" + getResources().getString(R.string.app_version);

            TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
            // getDeviceId can throw a SecurityException when the app lacks phone-state access. In
            // that case the catch reports it and nothing after this line runs, including the
            // request below.
            imei = telephonyManager.getDeviceId();

            connectionHelper = new MyConnectionHelper(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());
            sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            // Written only by the action-button handler, which commits right after its puts.
            editor = sharedPreferences.edit();
            rechargePref = getActivity().getSharedPreferences("recharge_session",
                    Context.MODE_PRIVATE);
            rechargeEditor = rechargePref.edit();
            // Starts empty on every init, so ids ticked in an earlier view never carry over.
            deletePos = new ArrayList<>();

            screenNameText = (TextView) rootView.findViewById(R.id.txt_screen_name);
            mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainlinear);
            backButton = (ImageView) rootView.findViewById(R.id.img_back);
            listView = (ListView) rootView.findViewById(R.id.listview);
            dropdownLayout = (LinearLayout) rootView.findViewById(R.id.linear_dropdown);
            // Bold goes on the title, the empty-state text and the headers of rows whose status is
            // not "R" and whose button is not "NA". Regular is the base font for the whole layout.
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // Sets the regular font across mainLayout first, so the bold title set next is not
            // overwritten.
            fontHelper.setFont(mainLayout, regularFont);

            // set custom font
            screenNameText.setTypeface(boldFont);

            // Base endpoint from resources. Its last path segment is also fed to the token below.
            String URL = getResources().getString(R.string.getNotificationMessage);
            String dateTime = AdminHelper.getDateAndTime(new Date());
            // The same dateTime string goes into the IMEI parameter and into checkDownTime, so the
            // token is computed over exactly the timestamp that is sent. The IMEI value joins the
            // device id and timestamp with '|' and is URL-encoded as one parameter; OS_VERSION is
            // appended as is.
            URL = URL + "?IMEI=" + URLEncoder.encode(imei + "|" + dateTime, "UTF-8") + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.checkDownTime(imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getNotificationMessage)).getLastPathSegment(), dateTime);

            // Runs off the main thread. The response only lands in the empty-state text, so
            // getAlert fills the list without waiting for it.
            new GetNotificationMessage().execute(new String[]{URL});
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Wires the back arrow and the delete bar. Needs the views bound by ButterKnife and the
     * analytics fields from init.
     */
    private void onClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Lets the host activity handle this exactly as a system back press.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        linBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The three branches differ only in which identity key carries mdnHash:
                    // photonnumber for "Photon", walkynumber for any other type, and none for
                    // "Mobile".
                    if (connectionType.equalsIgnoreCase("Mobile")) {
                        dataLayer.pushEvent("delete_notifications click_common_notifications_5",
                                DataLayer.mapOf("walkynumber", "NA", "photonnumber", "NA", "typeofconnection"
                                        , connectionType, "screenname", screenName, "cardtype"
                                        , cardType, "accountnumber", "NA", "emailid",
                                        encodedEmail, "secondarycontactnumber", ""
                                        , "address", "", "mobilenumber", "selected_number"));
                    } else if (connectionType.equalsIgnoreCase("Photon")) {
                        dataLayer.pushEvent("delete_notifications click_common_notifications_5",
                                DataLayer.mapOf("walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection"
                                        , connectionType, "screenname", screenName, "cardtype"
                                        , cardType, "accountnumber", "NA", "emailid",
                                        encodedEmail, "secondarycontactnumber", ""
                                        , "address", "", "mobilenumber", "NA"));
                    } else {
                        dataLayer.pushEvent("delete_notifications click_common_notifications_5",
                                DataLayer.mapOf("walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection"
                                        , connectionType, "screenname", screenName, "cardtype"
                                        , cardType, "accountnumber", "NA", "emailid",
                                        encodedEmail, "secondarycontactnumber", ""
                                        , "address", "", "mobilenumber", "NA"));
                    }

                    // Deletes by alert id, one call per ticked row. With nothing ticked, nothing
                    // is deleted, but the list is still reloaded below.
                    if (deletePos.size() > 0) {
                        for (int i = 0; i < deletePos.size(); i++) {
                            connectionHelper.fun_delete_Alerts(deletePos.get(i));
                        }
                        // Clearing the ids and hiding the bar before the reload matches the new
                        // adapter, whose checkbox states all start unticked.
                        linBottom.setVisibility(View.GONE);
                        deletePos.clear();
                    }
                    // Rebuilds the list from the table so the deleted rows disappear.
                    getAlert();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }

    /**
     * Reads every row of the alert query into fresh lists and installs a new NotificationAdapter,
     * or shows the empty-state block when there are no rows. Called from onCreateView and after
     * each delete. Column 0 must be the integer id, column 1 the alert text and column 2 the
     * stored time as "dd-MM-yyyy HH.mm.ss"; the other columns are read by name.
     */
    public void getAlert() {
        try {
            // Fresh lists on each call, so the adapter being replaced keeps its own items while
            // the new one is built.
            alerts = new ArrayList<NotificationList>();
            alertIds = null;
            alertTexts = null;
            alertTimes = null;

            alertIds = new ArrayList<String>();
            alertTexts = new ArrayList<String>();
            alertTimes = new ArrayList<String>();
            Cursor cursor = connectionHelper.fun_selectDistinct_tbl_alerts();
            // The first moveToNext both moves to row 0 and tests for an empty result. The do-while
            // then handles that row before advancing, so no row is skipped.
            if (cursor.moveToNext()) {
                listView.setVisibility(View.VISIBLE);
                linNotificationDefault.setVisibility(View.GONE);
                do {
                    NotificationList list = new NotificationList();

                    list.setAlert_id(cursor.getInt(0));
                    list.setAlert(cursor.getString(1));

                    // Named columns. STATUS and BUTTON drive the header font and button visibility
                    // in the adapter, ACTION picks the click target, and PARAMS and URL feed the
                    // RECHARGE1, DIAL, SMS and URL actions.
                    list.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
                    list.setAction(cursor.getString(cursor.getColumnIndex("ACTION")));
                    list.setMdn(cursor.getString(cursor.getColumnIndex("MDN")));
                    list.setButton(cursor.getString(cursor.getColumnIndex("BUTTON")));
                    list.setHeader(cursor.getString(cursor.getColumnIndex("HEADER")));
                    list.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                    list.setParams(cursor.getString(cursor.getColumnIndex("PARAMS")));
                    alertIds.add(String.valueOf(cursor.getInt(0)));
                    alertTexts.add(cursor.getString(1));

                    Date c = Calendar.getInstance().getTime();
                    // The current time is formatted and parsed back with the same pattern, so both
                    // dates lose their milliseconds and the difference is whole seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
                    // Used only for alerts two or more days old: day, short month name and
                    // two-digit year.
                    SimpleDateFormat time = new SimpleDateFormat("dd MMM yy");
                    String formattedDate = sdf.format(c);
                    Date oldDate = null, curDate = null;
                    try {
                        oldDate = sdf.parse(formattedDate);
                        curDate = sdf.parse(cursor.getString(2));
                    } catch (Exception ex) {
                    }
                    // Example: a row stored 2 h 20 min ago gives a diff of 8,400,000 ms, which is
                    // 8400 seconds, 140 minutes and 2 hours, so it shows "2 hours".
                    long diff = oldDate.getTime() - curDate.getTime();
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                    long mimutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                    long hours = TimeUnit.MILLISECONDS.toHours(diff);
                    // Hours are truncated, so an alert 60 to 119 minutes old shows "1 hour" and
                    // one 23 h 59 min old shows "23 hours".
                    if (hours == 1) {
                        list.setAlert_time(hours + " hour");
                        alertTimes.add(hours + " hour");
                    } else if (hours > 1 && hours < 24) {
                        list.setAlert_time(hours + " hours");
                        alertTimes.add(hours + " hours");
                    } else if (hours == 24) {
                        list.setAlert_time("Yesterday");
                        alertTimes.add("Yesterday");
                    } else if (hours > 24) {
                        // Integer division: 47 hours gives 1 day and "Yesterday"; 48 hours gives 2
                        // days, so the stored date itself is shown in the short format.
                        int days = (int) (hours / 24);
                        if (days == 1) {
                            list.setAlert_time("Yesterday");
                            alertTimes.add("Yesterday");
                        } else {
                            list.setAlert_time(time.format(curDate));
                            alertTimes.add(time.format(curDate));
                        }
                    } else if (mimutes == 60) {
                        list.setAlert_time("1 hour");
                        alertTimes.add("1 hour");
                    } else if (mimutes > 0 && mimutes < 60) {
                        list.setAlert_time(mimutes + " min");
                        alertTimes.add(mimutes + " min");
                    } else if (seconds == 60) {
                        list.setAlert_time("1 min");
                        alertTimes.add("1 min");
                    } else if (seconds < 60) {
                        list.setAlert_time(seconds + " sec");
                        alertTimes.add(seconds + " sec");
                    }

                    alerts.add(list);
                } while (cursor.moveToNext());
                // A new adapter each time, so its checkedStates array matches the new row count
                // and every box starts unticked.
                NotificationAdapter adapter = new NotificationAdapter(getActivity(), alerts);
                listView.setAdapter(adapter);
            } else {
                // Empty result: the list is hidden and the default block is shown. boldFont here
                // comes from init, which must have run first.
                listView.setVisibility(View.GONE);
                linNotificationDefault.setVisibility(View.VISIBLE);
                txtNotificationDefault.setTypeface(boldFont);
            }
            cursor.close();
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Builds the screen in a fixed order: inflate, create util and start timing, bind the views,
     * run init, onClick and getAlert, then report the primary number's details to the host
     * activity and push the load time. A failure anywhere is reported through util, and the view,
     * possibly only partly set up, is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_notification, container, false);
            util = new Util();
            // Taken before any setup so the measured interval covers inflation, binding and the
            // database reads.
            startTime = util.tvc_startTimingHit();
            // Binding must come before onClick and getAlert, which use linBottom,
            // txtDeleteNotification and the empty-state views.
            ButterKnife.bind(this, rootView);

            init(rootView);
            onClick();
            // Fills the list at once from the local table, apart from the background request
            // started in init.
            getAlert();
            String Mdn = dbHelper.fun_select_MDN();

            // The BU and service type of the primary number are joined as "<BU> <service>" and
            // sentence-cased by ConvertText. That label is then sent to the host together with the
            // upper-cased BU and the number.
            String Bu = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(Mdn);

            String servicetype = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(Mdn);

            // Concatenate BU and service type
            String type = Bu + " " + servicetype;

            // Convert text to sentence case
            type = ConvertText.convertTextToCapSentences(type);

            // Send Data to Activity
            homeActivity.getDataFromFragment(Bu.toUpperCase(), Mdn, type);

            // Measured after all the setup above, so the pushed timingValue covers the whole view
            // creation.
            loadInterval=util.tvc_calcInterval(startTime);
            System.out.println("Notification <><> startTiming" + startTime + "<><> timeInterval" + loadInterval );
            dataLayer.pushEvent("tvc_user_timing",
                    DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Notification",
                            "timingLabel", "NA", "timingValue", loadInterval));

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

    /**
     * Raw AsyncTask that fetches the URL built in init off the main thread and puts the response
     * body into the empty-state text.
     */
    private class GetNotificationMessage extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute receives the String[] itself as its varargs array, so this cast succeeds;
            // param[0] is the URL.
            return requestMessage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showMessage((String) o);
        }

        protected String requestMessage(String... param) {
            WebServiceHandler handler = new WebServiceHandler(getActivity());
            // Any exception in the call leaves "Failed" as the result, and that word is what the
            // empty-state text then shows.
            String jsonStr = "Failed";
            try {
                jsonStr = handler.makeServiceCall(param[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
            }
            return jsonStr;
        }

        protected void showMessage(String output) {
            // Runs on the main thread from onPostExecute. The text is set whether or not the list
            // is showing, and is seen only while the empty-state block is visible.
            txtNotificationDefault.setText(output);
            super.onPostExecute(output);
        }
    }

    /**
     * Background GET helper holding a Context. It fetches param[0] and passes the body, or
     * "Failed" when the call throws, to onServiceResult on the main thread.
     */
    private class NotitficationClicked extends AsyncTask {

        Context context;

        public NotitficationClicked(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestService((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onServiceResult((String) o);
        }

        protected void onServiceResult(String o) {

        }

        protected String requestService(String... param) {
            WebServiceHandler handler = new WebServiceHandler(getActivity());
            String jsonStr = "Failed";
            try {
                jsonStr = handler.makeServiceCall(param[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
            }
            return jsonStr;
        }
    }

    /**
     * Binds NotificationList items to listitem_notification rows and tracks each row's tick in
     * checkedStates. Ticks add or remove alert ids in the fragment's deletePos, and action-button
     * clicks become analytics, preference writes and navigation.
     */
    private class NotificationAdapter extends BaseAdapter {

        Activity activity;
        List<NotificationList> items;
        /**
         * Row views are cached on the row through setTag, so a recycled row skips the findViewById
         * lookups.
         */
        public class ViewHolder {
            TextView headerText;
            TextView descText;
            TextView dateText;
            public CheckBox chkAgree;
            Button actionButton;
        }

        ViewHolder holder = null;

        public NotificationAdapter(Activity activity, List<NotificationList> items) {
            this.activity = activity;
            this.items = items;
            // One tick state per item, all false at construction. The array is sized from the list
            // given here, which fits because getAlert builds a new adapter for every new list.
            this.checkedStates = new boolean[items.size()];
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
            // Item ids are list positions, not alert ids.
            return position;
        }

        boolean[] checkedStates;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // When convertView is non-null, its holder comes from the tag set when it was first
            // inflated; otherwise a new row is inflated and its holder filled.
            View rowView = convertView;
            try {
                if (convertView != null) {
                    holder = (ViewHolder) rowView.getTag();
                } else {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.listitem_notification, parent,
                            false);

                    holder.headerText = (TextView) rowView.findViewById(R.id.txt_notification_header);
                    holder.descText = (TextView) rowView.findViewById(R.id.txt_notification_desc);
                    holder.dateText = (TextView) rowView.findViewById(R.id.txt_date);
                    holder.actionButton = (Button) rowView.findViewById(R.id.btn_notification);
                    holder.chkAgree = (CheckBox) rowView.findViewById(R.id.chkAgree);

                    holder.chkAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                if (connectionType.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("check_button click_common_notifications_4",
                                            DataLayer.mapOf("walkynumber", "NA", "photonnumber", "NA", "typeofconnection"
                                                    , connectionType, "screenname", screenName, "cardtype"
                                                    , cardType, "accountnumber", "NA", "emailid",
                                                    encodedEmail, "secondarycontactnumber", ""
                                                    , "address", "", "mobilenumber", "selected_number"));
                                } else if (connectionType.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("check_button click_common_notifications_4",
                                            DataLayer.mapOf("walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection"
                                                    , connectionType, "screenname", screenName, "cardtype"
                                                    , cardType, "accountnumber", "NA", "emailid",
                                                    encodedEmail, "secondarycontactnumber", ""
                                                    , "address", "", "mobilenumber", "NA"));
                                } else {
                                    dataLayer.pushEvent("check_button click_common_notifications_4",
                                            DataLayer.mapOf("walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection"
                                                    , connectionType, "screenname", screenName, "cardtype"
                                                    , cardType, "accountnumber", "NA", "emailid",
                                                    encodedEmail, "secondarycontactnumber", ""
                                                    , "address", "", "mobilenumber", "NA"));
                                }
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                    // Tagging only on the inflate path is enough, because a recycled view keeps
                    // its tag.
                    rowView.setTag(holder);
                }
                // All texts are set again on every call, since a recycled row still shows the
                // previous item's values.
                holder.headerText.setText(items.get(position).getHeader());
                holder.descText.setText(items.get(position).getAlert());

                holder.actionButton.setText(items.get(position).getButton());
                holder.dateText.setText(items.get(position).getAlert_time());
                // The header is regular when the status is "R" or the button label is "NA", and
                // bold otherwise; for example, status "U" with button "Pay Now" is bold.
                if (items.get(position).getStatus().trim().equalsIgnoreCase("R") || items.get(position).getButton().trim().equalsIgnoreCase("NA")) {
                    holder.headerText.setTypeface(regularFont);
                } else {
                    holder.headerText.setTypeface(boldFont);
                }

                // A row whose button is "NA" gets no button and is passed to updateAlert as soon
                // as it is bound, with no click needed.
                if (items.get(position).getButton().trim().equalsIgnoreCase("NA")) {
                    holder.actionButton.setVisibility(View.GONE);
                    connectionHelper.updateAlert(items.get(position).getAlert_id());
                }
                // A new listener on each bind captures this position, so a recycled row acts on
                // the item it now shows.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Analytics is sent only for the "Pay Now" and "Upgrade Plan" labels;
                            // other labels go straight to the shared handling below. In these
                            // events "Mobile" puts mdnHash under mobilenumber, "Photon" under
                            // photonnumber, and any other type under walkynumber.
                            if (items.get(position).getButton().equalsIgnoreCase("Pay Now")) {
                                if (connectionType.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("pay_nowclick_common_notifications_1",
                                            DataLayer.mapOf("walkynumber", "NA", "photonnumber", "NA"
                                                    , "typeofconnection", connectionType, "screenname", screenName
                                                    , "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                    encodedEmail, "secondarycontactnumber", ""
                                                    , "address", "", "mobilenumber", mdnHash));
                                } else if (connectionType.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("pay_nowclick_common_notifications_1",
                                            DataLayer.mapOf("walkynumber", "NA", "photonnumber", mdnHash
                                                    , "typeofconnection", connectionType, "screenname", screenName
                                                    , "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                    encodedEmail, "secondarycontactnumber", ""
                                                    , "address", "", "mobilenumber", "NA"));
                                } else {
                                    dataLayer.pushEvent("pay_nowclick_common_notifications_1",
                                            DataLayer.mapOf("walkynumber", mdnHash, "photonnumber", "NA"
                                                    , "typeofconnection", connectionType, "screenname", screenName
                                                    , "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                    encodedEmail, "secondarycontactnumber", ""
                                                    , "address", "", "mobilenumber", "NA"));
                                }

                            } else if (items.get(position).getButton().equalsIgnoreCase("Upgrade Plan")) {
                                if (connectionType.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("upgrade_plan click_common_notifications_2",
                                            DataLayer.mapOf("walkynumber", "NA", "photonnumber", "NA"
                                                    , "typeofconnection", connectionType, "screenname", screenName
                                                    , "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                    encodedEmail, "secondarycontactnumber", ""
                                                    , "address", "", "mobilenumber", mdnHash));
                                } else if (connectionType.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("upgrade_plan click_common_notifications_2",
                                            DataLayer.mapOf("walkynumber", "NA", "photonnumber", mdnHash
                                                    , "typeofconnection", connectionType, "screenname", screenName
                                                    , "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                    encodedEmail, "secondarycontactnumber", ""
                                                    , "address", "", "mobilenumber", "NA"));
                                } else {
                                    dataLayer.pushEvent("upgrade_plan click_common_notifications_2",
                                            DataLayer.mapOf("walkynumber", mdnHash, "photonnumber", "NA"
                                                    , "typeofconnection", connectionType, "screenname", screenName
                                                    , "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                    encodedEmail, "secondarycontactnumber", ""
                                                    , "address", "", "mobilenumber", "NA"));
                                }

                            }
                            // Every click, whatever its action, passes the alert id to updateAlert
                            // and asks the activity to rebuild its options menu before any
                            // navigation.
                            connectionHelper.updateAlert(items.get(position).getAlert_id());
                            getActivity().invalidateOptionsMenu();
                            holder.headerText.setTypeface(regularFont);

                            // The row's own number, which may differ from the primary one. Its BU
                            // and service type build the label and icon saved below.
                            String mdn = items.get(position).getMdn();
                            String otherBu = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
                            String otherProduct = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdn);
                            String otherService = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
                            // A service type of "Data" is treated as "Photon" for both the icon
                            // and the label.
                            if (otherService.trim().equalsIgnoreCase("Data")) {
                                otherService = "Photon";
                            }
                            // Icon choice follows the service type: "Mobile", "Photon", the BB and
                            // RWL resource strings, and a fallback icon for every other value.
                            int image;
                            if (otherService.trim().equalsIgnoreCase("Mobile")) {
                                image = R.drawable.phone_icon;
                            } else if (otherService.trim().equalsIgnoreCase("Photon")) {
                                image = R.drawable.photon_icon;
                            } else if (otherService.trim().equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                                image = R.drawable.broadband_icon;
                            } else if (otherService.trim().equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                                image = R.drawable.retailwireline_icon;
                            } else {
                                image = R.drawable.walky_icon;
                            }

                            // Concatenate BU and service type
                            String type = otherBu + " " + otherService;

                            // Convert text to sentence case
                            type = ConvertText.convertTextToCapSentences(type);

                            // Save last selected number, type and image

                            editor.putString(getResources().getString(R.string.last_selected_number), mdn);
                            // Saved under keys read from string resources. commit writes
                            // synchronously, so the values are stored before the screen switch
                            // below.
                            editor.putString(getResources().getString(R.string.last_selected_type), type);
                            editor.putInt(getResources().getString(R.string.last_selected_image), image);
                            editor.commit();

                            // Dispatch on the ACTION column. Most branches replace content_frame
                            // and add to the back stack, so Back returns here. URL, DIAL and SMS
                            // start an outside activity instead, and an action matching no branch
                            // does nothing further. This first test, unlike the later ones, does
                            // not trim.
                            if (items.get(position).getAction().equalsIgnoreCase("BFP")) {
                                Bundle args = new Bundle();
                                // Show Other Best Offers
                                args.putString("mdn", dbHelper.fun_select_MDN());
                                // Both the primary number (mdn) and the row's number (mdns) are
                                // passed.
                                args.putString("mdns", mdn);
                                Fragment fragment = new MyBestOffersFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("SR")) {
                                Fragment fragment = new ServiceRequestFragment();
                                Bundle args = new Bundle();
                                args.putString("mdns", mdn);
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("VAS")) {
                                ValueAddedServiceFragment fragment = new ValueAddedServiceFragment();
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("BILL")) {

                                // Most number-specific screens receive the row's number as
                                // othermdns and the sentence-cased label as othermdns_type.
                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);

                                Fragment fragment = new Make_Payment_PostpaidFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("RECHARGE")) {

                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);
                                Fragment fragment = new Recharge_Now_Fragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("LOCATE")) {

                                Bundle args = new Bundle();
                                // Passes the text "false" under "locate", as a string, not a
                                // boolean.
                                args.putString("locate", "false");
                                Fragment fragment = new LocateUsFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("CALL")) {

                                CallUsFragment fragment = new CallUsFragment();
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("USAGE")) {

                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);

                                Fragment fragment = new UsageHistoryFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("PAYMENT")) {

                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);

                                Fragment fragment = new PaymentHistoryFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("BILLING")) {

                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);
                                Fragment fragment = new BillingHistoryFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("VIEWBILL")) {

                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);
                                Fragment fragment = new ViewBillFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("ADDON")) {

                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);
                                Fragment fragment = new AddOnPackFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("PLANDETAILS")) {

                                // This screen gets the row's number under both mdns and othermdns.
                                Bundle args = new Bundle();
                                args.putString("mdns", mdn);
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);

                                Fragment fragment = new MyPlanFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("RECHARGEHISTORY")) {

                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);
                                Fragment fragment = new RechargeHistoryFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("CALLHISTORY")) {

                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);
                                Fragment fragment = new CallHistoryFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("URL")) {

                                // Opens the alert's URL column with whichever app handles
                                // ACTION_VIEW for it.
                                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl()));
                                startActivity(callIntent);

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("RECHARGE1")) {

                                // Params are separated by '^'
                                String msg = items.get(position).getParams().trim();
                                // The regex needs '^' escaped because it is an anchor. Example:
                                // "msg^28^199^text^cat^Y" gives six fields: message, validity,
                                // amount "199", desc, sub_category and paybyphone. With fewer than
                                // six fields, counting a trailing empty field, which split drops,
                                // the index access throws and the catch reports it before any
                                // navigation.
                                String arr[] = msg.split("\\^");

                                rechargeEditor.putString("mobile", items.get(position).getMdn());
                                rechargeEditor.putString("message", arr[0]);
                                rechargeEditor.putString("validity", arr[1]);
                                rechargeEditor.putString("amount", arr[2]);
                                rechargeEditor.putString("desc", arr[3]);
                                rechargeEditor.putString("sub_category", arr[4]);
                                rechargeEditor.putString("paybyphone", String.valueOf(arr[5]));

                                // Committed before the fragment switch, so the session values are
                                // stored first.
                                rechargeEditor.commit();


                                Bundle args = new Bundle();
                                // Of the six fields, only the amount is also passed as a fragment
                                // argument.
                                args.putString("amount", arr[2]);
                                Fragment fragment = new Make_Payment_PrepaidFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("BASICSERVICES")) {

                                BasicServiceFragment fragment = new BasicServiceFragment();
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("VIEWPACK")) {

                                Bundle args = new Bundle();
                                args.putString("othermdns", mdn);
                                args.putString("othermdns_type", type);
                                Fragment fragment = new ViewPackDetailsFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("BESTOFFERS")) {
                                // Show Other Best Offers
                                Bundle args = new Bundle();
                                // Carries the same two numbers as the BFP case, plus the type
                                // label and "NA" for the three photon fields.
                                args.putString("mdn", dbHelper.fun_select_MDN());
                                args.putString("mdns", mdn);
                                args.putString("othermdns_type", type);
                                args.putString("photonbillduedate", "NA");
                                args.putString("photonamountpaid", "NA");
                                args.putString("photonactiveplan", "NA");
                                Fragment fragment = new MyBestOffersFragment();
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("LAND")) {
                                Fragment fragment = new HomeFragment(getActivity());
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("DIAL")) {

                                // ACTION_DIAL fills the dialer with "tel:" plus the PARAMS column
                                // and leaves placing the call to the user.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:" + items.get(position).getParams()));
                                startActivity(callIntent);

                            } else if (items.get(position).getAction().trim().equalsIgnoreCase("SMS")) {

                                // PARAMS is the recipient, and the URL column is reused as the
                                // prefilled message body.
                                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                smsIntent.setData(Uri.parse("sms:" + items.get(position).getParams()));
                                smsIntent.putExtra("sms_body", items.get(position).getUrl());
                                startActivity(smsIntent);

                            }
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });

                // Restores the tick from checkedStates, so a recycled row does not show another
                // item's tick.
                holder.chkAgree.setChecked(checkedStates[position]);
                // Ticking adds the row's alert id to deletePos and unticking removes it; the
                // delete bar's visibility and count then follow the list size.
                holder.chkAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (((CheckBox) view).isChecked()) {
                                try {
                                    deletePos.add(String.valueOf(items.get(position).getAlert_id()));
                                    linBottom.setVisibility(View.VISIBLE);
                                    // Example: one ticked row shows "Delete 1 Notification", and
                                    // three show "Delete 3 Notifications".
                                    if (deletePos.size() == 1) {
                                        txtDeleteNotification.setText("Delete " + deletePos.size() + " Notification");
                                    } else {
                                        txtDeleteNotification.setText("Delete " + deletePos.size() + " Notifications");
                                    }
                                } catch (Exception ex) {

                                }
                                // Set after the inner try, so the tick is remembered on rebind
                                // even if the list update throws.
                                checkedStates[position] = true;
                            } else {
                                checkedStates[position] = false;
                                try {
                                    // Removes the first equal id string. Each tick adds the id
                                    // once, so one untick undoes one tick.
                                    deletePos.remove(String.valueOf(items.get(position).getAlert_id()));
                                    // Zero ids hides the bar; one or more keeps it shown with the
                                    // matching singular or plural wording.
                                    if (deletePos.size() == 0) {
                                        linBottom.setVisibility(View.GONE);
                                    }
                                    if (deletePos.size() == 1) {
                                        linBottom.setVisibility(View.VISIBLE);
                                        txtDeleteNotification.setText("Delete " + deletePos.size() + " Notification");
                                    } else if (deletePos.size() >= 1) {
                                        linBottom.setVisibility(View.VISIBLE);
                                        txtDeleteNotification.setText("Delete " + deletePos.size() + " Notifications");
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                return rowView;
            } catch (Exception e) {
                // A binding failure is reported, and whatever row view exists at that point is
                // still returned.
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return rowView;
        }
    }
}
