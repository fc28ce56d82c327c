/*
 * Loads the add-on packs for one postpaid number and lets the user buy one, with a per-day
 * purchase limit. A dropdown lists the stored postpaid numbers. Choosing one saves it to
 * preferences and starts AddonDataASYNC. That task fills the shared segments and activePacks
 * lists, and then renders the first segment and the active packs. Tapping a pack's activate button
 * shows a confirmation dialog. Its proceed button starts ActivateAddonPacks, which records the
 * purchase count for today and shows the service request details. Every user-facing step also
 * pushes an analytics event to the Tag Manager data layer.
 */
package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.branovo.tatadocomo.Activity.OtherClass.MyConnectionHelper;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.AddOnPack_data_child;
import com.branovo.tatadocomo.Pojo.AddOnPack_data_main;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.PackList;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are built once in onCreateView. After that, every screen change comes from the two
 * background tasks or from the popup adapters, and all of them write to the same fields.
 */
public class AddOnPackFragment extends Fragment {

    private static final int NOTIFY_ME_ID = 1337;
    FontClass fontHelper = new FontClass();
    View rootView, popupView;
    TextView connectionNumberView, screenNameView, connectionTypeView, activePackView, otherPackAvailableView;
    LinearLayout mainLinear, dropdownLayout;
    Typeface regularTypeface, boldTypeface;
    ImageView backImage, dialogCloseView;
    private ImageView img_dropdown;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private Bundle bundle;
    private ConnectionDetector connectionDetector;
    private MyConnectionHelper connectionHelper;
    private String mdns;
    private MyDBHelper dbHelper;

    Util util;
    long startTime, timeInterval;

    Integer[] iconList;
    String[] mdnList, labelList;
    private MyTestAdapter myTestAdapter;
    Dialog dialog;
    LinearLayout dialogLinearMain;
    PopupWindow popupWindow;
    private String imei, encodedOs, osVersion, osLabel;

    DataLayer dataLayer;
    public String screenName;
    /**
     * Number of activations already recorded for the selected number today, as read from
     * connectionHelper just before the confirmation dialog opens.
     */
    private int counter = 0;
    String hashedMdn, encodedEmail, cardType, customerName, connectionKind;
    @BindView(R.id.scrollMain)
    ScrollView scrollMain;
    @BindView(R.id.btnCheckOutNow)
    Button btnCheckOutNow;
    @BindView(R.id.lin_addon_packs)
    LinearLayout linAddonPacks;
    @BindView(R.id.lin_active_addon_packs)
    LinearLayout linActiveAddonPacks;
    @BindView(R.id.txt_active_pack_count)
    TextView txtActivePackCount;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    @BindView(R.id.lin_default)
    LinearLayout linDefault;
    @BindView(R.id.txt_pack_name)
    TextView txtPackName;
    @BindView(R.id.linOtherPacks)
    LinearLayout linOtherPacks;
    /**
     * Pack segments parsed from the last add-on response. AddonDataASYNC replaces this list in its
     * constructor, and the segment popup and showAddonPacks read it.
     */
    ArrayList<AddOnPack_data_main> segments;
    /**
     * Packs already active on the selected number, rebuilt on each successful response. The
     * segment popup also reads its size to place itself.
     */
    ArrayList<PackList> activePacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // util is created before any other work so that every catch block below, including this
        // one, can report the crash through it.
        try {
            rootView = inflater.inflate(R.layout.fragment_add_on_packs, container, false);
            util = new Util();
            startTime = util.tvc_startTimingHit();

            // ButterKnife must bind before init runs, because init sets fonts on views such as
            // txtPackName that only the binding fills in.
            ButterKnife.bind(this, rootView);
            init(rootView);
            DataAdpater();
            onClick();

            // The banner uses the number shown in the header, so it is loaded only after init has
            // restored the last selected number.
            ChangeBanner banners = new ChangeBanner();

            banners.callBanner(getActivity(), connectionNumberView.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_add_on_pack));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

        return rootView;
    }

    private void init(View view) {

        try {
            // The same class name is used as the screen name in the openScreen event and in every
            // later analytics payload.
            screenName = getClass().getSimpleName();
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : " + getClass().getSimpleName());

            // The userType preferences hold the last selected number, its type label and its icon
            // resource. The dropdown writes them, and they are read back here so the screen
            // reopens on the same number.
            prefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            bundle = getArguments();
            dbHelper = new MyDBHelper(getActivity());
            connectionHelper = new MyConnectionHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());
            connectionNumberView = (TextView) view.findViewById(R.id.txt_connection);
            connectionTypeView = (TextView) view.findViewById(R.id.txt_connection1);
            img_dropdown = (ImageView) view.findViewById(R.id.img_dropdown);
            screenNameView = (TextView) view.findViewById(R.id.txt_screen_name);
            activePackView = (TextView) view.findViewById(R.id.txt_active_pack);
            otherPackAvailableView = (TextView) view.findViewById(R.id.txt_other_pack_available);
            mainLinear = (LinearLayout) view.findViewById(R.id.mainlinear);
            dropdownLayout = (LinearLayout) view.findViewById(R.id.linear_dropdown);

            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            fontHelper.setFont(mainLinear, regularTypeface);

            connectionNumberView.setTypeface(boldTypeface);
            screenNameView.setTypeface(boldTypeface);
            activePackView.setTypeface(boldTypeface);
            otherPackAvailableView.setTypeface(boldTypeface);
            txtPackName.setTypeface(boldTypeface);

            // Two forms of the same OS label are kept. encodedOs goes into the query string, and
            // the plain osLabel goes into the token built by RequestCreator.
            encodedOs = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = Build.VERSION.RELEASE;
            osLabel = "Android|" + getResources().getString(R.string.app_version);
            imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // The adapter has to be built before the check below, because its constructor is what
            // fills mdnList, labelList and iconList from the database.
            myTestAdapter = new MyTestAdapter(getActivity());
            if (mdnList.length > 0) {
                connectionNumberView.setText(prefs.getString(getResources().getString(R.string.last_selected_number), ""));
                connectionTypeView.setText(prefs.getString(getResources().getString(R.string.last_selected_type), ""));
                // If no icon was ever saved, the default value 0 is passed as the image resource.
                img_dropdown.setImageResource(prefs.getInt(getResources().getString(R.string.last_selected_image), 0));
                mdns = connectionNumberView.getText().toString().trim();
                // The stored label says Prepaid or Postpaid, but the header shows Prepay or
                // Postpay. For example, "Postpaid Mobile" becomes "Postpay Mobile".
                connectionTypeView.setText(connectionTypeView.getText().toString().replace("Prepaid", "Prepay").replace("Postpaid", "Postpay"));
                if (connectionDetector.isConnectingToInternet()) {
                    String mdns = connectionNumberView.getText().toString().trim();
                    String temp_Service_data = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);
                    String temp_product_data = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdns);
                    String primary_mdn = dbHelper.fun_select_MDN();
                    // One timestamp feeds both the PrimaryMDN parameter and the token, so the two
                    // values match for the same request.
                    String dateAndTime = AdminHelper.getDateAndTime(new Date());

                    // PrimaryMDN carries the primary number and the timestamp joined by "|" and
                    // URL-encoded. The token is computed by RequestCreator from the same fields
                    // plus the last path segment of the endpoint.
                    String URL = getResources().getString(R.string.getAddonPack) + "?PrimaryMDN=" + URLEncoder.encode(primary_mdn + "|" + dateAndTime, "UTF-8") + "&MDN=" + mdns + "&ServiceType=" + temp_Service_data + "&ProductType=" + temp_product_data + "&IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion
                            + "&token=" + RequestCreator.getAddonPack(primary_mdn, mdns, temp_Service_data, temp_product_data, imei, osLabel, osVersion, Uri.parse(getResources().getString(R.string.getAddonPack)).getLastPathSegment(), dateAndTime);
                    // The full URL carries the device id and request token, so only the endpoint is logged
                    Log.i("urPl", getResources().getString(R.string.getAddonPack));
                    System.out.println("<><>Postpaid Photon AddOn Pack URL " + getResources().getString(R.string.getAddonPack));

                    // The task shows a blocking progress dialog, and on completion it fills the
                    // active and available pack sections.
                    AddonDataASYNC addOnProcess = new AddonDataASYNC(getActivity());
                    addOnProcess.execute(URL);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }

            }

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    private void DataAdpater() {
    }

    /**
     * Attaches the handlers for the checkout button, the number dropdown, the segment picker and
     * the back arrow.
     */
    private void onClick() {
        btnCheckOutNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Scrolls the page so that the bottom edge of the available-packs list is in
                    // view.
                    scrollMain.scrollTo(0, linAddonPacks.getBottom());
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    // Tapping the dropdown header again closes an open popup instead of opening a
                    // second one. popupWindow is cleared so the next tap builds a fresh one.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);

                        Button btnDismiss = (Button) popupView.findViewById(R.id.dismiss);
                        ListView listView = (ListView) popupView.findViewById(R.id.listview);

                        listView.setAdapter(myTestAdapter);
                        // On API 24 and above the popup is placed at an absolute y instead of
                        // being anchored under the header. For example, with top 200, height 60,
                        // AdminHelper.getHeight() of 150 and scrollY 40, it is shown at y = 370.
                        if (Build.VERSION.SDK_INT > 23) {
                            int HEIGHT = Integer.valueOf(dropdownLayout.getTop()) + Integer.valueOf(dropdownLayout.getHeight()) + AdminHelper.getHeight() - scrollMain.getScrollY();
                            System.out.println("<><> Height " + HEIGHT + "   " + scrollMain.getScrollY());
                            popupWindow.showAtLocation(dropdownLayout, Gravity.NO_GRAVITY, 0, HEIGHT);
                        } else {
                            popupWindow.showAsDropDown(dropdownLayout, 0, 0);
                        }
                    }

                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            }
        });

        txtPackName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);

                        ListView listView = (ListView) popupView.findViewById(R.id.listview);

                        listView.setAdapter(new SpinnerCategoryAdapter(getActivity(), segments));
                        if (Build.VERSION.SDK_INT > 23) {
                            int HEIGHT = 0;
                            // The extra offset depends on how many active packs sit above the
                            // picker. For example, top 500, height 40, scrollY 100 and 3 active
                            // packs give 500 + 40 + 1300 − 100 = 1740. With 4 or more active packs
                            // the offset is 1850, which gives 2290.
                            if (activePacks.size() < 4) {
                                HEIGHT = Integer.valueOf(txtPackName.getTop()) + Integer.valueOf(txtPackName.getHeight()) + 1300 - scrollMain.getScrollY();
                                System.out.println("<><> Add Height 1300 " + activePacks.size());
                            } else if (activePacks.size() >= 4) {
                                HEIGHT = Integer.valueOf(txtPackName.getTop()) + Integer.valueOf(txtPackName.getHeight()) + 1850 - scrollMain.getScrollY();
                                System.out.println("<><> Add Height 1850 " + activePacks.size());
                            }
                            System.out.println("<><> Height " + HEIGHT + "   " + scrollMain.getScrollY());
                            popupWindow.showAtLocation(txtPackName, Gravity.NO_GRAVITY, 0, HEIGHT);
                        } else {
                            popupWindow.showAsDropDown(txtPackName, 0, 0);
                        }
                    }

                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
        // The back arrow is looked up here and not bound by ButterKnife, so it is only wired after
        // init and the other listeners.
        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }

    /**
     * Rebuilds the active-packs list from scratch. If the list is empty, the default message block
     * is shown instead.
     */
    private void showActiveAOP(ArrayList<PackList> activePacks) {
        try {
            if (activePacks.size() > 0) {
                linDefault.setVisibility(View.GONE);
                linActiveAddonPacks.setVisibility(View.VISIBLE);
                // Old rows are removed first, so reloading for another number never leaves the
                // previous number's packs on screen.
                linActiveAddonPacks.removeAllViews();
                for (int i = 0; i < activePacks.size(); i++) {
                    PackList data = activePacks.get(i);
                    LayoutInflater li = LayoutInflater.from(getActivity());
                    View v = li.inflate(R.layout.layout_active_addon_packs, null, true);
                    TextView txt_addon_pack_name = (TextView) v.findViewById(R.id.txt_addon_pack_name);
                    View view = (View) v.findViewById(R.id.view);

                    txt_addon_pack_name.setText(data.getPackName());
                    linActiveAddonPacks.addView(v);

                    // Each row has a divider view, and the one in the last row is hidden. With 3
                    // packs, only the first two rows keep their dividers.
                    if (i == activePacks.size() - 1) {
                        view.setVisibility(View.GONE);
                    }
                }
            } else {
                linActiveAddonPacks.setVisibility(View.GONE);
                linDefault.setVisibility(View.VISIBLE);
                txtDefault.setTypeface(boldTypeface);
            }

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Renders the packs of one segment, each with an activate button. If the segment has no packs,
     * the other-packs section is hidden.
     */
    private void showAddonPacks(AddOnPack_data_main segmentData) {
        try {
            linAddonPacks.removeAllViews();
            ArrayList<AddOnPack_data_child> packList = segmentData.getPackDetails();
            // The checkout button is made visible only here, so it appears only once some segment
            // with at least one pack has been shown.
            if (packList.size() > 0) {
                btnCheckOutNow.setVisibility(View.VISIBLE);
                linOtherPacks.setVisibility(View.VISIBLE);
                for (int i = 0; i < packList.size(); i++) {
                    final AddOnPack_data_child data = packList.get(i);
                    LayoutInflater li = LayoutInflater.from(getActivity());
                    View v = li.inflate(R.layout.layout_addon_packs, null, true);
                    TextView txt_addon_pack_name = (TextView) v.findViewById(R.id.txt_addon_pack_name);
                    Button btn_activate = (Button) v.findViewById(R.id.btn_activate);

                    txt_addon_pack_name.setText(data.getPackName());
                    // The click handler works on the AddOnPack_data_child captured for this row.
                    // That pack's name and id are the ones used later in the confirmation dialog
                    // and in the activation URL.
                    btn_activate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                String MDN = connectionNumberView.getText().toString().trim();
                                MDN.getBytes();
                                // The analytics payload carries the number hashed with
                                // AdminHelper.sha256 and the account email Base64-encoded, not the
                                // plain values.
                                hashedMdn = AdminHelper.sha256(connectionNumberView.getText().toString().trim());
                                byte[] encodeValue1 = dbHelper.fun_getEmail().getBytes();
                                encodedEmail = Base64.encodeToString(encodeValue1, Base64.DEFAULT);
                                String connectionTypes = connectionTypeView.getText().toString().trim();
                                // The header label is split on whitespace into card type and
                                // connection kind. For example, "Postpay Mobile" gives cardType
                                // "Postpay" and connectionKind "Mobile". A label with fewer than
                                // two words throws, and the outer catch reports it.
                                String[] str = connectionTypes.split("\\s+");
                                cardType = str[0].toString().trim();
                                connectionKind = str[1].toString().trim();
                                customerName = dbHelper.fun_select_other_mdns_name("A", connectionNumberView.getText().toString().trim());

                                // For Mobile connections the hashed number goes in the
                                // mobilenumber key. For any other kind it goes in walkynumber, and
                                // the unused key gets "NA".
                                if (connectionKind.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("activate_add on_postpaidgsm_homepagepostpaid_3", DataLayer.mapOf("name", customerName,
                                            "photonnumber", "NA", "validity", "",
                                            "walkynumber", "NA", "typeofconnection",
                                            connectionKind, "screenname", screenName, "cardtype", cardType,
                                            "address", "", "emailid", encodedEmail, "accountnumber", "", "mobilenumber", hashedMdn));
                                } else {
                                    dataLayer.pushEvent("activate_add on_postpaidgsm_homepagepostpaid_3", DataLayer.mapOf("name", customerName,
                                            "photonnumber", "NA", "validity", "",
                                            "walkynumber", hashedMdn, "typeofconnection",
                                            connectionKind, "screenname", screenName, "cardtype", cardType,
                                            "address", "", "emailid", encodedEmail, "accountnumber", "", "mobilenumber", "NA"));
                                }

                                // The day key is the local date in yyyy-MM-dd form, for example
                                // 2024-03-05 style strings. It is the same key later passed to
                                // ActivateAddonPacks for the insert or update.
                                final Date date = Calendar.getInstance().getTime();

                                final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                final String strDate = dateFormat.format(date);
                                // If connectionHelper reports no record for today's date for this
                                // number, the stored rows for the number are deleted and the
                                // counter starts again at 0. This is what resets the limit each
                                // day.
                                if (connectionHelper.fun_selectAll_tbl_addon_packs_date(strDate, mdns)) {

                                } else {
                                    counter = 0;
                                    connectionHelper.fun_deleteAll_tbl_addon_packs(mdns);
                                }
                                // The stored count for today is read again after any reset, so
                                // counter reflects what is currently in the table.
                                counter = connectionHelper.fun_selectAll_tbl_addon_packs(strDate, mdns);

                                // Up to 6 activations per number per day are allowed. With counter
                                // 5 the dialog opens, and with counter 6 only the addon_check
                                // message appears.
                                if (counter < 6) {
                                    dialog = AlertBuilder.createDialog(getActivity());

                                    dialog.show();

                                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View dialogView = inflater.inflate(R.layout.dailog_add_on_pack, null, true);
                                    dialog.setContentView(dialogView);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialogLinearMain = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);
                                    dialogCloseView = (ImageView) dialog.findViewById(R.id.dialog_close);
                                    // This local TextView shadows the field of the same name and
                                    // shows the chosen pack inside the dialog only.
                                    final TextView txtPackName = (TextView) dialog.findViewById(R.id.txt_selected_pack_name);
                                    txtPackName.setText(data.getPackName());
                                    Button btn_proceed = (Button) dialog.findViewById(R.id.btn_proceed);
                                    // The proceed handler recomputes the same analytics fields as
                                    // the activate click, because the header may have changed
                                    // while the dialog was open.
                                    btn_proceed.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            String MDN = connectionNumberView.getText().toString().trim();
                                            MDN.getBytes();
                                            hashedMdn = AdminHelper.sha256(connectionNumberView.getText().toString().trim());
                                            byte[] encodeValue1 = dbHelper.fun_getEmail().getBytes();
                                            encodedEmail = Base64.encodeToString(encodeValue1, Base64.DEFAULT);
                                            String connectionTypes = connectionTypeView.getText().toString().trim();
                                            String[] str = connectionTypes.split("\\s+");
                                            cardType = str[0].toString().trim();
                                            connectionKind = str[1].toString().trim();
                                            customerName = dbHelper.fun_select_other_mdns_name("A", connectionNumberView.getText().toString().trim());

                                            if (connectionKind.equalsIgnoreCase("Mobile")) {
                                                dataLayer.pushEvent("add_on proceed click_postpaidgsm_homepagepostpaid_4", DataLayer.mapOf("name", customerName,
                                                        "photonnumber", "NA", "validity", "",
                                                        "walkynumber", "NA", "typeofconnection",
                                                        connectionKind, "screenname", screenName, "cardtype", cardType,
                                                        "address", "", "emailid", encodedEmail, "accountnumber", "", "mobilenumber", hashedMdn));
                                            } else {
                                                dataLayer.pushEvent("add_on proceed click_postpaidgsm_homepagepostpaid_4", DataLayer.mapOf("name", customerName,
                                                        "photonnumber", "NA", "validity", "",
                                                        "walkynumber", hashedMdn, "typeofconnection",
                                                        connectionKind, "screenname", screenName, "cardtype", cardType,
                                                        "address", "", "emailid", encodedEmail, "accountnumber", "", "mobilenumber", "NA"));

                                            }


                                            // The BU value and the timestamp used here are built
                                            // for mdns, the currently selected number. The URL and
                                            // token follow the same pattern as the add-on list
                                            // request.
                                            String bu_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
                                            String dateAndTime = AdminHelper.getDateAndTime(new Date());
                                            String URL = null;
                                            try {
                                                // If UTF-8 encoding fails, URL stays null and that
                                                // null is still passed to the task.
                                                URL = getResources().getString(R.string.activateSchemes) + "?MDN=" + URLEncoder.encode(mdns + "|" + dateAndTime, "UTF-8") + "&BU=" + bu_type + "&PackageId=" + data.getPackId()
                                                        + "&IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion
                                                        + "&token=" + RequestCreator.activateSchemes(mdns, bu_type, data.getPackId(), imei, osLabel, osVersion, Uri.parse(getResources().getString(R.string.activateSchemes)).getLastPathSegment(), dateAndTime);
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }

                                            // The confirmation dialog is closed before the request
                                            // starts. strDate and the counter read at click time
                                            // travel with the task, so it can decide between
                                            // insert and update.
                                            dialog.cancel();
                                            ActivateAddonPacks addonProcess = new ActivateAddonPacks(getActivity(), strDate, counter);
                                            addonProcess.execute(URL);
                                        }
                                    });

                                    // Closing the dialog from the X icon records nothing and does
                                    // not change the counter.
                                    dialogCloseView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });
                                    fontHelper.setFont(dialogLinearMain, regularTypeface);
                                    txtPackName.setTypeface(boldTypeface);

                                    dialog.show();
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.addon_check), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                    linAddonPacks.addView(v);
                }
            } else {
                linOtherPacks.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Fills the dropdown with the stored postpaid numbers. It keeps three parallel arrays, one
     * entry per cursor row, holding the decoded number, the display label and the icon resource.
     */
    public class MyTestAdapter extends BaseAdapter {
        private Context context;

        public MyTestAdapter(Context context) {
            super();
            this.context = context;

            // Columns are read by position. Column 2 holds the encoded number, column 4 the
            // connection type, and column 8 the text placed before the type in the label.
            Cursor mdnCursor = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("POSTPAID");
            int lengthList = mdnCursor.getCount();
            int i = 0;
            // The arrays are allocated only when the cursor has rows. With no rows, mdnList keeps
            // whatever value it had before.
            if (lengthList > 0) {
                mdnList = new String[lengthList];
                iconList = new Integer[lengthList];
                labelList = new String[lengthList];
                if (mdnCursor.moveToFirst()) {
                    do {
                        System.out.println("<><>cursor: " + mdnCursor.getString(2));
                        // Numbers are stored encoded and decoded through dbHelper.getDecode before
                        // being shown or saved to preferences.
                        mdnList[i] = dbHelper.getDecode(mdnCursor.getString(2));
                        // Labels join column 8 with a readable type name. Data, the BB type and
                        // the RWL type get fixed suffixes, and any other type uses column 4 as it
                        // is.
                        if (mdnCursor.getString(4).equalsIgnoreCase("Data")) {
                            labelList[i] = ConvertText.convertTextToCapSentences(mdnCursor.getString(8) + " Photon");
                        } else if (mdnCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            labelList[i] = ConvertText.convertTextToCapSentences(mdnCursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                        } else if (mdnCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            labelList[i] = ConvertText.convertTextToCapSentences(mdnCursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        } else {
                            labelList[i] = ConvertText.convertTextToCapSentences(mdnCursor.getString(8) + " " + mdnCursor.getString(4));
                        }


                        // Icons exist only for these five types. Any other type gets no icon (resource 0).
                        if (mdnCursor.getString(4).equalsIgnoreCase("Mobile")) {
                            iconList[i] = R.drawable.phone_icon;
                        } else if (mdnCursor.getString(4).equalsIgnoreCase("Walky")) {
                            iconList[i] = R.drawable.walky_icon;
                        } else if (mdnCursor.getString(4).equalsIgnoreCase("Data")) {
                            iconList[i] = R.drawable.photon_icon;
                        } else if (mdnCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            iconList[i] = R.drawable.broadband_icon;
                        } else if (mdnCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            iconList[i] = R.drawable.retailwireline_icon;
                        } else {
                            iconList[i] = 0;
                        }
                        i++;
                    } while (mdnCursor.moveToNext());
                }
            }
            // The cursor and the readable database are both closed once the arrays are filled, so
            // the adapter never touches the database again for these rows.
            mdnCursor.close();
            try {
                dbHelper.getReadableDatabase().close();
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }


        }

        @Override
        public int getCount() {
            // The row count is the length of the arrays filled in the constructor, and getItem
            // returns the decoded number at that position.
            return mdnList.length;
        }

        @Override
        public Object getItem(int index) {
            return mdnList[index];
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;

            // Row views are recycled through the ViewHolder tag, so inflate and findViewById run
            // only for new rows.
            if (convertView == null) {
                mViewHolder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.dropdown, parent, false);
                mViewHolder.iconView = (ImageView) convertView.findViewById(R.id.img_dropdown);
                mViewHolder.nameView = (TextView) convertView.findViewById(R.id.text);
                mViewHolder.detailView = (TextView) convertView.findViewById(R.id.text1);
                mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_list);
                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (MyTestAdapter.ViewHolder) convertView.getTag();
            }
            mViewHolder.nameView.setText(mdnList[index]);

            // The list shows the same Prepay and Postpay wording as the header. The unreplaced
            // label is what is saved to preferences.
            mViewHolder.detailView.setText(ConvertText.convertTextToCapSentences(labelList[index]).replace("Prepaid", "Prepay").replace("Postpaid", "Postpay"));
            mViewHolder.iconView.setImageResource(iconList[index]);
            // A click listener is set again on every bind, so a recycled row always acts on its
            // current index.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {
                        connectionNumberView.setText(mdnList[index]);
                        connectionTypeView.setText(ConvertText.convertTextToCapSentences(labelList[index]).replace("Prepaid", "Prepay").replace("Postpaid", "Postpay"));
                        img_dropdown.setImageResource(iconList[index]);
                        mdns = connectionNumberView.getText().toString().trim();

                        // The popup is dismissed before any reload work. popupWindow is cleared so
                        // that the next header tap opens a new one.
                        popupWindow.dismiss();
                        popupWindow = null;

                        prefsEditor.putString(getResources().getString(R.string.last_selected_number), mdnList[index]);
                        // The label is saved in its Postpaid/Prepaid form, and init applies the
                        // Prepay/Postpay replacement again when the screen is reopened.
                        prefsEditor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(labelList[index]));
                        prefsEditor.putInt(getResources().getString(R.string.last_selected_image), iconList[index]);
                        // commit writes the selection synchronously before the reload starts.
                        prefsEditor.commit();

                        // The preferences are updated even without a network, but the pack lists,
                        // analytics event and banner refresh only when a connection is available.
                        if (connectionDetector.isConnectingToInternet()) {
                            String mdn = connectionNumberView.getText().toString().trim();
                            String temp_Service_data = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
                            String temp_product_data = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdn);
                            AddonDataASYNC addOnProcess = new AddonDataASYNC(getActivity());
                            String primary_mdn = dbHelper.fun_select_MDN();
                            String dateAndTime = AdminHelper.getDateAndTime(new Date());
                            // This builds the same request as the one built in init, but for the
                            // number just picked.
                            String URL = getResources().getString(R.string.getAddonPack) + "?PrimaryMDN=" + URLEncoder.encode(primary_mdn + "|" + dateAndTime, "UTF-8") + "&MDN=" + mdn + "&ServiceType=" + temp_Service_data + "&ProductType=" + temp_product_data + "&IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion
                                    + "&token=" + RequestCreator.getAddonPack(primary_mdn, mdn, temp_Service_data, temp_product_data, imei, osLabel, osVersion, Uri.parse(getResources().getString(R.string.getAddonPack)).getLastPathSegment(), dateAndTime);

                            addOnProcess.execute(URL);

                            // The event reads the number back from the preferences that were just
                            // committed.
                            new GTMEvents(dataLayer, prefs.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).dropDownChangeClick();

                            ChangeBanner banners = new ChangeBanner();

                            banners.callBanner(getActivity(), connectionNumberView.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_add_on_pack));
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

        public class ViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView detailView;
            CheckBox checkBox;
        }

    }

    /**
     * Lists the segment names from the last add-on response. Picking one renders that segment's
     * packs and closes the popup.
     */
    private class SpinnerCategoryAdapter extends BaseAdapter {
        Activity activity;
        ArrayList<AddOnPack_data_main> segmentList;

        public SpinnerCategoryAdapter(Activity activity, ArrayList<AddOnPack_data_main> segments) {
            this.activity = activity;
            this.segmentList = segments;
        }

        @Override
        public int getCount() {
            return segmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return segmentList.get(position);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each row is inflated fresh, with no recycling, which is fine given the short segment
            // list.
            convertView = inflater.inflate(R.layout.dropdown_category, parent, false);
            TextView nameView = (TextView) convertView.findViewById(R.id.text);
            nameView.setText(segmentList.get(position).getSegName());
            // Selecting a segment updates the picker text and redraws linAddonPacks through
            // showAddonPacks. The popup is closed last.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        txtPackName.setText(segmentList.get(position).getSegName());
                        showAddonPacks(segmentList.get(position));
                        popupWindow.dismiss();
                        popupWindow = null;
                    } catch (Exception e) {
                        util.registerCrash(getActivity(), e.toString(), true);
                    }
                }
            });
            return convertView;
        }

    }


    /**
     * Fetches the add-on data for one number. In the background it parses segments and active
     * packs into the fragment's fields, and on the UI thread it renders them or a failure state.
     */
    private class AddonDataASYNC extends AsyncTask<String, Integer, String> {
        Context context;
        JSONObject response;
        private ProgressDialog pDialog;
        /**
         * These defaults apply when the response omits the fields or is not a success. For
         * example, count stays "0" and the active count shows " (0)".
         */
        private String TCMessage = "", TCMessageURL = "", count = "0", existingEmptyMessage = "";

        public AddonDataASYNC(Context context) {
            this.context = context;
            // segments is replaced here, on the UI thread, so each request starts from an empty
            // list and never appends to an earlier response.
            segments = new ArrayList<>();
        }

        @Override
        @SuppressLint("DefaultLocale")
        protected String doInBackground(String... arg0) {
            // Service type 1 is passed to the same makeServiceCall used by ActivateAddonPacks.
            final int serviceType = 1;
            String statusMsg = "";
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String jsonStr;
            try {
                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(arg0[0].toString(), serviceType);

                // Possible results are "Failed" if the call throws, "Success", the server's
                // statusMessage on FAILURE, "Failure" for any other status or a parse error, and
                // null for an empty reply.
                Log.d("Response: ", "> " + jsonStr);

            } catch (Exception e) {
                return "Failed";
            }
            if (jsonStr != null) {
                try {
                    response = new JSONObject(jsonStr);
                    statusMsg = "Success";

                    // Only a SUCCESS status populates the lists. Its tcmessage, tcmessageURL and
                    // count keys are required, and a missing one turns the result into "Failure".
                    if (response.getString("status").trim().equalsIgnoreCase("SUCCESS")) {
                        TCMessage = response.getString("tcmessage");
                        TCMessageURL = response.getString("tcmessageURL");
                        count = response.getString("count");
                        // The empty-state message is read only when count is "0", and
                        // onPostExecute uses it under the same condition.
                        if (count.equalsIgnoreCase("0")) {
                            existingEmptyMessage = response.getString("existingEmptyMessage");
                        }
                        JSONArray packDetails = null;
                        try {
                            // Segment parsing has its own catch, so a malformed segment stops the
                            // loop but keeps the segments already added and the "Success" result.
                            JSONArray segmentsList = response.getJSONArray("addonPackSegmentList");

                            if (segmentsList.length() > 0) {
                                for (int i = 0; i < segmentsList.length(); i++) {
                                    AddOnPack_data_main data = new AddOnPack_data_main();
                                    ArrayList<AddOnPack_data_child> child_Data_location = new ArrayList<AddOnPack_data_child>();
                                    JSONObject segment = segmentsList.getJSONObject(i);
                                    data.setSegName(segment.getString("segmentName"));
                                    packDetails = segment.getJSONArray("packageDetails");
                                    for (int j = 0; j < packDetails.length(); j++) {
                                        AddOnPack_data_child pack_data = new AddOnPack_data_child();
                                        JSONObject packData = packDetails.getJSONObject(j);

                                        pack_data.setPackName(packData.getString("packName"));
                                        pack_data.setPackId(packData.getString("packID"));
                                        child_Data_location.add(pack_data);
                                    }
                                    data.setPackDetails(child_Data_location);
                                    segments.add(data);
                                }
                            }
                        } catch (Exception e) {

                        }

                        try {
                            // activePacks is rebuilt on every successful response. The loop
                            // variable shadows the field, so the field is reached through
                            // AddOnPackFragment.this.
                            activePacks = new ArrayList<>();
                            JSONArray activePackList = response.getJSONArray("packList");
                            if (activePackList.length() > 0) {
                                for (int i = 0; i < activePackList.length(); i++) {
                                    JSONObject activePacksData = activePackList.getJSONObject(i);
                                    PackList activePacks = new PackList();
                                    activePacks.setPackName(activePacksData.getString("packName"));
                                    AddOnPackFragment.this.activePacks.add(activePacks);
                                }
                            }
                        } catch (Exception e) {

                        }
                    } else if (response.getString("status").trim().equalsIgnoreCase("FAILURE")) {
                        statusMsg = response.getString("statusMessage");
                    } else {
                        statusMsg = "Failure";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    statusMsg = "Failure";
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                statusMsg = null;
            }
            // statusMsg is read by onPostExecute together with the response, segments,
            // activePacks, count and existingEmptyMessage set above.
            return statusMsg;
        }

        @Override
        protected void onPostExecute(final String statusMsg) {
            // The progress dialog is dismissed first, so it closes even when the code below
            // throws.
            pDialog.dismiss();

            try {
                // A missing sbflag key, or a null response, is only printed. The notification is
                // optional and does not stop rendering.
                String sbFlag = response.getString("sbflag");
                System.out.println("<><> SBFlag ");

                if (sbFlag.equalsIgnoreCase("true")) {
                    String sbMsg = response.getString("sbmessage");

                    // The notification reopens the hosting activity's class.
                    Intent notificationIntent = new Intent(getActivity(), getActivity().getClass());

                    PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent, 0);
                    Notification notification = new Notification.Builder(getActivity())
                            .setSmallIcon(R.drawable.app_icon).setContentTitle(sbMsg)
                            .setContentIntent(contentIntent).getNotification();


                    NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    // The drawable id doubles as the notification id, so a later sbmessage
                    // replaces the earlier notification.
                    mNotificationManager.notify(R.drawable.app_icon, notification);

                }
            } catch (Exception e) {
                System.out.println("<><> SBFlag Error " + e.toString());
            }

            // Load time is measured from the startTime taken in onCreateView and reported each
            // time this task finishes.
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("Add On Packs <><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Add On Packs", "timingLabel", "NA", "timingValue", timeInterval));
            // On success the sections are filled in order: empty message, active count, the first
            // segment, then the active list.
            if (statusMsg != null && statusMsg.equalsIgnoreCase("Success")) {

                // The server's empty-state message replaces the default text only when no packs
                // are active.
                if (!TextUtils.isEmpty(existingEmptyMessage) && count.equalsIgnoreCase("0")) {
                    txtDefault.setText(existingEmptyMessage);
                }
                txtActivePackCount.setText(" (" + count + ")");
                // The first segment is selected by default. With no segments at all, the
                // other-packs section is hidden.
                if (segments.size() > 0) {
                    txtPackName.setText(segments.get(0).getSegName());
                    showAddonPacks(segments.get(0));
                } else {
                    linOtherPacks.setVisibility(View.GONE);
                }
                showActiveAOP(activePacks);

            } else if (statusMsg == null || statusMsg.equalsIgnoreCase("Failure")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            } else {
                // This branch covers the server's own failure message and "Failed". Both sections
                // are cleared, and the default block is shown with the message as a toast.
                linActiveAddonPacks.setVisibility(View.GONE);
                linActiveAddonPacks.removeAllViews();
                linDefault.setVisibility(View.VISIBLE);
                txtDefault.setTypeface(boldTypeface);
                linOtherPacks.setVisibility(View.GONE);
                Toast.makeText(getActivity(), statusMsg, Toast.LENGTH_LONG).show();

                try {
                    // On a FAILURE status the checkout button is hidden and the server's
                    // existingEmptyMessage is shown in the default block.
                    if (response != null && response.getString("status").trim().equalsIgnoreCase("FAILURE")) {
                        btnCheckOutNow.setVisibility(View.GONE);
                        txtDefault.setText(response.getString("existingEmptyMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            // The dialog cannot be cancelled, so the user cannot act on the screen until
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

    }

    /**
     * Sends one activation request. On success it stores the new daily purchase count for mdns and
     * shows the service request number and closure date.
     */
    private class ActivateAddonPacks extends AsyncTask<String, Integer, String> {
        Context context;
        String dateKey;
        int purchaseCount = 0;
        ArrayList<HashMap<String, String>> responseRows;
        private ProgressDialog pDialog;

        private String str_json_msg = "";

        /**
         * key is the yyyy-MM-dd day and counter the count read before the dialog opened. Together
         * they decide whether a row is inserted or updated.
         */
        public ActivateAddonPacks(Context context, String key, int counter) {
            this.context = context;
            responseRows = new ArrayList<HashMap<String, String>>();
            dateKey = key;
            purchaseCount = counter;
        }

        @Override
        protected String doInBackground(String... arg0) {
            final int serviceType = 1;
            WebServiceHandler sh = new WebServiceHandler(context);

            // Making a request to url and wrapping the response array in an object
            String jsonStr = "{ \"value\":" + sh.makeServiceCall(arg0[0].toString(), serviceType) + "}";


            // The reply is wrapped as the value of an object so that a top-level JSON array can be
            // parsed with JSONObject.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    JSONArray jsonArray = jsonObject.getJSONArray("value");

                    // Replies are read by position. If element 0 has Value "Failure", element 1
                    // holds the message shown to the user, and otherwise element 2 holds the array
                    // of request rows.
                    if (jsonArray.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        str_json_msg = jsonArray.getJSONObject(1).getString("Value");
                        return str_json_msg;
                    } else {

                        // Each row must have MDN, SR_NUMBER and Resolution_Time. A missing key
                        // throws JSONException, and the result becomes "Failure".
                        JSONArray value = jsonArray.getJSONObject(2).getJSONArray("Value");


                        for (int i = 0; i < value.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject e = (JSONObject) value.get(i);
                            String mdn = e.get("MDN").toString();
                            String sr_number = e.get("SR_NUMBER").toString();
                            String resolution_time = e.get("Resolution_Time").toString();
                            map.put("mdn", mdn);
                            map.put("sr_number", sr_number);
                            map.put("resolution_time", resolution_time);
                            responseRows.add(map);
                        }

                        str_json_msg = "Success";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    str_json_msg = "Failure";
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                str_json_msg = null;
            }
            return str_json_msg;
        }

        @Override
        protected void onPostExecute(final String str_json_msg) {

            // Results are null or "Failure" for the API-down toast, "Success" for the
            // confirmation, and any other text, the server's failure message, for a toast of that
            // text.
            pDialog.dismiss();
            if (str_json_msg == null) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (str_json_msg.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (str_json_msg.equalsIgnoreCase("Success")) {
                try {

                    // A count of 0 means no row exists yet for today, so one is inserted with 1.
                    // Otherwise the row is updated to the next count, for example 2 becomes 3.
                    if (purchaseCount == 0) {
                        purchaseCount = purchaseCount + 1;
                        connectionHelper.fun_insertAll_tbl_addon_packs_check(dateKey, purchaseCount, mdns);
                    } else {
                        purchaseCount = purchaseCount + 1;
                        connectionHelper.update_tbl_addon_packs(dateKey, purchaseCount, mdns);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The dialog is created with an empty View and shown before its window
                    // attributes are set. The window exists only after show, so full width can be
                    // applied only then.
                    dialog = builder.setView(new View(getActivity())).create();

                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                    wmlp.copyFrom(dialog.getWindow().getAttributes());
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(wmlp);

                    LayoutInflater inflaterDailog = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflaterDailog.inflate(R.layout.popup_txt_button, null, true);
                    dialog.setContentView(dialogView);
                    Button closeDialogBtn = (Button) dialog.findViewById(R.id.button_pop_ok);
                    closeDialogBtn.setText("OK");
                    TextView textView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                    // Only the first request row is shown. If the row array is empty, the
                    // exception is caught and the API-down toast appears instead.
                    textView.setText(Html.fromHtml("Amount has been added to your bill.<br>Your plan will be activated soon.<br><br>" + "Service Request No: " + responseRows.get(0).get("sr_number") + "<br>Closure Date: " + responseRows.get(0).get("resolution_time")));
                    closeDialogBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            // OK closes the dialog and starts HomeScreenActivity, leaving the
                            // add-on screen.
                            Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, str_json_msg, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

    }
}
