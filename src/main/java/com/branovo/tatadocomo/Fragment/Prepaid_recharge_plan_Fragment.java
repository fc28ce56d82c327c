/*
 * Shows the recharge offers for a prepaid connection, fetched from a server and grouped by
 * category in an expandable list. The list's height is set by hand so it can sit inside a scroll
 * view, and the user can switch connection or move on to the payment or recharge screens.
 * onCreateView binds the views and then calls init. init reads the last selected connection from
 * shared preferences, looks up its types in the local database, builds a catalogue URL with a
 * token from RequestCreator and starts GetRechargesCatalogue. That task stores the offers both in
 * categoryList and in the recharge table, and onPostExecute groups them by the table's distinct
 * category names into ParentPojo and ChildPojo items for ExpandListAdapter. MyTestAdapter fills
 * the connection dropdown from prepaid rows, and picking one saves it and runs the same fetch
 * again; many steps also push analytics events to the data layer.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.branovo.tatadocomo.Activity.OtherClass.DBRecharge;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.CategoryListPojo;
import com.branovo.tatadocomo.Pojo.ChildPojo;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.Group;
import com.branovo.tatadocomo.Pojo.ParentPojo;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views are injected by ButterKnife in onCreateView, so every bound field is null
 * until that bind has run.
 */
public class Prepaid_recharge_plan_Fragment extends Fragment {

    /**
     * Kept after onCreateView so the dropdown's click handler can find the banner WebView again.
     */
    View rootView;
    ExpandableListView expandableList;
    /**
     * Rebuilt on each successful fetch. ExpandListAdapter reads this field directly rather than
     * the list passed to its constructor.
     */
    ArrayList<ParentPojo> parentItems;
    FontClass fontClass = new FontClass();
    SparseArray<Group> groupMap = new SparseArray<>();
    /**
     * Running sum of the measured heights of the group views and of the first group's children. It
     * is reset to zero before each layout pass in onPostExecute, and setListViewHeight adds to it.
     */
    int accumulatedHeight = 0;
    /**
     * listViewHeight is the height last given to expandableList, and the expand and collapse
     * listeners add to it or subtract from it. measuredWidth holds a MeasureSpec (EXACTLY at the
     * list's width), not a width in pixels.
     */
    int childHeightSum = 0, contentHeight = 0, listViewHeight = 0, measuredWidth;
    /**
     * Writes the chosen offer's details into the "recharge_session" preferences just before the
     * payment fragment opens.
     */
    private SharedPreferences.Editor rechargeEditor;
    /**
     * buType and serviceType are first set from the database in init. The adapters and the failure
     * branch later overwrite them with words taken from txtConnection1.
     */
    String buType, serviceType, validity, dataBalance, talktimeBalance;

    Typeface boldTypeface, regularTypeface;
    SharedPreferences userTypePrefs, namePrefs;
    private SharedPreferences rechargePref;
    SharedPreferences.Editor userTypeEditor, nameEditor;
    DBRecharge rechargeDb;
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;
    /**
     * itemDescriptions, mdnList and itemIcons are parallel arrays filled by MyTestAdapter, with
     * one index per prepaid connection. They are only allocated when at least one prepaid row
     * exists.
     */
    String[] itemDescriptions, mdnList;
    @BindView(R.id.linear_dropdown)
    LinearLayout linearDropdown;
    Integer[] itemIcons;
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.img_dropdown)
    ImageView imgDropdown;
    /**
     * Filled on the background thread in doInBackground and read on the UI thread in
     * onPostExecute, which the AsyncTask runs only after the background work has finished.
     */
    List<CategoryListPojo> categoryList;
    /**
     * Set for every row in MyTestAdapter's constructor, so after the loop it holds the value
     * chosen for the last row.
     */
    String category;
    /**
     * OS is the URL-encoded form of the same text held in osName. The query string uses OS, and
     * the token is built from osName.
     */
    private String OS, osName;
    /**
     * Reassigned each time getChildView draws a row, so it holds the child drawn last rather than
     * the one tapped. For that reason the click handler reads the view's tag instead.
     */
    ChildPojo selectedChild;
    private String imei, osVersionName;
    View popupView;
    @BindView(R.id.lin_default)
    LinearLayout linDefault;
    @BindView(R.id.rechargeNowFromBestOffers)
    LinearLayout rechargeNowFromBestOffers;
    @BindView(R.id.linMyBestOffers)
    LinearLayout linMyBestOffers;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    @BindView(R.id.txt_connection1)
    TextView txtConnection1;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    @BindView(R.id.txt_connection)
    TextView txtConnection;
    /**
     * Null whenever no popup was built or one was closed through a click in this class. A popup
     * closed by an outside touch stays referenced but no longer reports isShowing.
     */
    PopupWindow dropdownPopup;
    MyTestAdapter dropdownAdapter;
    @BindView(R.id.main_scrollview)
    ScrollView bestOffersScrollView;
    @BindView(R.id.btn_recharge_now_from_best_offers)
    Button rechargeNow;
    /**
     * Created in onCreateView before init runs, so the crash-reporting calls in init and in the
     * listeners can use it.
     */
    Util util;
    /**
     * startTime is taken once in onCreateView. As a result, every fetch, including those started
     * later from the dropdown, reports its load time measured from the moment the screen was
     * created.
     */
    long startTime, timeInterval;

    // fields for GTM events
    DataLayer dataLayer;
    private String screenName;
    /**
     * Recomputed on each group view draw and each child click, then sent with the data-layer
     * events.
     */
    String hashedMobile, encodedEmail, userName;
    Bundle arguments;

    /**
     * Must run after ButterKnife.bind, since it sets typefaces and text on bound views. Any
     * exception stops the rest of the setup and is passed to util.registerCrash.
     */
    private void init(View view) {
        try {
            screenName = getClass().getSimpleName();
            //Gtm
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen",
                    DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : " + getClass().getSimpleName());

            //getting GTM Arguments
            arguments = getArguments();
            // When the fragment was opened without arguments, all three analytics values fall back
            // to "NA".
            if (arguments != null) {
                validity = arguments.getString("validity");
                dataBalance = arguments.getString("databalance");
                talktimeBalance = arguments.getString("talktimebalance");
            } else {
                validity = "NA";
                dataBalance = "NA";
                talktimeBalance = "NA";
            }
            OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the READ_PHONE_STATE permission. If it throws, the outer catch
            // skips everything below, including the fetch.
            imei = telephonyManager.getDeviceId();

            // Mode 0 is Context.MODE_PRIVATE.
            userTypePrefs = getActivity().getSharedPreferences("userType", 0);
            userTypeEditor = userTypePrefs.edit();
            namePrefs = getActivity().getSharedPreferences("name", 0);
            nameEditor = namePrefs.edit();

            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            rechargePref = getActivity().getSharedPreferences("recharge_session", 0);
            rechargeEditor = rechargePref.edit();

            txtScreenName.setTypeface(boldTypeface);
            txtConnection.setTypeface(boldTypeface);

            arguments = getArguments();
            rechargeDb = new DBRecharge(getActivity());

            dbHelper = new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());

            expandableList = (ExpandableListView) view.findViewById(R.id.expandableListView_help_faqs);
            expandableList.setDividerHeight(0);
            expandableList.setGroupIndicator(null);
            dropdownAdapter = new MyTestAdapter(getActivity());

            // The header shows the number, type and icon saved the last time a connection was
            // picked. When nothing is stored, the texts are empty and the image resource is 0.
            txtConnection.setText(userTypePrefs
                    .getString(getResources().getString(R.string.last_selected_number), ""));
            // Each of the four exact spellings is replaced after capitalisation. For example, a
            // converted value of "Prepaid Mobile" is shown as "Prepay Mobile", while other casings
            // such as "prepaid" are left alone.
            txtConnection1.setText(ConvertText.convertTextToCapSentences(userTypePrefs
                    .getString(getResources().getString(R.string.last_selected_type), ""))
                    .replace("Postpaid", "Postpay")
                    .replace("POSTPAID", "Postpay")
                    .replace("PREPAID", "Prepay")
                    .replace("Prepaid", "Prepay"));
            imgDropdown.setImageResource(userTypePrefs.getInt(getResources().getString(R.string.last_selected_image), 0));

            // Read back from the TextView just filled, so the request uses the stored number.
            String str_mdn = txtConnection.getText().toString().toString();
            // The value from the bu_type query is sent as the BU parameter, and the value from the
            // service_type query is sent as ServiceType.
            String service_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(str_mdn);
            String bill_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(str_mdn);
            // One timestamp is used both inside the MDN parameter and in the token, so the two
            // carry the same moment.
            String date_time = AdminHelper.getDateAndTime(new Date());

            try {
                buType = service_type;
                serviceType = bill_type;
            } catch (Exception e) {

            }

            // Category is always the your_best_picks string here. The token is built from the same
            // values plus the last path segment of the bestOffers URL, so changing any parameter
            // means changing the matching token argument too.
            String recharge_catalogue_url = getResources().getString(R.string.bestOffers)
                    + "?MDN=" + Uri.encode(str_mdn + "|" + date_time, "utf-8") + "&BU=" + service_type
                    + "&ServiceType=" + bill_type
                    + "&Category=" + Uri.encode(getResources().getString(R.string.your_best_picks), "utf-8")
                    + "&IMEI=" + imei
                    + "&OS=" + OS
                    + "&OS_VERSION=" + osVersionName
                    + "&token=" + RequestCreator.rechargeCatalogue(
                    str_mdn,
                    service_type,
                    bill_type,
                    getResources().getString(R.string.your_best_picks),
                    imei,
                    osName,
                    osVersionName,
                    Uri.parse(getResources().getString(R.string.bestOffers)).getLastPathSegment(),
                    date_time);

            System.out.println("recharge_catalogue_url:: " + recharge_catalogue_url.toString());

            // main_category is committed and then read straight back as the task's constructor
            // argument.
            nameEditor.putString("mobile", str_mdn);
            nameEditor.putString("main_category", getResources().getString(R.string.your_best_picks));
            nameEditor.commit();
            // Runs the request off the UI thread. The screen is filled later in onPostExecute on
            // the UI thread.
            new Prepaid_recharge_plan_Fragment.GetRechargesCatalogue(getActivity(), namePrefs.getString("main_category", "")).execute(recharge_catalogue_url);

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    /**
     * Wires the recharge button, the connection dropdown and the back arrow. It must run after
     * ButterKnife.bind.
     */
    private void onClick() {

        rechargeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //GTM Events
                new GTMEvents(dataLayer,
                        userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        screenName,
                        getActivity()).bestOffersRechargeNowClick();

                // Opens Recharge_Now_Fragment with a default tab chosen from the stored connection
                // type.
                Bundle bundle = new Bundle();
                Fragment fragment = null;
                System.out.println("<><> AMC Rechrage Now ");
                // The last word of the stored type string is compared, ignoring case. Only "mobile"
                // or "walky" opens the recharge screen on Top Ups. Every other value opens it on
                // Basic Data Packs.
                String[] selectedTypeWords = userTypePrefs.getString(getResources().getString(R.string.last_selected_type), "").trim().split("\\s+");
                // Example: a stored "Prepaid Walky" ends in "Walky" and selects Top Ups. An empty
                // stored value splits into one empty word and selects Basic Data Packs.
                String selectedType = selectedTypeWords[selectedTypeWords.length - 1];
                if (selectedType.equalsIgnoreCase("mobile")
                        || selectedType.equalsIgnoreCase("walky")) {
                    bundle.putString("defaultrechargeTypeName", "Top Ups");
                } else {
                    bundle.putString("defaultrechargeTypeName", "Basic Data Packs");
                }

                // Both the raw stored number and the raw stored type are passed on, not the
                // "Prepay" or "Postpay" text shown in the header.
                bundle.putString("othermdns", userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""));
                bundle.putString("othermdns_type", userTypePrefs.getString(getResources().getString(R.string.last_selected_type), ""));
                fragment = new Recharge_Now_Fragment();
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The new screen replaces the content frame and is added to the back stack, so
                // Back returns to this list.
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        // A showing dropdownPopup is dismissed by a click, which also clears the field.
        // Otherwise the click builds and shows a new one.
        linearDropdown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (dropdownPopup != null && dropdownPopup.isShowing()) {
                        dropdownPopup.dismiss();
                        dropdownPopup = null;
                    } else {
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated without a parent, so the popup's own size arguments decide its
                        // layout.
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        dropdownPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The background drawable, together with setOutsideTouchable, lets a touch
                        // outside the popup close it. That route leaves dropdownPopup set but not
                        // showing, so the next click builds a fresh popup.
                        dropdownPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        dropdownPopup.setOutsideTouchable(true);
                        dropdownPopup.setFocusable(true);

                        Button dismiss = (Button) popupView.findViewById(R.id.dismiss);
                        ListView listView = (ListView) popupView.findViewById(R.id.listview);
                        listView.setAdapter(dropdownAdapter);
                        // Above API 23 the popup is placed at an absolute y of the bar's top plus
                        // its height plus 450, minus the scroll offset. For example, top 300,
                        // height 120 and scrollY 200 give 670. Older versions anchor it directly
                        // under the bar.
                        if (Build.VERSION.SDK_INT > 23) {
                            int height = Integer.valueOf(linearDropdown.getTop()) + Integer.valueOf(linearDropdown.getHeight()) + 450 - bestOffersScrollView.getScrollY();
                            System.out.println("<><> Height " + height + "   " + bestOffersScrollView.getScrollY());

                            dropdownPopup.showAtLocation(linearDropdown, Gravity.NO_GRAVITY, 0, height);
                        } else {
                            dropdownPopup.showAsDropDown(linearDropdown, 0, 0);
                        }

                        // The popup's own dismiss button also clears the field, so the next click
                        // on the bar opens a new popup.
                        dismiss.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dropdownPopup.dismiss();
                                dropdownPopup = null;
                            }
                        });
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            }
        });

        imageBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Back is delegated to the activity, which pops the back stack if this
                    // fragment was added to it.
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }

            }
        });


    }

    /**
     * Order matters: util must exist before the timing start and the crash handlers, and the bind
     * must come before init and onClick. On an exception the crash is reported and rootView is
     * still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_prepaid_recharge_plan, container, false);

            util = new Util();
            startTime = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            init(rootView);
            onClick();
            //METHOD FOR CHANGING THE BANNER IMAGE
            ChangeBanner changeBanner = new ChangeBanner();
            // Loads the banner for the connection that init just put in the header.
            changeBanner.callBanner(getActivity(), txtConnection.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_prepaid_recharge_plan));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Adapter for the offer list. Group and child lookups read the fragment's parentItems field,
     * and the Activity is only used to inflate rows.
     */
    class ExpandListAdapter extends BaseExpandableListAdapter {
        private Activity context;

        public ExpandListAdapter(Activity context,
                                 ArrayList<ParentPojo> parentItems) {

            this.context = context;
        }

        /**
         * Returns the ChildPojo at the given position inside the group's list.
         */
        public Object getChild(int groupPosition, int childPosition) {
            ArrayList<ChildPojo> productList = parentItems.get(groupPosition)
                    .getChildPojos();
            return productList.get(childPosition);
        }

        /**
         * Ids are plain positions. They stay valid because the adapter's data is only replaced
         * together with a new adapter.
         */
        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }

        /**
         * Besides normal list drawing, onPostExecute and the group listeners call this with a null
         * convertView just to measure row heights. Those measuring calls also attach click
         * listeners to views that are then thrown away.
         */
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            try {
                selectedChild = (ChildPojo) getChild(groupPosition, childPosition);
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.child_item, null);
                }

                TextView amount = (TextView) convertView
                        .findViewById(R.id.txt_amount);
                TextView description = (TextView) convertView
                        .findViewById(R.id.txt_desc);

                // Prefixes the amount with the Indian rupee sign and a space, for example "₹ 149"
                // for an amount of "149".
                amount.setText("\u20b9 " + selectedChild.getAmount());
                amount.setTypeface(boldTypeface);
                description.setText(selectedChild.getDescription());

                // The tag carries this row's child, so the click handler uses its own offer even
                // after selectedChild has moved on to another row.
                convertView.setTag(selectedChild);

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            //GTM EVENTS Code
                            String string = txtConnection.getText().toString().trim();
                            byte[] data = string.getBytes();
                            // The number is sent as a SHA-256 hash. The email is Base64-encoded
                            // with DEFAULT flags, which appends a line break to the encoded text.
                            hashedMobile = AdminHelper.sha256(txtConnection.getText().toString().trim());

                            String email = dbHelper.fun_getEmail();
                            byte[] emailBytes = email.getBytes();
                            encodedEmail = Base64.encodeToString(emailBytes, Base64.DEFAULT);

                            // The first two words of the header type become cardtype and
                            // typeofconnection; for example, "Prepay Mobile" gives "Prepay" and
                            // "Mobile". With fewer than two words the indexing throws, and the
                            // catch reports it before any event or navigation happens.
                            String[] userTypeArray = txtConnection1.getText().toString().trim().split("\\s+");
                            buType = userTypeArray[0].toString().trim();
                            serviceType = userTypeArray[1].toString().trim();

                            userName = dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim());
                            ChildPojo c = (ChildPojo) v.getTag();

                            System.out.println("GTM Child node");

                            dataLayer.pushEvent("recharge_subtype click_prepaidgsm_home_15",
                                    DataLayer.mapOf("validity", validity, "databalance", dataBalance, "talktimebalance", talktimeBalance,
                                            "planselecteddetails", "",
                                            "name", userName,
                                            "typeofconnection", serviceType,
                                            "screenname", screenName,
                                            "cardtype", buType,
                                            "emailid", encodedEmail,
                                            "address", "",
                                            "mobilenumber", hashedMobile,
                                            "accountnumber", "NA",
                                            "mybestoffername", c.getDescription()));

                            System.out.println("c.getDescription()" + c.getDescription());


                            // commit writes synchronously, so these offer details are stored
                            // before the payment fragment is created.
                            rechargeEditor.putString("mobile", txtConnection.getText().toString().trim());
                            rechargeEditor.putString("message", c.getRechargeMessage());
                            rechargeEditor.putString("validity", c.getValidity());
                            rechargeEditor.putString("amount", c.getAmount());
                            rechargeEditor.putString("desc", c.getDescription());
                            rechargeEditor.putString("sub_category", c.getCategory());
                            rechargeEditor.putString("paybyphone", String.valueOf(c.getPayByPhone()));
                            rechargeEditor.commit();

                            // Only the amount travels as a fragment argument. The other offer
                            // details are in the "recharge_session" preferences.
                            Bundle bundle = new Bundle();
                            Fragment fragment = null;
                            bundle.putString("amount", c.getAmount());
                            fragment = new Make_Payment_PrepaidFragment();
                            fragment.setArguments(bundle);

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.replace(R.id.content_frame, fragment);
                            ft.addToBackStack(null);
                            ft.commit();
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

        public int getChildrenCount(int groupPosition) {
            ArrayList<ChildPojo> productList = parentItems.get(groupPosition)
                    .getChildPojos();
            return productList.size();
        }

        public Object getGroup(int groupPosition) {
            return parentItems.get(groupPosition);
        }

        public int getGroupCount() {
            return parentItems.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Draws the category header and its arrow. It also recomputes the analytics values on
         * every draw, because the touch listener reads them.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ParentPojo parentInfo;
            try {
                parentInfo = (ParentPojo) getGroup(groupPosition);
                if (convertView == null) {
                    LayoutInflater inf = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inf.inflate(R.layout.group_item, null);
                }

                TextView heading = (TextView) convertView
                        .findViewById(R.id.textView1);
                // Names arrive already mapped, with "Your Best Picks" shown as "Best Offers".
                heading.setText(parentInfo.getParent_name());
                heading.setTypeface(boldTypeface);

                ImageView imageView = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                String string = txtConnection.getText().toString().trim();
                byte[] data = string.getBytes();
                hashedMobile = AdminHelper.sha256(txtConnection.getText().toString().trim());

                String email = dbHelper.fun_getEmail();
                byte[] emailBytes = email.getBytes();
                encodedEmail = Base64.encodeToString(emailBytes, Base64.DEFAULT);

                String[] userTypeArray = txtConnection1.getText().toString().trim().split("\\s+");
                buType = userTypeArray[0].toString().trim();
                serviceType = userTypeArray[1].toString().trim();

                userName = dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim());

                // Returning false lets the touch continue to the list, so the group still expands
                // or collapses after the event is pushed.
                convertView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        System.out.println("GTM Parent node Click");
                        dataLayer.pushEvent("recharge_maintype click_prepaidgsm_home_14",
                                DataLayer.mapOf("validity", validity, "databalance", dataBalance, "talktimebalance", talktimeBalance,
                                        "planselecteddetails", "",
                                        "name", userName,
                                        "typeofconnection", serviceType,
                                        "screenname", screenName,
                                        "cardtype", buType,
                                        "emailid", encodedEmail,
                                        "address", "",
                                        "mobilenumber", hashedMobile,
                                        "accountnumber", "NA",
                                        "mybestoffername", parentInfo.getParent_name()));
                        return false;
                    }
                });

                // The arrow points up while the group is expanded and down otherwise.
                if (isExpanded)
                    imageView.setImageResource(R.drawable.popup_arrows_up);
                else
                    imageView.setImageResource(R.drawable.popup_arrows);
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Fetches the catalogue. doInBackground returns null when no response came back, "Failure"
     * when the JSON could not be parsed, "Success" when offers were stored, or otherwise the
     * server's own statusMessage. A server message that itself reads "Success" or "Failure",
     * ignoring case, takes those branches instead.
     */
    private class GetRechargesCatalogue extends AsyncTask<String, Void, String> {

        Context context;
        String mainCategory, failureMessage;
        private ProgressDialog pDialog;

        public GetRechargesCatalogue(Context context, String mainCategory) {
            super();
            this.context = context;
            this.mainCategory = mainCategory;
            System.out.println("cccccccccccccc" + mainCategory.toString());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.best_offers));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg) {
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String jsonStr = null, status = "";
            System.out.println("<><> Prepaid Photon Request " + arg[0].toString());
            // Plain GET; all parameters and the token are already in the URL.
            jsonStr = sh.makeServiceCall(arg[0].toString(), WebServiceHandler.GET);
            if (jsonStr != null) {
                try {
                    System.out.println("<><> Prepaid Photon Response " + jsonStr);
                    JSONArray jsonArray = null;
                    // The response is expected to be an object with a "status" field, and on
                    // success with a "categoryList" array.
                    JSONObject obj = new JSONObject(jsonStr);
                    if (obj.getString("status").toString()
                            .equalsIgnoreCase("Failure")) {
                        failureMessage = obj.getString("statusMessage").toString();

                        System.out.println("jsonArray<><> "
                                + failureMessage);
                        status = failureMessage;
                    } else {

                        status = "Success";
                        // Every old row is deleted first, so the recharge table holds only this
                        // response's offers. This happens only when the status is not "Failure".
                        rechargeDb.fun_deleteAll_tbl_recharge();

                        categoryList = new ArrayList<CategoryListPojo>();
                        jsonArray = obj.getJSONArray("categoryList");
                        System.out.println("jsonArray20000>> " + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject qrCodeObject = jsonArray
                                    .getJSONObject(i);

                            // build the category list and save each entry in db
                            CategoryListPojo c = new CategoryListPojo();
                            c.setRechargeMessage(qrCodeObject.getString("rechargeMessage"));
                            c.setAmount(qrCodeObject.getString("amount"));
                            c.setDescription(qrCodeObject.getString("description"));
                            c.setValidity(qrCodeObject.getString("validity"));
                            c.setCategory(qrCodeObject.getString("category"));
                            // The two flags are read as booleans for the in-memory list but stored
                            // in the table as their string forms.
                            c.setPayByPhone(qrCodeObject.getBoolean("payByPhone"));
                            c.setBestSellerFlag(qrCodeObject.getBoolean("bestSellerFlag"));

                            categoryList.add(c);

                            // The list is re-sorted with categoryListPojoComparator after each
                            // add, so it is in comparator order once the loop ends.
                            Collections.sort(categoryList, CategoryListPojo.categoryListPojoComparator);

                            // The amount goes into the table as an int through Integer.parseInt,
                            // while the in-memory list keeps it as the original string.
                            rechargeDb.fun_insertAll_tbl_recharge(qrCodeObject.getString("rechargeMessage"),
                                    Integer.parseInt(qrCodeObject.getString("amount")),
                                    qrCodeObject.getString("description"),
                                    qrCodeObject.getString("validity"),
                                    qrCodeObject.getString("category"),
                                    qrCodeObject.getString("payByPhone"),
                                    qrCodeObject.getString("bestSellerFlag"));

                        }
                    }

                } catch (JSONException e) {
                    System.out.println("eeeeeeeeeeeee" + e.toString());
                    e.printStackTrace();
                    status = "Failure";
                }
            } else {
                // Null is kept apart from "Failure" so onPostExecute can tell a missing response
                // from a parse error; both show the same toast.
                status = null;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            pDialog.dismiss();

            // Time since onCreateView, sent to the data layer as the screen load time.
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("<><> startTiming" + startTime + "<><> timeInterval" + timeInterval);

            //GTM Events
            dataLayer.pushEvent("tvc_user_timing",
                    DataLayer.mapOf("timingCategory", "screen load time",
                            "timingVariable", "Prepaid Recharge",
                            "timingLabel", "NA",
                            "timingValue", timeInterval
                    )
            );

            System.out.println("<><>! Best offer response " + status);
            if (status == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (status.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (status.equalsIgnoreCase("Success")) {
                // On success the list replaces both the failure message area and the recharge
                // shortcut.
                rechargeNowFromBestOffers.setVisibility(View.GONE);
                expandableList.setVisibility(View.VISIBLE);
                linDefault.setVisibility(View.GONE);
                // Group order follows the distinct category names returned by the table query.
                // Each group's children are the categoryList entries whose category matches,
                // ignoring case, in categoryList's sorted order.
                ArrayList<String> categoryNameList = rechargeDb.fun_selectDistinct_tbl_recharge();

                parentItems = new ArrayList<ParentPojo>();

                for (int i = 0; i < categoryNameList.size(); i++) {
                    ParentPojo p = new ParentPojo();
                    // Example: the names ["Your Best Picks", "Top Ups"] give the groups "Best
                    // Offers" and "Top Ups", while matching still uses the original names.
                    if (categoryNameList.get(i).toString().trim().equalsIgnoreCase("Your Best Picks")) {
                        p.setParent_name("Best Offers");
                    } else {
                        p.setParent_name(categoryNameList.get(i).toString());
                    }

                    ArrayList<ChildPojo> childPojoList = new ArrayList<ChildPojo>();
                    for (int j = 0; j < categoryList.size(); j++) {
                        if (categoryNameList.get(i).toString().equalsIgnoreCase(categoryList.get(j).getCategory())) {
                            ChildPojo c = new ChildPojo();
                            c.setAmount(categoryList.get(j).getAmount());
                            c.setDescription(categoryList.get(j).getDescription());
                            c.setBestSellerFlag(categoryList.get(j).getBestSellerFlag());
                            c.setCategory(categoryList.get(j).getCategory());
                            c.setMainCategory(categoryList.get(j).getMainCategory());
                            c.setValidity(categoryList.get(j).getValidity());
                            c.setRechargeMessage(categoryList.get(j).getRechargeMessage());
                            c.setPayByPhone(categoryList.get(j).getPayByPhone());
                            childPojoList.add(c);

                        }
                    }

                    p.setChildPojos(childPojoList);
                    parentItems.add(p);
                }
                // The list sits inside a scroll view, so its height is set by hand to the sum of
                // every group header plus the children of the first group. Example: three headers
                // of 60 px and four first-group rows of 80 px give 180 + 320 = 500.
                try {
                    // Reset so that heights from an earlier fetch are not added again.
                    accumulatedHeight = 0;
                    final ExpandListAdapter adapter = new ExpandListAdapter(
                            getActivity(), parentItems);
                    expandableList.setAdapter(adapter);

                    // Expanded before the listeners below are attached, so the listener does not
                    // add this group's rows; the loop further down adds them instead.
                    if (adapter.getGroupCount() > 0)
                        expandableList.expandGroup(0);

                    // Uses the list's current width as an exact spec, so that measured rows wrap
                    // their text as they will on screen.
                    measuredWidth = View.MeasureSpec.makeMeasureSpec(expandableList.getWidth(),
                            View.MeasureSpec.EXACTLY);

                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        setListViewHeight(expandableList, i);
                        expandableList.expandGroup(0);
                    }

                    // Adds the first group's child heights to the header total, updating the
                    // list's height after each row.
                    for (int i = 0; i < adapter.getChildrenCount(0); i++) {
                        View childView = adapter.getChildView(0, i, false, null, expandableList);
                        childView.measure(measuredWidth, View.MeasureSpec.UNSPECIFIED);
                        accumulatedHeight = accumulatedHeight + childView.getMeasuredHeight();
                        ViewGroup.LayoutParams params = expandableList.getLayoutParams();
                        childHeightSum = accumulatedHeight;

                        listViewHeight = childHeightSum;
                        params.height = listViewHeight;
                        expandableList.setLayoutParams(params);
                        expandableList.requestLayout();
                    }

                    // Each expand adds the group's measured child heights to the current height.
                    // Continuing the example, expanding a group with two 80 px rows takes 500 to
                    // 660.
                    expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            childHeightSum = 0;
                            for (int i = 0; i < adapter.getChildrenCount(groupPosition); i++) {
                                View childView = adapter.getChildView(groupPosition, i, false, null, expandableList);
                                childView.measure(measuredWidth, View.MeasureSpec.UNSPECIFIED);
                                childHeightSum = childHeightSum + childView.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams params = expandableList.getLayoutParams();
                            listViewHeight = listViewHeight + childHeightSum;

                            params.height = listViewHeight;
                            expandableList.setLayoutParams(params);
                            expandableList.requestLayout();
                        }
                    });

                    // Each collapse subtracts the same measured child total. Collapsing that group
                    // takes 660 back to 500.
                    expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                        @Override
                        public void onGroupCollapse(int groupPosition) {
                            childHeightSum = 0;
                            for (int i = 0; i < adapter.getChildrenCount(groupPosition); i++) {
                                View childView = adapter.getChildView(groupPosition, i, false, null, expandableList);
                                childView.measure(measuredWidth, View.MeasureSpec.UNSPECIFIED);
                                childHeightSum = childHeightSum + childView.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams params = expandableList.getLayoutParams();
                            listViewHeight = listViewHeight - childHeightSum;

                            params.height = listViewHeight;
                            expandableList.setLayoutParams(params);
                            expandableList.requestLayout();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while building or sizing the list shows the same toast as a failed
                    // request.
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            } else {
                // This branch is reached when the server reported failure with its own message.
                // That message is shown in place of the list, and the recharge shortcut appears
                // unless the first word of the displayed type is "Postpay".
                String[] userTypeArray = txtConnection1.getText().toString().trim().split("\\s+");

                // Unlike the click handlers, the second word is guarded, so a one-word type gives
                // an empty serviceType instead of throwing.
                buType = userTypeArray[0].toString().trim();
                serviceType = userTypeArray.length > 1 ? userTypeArray[1].toString().trim() : "";
                linDefault.setVisibility(View.VISIBLE);
                if (!buType.equalsIgnoreCase("Postpay")) {
                    rechargeNowFromBestOffers.setVisibility(View.VISIBLE);
                }
                // failureMessage holds the server's statusMessage, which is also the status string
                // that led to this branch.
                txtDefault.setText(failureMessage);
                expandableList.setVisibility(View.GONE);
                txtDefault.setTypeface(boldTypeface);
            }

        }

    }

    /**
     * Measures group i's header and adds it to accumulatedHeight, so the caller must reset that
     * sum and set measuredWidth first. Each call sets the list's height to the running total.
     */
    private void setListViewHeight(ExpandableListView listView, int i) {
        try {
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
            View groupView = listAdapter.getGroupView(i, false, null, listView);
            // The header comes from an inflate with a null parent and so has no layout params of
            // its own; these give it some before measuring.
            groupView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

            groupView.measure(measuredWidth, View.MeasureSpec.UNSPECIFIED);
            accumulatedHeight = accumulatedHeight + groupView.getMeasuredHeight();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            contentHeight = accumulatedHeight;

            listViewHeight = contentHeight;
            params.height = listViewHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }


    /**
     * Dropdown adapter. The constructor reads the prepaid connections once and fills the
     * fragment's parallel arrays, which getView and the row clicks then use by position.
     */
    public class MyTestAdapter extends BaseAdapter {
        MyDBHelper dbHelper;
        private Context context;

        public MyTestAdapter(Context context) {
            super();
            this.context = context;
            dbHelper = new MyDBHelper(context);
            // Column 2 holds the encoded number, decoded through getDecode. Column 4 holds the
            // connection type, and column 8 is placed before it in the description.
            Cursor cursor = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("PREPAID");
            int count = cursor.getCount();
            int i = 0;
            if (count > 0) {
                // Arrays are only allocated when rows exist. Otherwise they keep their earlier
                // value, which is null the first time.
                mdnList = new String[count];
                itemIcons = new Integer[count];
                itemDescriptions = new String[count];
                if (cursor.moveToFirst()) {
                    do {
                        System.out.println("<><>cursor: " + cursor.getString(2));

                        mdnList[i] = dbHelper.getDecode(cursor.getString(2));

                        // The description suffix depends on the type: "Data" gets a fixed word,
                        // the BB and RWL types get their _set strings, and any other type is
                        // appended as it stands.
                        if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            itemDescriptions[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " Photon");
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            itemDescriptions[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            itemDescriptions[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        } else {
                            itemDescriptions[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));
                        }

                        // Types that are not recognised get the phone icon, the same as "Mobile".
                        if (cursor.getString(4).equalsIgnoreCase("Mobile")) {
                            category = "Mobile";
                            itemIcons[i] = R.drawable.phone_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Walky")) {
                            category = "Mobile";
                            itemIcons[i] = R.drawable.walky_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            category = "Data";
                            itemIcons[i] = R.drawable.photon_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            category = getActivity().getResources().getString(R.string.BB_set);
                            itemIcons[i] = R.drawable.broadband_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            category = getActivity().getResources().getString(R.string.RWL_set);
                            itemIcons[i] = R.drawable.retailwireline_icon;
                        } else {
                            category = "Mobile";
                            itemIcons[i] = R.drawable.phone_icon;

                        }

                        i++;

                    } while (cursor.moveToNext());

                }
            }
            // The cursor is closed once all rows are copied. The database is then opened for
            // reading and closed, with any error from that ignored.
            cursor.close();

            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.close();
            } catch (Exception ex) {
            }


        }

        @Override
        public int getCount() {
            // the list stays unset when there is no prepaid connection
            return mdnList == null ? 0 : mdnList.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the decoded number at this position.
            return mdnList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a ViewHolder stored in the view's tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) parent
                            .getContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater
                            .inflate(R.layout.dropdown, parent, false);

                    holder.icon = (ImageView) convertView
                            .findViewById(R.id.img_dropdown);
                    holder.label = (TextView) convertView.findViewById(R.id.text);
                    holder.subLabel = (TextView) convertView
                            .findViewById(R.id.text1);
                    holder.checkBox = (CheckBox) convertView
                            .findViewById(R.id.checkbox_list);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.label.setText(mdnList[position]);
                // The same Prepaid and Postpaid replacements as the header are applied, so the
                // list and the header read alike.
                holder.subLabel.setText(ConvertText.convertTextToCapSentences(itemDescriptions[position])
                        .replace("Postpaid", "Postpay")
                        .replace("POSTPAID", "Postpay")
                        .replace("PREPAID", "Prepay")
                        .replace("Prepaid", "Prepay"));
                holder.icon.setImageResource(itemIcons[position]);

                // A new listener is set on every bind so it captures this row's position, which
                // matters because recycled rows change position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Updates the header immediately, before the new catalogue arrives.
                            txtConnection.setText(mdnList[position]);
                            txtConnection1.setText(ConvertText.convertTextToCapSentences(itemDescriptions[position])
                                    .replace("Postpaid", "Postpay")
                                    .replace("POSTPAID", "Postpay")
                                    .replace("PREPAID", "Prepay")
                                    .replace("Prepaid", "Prepay"));
                            imgDropdown.setImageResource(itemIcons[position]);

                            userTypeEditor.putString(getResources().getString(R.string.last_selected_number), mdnList[position]);
                            // The stored type keeps the capitalised description without the Prepay
                            // and Postpay replacements; init applies them again when reading it
                            // back.
                            userTypeEditor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(itemDescriptions[position]));
                            userTypeEditor.putInt(getResources().getString(R.string.last_selected_image), itemIcons[position]);
                            userTypeEditor.commit();

                            // The rows are only visible inside the popup, so dropdownPopup is set
                            // when a row is tapped.
                            dropdownPopup.dismiss();
                            dropdownPopup = null;
                            // The fetch runs only when a connection is available. This path uses
                            // the rechargeCatalogue URL, while init uses bestOffers, and each
                            // token is built from its own URL's last path segment.
                            if (connectionDetector.isConnectingToInternet()) {
                                String str_mdn = txtConnection.getText().toString().toString();
                                String service_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(str_mdn);
                                String bill_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(str_mdn);
                                String date_time = AdminHelper.getDateAndTime(new Date());
                                String recharge_catalogue_url = getResources().getString(R.string.rechargeCatalogue)
                                        + "?MDN=" + Uri.encode(str_mdn + "|" + date_time, "utf-8") + "&BU=" + service_type
                                        + "&ServiceType=" + bill_type
                                        + "&Category=" + Uri.encode(getResources().getString(R.string.your_best_picks), "utf-8")
                                        + "&IMEI=" + imei
                                        + "&OS=" + OS
                                        + "&OS_VERSION=" + osVersionName
                                        + "&token=" + RequestCreator.rechargeCatalogue(
                                        str_mdn,
                                        service_type,
                                        bill_type,
                                        getResources().getString(R.string.your_best_picks),
                                        imei,
                                        osName,
                                        osVersionName,
                                        Uri.parse(getResources().getString(R.string.rechargeCatalogue)).getLastPathSegment(),
                                        date_time);

                                System.out.println("recharge_catalogue_url:: " + recharge_catalogue_url.toString());

                                nameEditor.putString("mobile", str_mdn);
                                nameEditor.putString("main_category", getResources().getString(R.string.your_best_picks));
                                nameEditor.commit();
                                // Uses the same task as init, so a successful result replaces the
                                // list and its adapter.
                                new GetRechargesCatalogue(getActivity(), namePrefs.getString("main_category", "")).execute(recharge_catalogue_url);
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                            }
                            ChangeBanner changeBanner = new ChangeBanner();//METHOD FOR CHANGING THE BANNER IMAGE
                            // The banner is refreshed for the newly picked number whether or not
                            // the fetch ran.
                            changeBanner.callBanner(getActivity(), txtConnection.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_prepaid_recharge_plan));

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

        /**
         * Caches the four child views found when a dropdown row is first inflated.
         */
        public class ViewHolder {
            ImageView icon;
            TextView label;
            TextView subLabel;
            CheckBox checkBox;
        }
    }

}
