/*
 * Shows the Do-Not-Disturb status of one of the user's numbers and lets the user ask for DND to be
 * turned on for it. onCreateView binds the views, then init fills the number list through
 * MyTestAdapter, restores the last chosen number and starts GetDNDStatus, and onClick wires the
 * dropdown popup, the back arrow and the activate button. The activate button opens a confirmation
 * dialog whose button calls callDNDActivation. That method sends the request through DNDActivation
 * for Prepaid numbers and through activationanddeactivation for all others. The parallel arrays
 * mdns, icons and displayNames are filled by the adapter constructor and read by init, getView and
 * the click handlers. The shared dialog field is reused by the confirmation dialog and both
 * success popups.
 */
package com.branovo.tatadocomo.Fragment;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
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
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that holds the screen's state in fields. Views, preferences, database helper and
 * request parameters are set in init and then read by the click listeners and the AsyncTask inner
 * classes, so init must run before any listener fires.
 */
public class DND_StatusFragment extends Fragment {
    View rootView, popupView;
    PopupWindow popupWindow;
    Button activateButton, otpButton;
    ImageView dropdownImage, backImage, closeImage;
    TextView connectionText, connectionTypeText, screenNameText, messageText;
    LinearLayout mainLayout, dropdownLayout, dialogLayout;
    /**
     * Injected by ButterKnife.bind in onCreateView; every other view field is looked up by hand in
     * init or in the listeners.
     */
    @BindView(R.id.txt_dnd_status)
    TextView txtDndStatus;
    /**
     * Selectable numbers, decoded from the database by the MyTestAdapter constructor; index i
     * lines up with icons[i] and displayNames[i].
     */
    String[] mdns;
    /**
     * Drawable ids per number; an entry stays null when the connection type matches none of the
     * known types, and the readers then fall back to 0.
     */
    Integer[] icons;
    /**
     * Label per number, such as a name followed by a connection type, shown under the number in
     * the dropdown and copied into connectionTypeText.
     */
    String[] displayNames;
    /**
     * Loading dialog of GetDNDStatus, kept at fragment level so showStatus can dismiss it; the two
     * activation tasks use their own dialogs instead.
     */
    ProgressDialog progressDialog;
    FontClass fontHelper = new FontClass();
    Typeface boldTypeface, regularTypeface;
    MyTestAdapter adapter;
    MyDBHelper dbHelper;
    ConnectionDetector connectionDetector;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Device id sent as the IMEI query parameter of every request.
     */
    private String imei;
    /**
     * URL-encoded form of osName, put into query strings, while the raw osName goes into the
     * request tokens.
     */
    private String OS;
    private String osVersionName;
    private String osName;
    DataLayer dataLayer;
    Dialog dialog;
    private String screenName;
    /**
     * Analytics values, recomputed on each activate and confirm click from the number and type
     * currently on screen; dndStatus is only pushed here and is never assigned in this class.
     */
    String hashedMdn, encodedEmail, cardType, connectionType, dndStatus;
    // TMS
    long startTime, timeInterval;
    Util util;

    /**
     * A public no-argument constructor lets the framework recreate the fragment on its own.
     */
    public DND_StatusFragment() {

    }

    /**
     * Order matters: ButterKnife binds txtDndStatus first, init finds the views and loads data,
     * onClick attaches listeners to those views, and the banner is loaded last because it reads
     * the number that init placed in connectionText.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_dnd_status, container, false);

            //TMS
            util = new Util();
            // Starts the screen-load timer that GetDNDStatus.showStatus later turns into a timing
            // event.
            startTime = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            init(rootView);
            onClick();
            ChangeBanner changeBanner = new ChangeBanner();
            WebView imageViewBanners = (WebView) rootView.findViewById(R.id.image_banners);
            // Loads the banner into the WebView for the number shown at open time, tagged with
            // this screen's name.
            changeBanner.callBanner(getActivity(), connectionText.getText().toString().trim(), imageViewBanners,getResources().getString(R.string.screen_dnd_status));
        } catch (Exception e) {
            // Every failure during setup is reported through util instead of escaping, so the
            // screen still returns rootView even if it was only partly built.
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;

    }

    /**
     * Sends the DND activation request for mdn, choosing the endpoint by the number's BU type from
     * the local database; the result is shown later by the task's onPostExecute.
     */
    private void callDNDActivation(String mdn) {
        String jsonUrl = null;
        try {

            // The BU type is read from the same table the dropdown is built from, keyed by the
            // plain number.
            String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
            // Only an exact "Prepaid" ignoring case takes the prepaid endpoint; any other value,
            // including an empty one, goes to the generic service endpoint.
            if (buType.trim().equalsIgnoreCase("Prepaid")) {
                // A single timestamp feeds both the MDN parameter and the token, so the two stay
                // consistent for the server.
                String datetime = AdminHelper.getDateAndTime(new Date());
                // MDN carries "number|datetime" URL-encoded, so the pipe travels as %7C. The token
                // is computed by RequestCreator from the same number, BU, activity, IMEI, raw
                // osName, OS version, the endpoint's last path segment and the timestamp. The
                // prepaid call sends the activity in lower case as "act".
                jsonUrl = getResources().getString(R.string.getDNDActivation) + "?MDN=" + URLEncoder.encode(mdn + "|" + datetime, "UTF-8") + "&BU=" + buType + "&ACTIVITY=act&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getDNDActivation(mdn, buType, "act", imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getDNDActivation)).getLastPathSegment(), datetime);
                new DNDActivation(getActivity(), "act").execute(jsonUrl);
            } else {
                String datetime = AdminHelper.getDateAndTime(new Date());
                try {
                    // Generic activation: same layout as the prepaid call, with ACTIVITY in upper
                    // case as "ACT" and an added SERVICE=DND parameter, and the same values go
                    // into the token.
                    jsonUrl = getResources().getString(R.string.doActivateDeactivateService) + "?MDN=" + URLEncoder.encode(mdn + "|" + datetime, "UTF-8") + "&BU=" + buType + "&ACTIVITY=ACT&SERVICE=" + URLEncoder.encode("DND", "utf-8") + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.doActivateDeactivateService(mdn, buType, "ACT", "DND", imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.doActivateDeactivateService)).getLastPathSegment(), datetime);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The non-prepaid path runs activationanddeactivation, whose JSON keys differ in
                // case from those DNDActivation reads.
                new activationanddeactivation(getActivity(), "ACT").execute(jsonUrl);
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Loads preferences, helpers, fonts and views, builds the dropdown adapter and, when numbers
     * exist, restores the last selected number and asks for its DND status.
     */
    private void init(View rootView) {
        try {
            // The simple class name serves as the screen name in every analytics event of this
            // fragment.
            screenName = this.getClass().getSimpleName();
            // "userType" preferences hold the last selected number, type label and icon shared
            // with other screens.
            preferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();
            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            // GTM
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Pushes an openScreen event on each view creation, so returning to this screen from
            // the back stack is counted again.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", this.getClass().getSimpleName()));
            System.out.println("Screen Name : " + this.getClass().getSimpleName());
            //end GTM
            dropdownImage = (ImageView) rootView.findViewById(R.id.img_dropdown);
            connectionText = (TextView) rootView.findViewById(R.id.txt_connection);
            connectionTypeText = (TextView) rootView.findViewById(R.id.txt_connection1);
            screenNameText = (TextView) rootView.findViewById(R.id.txt_screen_name);
            activateButton = (Button) rootView.findViewById(R.id.btn_activate_dnd);
            mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlinear);
            dropdownLayout = (LinearLayout) rootView.findViewById(R.id.linear_dropdown);
            // Fonts come from assets; the regular face is applied to the whole main layout and the
            // bold face is then set on the two headline texts.
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            fontHelper.setFont(mainLayout, regularTypeface);
            connectionText.setTypeface(boldTypeface);
            screenNameText.setTypeface(boldTypeface);
            // The adapter constructor fills mdns, icons and displayNames, so it has to run before
            // the mdns.length check below.
            adapter = new MyTestAdapter(getActivity());
            // For example, with app_version "5.1" osName is "Android|5.1" and OS is
            // "Android%7C5.1".
            OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // Read from TelephonyManager.getDeviceId and sent as IMEI on every request built by
            // this fragment.
            imei = telephonyManager.getDeviceId();
            // When the adapter found numbers, the screen shows the stored last selection instead
            // of the first list entry.
            if (mdns.length > 0) {
                // A missing preference leaves the text empty; getView later fills it with mdns[0].
                connectionText.setText(preferences.getString(getResources().getString(R.string.last_selected_number), ""));
                // The label is shortened for display: "Prepaid Mobile" becomes "Prepay Mobile".
                // The replaces are case-sensitive, so only the four spellings listed change and
                // "postpaid" stays as it is.
                connectionTypeText.setText((preferences.getString(getResources().getString(R.string.last_selected_type), "").replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
                // With no stored icon the default id 0 is used.
                dropdownImage.setImageResource(preferences.getInt(getResources().getString(R.string.last_selected_image), 0));
                if (connectionDetector.isConnectingToInternet()) {
                    String mdn = connectionText.getText().toString().trim();
                    String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
                    String datetime = AdminHelper.getDateAndTime(new Date());
                    // Status request: MDN is "number|datetime" URL-encoded, and the token is built
                    // by RequestCreator from the same values plus the endpoint's last path
                    // segment.
                    String uri = getResources().getString(R.string.getDNDStatus) + "?MDN=" + URLEncoder.encode(mdn + "|" + datetime, "UTF-8") + "&BU=" + buType + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getDNDStatus(mdn, buType, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getDNDStatus)).getLastPathSegment(), datetime);
                    new GetDNDStatus(getActivity()).execute(uri);
                } else {
                    // Offline, the status request is skipped, so both the activate button and the
                    // status text keep their layout visibility.
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Attaches listeners to the dropdown, the back arrow and the activate button; it relies on the
     * views that init has already found.
     */
    private void onClick() {
        dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    System.out.println("pppppppppppppp" + popupWindow);
                    System.out.println("ttt2222" + connectionText.getText().toString());
                    // A second tap closes a showing popupWindow; otherwise the tap opens the list.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        // Clearing the field lets the next tap take the else branch and build a
                        // new popup.
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The popup is inflated again on every opening, while the adapter and its
                        // arrays are reused.
                        popupView = inflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(
                                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A transparent background together with outside touch and focus lets a
                        // tap outside the popup or the back key close it.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        Button dismiss = (Button) popupView.findViewById(R.id.dismiss);
                        ListView listView = (ListView) popupView.findViewById(R.id.listview);
                        // The same adapter instance is reused, so the list shows the numbers read
                        // when the fragment was created, not newly added ones.
                        listView.setAdapter(adapter);
                        // In spite of its id, this button closes the popup and opens
                        // Profile_ManageFragment in content_frame, added to the back stack.
                        dismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                popupWindow = null;
                                Profile_ManageFragment mapfragment = new Profile_ManageFragment();
                                FragmentTransaction mapfragmentmanager = getActivity().getSupportFragmentManager().beginTransaction();
                                mapfragmentmanager.replace(R.id.content_frame, mapfragment);
                                mapfragmentmanager.addToBackStack(null);
                                mapfragmentmanager.commit();
                            }
                        });
                        // From API 24 on, the popup is placed at an absolute y position rather
                        // than anchored below the dropdown.
                        if (Build.VERSION.SDK_INT > 23) {
                            // The top of the dropdown plus its height plus a fixed 450 pixels; for
                            // example, top 300 and height 120 give 870.
                            int totalHeight = Integer.valueOf(dropdownLayout.getTop()) + Integer.valueOf(dropdownLayout.getHeight()) + 450;
                            // The main layout's scroll is taken off, so with scrollY 100 the popup
                            // is shown at y 770.
                            totalHeight = totalHeight - mainLayout.getScrollY();
                            System.out.println("<><> Height " + totalHeight + "   " + mainLayout.getScrollY());
                            popupWindow.showAtLocation(dropdownLayout, Gravity.NO_GRAVITY, 0, totalHeight);
                        } else {
                            // On API 23 and below, the popup is anchored directly under the
                            // dropdown with no offset.
                            popupWindow.showAsDropDown(dropdownLayout, 0, 0);
                        }
                    }
                }
                catch (Exception e) {

                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // Delegates to the activity's back handling, which pops this fragment if it
                    // came from a back-stack transaction.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            }
        });


        // The activate tap pushes a first analytics event and then opens a confirmation dialog;
        // the request is only sent from that dialog's button.
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    byte[] data = connectionText.getText().toString().trim().getBytes();
                    // The number reaches the data layer only as its SHA-256 hash from AdminHelper.
                    hashedMdn = AdminHelper.sha256(connectionText.getText().toString().trim());
                    byte[] data1 = dbHelper.fun_getEmail().getBytes();
                    // The stored e-mail is Base64-encoded (Base64.DEFAULT appends a line break)
                    // before being pushed as emailid.
                    encodedEmail = Base64.encodeToString(data1, Base64.DEFAULT);
                    // The type label is split on whitespace: "Prepay Mobile" gives cardType
                    // "Prepay" and connectionType "Mobile". With only one word, connection[1]
                    // throws, the catch reports it and no dialog opens.
                    String[] connection = connectionTypeText.getText().toString().trim().split("\\s+");
                    cardType = connection[0].toString().trim();
                    connectionType = connection[1].toString().trim();
                    // The connection type picks which field carries the hashed number:
                    // mobilenumber for Mobile, photonnumber for Photon and walkynumber for
                    // anything else; the other two get "NA".
                    if (connectionType.equalsIgnoreCase("Mobile")) {
                        System.out.println("activate_dndclick_common_settings_1 mobile");
                        dataLayer.pushEvent("activate_dndclick_common_settings_1", DataLayer.mapOf(
                                "dndstatus", dndStatus,
                                "address", "",
                                "secondarycontactnumber", "",
                                "emailid", encodedEmail,
                                "accountnumber", "NA",
                                "cardtype", cardType,
                                "typeofconnection", connectionType,
                                "screenname", screenName,
                                "photonnumber", "NA",
                                "walkynumber", "NA",
                                "mobilenumber", hashedMdn,
                                "dndstatus",dndStatus));
                    } else if (connectionType.equalsIgnoreCase("Photon")) {
                        System.out.println("activate_dndclick_common_settings_1 Photon");
                        dataLayer.pushEvent("activate_dndclick_common_settings_1", DataLayer.mapOf(
                                "dndstatus", dndStatus,
                                "address", "",
                                "secondarycontactnumber", "",
                                "emailid", encodedEmail,
                                "accountnumber", "NA",
                                "cardtype", cardType,
                                "typeofconnection", connectionType,
                                "screenname", screenName,
                                "photonnumber", hashedMdn,
                                "walkynumber", "NA",
                                "mobilenumber", "NA",
                                "dndstatus",dndStatus));
                    } else {
                        System.out.println("activate_dndclick_common_settings_1 walky");
                        dataLayer.pushEvent("activate_dndclick_common_settings_1", DataLayer.mapOf(
                                "dndstatus", dndStatus,
                                "address", "",
                                "secondarycontactnumber", "",
                                "emailid", encodedEmail,
                                "accountnumber", "NA",
                                "cardtype", cardType,
                                "typeofconnection", connectionType,
                                "screenname", screenName,
                                "photonnumber", "NA",
                                "walkynumber", hashedMdn,
                                "mobilenumber", "NA",
                                "dndstatus",dndStatus));
                    }
                    // The confirmation dialog is kept in the shared dialog field so the close and
                    // confirm listeners can reach it.
                    dialog = AlertBuilder.createDialog(getActivity());
                    dialog.show();
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View prompt;
                    // The layout is inflated without a parent and then set as the dialog's
                    // content, which replaces whatever AlertBuilder put there.
                    prompt = inflater.inflate(R.layout.dailog_basic_service_deactive,null,true);
                    dialog.setContentView(prompt);
                    // A touch outside closes the dialog without sending anything, just like the
                    // close icon.
                    dialog.setCanceledOnTouchOutside(true);
                    dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);
                    messageText = (TextView) dialog.findViewById(R.id.txt_msg);
                    // The number is highlighted in the question through an HTML font tag rendered
                    // by Html.fromHtml.
                    messageText.setText(Html.fromHtml("Are you sure you want to Activate DND on <font color='#f56d23'>" + connectionText.getText().toString() + "</font>?"));
                    messageText.setTypeface(regularTypeface);
                    closeImage = (ImageView) dialog.findViewById(R.id.dialog_close);
                    otpButton = (Button) dialog.findViewById(R.id.btn_dialog_otp);
                    closeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // Confirming recomputes the analytics values from the views, pushes the second
                    // event without the duplicate dndstatus entry, closes the dialog and sends the
                    // activation for the number currently shown.
                    otpButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                byte[] data = connectionText.getText().toString().trim().getBytes();
                                hashedMdn = AdminHelper.sha256(connectionText.getText().toString().trim());
                                byte[] data1 = dbHelper.fun_getEmail().getBytes();
                                encodedEmail = Base64.encodeToString(data1, Base64.DEFAULT);
                                String[] connection = connectionTypeText.getText().toString().trim().split("\\s+");
                                cardType = connection[0].toString().trim();
                                connectionType = connection[1].toString().trim();
                                if (connectionType.equalsIgnoreCase("Mobile")) {
                                    System.out.println("dnd_proceed click_common_settings_2 mobile");
                                    dataLayer.pushEvent("dnd_proceed click_common_settings_2", DataLayer.mapOf(
                                            "dndstatus", dndStatus,
                                            "address", "",
                                            "secondarycontactnumber", "",
                                            "emailid", encodedEmail,
                                            "accountnumber", "NA",
                                            "cardtype", cardType,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "photonnumber", "NA",
                                            "walkynumber", "NA",
                                            "mobilenumber", hashedMdn));
                                } else if (connectionType.equalsIgnoreCase("Photon")) {
                                    System.out.println("dnd_proceed click_common_settings_2 Photon");
                                    dataLayer.pushEvent("dnd_proceed click_common_settings_2", DataLayer.mapOf(
                                            "dndstatus", dndStatus,
                                            "address", "",
                                            "secondarycontactnumber", "",
                                            "emailid", encodedEmail,
                                            "accountnumber", "NA",
                                            "cardtype", cardType,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "photonnumber", hashedMdn,
                                            "walkynumber", "NA",
                                            "mobilenumber", "NA"));
                                } else {
                                    System.out.println("dnd_proceed click_common_settings_2 walky");
                                    dataLayer.pushEvent("dnd_proceed click_common_settings_2", DataLayer.mapOf(
                                            "dndstatus", dndStatus,
                                            "address", "",
                                            "secondarycontactnumber", "",
                                            "emailid", encodedEmail,
                                            "accountnumber", "NA",
                                            "cardtype", cardType,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "photonnumber", "NA",
                                            "walkynumber", hashedMdn,
                                            "mobilenumber", "NA"));
                                }
                                // The dialog is closed before the request starts, so the task's
                                // progress dialog is the only one on screen.
                                dialog.cancel();
                                String mdn = connectionText.getText().toString().trim();
                                // The number is re-read from connectionText, so a dropdown change
                                // made while the dialog was open would be used here.
                                callDNDActivation(mdn);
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

    // Adapter class for implementing the drop down listitems
    public class MyTestAdapter extends BaseAdapter {
        /**
         * Stored by the constructor but not read by any adapter method; views are inflated from
         * the parent's context.
         */
        private Context context;

        /**
         * Caches the row's child views in the row tag so a recycled row skips findViewById; the
         * checkbox is found but never set.
         */
        public class ViewHolder {
            TextView label, subtitle;
            ImageView icon;
            CheckBox checkBox;
        }

        /**
         * Reads the numbers of status "A" from the database once and builds the three parallel
         * arrays that the adapter and the fragment read.
         */
        public MyTestAdapter(Context context)  // Constructor
        {
            this.context = context;
                /*=============Bind the database values to the drop down listitems starts here==================*/
            int x = 0;
            // Column 2 holds the encoded number, column 4 the connection type and column 8 the
            // prefix of the display label.
            Cursor cursor = dbHelper.fun_selectAll_tbl_temp_other_mdns("A");
            int total_rows = cursor.getCount();
            // The arrays are only allocated when rows exist; with zero rows they keep their
            // earlier value, which is null on a fresh fragment.
            if (total_rows > 0) {
                mdns = new String[total_rows];
                icons = new Integer[total_rows];
                displayNames = new String[total_rows];
                if (cursor.moveToFirst()) {
                    do {
                        System.out.println("<><>cursor: " + cursor.getString(2));
                        // Numbers are stored encoded and are shown only after dbHelper.getDecode.
                        mdns[x] = dbHelper.getDecode(cursor.getString(2));

                        // The label is column 8 plus a type word: "Data" rows read as Photon, the
                        // BB and RWL resource types use their *_set strings and other types use
                        // the raw column 4 value.
                        if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            displayNames[x] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " Photon");
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {

                            displayNames[x] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {

                            displayNames[x] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        } else {

                            displayNames[x] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));
                        }
                        System.out.println("####cursor: " + cursor.getString(4));
                        // Icons follow column 4, compared case-insensitively; any type not listed
                        // leaves icons[x] null.
                        if (cursor.getString(4).equalsIgnoreCase("Mobile")) {
                            icons[x] = R.drawable.phone_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Walky")) {
                            icons[x] = R.drawable.walky_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            icons[x] = R.drawable.photon_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            icons[x] = R.drawable.broadband_icon;
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {

                            icons[x] = R.drawable.retailwireline_icon;
                        }
                        x += 1;
                    } while (cursor.moveToNext());
                }
            }
            // Close the cursor and the database
            cursor.close();
            try {
                // Closing the database may throw if it is already closed; the failure is ignored
                // because the arrays are complete by then.
                dbHelper.getReadableDatabase().close();
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            // The row count is the number of numbers read by the constructor.
            return mdns.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the decoded number at that position.
            return mdns[i];
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as ids because the arrays are fixed after construction.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            try {
                // If no last selection was restored, showing the list fills the header with the
                // first number and its shortened label.
                if (mdns.length > 0 && connectionText.getText().toString().trim().length() == 0) {
                    connectionText.setText(mdns[0]);
                    connectionTypeText.setText(displayNames[0].replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                }

                // Rows are recycled: a new row is inflated only when the list passes no old view,
                // and its holder is stored in the tag.
                if (view == null) {
                    holder = new ViewHolder();
                    view = ((LayoutInflater) viewGroup.getContext().
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                            inflate(R.layout.dropdown, viewGroup, false);
                    holder.icon = (ImageView) view.findViewById(R.id.img_dropdown);
                    holder.label = (TextView) view.findViewById(R.id.text);
                    holder.subtitle = (TextView) view.findViewById(R.id.text1);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_list);

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                holder.label.setText(mdns[i]);
                // Applies the same Postpaid/Prepaid shortening as init, so the list and the header
                // read alike.
                holder.subtitle.setText(displayNames[i].replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                // A null icon entry becomes 0.
                holder.icon.setImageResource(icons[i] != null ? icons[i] : 0);
                // The listener captures the final position i, so each row selects its own number
                // even after recycling reattaches a new listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The header is updated first so that mdn below, the banner and later
                            // activation all use the new number.
                            connectionText.setText(mdns[i]);
                            String mdn = connectionText.getText().toString().trim();
                            connectionTypeText.setText(displayNames[i].replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                            dropdownImage.setImageResource(icons[i] != null ? icons[i] : 0);
                            // The BU type is looked up for the new number before the status
                            // request is built.
                            String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
                            // Clearing the field lets the next dropdown tap open a new popup.
                            popupWindow.dismiss();
                            popupWindow = null;
                            if (connectionDetector.isConnectingToInternet()) {
                                String datetime = AdminHelper.getDateAndTime(new Date());
                                // Same status request format as in init, built with a new
                                // timestamp for the chosen number.
                                String uri = getResources().getString(R.string.getDNDStatus) + "?MDN=" + URLEncoder.encode(mdn + "|" + datetime, "UTF-8") + "&BU=" + buType + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getDNDStatus(mdn, buType, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getDNDStatus)).getLastPathSegment(), datetime);
                                new GetDNDStatus(getActivity()).execute(uri);
                                // The dropdown-change event takes its number from the
                                // last_selected_number preference, which this handler does not
                                // write.
                                new GTMEvents(dataLayer, preferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).dropDownChangeClick();
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                            }
                            // The banner is reloaded for the new number whether or not the device
                            // is online.
                            ChangeBanner changeBanner = new ChangeBanner();
                            WebView imageViewBanners = (WebView) rootView.findViewById(R.id.image_banners);
                            changeBanner.callBanner(getActivity(), connectionText.getText().toString().trim(), imageViewBanners, getResources().getString(R.string.screen_dnd_status));
                        } catch (Exception e) {
                            // Errors inside the row click are reported through util and leave the
                            // popup as far as it got.
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return view;
        }
    }

    //========================== Async Task to get dnd Status =========================================//

    private class GetDNDStatus extends AsyncTask<String, Void, String> {
        /**
         * Used only for the toasts in showStatus; the loading dialog is created from
         * getActivity().
         */
        Context context;

        public GetDNDStatus(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..."); // Setting Message
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Creating service handler class instance
            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());

            try {
                // Making a request to url and getting response
                String json = webServiceHandler.makeServiceCall(arg0[0].toString(), WebServiceHandler.GET);
                Log.i("jsonStr", json);
                if (json != null) {
                    return json;
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            } catch (Exception e) {
                // Any exception, including one from the network call, is reduced to "Failed",
                // which showStatus treats as a response without a pipe.
                return "Failed";
            }
            return "Failed";
        }

        /**
         * Dismisses the loading dialog, pushes the screen-load timing and then reads a
         * pipe-separated reply whose first field is the status word.
         */
        protected void showStatus(String result) {
            progressDialog.dismiss();
            // TMS
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("DND Status <><> startTiming"+startTime+"<><> timeInterval"+timeInterval);
            dataLayer.pushEvent(
                    "tvc_user_timing", DataLayer.mapOf(
                    "timingCategory", "screen load time",
                    "timingVariable", "DND Status",
                    "timingLabel", "NA",
                    "timingValue", timeInterval
            ));
            // end TMS
            if (result.contains("|")) {
                System.out.println("result string::" + result.toString());
                String[] data = result.split("\\|");
                // For "Success|text|highlight", the button hides and the status line shows the
                // text followed by the highlight in bold colour; this case needs at least three
                // fields.
                if (data[0].equalsIgnoreCase("Success")) {
                    activateButton.setVisibility(View.GONE);
                    txtDndStatus.setVisibility(View.VISIBLE);
                    txtDndStatus.setText(Html.fromHtml(data[1] + "<B><font color='#f26e21'>" + data[2] + "</font></B>"));
                } else if (data[0].equalsIgnoreCase("Failure")) {
                    activateButton.setVisibility(View.VISIBLE);
                    txtDndStatus.setVisibility(View.GONE);
                } else if (data[0].equalsIgnoreCase("Failure1")) {
                    Toast.makeText(context, data[1], Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            showStatus(result);
        }
    }

    //========================= Async task to activate DND as a service ============================
    private class activationanddeactivation extends AsyncTask<String, String, String> {
        Context context;
        /**
         * Shadows the fragment's progressDialog, so this task never dismisses the status task's
         * dialog.
         */
        ProgressDialog progressDialog;
        private String mdn;
        /**
         * srNumber and resolutionTime are set in doInBackground and read in onPostExecute;
         * AsyncTask makes those writes visible to the UI thread.
         */
        private String srNumber;
        private String resolutionTime;
        /**
         * Stored from the constructor but not read by the task.
         */
        String type;
        /**
         * Server message copied from element 1 when element 0 reports Failure, and shown as a
         * toast on "Failed".
         */
        private String str_json_msg;

        public activationanddeactivation(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading..."); // Setting Message
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Creating service handler class instance
            WebServiceHandler webServiceHandler = new WebServiceHandler(context);

            // Making a request to url and getting response
            String json = webServiceHandler.makeServiceCall(arg0[0].toString(), WebServiceHandler.GET);

            // string building for the json
            String str_json = json == null ? null : "{ \"value\":" + json + "}";
            if (str_json != null) {
                try {
                    // The body must be a JSON array; wrapping it in {"value": ...} lets it be
                    // parsed as an object and read back with getJSONArray.
                    JSONObject jsonObj = new JSONObject(str_json);
                    JSONArray jsonArray = jsonObj.getJSONArray("value");

                    // Element 0 holds the status word under "Value", and element 1 holds the
                    // message shown when that word is Failure.
                    if (jsonArray.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        str_json_msg = jsonArray.getJSONObject(1).getString("Value");
                        return "Failed";
                    }

                    // looping through jsonarray object to get the values
                    JSONArray jsonArray1 = jsonArray.getJSONObject(2).getJSONArray("Value");
                    // Each record overwrites the fields, so with several records the last one is
                    // shown; an empty list still returns SUCCESS with srNumber left null.
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject c = (JSONObject) jsonArray1.get(i);
                        mdn = c.get("MDN").toString();
                        srNumber = c.get("SR_Number").toString();
                        resolutionTime = c.get("Resolution_Time").toString();
                    }
                    return "SUCCESS";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                // No body at all gives null, which onPostExecute shows as "Technical Error".
                return null;
            }
            // Reached when any JSON step throws, for example on a non-array body or fewer than
            // three elements. onPostExecute turns this into "Please try again".
            return "Failure";
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            if (result == null) {
                Toast.makeText(context, "Technical Error", Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                // Shows the server's own text from element 1 of the reply.
                Toast.makeText(context, str_json_msg, Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("SUCCESS")) {
                // The success popup reuses the fragment's dialog field, which the OK listener then
                // cancels.
                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View prompt;
                prompt = inflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(prompt);
                Button ok = (Button) dialog.findViewById(R.id.button_pop_ok);
                TextView content = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // A JSON null read through toString gives the text "null", so that value is
                // treated the same as a missing closure date.
                if (resolutionTime != null && !resolutionTime.equalsIgnoreCase("null")) {
                    content.setText(Html.fromHtml("Thanks for your request.<br><br> Service Request No: " + srNumber + "<br>Closure Date:" + resolutionTime));
                } else {
                    content.setText(Html.fromHtml("Thanks for your request.<br><br> Service Request No: " + srNumber + "<br>Request submitted"));
                }
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After the popup closes, the home fragment replaces this one in
                        // content_frame and goes on the back stack.
                        dialog.cancel();
                        //Navigate to Home screen
                        HomeFragment fragment = new HomeFragment(getActivity());
                        FragmentTransaction transaction = getActivity()
                                .getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }
        }
    }

    //========================= Async task to activate DND for prepaid numbers ============================
    private class DNDActivation extends AsyncTask<String, String, String> {
        Context context;
        /**
         * Own loading dialog, independent of the fragment's progressDialog.
         */
        private ProgressDialog pDialog;
        private String mdn;
        private String srNumber;
        private String resolutionTime;
        /**
         * Stored from the constructor but not read by the task.
         */
        String type;
        private String str_json_msg;

        public DNDActivation(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading..."); // Setting Message
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Creating service handler class instance
            WebServiceHandler webServiceHandler = new WebServiceHandler(context);

            // Making a request to url and getting response
            String json = webServiceHandler.makeServiceCall(arg0[0].toString(), WebServiceHandler.GET);

            // string building for the json
            String str_json = json == null ? null : "{ \"value\":" + json + "}";
            if (str_json != null) {
                try {
                    JSONObject jsonObj = new JSONObject(str_json);
                    JSONArray jsonArray = jsonObj.getJSONArray("value");
                    if (jsonArray.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                        str_json_msg = jsonArray.getJSONObject(1).getString("Value");
                        return "Failed";
                    } else {
                        // looping through jsonarray object to get the values
                        JSONArray jsonArray1 = jsonArray.getJSONObject(2).getJSONArray("Value");
                        // Each record overwrites the fields, so the values shown come from the
                        // last record.
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject c = (JSONObject) jsonArray1.get(i);
                            mdn = c.get("MDN").toString();
                            srNumber = c.get("SR_NUMBER").toString();
                            resolutionTime = c.get("RESOLUTION_TIME").toString();
                        }
                        return "SUCCESS";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                return null;
            }
            // Reached only after a JSONException, which turns into the "Please try again" toast.
            return "Failure";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();

            if (result == null) {
                Toast.makeText(context, "Technical Error", Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, str_json_msg, Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("SUCCESS")) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                // An empty placeholder view is given to the builder; setContentView below replaces
                // it with the real layout.
                View view = new View(getActivity());
                builder.setView(view);
                dialog = builder.create();
                // The dialog's window attributes are copied and widened to full width, then
                // applied after show() so the shown window takes them.
                android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View prompt = inflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(prompt);

                Button ok = (Button) dialog.findViewById(R.id.button_pop_ok);
                TextView content = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // A missing or "null" resolution time shows "Request submitted" instead of a
                // closure date.
                if (resolutionTime != null && !resolutionTime.equalsIgnoreCase("null")) {
                    content.setText(Html.fromHtml("Thanks for your request.<br><br> Service Request No: " + srNumber + "<br>Closure Date:" + resolutionTime));
                } else {
                    content.setText(Html.fromHtml("Thanks for your request.<br><br> Service Request No: " + srNumber + "<br>Request submitted"));
                }
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing the success popup opens the home fragment in content_frame and
                        // keeps this screen on the back stack.
                        dialog.cancel();
                        //Navigate to Home screen
                        HomeFragment fragment = new HomeFragment(getActivity());
                        FragmentTransaction transaction = getActivity()
                                .getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }
        }
    }
}
