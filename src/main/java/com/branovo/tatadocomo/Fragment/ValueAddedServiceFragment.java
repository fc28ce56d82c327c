/*
 * Runs the screen that lists value-added services for one phone connection. It shows services
 * already on the line, each with a deactivate button, and offers for a chosen category, each with
 * an activate button; the Call Me Tunes category shows songs and a song search instead.
 * onCreateView binds the views, then init reads the last chosen connection from SharedPreferences,
 * fills the connection dropdown from the local database, and starts GetDefaultOffers and
 * GetVASMessage. GetDefaultOffers saves the offers, splits out the active ones and calls
 * showVasCategory, which starts CategoryOffers or GetCRBTMessage. The nested tasks share mdn,
 * product_type, categoryPopup, dialog and the list-height fields, and most user actions push Tag
 * Manager events.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.Child;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.SongGroup;
import com.branovo.tatadocomo.Pojo.VASDetails;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ValueAddedServiceFragment extends Fragment {
    Button deactivateButton;
    LinearLayout mainlinear1;
    /**
     * Loaded from asset fonts in init. The rows built later by showActivatedServices and
     * showOtherVasServices use the bold face, so init must have run before any offers arrive.
     */
    Typeface boldTypeface,regularTypeface;
    /**
     * Created in init before MyTestAdapter, because that adapter's constructor queries through it
     * straight away.
     */
    private MyDBHelper dbHelper;
    /**
     * Applies the regular typeface to every text view under mainlinear in one call during init.
     */
    FontClass fontClass = new FontClass();
    @BindView(R.id.tv_other_service)
    TextView tvOtherService;
    @BindView(R.id.txt_connection)
    TextView txtConnection;
    @BindView(R.id.txt_connection1)
    TextView txtConnection1;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    @BindView(R.id.active_service)
    TextView activeService;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    @BindView(R.id.txt_select_category)
    TextView txtSelectCategory;
    @BindView(R.id.linear_dropdown)
    LinearLayout linearDropdown;
    @BindView(R.id.edt_songs)
    EditText edtSongs;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.radio_song)
    RadioButton radioSong;
    @BindView(R.id.radio_album)
    RadioButton radioAlbum;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.expandable_songs)
    ExpandableListView expandableSongs;
    @BindView(R.id.lin_default)
    LinearLayout linDefault;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.lin_vas_service_activated)
    LinearLayout linVasServiceActivated;
    @BindView(R.id.lin_no_vas_service_activated)
    LinearLayout linNoVasServiceActivated;
    @BindView(R.id.btnCheckOutNow)
    Button btnCheckOutNow;
    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;
    @BindView(R.id.lin_other_vas)
    LinearLayout linOtherVas;
    @BindView(R.id.txt_no_vas)
    TextView txtNoVas;
    @BindView(R.id.img_no_vas)
    ImageView imgNoVas;
    @BindView(R.id.text_line)
    TextView textLine;
    @BindView(R.id.scrollMain)
    ScrollView scrollMain;
    @BindView(R.id.lin_call_me_tunes)
    LinearLayout linCallMeTunes;
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.txtCallerTunesAmount)
    TextView txtCallerTunesAmount;
    @BindView(R.id.img_dropdown)
    ImageView imgDropdown;
    /**
     * Exact-width measure spec taken from the song list's width. CallMeTunes.onPostExecute sets it
     * before any row is measured, and setListViewHeight and both group listeners reuse it.
     */
    int measureWidth;
    /**
     * Running pixel sum of measured song-list rows: group headers first, then the children of
     * group 0. Reset to 0 by CallMeTunes and whenever a category is picked.
     */
    int totalHeight = 0;
    /**
     * Total height of the children of the group most recently expanded or collapsed. The expand
     * and collapse listeners each recompute it from zero.
     */
    int expandedHeight = 0;
    /**
     * Copy of the header-only total that setListViewHeight last applied.
     */
    int contentHeight = 0;
    /**
     * Height in pixels last given to the song list. The expand listener adds a group's child
     * height to it and the collapse listener subtracts it again.
     */
    int currentHeight = 0;
    /**
     * Bundle passed in by whoever opened the fragment. It is read only for prepaid lines, to fill
     * validity and the two balances.
     */
    Bundle arguments;
    /**
     * Number that the offer requests are made for. init sets it from SharedPreferences, a dropdown
     * pick replaces it, and each parsed VASDetails gets a copy.
     */
    private String mdn;
    /**
     * Computed with AdminHelper.sha256 from the header number. Tracking events send it in place of
     * the number itself.
     */
    String mdnHash;

    /**
     * Opened on the "userType" preferences file. It holds the last selected number, type and icon,
     * and the "balance" value read before an activation.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Consulted before a song search, before reloading offers after a dropdown pick, and before
     * opening the recharge screen.
     */
    private ConnectionDetector connectionDetector;

    /**
     * Base64 of the stored email, with Base64.DEFAULT flags, which end the output with a newline.
     * It is sent as the emailid field of tracking events.
     */
    String encodedEmail;
    /**
     * Layout of the popup opened last. It is inflated again each time a popup opens.
     */
    View popupView;
    /**
     * Connection class read from the database for mdn. It is sent as the CLASS query value and
     * copied into each VASDetails.
     */
    private String product_type;
    /**
     * OS is the percent-encoded "Android|<app version>" used in query strings, so the '|' becomes
     * %7C. osName is the same text unencoded and goes to RequestCreator for the token.
     */
    private String OS;
    private String osVersionName;
    private String osName;
    private String imei;

    /**
     * Single field shared by the category popup and the connection popup, so only one is tracked
     * at a time. It is null while no popup is open, which lets the opening handlers toggle it.
     */
    PopupWindow categoryPopup;
    /**
     * Category names read from the offers table by showVasCategory. It starts empty, so the
     * category popup lists nothing until offers have loaded.
     */
    private ArrayList<String> category;
    /**
     * Active services (type "D" with a service ID) from the last GetDefaultOffers reply. The
     * GetDefaultOffers constructor replaces it with a new empty list.
     */
    private ArrayList<VASDetails> ManagerList;
    /**
     * Available offers (type "A") from the last GetDefaultOffers reply. It is replaced by a new
     * empty list on each reload.
     */
    private ArrayList<VASDetails> OfferList;

    View rootView;

    /**
     * Built once in init. Its constructor fills the three connection arrays below, and the
     * connection popup reuses this same instance.
     */
    MyTestAdapter dropdownAdapter;
    /**
     * Parallel arrays indexed by dropdown row: display number, type label and icon resource. All
     * three are sized from the same cursor count, so one index addresses one connection.
     */
    String connectionNames[];
    Integer connectionIcons[];
    String connectionTypes[];
    /**
     * Tag Manager data layer that receives the openScreen, timing and click events.
     */
    DataLayer dataLayer;
    /**
     * Simple class name of this fragment, sent as the screenname field of tracking events.
     */
    private String screenName;

    /**
     * One field holds whichever dialog was shown last. Each new dialog overwrites it, and button
     * handlers cancel whatever it holds when they are clicked.
     */
    Dialog dialog;

    /**
     * Becomes "RBT" when the loaded offers include an active RBT service; otherwise it is "". It
     * decides the category query in showVasCategory and the early exit in activateCallMeTunes.
     */
    private String vasname = "";
    /*
        Tracking variable
     */
    String connectionCategory;
    String cardType;
    String customerName;
    String dataBalance;
    String talkTimeBalance;
    String validity;
    /**
     * Created in onCreateView before init runs. The catch blocks across the fragment report
     * failures through it.
     */
    Util util;
    /**
     * startTime is taken in onCreateView; GetDefaultOffers turns it into timeInterval for the
     * screen-load timing event.
     */
    long startTime;
    long timeInterval;

    /**
     * One-time setup called from onCreateView after ButterKnife has bound the views it reads. Any
     * exception stops it where it occurs and is reported through util, so fields assigned after
     * that point keep their previous values.
     */
    private void init(View v) {

        try {
            screenName = getClass().getSimpleName();
            // Every selection key below is read from this preferences file. The dropdown click
            // handler writes to the same file.
            sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();

            dbHelper = new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());

            // Starts as an empty list so that opening the category popup before offers load shows
            // an empty list instead of failing.
            category = new ArrayList<>();
            deactivateButton = (Button) v.findViewById(R.id.btn_deactivate);
            mainlinear = (LinearLayout) v.findViewById(R.id.mainlinear);


            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // The regular face is applied to the whole tree first. The bold headings below are set
            // afterwards so the tree-wide call cannot overwrite them.
            fontClass.setFont(mainlinear, regularTypeface);

            txtConnection.setTypeface(boldTypeface);
            txtScreenName.setTypeface(boldTypeface);
            activeService.setTypeface(boldTypeface);
            tvOtherService.setTypeface(boldTypeface);
            txtSelectCategory.setTypeface(boldTypeface);

            // Tag Manager data layer for this context. The openScreen event and every later click
            // event go through it.
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();

            OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);
            // Device ID sent as the IMEI query value and fed into every request token.
            imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            // Constructing the adapter is what fills connectionNames from the database. The null
            // check that follows depends on this call coming first.
            dropdownAdapter = new MyTestAdapter(getActivity());

            // Continues only if the database has connections for the saved type. Otherwise no
            // offers or message are requested, and the header keeps whatever the layout shows.
            if (connectionNames != null && connectionNames.length > 0) {
                txtConnection.setText(sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""));
                // Relabels the saved type for display. For example, "PREPAID Mobile" becomes
                // "Prepay Mobile" before convertTextToCapSentences. A type with neither word
                // leaves the label as it was.
                if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Prepaid") >= 0 ||
                        sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("PREPAID") >= 0) {
                    txtConnection1.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
                } else if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("POSTPAID") >= 0
                        || sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Postpaid") >= 0) {
                    txtConnection1.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
                }

                // Icon resource saved with the last selection; 0 if none was saved.
                imgDropdown.setImageResource(sharedPreferences.getInt(getResources().getString(R.string.last_selected_image), 0));
                mdn = sharedPreferences.getString(getResources().getString(R.string.last_selected_number), "");
                // The connection class is looked up by number, so the CLASS value always belongs
                // to the mdn just read.
                product_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdn);
                //......API to get VAS Details : getVASOffers Start .....//

                String time = AdminHelper.getDateAndTime(new Date());
                // Builds getVASOffers?MDN=<encoded
                // number|time>&CLASS=...&IMEI=...&OS=...&OS_VERSION=...&token=...; RequestCreator
                // also receives the last path segment of the endpoint URL.
                String url = getResources().getString(R.string.getVASOffers) + "?MDN=" + URLEncoder.encode(mdn + "|" + time, "UTF-8") + "&CLASS=" + product_type + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName +
                        "&token=" + RequestCreator.getVASOffers(mdn, product_type, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getVASOffers)).getLastPathSegment(), time);
                GetDefaultOffers getDefaultOffers = new GetDefaultOffers(getActivity());
                // Loads offers in the background behind a non-cancelable progress dialog; the rest
                // of the screen is filled from its onPostExecute.
                getDefaultOffers.execute(new String[]{url});

                String time1 = AdminHelper.getDateAndTime(new Date());
                // Second request, with its own timestamp and a token from
                // RequestCreator.checkDownTime, for the text shown in txtDefault when no service
                // is active.
                String vasurl = getResources().getString(R.string.getVASMessage) + "?IMEI=" + URLEncoder.encode(imei + "|" + time1, "UTF-8") + "&OS=" +
                        OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.checkDownTime(imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getVASMessage)).getLastPathSegment(), time1);
                GetVASMessage getVASMessage = new GetVASMessage();
                // Runs alongside GetDefaultOffers. Neither task waits for the other.
                getVASMessage.execute(new String[]{vasurl});
            }
            // Pushed even when no connection was found, so each opening of the screen is tracked.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : " + getClass().getSimpleName());

            String encodeString = txtConnection.getText().toString().trim();
            byte[] data1;
            data1 = encodeString.getBytes();
            // The hash is taken from the header text that was just filled from preferences; an
            // empty header hashes the empty string.
            mdnHash = AdminHelper.sha256(txtConnection.getText().toString().trim());
            encodedEmail = Base64.encodeToString(dbHelper.fun_getEmail().getBytes(), Base64.DEFAULT);
            System.out.println("txtConnection100..." + txtConnection1.getText().toString());
            // The header label is expected as two words: card type, then connection kind. Example:
            // "Prepay Mobile" gives cardType "Prepaid" and connectionCategory "Mobile". With fewer
            // words arr[1] throws, and the catch ends init with customerName and the balance
            // fields unset.
            String arr[] = txtConnection1.getText().toString().trim().split("\\s+");//arr[0] - prepaid || postpaid arr[1] - Mobile || photon || walky
            // Turns an exact "prepay" or "postpay", in any case, into "Prepaid" or "Postpaid" for
            // tracking; any other first word is kept as it is.
            cardType = arr[0].toString().trim().replaceAll("(?i)^prepay$", "Prepaid").replaceAll("(?i)^postpay$", "Postpaid");
            connectionCategory = arr[1].toString().trim();
            // Customer name from the database for this number, queried with "A"; it is sent as the
            // name field of tracking events.
            customerName = dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim());
            // Only prepaid lines read validity and balances, from the arguments or as "NA". On
            // postpaid lines these stay null, and the postpaid events send literal values instead.
            if (cardType.equalsIgnoreCase("prepaid")) {
                arguments = getArguments();
                if (arguments != null) {
                    validity = arguments.getString("validity", "NA");
                    dataBalance = arguments.getString("databalance", "NA");
                    talkTimeBalance = arguments.getString("talktimebalance", "NA");
                } else {
                    validity = "NA";
                    dataBalance = "NA";
                    talkTimeBalance = "NA";
                }
            }
        } catch (Exception e) {
            // Every failure in init ends here. The screen stays up, with the fields set before the
            // failing step.
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }


    /**
     * Order matters: inflate, create util, start timing, bind views, run init, then attach
     * listeners. rootView is returned even if a later step failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_valueaddedservice, container, false);
            util = new Util();
            // The start time is read back in GetDefaultOffers.onPostExecute to report how long the
            // screen took to load.
            startTime = util.tvc_startTimingHit();
            // Binding must come before init, which reads the bound views.
            ButterKnife.bind(this, rootView);
            init(rootView);
            // Listeners are attached only after init has built dropdownAdapter and the connection
            // arrays they use.
            onClick();
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

        return rootView;
    }

    /**
     * Attaches every click handler on the screen. Called once from onCreateView after init.
     */
    private void onClick() {
        btnCheckOutNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    System.out.println("linOtherVas.getChildCount()" + linOtherVas.getChildCount());
                    System.out.println("linOtherVas.getBottom()" + linOtherVas.getBottom());
                    // Scrolls the page so that its top is at the bottom edge of the offers block,
                    // measured in the scroll view's coordinates.
                    scrollMain.scrollTo(0, linOtherVas.getBottom());
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
        txtSelectCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A second tap while the popup is showing only closes it; the field is cleared
                    // so the next tap opens a new one.
                    if (categoryPopup != null && categoryPopup.isShowing()) {
                        categoryPopup.dismiss();
                        categoryPopup = null;
                    } else {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = inflater.inflate(R.layout.popup_window, null);
                        // Full-width popup that is as tall as its list.
                        categoryPopup = new PopupWindow(popupView,
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        // A background drawable is set so the outside-touch setting below takes
                        // effect and a tap outside closes the popup.
                        categoryPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

                        categoryPopup.setOutsideTouchable(true);
                        categoryPopup.setFocusable(true);
                        Button dismiss = (Button) popupView.findViewById(R.id.dismiss);

                        ListView listview = (ListView) popupView.findViewById(R.id.listview);

                        // The adapter wraps the category list as it is at opening time.
                        // showVasCategory replaces that list, so the next opening shows the newer
                        // one.
                        SpinnerCategoryAdapter spinnerCategoryAdapter = new SpinnerCategoryAdapter(getActivity(), category);
                        listview.setAdapter(spinnerCategoryAdapter);

                        // Besides closing the popup, the button opens Profile_ManageFragment in
                        // content_frame.
                        dismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    categoryPopup.dismiss();
                                    categoryPopup = null;
                                    Fragment profile_manageFragment = new Profile_ManageFragment();
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, profile_manageFragment);
                                    // Added to the back stack, so Back returns to this screen.
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                } catch (Exception e) {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });

                        // From API 24 the popup is placed at an explicit y; on older versions it
                        // drops below the label.
                        if (Build.VERSION.SDK_INT > 23) {
                            int height;
                            if (linDefault.getVisibility() == View.VISIBLE) {
                                // Header bottom plus a fixed offset, minus the scroll. Example:
                                // top 400, height 60, scrollY 200 with linDefault visible gives
                                // 400 + 60 + 1550 - 200 = 1810.
                                height = Integer.valueOf(txtSelectCategory.getTop())
                                        + Integer.valueOf(txtSelectCategory.getHeight())
                                        + 1550
                                        - scrollMain.getScrollY();
                                System.out.println("<><> Added Height 1550 ");
                            } else {
                                height = Integer.valueOf(txtSelectCategory.getTop())
                                        + Integer.valueOf(txtSelectCategory.getHeight())
                                        + 1250
                                        - scrollMain.getScrollY();
                                System.out.println("<><> Added Height 1350 ");
                            }

                            System.out.println("<><> Height " + height + " " + scrollMain.getScrollY());
                            // With NO_GRAVITY, x 0 and the computed y are taken from the top-left
                            // of the window.
                            categoryPopup.showAtLocation(txtSelectCategory, Gravity.NO_GRAVITY, 0, height);
                        } else {
                            categoryPopup.showAsDropDown(txtSelectCategory, 0, 0);
                        }
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The network is checked first, so offline taps show only the no-network
                    // message.
                    if (connectionDetector.isConnectingToInternet()) {

                        // Only a completely empty field is rejected; a name made of spaces passes.
                        if (edtSongs.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Please enter a song name", Toast.LENGTH_LONG).show();
                        } else if (!radioSong.isChecked() && !radioAlbum.isChecked()) {
                            Toast.makeText(getActivity(), "Please select category", Toast.LENGTH_LONG).show();
                        } else {
                            // The song is percent-encoded for the query, while RequestCreator gets
                            // the raw text. Example: "my song" goes in the URL as my%20song.
                            String song = Uri.encode(edtSongs.getText().toString(), "utf-8");
                            String type;
                            // The Type value is the checked radio button's label text, so changing
                            // those labels changes what the server receives.
                            if (radioSong.isChecked()) {
                                type = radioSong.getText().toString();
                            } else {
                                type = radioAlbum.getText().toString();
                            }

                            String time = AdminHelper.getDateAndTime(new Date());
                            // Builds
                            // searchRBTSongs?MDN=<number|time>&Search=<song>&Type=<label>&IMEI=...&OS=...&OS_VERSION=...&token=...;
                            // the MDN value uses the header number at the moment of the tap.
                            String url = getResources().getString(R.string.searchRBTSongs) + "?MDN=" + Uri.encode(txtConnection.getText().toString().trim() + "|" + time, "utf-8")
                                    + "&Search=" + song + "&Type=" + type
                                    + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.searchRBTSongs(txtConnection.getText().toString().trim(),
                                    edtSongs.getText().toString(), type, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.searchRBTSongs)).getLastPathSegment(), time);
                            // The type is handed to the task so it can pass it on to
                            // CallMeTuneFragment.
                            SearchCRBT crbTunes = new SearchCRBT(getActivity(), type);
                            crbTunes.execute(new String[]{url});
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
        ImageView imageBack = (ImageView) rootView.findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hands Back to the activity, so whatever the back stack holds is shown next.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
        linearDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same toggle as the category label. This popup reuses categoryPopup, so
                    // opening one popup replaces the other's reference.
                    if (categoryPopup != null && categoryPopup.isShowing()) {
                        categoryPopup.dismiss();
                        categoryPopup = null;
                    } else {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = inflater.inflate(R.layout.popup_window, null);
                        categoryPopup = new PopupWindow(popupView,
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        categoryPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        categoryPopup.setOutsideTouchable(true);
                        categoryPopup.setFocusable(true);

                        ListView listview = (ListView) popupView.findViewById(R.id.listview);
                        // With more than three connections the list height is capped at the
                        // _250sdp dimension, so the list scrolls inside the popup.
                        if (connectionNames.length > 3) {
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._250sdp));
                            listview.setLayoutParams(param);
                        }
                        // Reuses the adapter built in init; its arrays are not reread from the
                        // database when the popup opens.
                        listview.setAdapter(dropdownAdapter);
                        if (Build.VERSION.SDK_INT > 23) {
                            // Like the category popup, but the added offset comes from
                            // AdminHelper.getHeight instead of a constant.
                            int height = Integer.valueOf(linearDropdown.getTop()) + Integer.valueOf(linearDropdown.getHeight()) + AdminHelper.getHeight() - scrollMain.getScrollY();

                            System.out.println("<><> Height " + height + "   " + scrollMain.getScrollY());
                            categoryPopup.showAtLocation(linearDropdown, Gravity.NO_GRAVITY, 0, height);
                        } else {
                            categoryPopup.showAsDropDown(linearDropdown, 0, 0);
                        }
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            }
        });

    }

    /**
     * Adapter for the connection dropdown. Its constructor reads the connections into the
     * fragment's three arrays, and a tap on a row makes that connection current and reloads its
     * offers.
     */
    public class MyTestAdapter extends BaseAdapter {
        private Context context;


        /**
         * Holds the row's views so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            android.widget.CheckBox checkBox;
            ImageView icon;
            TextView nameView;
            TextView subtitleView;
        }

        /**
         * Reads the rows once, when the adapter is created. With no rows the fragment's arrays are
         * left as they were, which is null on the first construction.
         */
        public MyTestAdapter(Context context) {

            this.context = context;
            Cursor res;
            String last_selected_type = sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "");
            // Selects rows by the last selected type from preferences, the same key the row click
            // writes.
            res = dbHelper.fun_select_mdn_addonpacks(last_selected_type);
            int size = res.getCount();
            int i = 0;
            if (size > 0) {
                connectionNames = new String[size];
                connectionIcons = new Integer[size];
                connectionTypes = new String[size];
                if (res.moveToFirst()) {
                    do {
                        // Column 2 is decoded with dbHelper.getDecode before being shown as the
                        // number.
                        connectionNames[i] = dbHelper.getDecode(res.getString(2));
                        // Label = column 8 plus a name chosen from column 4. Example: column 8
                        // "PREPAID" with column 4 "Data" gives "PREPAID Photon", and BB or RWL
                        // rows use their *_set strings.
                        if (res.getString(4).equalsIgnoreCase("Data")) {
                            connectionTypes[i] = ConvertText.convertTextToCapSentences(res.getString(8) + " Photon");
                        } else if (res.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            connectionTypes[i] = ConvertText.convertTextToCapSentences(res.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                        } else if (res.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            connectionTypes[i] = ConvertText.convertTextToCapSentences(res.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        } else {
                            connectionTypes[i] = ConvertText.convertTextToCapSentences(res.getString(8) + " " + res.getString(4));
                        }
                        // Icons exist only for Mobile, Walky, Data, BB and RWL; any other kind
                        // gets no icon (resource 0).
                        if (res.getString(4).equalsIgnoreCase("Mobile")) {
                            connectionIcons[i] = R.drawable.phone_icon;
                        } else if (res.getString(4).equalsIgnoreCase("Walky")) {
                            connectionIcons[i] = R.drawable.walky_icon;
                        } else if (res.getString(4).equalsIgnoreCase("Data")) {
                            connectionIcons[i] = R.drawable.photon_icon;
                        } else if (res.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            connectionIcons[i] = R.drawable.broadband_icon;
                        }
                        else if (res.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            connectionIcons[i] = R.drawable.retailwireline_icon;
                        } else {
                            connectionIcons[i] = 0;
                        }
                        // i follows the cursor position, so each row fills the same index in all
                        // three arrays.
                        i++;
                    } while (res.moveToNext());
                }
            }
            // The cursor is closed and then the readable database; a failure while closing the
            // database is ignored.
            res.close();
            try {
                dbHelper.getReadableDatabase().close();
            } catch (Exception localException) {
            }

        }

        @Override
        public int getCount() {
            // Row count is the number of connections read in the constructor.
            return connectionNames.length;
        }


        @Override
        public Object getItem(int i) {
            return connectionNames[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            try {
                // A new row is inflated and tagged with its holder; a recycled row brings its
                // holder back through getTag.
                if (convertView == null) {
                    holder = new ViewHolder();

                    LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated against the list as parent but not attached, so the row's layout
                    // params fit the list.
                    convertView = inflater.inflate(R.layout.dropdown, viewGroup, false);
                    holder.icon = (ImageView) convertView.findViewById(R.id.img_dropdown);
                    holder.nameView = (TextView) convertView.findViewById(R.id.text);
                    holder.subtitleView = (TextView) convertView.findViewById(R.id.text1);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_list);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.nameView.setText(connectionNames[i]);
                // Shows Prepay/Postpay in place of Prepaid/Postpaid. Example: "Postpaid Mobile" is
                // shown as "Postpay Mobile".
                if (connectionTypes[i].indexOf("Prepaid") >= 0 ||
                        connectionTypes[i].indexOf("PREPAID") >= 0) {
                    holder.subtitleView.setText(ConvertText.convertTextToCapSentences(connectionTypes[i].replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
                } else if (connectionTypes[i].indexOf("POSTPAID") >= 0
                        || connectionTypes[i].indexOf("Postpaid") >= 0) {
                    holder.subtitleView.setText(ConvertText.convertTextToCapSentences(connectionTypes[i].replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
                }
                // Resource 0, used for kinds without an icon, shows no image.
                holder.icon.setImageResource(connectionIcons[i]);
                // A new listener is set on every bind, so a recycled row acts on its current index
                // i.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Updates the header first, so the later reads of txtConnection pick
                            // up the new number.
                            txtConnection.setText(connectionNames[i]);
                            String str = connectionTypes[i].replace("PREPAID", "Prepay").replace("Prepaid", "Prepay").replace("Postpaid", "Postpay").replace("POSTPAID", "Postpaid");
                            txtConnection1.setText(ConvertText.convertTextToCapSentences(str));
                            imgDropdown.setImageResource(connectionIcons[i]);
                            // Closes the dropdown; the field is cleared so the next tap opens a
                            // new popup.
                            categoryPopup.dismiss();
                            categoryPopup = null;
                            // Saves number, type and icon; commit writes synchronously, so the
                            // next init reads this choice.
                            editor.putString(getResources().getString(R.string.last_selected_number), connectionNames[i]);
                            connectionTypes[i].replace("Prepay", "Prepaid").replace("Postpay", "Postpaid");
                            // Stores the row's type as read from the database, not the
                            // Prepay/Postpay display text, so init's Prepaid/Postpaid checks still
                            // match it.
                            editor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(connectionTypes[i]));
                            editor.putInt(getResources().getString(R.string.last_selected_image), connectionIcons[i]);
                            editor.commit();
                            // Offline, the header and preferences change but the service lists
                            // keep showing the old connection.
                            if (connectionDetector.isConnectingToInternet()) {
                                // mdn and product_type are updated before the URL is built, so
                                // later category and activation requests also use the new
                                // connection.
                                mdn = txtConnection.getText().toString().trim();
                                product_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdn);
                                String time = AdminHelper.getDateAndTime(new Date());
                                String url = getResources().getString(R.string.getVASOffers) + "?MDN=" + URLEncoder.encode(mdn + "|" + time, "UTF-8") + "&CLASS=" + product_type + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName +
                                        "&token=" + RequestCreator.getVASOffers(mdn, product_type, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getVASOffers)).getLastPathSegment(), time);
                                // The GetDefaultOffers constructor clears ManagerList, OfferList
                                // and vasname before the new reply is parsed.
                                GetDefaultOffers getDefaultOffers = new GetDefaultOffers(getActivity());
                                getDefaultOffers.execute(new String[]{url});
                                // The tracking event carries the number just written to
                                // preferences.
                                GTMEvents trackingEvents = new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity());
                                trackingEvents.dropDownChangeClick();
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
    }


    /**
     * Async for searching RBT Song Details
     */
    private class SearchCRBT extends AsyncTask {
        Context context;
        private ProgressDialog pDialog;
        private String type;
        /**
         * Filled in the background and handed to the next fragment on success.
         */
        ArrayList<VASDetails> results;

        public SearchCRBT(Context context, String type) {
            this.context = context;
            this.type = type;
            results = new ArrayList<>();
        }

        /**
         * Returns "Failed" if the call throws, null if it returns nothing, "Failure" if the JSON
         * cannot be read, and "Success" otherwise.
         */
        protected String makeCall(String... urls) {

            String strResponse = "Failed";
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String jsonStr;

            try {
                // GET request to the URL built in the search click handler.
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            } catch (Exception ex) {
                return strResponse;
            }
            // The reply is expected to be a bare JSON array, and wrapping it as {"value": ...}
            // lets JSONObject parse it. Example: [{"Category":"Music",...}] becomes {
            // "value":[{"Category":"Music",...}]}. A reply that is not an array ends in JSONException
            // and "Failure"; no reply gives null.
            String newJson = jsonStr == null ? null : "{ \"value\":" + jsonStr + "}";
            if (newJson != null) {


                try {

                    JSONObject jsonObj = new JSONObject(newJson);
                    // Getting JSON Array node
                    JSONArray cricDetails = jsonObj.getJSONArray("value");

                    // looping through All results
                    for (int i = 0; i < cricDetails.length(); i++) {
                        VASDetails vasDetails = new VASDetails();
                        JSONObject c = (JSONObject) cricDetails.get(i);

                        // JSONObject.get throws JSONException for a missing key, so one row
                        // lacking a field turns the whole reply into "Failure".
                        vasDetails.setCategory(c.get("Category").toString());
                        vasDetails.setServiceID(c.get("ServiceID").toString());
                        vasDetails.setType(c.get("Type").toString());
                        vasDetails.setValidity(c.get("Validity").toString());
                        vasDetails.setPrice(c.get("Price").toString());
                        vasDetails.setVender(c.get("Vender").toString());
                        vasDetails.setVasName(c.get("VasName").toString());
                        vasDetails.setDesc(c.get("Desc").toString());
                        // mdn and product_type are copied from the fragment as they are when
                        // parsing runs.
                        vasDetails.setMDN(mdn);
                        vasDetails.setProductType(product_type);
                        results.add(vasDetails);
                    }
                    // An empty array also gives "Success", so the next fragment then receives an
                    // empty list.
                    strResponse = "Success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    strResponse = "Failure";
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                return null;
            }
            return strResponse;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return makeCall((String[]) params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        protected void onPostExecute(String result) {
            // The dialog is dismissed before any branch runs, so every outcome clears the spinner.
            pDialog.dismiss();
            // The three failure codes all show the same generic error.
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SearchList", results);
                    // The caller-tune text comes from txtCallerTunesAmount, which GetCRBTMessage
                    // fills; it is empty if that request has not run.
                    bundle.putString("callertext", txtCallerTunesAmount.getText().toString().trim());
                    bundle.putString("type", type);
                    bundle.putString("product_type", product_type);
                    Fragment fragment = new CallMeTuneFragment();
                    fragment.setArguments(bundle);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Replaces the content frame with the results and keeps this screen on the
                    // back stack.
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    // Any failure while switching screens falls back to the generic error.
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Adds the measured height of one group header to totalHeight and sizes the list to that
     * running sum, so the list takes the height of its content. Callers must reset totalHeight and
     * set measureWidth first, as CallMeTunes does.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        try {
            ExpandableListAdapter listAdapter = (ExpandableListAdapter) listView.getExpandableListAdapter();
            // Asks the adapter for a fresh header view, with no recycled view, for measuring only.
            View groupItem = (View) listAdapter.getGroupView(group, false, null, listView);
            // The header was inflated without a parent, so it is given a layout-params object
            // before measuring.
            groupItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            // Exact width and unspecified height, so the header reports its natural height.
            groupItem.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += groupItem.getMeasuredHeight();

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            contentHeight = totalHeight;
            currentHeight = contentHeight;
            // Example: after three 100 px headers in a row, the list height becomes 300 px.
            params.height = currentHeight;

            listView.setLayoutParams(params);

            listView.requestLayout();
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Two-level list of song categories and their songs; each song row has an activate button that
     * leads to activateCallMeTunes.
     */
    public class SongsExpandableListAdapter extends BaseExpandableListAdapter {

        private ArrayList<SongGroup> groups;
        public LayoutInflater inflater;
        private Context context;
        private MyDBHelper dbHelper;
        private SharedPreferences sharedPreferences;
        private String mdn, callerText;
        private String product_type;
        private String activate_url;
        private ConnectionDetector connectionDetector;
        private static final int MODE_PRIVATE = 0x0000;


        /**
         * Keeps a reference to the caller's group list, so its contents decide the counts reported
         * below.
         */
        public SongsExpandableListAdapter(Context context, ArrayList<SongGroup> groups, String callerText) {
            this.context = context;
            this.groups = groups;
            this.callerText = callerText;
            activate_url = context.getResources().getString(R.string.activateVASOffers);
            connectionDetector = new ConnectionDetector(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Positions index straight into the lists; an out-of-range position throws.
            return groups.get(groupPosition).getItems().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final Child child;
            try {
                child = (Child) getChild(groupPosition, childPosition);
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent when no recycled view is offered, as in the
                    // measuring loops of CallMeTunes.
                    convertView = inflater.inflate(R.layout.layout_available_call_me_tunes, null);
                }
                TextView txtSageName = (TextView) convertView.findViewById(R.id.txt_call_me_tune_vas_name);
                TextView txtSageDesc = (TextView) convertView.findViewById(R.id.txt_call_me_tune_vas_desc);
                Button btnSageAct = (Button) convertView.findViewById(R.id.btn_call_me_tune_vas_activate);
                txtSageName.setText(child.getSongName());
                txtSageDesc.setText(child.getSongDetails());

                // The listener captures the final child for this bind, so a recycled row activates
                // the song it currently shows.
                btnSageAct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activateCallMeTunes(child);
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
            return groups.get(groupPosition).getItems().size();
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

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {
                SongGroup group = (SongGroup) getGroup(groupPosition);
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.layout_call_me_tunes_header, null);
                }
                TextView txtSageName = (TextView) convertView.findViewById(R.id.txtCallMeTuneHeader);

                txtSageName.setText(group.getName());

            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }


        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }
    }

    /**
     * Async for getAllCRBT Category names
     */
    private class CallMeTunes extends AsyncTask {
        Context context;
        private ProgressDialog pDialog;
        String category;
        /**
         * One SongGroup per category in the reply, in reply order.
         */
        ArrayList<SongGroup> songGroups;
        ArrayList<Child> childList;

        public CallMeTunes(Context context, String category) {
            this.context = context;
            this.category = category;
            songGroups = new ArrayList<>();
        }

        /**
         * Returns "Failed" if the call throws, "Failure" for a reply that cannot be read, and
         * "Success" once every group has been parsed.
         */
        protected String makeCall(String... urls) {

            String response = "Failed";
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String jsonStr;
            try{
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            }catch (Exception ex){
                return response;
            }
            // A null reply becomes the text null inside the wrapper, so getJSONArray throws and
            // the result is "Failure".
            String newJson = "{ \"value\":" + jsonStr + "}";
            if (newJson != null) {

                try {
                    JSONObject jsonObj = new JSONObject(newJson);
                    JSONArray cricDetails = jsonObj.getJSONArray("value");
                    for (int i = 0; i < cricDetails.length(); i++) {
                        JSONObject c = (JSONObject) cricDetails.get(i);

                        String c1 = c.get("category").toString();
                        SongGroup songGroup = new SongGroup();
                        songGroup.setName(c1);

                        JSONArray arrayList = c.getJSONArray("songDetails");
                        // A new child list for each category keeps the groups from sharing one
                        // list.
                        childList = new ArrayList<>();
                        for (int j = 0; j < arrayList.length(); j++) {
                            Child child = new Child();
                            JSONObject jsonObject = (JSONObject) arrayList.get(j);
                            // Each song needs songName, toneId, price, validity and songDetails; a
                            // missing key makes the whole reply "Failure".
                            String songName = jsonObject.get("songName").toString();
                            String toneId = jsonObject.get("toneId").toString();
                            String price = jsonObject.get("price").toString();
                            String validity = jsonObject.get("validity").toString();
                            String songDetails = jsonObject.get("songDetails").toString();
                            child.setSongName(songName);
                            child.setToneID(toneId);
                            child.setPrice(price);
                            child.setValidity(validity);
                            child.setSongDetails(songDetails);

                            childList.add(child);
                        }
                        songGroup.setItems(childList);

                        songGroups.add(songGroup);
                    }
                    response = "Success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    response = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                response = "Failure";
            }
            return response;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return makeCall((String[]) params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        protected void onPostExecute(String result) {
            // The spinner is dismissed first, whatever the outcome.
            pDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // Removes the default expand arrow from the group headers.
                    expandableSongs.setGroupIndicator(null);
                    // The adapter gets the caller-tune text that GetCRBTMessage has just shown.
                    final SongsExpandableListAdapter adapter = new SongsExpandableListAdapter(getActivity(), songGroups, txtCallerTunesAmount.getText().toString().trim());
                    expandableSongs.setAdapter(adapter);
                    // Uses the list's current width; a list that has not been laid out yet has
                    // width 0.
                    measureWidth = View.MeasureSpec.makeMeasureSpec(expandableSongs.getWidth(), View.MeasureSpec.EXACTLY);
                    totalHeight = 0;
                    // Adds each header's height through setListViewHeight. expandGroup(0) opens
                    // the first category, and repeating it on an open group changes nothing.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        setListViewHeight(expandableSongs, i);
                        // The expand listener is installed only after this loop, so this expansion
                        // does not reach it; that is why group 0's children are measured by hand
                        // below.
                        expandableSongs.expandGroup(0);
                    }
                    // Group 0 is open, so its children are added to the height too. Example: three
                    // 100 px headers and four 150 px songs in group 0 give 300 + 600 = 900 px.
                    // totalHeight is reset to 0 before the header loop above.
                    for (int childposition = 0, count = adapter.getChildrenCount(0); childposition < count; childposition++) {

                        // Fresh child views are measured the same way as headers, with exact width
                        // and unspecified height.
                        View childItem = adapter.getChildView(0, childposition, false, null, expandableSongs);

                        childItem.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);
                        totalHeight += childItem.getMeasuredHeight();

                        ViewGroup.LayoutParams params = expandableSongs.getLayoutParams();

                        expandedHeight = totalHeight;
                        currentHeight = expandedHeight;
                        params.height = currentHeight;

                        expandableSongs.setLayoutParams(params);

                        expandableSongs.requestLayout();
                    }
                    // Grows the list by the height of the group just opened.
                    expandableSongs.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                        /**
                         * Method called whenever a group is expanded.
                         *
                         * @param groupPosition Position of the group (line) that was expanded
                         */
                        @Override
                        public void onGroupExpand(
                                int groupPosition) {
                            // Recomputed from zero for each group, so heights from an earlier
                            // group never carry over.
                            expandedHeight = 0;
                            for (int childposition = 0, count = adapter.getChildrenCount(groupPosition); childposition < count; childposition++) {

                                View childItem = adapter.getChildView(groupPosition, childposition, false, null, expandableSongs);

                                childItem.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);
                                expandedHeight += childItem.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams params = expandableSongs.getLayoutParams();

                            // Example: at 900 px, opening a group with three 150 px songs makes
                            // the list 1350 px.
                            currentHeight = currentHeight + expandedHeight;
                            params.height = currentHeight;

                            expandableSongs.setLayoutParams(params);

                            expandableSongs.requestLayout();
                        }
                    });

                    /*
                     * Method called whenever a group is collapsed.
                     */
                    expandableSongs.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                        @Override
                        public void onGroupCollapse(
                                int groupPosition) {
                            expandedHeight = 0;
                            for (int childposition = 0, count = adapter.getChildrenCount(groupPosition); childposition < count; childposition++) {

                                View childItem = adapter.getChildView(groupPosition, childposition, false, null, expandableSongs);

                                childItem.measure(measureWidth, View.MeasureSpec.UNSPECIFIED);
                                expandedHeight += childItem.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams params = expandableSongs.getLayoutParams();

                            // Example: collapsing that same group takes 1350 px back to 900 px.
                            currentHeight = currentHeight - expandedHeight;
                            params.height = currentHeight;

                            expandableSongs.setLayoutParams(params);

                            expandableSongs.requestLayout();

                        }
                    });
                } catch (Exception e) {
                    // With no groups, getChildrenCount(0) throws and the user sees the generic
                    // error.
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Show Dropdown Vas Category
     */

    private class SpinnerCategoryAdapter extends BaseAdapter {

        ArrayList<String> categories;
        Activity activity;

        // Constructor
        public SpinnerCategoryAdapter(Activity activity, ArrayList<String> categories) {
            this.categories = categories;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return categories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            convertView = inflater.inflate(R.layout.dropdown_category, viewGroup, false);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(categories.get(position));
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reset before the new list loads, so its height starts again from zero.
                        totalHeight = 0;
                        // The header shows the pick at once, and the tracking events below read it
                        // back as vascategory.
                        txtSelectCategory.setText(categories.get(position));
                        categoryPopup.dismiss();
                        categoryPopup = null;
                        // Postpaid events send the hashed number as mobilenumber for Mobile,
                        // photonnumber for Photon and walkynumber for any other kind; prepaid
                        // events send validity and balances.
                        if (cardType.equalsIgnoreCase("Postpaid")) {
                            if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                dataLayer.pushEvent("vas_category select_postpaidgsm_myservices_6", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "vascategory", txtSelectCategory.getText().toString()));
                            } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                dataLayer.pushEvent("vas_category select_postpaidgsm_myservices_6", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "vascategory", txtSelectCategory.getText().toString()));
                            } else {
                                dataLayer.pushEvent("vas_category select_postpaidgsm_myservices_6", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "vascategory", txtSelectCategory.getText().toString()));

                            }
                        } else {
                            dataLayer.pushEvent("vas_category select_prepaidgsm_myservice_6", DataLayer.mapOf("validity", validity, "databalance", dataBalance, "talktimebalance", talkTimeBalance, "planselecteddetails", "", "name", customerName,
                                    "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "vascategory", txtSelectCategory.getText().toString()));

                        }
                        String time = AdminHelper.getDateAndTime(new Date());
                        // Encoded for the CATEGORY value; RequestCreator gets the raw name for the
                        // token.
                        String categoryencode = Uri.encode(categories.get(position), "utf-8");
                        String url = getResources().getString(R.string.otherVASResponse) + "?MDN=" + URLEncoder.encode(mdn + "|" + time, "UTF-8") + "&CLASS=" + product_type + "&CATEGORY=" + categoryencode +
                                "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.otherVASResponse(mdn, product_type, categories.get(position), imei, osName, osVersionName,
                                Uri.parse(getResources().getString(R.string.otherVASResponse)).getLastPathSegment(), time);
                        // Call Me Tunes goes through GetCRBTMessage, which builds its own
                        // requests; any other category loads through CategoryOffers with the URL
                        // just built.
                        if (categories.get(position).trim().equalsIgnoreCase("Call Me Tunes")) {
                            GetCRBTMessage getCRBTMessage = new GetCRBTMessage(getActivity(), categoryencode);
                            getCRBTMessage.execute();
                        } else {
                            CategoryOffers categoryOffers = new CategoryOffers(getActivity(), categoryencode);
                            categoryOffers.execute(new String[]{url});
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
     * Get Message from CRBT
     */
    private class GetCRBTMessage extends AsyncTask<Void, Void, String> {
        Context context;
        /**
         * Encoded category name, passed on to CallMeTunes.
         */
        private String category;

        public GetCRBTMessage(Context context, String category) {
            this.context = context;
            this.category = category;
        }


        @Override
        protected String doInBackground(Void... voids) {
            // "Failed" stays the answer unless the call returns.
            String response = "Failed";
            try {
                WebServiceHandler sh = new WebServiceHandler(getActivity());
                String time = AdminHelper.getDateAndTime(new Date());
                // Any exception is swallowed and "Failed" is returned; onPostExecute treats
                // that, and no reply, as an error and stops.
                response = sh.makeServiceCall(getResources().getString(R.string.crbtmessage) + "?IMEI=" + URLEncoder.encode(imei + "|" + time, "UTF-8") + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.checkDownTime(imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.crbtmessage)).getLastPathSegment(), time), WebServiceHandler.GET);
            } catch (Exception e) {
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null || "Failed".equals(s)) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                return;
            }
            // Hides the offers block and shows the Call Me Tunes block before the songs load.
            linCallMeTunes.setVisibility(View.VISIBLE);
            linOtherVas.setVisibility(View.GONE);
            // The raw reply becomes the caller-tune text; activateCallMeTunes later shows it as
            // the amount in its confirmation.
            txtCallerTunesAmount.setText(s);
            String url = null;
            try {
                String time = AdminHelper.getDateAndTime(new Date());
                // Builds
                // cmtResponse?MDN=<number|time>&CLASS=...&IMEI=...&OS=...&OS_VERSION=...&token=...
                // for the current mdn.
                url = getResources().getString(R.string.cmtResponse) + "?MDN=" + URLEncoder.encode(mdn + "|" + time, "UTF-8") + "&CLASS=" + product_type + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.cmtResponse(mdn, product_type, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.cmtResponse)).getLastPathSegment(), time);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("url1", url);
            CallMeTunes callMeTunes = new CallMeTunes(getActivity(), category);
            // Loads the song groups for that number.
            callMeTunes.execute(new String[]{url});
        }
    }

    /**
     * Async to get Category Offers
     */
    private class CategoryOffers extends AsyncTask {
        Context context;
        private ProgressDialog pDialog;
        ArrayList<VASDetails> offers;
        /**
         * Encoded category name; it is kept but the rows are built from the reply.
         */
        String category;

        public CategoryOffers(Context context, String category) {
            this.context = context;
            offers = new ArrayList<>();
            this.category = category;
        }

        /**
         * Same status codes as SearchCRBT: "Failed", null, "Failure" or "Success".
         */
        protected String makeCall(String... urls) {

            String strResponse = "Failed";
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String jsonStr;
            try {
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
                return strResponse;
            }
            String newJson = jsonStr == null ? null : "{ \"value\":" + jsonStr + "}";

            Log.i("jsoon", newJson);

            if (newJson != null) {


                try {

                    JSONObject jsonObj = new JSONObject(newJson);
                    // Getting JSON Array node
                    JSONArray cricDetails = jsonObj.getJSONArray("value");

                    // looping through All results
                    for (int i = 0; i < cricDetails.length(); i++) {
                        VASDetails vasDetails = new VASDetails();
                        JSONObject c = (JSONObject) cricDetails.get(i);

                        // Each offer needs all eight keys; a missing key makes the reply
                        // "Failure".
                        vasDetails.setCategory(c.get("Category").toString());
                        vasDetails.setServiceID(c.get("ServiceID").toString());
                        vasDetails.setType(c.get("Type").toString());
                        vasDetails.setValidity(c.get("Validity").toString());
                        vasDetails.setPrice(c.get("Price").toString());
                        vasDetails.setVender(c.get("Vender").toString());
                        vasDetails.setVasName(c.get("VasName").toString());
                        vasDetails.setDesc(c.get("Desc").toString());
                        // Each offer gets the fragment's current mdn and product_type;
                        // activateOtherVas later builds its URL from these copies.
                        vasDetails.setMDN(mdn);
                        vasDetails.setProductType(product_type);
                        offers.add(vasDetails);
                    }
                    strResponse = "Success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    strResponse = "Failure";
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                return null;
            }
            return strResponse;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return makeCall((String[]) params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        protected void onPostExecute(String result) {
            // The spinner is dismissed first, whatever the outcome.
            pDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // A readable but empty offer list is shown as the generic error, so the
                    // previous rows stay on screen.
                    if (offers.isEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                    } else {
                        showOtherVasServices(offers, category);

                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }

            }
        }


    }

    /**
     * Other Vas Details Async Task
     */
    private class GetDefaultOffers extends AsyncTask {
        Context context;
        private ProgressDialog pDialog;
        ArrayList<VASDetails> offers;

        /**
         * Runs on the UI thread when the task is created, so a reload starts from empty lists and
         * vasname "".
         */
        public GetDefaultOffers(Context context) {
            this.context = context;
            offers = new ArrayList<>();
            ManagerList = new ArrayList<>();
            OfferList = new ArrayList<>();
            vasname = "";
        }

        protected String makeCall(String... urls) {

            String strResponse = "Failed";
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String jsonStr;
            try {
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
                return strResponse;
            }
            String newJson = jsonStr == null ? null : "{ \"value\":" + jsonStr + "}";
            Log.i("json", newJson);

            if (newJson != null) {


                try {

                    JSONObject jsonObj = new JSONObject(newJson);
                    // Getting JSON Array node
                    JSONArray cricDetails = jsonObj.getJSONArray("value");

                    // looping through All results
                    for (int i = 0; i < cricDetails.length(); i++) {
                        VASDetails vasDetails = new VASDetails();
                        JSONObject c = (JSONObject) cricDetails.get(i);

                        vasDetails.setCategory(c.get("Category").toString());
                        vasDetails.setServiceID(c.get("ServiceID").toString());
                        vasDetails.setType(c.get("Type").toString());
                        vasDetails.setValidity(c.get("Validity").toString());
                        vasDetails.setPrice(c.get("Price").toString());
                        vasDetails.setVender(c.get("Vender").toString());
                        vasDetails.setVasName(c.get("VasName").toString());
                        vasDetails.setDesc(c.get("Desc").toString());
                        vasDetails.setMDN(mdn);
                        vasDetails.setProductType(product_type);
                        offers.add(vasDetails);
                    }
                    // The stored table is replaced only when at least one offer came back; an
                    // empty reply keeps the older rows.
                    if (offers.size() > 0) {
                        // Delete then insert, in the background, so showVasCategory in
                        // onPostExecute reads the new categories.
                        dbHelper.fun_deleteAll("tbl_vas_offers");
                        dbHelper.fun_insertAll_tbl_vas_offers(offers);
                    }
                    strResponse = "Success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    strResponse = "Failure";
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                return null;
            }
            return strResponse;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return makeCall((String[]) params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // Screen-load time is measured from onCreateView's start, and the event is pushed on
            // every completion, including reloads after a dropdown pick.
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("<><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Value Added Service", "timingLabel", "NA", "timingValue", timeInterval));
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // Example: a reply of [A Games, D with ServiceID "12" and VasName RBT, D with
                    // an empty ServiceID] gives OfferList size 1, ManagerList size 1 and vasname
                    // "RBT"; the third offer is dropped.
                    for (VASDetails details : offers) {

                        if (details.getType().equalsIgnoreCase("A")) {
                            OfferList.add(details);
                        } else if (details.getType().equalsIgnoreCase("D")) {
                            // Active offers without a service ID are skipped, so they never get a
                            // deactivate row.
                            if (!details.getServiceID().equalsIgnoreCase("")) {
                                ManagerList.add(details);
                                // vasname is set only by an active offer named RBT, in any case.
                                if (details.getVasName().equalsIgnoreCase("RBT")) {
                                    vasname = details.getVasName();
                                }
                            }

                        }

                    }
                    // Categories are shown first, then the active services; both read state filled
                    // by this loop.
                    showVasCategory();

                    showActivatedServices(ManagerList);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Async for getting Vas List Message
     */
    private class GetVASMessage extends AsyncTask {

        /**
         * Returns the raw reply, null if none, or "Failed" if the call throws.
         */
        protected String makeCall(String... urls) {

            String response = "Failed";
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            try{
                response = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            }catch (Exception ex){
                return response;
            }

            return response;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return makeCall((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        protected void onPostExecute(String result) {
            // The reply goes into txtDefault as it is, including "Failed" or an empty value.
            txtDefault.setText(result);
            super.onPostExecute(result);
        }

    }

    /**
     * Shows one row with a deactivate button per active service, or the default block when the
     * list is empty. It is called from GetDefaultOffers after each load.
     */
    private void showActivatedServices(final ArrayList<VASDetails> list) {
        try {
            if (list.size() > 0) {
                // The default block and the activated list are never shown together.
                linDefault.setVisibility(View.GONE);
                linVasServiceActivated.setVisibility(View.VISIBLE);
                // Old rows are removed first, so a reload does not duplicate them.
                linVasServiceActivated.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    final VASDetails vasDetails = list.get(i);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_activated_vas_services, null, true);
                    TextView txtService = (TextView) view.findViewById(R.id.txt_vas_service_name);
                    Button btnDeactivate = (Button) view.findViewById(R.id.btn_deactivate);
                    // A service with a blank name is shown as "Default".
                    if (vasDetails.getVasName().trim().equalsIgnoreCase("")) {
                        txtService.setText("Default");
                    } else {
                        txtService.setText(vasDetails.getVasName());
                    }
                    // The listener captures this row's vasDetails, so each button deactivates its
                    // own service.
                    btnDeactivate.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Two events are pushed per tap, each chosen by card type and
                                // connection kind, before the request starts.
                                if (cardType.equalsIgnoreCase("Postpaid")) {
                                    if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                        dataLayer.pushEvent("deactivate_click_postpaidgsm_myservices_2", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                                screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                    } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                        dataLayer.pushEvent("deactivate_click_postpaidgsm_myservices_2", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                                screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                    } else {
                                        dataLayer.pushEvent("deactivate_click_postpaidgsm_myservices_2", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                                screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));

                                    }
                                } else {
                                    dataLayer.pushEvent("deactivate_click_prepaidgsm_myservice_2", DataLayer.mapOf("validity", "", "databalance", validity, "talktimebalance", dataBalance, "planselecteddetails", talkTimeBalance, "name", customerName,
                                            "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasDetails.getVasName()));
                                }
                                if (cardType.equalsIgnoreCase("Postpaid")) {
                                    if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                        dataLayer.pushEvent("vas_deactivate click_postpaidgsm_myservices_5", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                                screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                    } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                        dataLayer.pushEvent("vas_deactivate click_postpaidgsm_myservices_5", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                                screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                    } else {
                                        dataLayer.pushEvent("vas_deactivate click_postpaidgsm_myservices_5", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                                screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                    }
                                } else {
                                    dataLayer.pushEvent("vas_deactivate click_prepaidgsm_myservice_5", DataLayer.mapOf("validity", "", "databalance", validity, "talktimebalance", dataBalance, "planselecteddetails", talkTimeBalance, "name", customerName,
                                            "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasDetails.getVasName()));
                                }

                                // Sends the deactivation request; the confirmation comes from
                                // DeactivateOffers.
                                deactivateVas(vasDetails);
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                    linVasServiceActivated.addView(view);
                }

            } else {
                // No active service: clears the list and shows the default block in bold.
                linVasServiceActivated.setVisibility(View.GONE);
                linVasServiceActivated.removeAllViews();
                linDefault.setVisibility(View.VISIBLE);
                txtDefault.setTypeface(boldTypeface);
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Adds one row with an activate button per offer of the chosen category. Only a non-empty list
     * switches panes and clears earlier rows; an empty list changes nothing.
     */
    private void showOtherVasServices(ArrayList<VASDetails> list, String category) {
        try {
            if (list.size() > 0) {
                btnCheckOutNow.setVisibility(View.VISIBLE);
                linCallMeTunes.setVisibility(View.GONE);
                linOtherVas.setVisibility(View.VISIBLE);
                linOtherVas.removeAllViews();
            }
            // Each row shows name, price and description; name and price are set in bold.
            for (int i = 0; i < list.size(); i++) {
                final VASDetails vasDetails = list.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_available_vas_service, null, true);
                TextView txtVasName = (TextView) view.findViewById(R.id.txt_vas_name);
                TextView txtVasCharges = (TextView) view.findViewById(R.id.txt_vas_charge);
                TextView txtVasDesc = (TextView) view.findViewById(R.id.txt_vas_desc);
                Button btnAct = (Button) view.findViewById(R.id.btn_vas_activate);
                txtVasName.setText(vasDetails.getVasName());
                txtVasCharges.setText(vasDetails.getPrice());
                txtVasDesc.setText(vasDetails.getDesc());
                txtVasName.setTypeface(boldTypeface);
                txtVasCharges.setTypeface(boldTypeface);

                // Pushes two click events, then starts the balance check and confirmation in
                // activateOtherVas.
                btnAct.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (cardType.equalsIgnoreCase("Postpaid")) {
                                if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("vas_activate click_postpaidgsm_myservices_7", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("vas_activate click_postpaidgsm_myservices_7", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else {
                                    dataLayer.pushEvent("vas_activate click_postpaidgsm_myservices_7", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                }
                            } else {
                                dataLayer.pushEvent("vas_activate click_prepaidgsm_myservice_7", DataLayer.mapOf("validity", validity, "databalance", dataBalance, "talktimebalance", talkTimeBalance, "planselecteddetails", "", "name", customerName,
                                        "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasDetails.getVasName()));
                            }
                            if (cardType.equalsIgnoreCase("Postpaid")) {
                                if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("activate_click_postpaidgsm_myservices_1", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("activate_click_postpaidgsm_myservices_1", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else {
                                    dataLayer.pushEvent("activate_click_postpaidgsm_myservices_1", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                }
                            } else {
                                dataLayer.pushEvent("activate_click_prepaidgsm_myservice_1", DataLayer.mapOf("validity", validity, "databalance", dataBalance, "talktimebalance", talkTimeBalance, "planselecteddetails", "", "name", customerName,
                                        "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasDetails.getVasName()));
                            }
                            activateOtherVas(vasDetails);
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                linOtherVas.addView(view);
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Starts activating one caller tune. An active RBT service blocks it, a prepaid balance under
     * 20 leads to a recharge offer, and otherwise a Proceed dialog sends the request through
     * ActivateOffers.
     */
    private void activateCallMeTunes(final Child child) {

        try {
            // The number comes from preferences; the dropdown click handler updates it together
            // with mdn.
            final String othermdn = sharedPreferences.getString(getResources().getString(R.string.last_selected_number), "");
            // Business type for that number from the database; only "Prepaid" triggers the balance
            // check.
            String maintainType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(othermdn);//For finding BU Type based on MDN from tbl_temp_other_mdns
            // When Call Me Tunes is already active, only a notice with OK is shown and nothing is
            // sent.
            if (vasname.equalsIgnoreCase("RBT")) {
                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(view);
                Button yesBtn = (Button) dialog.findViewById(R.id.button_pop_ok);
                yesBtn.setText("OK");
                TextView popup_text = (TextView) dialog.findViewById(R.id.textview_content_popup);
                popup_text.setText(Html.fromHtml("Call me tunes already active on this number. Please select another category."));

                yesBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            } else {
                final int mainBalance;
                if (maintainType.equalsIgnoreCase("Prepaid")) {//Prepaid means check Main Balance from local storage. Else, Postpaid.
                    // The saved balance string is parsed and truncated. Example: "19.75" becomes
                    // 19. A non-numeric value throws and ends in the outer catch with no dialog.
                    mainBalance = (int) Float.parseFloat(sharedPreferences.getString("balance", "0"));
                } else {
                    mainBalance = 0;
                }
                // Example: prepaid with balance 19 gets the recharge dialog; with 20 or more it
                // goes on to Proceed. Postpaid always goes on to Proceed.
                if (maintainType.equalsIgnoreCase("Prepaid") && (mainBalance < 20)) {
                    // Built with an empty placeholder view; the real layout is set after show.
                    dialog = new android.app.AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // Copies the window's attributes and widens them to full width with wrapped
                    // height.
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.popup_txt_two_buttons, null, true);
                    // setContentView comes after show, since showing the dialog installs the
                    // builder's own content, which would otherwise replace this layout.
                    dialog.setContentView(view);
                    // Tapping outside closes the dialog.
                    dialog.setCanceledOnTouchOutside(true);


                    Button yesBtn = (Button) dialog.findViewById(R.id.button_pop_yes);
                    ImageView imgClose= (ImageView)dialog.findViewById(R.id.dialog_close);
                    yesBtn.setText("Recharge");
                    TextView popup_text = (TextView) dialog.findViewById(R.id.textview_content_popup);
                    popup_text.setText(Html.fromHtml("You have Insufficient Balance in your account, Recharge now to activate Call Me Tunes"));
                    imgClose.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                    // Recharge closes the dialog and, if online, opens Recharge_Now_Fragment with
                    // the header number and type.
                    yesBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.cancel();
                                if (connectionDetector.isConnectingToInternet()) {
                                    try {
                                        Bundle bundle = new Bundle();
                                        // The recharge screen reads these two argument keys.
                                        bundle.putString("othermdns", txtConnection.getText().toString().trim());
                                        bundle.putString("othermdns_type", txtConnection1.getText().toString().trim());
                                        Fragment recharge_now_fragment = new Recharge_Now_Fragment();
                                        recharge_now_fragment.setArguments(bundle);
                                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.replace(R.id.content_frame, recharge_now_fragment);
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                    } catch (Exception ex) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                } else {
                    // Proceed path, reached when the balance is enough, the line is not prepaid,
                    // or the type is unknown.
                    dialog = new android.app.AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.popup_txt_two_buttons, null, true);
                    dialog.setContentView(view);
                    dialog.setCanceledOnTouchOutside(true);
                    ImageView imgClose= (ImageView)dialog.findViewById(R.id.dialog_close);
                    Button yesBtn = (Button) dialog.findViewById(R.id.button_pop_yes);
                    yesBtn.setText("Proceed");
                    imgClose.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                    TextView popup_text = (TextView) dialog.findViewById(R.id.textview_content_popup);
                    // Prepaid lines are told that the amount comes off the main balance; any other
                    // type is told it goes on the next bill.
                    if (maintainType.trim().equalsIgnoreCase("Prepaid")) {
                        popup_text.setText(Html.fromHtml("<font color='#f26e21'>" + txtCallerTunesAmount.getText().toString() + "</font>" + "<br>The amount will be deducted from your main balance"));
                    } else {
                        popup_text.setText(Html.fromHtml("<font color='#f26e21'>" + txtCallerTunesAmount.getText().toString() + "</font>" + "<br>The amount will be added in your coming Bill"));
                    }

                    yesBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.cancel();
                                // The song name is passed for the confirmation message shown by
                                // ActivateOffers.
                                ActivateOffers activateOffers = new ActivateOffers(getActivity(), child.getSongName());//child.getSongName() for giving the name of the song of CMT
                                String category = Uri.encode("Call Me Tunes", "utf-8");
                                String time = AdminHelper.getDateAndTime(new Date());
                                String url;
                                try {
                                    // SID is the song's tone ID and CATEGORY is "Call Me Tunes"
                                    // encoded; the token uses the same values unencoded.
                                    url = getResources().getString(R.string.activateVASOffers) + "?MDN=" + URLEncoder.encode(othermdn + "|" + time, "UTF-8") +
                                            "&SID=" + URLEncoder.encode(child.getToneID(), "UTF-8") + "&CLASS=" + product_type + "&CATEGORY=" + category + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" +
                                            RequestCreator.activateVASOffers(othermdn, child.getToneID(), product_type, "Call Me Tunes", imei, osName, osVersionName,
                                                    Uri.parse(getResources().getString(R.string.activateVASOffers)).getLastPathSegment(), time);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    // If encoding fails, the task still runs with an empty URL.
                                    url = "";
                                }
                                Log.i("url", url);
                                activateOffers.execute(new String[]{url});

                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            util.registerCrash(getActivity(), ex.toString(), true);
        }
    }


    /**
     * Starts activating one offer. A prepaid balance below the offer's price leads to a recharge
     * offer; otherwise a priced Proceed dialog sends the request through ActivateOffers.
     */
    private void activateOtherVas(final VASDetails vasDetails) {
        try {
            final String othermdn = sharedPreferences.getString(getResources().getString(R.string.last_selected_number), "");
            String maintainType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(othermdn);//For finding BU Type based on MDN from tbl_temp_other_mdns
            int mainBalance;
            if (maintainType.equalsIgnoreCase("Prepaid")) {//Prepaid means check Main Balance from local storage. Else, Postpaid.
                // The saved balance string is parsed and truncated; postpaid lines use 0, which is
                // never compared.
                mainBalance = (int) Float.parseFloat(sharedPreferences.getString("balance", "0"));
            } else {
                mainBalance = 0;
            }

            // The price must be a whole number, or parseInt throws and the outer catch ends the
            // attempt. Example: balance "45.9" gives 45, and 45 < "49" leads to the recharge
            // dialog.
            if (maintainType.equalsIgnoreCase("Prepaid") && (mainBalance < Integer.parseInt(vasDetails.getPrice()))) {
                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.popup_txt_two_buttons, null, true);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);

                Button yesBtn = (Button) dialog.findViewById(R.id.button_pop_yes);
                ImageView imgClose= (ImageView)dialog.findViewById(R.id.dialog_close);
                yesBtn.setText("Recharge");
                imgClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                TextView popup_text = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // The message names the offer's category.
                popup_text.setText(Html.fromHtml("You have Insufficient Balance in your account, Recharge now to activate " + vasDetails.getCategory()));
                imgClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                // Recharge closes the dialog and, if online, opens Recharge_Now_Fragment.
                yesBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.cancel();
                            if (connectionDetector.isConnectingToInternet()) {
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("othermdns", txtConnection.getText().toString().trim());
                                    bundle.putString("othermdns_type", txtConnection1.getText().toString().trim());
                                    Fragment recharge_now_fragment = new Recharge_Now_Fragment();
                                    recharge_now_fragment.setArguments(bundle);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, recharge_now_fragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();

                                }
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            } else {
                // Proceed dialog for enough balance or a non-prepaid line.
                dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.popup_txt_two_buttons, null, true);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);

                Button yesBtn = (Button) dialog.findViewById(R.id.button_pop_yes);
                ImageView imgClose= (ImageView)dialog.findViewById(R.id.dialog_close);
                yesBtn.setText("Proceed");
                TextView popup_text = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // Shows the price and offer name before the user confirms.
                popup_text.setText(Html.fromHtml("<font color='#f26e21'>You will be charged Rs." + vasDetails.getPrice() + " for this request.</font>" +
                        "<br>Offer Name : " + vasDetails.getVasName() + "<br>Do you want to start this offer ?"));
                // Closing pushes two cancel events and then dismisses the dialog; no request is
                // sent.
                imgClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (cardType.equalsIgnoreCase("Postpaid")) {
                                if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("activate_cancel click_postpaidgsm_myservices_4", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("activate_cancel click_postpaidgsm_myservices_4", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else {
                                    dataLayer.pushEvent("activate_cancel click_postpaidgsm_myservices_4", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                }
                            } else {
                                dataLayer.pushEvent("activate_cancel click_prepaidgsm_myservice_4", DataLayer.mapOf("validity", "", "databalance", validity, "talktimebalance", dataBalance, "planselecteddetails", talkTimeBalance, "name", customerName,
                                        "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasDetails.getVasName()));
                            }
                            if (cardType.equalsIgnoreCase("Postpaid")) {
                                if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("vas_activate close click_postpaidgsm_myservices_10", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("vas_activate close click_postpaidgsm_myservices_10", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else {
                                    dataLayer.pushEvent("vas_activate close click_postpaidgsm_myservices_10", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                }
                            } else {
                                dataLayer.pushEvent("vas_activate close click_prepaidgsm_myservice_10", DataLayer.mapOf("validity", "", "databalance", validity, "talktimebalance", dataBalance, "planselecteddetails", talkTimeBalance, "name", customerName,
                                        "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasDetails.getVasName()));
                            }
                            dialog.cancel();
                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
                // Proceed pushes the click events, closes the dialog and sends the activation.
                yesBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (cardType.equalsIgnoreCase("Postpaid")) {
                                if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("activate_proceed click_postpaidgsm_myservices_3", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("activate_proceed click_postpaidgsm_myservices_3", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else {
                                    dataLayer.pushEvent("activate_proceed click_postpaidgsm_myservices_3", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                }
                            } else {
                                dataLayer.pushEvent("activate_proceed click_prepaidgsm_myservice_3", DataLayer.mapOf("validity", "", "databalance", validity, "talktimebalance", dataBalance, "planselecteddetails", talkTimeBalance, "name", customerName,
                                        "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasDetails.getVasName()));
                            }

                            // This add_on event is chosen by connection kind alone, whatever the
                            // card type.
                            if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                dataLayer.pushEvent("add_on proceed click_postpaidgsm_homepagepostpaid_4", DataLayer.mapOf("name", customerName, "photonnumber", "NA", "validity", "NA", "walkynumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "address", "", "emailid", encodedEmail, "accountnumber", "", "mobilenumber", mdnHash));
                            } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                dataLayer.pushEvent("add_on proceed click_postpaidgsm_homepagepostpaid_4", DataLayer.mapOf("name", customerName, "photonnumber", mdnHash, "validity", "NA", "walkynumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "address", "", "emailid", encodedEmail, "accountnumber", "", "mobilenumber", "NA"));
                            } else {
                                dataLayer.pushEvent("add_on proceed click_postpaidgsm_homepagepostpaid_4", DataLayer.mapOf("name", customerName, "photonnumber", "NA", "validity", "NA", "walkynumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "address", "", "emailid", encodedEmail, "accountnumber", "", "mobilenumber", "NA"));
                            }

                            if (cardType.equalsIgnoreCase("Postpaid")) {
                                if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("vas_activate proceed click_postpaidgsm_myservices_11", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("vas_activate proceed click_postpaidgsm_myservices_11", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                } else {
                                    dataLayer.pushEvent("vas_activate proceed click_postpaidgsm_myservices_11", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                            screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasDetails.getVasName()));
                                }
                            } else {
                                dataLayer.pushEvent("vas_activate proceed click_prepaidgsm_myservice_11", DataLayer.mapOf("validity", "", "databalance", validity, "talktimebalance", dataBalance, "planselecteddetails", talkTimeBalance, "name", customerName,
                                        "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasDetails.getVasName()));
                            }


                            dialog.cancel();
                            ActivateOffers activateOffers = new ActivateOffers(getActivity(), vasDetails.getVasName());
                            String time = AdminHelper.getDateAndTime(new Date());
                            String url;
                            try {
                                // Built from the offer's own MDN, service ID, class and category,
                                // as copied in when it was parsed, not from the current header.
                                url = getResources().getString(R.string.activateVASOffers) + "?MDN=" + URLEncoder.encode(vasDetails.getMDN() + "|" + time, "UTF-8") +
                                        "&SID=" + URLEncoder.encode(vasDetails.getServiceID(), "UTF-8") + "&CLASS=" + vasDetails.getProductType() + "&CATEGORY=" + Uri.encode(vasDetails.getCategory(), "utf-8") +
                                        "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" +
                                        RequestCreator.activateVASOffers(vasDetails.getMDN(), vasDetails.getServiceID(), vasDetails.getProductType(), vasDetails.getCategory(), imei, osName, osVersionName,
                                                Uri.parse(getResources().getString(R.string.activateVASOffers)).getLastPathSegment(), time);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                // If encoding fails, the request still goes out with an empty URL.
                                url = "";
                            }
                            activateOffers.execute(new String[]{url});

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

    /**
     * Picks the first stored category, shows it in the header and loads it. With an active RBT
     * service it passes "Call Me Tunes" to the category query, otherwise "".
     */
    private void showVasCategory() {
        try {
            String url = "";
            String category = "";
            // Example: vasname "RBT" queries with "Call Me Tunes"; if that name comes back first,
            // the Call Me Tunes path runs.
            if (vasname.equalsIgnoreCase("RBT")) {
                try {
                    // Replaces the field list that the category popup adapter reads.
                    this.category = dbHelper.fun_selectAll_tbl_vas_offers_category("Call Me Tunes");
                    // The local category holds the encoded first name, while the field
                    // this.category holds the whole list.
                    category = Uri.encode(this.category.get(0), "utf-8");
                    String time = AdminHelper.getDateAndTime(new Date());
                    url = getResources().getString(R.string.otherVASResponse) + "?MDN=" + URLEncoder.encode(mdn + "|" + time, "UTF-8") + "&CLASS=" + product_type + "&CATEGORY=" + category +
                            "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.otherVASResponse(mdn, product_type, this.category.get(0),
                            imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.otherVASResponse)).getLastPathSegment(), time);
                    txtSelectCategory.setText(this.category.get(0));
                } catch (Exception e) {
                }
            } else {
                try {
                    this.category = dbHelper.fun_selectAll_tbl_vas_offers_category("");
                    category = Uri.encode(this.category.get(0), "utf-8");
                    String time = AdminHelper.getDateAndTime(new Date());
                    url = getResources().getString(R.string.otherVASResponse) + "?MDN=" + URLEncoder.encode(mdn + "|" + time, "UTF-8") + "&CLASS=" + product_type + "&CATEGORY=" + category +
                            "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.otherVASResponse(mdn, product_type, this.category.get(0),
                            imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.otherVASResponse)).getLastPathSegment(), time);
                    txtSelectCategory.setText(this.category.get(0));
                } catch (Exception e) {
                }
            }
            // The encoded name is decoded to choose the path; an empty category goes to
            // CategoryOffers with whatever url was built.
            if (Uri.decode(category).trim().equalsIgnoreCase("Call Me Tunes")) {
                GetCRBTMessage getCRBTMessage = new GetCRBTMessage(getActivity(), category);
                getCRBTMessage.execute();

            } else {
                CategoryOffers otherVasList = new CategoryOffers(getActivity(), category);
                otherVasList.execute(new String[]{url});
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    /**
     * Sends the deactivation request for one active service through DeactivateOffers, which then
     * shows the result.
     */
    private void deactivateVas(final VASDetails vasDetails) {
        try {
            // sid holds the vendor with line breaks removed; it is sent as VENDOR and fed into the
            // token.
            String sid = vasDetails.getVender().replaceAll("[\n\r]", "");
            DeactivateOffers deactivateOffers = new DeactivateOffers(getActivity(), vasDetails.getVasName());
            String time = AdminHelper.getDateAndTime(new Date());
            String url;
            try {
                // Builds deactivateVASOffers?MDN=<offer's number|time>&SID=<service
                // ID>&VENDOR=...&IMEI=...&OS=...&OS_VERSION=...&token=....
                url = getResources().getString(R.string.deactivateVASOffers) + "?MDN=" + URLEncoder.encode(vasDetails.getMDN() + "|" + time, "UTF-8") + "&SID=" + URLEncoder.encode(vasDetails.getServiceID(), "UTF-8") + "&VENDOR=" + sid + "&IMEI=" + imei +
                        "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.deactivateVASOffers(vasDetails.getMDN(), vasDetails.getServiceID(), sid, imei
                        , osName, osVersionName, Uri.parse(getResources().getString(R.string.deactivateVASOffers)).getLastPathSegment(), time);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If encoding fails, the task runs with an empty URL.
                url = "";
            }
            deactivateOffers.execute(new String[]{url});
        } catch (Exception ex) {
            util.registerCrash(getActivity(), ex.toString(), true);
        }
    }

    /**
     * Async for activating Vas Details
     */
    private class ActivateOffers extends AsyncTask {
        Context context;
        ProgressDialog progressDialog;
        private String name;

        public ActivateOffers(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        /**
         * Returns the raw reply, "Failed" if the call throws, or null if nothing came back.
         */
        protected String makeCall(String... urls) {

            WebServiceHandler sh = new WebServiceHandler(context);
            try{
                String jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                Log.i("json", jsonStr);
                if (jsonStr != null) {
                    return jsonStr;
                }
            }catch (Exception ex){
                return "Failed";
            }

            Log.e("ServiceHandler", "Couldn't get any data from the url");
            return null;


        }

        @Override
        protected Object doInBackground(Object[] params) {
            return makeCall((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner uses the task's context, which is the activity at each place the task is
            // created.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        protected void onPostExecute(String result) {
            // The spinner is dismissed first, whatever the outcome.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("FAILED")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("SUCCESS")) {
                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(view);
                Button yesBtn = (Button) dialog.findViewById(R.id.button_pop_ok);
                yesBtn.setText("OK");
                ImageView imgClose= (ImageView)dialog.findViewById(R.id.dialog_close);
                TextView popup_text = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // The message quotes the fragment's current mdn.
                popup_text.setText(Html.fromHtml("Thanks for your request! You will shortly receive SMS for reconfirmation over activation of " + name + " Services on your mobile number " + mdn + ", Kindly Reply '9' on the same number for activation"));
                yesBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK returns to HomeScreenActivity on its home fragment, with CLEAR_TOP
                        // dropping the activities above it.
                        Intent intent = new Intent(context, HomeScreenActivity.class);
                        intent.putExtra("fragment_name", "home");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });
                // Closing only dismisses the dialog and stays on this screen.
                imgClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                // Any other reply is read as "code|message", and its second '|'-separated field is
                // shown, e.g. "E1|Not eligible" shows "Not eligible". A reply without a '|'
                // shows the generic error.
                String arr[] = result.split("\\|");
                Toast.makeText(getActivity(), arr.length > 1 ? arr[1] : context.getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Sends one deactivation and reports the outcome; vasName is quoted in the success message and
     * sent with the tracking events.
     */
    private class DeactivateOffers extends AsyncTask {
        Context context;
        ProgressDialog progressDialog;
        String vasName;

        public DeactivateOffers(Context context, String vasName) {
            this.context = context;
            this.vasName = vasName;
        }

        /**
         * Returns the raw reply, "Failed" if the call throws, or null if nothing came back.
         */
        protected String makeCall(String... urls) {

            WebServiceHandler sh = new WebServiceHandler(context);
            String jsonStr;
            try {
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
                return "Failed";
            }

            if (jsonStr != null) {
                return jsonStr;
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                return null;
            }


        }

        @Override
        protected Object doInBackground(Object[] params) {
            return makeCall((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        protected void onPostExecute(String result) {
            // The spinner is dismissed first, whatever the outcome.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("FAILED")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                // Same full-width dialog setup as the activation dialogs: placeholder view, show,
                // then the real layout.
                dialog = alert.setView(new View(getActivity())).create();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(view);
                Button yesBtn = (Button) dialog.findViewById(R.id.button_pop_ok);
                yesBtn.setText("OK");
                ImageView imgClose= (ImageView)dialog.findViewById(R.id.dialog_close);
                TextView popup_text = (TextView) dialog.findViewById(R.id.textview_content_popup);
                popup_text.setText(Html.fromHtml("Thanks for your request! You will shortly receive SMS for reconfirmation over Deactivation of " + vasName + " Services."));
                // Close pushes a close event chosen by card type and connection kind, then
                // dismisses the dialog.
                imgClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cardType.equalsIgnoreCase("Postpaid")) {
                            if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                dataLayer.pushEvent("vas_deactivate close click_postpaidgsm_myservices_9", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasName));
                            } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                dataLayer.pushEvent("vas_deactivate close click_postpaidgsm_myservices_9", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasName));
                            } else {
                                dataLayer.pushEvent("vas_deactivate close click_postpaidgsm_myservices_9", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasName));
                            }
                        } else {
                            dataLayer.pushEvent("vas_deactivate close click_prepaidgsm_myservice_8", DataLayer.mapOf("validity", "", "databalance", validity, "talktimebalance", dataBalance, "planselecteddetails", talkTimeBalance, "name", customerName,
                                    "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasName));
                        }
                        dialog.cancel();
                    }
                });
                // OK pushes a proceed event and then returns to the home screen.
                yesBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cardType.equalsIgnoreCase("Postpaid")) {
                            if (connectionCategory.equalsIgnoreCase("Mobile")) {
                                dataLayer.pushEvent("vas_deactivate proceed click_postpaidgsm_myservices_8", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "", "servicename", vasName));
                            } else if (connectionCategory.equalsIgnoreCase("Photon")) {
                                dataLayer.pushEvent("vas_deactivate proceed click_postpaidgsm_myservices_8", DataLayer.mapOf("validity", "", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasName));
                            } else {
                                dataLayer.pushEvent("vas_deactivate proceed click_postpaidgsm_myservices_8", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "typeofconnection", connectionCategory, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "", "servicename", vasName));
                            }
                        } else {
                            dataLayer.pushEvent("vas_deactivate proceed click_prepaidgsm_myservice_9", DataLayer.mapOf("validity", "", "databalance", validity, "talktimebalance", dataBalance, "planselecteddetails", talkTimeBalance, "name", customerName,
                                    "typeofconnection", connectionCategory, "screenname", screenName, "cardtype", cardType, "emailid", encodedEmail, "address", "", "mobilenumber", mdnHash, "accountnumber", "", "servicename", vasName));
                        }
                        Intent intent = new Intent(context, HomeScreenActivity.class);
                        intent.putExtra("fragment_name", "home");
                        // CLEAR_TOP drops the activities above HomeScreenActivity, and the extra
                        // selects its home fragment.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });
            }
        }
    }


}
