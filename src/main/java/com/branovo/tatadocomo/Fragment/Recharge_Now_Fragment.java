/*
 * Shows the recharge plans for one mobile number. The number and its type come from the fragment
 * arguments, the recharge types are fetched into a popup dropdown, and the plan catalogue for the
 * chosen type is shown as an expandable list grouped by category. RechargeNow loads the dropdown,
 * preselects a type and starts GetRechargesCatalogue for it; picking another dropdown item starts
 * GetRechargesCatalogue again. The catalogue task fills categoryList and a local recharge table,
 * and its completion builds parentList, which ExpandListAdapter reads directly. Tapping a plan
 * saves it to preferences and opens Make_Payment_PrepaidFragment, and most handlers pass caught
 * exceptions to Util.registerCrash.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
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
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.DBRecharge;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Adapter.DashboardAdapter;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.CategoryListPojo;
import com.branovo.tatadocomo.Pojo.ChildPojo;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.Group;
import com.branovo.tatadocomo.Pojo.ParentPojo;
import com.branovo.tatadocomo.Pojo.RechargeDropDownPojo;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner adapter and both AsyncTasks read and write this fragment's fields directly instead of
 * receiving values, so the order in which init, the tasks and the listeners set those fields
 * decides what each step sees.
 */
public class Recharge_Now_Fragment extends Fragment {

    View rootView;
    TextView txtScreenName;
    Bundle bundle;
    Util util;
    private String screenName;
    ImageView imageBack;

    /**
     * Every plan parsed from the latest catalogue response. GetRechargesCatalogue replaces it on
     * each fetch, and its onPostExecute groups it into parentList.
     */
    List<CategoryListPojo> categoryList;
    /**
     * Holds the statusMessage of a response whose status is "Failure". The catalogue task returns
     * it as its result, and onPostExecute shows it in txtDefault.
     */
    String errorMessage;
    /**
     * Editor for the "recharge_session" preferences. A tapped plan row writes its fields here
     * before the payment screen opens.
     */
    private SharedPreferences.Editor editor_rechargepref;
    private SharedPreferences rechargepref;

    /**
     * Built in GetRechargesCatalogue.onPostExecute with one entry per distinct category.
     * ExpandListAdapter indexes into this field on every call, so it must not change while an
     * adapter built over it is attached.
     */
    ArrayList<ParentPojo> parentList;
    String categoryName = "";
    ImageView imageView_dropdown;
    TextView txtConnect2;
    SparseArray<Group> groupsArray = new SparseArray<Group>();
    /**
     * heightAccumulator is the running sum of measured group rows, plus the first group's
     * children. measureWidthSpec is the exact-width spec used for every measurement. heightTemp
     * holds the last summed height of one group's children.
     */
    int heightAccumulator = 0, measureWidthSpec, heightTemp = 0;
    /**
     * listHeight is the height currently given to lvExp. The expand and collapse listeners add to
     * it and subtract from it instead of measuring the whole list again.
     */
    int listHeight = 0, listHeightBase = 0;
    /**
     * The "name" preferences keep "mobile" and "main_category". The dropdown click stores the
     * category URL-encoded, and the preselection in RechargeNow stores the raw mapping name.
     */
    SharedPreferences appPref;
    SharedPreferences.Editor appPrefsEditor;
    LinearLayout llMainContainer;
    DBRecharge dbRecharge;
    /**
     * Overwritten by every getChildView call, so it holds the last row bound, not the row the user
     * tapped.
     */
    ChildPojo selectedChild;
    Typeface boldFont, lightFont;
    ProgressDialog pd;
    MyDBHelper dbHelper;
    DataLayer dataLayer;
    FontClass fontHelper = new FontClass();
    ListView listview_rechargenow;
    PopupWindow popupWindow;
    DashboardAdapter dashboardAdapter;
    PopupWindow popupWindow_rechargeNow;
    View popupView;
    /**
     * osParam is the URI-encoded "Android|version" string sent as a query value. osAndAppVersion
     * is the same text unencoded and goes into the request tokens.
     */
    String mdn, imei, osParam, osVersion, osAndAppVersion,serviceType,validity,cardType,connectionType,mdnAndType,emailEncoded;
    ExpandableListView lvExp;
    String userName;
    /**
     * mdnValue is the raw number. mdnHash is its SHA-256, and the analytics events send it as
     * "mobilenumber" instead of the number itself.
     */
    String mdnValue, mdnHash;
    /**
     * ButterKnife binds these four views in onCreateView after init has run. They are read only
     * from task callbacks, which run later on the main thread.
     */
    @BindView(R.id.img_default) ImageView imgDefault;
    @BindView(R.id.lin_default) LinearLayout linDefault;
    @BindView(R.id.txt_default) TextView txtDefault;
    @BindView(R.id.rechargenowscrollview) ScrollView rechargeNowScrollView;
    TextView  textline;
    LinearLayout dropdown_layout,linear_layout_main;
    ConnectionDetector connectionDetector;
    private SharedPreferences userTypePref;

    /**
     * starttiming is taken in onCreateView. Both tasks compute timeinterval from it, so every
     * catalogue load is timed from the fragment's creation.
     */
    long starttiming, timeinterval;
    String talktimebalance,databalance;
    /**
     * Replaced only when RechargeNow parses a response. The popup adapter and the item click
     * handler index into whichever list is current, by position.
     */
    List<RechargeDropDownPojo>  dropDownList = new ArrayList<>();
    /**
     * Message for the catalogue progress dialog. It must be set before
     * GetRechargesCatalogue.execute, because onPreExecute reads it synchronously inside execute.
     */
    private String progressString = "";
    /**
     * Comes from the "defaultrechargeTypeName" argument. RechargeNow compares it with each entry's
     * display name, case-sensitively, to pick the initial dropdown entry.
     */
    String defaultRechargeType = "";
    /**
     * Starts as an empty pojo rather than null, so the null check in RechargeNow.onPostExecute
     * always passes.
     */
    RechargeDropDownPojo selDropDown = new RechargeDropDownPojo();
    /**
     * The unencoded mapping name of the current type. It goes into the request token, while the
     * URL carries the URL-encoded form.
     */
    String selectedMappingName;


    /**
     * Reads the arguments and preferences, finds the views, sets fonts, derives the request and
     * analytics values, and starts the first request through createData. Any exception goes to
     * registerCrash and skips the rest of the method, for example an "othermdns_type" with fewer
     * than two words, which throws on mob[1].
     */
    private void init(View v) {
        try {
            bundle = this.getArguments();
            screenName = getClass().getSimpleName();

            // GTM screen name push
            this.dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Reports the screen open under the class's simple name, the same value that is kept
            // in screenName for later events.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : " + getClass().getSimpleName());

            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            dbRecharge = new DBRecharge(getActivity());
            // Three preference files are used: "name" for the current number and category,
            // "userType" for the last selected number given to GTMEvents, and "recharge_session"
            // for the chosen plan.
            appPref = getActivity().getSharedPreferences("name", Context.MODE_PRIVATE);
            appPrefsEditor = appPref.edit();
            userTypePref = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            rechargepref = getActivity().getSharedPreferences("recharge_session", Context.MODE_PRIVATE);
            editor_rechargepref = rechargepref.edit();
            txtScreenName = (TextView) v.findViewById(R.id.txt_screen_name);
            imageView_dropdown = (ImageView) v.findViewById(R.id.img_dropdown);
            textline = (TextView) v.findViewById(R.id.text_line);
            txtConnect2 = (TextView) v.findViewById(R.id.txt_connection1);
            llMainContainer = (LinearLayout) v.findViewById(R.id.llMainContainer);
            lvExp = (ExpandableListView) v.findViewById(R.id.expandableListView_help_faqs);
            // With the divider and the default group indicator removed, group rows draw their own
            // arrow in getGroupView.
            lvExp.setDividerHeight(0);
            lvExp.setGroupIndicator(null);
            dropdown_layout = (LinearLayout) v.findViewById(R.id.linear_dropdown_rechargeNow);
            linear_layout_main = (LinearLayout) v.findViewById(R.id.mainlinear);

            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            lightFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // The light font is applied over the whole main layout first, then the two titles are
            // switched to bold, so the bold calls must come after this one.
            fontHelper.setFont(linear_layout_main, lightFont);
            txtConnect2.setTypeface(boldFont);
            txtScreenName.setTypeface(boldFont);
            // The query value is passed through Uri.encode. osAndAppVersion below keeps the raw
            // text because the token is built from that form.
            osParam = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = android.os.Build.VERSION.RELEASE;
            osAndAppVersion = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // The device id is sent as IMEI in both request URLs and is also passed to both token
            // builders.
            imei = telephonyManager.getDeviceId();
            defaultRechargeType=bundle.getString("defaultrechargeTypeName");
            System.out.println("<><> Default Recharge "+defaultRechargeType);
            // "othermdns_type" holds the card type and the service type separated by whitespace
            String mdntype = bundle.getString("othermdns_type");
            // For example, "Prepaid Photon" gives mob[0] "Prepaid" and serviceType "Photon", which
            // createData sends as DATA.
            String[] mob = mdntype.split("\\s+");
            String mobile_number = mob[0].toString().trim();
            serviceType = mob[1].toString().trim();
            popupWindow = new PopupWindow(getActivity());

            // mdn, imei and osParam must all be set before createData, because it builds the first
            // URL and token from them.
            mdn = bundle.getString("othermdns");
            System.out.println("<><> Default mdn "+mdn);
            // createData only starts RechargeNow. The analytics values set below are ready before
            // its result arrives, because onPostExecute runs later on the main thread.
            createData(serviceType);
            mdnValue = bundle.getString("othermdns");
            mdnAndType = bundle.getString("othermdns_type");
            String[] mobTypeConn = mdnAndType.split("\\s+");
            cardType = mobTypeConn[0].toString().trim();
            connectionType = mobTypeConn[1].toString().trim();
            // The stored email is sent Base64-encoded as "emailid" in every event. With
            // Base64.DEFAULT the output carries line breaks, including one at the end.
            emailEncoded = Base64.encodeToString(dbHelper.fun_getMDNEmail(mdnValue).getBytes(), Base64.DEFAULT);
            mdnHash = AdminHelper.sha256(mdnValue);
            mdnValue.getBytes();
            userName = dbHelper.fun_select_other_mdns_name("A", mdnValue);

            System.out.println("....selected_cardtype" + cardType);
            System.out.println("....selected_typeofconnection" + connectionType);
            System.out.println("....selected_email" + emailEncoded);
            System.out.println("....selected_number" + mdnHash);
            System.out.println("....selected_name" + userName);
        } catch (Exception e) {
            util.registerCrash(getActivity(),  e.toString(), true);

        }
    }

    /**
     * Connects the header back arrow to the activity's back handling. rootView must already be
     * inflated when this runs.
     */
    private void onClick() {
        imageBack = (ImageView) rootView.findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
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
     * Measures the row of group `group` at its natural height and adds it to heightAccumulator,
     * then makes that sum the list's height and the base for later expand and collapse changes.
     * onPostExecute calls it once per group, so three 60px rows give heights of 60, 120 and 180.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {

        try {
            View groupItem = listView.getExpandableListAdapter().getGroupView(group, false, null, listView);
            groupItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            // A height spec of 0 is UNSPECIFIED with size 0, so the row reports its full content
            // height. The width comes from the list's exact width.
            groupItem.measure(measureWidthSpec, 0);

            heightAccumulator += groupItem.getMeasuredHeight();

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            listHeightBase = heightAccumulator;
            listHeight = listHeightBase;
            params.height = listHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);

        }

    }

    /**
     * Maps the service type for the server, builds the signed recharge-type URL, starts
     * RechargeNow and installs the dropdown toggle. dropdown_layout must already be found, because
     * the listener is attached to it here.
     */
    public void createData(String serviceType) {
        String serviceType1 = serviceType;
        // The comparison ignores case, so "photon" is also sent as DATA. The mapped value is used
        // in both the query and the token, so the two match.
        if(serviceType.equalsIgnoreCase("Photon")){
            serviceType1 = "DATA";
        }else{
            serviceType1 = serviceType;
        }
        // One timestamp feeds both the MDN parameter and the token, so both describe the same
        // request.
        String getMDN5Date = AdminHelper.getDateAndTime(new Date());
        try {
            // The MDN value is "number|timestamp" form-encoded, so the '|' becomes %7C. The token
            // is built from the unencoded number, the same service type and the endpoint's last
            // path segment.
            String rechargeNow = getResources().getString(R.string.getRechargeNames5) +
                    "?MDN=" + URLEncoder.encode(mdn+"|"+getMDN5Date, "UTF-8") +
                    "&Service_Type=" + serviceType1 +
                    "&IMEI=" + imei +
                    "&OS=" + osParam +
                    "&OS_VERSION=" + osVersion +
                    "&token=" + RequestCreator.getRechargeNames5(mdn, serviceType1, imei, osAndAppVersion, osVersion, Uri.parse(getResources().getString(R.string.getRechargeNames5)).getLastPathSegment(), getMDN5Date);
            // The stored main category is given to the task, but RechargeNow only keeps it in a
            // field.
            new RechargeNow(getActivity(),appPref.getString("main_category",""),serviceType1).execute(rechargeNow);
            dropdown_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A second click on the dropdown closes the popup
                        if (popupWindow_rechargeNow != null && popupWindow_rechargeNow.isShowing()) {
                            popupWindow_rechargeNow.dismiss();
                            popupWindow_rechargeNow = null;
                        } else {
                            // Inflates the popup anew on each opening and builds a new adapter
                            // over the current dropDownList, so it shows the latest RechargeNow
                            // result.
                            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            popupView = layoutInflater.inflate(R.layout.popup_window_recharge_now, null);
                            popupWindow_rechargeNow = new PopupWindow(
                                    popupView,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);

                            // A background, outside touches and focus together let a touch outside
                            // the popup, or the back key, close it.
                            popupWindow_rechargeNow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                            popupWindow_rechargeNow.setOutsideTouchable(true);
                            popupWindow_rechargeNow.setFocusable(true);
                            listview_rechargenow = (ListView) popupView.findViewById(R.id.listview_rechargenow);
                            listview_rechargenow.setDividerHeight(0);

                            dashboardAdapter = new DashboardAdapter(getActivity(), dropDownList);
                            listview_rechargenow.setAdapter(dashboardAdapter);

                            // On API levels above 23 the popup is placed at an absolute y. For a
                            // dropdown at top 400 with height 120 and a scroll of 100, y is 400 +
                            // 120 − 100 + 250 = 670.
                            if (Build.VERSION.SDK_INT > 23) {
                                // Place the popup below the dropdown, corrected for the current scroll position
                                int height = (Integer.valueOf(dropdown_layout.getTop())+ Integer.valueOf(dropdown_layout.getHeight()))-rechargeNowScrollView.getScrollY()+250;
                                System.out.println("<><> Height "+height+"   "+rechargeNowScrollView.getScrollY());
                                popupWindow_rechargeNow.showAtLocation(dropdown_layout, Gravity.NO_GRAVITY, 0,height);
                            } else {
                                // On older levels the popup is anchored directly under
                                // dropdown_layout with no offset.
                                popupWindow_rechargeNow.showAsDropDown(dropdown_layout, 0, 0);
                            }

                            // A pick acts only when online; offline, a toast is shown and the
                            // popup stays open because the dismiss sits inside the online branch.
                            listview_rechargenow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        if (connectionDetector.isConnectingToInternet()) {
                                            // Resets the row-height sum so the next catalogue
                                            // layout starts from zero.
                                            heightAccumulator = 0;
                                            // Empties the local recharge table, so the
                                            // distinct-category query after the next fetch sees
                                            // only the new plans.
                                            dbRecharge.fun_deleteAll_tbl_recharge();
                                            try {
                                               // URL encoding turns spaces into '+', so "Your Best
                                               // Picks" becomes "Your+Best+Picks". If encoding
                                               // throws, both values keep their previous contents.
                                               categoryName = URLEncoder.encode(dropDownList.get(position).getMappingName(), "utf-8");
                                               selectedMappingName = dropDownList.get(position).getMappingName();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // This local copy hides the mdn field, and its value
                                            // is read again from the arguments.
                                            String mdn = bundle.getString("othermdns");

                                            // Updates the dropdown header to show the picked
                                            // entry's icon and name before the catalogue loads.
                                            imageView_dropdown.setImageResource(dropDownList.get(position).getImage());
                                            txtConnect2.setText(dropDownList.get(position).getDisplayName());

                                            // Reports the picked type by its display name. The
                                            // balance and validity values are sent exactly as the
                                            // fields hold them.
                                            dataLayer.pushEvent("recharge_maintype click_prepaidgsm_home_14",
                                                    DataLayer.mapOf(
                                                            "validity", validity,
                                                            "databalance", databalance,
                                                            "talktimebalance", talktimebalance,
                                                            "planselecteddetails", "",
                                                            "name", userName,
                                                            "typeofconnection", connectionType,
                                                            "screenname", screenName,
                                                            "cardtype", cardType,
                                                            "emailid", emailEncoded,
                                                            "address",  "",
                                                            "mobilenumber", mdnHash,
                                                            "accountnumber", "NA",
                                                            "mybestoffername",dropDownList.get(position).getDisplayName()));

                                            // Extra event for prepaid data (Photon) numbers
                                            String type_of_bu = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
                                            String type_service = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
                                            // Both values are trimmed and compared without case,
                                            // so only a number stored as prepaid with service type
                                            // data also gets the second event.
                                            if (type_of_bu.trim().equalsIgnoreCase("Prepaid") && type_service.trim().equalsIgnoreCase("Data")) {
                                                dataLayer.pushEvent("recharge_type click_photon_prepaidhomescreen_14",
                                                        DataLayer.mapOf(
                                                                "rechargetype",dropDownList.get(position).getDisplayName(),
                                                                "dataconsumed", "NA",
                                                                "name", userName,
                                                                "mobilenumber", mdnHash,
                                                                "walkynumber", "NA",
                                                                "photonnumber", "NA",
                                                                "typeofconnection", connectionType,
                                                                "screenname", screenName,
                                                                "cardtype", cardType,
                                                                "emailid", emailEncoded,
                                                                "validity", validity,
                                                                "photonmboplan", ""));
                                            }
                                            System.out.println(">>> 14 ");
                                            // The field is cleared so the next dropdown click
                                            // opens the popup again.
                                            popupWindow_rechargeNow.dismiss();
                                            popupWindow_rechargeNow = null;
                                            // Empty values read from the database fall back to
                                            // "Mobile" and "Prepaid". The same fallbacks go into
                                            // both the URL and the token.
                                            String service_Type_name = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
                                            String bu_Type_name = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
                                            if (service_Type_name.equalsIgnoreCase(""))
                                                service_Type_name = "Mobile";
                                            if (bu_Type_name.equalsIgnoreCase(""))
                                                bu_Type_name = "Prepaid";
                                            String rechargeCatalogue = "";
                                            String getMDN5Date3 = AdminHelper.getDateAndTime(new Date());
                                            // The Category query gets the encoded categoryName,
                                            // while the token gets the raw selectedMappingName, so
                                            // the two differ for names with spaces.
                                            rechargeCatalogue = getResources().getString(R.string.rechargeCatalogue) +
                                                    "?MDN=" + URLEncoder.encode(mdn+"|"+getMDN5Date3, "UTF-8") +
                                                    "&BU=" + bu_Type_name +
                                                    "&ServiceType=" + service_Type_name +
                                                    "&Category=" + categoryName +
                                                    "&IMEI=" + imei +
                                                    "&OS=" + osParam +
                                                    "&OS_VERSION=" + osVersion +
                                                    "&token=" + RequestCreator.rechargeCatalogue(mdn, bu_Type_name, service_Type_name, selectedMappingName, imei, osAndAppVersion, osVersion, Uri.parse(getResources().getString(R.string.rechargeCatalogue)).getLastPathSegment(), getMDN5Date3);
                                            System.out.println("recharge_catalogue_url:: " + rechargeCatalogue.toString());
                                            // The encoded category is saved and read back for the
                                            // checks below and for the task, so "main_category"
                                            // here holds the '+' form.
                                            appPrefsEditor.putString("mobile", bundle.getString("othermdns"));
                                            appPrefsEditor.putString("main_category", categoryName);
                                            appPrefsEditor.commit();
                                            // The comparison uses the encoded form, because
                                            // categoryName was URL-encoded above.
                                            if(appPref.getString("main_category","").trim().equalsIgnoreCase("Your+Best+Picks")){
                                                progressString = getResources().getString(R.string.best_offers);
                                            }else{
                                                progressString = "Loading...";
                                            }
                                            // GTMEvents is given the last selected number from the
                                            // "userType" preferences along with the category just
                                            // saved.
                                            new GTMEvents(dataLayer,userTypePref.getString(getResources().getString(R.string.last_selected_number), ""), screenName,getActivity())
                                                    .rechargeTypeClick(appPref.getString("main_category",""));
                                            // progressString is already set above, as the dialog
                                            // in onPreExecute needs it.
                                            new GetRechargesCatalogue(getActivity(),appPref.getString("main_category","")).execute(rechargeCatalogue);
                                        } else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        util.registerCrash(getActivity(), e.toString(), true);

                                    }
                                }
                            });
                            // Returning false leaves the touch to the list's normal handling. The
                            // call lets the parent keep intercepting touches.
                            listview_rechargenow.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    try {
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                    } catch (Exception e) {
                                        util.registerCrash(getActivity(), e.toString(), true);
                                    }
                                    return false;
                                }
                            });
                        }
                    } catch (Exception e) {
                        util.registerCrash(getActivity(), e.toString(), true);
                    }
                }


            });


        } catch (Exception e) {
            util.registerCrash(getActivity(),  e.toString(), true);

        }
    }

    /**
     * The groups argument is not stored; every lookup goes to the fragment's parentList field.
     * Group and child ids are their positions.
     */
    class ExpandListAdapter extends BaseExpandableListAdapter {
        private Activity context;

        public ExpandListAdapter(Activity context, ArrayList<ParentPojo> groups) {
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Index ranges come from getGroupCount and getChildrenCount, both read from the same
            // parentList.
            return parentList.get(groupPosition).getChildPojos().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                selectedChild = (ChildPojo) getChild(groupPosition, childPosition);
                if (convertView == null) {
                    LayoutInflater infalInflater = (LayoutInflater) this.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.child_item1, null);
                }
                TextView txtPrice = (TextView) convertView.findViewById(R.id.txt_amount);
                TextView txtdesc = (TextView) convertView.findViewById(R.id.txt_desc);
                // Prefixes the amount with the rupee sign and shows the amount text as the server
                // sent it.
                txtPrice.setText("\u20B9 " + selectedChild.getAmount());
                txtPrice.setTypeface(boldFont);
                // The description gets a trailing line break, which adds height to the row when it
                // is measured.
                txtdesc.setText(selectedChild.getDescription().toString() + "\n\r");
                // The click handler reads the plan from this tag rather than from selectedChild,
                // so it gets the tapped row's own plan even after views are reused.
                convertView.setTag(selectedChild);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ChildPojo tag = (ChildPojo) v.getTag();
                            // Saves the tapped plan and the fragment's mdn to "recharge_session".
                            // commit writes synchronously, so the values are stored before the
                            // payment screen opens.
                            editor_rechargepref.putString("mobile", mdn);
                            editor_rechargepref.putString("message", tag.getRechargeMessage());
                            editor_rechargepref.putString("validity", tag.getValidity());
                            editor_rechargepref.putString("amount", tag.getAmount());
                            editor_rechargepref.putString("desc", tag.getDescription());
                            editor_rechargepref.putString("sub_category", tag.getCategory());
                            editor_rechargepref.putString("paybyphone", String.valueOf(tag.getPayByPhone()));
                            editor_rechargepref.commit();
                            new GTMEvents(dataLayer,userTypePref.getString(getResources().getString(R.string.last_selected_number), ""), screenName,getActivity())
                                    .rechargePlanTypeClick(appPref.getString("main_category",""),tag.getAmount());
                            dataLayer.pushEvent("recharge_plan click_prepaidgsm_home_16",
                                    DataLayer.mapOf(
                                            "validity", validity,
                                            "databalance", databalance,
                                            "talktimebalance", talktimebalance,
                                            "planselecteddetails", "",
                                            "name", userName,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "cardtype", cardType,
                                            "emailid", emailEncoded,
                                            "address",  "",
                                            "mobilenumber", mdnHash,
                                            "accountnumber", "NA",
                                            "rechargeplan",tag.getDescription()));
                            System.out.println(">>> 16 ");
                            // This is the fragment's own arguments Bundle. Adding "amount" and
                            // passing the same object to the payment fragment means both fragments
                            // see the added key.
                            bundle.putString("othermdns", bundle.getString("othermdns"));
                            bundle.putString("othermdns_type", bundle.getString("othermdns_type"));
                            bundle.putString("CurrentString2", bundle.getString("CurrentString2"));
                            bundle.putString("amount", tag.getAmount());
                            Fragment fragment = new Make_Payment_PrepaidFragment();
                            fragment.setArguments(bundle);
                            // Replaces the content frame and adds the change to the back stack, so
                            // back returns to this plan list.
                            FragmentTransaction fragmentTransaction = Recharge_Now_Fragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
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

        @Override
        public int getChildrenCount(int groupPosition) {
            return parentList.get(groupPosition).getChildPojos().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parentList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {

            return parentList.size();
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
            System.out.println(">>> 15 ");
            dataLayer.pushEvent("recharge_subtype click_prepaidgsm_home_15",
                    DataLayer.mapOf(
                            "validity", validity,
                            "databalance", databalance,
                            "talktimebalance", talktimebalance,
                            "planselecteddetails", "",
                            "name", userName,
                            "typeofconnection", connectionType,
                            "screenname", screenName,
                            "cardtype", cardType,
                            "emailid", emailEncoded,
                            "address",  "",
                            "mobilenumber", mdnHash,
                            "accountnumber", "NA",
                            "mybestoffername",parentList.get(groupPosition).getParent_name().toString()));
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {
                final ParentPojo parentPojo = (ParentPojo) getGroup(groupPosition);
                if (convertView == null) {
                    LayoutInflater inf = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inf.inflate(R.layout.group_item, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.textView1);
                if(parentPojo.getParent_name().equalsIgnoreCase("Your Best Picks")){
                    tv.setText("Best Offers");
                }else{
                    tv.setText(parentPojo.getParent_name());
                }


                // onTouch runs for every motion event of a touch, not once per tap. Returning
                // false lets the list still expand or collapse the group.
                convertView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if(parentPojo.getParent_name().equalsIgnoreCase("Your Best Picks")){
                            new GTMEvents(dataLayer,userTypePref.getString(getResources().getString(R.string.last_selected_number), ""), screenName,getActivity())
                                    .rechargeSubTypeClick("Best Offers");
                        }else{
                            new GTMEvents(dataLayer,userTypePref.getString(getResources().getString(R.string.last_selected_number), ""), screenName,getActivity())
                                    .rechargeSubTypeClick(parentPojo.getParent_name());
                        }
                        return false;
                    }
                });

                tv.setTypeface(boldFont);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                if (isExpanded) {
                    imageView.setImageResource(R.drawable.popup_arrows_up);
                } else {
                    imageView.setImageResource(R.drawable.popup_arrows);
                }
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);

            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

    /**
     * Fetches the plan catalogue for one category, writes it to categoryList and the local
     * recharge table, and on success builds parentList and the expandable list with its manual
     * height.
     */
    private class GetRechargesCatalogue extends AsyncTask<String, Void, String> {

        Context context;
        String mainCategory;

        public GetRechargesCatalogue(Context context, String mainCategory) {
            this.context = context;
            this.mainCategory = mainCategory;
        }

        @Override
        protected String doInBackground(String... urls) {

            // Creating service handler class instance
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            System.out.println("aaaaaaaaaaaaaaaaaa<><> " + urls[0].toString());

            // Making a service call
            String jsonCatalog = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);

            System.out.println("Response:" + new Date());

            if (jsonCatalog != null) {
                System.out.println("jsonArray<><> " + jsonCatalog);
                try {
                    JSONObject jsonObj = new JSONObject(jsonCatalog);
                    // A missing "status" key throws JSONException, which the catch turns into
                    // "Failure".
                    String status = jsonObj.getString("status");
                    if (status.toString().equalsIgnoreCase("Failure")) {
                        errorMessage = jsonObj.getString("statusMessage").toString();
                        System.out.println("jsonArray<><> " + errorMessage);
                        return errorMessage;
                    } else {
                        // A fresh list for every fetch. If parsing fails part-way, it holds the
                        // plans read up to that point.
                        categoryList = new ArrayList<>();
                        JSONArray categoryListArray = jsonObj.getJSONArray("categoryList");
                        int size = categoryListArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObj2 = categoryListArray.getJSONObject(i);
                            CategoryListPojo categoryListPojo = new CategoryListPojo();
                            categoryListPojo.setRechargeMessage(jsonObj2.getString("rechargeMessage"));
                            categoryListPojo.setAmount(jsonObj2.getString("amount"));
                            categoryListPojo.setDescription(jsonObj2.getString("description"));
                            categoryListPojo.setValidity(jsonObj2.getString("validity"));
                            categoryListPojo.setCategory(jsonObj2.getString("category"));
                            // org.json's getBoolean accepts a JSON boolean or the strings "true"
                            // and "false", and throws on anything else.
                            categoryListPojo.setPayByPhone(jsonObj2.getBoolean("payByPhone"));
                            categoryListPojo.setBestSellerFlag(jsonObj2.getBoolean("bestSellerFlag"));

                            categoryList.add(categoryListPojo);
                            // Re-sorts the list by CategoryListPojo's comparator after each
                            // addition, so the grouping below sees the plans in comparator order.
                            Collections.sort(categoryList, CategoryListPojo.categoryListPojoComparator);

                            // getString turns the boolean fields into "true" or "false". A
                            // non-integer amount, e.g. "99.5", throws NumberFormatException, which
                            // the catch below turns into "Failure".
                            dbRecharge.fun_insertAll_tbl_recharge(jsonObj2.getString("rechargeMessage"), Integer.parseInt(jsonObj2.getString("amount")), jsonObj2.getString("description"), jsonObj2.getString("validity"), jsonObj2.getString("category"), jsonObj2.getString("payByPhone"), jsonObj2.getString("bestSellerFlag"));
                        }
                        return "Success";
                    }
                } catch (JSONException | NumberFormatException e1) {
                    System.out.println("eeeeeeeeeeeee" + e1.toString());
                    e1.printStackTrace();
                    return "Failure";
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage(progressString);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the dialog and pushes a load-time event measured from starttiming,
            // whatever the result was.
            pd.dismiss();
            timeinterval = util.tvc_calcInterval(starttiming);
            System.out.println("Recharge Now <><> startTiming" + starttiming + "<><> timeInterval" + timeinterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time",
                    "timingVariable", "Recharge Now",
                    "timingLabel", "NA",
                    "timingValue", timeinterval));
            ArrayList<String> mainHeadList = new ArrayList<>();
            // A null result or "Failure" shows the API-down toast and leaves the current list as
            // it was.
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else {
                if (result.equalsIgnoreCase("Failure")) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                } else if (result.equalsIgnoreCase("Success")) {
                    // Distinct categories come from the local table, so each caller clears that
                    // table before fetching.
                    mainHeadList = dbRecharge.fun_selectDistinct_tbl_recharge();

                    try {
                        lvExp.setVisibility(View.VISIBLE);
                        linDefault.setVisibility(View.GONE);
                        parentList = new ArrayList<>();

                        // One group per distinct category, holding the plans of that category
                        for (int i = 0; i < mainHeadList.size(); i++) {
                            ParentPojo parent = new ParentPojo();
                            parent.setParent_name(mainHeadList.get(i).toString());
                            ArrayList<ChildPojo> subCategory = new ArrayList<>();

                            for (int j = 0; j < categoryList.size(); j++) {
                                // Case-insensitive match: the category "Top Ups" collects every
                                // plan whose category is "top ups" in any case, in categoryList
                                // order.
                                if (mainHeadList.get(i).toString().equalsIgnoreCase(categoryList.get(j).getCategory())) {
                                    ChildPojo child = new ChildPojo();
                                    child.setAmount(categoryList.get(j).getAmount());
                                    child.setDescription(categoryList.get(j).getDescription());
                                    child.setBestSellerFlag(categoryList.get(j).getBestSellerFlag());
                                    child.setCategory(categoryList.get(j).getCategory());
                                    child.setMainCategory(categoryList.get(j).getMainCategory());
                                    child.setValidity(categoryList.get(j).getValidity());
                                    child.setRechargeMessage(categoryList.get(j).getRechargeMessage());
                                    child.setPayByPhone(categoryList.get(j).getPayByPhone());
                                    subCategory.add(child);
                                }
                            }
                            parent.setChildPojos(subCategory);
                            parentList.add(parent);
                        }
                        // With no categories, the list is hidden and the default message view is
                        // shown instead.
                        if (parentList.size() > 0) {
                            ExpandListAdapter listAdapter = new ExpandListAdapter(getActivity(), parentList);
                            lvExp.setAdapter(listAdapter);
                            // The list sits in a scroll view, so its height is set by hand from the measured rows
                            heightAccumulator = 0;
                            // Every later measurement uses this exact width, taken from lvExp's
                            // current width.
                            measureWidthSpec = View.MeasureSpec.makeMeasureSpec(lvExp.getWidth(), View.MeasureSpec.EXACTLY);
                            // Sums every group row through setListViewHeight and expands the first
                            // group. The first group's children are added by the next loop.
                            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                                setListViewHeight(lvExp, i);
                                lvExp.expandGroup(0);
                            }
                            // Adds the first group's child heights. Three 60px groups give 180,
                            // and two 100px children of group 0 then give 380.
                            for (int i = 0; i < listAdapter.getChildrenCount(0); i++) {

                                View child = listAdapter.getChildView(0, i, false, null, lvExp);
                                child.measure(measureWidthSpec, 0);

                                heightAccumulator += child.getMeasuredHeight();

                                ViewGroup.LayoutParams params = lvExp.getLayoutParams();
                                heightTemp = heightAccumulator;
                                listHeight = heightTemp;
                                params.height = listHeight;
                                lvExp.setLayoutParams(params);
                                lvExp.requestLayout();
                            }
                            // Set after the first group was expanded above, so that expansion is
                            // not counted twice.
                            lvExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {
                                    heightTemp = 0;
                                    for (int i = 0; i < listAdapter.getChildrenCount(groupPosition); i++) {

                                        View child = listAdapter.getChildView(groupPosition, i, false, null, lvExp);
                                        child.measure(measureWidthSpec, 0);

                                        heightTemp += child.getMeasuredHeight();
                                    }
                                    ViewGroup.LayoutParams params = lvExp.getLayoutParams();
                                    // Expanding a group whose three children measure 100px each
                                    // raises 380 to 680.
                                    listHeight += heightTemp;
                                    params.height = listHeight;
                                    lvExp.setLayoutParams(params);
                                    lvExp.requestLayout();
                                }
                            });

                            lvExp.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                                @Override
                                public void onGroupCollapse(int groupPosition) {
                                    heightTemp = 0;
                                    for (int i = 0; i < listAdapter.getChildrenCount(groupPosition); i++) {

                                        View child = listAdapter.getChildView(groupPosition, i, false, null, lvExp);
                                        child.measure(measureWidthSpec, 0);

                                        heightTemp += child.getMeasuredHeight();
                                    }
                                    ViewGroup.LayoutParams params = lvExp.getLayoutParams();
                                    // Subtracts the same sum that expanding added, which keeps
                                    // listHeight equal to the rows on screen as long as the rows
                                    // measure the same each time.
                                    listHeight -= heightTemp;
                                    params.height = listHeight;
                                    lvExp.setLayoutParams(params);
                                    lvExp.requestLayout();
                                }
                            });
                        } else {
                            lvExp.setVisibility(View.GONE);
                            linDefault.setVisibility(View.VISIBLE);
                            txtDefault.setTypeface(boldFont);
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other result is the server's statusMessage, which is shown as the
                    // default text. A message equal to "Failure" or "Success", ignoring case,
                    // takes those branches instead.
                    lvExp.setVisibility(View.GONE);
                    linDefault.setVisibility(View.VISIBLE);
                    txtDefault.setTypeface(boldFont);
                    txtDefault.setText(result);
                }
            }
        }
    }

    /**
     * Fetches the recharge-type list for the dropdown, preselects an entry, and starts the
     * catalogue fetch for it. Nothing else starts the first catalogue load.
     */
    protected class RechargeNow extends AsyncTask<String, Void, String> {

        Context context;
        String rechargeTypeName;
        String serviceType;
        /**
         * Handed from doInBackground to onPostExecute, and left null when parsing fails.
         */
        List<RechargeDropDownPojo> loadedList;

        public RechargeNow(Context context, String rechargeTypeName, String serviceType) {
            this.context = context;
            this.rechargeTypeName = rechargeTypeName;
            this.serviceType = serviceType;
        }

        @Override
        protected String doInBackground(String... urls) {
            // Creating service handler class instance
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            System.out.println("aaaaaaaaaaaaaaaaaa<><> " + urls[0].toString());
            String jsonString = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            System.out.println("Response:" + new Date());
            if (jsonString != null) {
                try {
                    JSONArray jsonObj = new JSONArray(jsonString);
                    // The list is built here and assigned to the field in onPostExecute on the
                    // main thread; the popup adapter reads whichever list was last assigned.
                    List<RechargeDropDownPojo> list = new ArrayList<>();
                    for (int i = 0; i < jsonObj.length(); i++) {
                        RechargeDropDownPojo pojo = new RechargeDropDownPojo();
                        JSONObject jsonObject = jsonObj.getJSONObject(i);
                        pojo.setDisplayName(jsonObject.getString("displayName"));
                        pojo.setDisplayOrder(jsonObject.getString("displayOrder"));
                        pojo.setMappingName(jsonObject.getString("mappingName"));
                        // The switch matches display names exactly and case-sensitively. "Basic
                        // Data Packs" reuses the data-packs image, and other names get no image
                        // set here.
                        switch (pojo.getDisplayName()) {
                            case "Best Offers":
                                pojo.setImage(R.drawable.bestpicks);
                                break;
                            case "Top Ups":
                                pojo.setImage(R.drawable.topups);
                                break;
                            case "Tariff Packs":
                                pojo.setImage(R.drawable.tariffpacks);
                                break;
                            case "Data Packs":
                                pojo.setImage(R.drawable.datapacks);
                                break;
                            case "Combo Packs":
                                pojo.setImage(R.drawable.combopacks);
                                break;
                            case "Basic Data Packs":
                                pojo.setImage(R.drawable.datapacks);
                                break;
                            case "Unlimited Data Packs":
                                pojo.setImage(R.drawable.unlimiteddatapacks);
                                break;
                        }
                        list.add(pojo);
                    }
                    // Orders the entries with RechargeDropDownPojo's comparator before the list is
                    // handed over.
                    Collections.sort(list, RechargeDropDownPojo.rechargeDropDownPojoComparator);
                    loadedList = list;
                    bundle.getString("bannerBestOffer");
                    return "Success";
                } catch (Exception e1) {
                    System.out.println("eeeeeeeeeeeee" + e1.toString());
                    e1.printStackTrace();
                    return "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // The interval is only stored here. The catalogue task computes it again when it
            // reports the load time.
            timeinterval = util.tvc_calcInterval(starttiming);
            // On failure the previous list is kept, so the dropdown keeps its earlier entries.
            if (loadedList != null) dropDownList = loadedList;

            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else {
                if (result.equalsIgnoreCase("Failure")) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

                }
            }
            // Preselect the requested recharge type, else the first entry
            for(RechargeDropDownPojo pojo : dropDownList) {
                if (!TextUtils.isEmpty(defaultRechargeType) &&
                        TextUtils.equals(pojo.getDisplayName(), defaultRechargeType)) {
                    selDropDown = pojo;
                    break;
                } else {
                    selDropDown = dropDownList.get(0);
                }
            }
            if(selDropDown != null) {
                imageView_dropdown.setImageResource(selDropDown.getImage());
                txtConnect2.setText(selDropDown.getDisplayName());
                // Together with the push in the online branch below, exactly one of the two events
                // fires: this one when offline or when the list is empty, the other when online
                // with entries.
                if (!(connectionDetector.isConnectingToInternet() && dropDownList.size() > 0))
                dataLayer.pushEvent("recharge_maintype click_prepaidgsm_home_14",
                        DataLayer.mapOf(
                                "validity", validity,
                                "databalance", databalance,
                                "talktimebalance", talktimebalance,
                                "planselecteddetails", "",
                                "name", userName,
                                "typeofconnection", connectionType,
                                "screenname", screenName,
                                "cardtype", cardType,
                                "emailid", emailEncoded,
                                "address", "",
                                "mobilenumber", mdnHash,
                                "accountnumber", "NA",
                                "mybestoffername",selDropDown.getDisplayName()));
            }

            // Online: clears the local table, encodes the preselected mapping name, saves the
            // number and category, and starts GetRechargesCatalogue. Offline: only a toast.
            if (connectionDetector.isConnectingToInternet()) {
                dbRecharge.fun_deleteAll_tbl_recharge();
                String category = "";
                try {
                    // With an empty list, category stays "" and selectedMappingName keeps its
                    // previous value for the token.
                    if (dropDownList.size() > 0) {
                        category = URLEncoder.encode(selDropDown.getMappingName(), "utf-8");
                        selectedMappingName = selDropDown.getMappingName();
                        imageView_dropdown.setImageResource(selDropDown.getImage());
                        txtConnect2.setText(selDropDown.getDisplayName());
                        dataLayer.pushEvent("recharge_maintype click_prepaidgsm_home_14",
                                DataLayer.mapOf(
                                        "validity", validity,
                                        "databalance", databalance,
                                        "talktimebalance", talktimebalance,
                                        "planselecteddetails", "",
                                        "name", userName,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "cardtype", cardType,
                                        "emailid", emailEncoded,
                                        "address", "",
                                        "mobilenumber", mdnHash,
                                        "accountnumber", "NA",
                                        "mybestoffername",selDropDown.getDisplayName()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Refreshes the mdn field from the arguments before it goes into the URL and the
                // token.
                mdn = bundle.getString("othermdns");
                String service_Type_name = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
                String bu_Type_name = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
                // Empty values read from the database fall back to "Mobile" and "Prepaid", as in
                // the dropdown click handler.
                if (service_Type_name.equalsIgnoreCase(""))
                    service_Type_name = "Mobile";
                if (bu_Type_name.equalsIgnoreCase(""))
                    bu_Type_name = "Prepaid";
                String rechargeCatalogue = "";
                String getMDN5Date3 = AdminHelper.getDateAndTime(new Date());
                try {
                    // Same URL shape as the dropdown click: the encoded category goes in the
                    // query, and the raw mapping name goes in the token.
                    rechargeCatalogue = getResources().getString(R.string.rechargeCatalogue) +
                            "?MDN=" + URLEncoder.encode(mdn+"|"+getMDN5Date3, "UTF-8") +
                            "&BU=" + bu_Type_name +
                            "&ServiceType=" + service_Type_name +
                            "&Category=" + category +
                            "&IMEI=" + imei +
                            "&OS=" + osParam +
                            "&OS_VERSION=" + osVersion +
                            "&token=" + RequestCreator.rechargeCatalogue(mdn, bu_Type_name, service_Type_name, selectedMappingName, imei, osAndAppVersion, osVersion, Uri.parse(getResources().getString(R.string.rechargeCatalogue)).getLastPathSegment(), getMDN5Date3);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    rechargeCatalogue = null;
                }
                System.out.println("recharge_catalogue_url:: " + rechargeCatalogue.toString());
                appPrefsEditor.putString("mobile", bundle.getString("othermdns"));
                // Here the mapping name is stored unencoded, so the comparison below uses spaces,
                // unlike the dropdown click handler.
                appPrefsEditor.putString("main_category", selDropDown.getMappingName());
                appPrefsEditor.commit();
                // The comparison uses spaces here, matching the unencoded mapping name saved just
                // above.
                if(appPref.getString("main_category","").trim().equalsIgnoreCase("Your Best Picks")){
                    progressString = getResources().getString(R.string.best_offers);
                }else{
                    progressString = "Loading...";
                }
                // Reports the encoded mapping name of the preselected entry, as the dropdown click does.
                new GTMEvents(dataLayer,userTypePref.getString(getResources().getString(R.string.last_selected_number), ""), screenName,getActivity())
                        .rechargeTypeClick(category);
                // progressString is set above, before execute runs onPreExecute.
                new GetRechargesCatalogue(getActivity(),appPref.getString("main_category","")).execute(rechargeCatalogue);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            rootView = inflater.inflate(R.layout.fragment_recharge_now, container, false);
            // util is created first, because the catch blocks in init, onClick and later handlers
            // call it.
            util = new Util();
            // The timer starts before init, so the reported load time includes both network
            // requests.
            starttiming = util.tvc_startTimingHit();
            init(rootView);
            onClick();
            // Binding happens after init, so the bound fields are still unset during init and are
            // first used in the task callbacks.
            ButterKnife.bind(this,rootView);
            // Uses the mdn set by init, so the banner is requested for the same number as the
            // plans.
            new ChangeBanner().callBanner(getActivity(),
                    mdn,
                    (WebView)rootView.findViewById(R.id.image_banners),
                    getResources().getString(R.string.screen_recharge_now));
        } catch (Exception e) {
            util.registerCrash(getActivity(),  e.toString(), true);
        }
        return rootView;
    }
}
