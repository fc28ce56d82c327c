/*
 * Shows balance and pack details for the user's prepaid connections. On creation the fragment
 * builds a dropdown adapter from the prepaid numbers in the local database, restores the last
 * selected number from shared preferences, and, when at least one prepaid number exists, requests
 * that number's balance details through GetBalanceDetailsClass. The dropdown popup lists the
 * numbers; tapping one saves it as the new selection, refreshes the banner and sends a fresh
 * request. The background task returns a status string that onPostExecute turns into a toast, the
 * default no-data panel, or rows built by showPackDetails, and each response pushes a screen-load
 * timing measured from onCreateView to the Tag Manager data layer.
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
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.ViewPacks;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPackDetailsFragment extends Fragment {
    View rootView;

    Typeface boldTypeface;
    Typeface regularTypeface;
    FontClass fontHelper = new FontClass();
    Bundle arguments;

    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;

    /**
     * Header text that holds the selected number; requests, banner lookups and the getView
     * fallback all read the number back from this view.
     */
    @BindView(R.id.txt_connection)
    TextView txtConnection;
    /* Start Timing Code */
    Util timingUtil;
    /**
     * startTime is set once in onCreateView, and timeInterval is recomputed from it in
     * onPreExecute and onPostExecute, so a request started later from the dropdown still measures
     * from screen creation.
     */
    long startTime;
    long timeInterval;
    /**
     * Tag Manager data layer that receives the tvc_user_timing events.
     */
    DataLayer dataLayer;
    /**
     * Device identifier read once in init and sent both as the IMEI query parameter and as an
     * input to the request token.
     */
    String imei;
    /**
     * osEncoded is the URI-encoded form sent as the OS parameter, osString is the raw form passed
     * to the token builder, and osVersion is the platform release string.
     */
    String osString,osEncoded,osVersion;
    /**
     * Backed by the "userType" preferences file; the keys come from the last_selected_* string
     * resources, and the editor writes the selection back there.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private MyDBHelper dbHelper;
    private ConnectionDetector connectionDetector;
    @BindView(R.id.lin_default)
    LinearLayout linDefault;
    @BindView(R.id.text_line)
    TextView textLine;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    @BindView(R.id.txt_connection1)
    TextView txtConnection1;
    @BindView(R.id.img_dropdown)
    ImageView imgDropdown;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    /**
     * Found by id in onClick; it points at the same layout view as imageBack.
     */
    ImageView backButton;
    @BindView(R.id.viewpackdetailsscrollview)
    ScrollView viewPackDetailsScrollView;

    @BindView(R.id.lin_view_pack_details)
    LinearLayout linViewPackDetails;
    @BindView(R.id.linear_dropdown)
    LinearLayout linearDropdown;

    /**
     * dropdownTypes, mdns and dropdownIcons are parallel arrays filled by the MyTestAdapter
     * constructor, so index i in each describes the same database row.
     */
    String[] dropdownTypes;

    /**
     * Starts as an empty array, so getCount and the length checks see zero numbers when the
     * database has no prepaid rows.
     */
    String[] mdns = new String[0];

    MyTestAdapter dropdownAdapter;

    Integer[] dropdownIcons;
    /**
     * Sets up helpers, fonts and the saved header state, then starts the first balance request; it
     * relies on the views bound in onCreateView.
     */
    private void init(View v) {
        arguments = getArguments();

        dataLayer = TagManager.getInstance(getContext()).getDataLayer();

        dbHelper = new MyDBHelper(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());

        boldTypeface  = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        fontHelper.setFont(mainlinear, regularTypeface);
        txtConnection.setTypeface(boldTypeface);
        txtScreenName.setTypeface(boldTypeface);

        // The adapter constructor fills mdns, dropdownTypes and dropdownIcons from the database,
        // so it must run before the mdns.length check below or that check always sees an empty
        // array.
        dropdownAdapter=new ViewPackDetailsFragment.MyTestAdapter(getActivity());

        sharedPreferences=getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Restores the last selected number; with nothing saved the header is left as an empty
        // string.
        txtConnection.setText(sharedPreferences.getString(getResources().getString(R.string.last_selected_number),""));
        // Shortens plan words in the saved type; for example, a converted text of "Prepaid Photon"
        // becomes "Prepay Photon".
        txtConnection1.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "")).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
        // With no saved value the default 0 is passed, which leaves the image empty.
        imgDropdown.setImageResource(sharedPreferences.getInt(getResources().getString(R.string.last_selected_image), 0));

        osEncoded = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
        osVersion = Build.VERSION.RELEASE;
        osString = "Android|"+ getResources().getString(R.string.app_version) ;
        // Concatenated into the query string as returned, with no null check.
        imei = ((TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // The balance request is only made when at least one prepaid number was loaded.
        if(mdns.length > 0){
            // At this point the header still holds the restored preference; getView only fills an
            // empty header once a dropdown row is drawn.
            String connectionNoPref = txtConnection.getText().toString().trim();
            String bu = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(connectionNoPref);
            String servicetype = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(connectionNoPref);
            String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(connectionNoPref);

            // Capitalizes the first letter of the business unit, e.g. "mobile" becomes "Mobile";
            // an empty bu would throw at charAt(0).
            String bu1 =  Character.toUpperCase(bu.charAt(0)) + bu.substring(1); ;

            String timeStamp = AdminHelper.getDateAndTime(new Date());
            String url = null;
            try {
                // Only the MDN value is URL-encoded, as "number|timestamp"; the token is derived
                // from the same fields plus the endpoint's last path segment and the same
                // timestamp.
                url = getResources().getString(R.string.getBalanceDetails) + "?MDN=" + URLEncoder.encode(connectionNoPref+"|"+timeStamp, "UTF-8") + "&BU=" + bu1 + "&ProductType=" + productType + "&ServiceType=" + servicetype +"&IMEI=" + imei + "&OS=" + osEncoded + "&OS_VERSION=" + osVersion
                        + "&token=" + RequestCreator.getBalanceDetails(connectionNoPref, bu1, productType, servicetype, imei, osString, osVersion, Uri.parse(getResources().getString(R.string.getBalanceDetails)).getLastPathSegment(),timeStamp);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on the Java platform, so this branch is not expected
                // to run; if it did, url would stay null.
                e.printStackTrace();
            }
            System.out.println(url);

            // Without a connection no task starts and only a toast is shown, so the pack area
            // keeps its current state.
            if (connectionDetector.isConnectingToInternet()) {
                new ViewPackDetailsFragment.GetBalanceDetailsClass(getActivity()).execute(url);
            } else {
                Toast.makeText(getActivity(),getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Wires the dropdown toggle and the back button; it must run after init so dropdownAdapter
     * exists.
     */
    private void onClick() {
        linearDropdown.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the header again closes an open popup; nulling the field is what
                        // the next tap checks to decide whether to open a new one.
                        if (popupWindow != null && popupWindow.isShowing()){
                            popupWindow.dismiss();
                            popupWindow = null;
                        } else {
                            // A new popup view and window are built on each open, so no list state
                            // survives between openings.
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            popupView = inflater.inflate(R.layout.popup_window, null);
                            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                            // A background drawable with outside-touchable and focusable set lets
                            // a touch outside the popup or the back key dismiss it.
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setFocusable(true);

                            Button btnDismiss = (Button) popupView.findViewById(R.id.dismiss);
                            ListView listView = (ListView) popupView.findViewById(R.id.listview);
                            // With more than three numbers the list gets a fixed height of _250sdp
                            // so it scrolls instead of growing.
                            if (mdns.length > 3) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._250sdp));
                                listView.setLayoutParams(params);
                            }
                            listView.setAdapter(dropdownAdapter);

                            if (Build.VERSION.SDK_INT>23)
                            {
                                // The y position is the anchor's bottom plus a fixed 450, minus
                                // the scroll offset; e.g. top 100, height 60 and scrollY 40 give
                                // 100 + 60 + 450 - 40 = 570.
                                int popupY=Integer.valueOf(linearDropdown.getTop())+Integer.valueOf(linearDropdown.getHeight())+450-viewPackDetailsScrollView.getScrollY();
                                System.out.println("<><> Height "+popupY + "   "+viewPackDetailsScrollView.getScrollY());
                                popupWindow.showAtLocation(linearDropdown, Gravity.NO_GRAVITY,0,popupY);
                            }

                            // The popup's dismiss button closes the popup and opens the profile
                            // management screen.
                            btnDismiss.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    popupWindow.dismiss();
                                    popupWindow = null;
                                    Fragment fragment = new Profile_ManageFragment();
                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.content_frame, fragment);
                                    // Adding the transaction to the back stack lets the back key
                                    // return to this fragment.
                                    transaction.addToBackStack(null);
                                    transaction.commit();

                                }
                            });
                            // Anchors the popup directly below the dropdown header.
                            popupWindow.showAsDropDown(linearDropdown, 0, 0);
                        }
                    }
                }
        );

        // Back navigation is handed to the activity, which pops the back stack or finishes.
        backButton=(ImageView)rootView.findViewById(R.id.image_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Fetches the pack list in the background; requestBalanceDetails reports its outcome as null,
     * "Failed", "Failure" or "Success", and onPostExecute chooses the UI from that string.
     */
    private class GetBalanceDetailsClass extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        Context context;
        /**
         * Filled on the worker thread and read only in onPostExecute, after doInBackground has
         * finished.
         */
        ArrayList<ViewPacks> packList;

        public GetBalanceDetailsClass(Context context) {
            this.context = context;

            packList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            /* Start Timing Code */
            timeInterval = timingUtil.tvc_calcInterval(startTime);
            // Logs the time elapsed since screen creation at the moment the request starts.
            System.out.println("View Pack Detail <><> startTiming " + startTime + "<><> timeInterval " + timeInterval);
             /* Start Timing Code */
        }

        /**
         * Runs off the main thread; params[0] is the URL built in init or in a row click.
         */
        @Override
        protected String doInBackground(String... params) {
            return requestBalanceDetails(params);
        }

        /**
         * Calls the service with GET and parses the reply into packList, reporting the outcome as
         * a status string.
         */
        private String requestBalanceDetails(String... url) {
            WebServiceHandler wh = new WebServiceHandler(getActivity());
            // Stays "Failed" when the service call throws, which onPostExecute reports as the API
            // being down.
            String response = "Failed";
            String jsonStr;
            try {

                System.out.println("<><> Prepaid Photon Plan details request " + url[0]);
                jsonStr = wh.makeServiceCall(url[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Prepaid Photon Plan details response " + jsonStr);
                if (jsonStr != null) {
                    // The reply is wrapped as {"value": reply} so a bare JSON array can be read
                    // with JSONObject; a reply that is not a JSON array makes getJSONArray throw.
                    jsonStr = "{ \"value\":" + jsonStr + "}";
                }

            } catch (Exception e) {
                return response;
            }

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray items = jsonObj.getJSONArray("value");

                    for (int i = 0; i < items.length(); i++) {
                        ViewPacks viewPacks = new ViewPacks();

                        JSONObject actor = (JSONObject) items.get(i);
                        // get throws JSONException if a key is missing, and toString turns numeric
                        // values into text, e.g. 150 becomes "150".
                        viewPacks.setHeader(actor.get("Header").toString());
                        viewPacks.setBalance(actor.get("Balance").toString());
                        viewPacks.setValidity(actor.get("Validity").toString());
                        viewPacks.setUnits(actor.get("Units").toString());

                        packList.add(viewPacks);
                    }
                    // Reached only when every item parsed.
                    response = "Success";
                } catch (final JSONException e) {
                    e.printStackTrace();
                    // Any parse error gives "Failure", even if some items were already added to
                    // packList; those items are not shown.
                    response = "Failure";
                }

            } else {
                Log.e("ServiceHandler",
                        "Couldn't get any data from the url");
                // A null body gives null, which onPostExecute also reports as the API being down.
                response = null;
            }

            return response;
        }

        /**
         * Runs on the main thread: closes the dialog, records the timing, then updates the UI from
         * the status string.
         */
        @Override
        protected void onPostExecute(String response) {

            progressDialog.dismiss();
            /* Start Timing Code */
            timeInterval = timingUtil.tvc_calcInterval(startTime);
            // Pushed after every response, whatever its outcome, measuring from onCreateView.
            System.out.println("View Pack Detail <><> startTiming " + startTime + "<><> timeInterval " + timeInterval);
            dataLayer.pushEvent("tvc_user_timing",
                    DataLayer.mapOf("timingCategory", "screen load time",
                            "timingVariable", "View Pack Detail",
                            "timingLabel", "NA",
                            "timingValue", timeInterval));
             /* Start Timing Code */
            if (response == null) {
                // Null and "Failed" both end in the same toast.
                Toast.makeText(context, getResources().getString(R.string.apidown),Toast.LENGTH_SHORT).show();
            } else if (response.equalsIgnoreCase("Failure")) {
                // A parse failure shows the default panel instead of pack rows.
                linDefault.setVisibility(View.VISIBLE);
                txtDefault.setTypeface(boldTypeface);
            } else if (response.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown),Toast.LENGTH_SHORT).show();
            } else if (response.equalsIgnoreCase("Success")) {
                showPackDetails(packList);
            }

        }
    }

    /**
     * Rebuilds the pack area with one inflated row per pack; an empty list leaves the area
     * untouched, and after a dropdown selection it stays hidden.
     */
    private void showPackDetails(ArrayList<ViewPacks> packList) {

        if (packList.size() > 0) {
            linViewPackDetails.setVisibility(View.VISIBLE);

            // Clears rows from an earlier response so a new selection does not add to the old
            // list.
            linViewPackDetails.removeAllViews();

            for (int i = 0; i < packList.size(); i++) {
                ViewPacks viewPacks = packList.get(i);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View v = inflater.inflate(R.layout.layout_view_pack_details, null, true);

                TextView txtHeader = (TextView) v.findViewById(R.id.txt_header);
                TextView txtAmount = (TextView) v.findViewById(R.id.txt_main_balance_value);
                TextView txtValidity = (TextView) v.findViewById(R.id.txt_main_balance_validity);
                View view=(View)v.findViewById(R.id.view);

                // Only the first row shows its separator view.
                if (i==0)
                {
                    view.setVisibility(View.VISIBLE);
                }

                txtHeader.setText(viewPacks.getHeader());
                txtHeader.setTypeface(boldTypeface);

                // For "PAISA" units the rupee_symbol resource is put before the balance, so
                // Balance "45.50" gives rupee symbol, space, "45.50"; other units follow the
                // balance, e.g. "2" and "GB" give "2 GB".
                if (viewPacks.getUnits().equalsIgnoreCase("PAISA")) {
                    txtAmount.setText(getResources().getString(R.string.rupee_symbol) + " "+ viewPacks.getBalance());
                } else {
                    txtAmount.setText(viewPacks.getBalance() +" "+ viewPacks.getUnits());
                }

                txtValidity.setText(viewPacks.getValidity());
                txtAmount.setTypeface(boldTypeface);

                linViewPackDetails.addView(v);
            }
        }
    }

    /**
     * popupWindow is null whenever no popup is open; the header toggle, the dismiss button and the
     * row clicks all dismiss it and reset it to null.
     */
    View popupView;
    PopupWindow popupWindow;
    /**
     * Inflates the layout, starts timing, binds views, then runs init, onClick and the banner load
     * in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_pack_detail, container, false);
        /* Start Timing Code */
        timingUtil = new Util();
        // Timing starts before binding and init, so setup time counts toward the reported
        // screen-load time.
        startTime = timingUtil.tvc_startTimingHit();
         /* Start Timing Code */
        ButterKnife.bind(this, rootView);

        // Binding must come first because init reads the bound views straight away.
        init(rootView);
        onClick();

        // Loads the banner into the WebView for the number restored into the header.
        new ChangeBanner().callBanner(getActivity(), txtConnection.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_view_pack_details));

        return rootView;
    }

    /**
     * Lists the prepaid numbers in the dropdown popup; its constructor fills the fragment's mdns,
     * dropdownTypes and dropdownIcons arrays, which getView and the click handler read by
     * position.
     */
    public class MyTestAdapter extends BaseAdapter {
        /**
         * Caches a row's child views in the row's tag so a recycled row skips findViewById.
         */
        public class ViewHolder {
            TextView title;
            TextView subtitle;
            ImageView icon;
            CheckBox checkBox;
        }
        private Context context;
        MyDBHelper dbHelper;
        /**
         * Reads every "PREPAID" row once; the lists do not change until a new adapter is built.
         */
        public MyTestAdapter(Context context2) {
            context = context2;
            dbHelper = new MyDBHelper(context);
            Cursor cursor = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("PREPAID");
            // With no rows the arrays are not replaced, so mdns stays empty and dropdownTypes and
            // dropdownIcons stay null.
            if (cursor.getCount() > 0) {
                mdns =new String[cursor.getCount()];
                dropdownIcons =new Integer[cursor.getCount()];
                dropdownTypes =new String[cursor.getCount()];
                int i = 0;
                if (cursor.moveToFirst()){
                    do {
                        System.out.println("<><>cursor: "+cursor.getString(2));
                        // Column 2 holds the number in stored form and is decoded before display.
                        mdns[i] = dbHelper.getDecode(cursor.getString(2));

                        // The label joins column 8 with a type word: "Data" gives " Photon", the
                        // BB and RWL resources give their _set texts, and any other type appends
                        // column 4 itself.
                        if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            dropdownTypes[i]=ConvertText.convertTextToCapSentences(cursor.getString(8)+" Photon");
                        }
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            dropdownTypes[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) +" " + getActivity().getResources().getString(R.string.BB_set));
                        }
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            dropdownTypes[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        }
                        else {
                            dropdownTypes[i]=ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));
                        }

                        // Types with no match get no icon (resource 0).
                        dropdownIcons[i]=0;
                        // Icons follow the same column-4 type as the label, compared
                        // case-insensitively.
                        if (cursor.getString(4).equalsIgnoreCase("Mobile")) {
                            dropdownIcons[i]=R.drawable.phone_icon;
                        }
                        else if (cursor.getString(4).equalsIgnoreCase("Walky")) {
                            dropdownIcons[i]=R.drawable.walky_icon;
                        }
                        else if (cursor.getString(4).equalsIgnoreCase("Data")) {
                            dropdownIcons[i]=R.drawable.photon_icon;
                        }
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            dropdownIcons[i]=R.drawable.broadband_icon;
                        }
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            dropdownIcons[i]=R.drawable.retailwireline_icon;
                        }
                        i++;
                    } while (cursor.moveToNext());
                }
            }
            // The cursor and database are closed once the arrays are filled; an error while
            // closing the database is ignored.
            cursor.close();
            try {
                dbHelper.getReadableDatabase().close();
            }catch (Exception ex){

            }
        }

        /**
         * One row per prepaid number; zero when no rows were loaded.
         */
        @Override
        public int getCount() {
            return mdns.length;
        }

        @Override
        public Object getItem(int i) {
            return mdns[i];
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, as rows have no separate key.
            return i;
        }

        /**
         * Fills a row from the parallel arrays at position and attaches a click handler that
         * switches the selected number.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // While the header is empty, a row draw shows the first number and type in it.
            if(mdns.length>0 && txtConnection.getText().toString().trim().isEmpty())
            {
                // This fallback only fills the header; unlike a row click it does not save the
                // number, change the icon or start a request.
                txtConnection.setText(mdns[0]);
                txtConnection1.setText(ConvertText.convertTextToCapSentences(dropdownTypes[0]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));

            }
            // A null view means no row to recycle, so one is inflated and its holder stored in the
            // tag.
            if (view == null) {
                holder = new ViewHolder();

                LayoutInflater vi = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = vi.inflate(R.layout.dropdown, viewGroup, false);

                holder.icon = (ImageView) view.findViewById(R.id.img_dropdown);
                holder.title = (TextView) view.findViewById(R.id.text);
                holder.subtitle = (TextView) view.findViewById(R.id.text1);

                holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_list);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Subtitle text gets the same Prepay/Postpay word replacements as the header.
            holder.title.setText(mdns[position]);
            holder.subtitle.setText(ConvertText.convertTextToCapSentences(dropdownTypes[position]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
            holder.icon.setImageResource(dropdownIcons[position]);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handle Click on Item
                    linViewPackDetails.setVisibility(View.GONE);
                    // Hides both the old pack rows and the default panel until the new response
                    // arrives.
                    linDefault.setVisibility(View.GONE);
                    txtConnection.setText(mdns[position]);
                    String connectionNoPref = txtConnection.getText().toString().trim();
                    txtConnection1.setText(ConvertText.convertTextToCapSentences(dropdownTypes[position]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                    imgDropdown.setImageResource(dropdownIcons[position]);

                    // The row is only reachable inside the open popup, so popupWindow is non-null
                    // here.
                    popupWindow.dismiss();
                    popupWindow=null;
                    // Saves number, type and icon resource so init can restore them next time;
                    // commit writes them synchronously before the request starts.
                    editor.putString(getResources().getString(R.string.last_selected_number),mdns[position]);
                    editor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(dropdownTypes[position]));
                    editor.putInt(getResources().getString(R.string.last_selected_image),dropdownIcons[position]);
                    editor.commit();

                    // Reloads the banner for the newly selected number.
                    new ChangeBanner().callBanner(getActivity(), txtConnection.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_view_pack_details));

                    // Looks up the request fields for the chosen number; as in init, an empty bu
                    // would throw at charAt(0).
                    String bu = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(connectionNoPref);
                    String bu1 =  Character.toUpperCase(bu.charAt(0)) + bu.substring(1);
                    String servicetype = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(connectionNoPref);
                    String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(connectionNoPref);

                    String timeStamp = AdminHelper.getDateAndTime(new Date());
                    String url=null;
                    try {
                        url = getResources().getString(R.string.getBalanceDetails)+"?MDN=" + URLEncoder.encode(connectionNoPref+"|"+timeStamp, "UTF-8")+"&BU="+bu1+"&ProductType="+productType+"&ServiceType="+servicetype+"&IMEI="+imei+"&OS="+osEncoded+"&OS_VERSION="+osVersion+
                                "&token="+RequestCreator.getBalanceDetails(connectionNoPref, bu1, productType, servicetype, imei, osString, osVersion, Uri.parse(getResources().getString(R.string.getBalanceDetails)).getLastPathSegment(),timeStamp);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    System.out.println(url);

                    if (connectionDetector.isConnectingToInternet()) {
                        // Starts a new task for the selected number; its result replaces the pack
                        // rows through onPostExecute.
                        new ViewPackDetailsFragment.GetBalanceDetailsClass(getActivity()).execute(url);
                    } else {
                        Toast.makeText(getActivity(),getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return view;
        }
    }
}
