/*
 * Builds the help and support screen, which fetches a menu of help options from a web service and
 * shows it in a list. The flow starts in onCreateView, which binds views, reads the subscriber's
 * number, email and connection type from the local database, then starts the HelpMenu task if the
 * phone-state permission is granted and a network is present. Tapping a row acts on the item's
 * menuAction code: it opens another fragment, shows a WebView, shares text, opens the store
 * listing, or starts the GetFAQMenu or DisplayContactUS task. Each task shows a blocking progress
 * dialog, does its request in doInBackground and acts on the result on the UI thread. The hashed
 * number, encoded email, card type and connection type set up in init go with each analytics event
 * the tap handlers push.
 */
package com.branovo.tatadocomo.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Adapter.CallJavaScript;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.HelpPojo;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the help screen; onCreateView must run before any task or tap handler, because
 * those read the fields that init fills.
 */
public class HelpAndSuppotFragment extends Fragment {
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    View rootView;
    WebView webView;
    ListView listView;
    /**
     * Progress dialog of HelpMenu only; GetFAQMenu and DisplayContactUS each declare their own
     * field of the same name, which hides this one inside them.
     */
    ProgressDialog progressDialog;
    LinearLayout webContainer;
    TextView writeToUsText, chatWithUsText, callUsText;
    FontClass fontUtil = new FontClass();
    Typeface istokFont, montserratFont;
    RelativeLayout mainLayout;
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;
    DataLayer dataLayer;
    Util util;
    private String screenName;
    /**
     * startTime is taken in onCreateView before init, and loadInterval is worked out from it once
     * the help menu arrives, so the timing covers setup plus the network round trip.
     */
    long startTime, loadInterval;
    /**
     * Filled once in init and reused by every request URL and analytics event built later in this
     * fragment.
     */
    String appVersionInfo, encodedOs, osVersion, imei, mdn, connectionType, hashedMdn, encodedEmail, cardType;

    /**
     * Reads subscriber data from the local database, styles the views and, when the phone-state
     * permission is granted and a network is present, starts the help menu request. Any exception
     * stops the remaining steps and is reported through util, which onCreateView must have created
     * first.
     */
    private void init(View view) {
        try {
            // Used as the screenname value in the analytics events that row taps and the contact
            // options push.
            screenName = getClass().getSimpleName();
            connectionDetector = new ConnectionDetector(getActivity());
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dbHelper = new MyDBHelper(getActivity());
            // Records the screen opening in the Tag Manager data layer under the class's simple
            // name.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            dbHelper.fun_select_MDN().getBytes();
            // The number goes to analytics only as a SHA-256 hash from AdminHelper, never as plain
            // text.
            hashedMdn = AdminHelper.sha256(dbHelper.fun_select_MDN());
            // With Base64.DEFAULT the encoded email ends with a line break, and that break is part
            // of the value pushed to analytics.
            encodedEmail = Base64.encodeToString(dbHelper.fun_getEmail().getBytes(), Base64.DEFAULT);
            cardType = dbHelper.fun_select_BU();
            // Service type of the subscriber's own number; the tap handlers compare it with Mobile
            // and Photon to pick which analytics key gets the hashed number.
            connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(dbHelper.fun_select_MDN());

            dbHelper = new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());
            callUsText = (TextView) view.findViewById(R.id.txt_call_us);
            chatWithUsText = (TextView) view.findViewById(R.id.txt_chat_with_us);
            listView = (ListView) view.findViewById(R.id.listview);
            writeToUsText = (TextView) view.findViewById(R.id.txt_write_to_us);
            mainLayout = (RelativeLayout) view.findViewById(R.id.mainlinear);
            webContainer = (LinearLayout) view.findViewById(R.id.linWebVIew);
            //To apply Fonts
            montserratFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            istokFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            fontUtil.setFont(mainLayout, istokFont);

            callUsText.setTypeface(montserratFont);
            chatWithUsText.setTypeface(montserratFont);
            writeToUsText.setTypeface(montserratFont);
            txtScreenName.setTypeface(montserratFont);
            mdn = dbHelper.fun_select_MDN();
            // Percent-encoded form for the OS query parameter, while appVersionInfo keeps the raw
            // form that is passed to the token builders.
            encodedOs = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = Build.VERSION.RELEASE;
            appVersionInfo = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // The help menu is only requested when READ_PHONE_STATE is granted, because
            // getDeviceId needs it; without the permission the list stays empty and no message is
            // shown.
            if (ActivityCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = telephonyManager.getDeviceId();
                if (connectionDetector.isConnectingToInternet()) {
                    HelpMenu helpMenu = new HelpMenu(getActivity());
                    String date = AdminHelper.getDateAndTime(new Date());
                    // The query carries the IMEI and the timestamp joined by a pipe and
                    // URL-encoded, the OS fields, and a token that RequestCreator.helpmenu builds
                    // from the same IMEI, version data, timestamp and the last path segment of the
                    // helpmenu URL.
                    helpMenu.execute(new String[]{getResources().getString(R.string.helpmenu) + "?IMEI=" + URLEncoder.encode(imei + "|" + date, "UTF-8") + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.helpmenu(imei, appVersionInfo, osVersion, Uri.parse(getResources().getString(R.string.helpmenu)).getLastPathSegment(), date)});
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            // Errors are passed to Util.registerCrash instead of being thrown, so the screen still
            // comes up with whatever was set before the failure.
            util.registerCrash(getActivity(), ex.toString(), true);
        }
    }

    /**
     * Decides whether a menu URL belongs to the configured server by comparing host and scheme,
     * both case-insensitively, with the serverUrl resource; null returns false.
     */
    private boolean isServerPage(String url) {
        if (url == null) {
            return false;
        }
        Uri server = Uri.parse(getResources().getString(R.string.serverUrl));
        Uri page = Uri.parse(url.trim());
        // A URL on the same host as serverUrl but with a different scheme, say http against https,
        // returns false, as does a relative URL, because it has no host or scheme.
        return page.getHost() != null && page.getHost().equalsIgnoreCase(server.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(server.getScheme());
    }

    /**
     * Back arrow hands control to the host activity's back handling, which pops this fragment if
     * it was added to the back stack.
     */
    private void onClick() {
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: util must exist before any catch block uses it, ButterKnife must bind
     * before init touches txtScreenName, and init must set mdn before the banner call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_help_and_support, container, false);
            util = new Util();
            // Start of the screen load timing that showHelpMenu closes and pushes as
            // tvc_user_timing.
            startTime = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            init(rootView);
            onClick();
            ChangeBanner changeBanner = new ChangeBanner();
            // Loads the banner for this screen into the banner WebView, keyed by the number init
            // read and the help and support screen name.
            changeBanner.callBanner(getActivity(), mdn, (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_help_and_support));
        } catch (Exception ex) {
            util.registerCrash(getActivity(), ex.toString(), true);
        }
        return rootView;
    }

    /**
     * Loads the help menu items; listHelps is filled on the worker thread and only read on the UI
     * thread after onPostExecute, where it is handed to the adapter as is.
     */
    private class HelpMenu extends AsyncTask {
        Context context;
        private ArrayList<HelpPojo> listHelps;


        public HelpMenu(Context ctx) {
            context = ctx;
            listHelps = new ArrayList<>();
        }

        /**
         * Returns Success only after every element of the response has been parsed; a blank
         * response, a missing key or any exception leaves Failure, even if some items were already
         * added to listHelps.
         */
        protected String fetchHelpMenu(String... urls) {
            String result = "Failure";
            try {

                WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
                String response = webServiceHandler.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Help and support " + response);
                // A null response throws here and falls through to the catch, so it also ends as
                // Failure.
                if (!response.trim().equalsIgnoreCase("")) {
                    // The service returns a bare JSON array, so it is wrapped as the value of an
                    // object for JSONObject to parse; for example the response [{...},{...}]
                    // becomes { "value":[{...},{...}]} and the loop runs twice.
                    response = "{ \"value\":" + response + "}";
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        HelpPojo helpPojo = new HelpPojo();
                        // Each element must have all four keys, menuName, menuImage, menuAction
                        // and menuActionURL, or getString throws and the whole result becomes
                        // Failure.
                        helpPojo.setMenuName(jsonObject.getString("menuName"));
                        helpPojo.setMenuImage(jsonObject.getString("menuImage"));
                        helpPojo.setMenuAction(jsonObject.getString("menuAction"));
                        helpPojo.setMenuActionURL(jsonObject.getString("menuActionURL"));
                        listHelps.add(helpPojo);
                    }
                    result = "Success";
                } else {
                    result = "Failure";
                }
            } catch (Exception ex) {
            }
            return result;
        }

        /**
         * Runs on the UI thread and closes the dialog from onPreExecute, then pushes the load time
         * whether or not the request worked.
         */
        protected void showHelpMenu(String result) {
            progressDialog.dismiss();
            // Milliseconds or whatever unit Util uses since startTime, sent with timing variable
            // Help and Support and label NA.
            loadInterval = util.tvc_calcInterval(startTime);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Help and Support",
                    "timingLabel", "NA", "timingValue", loadInterval));
            // Success binds the parsed items to the list; Failure shows the apidown message, and
            // no other value comes out of fetchHelpMenu.
            if (result.equalsIgnoreCase("Success")) {
                HelpAdapter helpAdapter = new HelpAdapter(getActivity(), R.layout.help_view, listHelps);
                listView.setAdapter(helpAdapter);
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user cannot dismiss it while the request runs;
            // it stays until showHelpMenu dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask passes its arguments as Object[]; the cast works because execute
            // is always called here with a String array.
            return fetchHelpMenu((String[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            showHelpMenu((String) s);
        }
    }

    /**
     * Adapter for the help rows, backed by the same list HelpMenu filled, and also the place where
     * the list's tap handler is installed.
     */
    public class HelpAdapter extends BaseAdapter {
        private Context context;
        ArrayList<HelpPojo> helpItems;
        int layoutResId;
        private LayoutInflater inflater;

        public HelpAdapter(Context context, int layoutResId, ArrayList<HelpPojo> helpItems) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.layoutResId = layoutResId;
            this.helpItems = helpItems;
        }

        @Override
        public int getCount() {
            return helpItems.size();
        }

        @Override
        public Object getItem(int position) {
            return helpItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds one row with its name and icon, and on each call sets a new item click listener
         * on the whole list, so the list keeps the handler from the last call.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            try {
                // New rows are inflated and their views cached in a ViewHolder on the tag;
                // recycled rows reuse those cached views.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(layoutResId, null);
                    holder.label = (TextView) convertView.findViewById(R.id.txtValue);
                    holder.icon = (ImageView) convertView.findViewById(R.id.imgValue);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.label.setText(helpItems.get(position).getMenuName());
                holder.label.setTypeface(montserratFont);

                // Picasso loads the icon only when the image URL is not blank after trimming.
                if (!helpItems.get(position).getMenuImage().trim().equalsIgnoreCase("")) {
                    Picasso.with(getActivity())
                            .load(helpItems.get(position).getMenuImage())
                            .into(holder.icon);
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The click handler reads its own position argument, not the getView
                        // position, so it always acts on the row that was tapped.
                        try {
                            // Action 1 stays inside the app and needs a network; names Call US and
                            // Chat With US, matched case-insensitively, open their fragments, and
                            // any other name shows its URL in a WebView.
                            if (helpItems.get(position).getMenuAction().equalsIgnoreCase("1")) {
                                if (connectionDetector.isConnectingToInternet()) {
                                    if (helpItems.get(position).getMenuName().equalsIgnoreCase("Call US")) {

                                        // Same event name in all three branches; only the slot
                                        // that gets the hashed number changes: mobilenumber for
                                        // Mobile, photonnumber for Photon, walkynumber for any
                                        // other type, with NA in the rest.
                                        if (connectionType.equalsIgnoreCase("Mobile")) {
                                            dataLayer.pushEvent("help_andsupportoptionclick_common_helpandsupport_1", DataLayer.mapOf("emailid", encodedEmail, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "address", "", "secondarycontactnumber", "", "mobilenumber", hashedMdn, "helpandsupportoptions", "Call us"));
                                        } else if (connectionType.equalsIgnoreCase("Photon")) {
                                            dataLayer.pushEvent("help_andsupportoptionclick_common_helpandsupport_1", DataLayer.mapOf("emailid", encodedEmail, "walkynumber", "NA", "photonnumber", hashedMdn, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "address", "", "secondarycontactnumber", "", "mobilenumber", "NA", "helpandsupportoptions", "Call us"));
                                        } else {
                                            dataLayer.pushEvent("help_andsupportoptionclick_common_helpandsupport_1", DataLayer.mapOf("emailid", encodedEmail, "walkynumber", hashedMdn, "photonnumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "address", "", "secondarycontactnumber", "", "mobilenumber", "NA", "helpandsupportoptions", "Call us"));
                                        }
                                        CallUsFragment callUsFragment = new CallUsFragment();
                                        // The new fragment replaces the content frame and is added
                                        // to the back stack, so back returns to this help screen.
                                        getActivity().getSupportFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.content_frame, callUsFragment)
                                                .addToBackStack(null)
                                                .commit();
                                    } else if (helpItems.get(position).getMenuName().equalsIgnoreCase("Chat With US")) {
                                        ChatWithUsFragment chatWithUsFragment = new ChatWithUsFragment();
                                        getActivity().getSupportFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.content_frame, chatWithUsFragment)
                                                .addToBackStack(null)
                                                .commit();

                                    } else {
                                        // The list is hidden and a full-size WebView is added to
                                        // the web container in its place.
                                        listView.setVisibility(View.GONE);
                                        webView = new WebView(getActivity());
                                        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        String url = helpItems.get(position).getMenuActionURL();
                                        webView.getSettings().setJavaScriptEnabled(true);
                                        // The JavaScript bridge named Android is added only for
                                        // pages whose host and scheme match the configured server;
                                        // other pages still run JavaScript but without the bridge.
                                        if (isServerPage(url)) {
                                            webView.addJavascriptInterface(new CallJavaScript(getActivity()), "Android");
                                        }
                                        webView.loadUrl(url);
                                        // clearCache(true) also clears the disk cache, and it is
                                        // called after loadUrl has started.
                                        webView.clearCache(true);
                                        webContainer.addView(webView);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                                }
                            } else if (helpItems.get(position).getMenuAction().equalsIgnoreCase("2")) {
                                // Action 2 opens the system share sheet with the item's
                                // menuActionURL as plain text, not as a link to open.
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                System.out.println("<><>Action " + helpItems.get(position).getMenuActionURL());
                                sendIntent.putExtra(Intent.EXTRA_TEXT, helpItems.get(position).getMenuActionURL());
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);

                            } else if (helpItems.get(position).getMenuAction().equalsIgnoreCase("3")) {
                                // Action 3 requests the FAQ menu, with the same IMEI and timestamp
                                // query shape as the help menu and a token from
                                // RequestCreator.faq.
                                GetFAQMenu getFAQMenu = new GetFAQMenu(getActivity());
                                String date = AdminHelper.getDateAndTime(new Date());
                                getFAQMenu.execute(new String[]{getResources().getString(R.string.faq) + "?IMEI=" + URLEncoder.encode(imei + "|" + date, "UTF-8") + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.faq(imei, appVersionInfo, osVersion, Uri.parse(getResources().getString(R.string.faq)).getLastPathSegment(), date)});
                            } else if (helpItems.get(position).getMenuAction().equalsIgnoreCase("4")) {
                                // Action 4 opens this app's own store page, named by its package.
                                String appPackageName = getActivity().getPackageName(); // getPackageName()
                                // from
                                // Context
                                // or
                                // Activity
                                // object
                                try {
                                    // The market scheme needs a store app; if no activity handles
                                    // it, ActivityNotFoundException leads to the web store page
                                    // instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                                    + appPackageName)));
                                }
                            } else if (helpItems.get(position).getMenuAction().equalsIgnoreCase("5")) {

                                // Action 5 asks the server which contact option to show; menu
                                // actions other than 1 to 5 do nothing.
                                DisplayContactUS displayContactUS = new DisplayContactUS(getActivity());
                                String date = AdminHelper.getDateAndTime(new Date());
                                // This query leads with the number and timestamp joined by a pipe
                                // and encoded, sends the IMEI unencoded, and passes the fixed name
                                // displayContactUs5 to the token builder instead of a path segment
                                // from the URL.
                                displayContactUS.execute(new String[]{getResources().getString(R.string.displayContactUs) + "?MDN=" + URLEncoder.encode((dbHelper.fun_select_MDN() + "|" + date), "UTF-8") + "&IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.displayContactUs(dbHelper.fun_select_MDN(), imei, appVersionInfo, osVersion, "displayContactUs5", date)});
                            }
                        } catch (Exception ex) {
                            util.registerCrash(getActivity(), ex.toString(), true);
                        }
                    }
                });

            } catch (Exception ex) {
                util.registerCrash(getActivity(), ex.toString(), true);
            }
            return convertView;
        }

        /**
         * Holds the row's label and icon views so recycled rows skip the findViewById calls.
         */
        public class ViewHolder {
            TextView label;//Label -> Title of Item
            ImageView icon;//ImageView -> Image related to Item


        }

    }

    /**
     * Fetches the FAQ topics and, on success, opens HelpAndFAQFragment with them; on failure it
     * only closes the dialog, with no message.
     */
    private class GetFAQMenu extends AsyncTask {
        Context context;
        ProgressDialog progressDialog;
        /**
         * Parallel lists, where the name and URL at the same index describe one FAQ entry.
         */
        ArrayList<String> menu_name;
        ArrayList<String> menu_url;

        public GetFAQMenu(Context ctx) {
            context = ctx;
            menu_name = new ArrayList<>();
            menu_url = new ArrayList<>();
        }

        /**
         * Same wrapping of the array response as fetchHelpMenu; each element must have faqmenuName
         * and faqmenuURL, and a blank response or any exception gives Failure.
         */
        protected String fetchFaqMenu(String... urls) {
            String result = "Failure";
            try {

                WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
                String response = webServiceHandler.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Help and Support " + response);
                if (!response.trim().equalsIgnoreCase("")) {
                    response = "{ \"value\":" + response + "}";
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        menu_name.add(jsonObject.getString("faqmenuName"));
                        menu_url.add(jsonObject.getString("faqmenuURL"));
                    }
                    result = "Success";
                } else {
                    result = "Failure";
                }
            } catch (Exception ex) {
            }
            return result;
        }

        /**
         * Checks isShowing before dismissing, then passes both lists to the FAQ fragment in a
         * Bundle under menu_url and menu_name.
         */
        protected void showFaqMenu(String result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (result.equalsIgnoreCase("Success")) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("menu_url", menu_url);
                bundle.putStringArrayList("menu_name", menu_name);
                HelpAndFAQFragment helpAndFAQFragment = new HelpAndFAQFragment();
                helpAndFAQFragment.setArguments(bundle);
                // Added to the back stack, so back returns to the help list.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, helpAndFAQFragment)
                        .addToBackStack(null)
                        .commit();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchFaqMenu((String[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            showFaqMenu((String) s);
        }
    }

    /**
     * Asks the server which contact route to offer and then opens the write to us screen, a help
     * web page or an error message.
     */
    private class DisplayContactUS extends AsyncTask {
        Context context;
        ProgressDialog progressDialog;

        public DisplayContactUS(Context ctx) {
            context = ctx;
        }

        /**
         * Returns the raw response text for showContactOptions to parse, or Failure if the call
         * throws.
         */
        protected String fetchContactOptions(String... urls) {
            String result = "Failure";
            try {

                WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
                String response = webServiceHandler.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                // The raw response is passed on unchanged: null when the call failed.
                result = response;
            } catch (Exception ex) {
            }
            return result;
        }

        /**
         * Parses two flags from the response and picks one of four routes from them.
         */
        protected void showContactOptions(String result) {
            progressDialog.dismiss();
            // Boxed Booleans, with null meaning not read: a response that is not a JSON object,
            // for instance Failure, or one that lacks either key, leaves at least one null.
            Boolean showEmail = null;
            Boolean showPriorityLogo = null;

            try {
                JSONObject jsonObject = new JSONObject(result);
                showEmail = jsonObject.getBoolean("showEmail");
                showPriorityLogo = jsonObject.getBoolean("showPriorityLogo");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // At least one flag could not be read, so the apidown message is shown.
            if (showEmail == null || showPriorityLogo == null) {
                // Response could not be parsed
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (showEmail == true && showPriorityLogo == true) {
                if (connectionType.equalsIgnoreCase("Mobile")) {
                    dataLayer.pushEvent("help_andsupportoptionclick_common_helpandsupport_1", DataLayer.mapOf("emailid", encodedEmail, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "address", "", "secondarycontactnumber", "", "mobilenumber", hashedMdn, "helpandsupportoptions", "Write to us"));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("help_andsupportoptionclick_common_helpandsupport_1", DataLayer.mapOf("emailid", encodedEmail, "walkynumber", "NA", "photonnumber", hashedMdn, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "address", "", "secondarycontactnumber", "", "mobilenumber", "NA", "helpandsupportoptions", "Write to us"));
                } else {
                    dataLayer.pushEvent("help_andsupportoptionclick_common_helpandsupport_1", DataLayer.mapOf("emailid", encodedEmail, "walkynumber", hashedMdn, "photonnumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "address", "", "secondarycontactnumber", "", "mobilenumber", "NA", "helpandsupportoptions", "Write to us"));
                }
                WriteToUsFragment writeToUsFragment = new WriteToUsFragment();
                FragmentTransaction fragmenttransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.content_frame, writeToUsFragment);
                fragmenttransaction.addToBackStack(null);
                fragmenttransaction.commit();

            } else if (showEmail == true && showPriorityLogo == false) {
                if (connectionType.equalsIgnoreCase("Mobile")) {
                    dataLayer.pushEvent("help_andsupportoptionclick_common_helpandsupport_1", DataLayer.mapOf("emailid", encodedEmail, "walkynumber", "NA", "photonnumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "address", "", "secondarycontactnumber", "", "mobilenumber", hashedMdn, "helpandsupportoptions", "Write to us"));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("help_andsupportoptionclick_common_helpandsupport_1", DataLayer.mapOf("emailid", encodedEmail, "walkynumber", "NA", "photonnumber", hashedMdn, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "address", "", "secondarycontactnumber", "", "mobilenumber", "NA", "helpandsupportoptions", "Write to us"));
                } else {
                    dataLayer.pushEvent("help_andsupportoptionclick_common_helpandsupport_1", DataLayer.mapOf("emailid", encodedEmail, "walkynumber", hashedMdn, "photonnumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "address", "", "secondarycontactnumber", "", "mobilenumber", "NA", "helpandsupportoptions", "Write to us"));
                }
                WriteToUsFragment writeToUsFragment = new WriteToUsFragment();
                FragmentTransaction fragmenttransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.content_frame, writeToUsFragment);
                fragmenttransaction.addToBackStack(null);
                fragmenttransaction.commit();
            } else if (showEmail == false && showPriorityLogo == false) {
                if (connectionDetector.isConnectingToInternet()) {
                    listView.setVisibility(View.GONE);
                    webView = new WebView(getActivity());
                    webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    String url = getResources().getString(R.string.serverUrl) + "help.html";
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadUrl(url);
                    webView.clearCache(true);
                    webContainer.addView(webView);
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            } else {
                if (result.equalsIgnoreCase("Failure")) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Own dialog for this task, kept apart from the fragment's field; showContactOptions
            // always dismisses it before parsing.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchContactOptions((String[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            showContactOptions((String) s);
        }
    }


}
