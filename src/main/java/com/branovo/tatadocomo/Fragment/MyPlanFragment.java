/*
 * Shows the plan details for one postpaid number and lets the user switch to another stored
 * postpaid number from a popup list. onCreateView binds the views and calls init, which reads the
 * chosen number from the arguments and fills the dropdown arrays from the local database. If that
 * list is non-empty, init starts GetPlanDetailsClass to fetch the plan over HTTP; its
 * onPostExecute fills an expandable list and sizes that list by hand. MyTestAdapter drives the
 * dropdown, and picking a row saves the choice to shared preferences and reloads the plan. Screen
 * opens, plan-benefit expansions and load timing are pushed to the Tag Manager data layer.
 */
package com.branovo.tatadocomo.Fragment;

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
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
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
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding state that the inner adapters and the AsyncTask read and write directly: the
 * selected number and its types, the dropdown arrays, and the running list-height counters.
 */
public class MyPlanFragment extends Fragment {
    View rootView;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    @BindView(R.id.img_dropdown)
    ImageView imgDropdown;
    @BindView(R.id.txt_connection)
    TextView txtConnection;
    @BindView(R.id.txt_connection1)
    TextView txtConnection1;
    @BindView(R.id.linear_dropdown)
    LinearLayout linearDropdown;
    @BindView(R.id.txt_plan_name)
    TextView txtPlanName;
    @BindView(R.id.txt_plan_benefits)
    TextView txtPlanBenefits;
    @BindView(R.id.expandableListView_plan_details)
    ExpandableListView expandableListViewPlanDetails;
    @BindView(R.id.linMyPlan)
    LinearLayout linMyPlan;
    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;
    @BindView(R.id.image_back)
    ImageView imageBack;
    Typeface boldFont;
    FontClass fontClass = new FontClass();
    Typeface regularFont;
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;
    String statusMessage;
    String status;
    String encodedEmail, hashedNumber, cardType, mdnName, connectionType;
    HomeScreenActivity homeActivity;
    DataLayer dataLayer;
    @BindView(R.id.text_line)
    TextView textLine;
    /**
     * Parallel arrays, one slot per stored postpaid number, filled by the MyTestAdapter
     * constructor; they start empty so that a missing database list leaves their length at 0.
     */
    String[] numbers = new String[0];
    Integer[] icons = new Integer[0];
    String[] descriptions = new String[0];
    ScrollView mainScrollView;
    /**
     * Pixel counters for the plan list: groupsHeight accumulates row heights during a load, and
     * expandedHeight is the list's current explicit height, moved up or down as groups expand and
     * collapse.
     */
    int groupsHeight = 0;
    int childWidthSpec;
    int childHeight = 0;
    int listHeight = 0;
    int expandedHeight = 0;
    String selectedMdn, serviceType, buType, productType;
    /**
     * Set only around programmatic expandGroup calls so that onGroupExpanded skips the analytics
     * event for expansions the user did not make.
     */
    boolean expandingFromCode;
    PopupWindow popupWindow;
    View popupView;
    /**
     * Preferences file "userType", which keeps the last selected number, type label and icon
     * between visits; init reads them and a dropdown row click writes them.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    MyTestAdapter dropdownAdapter;
    private String screenName;
    String osName, osVersion, osAppInfo, imei;
    Util util;
    /**
     * startTiming is taken once in onCreateView, and timeInterval is the elapsed value computed in
     * onPostExecute for the load-time event.
     */
    long startTiming,timeInterval;

    /**
     * Prepares fonts, lookups, the dropdown adapter and the header labels, then requests the plan
     * if any postpaid number exists. It depends on util already being set by onCreateView, because
     * the catch block reports through it.
     */
    private void init(View view) {


        try {

            screenName = this.getClass().getSimpleName();

            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.mapOf(
                    "screenName", this.getClass().getSimpleName()));
            System.out.println("Screen Name : " + this.getClass().getSimpleName());


            mainScrollView = (ScrollView) view.findViewById(R.id.main_scrollview);
            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            fontClass.setFont(mainlinear, regularFont);

            txtConnection.setTypeface(boldFont);
            txtScreenName.setTypeface(boldFont);
            txtPlanName.setTypeface(boldFont);
            txtPlanBenefits.setTypeface(boldFont);

            // The "othermdns" argument is the number whose plan is loaded; its service, BU and
            // product types are looked up in the database and reused when the request URL is
            // built.
            Bundle bundle = getArguments();
            selectedMdn = bundle.getString("othermdns");
            serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(selectedMdn);
            buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(selectedMdn);
            productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(selectedMdn);

            // Building the adapter here fills numbers, icons and descriptions, so it must come
            // before the numbers.length check below; otherwise that check would always see the
            // empty initial arrays.
            dropdownAdapter = new MyTestAdapter(getActivity());

            sharedPreferences = getActivity().getSharedPreferences("userType"
                    , Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            txtConnection.setText(sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""));
            txtConnection1.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "")));
            // This second setText replaces the first, so the label shows the saved type with
            // Postpaid/Prepaid rewritten, e.g. "Postpaid Mobile" becomes "Postpay Mobile".
            // onGroupExpanded later splits this text into card type and connection type.
            txtConnection1.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), ""))
                    .replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay")
                    .replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
            // With no saved icon the default 0 is passed, which sets no image.
            imgDropdown.setImageResource(sharedPreferences.getInt(getResources().getString(R.string.last_selected_image), 0));


            osName = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = android.os.Build.VERSION.RELEASE;
            osAppInfo = "Android|" + getResources().getString(R.string.app_version);
            imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            // The request runs only when at least one postpaid number was found and the device
            // reports a connection; otherwise no request is made, or a no-network toast is shown.
            if (numbers.length > 0) {
                if (connectionDetector.isConnectingToInternet()) {
                    // One timestamp feeds both the URL-encoded MDN value ("number|timestamp") and
                    // the token, so both carry the same time. The token is built from the same
                    // fields plus the endpoint's last path segment. Only the MDN value is
                    // URL-encoded; the other parameters are appended as they are.
                    String dateAndTimes = AdminHelper.getDateAndTime(new Date());
                    String url = getResources().getString(R.string.getPlanDetails) + "?MDN=" + URLEncoder.encode(selectedMdn + "|" + dateAndTimes, "UTF-8")
                            + "&BU=" + buType
                            + "&PackageId=&ServiceType=" + serviceType
                            + "&ProductType=" + productType
                            + "&IMEI=" + imei
                            + "&OS=" + osName
                            + "&OS_VERSION=" + osVersion + "&token="
                            + RequestCreator.getPlanDetails(selectedMdn, buType, "", serviceType, productType,
                            imei, osAppInfo, osVersion,
                            Uri.parse(getResources().getString(R.string.getPlanDetails)).getLastPathSegment(), dateAndTimes);
                    Log.i("plandetails", url);
                    new GetPlanDetailsClass(getActivity()).execute(url);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(),e.toString(), true);
        }
    }

    private void DataAdpater() {

    }

    /**
     * Wires the number selector, which toggles the dropdown popup, and the back arrow.
     */
    private void onClick() {
        linearDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    System.out.println("pppppppppppppp" + popupWindow);
                    System.out.println("ttt2222" + txtConnection.getText().toString());
                    // A second tap on the selector closes a showing popupWindow.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;

                    } else {
                        // Each open inflates a fresh popup that shares dropdownAdapter, so its
                        // rows are the arrays filled when the fragment was created.
                        LayoutInflater layoutInflater
                                = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        // Outside touches and focus let the popup close when the user taps
                        // elsewhere; the transparent background drawable is set together with
                        // these.
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);

                        Button dismiss_popup_window = (Button) popupView.findViewById(R.id.dismiss);
                        ListView listView = (ListView) popupView.findViewById(R.id.listview);
                        listView.setAdapter(dropdownAdapter);

                        dismiss_popup_window.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    popupWindow.dismiss();
                                    popupWindow = null;

                                    // The popup's dismiss button closes it and then swaps the
                                    // content frame to AddNewNumberFragment, so this button leaves
                                    // the screen instead of only closing the list.
                                    Fragment ft = new AddNewNumberFragment();
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    fm.beginTransaction().replace(R.id.content_frame, ft).commit();
                                } catch (Exception e) {
                                    util.registerCrash(getActivity(),e.toString(), true);
                                }
                            }
                        });
                        if (Build.VERSION.SDK_INT > 23) {
                            // Above API 23 the popup is placed at an absolute y. That y is the
                            // selector's bottom inside its parent plus AdminHelper.getHeight(),
                            // minus the scroll offset. For example, top 200, height 80, getHeight
                            // 150 and scrollY 50 give y = 380. Older versions anchor it below the
                            // selector with showAsDropDown.
                            int height = Integer.valueOf(linearDropdown.getTop()) + Integer.valueOf(linearDropdown.getHeight()) + AdminHelper.getHeight() - mainScrollView.getScrollY();
                            System.out.println("<><> Height " + height + "   " + mainScrollView.getScrollY());
                            popupWindow.showAtLocation(linearDropdown, Gravity.NO_GRAVITY, 0, height);
                        } else {
                            popupWindow.showAsDropDown(linearDropdown, 0, 0);
                        }
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(),e.toString(), true);
                }
            }
        });

        // The back arrow delegates to the activity's back handling.
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(),e.toString(), true);
                }

            }
        });
    }






    /**
     * Adapter for the plan breakdown. Groups are the response headers, and childMap maps each
     * header to its "description:amount" strings. Child counts and items are looked up by header
     * text, so every header in groupList must have an entry in childMap.
     */
    public class MyExpandableListAdapter_Plan_Details extends BaseExpandableListAdapter {

        Context context;
        List<String> groupList = null;
        HashMap<String, List<String>> childMap = null;
        public LayoutInflater inflater;


        public MyExpandableListAdapter_Plan_Details(Context context, List<String> groupList,
                                                    HashMap<String, List<String>> childMap) {
            this.context = context;
            this.groupList = groupList;
            this.childMap = childMap;
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childMap.get(groupList.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childMap.get(groupList.get(groupPosition)).get(childPosition);
        }


        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Child ids repeat across groups because only the child position is returned; hasStableIds
         * false matches that.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }


        /**
         * Recycles convertView, shows the header in bold, and picks the up arrow for expanded
         * groups and the down arrow for collapsed ones.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            try {
                String group_title = (String) getGroup(groupPosition);
                if (convertView == null) {
                    LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inf.inflate(R.layout.group_item, null);
                }
                TextView group_txt = (TextView) convertView.findViewById(R.id.textView1);
                group_txt.setText(group_title);
                group_txt.setTypeface(boldFont);


                ImageView group_image = (ImageView) convertView.findViewById(R.id.imageView1);
                if (isExpanded) {
                    group_image.setImageResource(R.drawable.popup_arrows_up);
                } else {
                    group_image.setImageResource(R.drawable.popup_arrows);

                }
            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(), true);
            }


            return convertView;
        }

        /**
         * On a user expansion, pushes a "plan_benefit" event naming the header. The displayed
         * number is SHA-256 hashed and the stored email is Base64 encoded before they go into the
         * event.
         */
        @Override
        public void onGroupExpanded(int groupPosition) {
            try {
                // Programmatic expansions from onPostExecute return here after the base call, so
                // they push no event.
                if (expandingFromCode) {
                    super.onGroupExpanded(groupPosition);
                    return;
                }
                final byte[] nameByte = txtConnection.getText().toString().trim().getBytes();
                hashedNumber = AdminHelper.sha256(txtConnection.getText().toString().trim());
                byte[] emailByte = dbHelper.fun_getEmail().getBytes();
                encodedEmail = Base64.encodeToString(emailByte, Base64.DEFAULT);
                String str = txtConnection1.getText().toString().trim();
                // The type label is split on whitespace: "Postpay Mobile" gives cardType "Postpay"
                // and connectionType "Mobile". A label with a single word throws at separated[1];
                // the catch reports it, and super.onGroupExpanded is not reached.
                String[] separated = str.split("\\s+");
                cardType = separated[0].toString().trim();
                connectionType = separated[1].toString().trim();
                mdnName = dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim());
                System.out.println("selected item : " + groupList.get(groupPosition).toString());

                // The hashed number goes in the field for the matching connection type (mobile,
                // photon, walky, broadband or landline), and the other number fields are "NA". A
                // type that matches none of the five pushes no event.
                if (connectionType.equalsIgnoreCase("Mobile")) {
                    dataLayer.pushEvent("plan_benefit click_postpaidgsm_viewplandetails_1", DataLayer.mapOf("validity", "NA",
                            "name", mdnName,
                            "walkynumber", "NA",
                            "photonnumber", "NA",
                            "tvc_broadbandnumber", "NA",
                            "tvc_landlinenumber", "NA",
                            "typeofconnection", connectionType,
                            "screenname", screenName,
                            "cardtype", cardType,
                            "accountnumber", "NA",
                            "emailid", encodedEmail,
                            "mobilenumber", hashedNumber,
                            "address", "",
                            "postpaidactiveplan", "NA",
                            "planbenefitname", groupList.get(groupPosition).toString()));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("plan_benefit click_postpaidgsm_viewplandetails_1", DataLayer.mapOf("validity", "NA",
                            "name", mdnName,
                            "walkynumber", "NA",
                            "photonnumber", hashedNumber,
                            "tvc_broadbandnumber", "NA",
                            "tvc_landlinenumber", "NA",
                            "typeofconnection", connectionType,
                            "screenname", screenName,
                            "cardtype", cardType,
                            "accountnumber", "NA",
                            "emailid", encodedEmail,
                            "mobilenumber", "NA",
                            "address", "",
                            "postpaidactiveplan", "NA",
                            "planbenefitname", groupList.get(groupPosition).toString()));
                } else if (connectionType.equalsIgnoreCase("Walky")) {
                    dataLayer.pushEvent("plan_benefit click_postpaidgsm_viewplandetails_1", DataLayer.mapOf("validity", "NA",
                            "name", mdnName,
                            "walkynumber", hashedNumber,
                            "photonnumber", "NA",
                            "tvc_broadbandnumber", "NA",
                            "tvc_landlinenumber", "NA",
                            "typeofconnection", connectionType,
                            "screenname", screenName,
                            "cardtype", cardType,
                            "accountnumber", "NA",
                            "emailid", encodedEmail,
                            "mobilenumber", "NA",
                            "address", "",
                            "postpaidactiveplan", "NA",
                            "planbenefitname", groupList.get(groupPosition).toString()));
                } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {
                    dataLayer.pushEvent("plan_benefit click_postpaidgsm_viewplandetails_1", DataLayer.mapOf("validity", "NA",
                            "name", mdnName,
                            "walkynumber", "NA",
                            "photonnumber", "NA",
                            "tvc_broadbandnumber", hashedNumber,
                            "tvc_landlinenumber", "NA",
                            "typeofconnection", connectionType,
                            "screenname", screenName,
                            "cardtype", cardType,
                            "accountnumber", "NA",
                            "emailid", encodedEmail,
                            "mobilenumber", "NA",
                            "address", "",
                            "postpaidactiveplan", "NA",
                            "planbenefitname", groupList.get(groupPosition).toString()));
                } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {
                    dataLayer.pushEvent("plan_benefit click_postpaidgsm_viewplandetails_1", DataLayer.mapOf("validity", "NA",
                            "name", mdnName,
                            "walkynumber", "NA",
                            "photonnumber", "NA",
                            "tvc_broadbandnumber", "NA",
                            "tvc_landlinenumber", hashedNumber,
                            "typeofconnection", connectionType,
                            "screenname", screenName,
                            "cardtype", cardType,
                            "accountnumber", "NA",
                            "emailid", encodedEmail,
                            "mobilenumber", "NA",
                            "address", "",
                            "postpaidactiveplan", "NA",
                            "planbenefitname", groupList.get(groupPosition).toString()));
                }
                super.onGroupExpanded(groupPosition);
            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(), true);
            }
        }


        @Override
        public void onGroupCollapsed(int groupPosition) {

            super.onGroupCollapsed(groupPosition);
        }

        /**
         * Fills a child row from a "description:amount" string. For example, "Rental:499" shows
         * "Rental" and "₹ 499", but under the "Add on Packs" header the amount is shown without
         * the rupee prefix.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                String group_title = (String) getGroup(groupPosition);
                String child_Title = (String) getChild(groupPosition, childPosition);
                if (convertView == null) {
                    LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.child_item, null);

                }


                TextView txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                TextView txt_amount = (TextView) convertView.findViewById(R.id.txt_amount);
                // A child with no colon throws at planDetails[1]; the catch reports it and the row
                // is returned with the amount unset. If the text has more than one colon, only the
                // part between the first two is shown as the amount.
                String[] planDetails = child_Title.split(":");
                txt_desc.setText(planDetails[0]);
                if (group_title.equalsIgnoreCase("Add on Packs")) {
                    txt_amount.setText(planDetails[1]);
                } else {
                    txt_amount.setText("₹ " + planDetails[1]);
                }
                txt_amount.setTypeface(boldFont);

            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(), true);
            }


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }


    }


    /**
     * Fetches the plan on a background thread and, on the UI thread, fills the plan name and the
     * expandable list. Each load creates new header and child collections, so results from an
     * earlier request are never merged in.
     */
    private class GetPlanDetailsClass extends AsyncTask<String, Void, String> {
        ArrayList<HashMap<String, String>> planList;
        HashMap<String, List<String>> subItemsMap;
        ArrayList<String> headers;
        private ProgressDialog pDialog;
        Context a;
        String billPlanName, packageId, packDate, planName;

        public GetPlanDetailsClass(Context a) {
            this.a = a;
            planList = new ArrayList<HashMap<String, String>>();
            subItemsMap = new HashMap<String, List<String>>();
            headers = new ArrayList<String>();
        }


        /**
         * Blocks the screen with a non-cancelable dialog until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Returns null when no response body arrives, "Failure" for a FAILURE status or any JSON
         * error, and "Success" otherwise. statusMessage and status are written to fragment fields
         * here and read by onPostExecute.
         */
        @Override
        protected String doInBackground(String... url) {


            WebServiceHandler sh = new WebServiceHandler(getActivity());
            System.out.println("<><> Request View Plan Details " + url[0].toString());
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url[0].toString(), WebServiceHandler.GET);
            Log.i("json", String.valueOf(jsonStr));
            System.out.println("<><> Response View Plan Details " + jsonStr);
            String result = "";
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // getString throws JSONException when a key is missing, so a response without
                    // statusMessage, status, mdn or billPlanName ends as "Failure".
                    statusMessage = jsonObj.getString("statusMessage");
                    status = jsonObj.getString("status");
                    String mdn = jsonObj.getString("mdn");
                    billPlanName = jsonObj.getString("billPlanName");
                    if (status.equalsIgnoreCase("FAILURE")) {
                        result = "Failure";
                    } else {
                        JSONArray planArray = jsonObj.getJSONArray("planViewList");
                        for (int i = 0; i < planArray.length(); i++) {
                            JSONObject planObj = planArray.getJSONObject(i);
                            String header = planObj.getString("header");
                            JSONArray planMapArray = planObj.getJSONArray("planViewMap");
                            // Headers whose planViewMap is empty are left out of both collections,
                            // so no group appears without children.
                            if (planMapArray.length() > 0) {
                                headers.add(header);
                                List<String> sub = new ArrayList<String>();
                                for (int j = 0; j < planMapArray.length(); j++) {
                                    // Braces and double quotes are stripped from each entry,
                                    // turning {"Rental":"499"} into Rental:499, the form
                                    // getChildView splits on ':'.
                                    sub.add(planMapArray.getString(j).replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("\"", ""));
                                }
                                // Keyed by header text: if the same header appears twice, headers
                                // lists it twice but the map keeps only the later list, so both
                                // groups show those children.
                                subItemsMap.put(header, sub);
                            }
                        }
                        result = "Success";
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    result = "Failure";
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;
        }

        /**
         * Closes the dialog, records load timing, then shows an API-down toast for null, hides the
         * plan block and shows the server message for "Failure", or renders the plan for
         * "Success".
         */
        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // Because startTiming is set only in onCreateView, the interval for a load started
            // from the dropdown is also counted from view creation.
            timeInterval=util.tvc_calcInterval(startTiming);
            System.out.println("My Plan <><> startTiming"+startTiming+"<><> timeInterval"+ timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time",
                    "timingVariable", "My Plan",
                    "timingLabel", "NA",
                    "timingValue", timeInterval));

            System.out.println("result.tostring::" + result);
            if (result == null) {
                Toast.makeText(a, a.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                linMyPlan.setVisibility(View.GONE);
                Toast.makeText(a, statusMessage, Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                linMyPlan.setVisibility(View.VISIBLE);
                txtPlanName.setText(billPlanName);

                Bundle bundle = new Bundle();
                bundle.putSerializable("header", headers);
                bundle.putSerializable("subheader", subItemsMap);
                bundle.putString("mdns", selectedMdn);
                bundle.putString("packageid", packageId);
                bundle.putString("pack_date", packDate);
                bundle.putString("planname", planName);
                // Reset before setListViewHeight, which adds to groupsHeight on every call;
                // without it a second load would start from the previous total.
                groupsHeight = 0;
                if (headers.size() > 0) {
                    expandableListViewPlanDetails.setVisibility(View.VISIBLE);
                    expandableListViewPlanDetails.setDividerHeight(0);
                    expandableListViewPlanDetails.setGroupIndicator(null);
                    txtPlanBenefits.setVisibility(View.VISIBLE);
                    // Built on the UI thread from the collections filled in doInBackground; the
                    // expand and collapse listeners below measure rows through it.
                    final MyExpandableListAdapter_Plan_Details a = new MyExpandableListAdapter_Plan_Details(getActivity(), headers, subItemsMap);
                    expandableListViewPlanDetails.setAdapter(a);
                    // Rows are measured at exactly the list's current width; a height spec of 0 is
                    // MeasureSpec.UNSPECIFIED, so each row reports its natural height.
                    childWidthSpec = View.MeasureSpec.makeMeasureSpec(expandableListViewPlanDetails.getWidth(), View.MeasureSpec.EXACTLY);
                    // Each pass adds one group header to the explicit list height. expandGroup(0)
                    // is called with expandingFromCode raised, so only the first group opens and
                    // no analytics event is pushed.
                    for (int i = 0; i < a.getGroupCount(); i++) {
                        setListViewHeight(expandableListViewPlanDetails, i);
                        expandingFromCode = true;
                        expandableListViewPlanDetails.expandGroup(0);
                        expandingFromCode = false;
                    }

                    // Adds each child height of the open first group. For example, 3 headers of 60
                    // px and 2 children of 40 px end at 180 + 80 = 260 px, which becomes
                    // expandedHeight.
                    for (int i = 0; i < a.getChildrenCount(0); i++) {
                        View temp = a.getChildView(0, i, false,
                                null, expandableListViewPlanDetails);
                        temp.measure(childWidthSpec, 0);
                        groupsHeight += temp.getMeasuredHeight();
                        ViewGroup.LayoutParams layoutParams = expandableListViewPlanDetails.getLayoutParams();
                        childHeight = groupsHeight;
                        expandedHeight = childHeight;
                        layoutParams.height = expandedHeight;
                        expandableListViewPlanDetails.setLayoutParams(layoutParams);
                        expandableListViewPlanDetails.requestLayout();
                    }

                    // On expand, the children of that group are measured and their sum is added to
                    // expandedHeight. The list stays tall enough to show every open row without
                    // scrolling inside itself.
                    expandableListViewPlanDetails.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            childHeight = 0;
                            for (int i = 0; i < a.getChildrenCount(groupPosition); i++) {
                                View temp = a.getChildView(groupPosition, i, false,
                                        null, expandableListViewPlanDetails);
                                temp.measure(childWidthSpec, 0);
                                childHeight += temp.getMeasuredHeight();
                            }

                            ViewGroup.LayoutParams layoutParams = expandableListViewPlanDetails.getLayoutParams();
                            expandedHeight = expandedHeight + childHeight;
                            layoutParams.height = expandedHeight;
                            expandableListViewPlanDetails.setLayoutParams(layoutParams);
                            expandableListViewPlanDetails.requestLayout();
                        }
                    });

                    // On collapse, the same children sum is subtracted, so the height returns to
                    // its value before that group was opened.
                    expandableListViewPlanDetails.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                        @Override
                        public void onGroupCollapse(int groupPosition) {
                            childHeight = 0;
                            for (int i = 0; i < a.getChildrenCount(groupPosition); i++) {
                                View temp = a.getChildView(groupPosition, i, false,
                                        null, expandableListViewPlanDetails);
                                temp.measure(childWidthSpec, 0);
                                childHeight += temp.getMeasuredHeight();
                            }

                            ViewGroup.LayoutParams layoutParams = expandableListViewPlanDetails.getLayoutParams();
                            expandedHeight = expandedHeight - childHeight;
                            layoutParams.height = expandedHeight;
                            expandableListViewPlanDetails.setLayoutParams(layoutParams);
                            expandableListViewPlanDetails.requestLayout();
                        }
                    });

                    // Posted so it runs after the layout changes above, which returns the outer
                    // scroll view to the top.
                    mainScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mainScrollView.scrollTo(0, 0);
                        }
                    });


                } else {
                    // A successful reply with no non-empty sections hides both the list and its
                    // title.
                    expandableListViewPlanDetails.setVisibility(View.GONE);
                    txtPlanBenefits.setVisibility(View.GONE);
                }


            } else {
                linMyPlan.setVisibility(View.GONE);
                Toast.makeText(a, result, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Measures one collapsed group header and adds it to groupsHeight, then applies the running
     * total as the list's height. The caller must zero groupsHeight before the first call and set
     * childWidthSpec beforehand.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {

        try {
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
            View groupItem = listAdapter.getGroupView(group, false, null, listView);

            // A freshly inflated header has no layout params, so zero-size params are attached
            // before measuring; the measure specs passed next decide the actual size.
            groupItem.setLayoutParams(new android.view.ViewGroup.LayoutParams(0, 0));

            groupItem.measure(childWidthSpec, 0);
            groupsHeight += groupItem.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            listHeight = groupsHeight;
            expandedHeight = listHeight;
            layoutParams.height = expandedHeight;
            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        } catch (Exception e) {
            util.registerCrash(getActivity(),e.toString(), true);
        }

    }

    /**
     * Dropdown adapter that fills the fragment's numbers, descriptions and icons arrays from the
     * database in its constructor, then renders and handles taps on each row.
     */
    public class MyTestAdapter extends BaseAdapter {
        private Context context;
        MyDBHelper dbHelper;


        public MyTestAdapter(Context c) {
            context = c;
            dbHelper = new MyDBHelper(c);

            // Only rows of type "POSTPAID" are read. Column 2 holds the encoded number, column 4
            // the connection type, and column 8 the text placed before the type label.
            Cursor cur_other_mdns = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("POSTPAID");

            int num_cols = cur_other_mdns.getCount();
            // With no rows the arrays are left as they were, which keeps them empty on a first
            // build, so init sends no request and the popup list shows nothing.
            if (num_cols > 0) {
                numbers = new String[num_cols];
                icons = new Integer[num_cols];
                descriptions = new String[num_cols];
                int i = 0;
                if (cur_other_mdns.moveToFirst()) {
                    do {

                        System.out.println("<><>cursor: " + cur_other_mdns.getString(2));
                        numbers[i] = dbHelper.getDecode(cur_other_mdns.getString(2));

                        // Descriptions join column 8 with a type label: "Data" becomes "Photon",
                        // and the BB and RWL types take their display strings. For example, a
                        // "Data" row with column 8 "postpaid" gives roughly "Postpaid Photon"
                        // after capitalisation.
                        if (cur_other_mdns.getString(4).equalsIgnoreCase("Data")) {
                            descriptions[i] = ConvertText.convertTextToCapSentences(cur_other_mdns.getString(8) + " Photon");
                        } else if (cur_other_mdns.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            descriptions[i] = ConvertText.convertTextToCapSentences(cur_other_mdns.getString(8)+" "+ getActivity().getResources().getString(R.string.BB_set));
                        } else if (cur_other_mdns.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            descriptions[i] = ConvertText.convertTextToCapSentences(cur_other_mdns.getString(8)+" "+ getActivity().getResources().getString(R.string.RWL_set));
                        } else {
                            descriptions[i] = ConvertText.convertTextToCapSentences(cur_other_mdns.getString(8) + " " + cur_other_mdns.getString(4));
                        }

                        // The icon follows the same type column; unknown types get 0, which sets
                        // no image on the row.
                        if (cur_other_mdns.getString(4).equalsIgnoreCase("Mobile")) {
                            icons[i] = R.drawable.phone_icon;
                        } else if (cur_other_mdns.getString(4).equalsIgnoreCase("Walky")) {
                            icons[i] = R.drawable.walky_icon;
                        } else if (cur_other_mdns.getString(4).equalsIgnoreCase("Data")) {
                            icons[i] = R.drawable.photon_icon;
                        } else if (cur_other_mdns.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            icons[i] = R.drawable.broadband_icon;
                        } else if (cur_other_mdns.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            icons[i] = R.drawable.retailwireline_icon;
                        } else {
                            icons[i] = 0;
                        }

                        i++;

                    } while (cur_other_mdns.moveToNext());
                }
            }
            // The cursor and the database are closed once the arrays are filled; an error while
            // closing the database is ignored.
            cur_other_mdns.close();
            try {
                dbHelper.getReadableDatabase().close();
            } catch (Exception ex) {
            }
        }

        @Override
        public int getCount() {
            return numbers.length;
        }

        @Override
        public Object getItem(int position) {
            return numbers[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // create a new View for each item referenced by the Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Before rendering, an empty header label is filled with the first number and its
            // description, which gives a default when no selection was saved.
            final ViewHolder holder;
            try {
                if (numbers.length > 0 && txtConnection.getText().toString().trim().isEmpty()) {
                    txtConnection.setText(numbers[0]);
                    txtConnection1.setText(ConvertText.convertTextToCapSentences(descriptions[0]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay")
                            .replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                }


                // Uses the ViewHolder pattern: new rows are inflated once and their child views
                // cached in the tag, and recycled rows reuse that cache.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.dropdown, parent, false);

                    holder.a = (ImageView) convertView.findViewById(R.id.img_dropdown);
                    holder.b = (TextView) convertView.findViewById(R.id.text);
                    holder.c = (TextView) convertView.findViewById(R.id.text1);
                    holder.d = (CheckBox) convertView.findViewById(R.id.checkbox_list);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }


                holder.b.setText(numbers[position]);
                holder.c.setText(ConvertText.convertTextToCapSentences(descriptions[position]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay")
                        .replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));

                holder.a.setImageResource(icons[position]);


                // Tapping a row selects that number: it updates the header, closes the popup,
                // tells the activity, saves the choice, refreshes the banner and reloads the plan.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            txtConnection.setText(numbers[position]);
                            selectedMdn = txtConnection.getText().toString().trim();
                            txtConnection1.setText(ConvertText.convertTextToCapSentences(descriptions[position]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay")
                                    .replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                            imgDropdown.setImageResource(icons[position]);
                            popupWindow.dismiss();
                            popupWindow = null;

                            // buType still belongs to the previously loaded number at this point;
                            // it is refreshed for the new number only below, and only when online.
                            if (buType.equalsIgnoreCase("Prepaid")) {

                                homeActivity.getDataFromFragment("PREPAID", txtConnection.getText().toString().trim(), txtConnection1.getText().toString().trim());

                            } else {

                                homeActivity.getDataFromFragment("POSTPAID", txtConnection.getText().toString().trim(), txtConnection1.getText().toString().trim());
                            }

                            // These keys are the ones init reads, so the next time the screen
                            // opens it shows this selection.
                            editor.putString(getResources().getString(R.string.last_selected_number), numbers[position]);
                            editor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(descriptions[position]));
                            editor.putInt(getResources().getString(R.string.last_selected_image), icons[position]);
                            editor.commit();


                            ChangeBanner changeBanner = new ChangeBanner();
                            changeBanner.callBanner(getActivity(), txtConnection.getText().toString().trim(),
                                    (WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_view_plan));


                            // Offline, the header and saved choice change but the plan on screen
                            // stays that of the earlier number.
                            if (connectionDetector.isConnectingToInternet()) {

                                serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(selectedMdn);
                                buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(selectedMdn);
                                productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(selectedMdn);
                                String dateAndTimes = AdminHelper.getDateAndTime(new Date());
                                String url = getResources().getString(R.string.getPlanDetails) + "?MDN=" + URLEncoder.encode(selectedMdn + "|" + dateAndTimes, "UTF-8")
                                        + "&BU=" + buType
                                        + "&PackageId=&ServiceType=" + serviceType
                                        + "&ProductType=" + productType
                                        + "&IMEI=" + imei
                                        + "&OS=" + osName
                                        + "&OS_VERSION=" + osVersion + "&token="
                                        + RequestCreator.getPlanDetails(selectedMdn, buType, "", serviceType, productType,
                                        imei, osAppInfo, osVersion,
                                        Uri.parse(getResources().getString(R.string.getPlanDetails)).getLastPathSegment()
                                        , dateAndTimes);

                                new GetPlanDetailsClass(getActivity()).execute(url);
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            util.registerCrash(getActivity(),e.toString(), true);
                        }
                    }
                });
                return convertView;
            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(),true);
            }
            return convertView;
        }

        /**
         * Holds the row's child views so getView does not call findViewById again for recycled
         * rows.
         */
        public class ViewHolder {
            ImageView a;
            TextView b;
            TextView c;
            CheckBox d;
        }
    }


    /**
     * Inflates the layout and starts the load timer before binding views and calling init. The
     * timer therefore covers the whole setup and the request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_my_plan, container, false);
            util = new Util();
            startTiming=util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            init(rootView);
            DataAdpater();
            onClick();
            // Assigned after onClick wires the listeners; it is read only when a dropdown row is
            // tapped, which happens after this line has run.
            homeActivity = (HomeScreenActivity) getActivity();

            ChangeBanner changeBanner = new ChangeBanner();
            changeBanner.callBanner(getActivity(), txtConnection.getText().toString().trim(),
                    (WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_view_plan));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

}
