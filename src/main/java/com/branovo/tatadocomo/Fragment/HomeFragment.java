/*
 * Drives the home screen: it shows the selected number with its type, icon and greeting, lets the
 * user switch numbers from a popup list, and wires the Recharge, Bill Pay and Offers footer tabs
 * to dialogs, analytics pushes and fragment swaps. onCreateView binds the layout, then runs init
 * before onClick, because init creates the preferences, helpers, adapters and dataLayer the
 * listeners read. The selected number is kept in the header views, in the userType preferences and
 * in selectedType, which showMDNView maps to a child fragment. The adapters fill shared arrays and
 * the numbers list that the dialogs index by position.
 */
package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.DBRecharge;
import com.branovo.tatadocomo.Activity.OtherClass.FacebookEvents;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.DataModel;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Both constructors must leave the fragment usable: when the platform recreates it through the
 * no-argument constructor, homeActivity is set only by onAttach, which is why onAttach repeats the
 * cast to HomeScreenActivity. A host that is any other activity makes that cast throw.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment
{
    /**
     * ButterKnife fills these footer views in onCreateView; they stay null until bind runs, so
     * onClick, which attaches listeners to linRecharge, linBillPay and linOffers, has to run after
     * binding.
     */
    @BindView(R.id.linRecharge)
    LinearLayout linRecharge;
    @BindView(R.id.linBillPay)
    LinearLayout linBillPay;
    @BindView(R.id.linOffers)
    LinearLayout linOffers;
    /**
     * The offer image and its text are filled by GetFooterBestOfferDetails.onPostExecute from the
     * footerBestOfferType preferences once the background request ends, whether it succeeded or
     * not.
     */
    @BindView(R.id.linOfferImage)
    ImageView linOffersImage;
    @BindView(R.id.linOfferText)
    TextView linOffersText;

    /**
     * Used only for the timing log in onCreateView; the hh pattern gives a 12-hour clock with no
     * AM/PM marker.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss");
    /**
     * connectionType, cardType, hashedMdn and encodedEmail are scratch values: the click handlers
     * recompute them from the header or popup views right before their analytics push, so they
     * hold whatever the last handler wrote. encodedOs, osVersion, platformInfo and deviceId are
     * set once in init and used to build the offer URL.
     */
    String encodedOs, connectionType, osVersion, platformInfo, deviceId, cardType, hashedMdn, encodedEmail;
    /**
     * Three private preference files: userType holds the last selected number, type and image plus
     * the barred flag; footerBestOfferType holds the fetched footer offer; name is the third. The
     * editors are opened once in init and reused for every write, each batch ending in commit.
     */
    SharedPreferences userTypePrefs, namePrefs, footerOfferPrefs;
    SharedPreferences.Editor userTypeEditor, nameEditor, footerOfferEditor;
    /**
     * Most catch blocks in this class pass the exception text to util.registerCrash with the
     * current activity; the offer task prints stack traces instead.
     */
    Util util = new Util();
    FontClass fontClass = new FontClass();
    /**
     * Looked up only when the dropdown is tapped; its scroll offset feeds the popup position on
     * newer platform versions.
     */
    public ScrollView scrollView;
    LinearLayout mainLayout, dropDownLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    View rootView;
    Typeface boldTypeface, regularTypeface;
    /**
     * The footer dialog built by the Recharge or Bill Pay handler when numbers are available. The
     * close and Pay Now buttons of that dialog cancel this field rather than a captured local, so
     * it must not be reassigned while that dialog is showing.
     */
    Dialog dialog;
    /**
     * The header views show the selected number (connectionText), its display type such as Prepay
     * Mobile (mdnTypeText) and the greeting; the popup views belong to whichever footer dialog was
     * built last and are reassigned each time one is built.
     */
    TextView connectionTypeText, connectionText, greetingText, mdnTypeText, popupMdnText, popupMdnTypeText;
    ImageView dropDownImage, popupDropDownImage;
    /**
     * Every dismiss in this class also sets it back to null; a popup dismissed by an outside tap
     * stays non-null but not showing, which the toggle check in the dropdown listener also treats
     * as closed.
     */
    PopupWindow popupWindow;
    View popupView;
    /**
     * Filled by the MyTestAdapter constructor; init reads its size right after creating that
     * adapter, and the dropdown tap uses the size to cap the list height.
     */
    ArrayList<DataModel> numbers;
    /**
     * Taken from TagManager in init; every analytics push in this class, including those from
     * GTMEvents, goes through it.
     */
    DataLayer dataLayer;
    private String screenName;
    MyDropDownAdapter dropDownAdapter;
    /**
     * Built once in init and reused by every dropdown popup, so the popup lists the numbers loaded
     * when the view was created.
     */
    MyTestAdapter numbersAdapter;
    /**
     * Opened in init alongside dbHelper; the header, dialogs and offer logic in this class read
     * through dbHelper instead.
     */
    DBRecharge dbRecharge;
    HomeScreenActivity homeActivity;
    /**
     * The child fragment last placed in content_frame_home by showMDNView; a row click in the
     * number popup commits it again before showMDNView replaces it.
     */
    Fragment contentFragment;
    /**
     * Same value as Context.MODE_PRIVATE, declared here because a support Fragment is not itself a
     * Context.
     */
    private static final int MODE_PRIVATE = 0;
    /**
     * The display type of the selected number, such as Prepay Mobile; showMDNView rewrites it to
     * the Prepaid/Postpaid form before matching it to a child fragment.
     */
    String selectedType;
    MyDBHelper dbHelper;
    /**
     * Answers the connectivity check in the Offers tab before any offer screen or browser is
     * opened.
     */
    ConnectionDetector connectionDetector;
    /**
     * Parallel arrays: index i of mdns, mdnTypes and iconIds describes one registered number. A
     * MyDropDownAdapter construction whose query returns rows rewrites all three, so after a
     * footer dialog builds its adapter they hold only that dialog's prepaid or postpaid numbers.
     */
    String[] mdns, mdnTypes;
    Integer[] iconIds;

    /**
     * Casts the passed activity to HomeScreenActivity; onAttach later sets the same field from the
     * attaching activity, so both paths need a HomeScreenActivity host.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment(Activity activity)
    {
        homeActivity = (HomeScreenActivity) activity;
    }

    /**
     * Used when the platform recreates the fragment; homeActivity is then filled only by onAttach.
     */
    public HomeFragment()
    {
    }

    /**
     * Runs before onCreateView, so homeActivity is set by the time init and the number popup call
     * getDataFromFragment on it.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        homeActivity = (HomeScreenActivity) activity;
    }

    /**
     * Logs the tapped footer tab name (Recharge, BillPay or Offers) through a new FacebookEvents
     * object built on the current activity.
     */
    private void footerEvent(String footerTabOption)
    {
        FacebookEvents facebookEvents = new FacebookEvents(getActivity());
        facebookEvents.logFooterEvent(footerTabOption);
    }

    /**
     * Prepares what the listeners rely on and fills the header: logs the screen open, collects
     * device and version data, opens helpers and preferences, finds the header views and starts
     * the footer offer fetch. When at least one number exists it picks the selected number from
     * preferences or the database, shows it, tells the host activity whether it is prepaid or
     * postpaid, and loads the matching child fragment through showMDNView. Any exception stops the
     * remaining steps and is passed to registerCrash.
     */
    private void init(View rootView)
    {
        try
        {
            // screenName is the simple class name, reused as the screenname value in the footer
            // analytics pushes.
            screenName = getClass().getSimpleName();
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Pushes an openScreen event carrying the class name as soon as the view is being
            // prepared.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));

            // Prints the screen name to standard output, which the platform routes to the system
            // log.
            System.out.println("Screen Name : " + getClass().getSimpleName());

            // encodedOs goes into the query string as the OS parameter, while platformInfo, the
            // unencoded Android|version text, goes into the token builder.
            encodedOs = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            // The release string of the running platform, sent as OS_VERSION and also fed to the
            // token.
            osVersion = Build.VERSION.RELEASE;
            platformInfo = "Android|" + getResources().getString(R.string.app_version);

            // The device id becomes part of the IMEI query value and the token; the string
            // concatenation below turns a null id into the text null rather than failing.
            deviceId = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            // These helpers are shared by the click handlers; the two adapters open their own
            // MyDBHelper instances.
            connectionDetector = new ConnectionDetector(getActivity());
            dbRecharge = new DBRecharge(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            // Editors are taken once here; every later put in this class goes through these same
            // editors and is written by commit.
            userTypePrefs = getActivity().getSharedPreferences("userType", MODE_PRIVATE);
            userTypeEditor = userTypePrefs.edit();
            footerOfferPrefs = getActivity().getSharedPreferences("footerBestOfferType", MODE_PRIVATE);
            footerOfferEditor = footerOfferPrefs.edit();
            namePrefs = getActivity().getSharedPreferences("name", MODE_PRIVATE);
            nameEditor = namePrefs.edit();

            // Header views are looked up by id on rootView rather than bound by ButterKnife; they
            // must exist in fragment_home or the casts and later calls fail into the catch below.
            connectionText = (TextView) rootView.findViewById(R.id.txt_connection);
            connectionTypeText = (TextView) rootView.findViewById(R.id.txt_conn_type);
            mdnTypeText = (TextView) rootView.findViewById(R.id.txt_connection1);
            greetingText = (TextView) rootView.findViewById(R.id.txt_screen_name);
            dropDownImage = (ImageView) rootView.findViewById(R.id.img_dropdown);
            mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlinear);
            dropDownLayout = (LinearLayout) rootView.findViewById(R.id.linear_dropdown);
            // The refresh container wraps the home content; its action is attached in onClick.
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

            // Only the refresh spinner colour is set here.
            swipeRefreshLayout.setColorSchemeResources(R.color.orange);

            // Typefaces are loaded from the app's assets folder; a missing file makes
            // createFromAsset throw and init stops at this point.
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            // The regular face is applied to the whole main layout first, then the number and
            // greeting are switched to bold, so the order keeps them bold.
            fontClass.setFont(mainLayout, regularTypeface);
            connectionText.setTypeface(boldTypeface);
            greetingText.setTypeface(boldTypeface);

            // Building this adapter with Prepaid fills mdns, mdnTypes and iconIds with the prepaid
            // numbers at start-up.
            dropDownAdapter = new MyDropDownAdapter(getActivity(), "Prepaid");
            // Must run before the size check below: its constructor is what loads the numbers
            // list.
            numbersAdapter = new MyTestAdapter(getActivity());

            // The same date string is used in the IMEI value and the token, so both carry one
            // timestamp.
            String date = AdminHelper.getDateAndTime(new Date());

            // Builds the request URL: IMEI is deviceId|date URL-encoded as UTF-8, OS and
            // OS_VERSION follow, and token comes from RequestCreator with the last path segment of
            // the endpoint, so an endpoint ending in /x/y passes y.
            String footerBestOfferUrl = getResources().getString(R.string.footerBestOfferDetails) + "?IMEI=" + URLEncoder
                    .encode(deviceId + "|" + date, "UTF-8") + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" +
                    RequestCreator.getFooterBestOfferDetails(deviceId, platformInfo, osVersion, Uri.parse(getResources()
                            .getString(R
                            .string
                            .footerBestOfferDetails)).getLastPathSegment(), date);
            // The fetch runs on a background thread and init continues at once; until
            // onPostExecute runs the footer offer shows whatever the layout had.
            new GetFooterBestOfferDetails(getContext()).execute(footerBestOfferUrl);

            // With no numbers the header keeps its layout defaults, no child fragment is loaded
            // and the host activity is not told anything.
            if (numbers.size() > 0)
            {
                DataModel dataModel = numbers.get(0);

                // An empty stored number means nothing has been picked yet, so the primary number
                // from the database is seeded into the preferences before it is shown.
                String lastSelectedNumber = userTypePrefs.getString(getResources().getString(R.string.last_selected_number),
                        "").toString().trim();
                if (lastSelectedNumber.length() == 0)
                {
                    // The primary number is the one returned by fun_select_MDN; its business and
                    // service types are read from the temp table by that number.
                    String mdn = dbHelper.fun_select_MDN();

                    String businessType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
                    String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
                    // Picks the icon for the service type; Data is also renamed to Photon so the
                    // stored type reads, for example, prepaid Photon before capitalisation. An
                    // unmatched service type stores image 0.
                    int image = 0;
                    if (serviceType.trim().equalsIgnoreCase("Mobile"))
                    {
                        image = R.drawable.phone_icon;
                    }
                    else if (serviceType.trim().equalsIgnoreCase("Data"))
                    {
                        serviceType = "Photon";
                        image = R.drawable.photon_icon;
                    }
                    else if (serviceType.trim().equalsIgnoreCase("Walky"))
                    {
                        image = R.drawable.walky_icon;
                    }
                    else if (serviceType.trim().equalsIgnoreCase(getResources().getString(R.string.BB)))
                    {
                        image = R.drawable.broadband_icon;
                    }
                    else if (serviceType.trim().equalsIgnoreCase(getResources().getString(R.string.RWL)))
                    {
                        image = R.drawable.retailwireline_icon;
                    }

                    // Writes number, capitalised type and icon together so the block below can
                    // read all three back from the preferences.
                    userTypeEditor.putString(getResources().getString(R.string.last_selected_number), mdn);
                    userTypeEditor.putString(getResources().getString(R.string.last_selected_type), ConvertText
                            .convertTextToCapSentences(businessType + " " + serviceType));
                    userTypeEditor.putInt(getResources().getString(R.string.last_selected_image), image);
                    userTypeEditor.commit();
                }

                // From here on the preferences are the source: the header is filled from them
                // whether they were just seeded or written by an earlier visit.
                connectionText.setText(userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""));
                // Prepaid or Postpaid in either case is replaced for display, e.g. PREPAID Mobile
                // becomes Prepay Mobile before ConvertText runs; a type containing neither word
                // leaves mdnTypeText with its previous text.
                if (userTypePrefs.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Prepaid") >= 0 ||
                        userTypePrefs.getString(getResources().getString(R.string.last_selected_type), "").indexOf("PREPAID") >= 0)
                {
                    mdnTypeText.setText(ConvertText.convertTextToCapSentences(userTypePrefs.getString(getResources()
                            .getString(R
                            .string
                            .last_selected_type), "").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
                }
                else if (userTypePrefs.getString(getResources().getString(R.string.last_selected_type), "").indexOf("POSTPAID") >=
                        0 || userTypePrefs.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Postpaid") >=
                        0)
                {
                    mdnTypeText.setText(ConvertText.convertTextToCapSentences(userTypePrefs.getString(getResources()
                            .getString(R
                            .string
                            .last_selected_type), "").replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
                }

                // Display uses Photon where the type still says Data, e.g. Postpay Data becomes
                // Postpay Photon.
                mdnTypeText.setText(mdnTypeText.getText().toString().replace("Data", "Photon"));

                // A missing image preference yields resource id 0.
                dropDownImage.setImageResource(userTypePrefs.getInt(getResources().getString(R.string.last_selected_image), 0));

                // Looks up the stored name of the shown number; the text null and a blank name
                // both produce the plain greeting.
                String name = ConvertText.convertTextToCapSentences(dbHelper.fun_select_other_mdns_name("A", connectionText.getText()
                        .toString().trim()));
                if (!name.equalsIgnoreCase("null") && !name.trim().equalsIgnoreCase(""))
                {
                    greetingText.setText("Hi " + name + "!");
                }
                else
                {
                    greetingText.setText("Hi!");
                }

                // Writes the header state back to the preferences, turning display words back into
                // stored ones.
                userTypeEditor.putString(getResources().getString(R.string.last_selected_number), connectionText.getText().toString()
                        .trim());

                // indexOf is case-sensitive, so these branches only run when the display text
                // contains lowercase prepay or postpay; otherwise the type written before is kept.
                if (mdnTypeText.getText().toString().indexOf("prepay") >= 0)
                {
                    userTypeEditor.putString(getResources().getString(R.string.last_selected_type), mdnTypeText.getText().toString()
                            .trim().replace("Prepay", "Prepaid"));
                }
                else if (mdnTypeText.getText().toString().indexOf("postpay") >= 0)
                {
                    userTypeEditor.putString(getResources().getString(R.string.last_selected_type), mdnTypeText.getText().toString()
                            .trim().replace("Postpay", "Postpaid"));
                }

                // Puts the image again with the value already stored, then commits the batch.
                userTypeEditor.putInt(getResources().getString(R.string.last_selected_image), userTypePrefs.getInt(getResources()
                        .getString
                                (R.string.last_selected_image), 0));
                userTypeEditor.commit();

                // showMDNView reads selectedType, so it must be set before the call at the end of
                // this block.
                selectedType = mdnTypeText.getText().toString().trim();
                // Only a business type equal to Prepaid, ignoring case, is reported as PREPAID;
                // any other value, including an empty one, is reported as POSTPAID.
                String businessType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(connectionText.getText().toString()
                        .trim());
                if (businessType.equalsIgnoreCase("Prepaid"))
                {
                    homeActivity.getDataFromFragment("PREPAID", connectionText.getText().toString().trim(), mdnTypeText.getText()
                            .toString().trim());
                }
                else
                {
                    homeActivity.getDataFromFragment("POSTPAID", connectionText.getText().toString().trim(), mdnTypeText.getText()
                            .toString().trim());
                }
                // Passes the primary number as mdn and the shown number as mdns; showMDNView
                // places both in the child fragment's arguments.
                showMDNView(dbHelper.fun_select_MDN(), connectionText.getText().toString().trim());
            }
        }
        catch (Exception e)
        {
            // A failure, such as a failed lookup or a missing view, ends init here, so the header
            // may be only partly filled.
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Attaches listeners for pull-to-refresh, the number dropdown and the three footer tabs. It
     * relies on init having set dataLayer, the helpers, preferences and header views, and on
     * ButterKnife having bound the footer layouts.
     */
    private void onClick()
    {
        // Refresh does not reload in place: it hides the spinner at once and restarts
        // HomeScreenActivity with FLAG_ACTIVITY_CLEAR_TOP and fragment_name home, which clears
        // activities above it in the task.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                swipeRefreshLayout.setRefreshing(false);

                Intent i = new Intent(getActivity(), HomeScreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("fragment_name", "home");
                startActivity(i);
            }
        });

        dropDownLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Scrolling and scroll bars of the main scroll view are switched off once the
                    // dropdown is tapped.
                    scrollView = (ScrollView) rootView.findViewById(R.id.main_scrollview);
                    scrollView.setOnTouchListener(null);
                    scrollView.setHorizontalScrollBarEnabled(false);
                    scrollView.setVerticalScrollBarEnabled(false);
                    scrollView.setEnabled(false);

                    // A showing popupWindow means the dropdown is open, so a tap closes it;
                    // otherwise the tap builds it.
                    if (popupWindow != null && popupWindow.isShowing())
                    {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    else
                    {
                        // Builds a new popup each time the dropdown opens, full-width and sized to
                        // its content.
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        popupView = inflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                                .WRAP_CONTENT);

                        // A background drawable together with outside-touchable and focusable lets
                        // an outside tap or Back close the popup through the platform.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);

                        Button dismiss = (Button) popupView.findViewById(R.id.dismiss);
                        // The list and the add-number button come from popup_window, so that
                        // layout must contain both ids.
                        ListView listView = (ListView) popupView.findViewById(R.id.listview);

                        // More than three numbers fixes the list height to the _250sdp dimension
                        // so the rest scroll inside the popup; three or fewer let it wrap.
                        if (numbers.size() > 3)
                        {
                            listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)
                                    getResources()
                                            .getDimension(R
                                                    .dimen._250sdp)));
                        }
                        // Rows of numbersAdapter close this popup when tapped.
                        listView.setAdapter(numbersAdapter);

                        // On platform versions above M the popup is placed at an absolute y:
                        // dropdown top plus its height plus AdminHelper.getHeight(), minus the
                        // scroll offset. With top 120, height 60, getHeight 80 and scroll 40 the
                        // popup appears at y = 220.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                        {
                            int y = Integer.valueOf(dropDownLayout.getTop()) + Integer.valueOf(dropDownLayout.getHeight()) +
                                    AdminHelper.getHeight() - scrollView.getScrollY();
                            popupWindow.showAtLocation(dropDownLayout, Gravity.NO_GRAVITY, 0, y);
                        }
                        else
                        {
                            // Older versions anchor the popup directly below the dropdown layout
                            // with no offset.
                            popupWindow.showAsDropDown(dropDownLayout, 0, 0);
                        }
                        dismiss.setVisibility(View.VISIBLE);

                        // This button closes the popup, pushes the add-number event and opens
                        // AddNewNumberFragment on the back stack, so Back returns here.
                        dismiss.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                popupWindow.dismiss();
                                popupWindow = null;

                                dataLayer.pushEvent("add_new number click_common_addnewnumber_1", DataLayer.mapOf());

                                AddNewNumberFragment addNewNumberFragment = new AddNewNumberFragment();
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, addNewNumberFragment)
                                        .addToBackStack(null)
                                        .commit();
                            }
                        });

                    }
                }
                catch (Exception e)
                {
                    // Errors while building or showing the popup are reported and the tap does
                    // nothing further.
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Recharge tab: logs the tap, pushes the footer analytics event for the header number,
        // then shows either a dialog to pick a prepaid number and recharge it, or a dialog
        // offering to add a number when none is registered.
        linRecharge.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    footerEvent("Recharge");

                    // hashedMdn is the header number passed through AdminHelper.sha256, and that
                    // hash, not the number, is what the pushes below carry.
                    byte[] data = connectionText.getText().toString().getBytes();
                    hashedMdn = AdminHelper.sha256(connectionText.getText().toString());

                    // The display type is split on whitespace: Prepay Mobile gives cardType Prepay
                    // and connectionType Mobile. A one-word type has no index 1 and throws, which
                    // sends the whole tap into the catch.
                    String[] splitMdnType = mdnTypeText.getText().toString().trim().split("\\s+");
                    cardType = splitMdnType[0].toString().trim();
                    connectionType = splitMdnType[1].toString().trim();

                    // The stored email for the number is Base64-encoded with DEFAULT flags, which
                    // append a line break to the encoded text.
                    byte[] emailData = dbHelper.fun_getMDNEmail(connectionText.getText().toString()).getBytes();
                    encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                    // The hash goes under the key for the connection type: Mobile under
                    // mobilenumber, Photon under photonnumber, and any other type under
                    // walkynumber, with NA for the other two.
                    if (connectionType.equalsIgnoreCase("Mobile"))
                    {
                        dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer.mapOf
                                ("secondarycontactnumber", "", "walkynumber", "NA",
                                        "photonnumber", "NA", "typeofconnection",
                                        connectionType, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                        "address", "", "mobilenumber", hashedMdn,
                                        "footertaboption", "Recharge"));
                    }
                    else if (connectionType.equalsIgnoreCase("Photon"))
                    {
                        dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer.mapOf
                                ("secondarycontactnumber", "", "walkynumber", "NA",
                                        "photonnumber", hashedMdn, "typeofconnection",
                                        connectionType, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                        "address", "", "mobilenumber", "NA",
                                        "footertaboption", "Recharge"));
                    }
                    else
                    {
                        dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer.mapOf
                                ("secondarycontactnumber", "",
                                        "walkynumber", hashedMdn, "photonnumber", "NA",
                                        "typeofconnection", connectionType, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                        "address", "", "mobilenumber", "NA",
                                        "footertaboption", "Recharge"));
                    }

                    // Only the count matters here; the cursor is closed before either dialog is
                    // built.
                    Cursor prepaidNumbers = dbHelper.fun_selectAll_registeredNumbersForRecharge("A", "Prepaid");
                    int prepaidCount = prepaidNumbers.getCount();
                    prepaidNumbers.close();
                    if (prepaidCount > 0)
                    {
                        // Stored in the dialog field so the close and Pay Now listeners below can
                        // cancel it.
                        dialog = AlertBuilder.createDialog(getActivity());
                        dialog.show();

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The layout is inflated and set after show, replacing whatever content
                        // AlertBuilder gave the dialog.
                        View popupView = inflater.inflate(R.layout.popup_prepaid_numbers, null, true);
                        dialog.setContentView(popupView);
                        // Outside taps do not close it; the close icon or Pay Now does.
                        dialog.setCanceledOnTouchOutside(false);

                        TextView heading = (TextView) dialog.findViewById(R.id.txt_heading);
                        heading.setTypeface(boldTypeface);

                        ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                        // These fields now point at this dialog's views, which the nested list and
                        // buttons read and update.
                        popupMdnText = (TextView) dialog.findViewById(R.id.txt_mdn);
                        popupMdnTypeText = (TextView) dialog.findViewById(R.id.txt_mdn_type);
                        popupDropDownImage = (ImageView) dialog.findViewById(R.id.img_popup_dropdown);

                        // Constructing the adapter with Prepaid rewrites mdns, mdnTypes and
                        // iconIds from the same prepaid query counted above, so with a non-zero
                        // count index 0 below exists.
                        MyDropDownAdapter adapter = new MyDropDownAdapter(getActivity(), "Prepaid");

                        // The dialog opens on the first prepaid number, shown as e.g. Prepay
                        // Mobile after the PREPAID/Prepaid replacement.
                        popupMdnText.setText(mdns[0]);

                        String mdnType = mdnTypes[0].replace("PREPAID", "Prepay").replace("Prepaid", "Prepay");
                        popupMdnTypeText.setText(mdnType);

                        popupDropDownImage.setImageResource(iconIds[0]);

                        // Tapping the number row opens a second dialog listing the prepaid numbers
                        // from the same arrays.
                        LinearLayout popupDropDown = (LinearLayout) dialog.findViewById(R.id.lin_popup_dropdown);
                        popupDropDown.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    // dialog1 is final so the close and item listeners can dismiss
                                    // this inner list without touching the outer dialog field.
                                    final Dialog dialog1 = AlertBuilder.createDialog(getActivity());
                                    dialog1.show();

                                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View popupView = inflater.inflate(R.layout.popup_numbers, null, true);
                                    dialog1.setContentView(popupView);
                                    dialog1.setCanceledOnTouchOutside(false);

                                    ListView listView = (ListView) dialog1.findViewById(R.id.listview);

                                    ImageView close = (ImageView) dialog1.findViewById(R.id.btn_close);
                                    // Closing the list reports the number still shown in the outer
                                    // dialog under the select_number close event, then dismisses
                                    // only the list.
                                    close.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            try
                                            {
                                                byte[] data = popupMdnText.getText().toString().getBytes();
                                                hashedMdn = AdminHelper.sha256(popupMdnText.getText().toString());

                                                String[] splitMdnType = popupMdnTypeText.getText().toString().trim().split("\\s+");
                                                cardType = splitMdnType[0].toString().trim();
                                                connectionType = splitMdnType[1].toString().trim();

                                                byte[] emailData = dbHelper.fun_getMDNEmail(popupMdnText.getText().toString()).getBytes();
                                                encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                                                if (connectionType.equalsIgnoreCase("Mobile"))
                                                {
                                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                            DataLayer
                                                                    .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                            "NA", "typeofconnection", connectionType,
                                                                            "screenname", screenName, "cardtype", cardType,
                                                                            "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                            "mobilenumber",
                                                                            hashedMdn));
                                                }
                                                else if (connectionType.equalsIgnoreCase("Photon"))
                                                {
                                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                            DataLayer
                                                                    .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                            hashedMdn, "typeofconnection", connectionType,
                                                                            "screenname", screenName, "cardtype", cardType,
                                                                            "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                            "mobilenumber",
                                                                            "NA"));
                                                }
                                                else
                                                {
                                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                            DataLayer
                                                                    .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber",
                                                                            "NA", "typeofconnection", connectionType,
                                                                            "screenname", screenName, "cardtype", cardType,
                                                                            "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                            "mobilenumber",
                                                                            "NA"));
                                                }

                                                dialog1.dismiss();
                                            }
                                            catch (Exception e)
                                            {
                                                util.registerCrash(getActivity(), e.toString(), true);
                                            }
                                        }
                                    });

                                    // Picking a row updates the outer dialog to that index, e.g.
                                    // position 2 takes mdns[2], mdnTypes[2] and iconIds[2], then
                                    // recomputes the analytics fields from the new values before
                                    // pushing the select event.
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                    {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                        {
                                            try
                                            {
                                                dialog1.cancel();

                                                popupMdnText.setText(mdns[position]);

                                                String mdnType = mdnTypes[position].replace("Prepaid", "Prepay").replace("PREPAID",
                                                        "Prepay");
                                                popupMdnTypeText.setText(mdnType);

                                                popupDropDownImage.setImageResource(iconIds[position]);

                                                byte[] data = popupMdnText.getText().toString().getBytes();
                                                hashedMdn = AdminHelper.sha256(popupMdnText.getText().toString());

                                                String[] splitMdnType = popupMdnTypeText.getText().toString().trim().split("\\s+");
                                                cardType = splitMdnType[0].toString().trim();
                                                connectionType = splitMdnType[1].toString().trim();

                                                byte[] emailData = dbHelper.fun_getMDNEmail(popupMdnText.getText().toString()).getBytes();
                                                encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                                                // GTMEvents receives the stored last selected
                                                // number, not the number just picked, with Recharge
                                                // Popup as the screen.
                                                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string
                                                        .last_selected_number),
                                                        ""), "Recharge Popup", getActivity()).dropDownChangeClick();

                                                if (connectionType.equalsIgnoreCase("Mobile"))
                                                {
                                                    dataLayer.pushEvent("select_number click_common_footerbillpay_4", DataLayer
                                                            .mapOf("secondarycontactnumber", "", "walkynumber", "NA",
                                                                    "photonnumber", "NA", "typeofconnection",
                                                                    connectionType, "screenname", screenName, "cardtype", cardType,
                                                                    "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                    "mobilenumber", hashedMdn));
                                                }
                                                else if (connectionType.equalsIgnoreCase("Photon"))
                                                {
                                                    dataLayer.pushEvent("select_number click_common_footerbillpay_4", DataLayer
                                                            .mapOf("secondarycontactnumber", "", "walkynumber", "NA",
                                                                    "photonnumber", hashedMdn, "typeofconnection",
                                                                    connectionType, "screenname", screenName, "cardtype", cardType,
                                                                    "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                    "mobilenumber", "NA"));
                                                }
                                                else
                                                {
                                                    dataLayer.pushEvent("select_number click_common_footerbillpay_4", DataLayer
                                                            .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn,
                                                                    "photonnumber", "NA", "typeofconnection",
                                                                    connectionType, "screenname", screenName, "cardtype", cardType,
                                                                    "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                    "mobilenumber", "NA"));
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                util.registerCrash(getActivity(), e.toString(), true);
                                            }
                                        }
                                    });

                                    // The adapter is attached after the listeners; its getView
                                    // reads the arrays as they stand when the list draws.
                                    listView.setAdapter(adapter);
                                }
                                catch (Exception e)
                                {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });

                        // Closing the outer dialog reports the number it currently shows, either
                        // the first prepaid number or the last one picked, then cancels the dialog
                        // field.
                        close.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                byte[] data = popupMdnText.getText().toString().getBytes();
                                hashedMdn = AdminHelper.sha256(popupMdnText.getText().toString());

                                String[] splitMdnType = popupMdnTypeText.getText().toString().trim().split("\\s+");
                                cardType = splitMdnType[0].toString().trim();
                                connectionType = splitMdnType[1].toString().trim();

                                byte[] emailData = dbHelper.fun_getMDNEmail(popupMdnText.getText().toString()).getBytes();
                                encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                                if (connectionType.equalsIgnoreCase("Mobile"))
                                {
                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                            DataLayer
                                                    .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                            "NA", "typeofconnection", connectionType,
                                                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA",
                                                            "emailid", encodedEmail, "address", "", "mobilenumber",
                                                            hashedMdn));
                                }
                                else if (connectionType.equalsIgnoreCase("Photon"))
                                {
                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                            DataLayer
                                                    .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                            hashedMdn, "typeofconnection", connectionType,
                                                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA",
                                                            "emailid", encodedEmail, "address", "", "mobilenumber",
                                                            "NA"));
                                }
                                else
                                {
                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                            DataLayer
                                                    .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber",
                                                            "NA", "typeofconnection", connectionType,
                                                            "screenname", screenName, "cardtype", cardType, "accountnumber", "NA",
                                                            "emailid", encodedEmail, "address", "", "mobilenumber",
                                                            "NA"));
                                }

                                dialog.cancel();
                            }
                        });

                        Button payNow = (Button) dialog.findViewById(R.id.btn_pay_now);
                        // Pay Now looks up the service type of the shown number for the
                        // FacebookEvents log, closes the dialog and opens Recharge_Now_Fragment on
                        // the back stack.
                        payNow.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    String businessType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(popupMdnText
                                            .getText()
                                            .toString
                                                    ().trim());
                                    FacebookEvents facebookEvents = new FacebookEvents(getActivity());
                                    facebookEvents.logRechargeNowEvent(businessType);

                                    dialog.cancel();

                                    // The recharge screen receives the number and its display
                                    // type, e.g. Prepay Mobile, under othermdns and
                                    // othermdns_type.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("othermdns", popupMdnText.getText().toString().trim());
                                    bundle.putString("othermdns_type", popupMdnTypeText.getText().toString().trim());

                                    Fragment fragment = new Recharge_Now_Fragment();
                                    fragment.setArguments(bundle);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, fragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                catch (Exception e)
                                {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });
                    }
                    else
                    {
                        // No prepaid numbers: a plain AlertDialog is shown instead. This local
                        // dialog shadows the field, so the listeners below act on it alone.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        final Dialog dialog = builder.setView(new View(getActivity())).create();

                        // Attributes are copied from the dialog's window and widened to full
                        // width, then applied right after show.
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        dialog.show();
                        dialog.getWindow().setAttributes(layoutParams);

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popupView = inflater.inflate(R.layout.popup_no_prepaid_numbers, null, true);
                        // The content view replaces the empty placeholder view passed to the
                        // builder.
                        dialog.setContentView(popupView);
                        dialog.setCanceledOnTouchOutside(false);

                        TextView heading = (TextView) dialog.findViewById(R.id.txt_heading);
                        heading.setTypeface(boldTypeface);

                        ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                        // Closing reports the header number under the add_new number close event
                        // after cancelling the dialog.
                        close.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    dialog.cancel();

                                    byte[] data = connectionText.getText().toString().getBytes();
                                    hashedMdn = AdminHelper.sha256(connectionText.getText().toString());

                                    String[] splitMdnType = mdnTypeText.getText().toString().trim().split("\\s+");
                                    cardType = splitMdnType[0].toString().trim();
                                    connectionType = splitMdnType[1].toString().trim();

                                    byte[] emailData = dbHelper.fun_getMDNEmail(connectionText.getText().toString()).getBytes();
                                    encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                                    if (connectionType.equalsIgnoreCase("Mobile"))
                                    {
                                        dataLayer.pushEvent("add_new number close click_common_footerbillpay_3",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                                                "typeofconnection", connectionType, "screenname", screenName,
                                                                "cardtype",
                                                                cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                "mobilenumber", hashedMdn));
                                    }
                                    else if (connectionType.equalsIgnoreCase("Photon"))
                                    {
                                        dataLayer.pushEvent("add_new number close click_common_footerbillpay_3",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                hashedMdn, "typeofconnection", connectionType, "screenname", screenName,
                                                                "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                                                "address", "", "mobilenumber", "NA"));
                                    }
                                    else
                                    {
                                        dataLayer.pushEvent("add_new number close click_common_footerbillpay_3",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber",
                                                                "NA", "typeofconnection", connectionType, "screenname", screenName,
                                                                "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                                                "address", "", "mobilenumber", "NA"));
                                    }
                                }
                                catch (Exception e)
                                {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });

                        Button addNewNumber = (Button) dialog.findViewById(R.id.btn_add_new_number);
                        // Add New Number pushes its event from the header number, closes the
                        // dialog and replaces the content with AddNewNumberFragment without adding
                        // a back stack entry.
                        addNewNumber.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    byte[] data = connectionText.getText().toString().getBytes();
                                    hashedMdn = AdminHelper.sha256(connectionText.getText().toString());

                                    String[] splitMdnType = mdnTypeText.getText().toString().trim().split("\\s+");
                                    cardType = splitMdnType[0].toString().trim();
                                    connectionType = splitMdnType[1].toString().trim();

                                    byte[] emailData = dbHelper.fun_getMDNEmail(connectionText.getText().toString()).getBytes();
                                    encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                                    if (connectionType.equalsIgnoreCase("Mobile"))
                                    {
                                        dataLayer.pushEvent("add_new number click_common_footerbillpay_2",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                                                "typeofconnection", connectionType, "screenname", screenName,
                                                                "cardtype",
                                                                cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                "mobilenumber", hashedMdn));
                                    }
                                    else if (connectionType.equalsIgnoreCase("Photon"))
                                    {
                                        dataLayer.pushEvent("add_new number click_common_footerbillpay_2", DataLayer
                                                .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", hashedMdn,
                                                        "typeofconnection", connectionType, "screenname", screenName, "cardtype",
                                                        cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                        "mobilenumber", "NA"));
                                    }
                                    else
                                    {
                                        dataLayer.pushEvent("add_new number click_common_footerbillpay_2", DataLayer
                                                .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber", "NA",
                                                        "typeofconnection", connectionType, "screenname", screenName, "cardtype",
                                                        cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                        "mobilenumber", "NA"));
                                    }

                                    dialog.cancel();

                                    AddNewNumberFragment addNewNumberFragment = new AddNewNumberFragment();
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                                            addNewNumberFragment).commit();
                                }
                                catch (Exception e)
                                {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    // Any failure in the Recharge tap, including the split of a one-word type,
                    // ends here with no dialog shown.
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Bill Pay tab: works like Recharge but for postpaid numbers, with two more connection
        // types (the BB_set and RWL_set resource strings) and the tvc_broadbandnumber and
        // tvc_landlinenumber keys in each push.
        linBillPay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    footerEvent("BillPay");

                    byte[] data = connectionText.getText().toString().getBytes();
                    hashedMdn = AdminHelper.sha256(connectionText.getText().toString());

                    String[] splitMdnType = mdnTypeText.getText().toString().trim().split("\\s+");
                    cardType = splitMdnType[0].toString().trim();
                    connectionType = splitMdnType[1].toString().trim();

                    byte[] emailData = dbHelper.fun_getMDNEmail(connectionText.getText().toString()).getBytes();
                    encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                    // Five branches place the hash under the key for the type; a type matching
                    // none of them pushes no footer event, and the dialog is still shown.
                    if (connectionType.equalsIgnoreCase("Mobile"))
                    {
                        dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer
                                .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber",
                                        "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName,
                                        "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                        "mobilenumber", hashedMdn, "footertaboption", "Pay Bill"));
                    }
                    else if (connectionType.equalsIgnoreCase("Photon"))
                    {
                        dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1",
                                DataLayer
                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", hashedMdn,
                                                "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                                                connectionType,
                                                "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                encodedEmail, "address", "", "mobilenumber", "NA",
                                                "footertaboption", "Pay Bill"));
                    }
                    else if (connectionType.equalsIgnoreCase("Walky"))
                    {
                        dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1",
                                DataLayer
                                        .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber", "NA",
                                                "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA",
                                                "typeofconnection", connectionType, "screenname",
                                                screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                                "address", "", "mobilenumber",
                                                "NA", "footertaboption", "Pay Bill"));
                    }
                    else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                    {
                        dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer
                                .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                        "tvc_broadbandnumber",
                                        hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                                        connectionType, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                        "address", "", "mobilenumber", "NA",
                                        "footertaboption", "Pay Bill"));
                    }
                    else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                    {
                        dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer
                                .mapOf("secondarycontactnumber", "", "walkynumber", "NA",
                                        "photonnumber", "NA", "tvc_broadbandnumber",
                                        "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                                        connectionType, "screenname",
                                        screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                        "address", "", "mobilenumber", "NA",
                                        "footertaboption", "Pay Bill"));
                    }

                    // Counts postpaid numbers to choose between the selection dialog and the
                    // add-number dialog.
                    Cursor postpaidNumbers = dbHelper.fun_selectAll_registeredNumbersForRecharge("A", "Postpaid");
                    int postpaidCount = postpaidNumbers.getCount();
                    postpaidNumbers.close();
                    if (postpaidCount > 0)
                    {
                        dialog = AlertBuilder.createDialog(getActivity());
                        dialog.show();

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popupView = inflater.inflate(R.layout.popup_postpaid_numbers, null, true);
                        dialog.setContentView(popupView);
                        dialog.setCanceledOnTouchOutside(false);

                        TextView heading = (TextView) dialog.findViewById(R.id.txt_heading);
                        heading.setTypeface(boldTypeface);

                        ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                        popupMdnText = (TextView) dialog.findViewById(R.id.txt_mdn);
                        popupMdnTypeText = (TextView) dialog.findViewById(R.id.txt_mdn_type);
                        popupDropDownImage = (ImageView) dialog.findViewById(R.id.img_popup_dropdown);

                        // Rewrites the shared arrays with postpaid numbers; with a non-zero count
                        // index 0 is present.
                        MyDropDownAdapter adapter = new MyDropDownAdapter(getActivity(), "Postpaid");

                        popupMdnText.setText(mdns[0]);

                        // Shown as e.g. Postpay Mobile after the POSTPAID/Postpaid replacement.
                        String mdnType = mdnTypes[0].replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay");
                        popupMdnTypeText.setText(mdnType);

                        popupDropDownImage.setImageResource(iconIds[0]);

                        LinearLayout popupDropDown = (LinearLayout) dialog.findViewById(R.id.lin_popup_dropdown);
                        popupDropDown.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    // The inner list dialog here is built directly with
                                    // AlertDialog.Builder and, unlike the Recharge list, can be
                                    // closed by an outside tap.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    final Dialog dialog = builder.setView(new View(getActivity())).create();

                                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                                    dialog.show();
                                    dialog.getWindow().setAttributes(layoutParams);

                                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View popupView = inflater.inflate(R.layout.popup_numbers, null, true);
                                    dialog.setContentView(popupView);
                                    dialog.setCanceledOnTouchOutside(true);

                                    ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                                    // Closing the list reports the number currently shown in the
                                    // outer dialog.
                                    close.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            try
                                            {
                                                dialog.dismiss();

                                                byte[] data = popupMdnText.getText().toString().getBytes();
                                                hashedMdn = AdminHelper.sha256(popupMdnText.getText().toString());

                                                String[] splitMdnType = popupMdnTypeText.getText().toString().trim().split("\\s+");
                                                cardType = splitMdnType[0].toString().trim();
                                                connectionType = splitMdnType[1].toString().trim();

                                                byte[] emailData = dbHelper.fun_getMDNEmail(popupMdnText.getText().toString()).getBytes();
                                                encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                                                if (connectionType.equalsIgnoreCase("Mobile"))
                                                {
                                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                            DataLayer
                                                                    .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                            "NA", "tvc_broadbandnumber", "NA",
                                                                            "tvc_landlinenumber", "NA", "typeofconnection",
                                                                            connectionType, "screenname",
                                                                            screenName, "cardtype", cardType, "accountnumber", "NA",
                                                                            "emailid",
                                                                            encodedEmail, "address", "", "mobilenumber",
                                                                            hashedMdn));
                                                }
                                                else if (connectionType.equalsIgnoreCase("Photon"))
                                                {
                                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                            DataLayer
                                                                    .mapOf("secondarycontactnumber", "", "walkynumber", "NA",
                                                                            "photonnumber",
                                                                            hashedMdn, "tvc_broadbandnumber", "NA",
                                                                            "tvc_landlinenumber", "NA",
                                                                            "typeofconnection", connectionType,
                                                                            "screenname",
                                                                            screenName, "cardtype", cardType, "accountnumber", "NA",
                                                                            "emailid",
                                                                            encodedEmail, "address", "", "mobilenumber", "NA"));
                                                }
                                                else if (connectionType.equalsIgnoreCase("Walky"))
                                                {
                                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                            DataLayer
                                                                    .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn,
                                                                            "photonnumber",
                                                                            "NA", "tvc_broadbandnumber",
                                                                            "NA", "tvc_landlinenumber", "NA",
                                                                            "typeofconnection", connectionType,
                                                                            "screenname", screenName, "cardtype", cardType,
                                                                            "accountnumber",
                                                                            "NA", "emailid", encodedEmail, "address", "",
                                                                            "mobilenumber",
                                                                            "NA"));
                                                }
                                                else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                                                {
                                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                            DataLayer
                                                                    .mapOf("secondarycontactnumber", "", "walkynumber", "NA",
                                                                            "photonnumber",
                                                                            "NA", "tvc_broadbandnumber",
                                                                            hashedMdn, "tvc_landlinenumber", "NA",
                                                                            "typeofconnection", connectionType,
                                                                            "screenname", screenName, "cardtype", cardType,
                                                                            "accountnumber",
                                                                            "NA", "emailid", encodedEmail, "address", "",
                                                                            "mobilenumber",
                                                                            "NA"));
                                                }
                                                else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                                                {
                                                    dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                            DataLayer
                                                                    .mapOf("secondarycontactnumber", "", "walkynumber", "NA",
                                                                            "photonnumber",
                                                                            "NA", "tvc_broadbandnumber",
                                                                            "NA", "tvc_landlinenumber",
                                                                            hashedMdn,
                                                                            "typeofconnection", connectionType,
                                                                            "screenname", screenName, "cardtype", cardType,
                                                                            "accountnumber",
                                                                            "NA", "emailid", encodedEmail, "address", "",
                                                                            "mobilenumber",
                                                                            "NA"));
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                util.registerCrash(getActivity(), e.toString(), true);
                                            }
                                        }
                                    });

                                    ListView listView = (ListView) dialog.findViewById(R.id.listview);
                                    // The analytics values here are read from the popup views
                                    // before they change, so the select event describes the number
                                    // shown before this pick; the views take the picked index only
                                    // after the list is cancelled.
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                    {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                        {
                                            try
                                            {
                                                byte[] data = popupMdnText.getText().toString().getBytes();
                                                hashedMdn = AdminHelper.sha256(popupMdnText.getText().toString());

                                                String[] splitMdnType = popupMdnTypeText.getText().toString().trim().split("\\s+");
                                                cardType = splitMdnType[0].toString().trim();
                                                connectionType = splitMdnType[1].toString().trim();

                                                byte[] emailData = dbHelper.fun_getMDNEmail(popupMdnText.getText().toString()).getBytes();
                                                encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                                                // Reports the change with Pay Bill Popup as the
                                                // screen and the stored last selected number.
                                                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string
                                                        .last_selected_number),
                                                        ""), "Pay Bill Popup", getActivity()).dropDownChangeClick();

                                                if (connectionType.equalsIgnoreCase("Mobile"))
                                                {
                                                    dataLayer.pushEvent("select_number click_common_footerbillpay_4", DataLayer
                                                            .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                    "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA",
                                                                    "typeofconnection",
                                                                    connectionType, "screenname", screenName, "cardtype", cardType,
                                                                    "accountnumber", "NA", "emailid", encodedEmail, "address",
                                                                    "", "mobilenumber", hashedMdn));
                                                }
                                                else if (connectionType.equalsIgnoreCase("Photon"))
                                                {
                                                    dataLayer.pushEvent("select_number click_common_footerbillpay_4", DataLayer
                                                            .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                    hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA",
                                                                    "typeofconnection", connectionType, "screenname", screenName,
                                                                    "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                                    encodedEmail, "address", "", "mobilenumber", "NA"));
                                                }
                                                else if (connectionType.equalsIgnoreCase("Walky"))
                                                {
                                                    dataLayer.pushEvent("select_number click_common_footerbillpay_4", DataLayer
                                                            .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn,
                                                                    "photonnumber", "NA", "tvc_broadbandnumber", "NA",
                                                                    "tvc_landlinenumber", "NA", "typeofconnection", connectionType,
                                                                    "screenname", screenName, "cardtype", cardType, "accountnumber",
                                                                    "NA", "emailid", encodedEmail, "address", "", "mobilenumber",
                                                                    "NA"));
                                                }
                                                else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                                                {
                                                    dataLayer.pushEvent("select_number click_common_footerbillpay_4", DataLayer
                                                            .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                    "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA",
                                                                    "typeofconnection", connectionType, "screenname", screenName,
                                                                    "cardtype", cardType, "accountnumber", "NA", "emailid",
                                                                    encodedEmail, "address", "", "mobilenumber", "NA"));
                                                }
                                                else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                                                {
                                                    dataLayer.pushEvent("select_number click_common_footerbillpay_4", DataLayer
                                                            .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                    "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                                                    hashedMdn, "typeofconnection", connectionType, "screenname",
                                                                    screenName, "cardtype", cardType, "accountnumber", "NA",
                                                                    "emailid", encodedEmail, "address", "", "mobilenumber", "NA"));
                                                }

                                                dialog.cancel();

                                                // Position indexes the arrays rebuilt by the adapter
                                                // created for this dialog, matching the rows the
                                                // list displays.
                                                popupMdnText.setText(mdns[position]);

                                                String mdnType = mdnTypes[position].replace("Postpaid", "Postpay").replace
                                                        ("POSTPAID", "Postpay");
                                                popupMdnTypeText.setText(mdnType);

                                                popupDropDownImage.setImageResource(iconIds[position]);
                                            }
                                            catch (Exception e)
                                            {
                                                util.registerCrash(getActivity(), e.toString(), true);
                                            }
                                        }
                                    });

                                    listView.setAdapter(adapter);
                                }
                                catch (Exception e)
                                {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });

                        // Closing the outer dialog cancels it first, then reports the number it
                        // was showing.
                        close.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    dialog.cancel();

                                    byte[] data = popupMdnText.getText().toString().getBytes();
                                    hashedMdn = AdminHelper.sha256(popupMdnText.getText().toString());

                                    String[] splitMdnType = popupMdnTypeText.getText().toString().trim().split("\\s+");
                                    cardType = splitMdnType[0].toString().trim();
                                    connectionType = splitMdnType[1].toString().trim();

                                    byte[] emailData = dbHelper.fun_getMDNEmail(popupMdnText.getText().toString()).getBytes();
                                    encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                                    if (connectionType.equalsIgnoreCase("Mobile"))
                                    {
                                        dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                                                "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                                                "NA",
                                                                "typeofconnection", connectionType, "screenname", screenName,
                                                                "cardtype",
                                                                cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                "mobilenumber", hashedMdn));
                                    }
                                    else if (connectionType.equalsIgnoreCase("Photon"))
                                    {
                                        dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA",
                                                                "typeofconnection",
                                                                connectionType, "screenname", screenName, "cardtype",
                                                                cardType, "accountnumber", "NA", "emailid",
                                                                encodedEmail, "address", "", "mobilenumber", "NA"));
                                    }
                                    else if (connectionType.equalsIgnoreCase("Walky"))
                                    {
                                        dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn,
                                                                "photonnumber", "NA", "tvc_broadbandnumber", "NA",
                                                                "tvc_landlinenumber", "NA",
                                                                "typeofconnection", connectionType, "screenname",
                                                                screenName, "cardtype", cardType, "accountnumber", "NA",
                                                                "emailid",
                                                                encodedEmail, "address", "", "mobilenumber", "NA"));
                                    }
                                    else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                                    {
                                        dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA",
                                                                "typeofconnection", connectionType, "screenname",
                                                                screenName, "cardtype",
                                                                cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                "mobilenumber",
                                                                "NA"));
                                    }
                                    else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                                    {
                                        dataLayer.pushEvent("select_number close click_common_footerbillpay_5",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn,
                                                                "typeofconnection",
                                                                connectionType, "screenname", screenName, "cardtype",
                                                                cardType, "accountnumber", "NA", "emailid",
                                                                encodedEmail, "address", "", "mobilenumber", "NA"));
                                    }
                                }
                                catch (Exception e)
                                {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });

                        Button payNow = (Button) dialog.findViewById(R.id.btn_pay_now);
                        // Pay Now for postpaid: logs GTM and FacebookEvents events, closes the
                        // dialog, pushes an analytics event, saves the picked number as the new
                        // selection and opens Make_Payment_PostpaidFragment on the back stack.
                        payNow.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string
                                            .last_selected_number),
                                            ""), screenName, getActivity()).payNowClick();

                                    String businessType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(popupMdnText
                                            .getText()
                                            .toString
                                                    ().trim());
                                    FacebookEvents facebookEvents = new FacebookEvents(getActivity());
                                    facebookEvents.logPayNowEvent(businessType);

                                    dialog.cancel();

                                    // These analytics values come from the header views, not the
                                    // dialog, so the event names the number shown on the home
                                    // screen.
                                    byte[] data = connectionText.getText().toString().getBytes();
                                    hashedMdn = AdminHelper.sha256(connectionText.getText().toString());

                                    String[] splitMdnType = mdnTypeText.getText().toString().trim().split("\\s+");
                                    cardType = splitMdnType[0].toString().trim();
                                    connectionType = splitMdnType[1].toString().trim();

                                    byte[] emailData = dbHelper.fun_getMDNEmail(connectionText.getText().toString()).getBytes();
                                    encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                                    if (connectionType.equalsIgnoreCase("Mobile"))
                                    {
                                        dataLayer.pushEvent("select_number paynow click_common_footerbillpay_6",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                                                "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                                                "NA",
                                                                "typeofconnection", connectionType, "screenname", screenName,
                                                                "cardtype",
                                                                cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                "mobilenumber",
                                                                hashedMdn));
                                    }
                                    else if (connectionType.equalsIgnoreCase("Photon"))
                                    {
                                        dataLayer.pushEvent("select_number paynow click_common_footerbillpay_6",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber",
                                                                hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA",
                                                                "typeofconnection",
                                                                connectionType, "screenname", screenName, "cardtype", cardType,
                                                                "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                "mobilenumber", "NA"));
                                    }
                                    else if (connectionType.equalsIgnoreCase("Walky"))
                                    {
                                        dataLayer.pushEvent("select_number paynow click_common_footerbillpay_6",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber",
                                                                "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber",
                                                                "NA",
                                                                "typeofconnection", connectionType, "screenname", screenName,
                                                                "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail,
                                                                "address", "", "mobilenumber",
                                                                "NA"));
                                    }
                                    else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                                    {
                                        dataLayer.pushEvent("select_number paynow click_common_footerbillpay_6",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                                                "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA",
                                                                "typeofconnection",
                                                                connectionType, "screenname", screenName, "cardtype", cardType,
                                                                "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                "mobilenumber",
                                                                "NA"));
                                    }
                                    else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                                    {
                                        dataLayer.pushEvent("select_number paynow click_common_footerbillpay_6",
                                                DataLayer
                                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                                                "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn,
                                                                "typeofconnection",
                                                                connectionType, "screenname", screenName, "cardtype", cardType,
                                                                "accountnumber", "NA", "emailid", encodedEmail, "address", "",
                                                                "mobilenumber",
                                                                "NA"));
                                    }

                                    // The icon is chosen from the picked number's service type
                                    // with the same mapping as init; an unmatched type stores 0.
                                    int image = 0;
                                    businessType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(popupMdnText
                                            .getText().toString
                                                    ().trim());
                                    if (businessType.trim().equalsIgnoreCase("Mobile"))
                                    {
                                        image = R.drawable.phone_icon;
                                    }
                                    else if (businessType.trim().equalsIgnoreCase("Data"))
                                    {
                                        image = R.drawable.photon_icon;
                                    }
                                    else if (businessType.trim().equalsIgnoreCase("Walky"))
                                    {
                                        image = R.drawable.walky_icon;
                                    }
                                    else if (businessType.trim().equalsIgnoreCase(getResources().getString(R.string.BB)))
                                    {
                                        image = R.drawable.broadband_icon;
                                    }
                                    else if (businessType.trim().equalsIgnoreCase(getResources().getString(R.string.RWL)))
                                    {
                                        image = R.drawable.retailwireline_icon;
                                    }

                                    // The picked number becomes the last selected number, so the
                                    // next init shows it in the header.
                                    userTypeEditor.putString(getResources().getString(R.string.last_selected_number), popupMdnText
                                            .getText().toString
                                                    ().trim());

                                    // Display words are turned back into stored ones, e.g. Postpay
                                    // Mobile becomes Postpaid Mobile; this text also goes into the
                                    // payment fragment's arguments.
                                    String replaceString = popupMdnTypeText.getText().toString().trim().replace("Prepay",
                                            "Prepaid").replace
                                            ("Postpay", "Postpaid");

                                    userTypeEditor.putString(getResources().getString(R.string.last_selected_type), replaceString);
                                    userTypeEditor.putInt(getResources().getString(R.string.last_selected_image), image);

                                    userTypeEditor.commit();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("othermdns", popupMdnText.getText().toString().trim());
                                    bundle.putString("othermdns_type", replaceString.toString().trim());
                                    // from marks the caller as footerbillpay for the payment
                                    // screen.
                                    bundle.putString("from", "footerbillpay");

                                    Fragment fragment = new Make_Payment_PostpaidFragment();
                                    fragment.setArguments(bundle);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, fragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                catch (Exception e)
                                {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });
                    }
                    else
                    {
                        // No postpaid numbers: a full-width plain dialog offers close and
                        // add-number, neither of which pushes an analytics event.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        final Dialog dialog = builder.setView(new View(getActivity())).create();

                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        dialog.show();
                        dialog.getWindow().setAttributes(layoutParams);

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popupView = inflater.inflate(R.layout.popup_no_postpaid_numbers, null, true);
                        dialog.setContentView(popupView);
                        dialog.setCanceledOnTouchOutside(false);

                        TextView heading = (TextView) dialog.findViewById(R.id.txt_heading);
                        heading.setTypeface(boldTypeface);

                        ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                        close.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    dialog.cancel();
                                }
                                catch (Exception e)
                                {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });

                        Button addNewNumber = (Button) dialog.findViewById(R.id.btn_add_new_number);
                        addNewNumber.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    // Replaces the content with AddNewNumberFragment without a
                                    // back stack entry.
                                    dialog.cancel();

                                    AddNewNumberFragment addNewNumberFragment = new AddNewNumberFragment();
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id
                                            .content_frame,
                                            addNewNumberFragment).commit();
                                }
                                catch (Exception e)
                                {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Offers tab: a barred account or no connection shows a toast; otherwise pushes the footer
        // event and opens the offer according to the stored action.
        linOffers.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    footerEvent("Offers");

                    // The barred flag is read from the userType preferences with false as default.
                    if (userTypePrefs.getBoolean("barred", false))
                    {
                        Toast.makeText(getActivity(), getResources().getString(R.string.account_barred), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Connectivity is checked before the analytics push, so an offline tap
                        // only shows the no-network toast.
                        if (connectionDetector.isConnectingToInternet())
                        {
                            byte[] data = connectionText.getText().toString().getBytes();
                            hashedMdn = AdminHelper.sha256(connectionText.getText().toString());

                            String[] splitMdnType = mdnTypeText.getText().toString().trim().split("\\s+");
                            cardType = splitMdnType[0].toString().trim();
                            connectionType = splitMdnType[1].toString().trim();

                            byte[] emailData = dbHelper.fun_getMDNEmail(connectionText.getText().toString()).getBytes();
                            encodedEmail = Base64.encodeToString(emailData, Base64.DEFAULT);

                            if (connectionType.equalsIgnoreCase("Mobile"))
                            {
                                dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer
                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                                "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                                                connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA",
                                                "emailid", encodedEmail, "address", "", "mobilenumber", hashedMdn, "footertaboption",
                                                "My Offers"));
                            }
                            else if (connectionType.equalsIgnoreCase("Photon"))
                            {
                                dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer
                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", hashedMdn,
                                                "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                                                connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA",
                                                "emailid", encodedEmail, "address", "", "mobilenumber", "NA",
                                                "footertaboption",
                                                "My Offers"));
                            }
                            else if (connectionType.equalsIgnoreCase("Walky"))
                            {
                                dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer
                                        .mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber", "NA",
                                                "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                                                connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA",
                                                "emailid", encodedEmail, "address", "", "mobilenumber", "NA",
                                                "footertaboption",
                                                "My Offers"));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                            {
                                dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer
                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                                "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                                                connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA",
                                                "emailid", encodedEmail, "address", "", "mobilenumber", "NA",
                                                "footertaboption",
                                                "My Offers"));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                            {
                                dataLayer.pushEvent("footer_taboptionclick_common_footerbillpay_1", DataLayer
                                        .mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA",
                                                "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                                                connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA",
                                                "emailid", encodedEmail, "address", "", "mobilenumber", "NA",
                                                "footertaboption",
                                                "My Offers"));
                            }

                            // Capitalises the first letter of the business type, e.g. prepaid
                            // becomes Prepaid; an empty type makes charAt(0) throw into the catch.
                            String mdn = connectionText.getText().toString().trim();
                            String businessType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
                            String capitalizedBusinessType = Character.toUpperCase(businessType.charAt(0)) + businessType.substring(1);

                            // Action INT opens an in-app screen: prepaid numbers get the recharge
                            // plan list with no arguments, others get MyBestOffersFragment. Any
                            // other action opens the stored url in a browser.
                            if (footerOfferPrefs.getString("action", "").equalsIgnoreCase("INT"))
                            {
                                if (capitalizedBusinessType.trim().equalsIgnoreCase("Prepaid"))
                                {
                                    Prepaid_recharge_plan_Fragment contentFragment = new Prepaid_recharge_plan_Fragment();
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, contentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                else
                                {
                                    Bundle bundle = new Bundle();
                                    // mdn is the primary number and mdns the stored last selected
                                    // number, the same naming showMDNView uses.
                                    bundle.putString("mdn", dbHelper.fun_select_MDN());
                                    bundle.putString("mdns", userTypePrefs.getString(getResources().getString(R.string
                                            .last_selected_number),
                                            ""));
                                    bundle.putString("othermdns_type", userTypePrefs.getString(getResources().getString(R
                                            .string.last_selected_type), ""));
                                    // The photon fields are filled with NA here because no photon
                                    // details are available from the footer.
                                    bundle.putString("photonbillduedate", "NA");
                                    bundle.putString("photonamountpaid", "NA");
                                    bundle.putString("photonactiveplan", "NA");

                                    Fragment contentFragment = new MyBestOffersFragment();
                                    contentFragment.setArguments(bundle);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, contentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            }
                            else
                            {
                                // An empty url parses to an empty Uri; if no activity handles the
                                // view intent, startActivity throws into the catch.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(footerOfferPrefs.getString("url", "")));
                                getContext().startActivity(browserIntent);
                            }
                        }
                        else
                        {
                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (Exception e)
                {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }

    /**
     * Maps the selected type to a child fragment in content_frame_home, passing the shown number
     * and type plus mdn and mdns in the arguments and logging a dropdown change. Display forms are
     * normalised first, so Prepay Mobile matches Prepaid Mobile, and matching ignores case, so
     * PostPaid Walky matches Postpaid Walky. Postpaid Walky, Postpaid Photon, retail wireline and
     * broadband open PostPaidMobileFragment; a type matching nothing leaves the current child
     * fragment in place. Commits add no back stack entry.
     */
    private void showMDNView(String mdn, String mdns)
    {
        try
        {
            Bundle bundle = new Bundle();

            // Turns the display word back into the stored one, e.g. Postpay Photon becomes
            // Postpaid Photon; the field keeps the rewritten value.
            if (selectedType.indexOf("Prepay") >= 0)
            {
                selectedType = selectedType.replace("Prepay", "Prepaid");
            }
            else if (selectedType.indexOf("Postpay") >= 0)
            {
                selectedType = selectedType.replace("Postpay", "Postpaid");
            }

            // Prepaid Mobile opens PrePaidMobileFragment; the GTM screen name is that fragment's
            // simple class name.
            if (selectedType.equalsIgnoreCase("Prepaid Mobile"))
            {
                bundle.putString("othermdns", connectionText.getText().toString().trim());
                bundle.putString("othermdns_type", mdnTypeText.getText().toString().trim());
                bundle.putString("mdn", mdn);
                bundle.putString("mdns", mdns);

                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        PrePaidMobileFragment.class.getSimpleName(), getActivity()).dropDownChangeClick();

                contentFragment = new PrePaidMobileFragment();
                contentFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home, contentFragment)
                        .commit();
            }
            else if (selectedType.equalsIgnoreCase("Postpaid Mobile"))
            {
                bundle.putString("othermdns", connectionText.getText().toString().trim());
                bundle.putString("othermdns_type", mdnTypeText.getText().toString().trim());
                bundle.putString("mdn", mdn);
                bundle.putString("mdns", mdns);

                PostPaidMobileFragment.class.getSimpleName();
                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        PostPaidMobileFragment.class.getSimpleName(), getActivity()).dropDownChangeClick();

                contentFragment = new PostPaidMobileFragment();
                contentFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home, contentFragment)
                        .commit();
            }
            else if (selectedType.equalsIgnoreCase("Prepaid Walky"))
            {
                bundle.putString("othermdns", connectionText.getText().toString().trim());
                bundle.putString("othermdns_type", mdnTypeText.getText().toString().trim());
                bundle.putString("mdn", mdn);
                bundle.putString("mdns", mdns);

                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        PrePaidWalkyFragment.class.getSimpleName(), getActivity()).dropDownChangeClick();

                contentFragment = new PrePaidWalkyFragment();
                contentFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home, contentFragment)
                        .commit();
            }
            else if (selectedType.equalsIgnoreCase("PostPaid Walky"))
            {
                bundle.putString("othermdns", connectionText.getText().toString().trim());
                bundle.putString("othermdns_type", mdnTypeText.getText().toString().trim());
                bundle.putString("mdn", mdn);
                bundle.putString("mdns", mdns);

                // The GTM screen name here is PostPaidMobileFragment, the fragment this branch
                // opens.
                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        PostPaidMobileFragment.class.getSimpleName(), getActivity()).dropDownChangeClick();

                contentFragment = new PostPaidMobileFragment();
                contentFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home, contentFragment)
                        .commit();
            }
            else if (selectedType.equalsIgnoreCase("Prepaid Photon"))
            {
                bundle.putString("othermdns", connectionText.getText().toString().trim());
                bundle.putString("othermdns_type", mdnTypeText.getText().toString().trim());
                bundle.putString("mdn", mdn);
                bundle.putString("mdns", mdns);

                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        PrePaidPhotonFragment.class.getSimpleName(), getActivity()).dropDownChangeClick();

                contentFragment = new PrePaidPhotonFragment();
                contentFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home, contentFragment)
                        .commit();
            }
            else if (selectedType.equalsIgnoreCase("PostPaid Photon"))
            {
                bundle.putString("othermdns", connectionText.getText().toString().trim());
                bundle.putString("othermdns_type", mdnTypeText.getText().toString().trim());
                bundle.putString("mdn", mdn);
                bundle.putString("mdns", mdns);

                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        PostPaidMobileFragment.class.getSimpleName(), getActivity()).dropDownChangeClick();

                contentFragment = new PostPaidMobileFragment();
                contentFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home, contentFragment)
                        .commit();
            }
            else if (selectedType.equalsIgnoreCase(getActivity().getString(R.string.retailwireline)))
            {
                bundle.putString("othermdns", connectionText.getText().toString().trim());
                bundle.putString("othermdns_type", mdnTypeText.getText().toString().trim());
                bundle.putString("mdn", mdn);
                bundle.putString("mdns", mdns);

                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        PostPaidMobileFragment.class.getSimpleName(), getActivity()).dropDownChangeClick();

                contentFragment = new PostPaidMobileFragment();
                contentFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home, contentFragment)
                        .commit();
            }
            else if (selectedType.equalsIgnoreCase(getActivity().getString(R.string.broadband)))
            {
                bundle.putString("othermdns", connectionText.getText().toString().trim());
                bundle.putString("othermdns_type", mdnTypeText.getText().toString().trim());
                bundle.putString("mdn", mdn);
                bundle.putString("mdns", mdns);

                new GTMEvents(dataLayer, userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                        PostPaidMobileFragment.class.getSimpleName(), getActivity()).dropDownChangeClick();

                contentFragment = new PostPaidMobileFragment();
                contentFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home, contentFragment)
                        .commit();
            }
        }
        catch (Exception e)
        {
            // A failure while building or committing is reported and leaves the previous child
            // fragment in place.
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Lists registered numbers of one business type, the serviceType argument Prepaid or Postpaid.
     * The constructor writes the fragment's mdns, mdnTypes and iconIds arrays rather than its own,
     * so building any instance changes what every other reader of those arrays sees.
     */
    public class MyDropDownAdapter extends BaseAdapter
    {
        private Context context1;
        MyDBHelper dbHelper;

        public MyDropDownAdapter(Context context, String serviceType)
        {
            context1 = context;
            // Opens its own helper, separate from the fragment's dbHelper, and closes its readable
            // database after loading.
            dbHelper = new MyDBHelper(context);

            Cursor cursor = dbHelper.fun_selectAll_registeredNumbersForRecharge("A", serviceType);

            // i counts rows so each cursor row fills the same index in all three arrays.
            int i = 0;
            // With no rows the three arrays are left as they were.
            if (cursor.getCount() > 0)
            {
                mdns = new String[cursor.getCount()];
                iconIds = new Integer[cursor.getCount()];
                mdnTypes = new String[cursor.getCount()];

                if (cursor.moveToFirst())
                {
                    do
                    {
                        // Column 2 holds the number in encoded form; getDecode turns it into the
                        // text shown in the list.
                        mdns[i] = dbHelper.getDecode(cursor.getString(2));

                        // The type text joins column 8 with a word for the service type in column
                        // 4: Data is shown as Photon and the BB and RWL codes use their _set
                        // strings, e.g. column 8 prepaid with column 4 Data gives prepaid Photon
                        // before ConvertText.
                        if (cursor.getString(4).equalsIgnoreCase("Data"))
                        {
                            mdnTypes[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + "Photon");
                        }
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB)))
                        {
                            mdnTypes[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " +
                                    getActivity().getResources()
                                            .getString
                                                    (R
                                                            .string.BB_set));
                        }
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL)))
                        {
                            mdnTypes[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " +
                                    getActivity().getResources()
                                            .getString
                                                    (R
                                                            .string.RWL_set));
                        }
                        else
                        {
                            mdnTypes[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));
                        }

                        // A service type that matches none of these branches gets no icon
                        // (resource 0).
                        if (cursor.getString(4).equalsIgnoreCase("Mobile"))
                        {
                            iconIds[i] = R.drawable.phone_icon;
                        }
                        else if (cursor.getString(4).equalsIgnoreCase("Walky"))
                        {
                            iconIds[i] = R.drawable.walky_icon;
                        }
                        else if (cursor.getString(4).equalsIgnoreCase("Data"))
                        {
                            iconIds[i] = R.drawable.photon_icon;
                        }
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB)))
                        {
                            iconIds[i] = R.drawable.broadband_icon;
                        }
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL)))
                        {
                            iconIds[i] = R.drawable.retailwireline_icon;
                        }
                        else
                        {
                            iconIds[i] = 0;
                        }
                        i++;
                    }
                    while (cursor.moveToNext());
                }
            }
            // The cursor is closed once all rows are copied, whether or not any rows came back.
            cursor.close();

            try
            {
                // Closing the readable database runs inside its own try so a failure there is only
                // reported.
                dbHelper.getReadableDatabase().close();
            }
            catch (Exception exception)
            {
                util.registerCrash(getActivity(), exception.toString(), true);
            }
        }

        /**
         * Row count is the length of the shared mdns array when the list asks, so a later
         * construction with another type changes this list's size too.
         */
        @Override
        public int getCount()
        {
            return mdns.length;
        }

        @Override
        public Object getItem(int position)
        {
            return mdns[position];
        }

        /**
         * Rows have no stable id, so the position doubles as the id.
         */
        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Recycles row views through the ViewHolder tag. The type shows Prepay or Postpay in place
         * of the stored words; a type containing neither keeps the text the row had.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            try
            {
                if (convertView == null)
                {
                    holder = new ViewHolder();
                    LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = layoutInflater.inflate(R.layout.dropdown, parent, false);

                    holder.icon = (ImageView) convertView.findViewById(R.id.img_dropdown);
                    holder.mdnText = (TextView) convertView.findViewById(R.id.text);
                    holder.typeText = (TextView) convertView.findViewById(R.id.text1);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_list);

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.mdnText.setText(mdns[position]);

                // Prepaid in either case is checked first: PREPAID Mobile becomes Prepay Mobile;
                // otherwise POSTPAID or Postpaid becomes Postpay.
                if (mdnTypes[position].indexOf("Prepaid") < 0 && mdnTypes[position].indexOf("PREPAID") < 0)
                {
                    if (mdnTypes[position].indexOf("POSTPAID") >= 0 || mdnTypes[position].indexOf("Postpaid") >= 0)
                    {
                        holder.typeText.setText(ConvertText.convertTextToCapSentences(mdnTypes[position].replace("POSTPAID",
                                "Postpay").replace("Postpaid", "Postpay")));
                    }
                }
                else
                {
                    holder.typeText.setText(ConvertText.convertTextToCapSentences(mdnTypes[position].replace("PREPAID", "Prepay")
                            .replace("Prepaid", "Prepay")));
                }

                holder.icon.setImageResource(iconIds[position]);
            }
            catch (Exception e)
            {
                util.registerCrash(getActivity(), e.toString(), true);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the id lookups.
         */
        public class ViewHolder
        {
            ImageView icon;
            TextView mdnText;
            TextView typeText;
            CheckBox checkBox;
        }
    }

    /**
     * Backs the header number popup. Its constructor loads the numbers into the fragment's numbers
     * list, and a row click makes that number the current selection: header, preferences,
     * greeting, host activity and child fragment.
     */
    public class MyTestAdapter extends BaseAdapter
    {
        private Context context1;
        MyDBHelper dbHelper;

        public MyTestAdapter(Context context)
        {
            context1 = context;
            dbHelper = new MyDBHelper(context);

            // Replaces the fragment's list, so init's size check and the popup height test see
            // this result.
            numbers = dbHelper.fun_selectAll_numbers_and_primary("A");
        }

        @Override
        public int getCount()
        {
            return numbers.size();
        }

        @Override
        public Object getItem(int position)
        {
            return numbers.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Binds number, display type and icon from the DataModel at the position and attaches a
         * fresh click listener on each bind, replacing the one a recycled row had.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            try
            {
                if (convertView == null)
                {
                    holder = new ViewHolder();
                    LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = layoutInflater.inflate(R.layout.dropdown, parent, false);

                    holder.icon = (ImageView) convertView.findViewById(R.id.img_dropdown);
                    holder.mdnText = (TextView) convertView.findViewById(R.id.text);
                    holder.typeText = (TextView) convertView.findViewById(R.id.text1);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_list);

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                final DataModel dataModel = numbers.get(position);

                holder.mdnText.setText(dataModel.getMdn());

                // Same display rule as MyDropDownAdapter, applied to the model's type.
                if (dataModel.getMdn_type().indexOf("Prepaid") < 0 && dataModel.getMdn_type().indexOf("PREPAID") < 0)
                {
                    if (dataModel.getMdn_type().indexOf("POSTPAID") >= 0 || dataModel.getMdn_type().indexOf("Postpaid") >= 0)
                    {
                        holder.typeText.setText(ConvertText.convertTextToCapSentences(dataModel.getMdn_type().replace("POSTPAID",
                                "Postpay").replace("Postpaid", "Postpay")));
                    }
                }
                else
                {
                    holder.typeText.setText(ConvertText.convertTextToCapSentences(dataModel.getMdn_type().replace("PREPAID", "Prepay")
                            .replace("Prepaid", "Prepay")));
                }

                holder.icon.setImageResource(dataModel.getIcon());

                // Row click: updates the header, closes the popup, saves the selection to
                // preferences, refreshes the greeting, tells the host activity PREPAID or
                // POSTPAID, and loads the child fragment for the new type.
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            // The header text is set first; the preference writes below read it
                            // back from connectionText.
                            connectionText.setText(dataModel.getMdn());

                            if (dataModel.getMdn_type().indexOf("Prepaid") < 0 && dataModel.getMdn_type().indexOf("PREPAID") < 0)
                            {
                                if (dataModel.getMdn_type().indexOf("POSTPAID") >= 0 || dataModel.getMdn_type().indexOf("Postpaid") >= 0)
                                {
                                    mdnTypeText.setText(ConvertText.convertTextToCapSentences(dataModel.getMdn_type().replace("POSTPAID",
                                            "Postpay").replace("Postpaid", "Postpay")));
                                }
                            }
                            else
                            {
                                mdnTypeText.setText(ConvertText.convertTextToCapSentences(dataModel.getMdn_type().replace("PREPAID",
                                        "Prepay").replace("Prepaid", "Prepay")));
                            }

                            dropDownImage.setImageResource(dataModel.getIcon());

                            // previousMdn is the primary number from the database, passed to
                            // showMDNView as mdn; latestMdn is the picked one.
                            String previousMdn = dbHelper.fun_select_MDN();
                            String latestMdn = dataModel.getMdn();

                            // The row can only be tapped while its popup is open, so popupWindow
                            // is non-null here; it is cleared so the next dropdown tap builds a
                            // new one.
                            popupWindow.dismiss();
                            popupWindow = null;

                            userTypeEditor.putString(getResources().getString(R.string.last_selected_number), connectionText.getText()
                                    .toString().trim());

                            // Stored form of the type: Prepay Photon becomes Prepaid Photon, and
                            // Data becomes Photon, e.g. Postpay Data becomes Postpaid Photon.
                            String replaceString = mdnTypeText.getText().toString().trim().replace("Prepay", "Prepaid").replace
                                    ("Postpay", "Postpaid").replace("Data", "Photon");
                            userTypeEditor.putString(getResources().getString(R.string.last_selected_type), replaceString);
                            userTypeEditor.putInt(getResources().getString(R.string.last_selected_image), dataModel.getIcon());
                            userTypeEditor.commit();

                            String capitalizedName = ConvertText.convertTextToCapSentences(dbHelper.fun_select_other_mdns_name
                                    ("A", connectionText
                                            .getText().toString().trim()));

                            // The text null and a blank name both give the plain greeting, as in
                            // init.
                            if (!capitalizedName.equalsIgnoreCase("null") && !capitalizedName.trim().equalsIgnoreCase(""))
                            {
                                greetingText.setText("Hi " + capitalizedName + "!");
                            }
                            else
                            {
                                greetingText.setText("Hi!");
                            }

                            // Set before showMDNView so it matches the picked number's type.
                            selectedType = mdnTypeText.getText().toString().trim();

                            // The business type is looked up by the picked number; only Prepaid
                            // counts as PREPAID.
                            String businessType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(latestMdn);
                            if (businessType.equalsIgnoreCase("Prepaid"))
                            {
                                homeActivity.getDataFromFragment("PREPAID", connectionText.getText().toString().trim(), mdnTypeText
                                        .getText().toString()
                                        .trim
                                                ());
                            }
                            else
                            {
                                homeActivity.getDataFromFragment("POSTPAID", connectionText.getText().toString().trim(), mdnTypeText
                                        .getText().toString()
                                        .trim
                                                ());
                            }

                            // Commits the previous child fragment again before showMDNView swaps
                            // in the one for the new type; with none yet, only an error log is
                            // written.
                            if (contentFragment != null)
                            {
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home,
                                        contentFragment)
                                        .commit();
                            }
                            else
                            {
                                Log.e("MainActivity", "Error in creating fragment");
                            }

                            showMDNView(previousMdn, latestMdn);
                        }
                        catch (Exception e)
                        {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                util.registerCrash(getActivity(), e.toString(), true);
            }

            return convertView;
        }

        public class ViewHolder
        {
            ImageView icon;
            TextView mdnText;
            TextView typeText;
            CheckBox checkBox;
        }
    }

    /**
     * Prints a marker to standard output and then runs the base implementation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        System.out.print("HomeFragment");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates fragment_home, binds the ButterKnife fields, then runs init and onClick in that
     * order; if any step throws, the root view as it stands is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, rootView);

            System.out.println("<><> HomeFragment 1 -- " + dateFormat.format(new Date()));
            init(rootView);
            onClick();
        }
        catch (Exception e)
        {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

    /**
     * Adds nothing, so the header is filled only when onCreateView runs, not each time the
     * fragment resumes.
     */
    @Override
    public void onResume()
    {
        super.onResume();

    }

    /**
     * Fetches the footer offer with a POST to the URL built in init, stores its fields in the
     * footerBestOfferType preferences off the main thread, then shows the stored text and image on
     * the main thread.
     */
    private class GetFooterBestOfferDetails extends AsyncTask<String, Void, String>
    {
        Context context;

        public GetFooterBestOfferDetails(Context context)
        {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            WebServiceHandler webServiceHandler = new WebServiceHandler(getContext());
            String jsonStr = "";

            try
            {
                jsonStr = webServiceHandler.makeServiceCall(strings[0].toString(), WebServiceHandler.POST);
                Log.i("jsonStr", jsonStr);

                JSONObject jsonObject = new JSONObject(jsonStr);
                footerOfferEditor.putString(getResources().getString(R.string.DISPLAY_ID), jsonObject.getString("id"));
                footerOfferEditor.putString(getResources().getString(R.string.DISPLAY_TEXT), jsonObject.getString("text"));
                footerOfferEditor.putString(getResources().getString(R.string.DISPLAY_ACTION), jsonObject.getString("action"));
                footerOfferEditor.putString(getResources().getString(R.string.DISPLAY_URL), jsonObject.getString("url"));
                footerOfferEditor.putString(getResources().getString(R.string.DISPLAY_ICON_MOBILE), jsonObject.getString("mobile"));
                footerOfferEditor.putString(getResources().getString(R.string.DISPLAY_ICON_TAB), jsonObject.getString("tab"));
                footerOfferEditor.commit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return "Failed";
            }

            // null marks success; onPostExecute does not look at the result either way.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Runs on the main thread after the background work, so the views can be updated here.
            super.onPostExecute(result);

            try
            {
                // Reads the literal keys text and mobile, so after a failed fetch the footer shows
                // whatever those keys held before, or empty text.
                linOffersText.setText(footerOfferPrefs.getString("text", ""));

                // Picasso loads the mobile image URL into the footer image, scaled with fit and
                // centerCrop to the view's measured size.
                Picasso.with(getContext()).load(footerOfferPrefs.getString("mobile", "")).fit().centerCrop().into(linOffersImage);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
